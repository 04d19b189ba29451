package com.ibm.hats.transform.widgets;

import com.ibm.hats.common.HCustomProperty;
import com.ibm.hats.common.IContextDependent;
import com.ibm.hats.common.TextReplacementPair;
import com.ibm.hats.transform.BaseTransformationFunctions;
import com.ibm.hats.transform.context.ContextAttributes;
import com.ibm.hats.transform.context.StudioContextAttributes;
import com.ibm.hats.transform.elements.ComponentElement;
import com.ibm.hats.transform.elements.ComponentElementList;
import com.ibm.hats.transform.elements.DialogRowComponentElement;
import com.ibm.hats.transform.elements.DisabledAreaComponentElement;
import com.ibm.hats.transform.elements.FieldComponentElement;
import com.ibm.hats.transform.elements.FieldRowComponentElement;
import com.ibm.hats.transform.html.HTMLElementFactory;
import com.ibm.hats.transform.regions.BlockScreenRegion;
import com.ibm.hats.transform.renderers.HTMLRenderer;
import com.ibm.hsr.screen.CommonScreenFunctions;

import java.util.List;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;
import java.util.logging.Logger;

/**
 * Renders a dialog found in a region. The look of the dialog is preserved by
 * drawing the border rows, the internal fields and the disabled areas around
 * the dialog as separate field widgets laid out in tables.
 */

@SuppressWarnings({"rawtypes"})

public class BasicDialogWidget extends Widget implements HTMLRenderer, IContextDependent {

    public static final String CLASS_NAME = "com.ibm.hats.transform.widgets.BasicDialogWidget";

    protected HTMLElementFactory htmlElementFactory = null;

    protected static Properties defaults = new Properties();

    public static final String PROPERTY_BORDER_CLASS = "borderClass"; //$NON-NLS-1$
    public static final String PROPERTY_DISABLED_CLASS = "disabledClass"; //$NON-NLS-1$
    // The following are custom properties for styles
    public static final String PROPERTY_LEFTBORDER_STYLE = "leftBorderStyle"; //$NON-NLS-1$
    public static final String PROPERTY_RIGHTBORDER_STYLE = "rightBorderStyle"; //$NON-NLS-1$
    public static final String PROPERTY_BORDERFOOTER_STYLE = "borderFooterStyle"; //$NON-NLS-1$
    public static final String PROPERTY_BORDERHEADER_STYLE = "borderHeaderStyle"; //$NON-NLS-1$
    public static final String PROPERTY_BORDERTLCORNER_STYLE = "borderTLCornerStyle"; //$NON-NLS-1$
    public static final String PROPERTY_BORDERTRCORNER_STYLE = "borderTRCornerStyle"; //$NON-NLS-1$
    public static final String PROPERTY_BORDERBLCORNER_STYLE = "borderBLCornerStyle"; //$NON-NLS-1$
    public static final String PROPERTY_BORDERBRCORNER_STYLE = "borderBRCornerStyle"; //$NON-NLS-1$
    public static final String PROPERTY_SPECIALBORDERS = "specialBorders"; //$NON-NLS-1$
    public static final String PROPERTY_REMOVEBORDERCHARS = "removeBorderCharacters"; //$NON-NLS-1$
    public static final String PROPERTY_REMOVEDISABLEDCHARS = "removeDisabledCharacters"; //$NON-NLS-1$
    // Setting default values for styles
    protected String leftBorderStyle = ""; //$NON-NLS-1$
    protected String rightBorderStyle = ""; //$NON-NLS-1$
    protected String borderHeaderStyle = ""; //$NON-NLS-1$
    protected String borderFooterStyle = ""; //$NON-NLS-1$
    protected String borderTRCornerStyle = ""; //$NON-NLS-1$
    protected String borderBRCornerStyle = ""; //$NON-NLS-1$
    protected String borderTLCornerStyle = ""; //$NON-NLS-1$
    protected String borderBLCornerStyle = ""; //$NON-NLS-1$

    protected String borderClass = ""; //$NON-NLS-1$
    protected String disabledClass = "HDF"; //$NON-NLS-1$
    /**
     * If true, then the border is wrapped in special HTML elements (a table
     * cell in default rendering, a DIV otherwise) carrying the border class,
     * ID and style. If false then the border is rendered as plain fields.
     * <p>
     * Default: true
     */
    public boolean specialBorders = true;

    /**
     * If true, spaces are put in place of all border characters in the border
     * fields before they are rendered.
     * <p>
     * Default: false
     */
    public boolean modifyBorders = false;

    /**
     * If true then the text of the disabled areas is replaced with spaces
     * before it is rendered.
     * <p>
     * Default: false
     */
    public boolean removeDisabledText = false;

    static {
        defaults.put(PROPERTY_BORDER_CLASS, ""); //$NON-NLS-1$
        defaults.put(PROPERTY_DISABLED_CLASS, "HDF"); //$NON-NLS-1$
        defaults.put(PROPERTY_LEFTBORDER_STYLE, ""); //$NON-NLS-1$
        defaults.put(PROPERTY_RIGHTBORDER_STYLE, ""); //$NON-NLS-1$
        defaults.put(PROPERTY_BORDERFOOTER_STYLE, ""); //$NON-NLS-1$
        defaults.put(PROPERTY_BORDERHEADER_STYLE, ""); //$NON-NLS-1$
        defaults.put(PROPERTY_BORDERTLCORNER_STYLE, ""); //$NON-NLS-1$
        defaults.put(PROPERTY_BORDERTRCORNER_STYLE, ""); //$NON-NLS-1$
        defaults.put(PROPERTY_BORDERBLCORNER_STYLE, ""); //$NON-NLS-1$
        defaults.put(PROPERTY_BORDERBRCORNER_STYLE, ""); //$NON-NLS-1$
        defaults.put(PROPERTY_SPECIALBORDERS, "true"); //$NON-NLS-1$
        defaults.put(PROPERTY_REMOVEBORDERCHARS, "false"); //$NON-NLS-1$
        defaults.put(PROPERTY_REMOVEDISABLEDCHARS, "false"); //$NON-NLS-1$
    }

    protected boolean inDefaultRendering = false;

    @Override
    public void setContextAttributes(ContextAttributes contextAttributes) {
        super.setContextAttributes(contextAttributes);

        if (contextAttributes != null) {
            // A null context leaves the previous rendering mode in place.
            inDefaultRendering = contextAttributes.isInDefaultRendering();
        }
    }

    /**
     * Overrides the properties setter in order to assign instance variables.
     */

