/*
 * Renders function-key and selection-list component elements as an HTML table in which each item
 * gets a button cell followed by a caption cell, and describes the widget's settings for a
 * property editor. drawHTML builds an HTMLElementFactory from the settings, opens the table, sends
 * function keys to drawItem and selection lists to drawItems, then closes the table. The helpers
 * rely on the htmlElementFactory field that drawHTML sets, so they are only usable during a
 * drawHTML call. The static defaults feed both the rendering settings and the default values shown
 * on the single property page.
 */
package com.ibm.hats.transform.widgets;

import com.ibm.hats.common.HCustomProperty;
import com.ibm.hats.transform.context.ContextAttributes;
import com.ibm.hats.transform.elements.ComponentElement;
import com.ibm.hats.transform.elements.ComponentElementList;
import com.ibm.hats.transform.elements.FunctionKeyComponentElement;
import com.ibm.hats.transform.elements.ListItemComponentElement;
import com.ibm.hats.transform.elements.SelectionComponentElement;
import com.ibm.hats.transform.html.ButtonElement;
import com.ibm.hats.transform.html.HTMLElement;
import com.ibm.hats.transform.html.HTMLElementFactory;
import com.ibm.hats.transform.renderers.HTMLRenderer;

import java.util.ArrayList;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;
import java.util.logging.Logger;

