/*
 * Builds the preview text of an input field for bidirectional screens, placing the caption, the
 * field text and optional hints in an order chosen by four flags. The setters store the flags,
 * which default to false and are read only by getPreviewText, so they must be set before preview
 * text is requested. When hints are shown on a right-to-left screen, the hints text is reversed.
 * Unless isSymSwap is set, the whole result then goes through HTMLWidgetUtilities.doSymSwap.
 */
package com.ibm.hats.transform.elements.BIDI;

import com.ibm.hats.transform.elements.InputComponentElement;
import com.ibm.hats.transform.widgets.HTMLWidgetUtilities;

public class InputComponentElementBIDI extends InputComponentElement {

    public static final String CLASS_NAME =
        "com.ibm.hats.transform.elements.BIDI.InputComponentElementBIDI";
    private boolean isrtlscreen = false;
    private boolean isrtlcomponent = false;
    private boolean inputHints = false;
    private boolean isSymSwap = false;

    public InputComponentElementBIDI(
        String text,
        int startPos,
        int length,
        boolean hidden) {
        super(text, startPos, length, hidden);
    }

    public InputComponentElementBIDI(
        String text,
        int startPos,
        int length) {
        super(text, startPos, length);
    }

    public String getPreviewText() {
        String previewtext = new String(super.getPreviewText(false));
        // Computes the offset just past the caption inside the base preview text: the caption
        // length plus the index where the caption starts, or 0 for a null or empty caption. For
        // caption Name at index 0 the offset is 4.
        int length =
            (super.getCaption() == null) ? 0 : super.getCaption().length();

        if (length > 0)
            length += super.getPreviewText(false).indexOf(super.getCaption());

        // Keeps only what follows the caption; each branch below re-adds the caption on the side
        // its direction calls for.
        previewtext = super.getPreviewText(false).substring(length);
        // With hints on, the base text is requested again with the component direction flag, so it
        // can differ from the line above.
        if (inputHints) {
            previewtext = super.getPreviewText(isrtlcomponent).substring(length);
        }
        if (isrtlcomponent) {
            System.out.println("RTL Compo preview text previewtext"
                               + previewtext);
            if (inputHints) {
                // Drops the first character and everything from one character before the hints
                // text onward, leaving only the field part. If the hints text is not found,
                // indexOf gives -1, the end index becomes -2 and substring throws.
                previewtext =
                    previewtext.substring(
                        1,
                        previewtext.indexOf(
                            super.getHints().getPreviewText(
                                ",",
                                true,
                                false))
                            - 1);
                // On a right-to-left screen the hints come first with their characters reversed,
                // then the field, then the caption.
                if (isrtlscreen) {
                    StringBuffer RTLhints =
                        new StringBuffer(
                            super.getHints().getPreviewText(",", false, true));
                    StringBuffer RTLCaption =
                        new StringBuffer(
                            (super.getCaption() == null)
                                ? ""
                                : super.getCaption());
                    StringBuffer returnCaption =
                        new StringBuffer(
                            '(' + RTLhints.reverse().toString() + ')' +
                            previewtext +
                            RTLCaption);
                    if (!isSymSwap) {
                        HTMLWidgetUtilities.doSymSwap(returnCaption);
                    }
                    return new String(returnCaption);
                } else {
                    // On a left-to-right screen the hints keep their normal order inside
                    // parentheses, followed by the field and then the caption.
                    return (
                        '('
                            + super.getHints().getPreviewText(",", true, false)
                            + ')'
                            + previewtext
                            + ((super.getCaption() == null) ? "" : super.getCaption()));
                }
            } else {
                return previewtext + ((super.getCaption() == null) ? "" : super.getCaption());
            }
        } else {
            // A left-to-right component on a right-to-left screen gets the mirror layout: caption,
            // field, then the reversed hints in parentheses. The one-argument
            // getHints().getPreviewText locates the hints so they can be cut off.
            if (isrtlscreen && inputHints) {
                previewtext =
                    previewtext.substring(
                        1,
                        previewtext.indexOf(
                            super.getHints().getPreviewText(
                                ",")) - 1);

                StringBuffer RTLhints =
                    new StringBuffer(
                        super.getHints().getPreviewText(",", true, true));
                StringBuffer RTLCaption =
                    new StringBuffer(
                        (super.getCaption() == null) ? "" : super.getCaption());
                StringBuffer returnCaption =
                    new StringBuffer(
                        RTLCaption + previewtext + '('
                            + RTLhints.reverse().toString() + ')');
                if (!isSymSwap) {
                    HTMLWidgetUtilities.doSymSwap(returnCaption);
                }
                return new String(returnCaption);
            } else {
                // Default left-to-right layout: caption, then field.
                return (
                    ((super.getCaption() == null) ? "" : super.getCaption()) +
                    previewtext);
            }
        }

    }

    public void setRTLScreen(boolean value) {
        isrtlscreen = value;
    }

    public void setRTLComponent(boolean value) {
        isrtlcomponent = value;
    }

    public void setBIDIHints(boolean value) {
        inputHints = value;
    }

    public void setSymSwap(boolean value) {
        isSymSwap = value;
    }
}