    @Override
    public void setSettings(Properties newSettings) {
        super.setSettings(newSettings);

        if (settings != null) {
            // Each style and class falls back to its entry in the defaults table when the setting
            // is absent.
            borderFooterStyle = CommonScreenFunctions.getSettingProperty_String(settings, PROPERTY_BORDERFOOTER_STYLE,
                    defaults.getProperty(PROPERTY_BORDERFOOTER_STYLE));

            borderHeaderStyle = CommonScreenFunctions.getSettingProperty_String(settings, PROPERTY_BORDERHEADER_STYLE,
                    defaults.getProperty(PROPERTY_BORDERHEADER_STYLE));

            leftBorderStyle = CommonScreenFunctions.getSettingProperty_String(settings, PROPERTY_LEFTBORDER_STYLE,
                    defaults.getProperty(PROPERTY_LEFTBORDER_STYLE));

            rightBorderStyle = CommonScreenFunctions.getSettingProperty_String(settings, PROPERTY_RIGHTBORDER_STYLE,
                    defaults.getProperty(PROPERTY_RIGHTBORDER_STYLE));
            borderTLCornerStyle = CommonScreenFunctions.getSettingProperty_String(settings, PROPERTY_BORDERTLCORNER_STYLE,
                    defaults.getProperty(PROPERTY_BORDERTLCORNER_STYLE));

            borderTRCornerStyle = CommonScreenFunctions.getSettingProperty_String(settings, PROPERTY_BORDERTRCORNER_STYLE,
                    defaults.getProperty(PROPERTY_BORDERTRCORNER_STYLE));

            borderBLCornerStyle = CommonScreenFunctions.getSettingProperty_String(settings, PROPERTY_BORDERBLCORNER_STYLE,
                    defaults.getProperty(PROPERTY_BORDERBLCORNER_STYLE));

            borderBRCornerStyle = CommonScreenFunctions.getSettingProperty_String(settings, PROPERTY_BORDERBRCORNER_STYLE,
                    defaults.getProperty(PROPERTY_BORDERBRCORNER_STYLE));

            borderClass = CommonScreenFunctions.getSettingProperty_String(settings, PROPERTY_BORDER_CLASS,
                    defaults.getProperty(PROPERTY_BORDER_CLASS));

            disabledClass = CommonScreenFunctions.getSettingProperty_String(settings, PROPERTY_DISABLED_CLASS,
                    defaults.getProperty(PROPERTY_DISABLED_CLASS));

            // These boolean fallbacks are literals. They have to match the defaults table (true,
            // false, false) to behave the same when a setting is absent.
            specialBorders = CommonScreenFunctions.getSettingProperty_boolean(settings, PROPERTY_SPECIALBORDERS, true);

            modifyBorders = CommonScreenFunctions.getSettingProperty_boolean(settings, PROPERTY_REMOVEBORDERCHARS, false);

            removeDisabledText = CommonScreenFunctions.getSettingProperty_boolean(settings, PROPERTY_REMOVEDISABLEDCHARS,
                    false);
        }
    }

    /**
     * Main constructor for the class. This class is a widget, since it extends
     * widget.
     * 
     * @param componentElements
     *            The component elements to render.
     * @param settings
     *            Initialization settings.
     * @see Widget
     */
    public BasicDialogWidget(ComponentElement[] componentElements, Properties settings) {
        super(componentElements, settings);
    }

    /**
     * Draws the HTML associated with this dialog. A single element is drawn
     * directly according to its type. Several elements are laid out in a table:
     * the disabled areas go around the dialog, and the border rows and the
     * internal fields are drawn by {@link #designBorders}.
     * 
     * @return An StringBuffer object containing the HTML for the border of the
     *         dialog and the contents of the dialog.
     */
    public StringBuffer drawHTML() {
        if (ContextAttributes.anyLogging) {
            try {
                ((Logger) contextAttributes.get("hsrLogger")).entering(CLASS_NAME, //$NON-NLS-1$
                        "drawHTML", "Rendering " //$NON-NLS-1$ //$NON-NLS-2$
                        + (componentElements == null ? "0" : ("" + componentElements.length)) + " element(s)"); //$NON-NLS-1$ //$NON-NLS-2$
            } catch (Exception e) {
            }
        }

        // The factory is rebuilt on each draw so it reflects the current context attributes and
        // settings.
        htmlElementFactory = HTMLElementFactory.newInstance(contextAttributes, settings);

        StringBuffer buffer = new StringBuffer(256);

        // Null elements give an empty buffer, not null, so callers can always append the result.
        if (componentElements == null) {
            if (ContextAttributes.anyLogging) {
                try {
                    ((Logger) contextAttributes.get("hsrLogger")).exiting(CLASS_NAME, //$NON-NLS-1$
                            "drawHTML", "componentElements==null"); //$NON-NLS-1$ //$NON-NLS-2$
                } catch (Exception e) {
                }
            }
            return buffer;
        }

        if (componentElements.length == 1) {
            // A single element is drawn directly with no surrounding table. An element that
            // matches none of these types gives an empty buffer.
            if (componentElements[0] instanceof DisabledAreaComponentElement) {
                DisabledAreaComponentElement dace = (DisabledAreaComponentElement) componentElements[0];
                drawDisabledArea(dace, buffer);
            } else if (componentElements[0] instanceof DialogRowComponentElement) {
                drawBorderArea((DialogRowComponentElement) componentElements[0], buffer);
            } else if (componentElements[0] instanceof FieldRowComponentElement) {
                drawDisabledArea(componentElements, buffer);
            } else if (componentElements[0] instanceof ComponentElementList) {
                drawInternalFields((ComponentElementList) componentElements[0], buffer);
            }
        } else {
            // Several elements: the disabled areas are placed around the bordered dialog.

            StringBuffer outside[] = new StringBuffer[4]; // indexed by side: left, top, right, bottom
            ComponentElementList internal = null;
            DialogRowComponentElement archive[] = new DialogRowComponentElement[8];

            // Determine the layout of the various important rows of this widget...
            for (int i = 0; i < componentElements.length; i++) {
                // DisabledAreaComponentElement is cast to ComponentElementList further down, so it
                // has to be tested before the ComponentElementList branch. Otherwise disabled
                // areas would be taken as the internal region.
                if (componentElements[i] instanceof DisabledAreaComponentElement) {
                    DisabledAreaComponentElement dace = (DisabledAreaComponentElement) componentElements[i];
                    // getSide() must be 0 to 3 (left, top, right, bottom) or the array index
                    // fails. A second area on the same side replaces the first.
                    outside[dace.getSide()] = new StringBuffer();
                    drawDisabledArea(dace, outside[dace.getSide()]);
                } else if (componentElements[i] instanceof DialogRowComponentElement) {
                    DialogRowComponentElement bce = (DialogRowComponentElement) componentElements[i];
                    // getBorderType() must be 0 to 7, matching the layout in designBorders. A
                    // later row of the same type overwrites an earlier one, and missing types stay
                    // null and draw nothing.
                    archive[bce.getBorderType()] = bce;
                } else if (componentElements[i] instanceof ComponentElementList) {
                    // Only the last ComponentElementList in the array is kept as the internal
                    // region.
                    internal = (ComponentElementList) componentElements[i];
                }
            }

            // Render a bordered table...
            buffer.append("<table><tr><td colspan=\"3\">"); //$NON-NLS-1$
            if (outside[1] != null) { // top
                buffer.append(outside[1].toString());
            }
            buffer.append("</td></tr><tr><td>"); //$NON-NLS-1$
            if (outside[0] != null) { // left
                buffer.append(outside[0].toString());
            }
            buffer.append("</td><td>"); //$NON-NLS-1$
            // Render all of the borders and the internal region...
            if (archive != null) {
                designBorders(archive, internal, buffer);
            }
            buffer.append("</td><td>"); //$NON-NLS-1$
            if (outside[2] != null) { // right
                buffer.append(outside[2].toString());
            }
            buffer.append("</td></tr><tr><td colspan=\"3\">"); //$NON-NLS-1$
            if (outside[3] != null) { // bottom
                buffer.append(outside[3].toString());
            }
            buffer.append("</td></tr></table>"); //$NON-NLS-1$
        }
        if (ContextAttributes.anyLogging) {
            try {
                ((Logger) contextAttributes.get("hsrLogger")).exiting(CLASS_NAME, //$NON-NLS-1$
                        "drawHTML"); //$NON-NLS-1$
            } catch (Exception e) {
            }
        }
        return buffer;
    }