public class ButtonTableWidget extends AbstractButtonTableWidget implements
        HTMLRenderer {

    /**
     * The logging calls below repeat this literal instead of referencing the constant, so a rename
     * has to update every copy.
     */
    public final static String CLASS_NAME = "com.ibm.hats.transform.widgets.ButtonTableWidget"; //$NON-NLS-1$

    /**
     * Stays null until drawHTML runs, and drawHTML replaces it on every call; the drawItem and
     * drawItems helpers dereference it without a check.
     */
    protected HTMLElementFactory htmlElementFactory = null;

    /**
     * Static and public, so one mutable Properties object is shared by every instance;
     * getDefaultValues hands out this same object.
     */
    public static Properties defaults = new Properties();

    static {
        // One item per row; each item still spans two cells, button and caption, so "1" yields two
        // td elements per row.
        defaults.put("columnsPerRow", "1"); //$NON-NLS-1$ //$NON-NLS-2$
        // The role names used for these style-class keys ("table", "tableRow", "tableCell",
        // "tableCaptionCell") are the same names passed to createGenericElement during rendering.
        defaults.put(HTMLWidgetUtilities.getStyleClassPropertyName("table"), //$NON-NLS-1$
                HTMLWidgetUtilities.getDefaultElementStyle("table")); //$NON-NLS-1$
        defaults.put(HTMLWidgetUtilities.getStyleClassPropertyName("button"), //$NON-NLS-1$
                HTMLWidgetUtilities.getDefaultElementStyle("button")); //$NON-NLS-1$
        defaults.put(HTMLWidgetUtilities.getStyleClassPropertyName("tableRow"), //$NON-NLS-1$
                HTMLWidgetUtilities.getDefaultElementStyle("tableRow")); //$NON-NLS-1$
        defaults.put(HTMLWidgetUtilities.getStyleClassPropertyName("tableCell"), //$NON-NLS-1$
                HTMLWidgetUtilities.getDefaultElementStyle("tableCell")); //$NON-NLS-1$
        defaults.put(HTMLWidgetUtilities
                .getStyleClassPropertyName("tableCaptionCell"), //$NON-NLS-1$
                HTMLWidgetUtilities.getDefaultElementStyle("tableCaptionCell")); //$NON-NLS-1$
        defaults.put(HTMLWidgetUtilities.getStyleClassPropertyName("label"), //$NON-NLS-1$
                HTMLWidgetUtilities.getDefaultElementStyle("label")); //$NON-NLS-1$
        // An empty style means setStyleOverrides in drawHTML receives an empty string unless the
        // settings supply one.
        defaults.put("style", ""); //$NON-NLS-1$ //$NON-NLS-2$
    }

    /**
     * Create a custom widget to render function keys or a selection list within
     * a table.
     * 
     */
    public ButtonTableWidget(ComponentElement componentElement[],
            Properties settings) {
        // Stores the elements and settings through the superclass; nothing is rendered until
        // drawHTML is called.
        super(componentElement, settings);
    }

    public StringBuffer drawHTML() {
        // Logging is only attempted when the global flag is set, and any exception (missing
        // logger, wrong type) is swallowed so logging can never stop rendering.
        if (ContextAttributes.anyLogging) {
            try {
                ((Logger) contextAttributes
                        .get("hsrLogger")) //$NON-NLS-1$
                        .entering(
                                "com.ibm.hats.transform.widgets.ButtonTableWidget", "drawHTML"); //$NON-NLS-1$ //$NON-NLS-2$
            } catch (Exception e) {
                // ignore
            }
        }
        // A null or empty element array produces an empty buffer with no table markup at all, not
        // an empty table.
        if (componentElements == null || componentElements.length == 0) {
            if (ContextAttributes.anyLogging) {
                try {
                    ((Logger) contextAttributes
                            .get("hsrLogger")) //$NON-NLS-1$
                            .exiting(
                                    "com.ibm.hats.transform.widgets.ButtonTableWidget", "drawHTML", //$NON-NLS-1$ //$NON-NLS-2$
                                    new StringBuffer());
                } catch (Exception e) {
                    // ignore
                }
            }
            return new StringBuffer();
        }
        // A fresh factory is built on each call from the current context and settings, and it must
        // exist before any drawItem or drawItems call below.
        htmlElementFactory = HTMLElementFactory.newInstance(contextAttributes,
                settings);
        // CSS overrides and the inline style from settings are installed before any element is
        // created, so every element made afterwards picks them up.
        htmlElementFactory.setCSSMapping(HTMLWidgetUtilities
                .processCSSOverrides(settings));
        htmlElementFactory.setStyleOverrides(settings
                .getProperty("style")); //$NON-NLS-1$
        StringBuffer buffer = new StringBuffer(256);

        HTMLElement tableElement = htmlElementFactory.createGenericElement(
                "table", //$NON-NLS-1$
                "table"); //$NON-NLS-1$
        HTMLElement tableRowElement = htmlElementFactory.createGenericElement(
                "tr", //$NON-NLS-1$
                "tableRow"); //$NON-NLS-1$
        // Called before the table is rendered so anything it sets on the element is included in
        // the opening tag.
        insertDir(tableElement);
        // Only the opening tag is written here; the closing tag comes after the loop so all rows
        // land inside the table.
        tableElement.render(buffer);
        for (int i = 0; i < componentElements.length; i++) {
            // Both the plain and the BIDI function-key types are accepted and handled alike
            // through the FunctionKeyComponentElement cast.
            if (componentElements[i].type() == ComponentElement
                    .type("com.ibm.hats.transform.elements.FunctionKeyComponentElement") //$NON-NLS-1$
                    || componentElements[i].type() == ComponentElement
                            .type("com.ibm.hats.transform.elements.BIDI.FunctionKeyComponentElementBIDI")) { //$NON-NLS-1$
                // Starts a new row when i is a multiple of columnsPerRow, which assumes a positive
                // value; with columnsPerRow 3 and seven keys, rows open at i = 0, 3 and 6, giving
                // rows of 3, 3 and 1 keys. Here i indexes the whole element array, so any
                // selection element before a key shifts where rows break.
                if (columnsPerRow == 1 || i == 0 || i % columnsPerRow == 0) {
                    tableRowElement.render(buffer);
                }
                drawItem(((FunctionKeyComponentElement) componentElements[i]),
                        buffer);
            } else if (componentElements[i].type() == ComponentElement
                    .type("com.ibm.hats.transform.elements.SelectionComponentElement")) { // selection list or combo //$NON-NLS-1$
                // area
                SelectionComponentElement sce = (SelectionComponentElement) componentElements[i];
                // The list's buttons are written first, with their own row counting, and the
                // target-field elements follow them inside the same table.
                drawItems(sce.getListItems(), buffer);
                // The factory returns a list of elements for the selection's target field, and
                // they are rendered in list order.
                ArrayList al = htmlElementFactory.createTargetField(sce);
                for (int a = 0; a < al.size(); a++) {
                    ((HTMLElement) al.get(a)).render(buffer);
                }
            }
        }// end for
        tableElement.renderEndTag(buffer);
        if (ContextAttributes.anyLogging) {
            try {
                ((Logger) contextAttributes
                        .get("hsrLogger")).exiting( //$NON-NLS-1$
                        "com.ibm.hats.transform.widgets.ButtonTableWidget", "drawHTML", buffer); //$NON-NLS-1$ //$NON-NLS-2$
            } catch (Exception e) {
                // ignore
            }
        }
        return buffer;
    }

    /**
     * Writes two cells for one function key, the button then its caption, and leaves opening a row
     * to the caller.
     */
    protected void drawItem(FunctionKeyComponentElement fkce,
            StringBuffer buffer) {
        if (ContextAttributes.anyLogging) {
            try {
                Object[] params = { fkce, buffer };
                ((Logger) contextAttributes
                        .get("hsrLogger")).entering( //$NON-NLS-1$
                        "com.ibm.hats.transform.widgets.ButtonTableWidget", "drawItem", params); //$NON-NLS-1$ //$NON-NLS-2$
            } catch (Exception e) {
                // ignore
            }
        }
        HTMLElement td = htmlElementFactory.createGenericElement(
                "td", //$NON-NLS-1$
                "tableCell"); //$NON-NLS-1$
        HTMLElement labeltd = htmlElementFactory
                .createGenericElement(
                        "td", //$NON-NLS-1$
                        "tableCaptionCell"); //$NON-NLS-1$
        ButtonElement element = htmlElementFactory.createButton(fkce);
        // The button's value is the key item itself, while the caption goes into the separate cell
        // that follows.
        element.setValue(fkce.getItem());
        td.render(buffer);// begin the table cell for the item
        element.render(buffer);// render the item
        td.renderEndTag(buffer);// terminate the table cell for the item
        labeltd.render(buffer);
        // The caption is trimmed before rendering, so surrounding blanks from the source text do
        // not show in the caption cell.
        HTMLWidgetUtilities.renderCaption(fkce.getCaption().trim(),
                htmlElementFactory, buffer);
        labeltd.renderEndTag(buffer);
        if (ContextAttributes.anyLogging) {
            try {
                ((Logger) contextAttributes
                        .get("hsrLogger")).exiting( //$NON-NLS-1$
                        "com.ibm.hats.transform.widgets.ButtonTableWidget", "drawItem"); //$NON-NLS-1$ //$NON-NLS-2$
            } catch (Exception e) {
                // ignore
            }
        }

    }

    /**
     * Same two-cell layout as the function-key version, but for a single entry of a selection
     * list.
     */
    protected void drawItem(ListItemComponentElement lice, StringBuffer buffer,
            Properties settings) {
        if (ContextAttributes.anyLogging) {
            try {
                Object[] params = { lice, buffer, settings };
                ((Logger) contextAttributes
                        .get("hsrLogger")).entering( //$NON-NLS-1$
                        "com.ibm.hats.transform.widgets.ButtonTableWidget", "drawItem", params); //$NON-NLS-1$ //$NON-NLS-2$
            } catch (Exception e) {
                // ignore
            }
        }
        HTMLElement td = htmlElementFactory.createGenericElement(
                "td", //$NON-NLS-1$
                "tableCell"); //$NON-NLS-1$
        HTMLElement labeltd = htmlElementFactory
                .createGenericElement(
                        "td", //$NON-NLS-1$
                        "tableCaptionCell"); //$NON-NLS-1$
        // A placeholder still fills both cells, so the items after it keep their grid positions.
        if (lice.type() == ComponentElement
                .type("com.ibm.hats.transform.elements.PlaceholderListItemComponentElement")) { //$NON-NLS-1$
            // A non-breaking space goes in the button cell too, matching the caption cell, so
            // neither cell is left empty.
            td.render(buffer);
            buffer.append("&nbsp;"); //$NON-NLS-1$
            td.renderEndTag(buffer);
            labeltd.render(buffer);
            buffer.append("&nbsp;"); // to ensure the table cell is rendered //$NON-NLS-1$
            // correctly
            labeltd.renderEndTag(buffer);
        } else {
            // The button's value is the list item and the description becomes the caption, trimmed
            // as for function keys.
            ButtonElement element = htmlElementFactory.createButton(lice);
            element.setValue(lice.getItem());
            td.render(buffer);// begin the table cell for the item
            element.render(buffer);// render the item
            td.renderEndTag(buffer);// terminate the table cell for the item
            labeltd.render(buffer);// begin the label cell
            HTMLWidgetUtilities.renderCaption(lice.getDescription().trim(),
                    htmlElementFactory, buffer);
            labeltd.renderEndTag(buffer);// end the label cell
        }
        if (ContextAttributes.anyLogging) {
            try {
                ((Logger) contextAttributes
                        .get("hsrLogger")).exiting( //$NON-NLS-1$
                        "com.ibm.hats.transform.widgets.ButtonTableWidget", "drawItem"); //$NON-NLS-1$ //$NON-NLS-2$
            } catch (Exception e) {
                // ignore
            }
        }
    }

    /**
     * Lays out every entry of one selection list, opening rows on the same columnsPerRow rule as
     * drawHTML.
     */
    private void drawItems(ComponentElementList list, StringBuffer buffer) {
        if (ContextAttributes.anyLogging) {
            try {
                Object[] params = { list, buffer };
                ((Logger) contextAttributes
                        .get("hsrLogger")).entering( //$NON-NLS-1$
                        "com.ibm.hats.transform.widgets.ButtonTableWidget", "drawItems", params); //$NON-NLS-1$ //$NON-NLS-2$
            } catch (Exception e) {
                // ignore
            }
        }
        HTMLElement tableRowElement = htmlElementFactory.createGenericElement(
                "tr", //$NON-NLS-1$
                "tableRow"); //$NON-NLS-1$
        // The counter starts again at 0 for each list, so a list's first entry always opens a new
        // row; with columnsPerRow 2 and five entries, rows open at 0, 2 and 4.
        for (int i = 0; i < list.getElementCount(); i++) {
            if (columnsPerRow == 1 || i == 0 || i % columnsPerRow == 0) {
                tableRowElement.render(buffer);
            }
            drawItem((ListItemComponentElement) list.getElement(i), buffer,
                    settings);
        }
        if (ContextAttributes.anyLogging) {
            try {
                ((Logger) contextAttributes
                        .get("hsrLogger")).exiting( //$NON-NLS-1$
                        "com.ibm.hats.transform.widgets.ButtonTableWidget", "drawItems"); //$NON-NLS-1$ //$NON-NLS-2$
            } catch (Exception e) {
                // ignore
            }
        }
    }

    /**
     * Every custom property is on page 1, which is the page getCustomProperties builds.
     */
    public int getPropertyPageCount() {
        return 1;
    }

    /**
     * Returns the customizable properties specific to the ButtonTableWidget.
     */
    public Vector getCustomProperties(int iPageNumber, Properties p,
            ResourceBundle rBundle) {
        if (ContextAttributes.anyLogging) {
            try {
                Object[] params = { new Integer(iPageNumber), p, rBundle };
                ((Logger) contextAttributes
                        .get("hsrLogger")).entering( //$NON-NLS-1$
                        "com.ibm.hats.transform.widgets.ButtonTableWidget", "getCustomProperties", //$NON-NLS-1$ //$NON-NLS-2$
                        params);
            } catch (Exception exception) {
                // ignore
            }
        }
        // The order items are added in is the order they are returned: column count, separator,
        // button, caption and table style classes, then inline style.
        Vector v = new Vector();
        // The default "1" here matches the columnsPerRow entry in defaults, so the editor and
        // rendering start from the same value.
        v.add(new HCustomProperty(
                "columnsPerRow", 8, //$NON-NLS-1$
                rBundle.getString("NUMBER_COLUMNS_PER_ROW"), true, null, null, //$NON-NLS-1$
                "1", null, //$NON-NLS-1$
                "com.ibm.hats.doc.hats1203")); //$NON-NLS-1$
        v.add(HCustomProperty.new_Separator());
        HCustomProperty c = null;

        // The default comes from the static defaults, so changing a style in the static block
        // changes what the editor shows too.
        c = HCustomProperty.new_StyleClass(HTMLWidgetUtilities
                .getStyleClassPropertyName("button"), rBundle //$NON-NLS-1$
                .getString("BUTTON_STYLE_CLASS"), //$NON-NLS-1$
                false, defaults.getProperty(HTMLWidgetUtilities
                        .getStyleClassPropertyName("button")), null, //$NON-NLS-1$
                "com.ibm.hats.doc.hats1208"); //$NON-NLS-1$
        v.add(c);
        c = HCustomProperty.new_StyleClass(HTMLWidgetUtilities
                .getStyleClassPropertyName("label"), rBundle //$NON-NLS-1$
                .getString("CAPTION_STYLE_CLASS"), //$NON-NLS-1$
                false,
                (defaults.getProperty(HTMLWidgetUtilities
                        .getStyleClassPropertyName("label"))), null, //$NON-NLS-1$
                "com.ibm.hats.doc.hats1268"); //$NON-NLS-1$
        v.add(c);
        c = HCustomProperty.new_StyleClass(HTMLWidgetUtilities
                .getStyleClassPropertyName("table"), rBundle //$NON-NLS-1$
                .getString("TABLE_STYLE_CLASS"), //$NON-NLS-1$
                false, defaults.getProperty(HTMLWidgetUtilities
                        .getStyleClassPropertyName("table")), null, //$NON-NLS-1$
                "com.ibm.hats.doc.hats1207"); //$NON-NLS-1$
        v.add(c);
        c = HCustomProperty.new_Style("style", rBundle //$NON-NLS-1$
                .getString("STYLE"), false, defaults //$NON-NLS-1$
                .getProperty("style"), null, //$NON-NLS-1$
                "com.ibm.hats.doc.hats1209"); //$NON-NLS-1$
        v.add(c);
        if (ContextAttributes.anyLogging) {
            try {
                ((Logger) contextAttributes
                        .get("hsrLogger")).exiting( //$NON-NLS-1$
                        "com.ibm.hats.transform.widgets.ButtonTableWidget", "getCustomProperties", v); //$NON-NLS-1$ //$NON-NLS-2$
            } catch (Exception exception) {
                // ignore
            }
        }
        return v;
    }

    /**
     * Returns the shared static defaults object itself for any page number, so changes a caller
     * makes to it reach every instance.
     */
    public Properties getDefaultValues(int iPageNumber) {
        return defaults;
    }

}