    /**
     * Invoked when rendering as a a table with an internal region. This method
     * draws the inner table element: the eight border areas around the
     * internal fields.
     * <p>
     * The table's CLASS is set to borderClass.
     * 
     * @param archive
     *            An array (archive) of DialogRowComponentElement instances for
     *            all eight border regions, indexed by border type.
     * @param cel
     *            The component element list representing the internal region.
     * @param internal
     *            The buffer to which the result will be appended.
     */
    protected void designBorders(DialogRowComponentElement[] archive, ComponentElementList cel, StringBuffer internal) {
        if (ContextAttributes.anyLogging) {
            try {
                ((Logger) contextAttributes.get("hsrLogger")).entering(CLASS_NAME, //$NON-NLS-1$
                        "designBorders", new Object[] { archive, cel, internal }); //$NON-NLS-1$
            } catch (Exception e) {
            }
        }
        if (internal == null) {
            internal = new StringBuffer();
        }
        // Name the class, no matter what.
        internal.append("<table " + //$NON-NLS-1$
                "CLASS=\"" + borderClass + //$NON-NLS-1$
                "\"><tr><td>"); //$NON-NLS-1$

        // Archive slots follow the border type codes: 0 left, 1 top, 2 right, 3 bottom, 4 to 7 the
        // corners TL, TR, BL, BR. The cells are emitted row by row, so this order sets the visual
        // grid.
        drawBorderArea(archive[4], internal); // top left
        internal.append("</td><td>"); //$NON-NLS-1$

        drawBorderArea(archive[1], internal); // top
        internal.append("</td><td>"); //$NON-NLS-1$

        drawBorderArea(archive[5], internal); // top right
        internal.append("</td></tr><tr><td>"); //$NON-NLS-1$

        drawBorderArea(archive[0], internal); // left
        internal.append("</td><td>"); //$NON-NLS-1$

        // The internal fields take the centre cell of the 3-by-3 border table.
        drawInternalFields(cel, internal);
        internal.append("</td><td>"); //$NON-NLS-1$

        drawBorderArea(archive[2], internal); // right
        internal.append("</td></tr><tr><td>"); //$NON-NLS-1$

        drawBorderArea(archive[6], internal); // bottom left
        internal.append("</td><td>"); //$NON-NLS-1$

        drawBorderArea(archive[3], internal); // bottom
        internal.append("</td><td>"); //$NON-NLS-1$

        drawBorderArea(archive[7], internal); // bottom right
        internal.append("</td></tr></table>"); //$NON-NLS-1$
        if (ContextAttributes.anyLogging) {
            try {
                ((Logger) contextAttributes.get("hsrLogger")).exiting(CLASS_NAME, //$NON-NLS-1$
                        "designBorders"); //$NON-NLS-1$
            } catch (Exception e) {
            }
        }
    }

    /**
     * This pre-method is designed to be inserted before the drawing command.
     * It opens a table cell (in default rendering) or a DIV. When a border
     * class is set, the element gets that class and an ID equal to the class
     * appended by "_TOP", "_LEFT", "_RIGHT", "_BOTTOM", "_TOPLEFT",
     * "_TOPRIGHT", "_BOTTOMLEFT" or "_BOTTOMRIGHT", depending on the type. The
     * style configured for the type is added as well.
     * 
     * @param type
     *            The border type code: 0 left, 1 top, 2 right, 3 bottom, 4 top
     *            left, 5 top right, 6 bottom left, 7 bottom right.
     * @param consumedRegion
     *            The consumed block region associated with this area.
     * @param buffer
     *            The buffer to which the processed will be appended.
     */
    protected void drawSpecialBorderPre(int type, BlockScreenRegion consumedRegion, StringBuffer buffer) {
        // Start rendering border...
        if (ContextAttributes.anyLogging) {
            try {
                ((Logger) contextAttributes.get("hsrLogger")).entering(CLASS_NAME, //$NON-NLS-1$
                        "drawSpecialBorderPre", "type+" + type + " consume=" + consumedRegion); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            } catch (Exception e) {
            }
        }

        if (buffer == null) {
            buffer = new StringBuffer();
        }

        // In default rendering the border becomes a table cell. Its rowspan and colspan come from
        // the consumed block's height and width, so consumedRegion must not be null on this path.
        // In other modes it is never read.
        if (inDefaultRendering) {
            // Render as table cell... Use consumedBlock height and width
            buffer.append("<TD rowspan="); //$NON-NLS-1$
            buffer.append(consumedRegion.height());
            buffer.append(" colspan="); //$NON-NLS-1$
            buffer.append(consumedRegion.width());
        } else {
            buffer.append("<DIV"); //$NON-NLS-1$
        }

        // The ID is only added together with a non-blank border class, since it is formed as the
        // class plus a side suffix. For example, class "BRD" and type 4 give ID "BRD_TOPLEFT".
        if (borderClass != null && borderClass.trim().length() > 0) {
            // Do styles...
            buffer.append(" CLASS=\""); //$NON-NLS-1$
            buffer.append(borderClass);
            buffer.append("\" "); //$NON-NLS-1$
            String id = ""; //$NON-NLS-1$
            if (type == 1) {
                id = "_TOP"; //$NON-NLS-1$
            } else if (type == 0) {
                id = "_LEFT"; //$NON-NLS-1$
            } else if (type == 2) {
                id = "_RIGHT"; //$NON-NLS-1$
            } else if (type == 3) {
                id = "_BOTTOM"; //$NON-NLS-1$
            } else if (type == 4) {
                id = "_TOPLEFT"; //$NON-NLS-1$
            } else if (type == 5) {
                id = "_TOPRIGHT"; //$NON-NLS-1$
            } else if (type == 6) {
                id = "_BOTTOMLEFT"; //$NON-NLS-1$
            } else if (type == 7) {
                id = "_BOTTOMRIGHT"; //$NON-NLS-1$
            }
            // A type outside 0 to 7 leaves id empty, so no ID is written.
            if (id.trim().length() > 0) {
                // Do IDs ...
                buffer.append(" ID=\""); //$NON-NLS-1$
                buffer.append(borderClass);
                buffer.append(id);
                buffer.append("\" "); //$NON-NLS-1$
            }
        }

        // A type outside 0 to 7 leaves style null, so no STYLE attribute is written. Blank styles
        // are skipped too.
        String style = null;
        if (type == 1) {
            style = borderHeaderStyle;
        } else if (type == 0) {
            style = leftBorderStyle;
        } else if (type == 2) {
            style = rightBorderStyle;
        } else if (type == 3) {
            style = borderFooterStyle;
        } else if (type == 4) {
            style = borderTLCornerStyle;
        } else if (type == 5) {
            style = borderTRCornerStyle;
        } else if (type == 6) {
            style = borderBLCornerStyle;
        } else if (type == 7) {
            style = borderBRCornerStyle;
        }

        if (style != null && style.trim().length() > 0) {
            // Do styles...
            buffer.append(" STYLE=\""); //$NON-NLS-1$
            buffer.append(style);
            buffer.append("\" "); //$NON-NLS-1$
        }
        buffer.append(">"); //$NON-NLS-1$

        // The inner table opened here is closed by drawSpecialBorderPost. Both read
        // inDefaultRendering, so it must not change between the pre call and the post call.
        if (inDefaultRendering) {
            // Wrap the border content in an inner table
            buffer.append("<TABLE><TR><TD>"); //$NON-NLS-1$
        }
        if (ContextAttributes.anyLogging) {
            try {
                ((Logger) contextAttributes.get("hsrLogger")).exiting(CLASS_NAME, //$NON-NLS-1$
                        "drawSpecialBorderPre"); //$NON-NLS-1$
            } catch (Exception e) {
            }
        }
    }

    /**
     * Post-operator for drawSpecialBorderPre See
     * {@link #drawSpecialBorderPre(int, BlockScreenRegion, StringBuffer)} for
     * full details.
     * <p>
     * This renderer will append the closing inner table and cell tags in
     * default rendering, or a closing DIV tag otherwise.
     * 
     * @param buffer
     *            The buffer to which the output will be appended.
     */
    protected void drawSpecialBorderPost(StringBuffer buffer) {
        if (buffer != null) {
            // This closes exactly what drawSpecialBorderPre opened in the same mode: the inner
            // table and the cell, or the DIV.
            if (inDefaultRendering) {
                buffer.append("</TD></TR></TABLE></TD>"); //$NON-NLS-1$
            } else {
                buffer.append("</DIV>"); //$NON-NLS-1$
            }
        } else {
            buffer = new StringBuffer();
        }
    }

    /**
     * This routine is designed to simulate removing the text of the border
     * without modifying the text sent from the host.
     * <p>
     * It replaces each occurrence of strborder in the text with a string of
     * spaces of the same length.
     * 
     * @param strborder
     *            The representative string used for the border.
     * @param text
     *            The text to replace the place-holding text into.
     * @param buffer
     *            The buffer to write the result into.
     */
    protected void removeBorderText(String strborder, String text, StringBuffer buffer) {
        if (ContextAttributes.anyLogging) {
            try {
                ((Logger) contextAttributes.get("hsrLogger")).entering(CLASS_NAME, //$NON-NLS-1$
                        "removeBorderText", "strborder=" + strborder + " text=" + text); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            } catch (Exception e) {
            }
        }

        if (buffer == null) {
            buffer = new StringBuffer();
        }

        if (text == null) {
            if (ContextAttributes.anyLogging) {
                try {
                    ((Logger) contextAttributes.get("hsrLogger")).exiting(CLASS_NAME, //$NON-NLS-1$
                            "removeBorderText", "text==null"); //$NON-NLS-1$ //$NON-NLS-2$
                } catch (Exception e) {
                }
            }
            return;
        }

        if (text.length() < 0) {
            if (ContextAttributes.anyLogging) {
                try {
                    ((Logger) contextAttributes.get("hsrLogger")).exiting(CLASS_NAME, //$NON-NLS-1$
                            "removeBorderText", "text.length()<0"); //$NON-NLS-1$ //$NON-NLS-2$
                } catch (Exception e) {
                }
            }
            return;
        }

        // The replacement is all spaces and exactly as long as strborder. For example, a
        // 3-character border becomes "   ", so replaceText keeps field lengths and column
        // alignment.
        String repl = " "; //$NON-NLS-1$

        // strborder must not be null here; its length is read. An empty strborder still gives one
        // space, but replaceText skips empty from-text, so the text is left as it is.
        while (repl.length() < strborder.length()) {
            repl = repl + " "; //$NON-NLS-1$
        }

        // The call and the pair both ask for fixed-length replacement, so the rendered field keeps
        // the width of the host field it came from.
        TextReplacementPair pair = new TextReplacementPair(strborder, repl, null, true);
        String newText = replaceText(text, pair, true);
        buffer.append(newText);
        if (ContextAttributes.anyLogging) {
            try {
                ((Logger) contextAttributes.get("hsrLogger")).exiting(CLASS_NAME, //$NON-NLS-1$
                        "removeBorderText"); //$NON-NLS-1$
            } catch (Exception e) {
            }
        }
    }

    /**
     * Replaces all of the instances of one string with another string in the
     * original string and returns the modified string.
     */
    @SuppressWarnings("null")
    private String replaceText(String originalString, TextReplacementPair pair, boolean fixedLength) {
        String to = pair.getTo();
        String from = pair.getFrom();
        String replacedString = null; // String to return
        if (from != null && !from.equals("") && !from.equals(to)) //$NON-NLS-1$
        { // Do not try to search for empty strings or try to replace from with
            // to if to and from are the same
            String compareString = originalString;
            if (!pair.isCaseSensitive()) {
                compareString = compareString.toUpperCase();
                from = from.toUpperCase();
            }
            if (to != null) {
                int index = compareString.indexOf(from);
                if (index != -1) { // If the string to be replaced was found
                    // Replace instances of 'from' with 'to'
                    replacedString = originalString;
                    // Offset is how far replacedString has drifted from originalString. Match
                    // indexes come from compareString, which follows originalString, so index +
                    // offset finds the same spot in the partly replaced text.
                    int offset = 0;
                    while (index != -1) {
                        String startSegment;
                        if (index > 0) {
                            // The part before the match, taken from the already replaced string
                            startSegment = replacedString.substring(0, index + offset);
                        } else {
                            startSegment = ""; //$NON-NLS-1$
                        }
                        String endSegment = ""; //$NON-NLS-1$ 
                        if (index + from.length() < originalString.length()) // There is a portion of the string
                                                                             // remaining after the string to be
                                                                             // replaced ends
                        {
                            endSegment = originalString.substring((index + from.length()), originalString.length());
                        }
                        String tempTo = to;
                        if (fixedLength) // Text needs to be added/removed to keep the text the same length
                        {
                            if (to.length() > from.length()) // to is larger than from
                            {
                                // Number of trailing spaces
                                int numTrailingSpaces = replacedString.length()
                                        - BaseTransformationFunctions.rightTrimString(replacedString).length();
                                if (numTrailingSpaces >= (to.length() - from.length())) // Are there enough trailing
                                                                                        // spaces to accommodate the
                                                                                        // new string?
                                {
                                    // Take the number of characters off the end as those in to that are longer than
                                    // from
                                    endSegment = endSegment.substring(0, (endSegment.length() - (to.length() - from
                                            .length())));
                                } else {
                                    tempTo = tempTo.substring(0, (from.length() + numTrailingSpaces));
                                    endSegment = endSegment.substring(0, (endSegment.length() - numTrailingSpaces));
                                }
                            } else if (to.length() < from.length()) // from is larger than to
                            {
                                // Add spaces to to to make up the difference in length
                                tempTo = tempTo
                                        + BaseTransformationFunctions.createEmptyString((from.length() - to.length()));
                            }
                        }
                        replacedString = startSegment + tempTo + endSegment;
                        // The next search starts after the whole match, so matches never overlap.
                        // For example, "aaa" with from "aa" is replaced only once.
                        index = compareString.indexOf(from, index + from.length());
                        // With from "abc" and to "x" padded to "x  ", tempTo is 3 long, so the
                        // offset stays 0. The offset only changes when tempTo and from differ in
                        // length.
                        offset += tempTo.length() - from.length();
                    }
                    return replacedString;
                } else { // The string to replace wasn't found
                    return originalString;
                }
            } else { // The new string is null
                return originalString;
            }
        } else { // String to search for is null or empty string or is equal to string it is being replaced with
            replacedString = originalString;
            return replacedString;
        }

    }

    /**
     * Edits the fields of a border area and replaces the border text with
     * whitespace as defined in
     * {@link #removeBorderText(String, String, StringBuffer)}.
     * 
     * @param cel
     *            The component element to edit.
     */
    protected void modifyBorderText(DialogRowComponentElement cel) {
        if (ContextAttributes.anyLogging) {
            try {
                ((Logger) contextAttributes.get("hsrLogger")).entering(CLASS_NAME, //$NON-NLS-1$
                        "modifyBorderText", new Object[] { cel }); //$NON-NLS-1$
            } catch (Exception e) {
            }
        }

        if (cel == null) {
            if (ContextAttributes.anyLogging) {
                try {
                    ((Logger) contextAttributes.get("hsrLogger")).exiting(CLASS_NAME, //$NON-NLS-1$
                            "modifyBorderText", "cel==null"); //$NON-NLS-1$ //$NON-NLS-2$
                } catch (Exception e) {
                }
            }
            return;
        }

        List l = cel.getElements();
        if (l == null) {
            if (ContextAttributes.anyLogging) {
                try {
                    ((Logger) contextAttributes.get("hsrLogger")).exiting(CLASS_NAME, //$NON-NLS-1$
                            "modifyBorderText", "l==null"); //$NON-NLS-1$ //$NON-NLS-2$
                } catch (Exception e) {
                }
            }
            return;
        }

        String strborder = cel.getBorder();
        if (strborder == null) {
            if (ContextAttributes.anyLogging) {
                try {
                    ((Logger) contextAttributes.get("hsrLogger")).exiting(CLASS_NAME, //$NON-NLS-1$
                            "modifyBorderText", "strborder==null"); //$NON-NLS-1$ //$NON-NLS-2$
                } catch (Exception e) {
                }
            }
            return;
        }

        for (int i = 0; i < l.size(); i++) {
            // Each entry must be a FieldRowComponentElement and each of its elements a
            // FieldComponentElement, or the cast throws. Null rows, fields and texts are skipped.
            FieldRowComponentElement frce = (FieldRowComponentElement) l.get(i);
            if (frce == null) {
                continue;
            }
            List f = frce.getElements();
            if (f == null) {
                continue;
            }
            for (int j = 0; j < f.size(); j++) {
                StringBuffer sb = new StringBuffer();
                FieldComponentElement fce = (FieldComponentElement) f.get(j);
                if (fce == null) {
                    continue;
                }
                String text = fce.getText();
                if (text == null) {
                    continue;
                }
                removeBorderText(strborder, text, sb);
                // The element's text is replaced in place with the border-blanked version.
                fce.setText(sb.toString());
            }
        }
        if (ContextAttributes.anyLogging) {
            try {
                ((Logger) contextAttributes.get("hsrLogger")).exiting(CLASS_NAME, //$NON-NLS-1$
                        "modifyBorderText"); //$NON-NLS-1$
            } catch (Exception e) {
            }
        }
    }

    /**
     * Replaces the text of all fields in the given field rows with whitespace
     * of the same length.
     */
    protected void removeDisabledText(ComponentElement[] cef) {
        if (ContextAttributes.anyLogging) {
            try {
                ((Logger) contextAttributes.get("hsrLogger")).entering(CLASS_NAME, //$NON-NLS-1$
                        "removeDisabledText", new Object[] { cef }); //$NON-NLS-1$
            } catch (Exception e) {
            }
        }
        if (cef == null) {
            if (ContextAttributes.anyLogging) {
                try {
                    ((Logger) contextAttributes.get("hsrLogger")).exiting(CLASS_NAME, //$NON-NLS-1$
                            "removeDisabledText", "cef==null"); //$NON-NLS-1$ //$NON-NLS-2$
                } catch (Exception e) {
                }
            }
            return;
        }

        for (int i = 0; i < cef.length; i++) {
            // Every entry of cef must be a FieldRowComponentElement, or the cast throws.
            FieldRowComponentElement frce = (FieldRowComponentElement) cef[i];
            if (frce == null) {
                continue;
            }
            List f = frce.getElements();
            if (f == null) {
                continue;
            }
            for (int j = 0; j < f.size(); j++) {
                StringBuffer sb = new StringBuffer();
                FieldComponentElement fce = (FieldComponentElement) f.get(j);
                if (fce == null) {
                    continue;
                }
                String text = fce.getText();
                if (text == null) {
                    continue;
                }
                // The text becomes spaces of the same length. For example, "ABC" becomes "   ",
                // which keeps the layout while hiding the content. The element is changed in
                // place.
                while (sb.length() < text.length()) {
                    sb.append(" "); //$NON-NLS-1$
                }

                fce.setText(sb.toString());
            }
        }
        if (ContextAttributes.anyLogging) {
            try {
                ((Logger) contextAttributes.get("hsrLogger")).exiting(CLASS_NAME, //$NON-NLS-1$
                        "removeDisabledText"); //$NON-NLS-1$
            } catch (Exception e) {
            }
        }
    }

    /**
     * Returns a field widget appropriate for this class. Overriding this method
     * allows subclasses to return a different field widget. The field widget
     * does not have its context attributes set.
     * <p>
     * The default implementation will return a FieldWidget object.
     * 
     * @param cef
     *            An array of component elements to draw.
     * @param settings
     *            The settings for the field widget.
     * @return A field widget.
     * @see FieldWidget FieldWidget
     */
    protected FieldWidget createFieldWidget(ComponentElement[] cef, Properties settings) {
        // Subclasses can override this to swap the field widget. Callers set the context
        // attributes on the result themselves.
        return new FieldWidget(cef, settings);
    }

    /**
     * Draws the HTML for a border area. The border text is optionally replaced
     * with spaces, the actual drawing is delegated to
     * {@link FieldWidget#drawHTML() } and, if special borders are on, the
     * result is wrapped by {@link #drawSpecialBorderPre} and
     * {@link #drawSpecialBorderPost}.
     * 
     * @param cel
     *            The component element to render.
     * @param buffer
     *            The buffer to write it into.
     */
    protected void drawBorderArea(DialogRowComponentElement cel, StringBuffer buffer) {
        if (ContextAttributes.anyLogging) {
            try {
                ((Logger) contextAttributes.get("hsrLogger")).entering(CLASS_NAME, //$NON-NLS-1$
                        "drawBorderArea", new Object[] { cel, buffer }); //$NON-NLS-1$
            } catch (Exception e) {
            }
        }

        if (buffer == null) {
            buffer = new StringBuffer();
        }

        if (cel == null) {
            if (ContextAttributes.anyLogging) {
                try {
                    ((Logger) contextAttributes.get("hsrLogger")).exiting(CLASS_NAME, //$NON-NLS-1$
                            "drawBorderArea", "cel==null"); //$NON-NLS-1$ //$NON-NLS-2$
                } catch (Exception e) {
                }
            }
            return;
        }

        // This rewrites the field texts of the element in place. The spaces stay in those elements
        // after this call, not only in this output.
        if (modifyBorders) {
            modifyBorderText(cel);
        }

        Properties p = new Properties();
        // Border fields are always drawn read-only. The border class, when set, becomes the field
        // style class.
        p.setProperty("readOnly", new Boolean(true).toString()); //$NON-NLS-1$
        if (borderClass != null && borderClass.trim().length() > 0) {
            p.setProperty("fieldStyleClass", borderClass); //$NON-NLS-1$
        }
        // The widget's own settings are merged in as well, so the field widget sees both the
        // border values and the configured settings.
        p = CommonScreenFunctions.combineProperties(p, settings);

        List l = cel.getElements();
        // getElements() must not be null here. Each entry has to be a ComponentElement, or toArray
        // fails.
        ComponentElement cef[] = (ComponentElement[]) l.toArray(new ComponentElement[l.size()]);

        FieldWidget fw = createFieldWidget(cef, p);
        fw.setContextAttributes(contextAttributes);
        StringBuffer sb = fw.drawHTML();
        // The wrapper is only emitted when the field widget returned output, so a null result
        // leaves no empty cell or DIV.
        if (sb != null) {
            // The pre and post calls are guarded by the same flag, so the opening and closing tags
            // stay paired.
            if (specialBorders) {
                drawSpecialBorderPre(cel.getBorderType(), (BlockScreenRegion) cel.getConsumedRegion(), buffer);
            }
            buffer.append(sb.toString());
            if (specialBorders) {
                drawSpecialBorderPost(buffer);
            }
        }
        if (ContextAttributes.anyLogging) {
            try {
                ((Logger) contextAttributes.get("hsrLogger")).exiting(CLASS_NAME, //$NON-NLS-1$
                        "drawBorderArea"); //$NON-NLS-1$
            } catch (Exception e) {
            }
        }
    }

    /**
     * Draws the HTML form a disabled area using
     * {@link #drawDisabledArea(ComponentElement[], StringBuffer)}.
     * 
     * @param cel
     *            The component element which represents the disabled region.
     * @param buffer
     *            The buffer where results are to be written.
     */
    protected void drawDisabledArea(DisabledAreaComponentElement cel, StringBuffer buffer) {
        // Each disabled area is a ComponentElementList, so the list overload handles it.
        drawDisabledArea((ComponentElementList) cel, buffer);
    }

    /**
     * Draws the HTML form a disabled area using
     * {@link #drawDisabledArea(ComponentElement[], StringBuffer)}.
     * 
     * @param cel
     *            The component element which represents the disabled region.
     * @param buffer
     *            The buffer where results are to be written.
     */
    protected void drawDisabledArea(ComponentElementList cel, StringBuffer buffer) {
        if (ContextAttributes.anyLogging) {
            try {
                ((Logger) contextAttributes.get("hsrLogger")).entering(CLASS_NAME, //$NON-NLS-1$
                        "drawDisabledArea", new Object[] { cel, buffer }); //$NON-NLS-1$
            } catch (Exception e) {
            }
        }
        if (buffer == null) {
            buffer = new StringBuffer();
        }
        if (cel == null) {
            if (ContextAttributes.anyLogging) {
                try {
                    ((Logger) contextAttributes.get("hsrLogger")).exiting(CLASS_NAME, //$NON-NLS-1$
                            "drawDisabledArea", "cel==null"); //$NON-NLS-1$ //$NON-NLS-2$
                } catch (Exception e) {
                }
            }
            return;
        }
        List l = cel.getElements();
        // getElements() must not be null here, unlike in modifyBorderText, where a null list is
        // tolerated.
        ComponentElement cef[] = (ComponentElement[]) l.toArray(new ComponentElement[l.size()]);
        drawDisabledArea(cef, buffer);
        if (ContextAttributes.anyLogging) {
            try {
                ((Logger) contextAttributes.get("hsrLogger")).exiting(CLASS_NAME, //$NON-NLS-1$
                        "drawDisabledArea"); //$NON-NLS-1$
            } catch (Exception e) {
            }
        }
    }

    /**
     * Draws the HTML for a disabled area as read-only fields styled with the
     * disabled class.
     * 
     * @param cef
     *            The field rows which represent the disabled region.
     * @param buffer
     *            The buffer where results are to be written.
     */
    protected void drawDisabledArea(ComponentElement[] cef, StringBuffer buffer) {
        if (ContextAttributes.anyLogging) {
            try {
                ((Logger) contextAttributes.get("hsrLogger")).entering(CLASS_NAME, //$NON-NLS-1$
                        "drawDisabledArea", new Object[] { cef, buffer }); //$NON-NLS-1$
            } catch (Exception e) {
            }
        }
        if (buffer == null) {
            buffer = new StringBuffer();
        }
        if (cef == null) {
            if (ContextAttributes.anyLogging) {
                try {
                    ((Logger) contextAttributes.get("hsrLogger")).exiting(CLASS_NAME, //$NON-NLS-1$
                            "drawDisabledArea", "cef==null"); //$NON-NLS-1$ //$NON-NLS-2$
                } catch (Exception e) {
                }
            }
            return;
        }

        Properties p = new Properties();
        // Disabled fields are read-only and get only these two properties. The widget settings are
        // not passed on, unlike for borders.
        p.setProperty("readOnly", new Boolean(true).toString()); //$NON-NLS-1$
        if (disabledClass != null && disabledClass.trim().length() > 0) {
            p.setProperty("fieldStyleClass", disabledClass); //$NON-NLS-1$
        }

        // Blanking happens before the field widget is built, so the widget draws spaces in place
        // of the text.
        if (removeDisabledText) {
            removeDisabledText(cef);
        }
        FieldWidget fw = createFieldWidget(cef, p);
        fw.setContextAttributes(contextAttributes);
        StringBuffer sb = fw.drawHTML();
        if (sb != null) {
            // We don't specially insert disabled text sections.
            buffer.append(sb.toString());
        }
        if (ContextAttributes.anyLogging) {
            try {
                ((Logger) contextAttributes.get("hsrLogger")).exiting(CLASS_NAME, //$NON-NLS-1$
                        "drawDisabledArea"); //$NON-NLS-1$
            } catch (Exception e) {
            }
        }
    }

    /**
     * Draws the HTML for the internal fields of the dialog using a field
     * widget with the widget's settings.
     * 
     * @param cel
     *            The component element list that represents the fields in this
     *            section.
     * @param buffer
     *            The stream where the results are to be written.
     */
    protected void drawInternalFields(ComponentElementList cel, StringBuffer buffer) {
        if (ContextAttributes.anyLogging) {
            try {
                ((Logger) contextAttributes.get("hsrLogger")).entering(CLASS_NAME, //$NON-NLS-1$
                        "drawInternalFields", new Object[] { cel, buffer }); //$NON-NLS-1$
            } catch (Exception e) {
            }
        }
        if (buffer == null) {
            buffer = new StringBuffer();
        }
        if (cel == null) {
            if (ContextAttributes.anyLogging) {
                try {
                    ((Logger) contextAttributes.get("hsrLogger")).exiting(CLASS_NAME, //$NON-NLS-1$
                            "drawInternalFields", "cel==null"); //$NON-NLS-1$ //$NON-NLS-2$
                } catch (Exception e) {
                }
            }
            return;
        }

        List l = cel.getElements();
        ComponentElement cef[] = (ComponentElement[]) l.toArray(new ComponentElement[l.size()]);

        // Internal fields get the widget's settings as they are, with no read-only flag added, so
        // they keep their normal field behaviour.
        FieldWidget fw = createFieldWidget(cef, settings);
        fw.setContextAttributes(contextAttributes);
        StringBuffer sb = fw.drawHTML();
        if (sb != null) {
            buffer.append(sb.toString());
        }
        if (ContextAttributes.anyLogging) {
            try {
                ((Logger) contextAttributes.get("hsrLogger")).exiting(CLASS_NAME, //$NON-NLS-1$
                        "drawInternalFields"); //$NON-NLS-1$
            } catch (Exception e) {
            }
        }
    }

    public Vector getCustomProperties(int iPageNumber, Properties properties, ResourceBundle bundle) {
        Vector v = new Vector();

        HCustomProperty hcp = null;

        // PROPERTY_REMOVEDISABLEDCHARS
        hcp = HCustomProperty.new_Boolean(PROPERTY_REMOVEDISABLEDCHARS, bundle.getString("DIALOG_REMOVEDISABLEDCHARS"), new Boolean(defaults.getProperty(PROPERTY_REMOVEDISABLEDCHARS)).booleanValue(), null, "com.ibm.hats.doc.hats2811"); //$NON-NLS-1$ //$NON-NLS-2$

        v.add(hcp);
        // PROPERTY_DISABLED_CLASS
        hcp = new HCustomProperty(PROPERTY_DISABLED_CLASS, 16, bundle.getString("DIALOG_DISABLED_CLASS"), false, //$NON-NLS-1$
                null, null, defaults.getProperty(PROPERTY_DISABLED_CLASS), null, "com.ibm.hats.doc.hats2812"); //$NON-NLS-1$
        // The disabled class can only be edited while the remove-disabled-characters option is
        // "false". When the text is blanked, the class matters less.
        hcp.setParent(PROPERTY_REMOVEDISABLEDCHARS);
        hcp.setChildEnablementValues(new String[] { "false" }); //$NON-NLS-1$
        hcp.setIndentUnderParent(false);
        v.add(hcp);
        v.add(HCustomProperty.new_Separator());

        // PROPERTY_SPECIALBORDERS
        hcp = HCustomProperty.new_Boolean(PROPERTY_SPECIALBORDERS, bundle.getString("DIALOG_SPECIALBORDERS"), new Boolean(defaults.getProperty(PROPERTY_SPECIALBORDERS)), null, "com.ibm.hats.doc.hats2813"); //$NON-NLS-1$ //$NON-NLS-2$

        v.add(hcp);
        // PROPERTY_REMOVEBORDERCHARS
        hcp = HCustomProperty.new_Boolean(PROPERTY_REMOVEBORDERCHARS, bundle.getString("DIALOG_REMOVEBORDERCHARS"), new Boolean(defaults.getProperty(PROPERTY_REMOVEBORDERCHARS)), null, "com.ibm.hats.doc.hats2814"); //$NON-NLS-1$ //$NON-NLS-2$

        v.add(hcp);
        // Separator
        v.add(HCustomProperty.new_Separator());

        // PROPERTY_BORDER_CLASS
        hcp = new HCustomProperty(PROPERTY_BORDER_CLASS, 16, bundle.getString("DIALOG_BORDER_CLASS"), false, //$NON-NLS-1$
                null, null, "", null, "com.ibm.hats.doc.hats2815"); //$NON-NLS-1$ //$NON-NLS-2$
        v.add(hcp);

        // Creating a property to be used as parent for border styles properties
        String borderStyleLabelProperty = "**borderstylelabel**"; //$NON-NLS-1$

        hcp = HCustomProperty.new_Label(bundle.getString("DIALOG_BORDERSTYLE")); //$NON-NLS-1$
        hcp.setName(borderStyleLabelProperty);
        hcp.setBold(true);
        v.add(hcp);

        // PROPERTY_LEFTBORDER_STYLE
        hcp = new HCustomProperty(PROPERTY_LEFTBORDER_STYLE, 17, bundle.getString("DIALOG_LEFTBORDER_STYLE"), false, //$NON-NLS-1$
                null, null, "", null, "com.ibm.hats.doc.hats2816"); //$NON-NLS-1$ //$NON-NLS-2$
        hcp.setParent(borderStyleLabelProperty);
        v.add(hcp);

        // PROPERTY_RIGHTBORDER_STYLE
        hcp = new HCustomProperty(PROPERTY_RIGHTBORDER_STYLE, 17, bundle.getString("DIALOG_RIGHTBORDER_STYLE"), false, //$NON-NLS-1$
                null, null, "", null, "com.ibm.hats.doc.hats2817"); //$NON-NLS-1$ //$NON-NLS-2$
        hcp.setParent(borderStyleLabelProperty);
        v.add(hcp);

        // PROPERTY_BORDERHEADER_STYLE
        hcp = new HCustomProperty(PROPERTY_BORDERHEADER_STYLE, 17, bundle.getString("DIALOG_BORDERHEADER_STYLE"), false, //$NON-NLS-1$
                null, null, "", null, "com.ibm.hats.doc.hats2819"); //$NON-NLS-1$ //$NON-NLS-2$
        hcp.setParent(borderStyleLabelProperty);
        v.add(hcp);

        // PROPERTY_BORDERFOOTER_STYLE
        hcp = new HCustomProperty(PROPERTY_BORDERFOOTER_STYLE, 17, bundle.getString("DIALOG_BORDERFOOTER_STYLE"), false, //$NON-NLS-1$
                null, null, "", null, "com.ibm.hats.doc.hats2818"); //$NON-NLS-1$ //$NON-NLS-2$
        hcp.setParent(borderStyleLabelProperty);
        v.add(hcp);

        // Creating a property to be used as parent for corner styles properties
        String cornerStyleLabelProperty = "**cornerstylelabel**"; //$NON-NLS-1$

        hcp = HCustomProperty.new_Label(bundle.getString("DIALOG_CORNERSTYLE")); //$NON-NLS-1$
        hcp.setName(cornerStyleLabelProperty);
        hcp.setBold(true);
        v.add(hcp);

        // PROPERTY_BORDERTLCORNER_STYLE
        hcp = new HCustomProperty(PROPERTY_BORDERTLCORNER_STYLE, 17, bundle.getString("DIALOG_BORDERTLCORNER_STYLE"), false, //$NON-NLS-1$
                null, null, "", null, "com.ibm.hats.doc.hats2820"); //$NON-NLS-1$ //$NON-NLS-2$
        hcp.setParent(cornerStyleLabelProperty);
        v.add(hcp);

        // PROPERTY_BORDERTRCORNER_STYLE
        hcp = new HCustomProperty(PROPERTY_BORDERTRCORNER_STYLE, 17, bundle.getString("DIALOG_BORDERTRCORNER_STYLE"), false, //$NON-NLS-1$
                null, null, "", null, "com.ibm.hats.doc.hats2821"); //$NON-NLS-1$ //$NON-NLS-2$
        hcp.setParent(cornerStyleLabelProperty);
        v.add(hcp);

        // PROPERTY_BORDERBLCORNER_STYLE
        hcp = new HCustomProperty(PROPERTY_BORDERBLCORNER_STYLE, 17, bundle.getString("DIALOG_BORDERBLCORNER_STYLE"), false, //$NON-NLS-1$
                null, null, "", null, "com.ibm.hats.doc.hats2822"); //$NON-NLS-1$ //$NON-NLS-2$
        hcp.setParent(cornerStyleLabelProperty);
        v.add(hcp);

        // PROPERTY_BORDERBRCORNER_STYLE
        hcp = new HCustomProperty(PROPERTY_BORDERBRCORNER_STYLE, 17, bundle.getString("DIALOG_BORDERBRCORNER_STYLE"), false, //$NON-NLS-1$
                null, null, "", null, "com.ibm.hats.doc.hats2823"); //$NON-NLS-1$ //$NON-NLS-2$
        hcp.setParent(cornerStyleLabelProperty);
        v.add(hcp);

        return v;
    }

    // All custom properties are on a single page, so iPageNumber is not used.
    public int getPropertyPageCount() {
        return 1;
    }

    public Properties getDefaultValues(int iPageNumber) {
        // This returns the shared static table itself, not a copy. Changes made through it affect
        // every instance.
        return defaults;
    }

    // Properties are only allowed in default rendering
    public boolean isPropertyAllowed(String name, ContextAttributes contextAttributes) {
        // Each property is allowed only in default rendering. A null context means not allowed.
        boolean isDefaultRendering = false;
        if (contextAttributes != null) {
            isDefaultRendering = contextAttributes.isInDefaultRendering();
        }
        return isDefaultRendering;
    }

    /**
     * {@inheritDoc}
     */
    public boolean isAllowed(ContextAttributes contextAttributes) {
        // The widget is allowed in default rendering, or whenever the studio context says it is
        // not in a wizard. A non-studio context outside default rendering is treated as in a
        // wizard, so it is refused. A null context is refused too.
        boolean isDefaultRendering = false;
        boolean inWizard = true;
        if (contextAttributes != null) {
            isDefaultRendering = contextAttributes.isInDefaultRendering();

            if (contextAttributes instanceof StudioContextAttributes) {
                inWizard = ((StudioContextAttributes) contextAttributes).isInWizard();
            }
        }
        return isDefaultRendering || !inWizard;
    }
}
