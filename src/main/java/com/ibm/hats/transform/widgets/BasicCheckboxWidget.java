/*
 * Renders a set of input components as HTML checkboxes and describes the settings that drive that
 * rendering. drawHTML resolves caption, layout and style settings, opens a table when there is
 * more than one component, and calls drawItem for each one. drawItem writes the checkbox and two
 * hidden inputs, one for the component and one carrying the deselect value. setSettings copies the
 * checked and unchecked values out of the settings, and a shared static defaults table supplies
 * every fallback. getCustomProperties lists the same setting keys for editing, so its keys must
 * match those read while rendering.
 */
package com.ibm.hats.transform.widgets;

import com.ibm.hats.common.HCustomProperty;
import com.ibm.hats.transform.context.ContextAttributes;
import com.ibm.hats.transform.context.StudioContextAttributes;
import com.ibm.hats.transform.elements.ComponentElement;
import com.ibm.hats.transform.elements.InputComponentElement;
import com.ibm.hats.transform.html.CheckboxElement;
import com.ibm.hats.transform.html.HTMLElement;
import com.ibm.hats.transform.html.HTMLElementFactory;
import com.ibm.hats.transform.html.InputElement;
import com.ibm.hats.transform.renderers.HTMLRenderer;
import com.ibm.hsr.screen.CommonScreenFunctions;

import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;
import java.util.logging.Logger;

/**
 * Generates a very basic HTML rendering of a checkbox component.
 */
public class BasicCheckboxWidget extends AbstractCheckboxWidget implements HTMLRenderer {
    /**
     * Passed as the source class name to every logger entering and exiting call below.
     */
    public static final String CLASS_NAME = "com.ibm.hats.transform.widgets.BasicCheckboxWidget";
    /**
     * Default values for the properties that can be set for this renderer.
     */
    protected static Properties defaults = null;
    /**
     * A reference to an HTML table.
     */
    protected HTMLElement table = null;
    /**
     * A reference to a cell in an HTML table.
     */
    protected HTMLElement td = null;
    /**
     * A reference to a row in an HTML table.
     */
    protected HTMLElement tr = null;

    /**
     * A reference to a cell in an HTML table specifically used for label cells.
     */
    protected HTMLElement labeltd = null;
    /**
     * Assigned only in drawHTML. drawItem reads it, so drawItem works only after drawHTML has set
     * it on this instance.
     */
    protected HTMLElementFactory htmlElementFactory;

    /**
     * Constructor for BasicCheckboxWidget.
     *
     * @param componentElement The component to render
     * @param settings         A Properties object containing the render settings for this checkbox
     */
    public BasicCheckboxWidget(ComponentElement[] componentElement, Properties settings) {
        // Each element is later cast to InputComponentElement once the first element has passed
        // the type check in drawHTML.
        super(componentElement, settings);
    }

    /**
     * Determines whether or not a table should be rendered based on the current settings.
     */
    protected boolean renderTable() {
        /* render table when there is more than one choice. (more than one label) */
        return (componentElements.length > 1);
    }

    /**
     * drawHTML - Draws the checkbox as HTML.
     *
     * @return A StringBuffer containing the HTML representation of the component.
     */
    public StringBuffer drawHTML() {
        // An empty result is returned before any factory or logger work when there is nothing to
        // draw.
        if ((componentElements == null) || (componentElements.length == 0)) {
            return new StringBuffer();
        }

        // The logger is looked up under "hsrLogger" inside a try. A missing entry or one of the
        // wrong type is ignored, so logging can never interrupt rendering.
        if (ContextAttributes.anyLogging) {
            try {
                ((java.util.logging.Logger) contextAttributes.get("hsrLogger")).entering(CLASS_NAME, "drawHTML");
            } catch (Exception e) {
            }
        }

        // Create a new HTMLElementFactory for rendering html elements.
        htmlElementFactory = HTMLElementFactory.newInstance(contextAttributes, settings);

        // Use the CSS Mapping provided in settings.
        htmlElementFactory.setCSSMapping(HTMLWidgetUtilities.processCSSOverrides(settings));

        // Use the Style Overrides provided in settings.
        htmlElementFactory.setStyleOverrides(settings.getProperty("style"));

        // CAPTION
        String captionSource = settings.getProperty("captionSource", defaults.getProperty("captionSource"));
        // Each setting falls back to the static defaults. With no overrides, captions come from
        // the components ("COMPONENT"), and the custom caption is the empty default.
        String caption = settings.getProperty("caption", defaults.getProperty("caption"));

        // Defaults to one column, which starts a new row for every item.
        int columnsPerRow = CommonScreenFunctions.getSettingProperty_int(settings, "columnsPerRow", 1);

        StringBuffer buffer = new StringBuffer(256);

        // Evaluated once so that the table start, the per-item cells and the closing tag all
        // agree.
        boolean renderTable = renderTable();

        if (renderTable) {
            // The CSS mapping and style overrides are set on the factory before any element is
            // created, so these elements pick them up.
            table = htmlElementFactory.createGenericElement("table", "table"); //$NON-NLS-1$
            insertDir(table);

            tr = htmlElementFactory.createGenericElement("tr", "tableRow");

            labeltd = htmlElementFactory.createGenericElement("td", "tableCaptionCell");


            td = htmlElementFactory.createGenericElement("td", "tableCell");

            // Only the table opening is written here. Rows and cells are written inside the loop,
            // and only the table end tag is emitted after it.
            table.render(buffer);
        }


        // Items are drawn only when the first component is a plain or BIDI input component.
        // Otherwise the output holds at most the empty table start and end tags.
        if (componentElements[0].type() == ComponentElement.type(InputComponentElement.class.getName()) ||
            componentElements[0].type() == ComponentElement.type("com.ibm.hats.transform.elements.BIDI.InputComponentElementBIDI")) {

            for (int i = 0; i < componentElements.length; i++) {
                InputComponentElement ice = (InputComponentElement) componentElements[i];

                // Any captionSource other than "COMPONENT", such as "VALUE", gives every item the
                // same fixed caption.
                String itemCaption = captionSource.equals("COMPONENT") ? ice.getCaption() : caption;

                // trimCaptions is re-read for each item, with "true" as the default. Only a
                // case-insensitive "true" enables trimming.
                if (settings.getProperty("trimCaptions", defaults.getProperty("trimCaptions")).equalsIgnoreCase("true")) {
                    itemCaption = HTMLWidgetUtilities.trimAllSpace(itemCaption);
                }

                // The flag tells convertBidi whether the caption came from the component rather
                // than from the fixed setting.
                itemCaption = convertBidi(itemCaption, captionSource.equals("COMPONENT"));


                if (renderTable) {
                    // A new row starts whenever the index is a multiple of columnsPerRow. For
                    // example, with 2 columns and 5 items, rows open at indexes 0, 2 and 4, giving
                    // 2, 2 and 1 checkboxes.
                    if (columnsPerRow == 1 || i == 0 || (i % columnsPerRow) == 0) {
                        tr.render(buffer);
                    }

                    td.render(buffer);
                }

                // drawItem writes the checkbox and its hidden inputs into the same buffer, between
                // the item cell and the caption cell.
                drawItem(ice, itemCaption, buffer);


                // With a single component there is no table, so a non-breaking space separates the
                // checkbox from its caption.
                if (renderTable)
                    labeltd.render(buffer);
                else
                    buffer.append("&nbsp;");

                HTMLWidgetUtilities.renderCaption(itemCaption, htmlElementFactory, buffer);
            }
        }

        if (renderTable) {
            table.renderEndTag(buffer);
        }

        if (ContextAttributes.anyLogging) {
            try {
                ((java.util.logging.Logger) contextAttributes.get("hsrLogger")).exiting(
                        CLASS_NAME, "drawHTML", buffer.toString());
            } catch (Exception e) {
            }
        }
        // The buffer holds the whole fragment, or only table tags when the type check skipped the
        // items.
        return (buffer);
    }

    /**
     * This method is responsible for drawing an individual checkbox.
     *
     * @param ice     The element that will be drawn.
     * @param caption The caption for this element.
     * @param buffer  The StringBuffer to render into.
     */
    protected void drawItem(InputComponentElement ice, String caption, StringBuffer buffer) {
        if (ContextAttributes.anyLogging) {
            try {
                ((java.util.logging.Logger) contextAttributes.get("hsrLogger")).entering(CLASS_NAME,
                                                                                          "drawItem", new Object[]{ice, caption, buffer});
            } catch (Exception e) {
            }
        }
        // create HTMLElementFactory input checkbox element
        CheckboxElement element = htmlElementFactory.createCheckbox(ice);
        // The submitted value of a checked box is always selectValue, as last assigned by
        // setSettings.
        element.setValue(selectValue);

        // create html element for component hidden field
        InputElement hiddenElement = htmlElementFactory.createHiddenInput(ice);

        // create html element for deselectValue field
        InputElement hiddenDeselect = new InputElement();
        hiddenDeselect.setType("hidden");
        // The hidden field is named "deselect_" plus the name the factory generates for the
        // component. This ties the unchecked value to that component's field.
        hiddenDeselect.setName(new StringBuffer().append("deselect_").append(HTMLElementFactory.generateElementName(ice)).toString());
        hiddenDeselect.setValue(deselectValue);

        // The comparison is case-sensitive and applies only after surrounding spaces are trimmed.
        // With the default "Y", a field text of " Y " checks the box, but "y" does not.
        if (ice.getText().trim().equals(selectValue))
            element.setSelected(true);

        // This call gets the same buffer before the checkbox is rendered, so anything it writes
        // comes ahead of the checkbox markup.
        HTMLWidgetUtilities.makeAccessible(element, caption, htmlElementFactory, contextAttributes, buffer);

        // Output order is checkbox, component hidden input, then deselect hidden input.
        element.render(buffer);
        hiddenElement.render(buffer);
        hiddenDeselect.render(buffer);
        if (ContextAttributes.anyLogging) {
            try {
                Logger logger = (Logger) contextAttributes.get("hsrLogger");
                logger.exiting(CLASS_NAME, "drawItem");
            } catch (Exception e) {
            }
        }
    }

    public Properties getDefaultValues(int iPageNumber) {
        // The shared static table is returned directly for every page number, not a copy.
        return defaults;
    }

    /**
     * getCustomProperties
     *
     * @param iPageNumber
     * @param properties
     * @param bundle      Resource bundle for this widget.
     * @return A Vector containing the custom properties for this widget.
     */
    public Vector getCustomProperties(int iPageNumber, Properties properties, ResourceBundle bundle) {
        if (ContextAttributes.anyLogging) {
            try {
                ((java.util.logging.Logger) contextAttributes.get("hsrLogger")).entering(CLASS_NAME,
                                                                                          "getCustomProperties", new Object[]{new Integer(iPageNumber), properties, bundle});
            } catch (Exception e) {
            }
        }
        // Entries are added in display order. The separators split value settings, caption and
        // layout settings, and style settings.
        Vector<HCustomProperty> v = new Vector<HCustomProperty>();
        HCustomProperty c;


        // SELECTED_VALUE = Value for a selected checkbox(Selected Value)
        c = HCustomProperty.new_String("selectValue", bundle.getString("SELECTED_VALUE"), false, null, defaults.getProperty("selectValue"), null, "com.ibm.hats.doc.hats1262");

        // The default shown for this entry comes from the same defaults table that setSettings
        // falls back to.
        v.add(c);

        // DESELECTED_VALUE = Value for a deselected checkbox(Deselected Value)
        c = HCustomProperty.new_String("deselectValue", bundle.getString("DESELECTED_VALUE"), false, null, defaults.getProperty("deselectValue"), null, "com.ibm.hats.doc.hats1263");

        v.add(c);


        // ------------------------------------------------
        v.add(HCustomProperty.new_Separator());
        // ------------------------------------------------

        // CAPTION_SOURCE = Caption Source
        c = HCustomProperty.new_Enumeration("captionSource", bundle.getString("CAPTION_SOURCE2"), false,
                new String[]{bundle.getString("CAPTION_EXTRACT"), bundle.getString("CAPTION_CUSTOM")},
                new String[]{"COMPONENT", "VALUE"},
                defaults.getProperty("captionSource"), null, "com.ibm.hats.doc.hats1264");

        v.add(c);

        // CAPTION = Text displayed when CAPTION source is VALUE.
        c = HCustomProperty.new_String("caption", bundle.getString("CUSTOM_CAPTION"), false, null, defaults.getProperty("caption"), null, "com.ibm.hats.doc.hats1266");
        // The custom caption is enabled only when captionSource is set to "VALUE", matching when
        // drawHTML uses it.
        c.setParent("captionSource");
        c.setChildEnablementValues(new String[]{"VALUE"});
        v.add(c);


        // TRIM_CAPTION = remove any space prior to display the caption.
        v.add(HCustomProperty.new_Boolean("trimCaptions", bundle.getString("Trim_caption"), true, null, "com.ibm.hats.doc.hats1377"));

        // NUMBER_COLUMNS_PER_ROW = columns Per Row
        c = HCustomProperty.new_IntGreaterZero("columnsPerRow", bundle.getString("NUMBER_COLUMNS_PER_ROW"), false, 1, null, "com.ibm.hats.doc.hats1267");
        v.add(c);


        // ------------------------------------------------
        v.add(HCustomProperty.new_Separator());
        // ------------------------------------------------

        // ------- Style Classes

        // CHECKBOX_STYLE_CLASS
        c = HCustomProperty.new_StyleClass(HTMLWidgetUtilities.getStyleClassPropertyName("checkbox"), bundle.getString("CHECKBOX_STYLE_CLASS"), false, defaults.getProperty(HTMLWidgetUtilities.getStyleClassPropertyName("checkbox")), null, "com.ibm.hats.doc.hats1269");
        v.add(c);

        // CALENDAR_CAPTION_STYLE_CLASS = Caption Style Class
        c = HCustomProperty.new_StyleClass(HTMLWidgetUtilities.getStyleClassPropertyName("label"), bundle.getString("CALENDAR_CAPTION_STYLE_CLASS"), false, defaults.getProperty(HTMLWidgetUtilities.getStyleClassPropertyName("label")), null, "com.ibm.hats.doc.hats1268");

        v.add(c);


        // TABLE_STYLE_CLASS = Table Style Class
        c = HCustomProperty.new_StyleClass(HTMLWidgetUtilities.getStyleClassPropertyName("table"), bundle.getString("TABLE_STYLE_CLASS"), false, defaults.getProperty(HTMLWidgetUtilities.getStyleClassPropertyName("table")), null, "com.ibm.hats.doc.hats1207");

        v.add(c);

        // STYLE2 = Style
        c = HCustomProperty.new_Style("style", bundle.getString("STYLE2"), false, defaults.getProperty("style"), null, "com.ibm.hats.doc.hats1209");


        v.add(c);


        if (ContextAttributes.anyLogging) {
            try {
                ((java.util.logging.Logger) contextAttributes.get("hsrLogger")).exiting(CLASS_NAME,
                                                                                         "getCustomProperties", v);
            } catch (Exception e) {
            }
        }
        return v;
    }


    /**
     * isPropertyAllowed - Determine whether or not a property is allowed to be customized
     *
     * @param name             The name of the property.
     * @param contextAttributes the context Attributes
     */
    public boolean isPropertyAllowed(java.lang.String name, ContextAttributes contextAttributes) {
        // The value returned is always the superclass's answer. Nothing later in this method
        // reassigns ret.
        boolean ret = super.isPropertyAllowed(name, contextAttributes);

        if (ret == true) {

            boolean inWizard = false;

            if (contextAttributes instanceof StudioContextAttributes) {
                inWizard = ((StudioContextAttributes) contextAttributes).isInWizard();
            }

            boolean inDefaultRendering = contextAttributes.isInDefaultRendering();

            try {
                String componentClassName = (String) contextAttributes.get("componentClassName");
                if (componentClassName != null) {
                    ClassLoader cl = contextAttributes.getClassLoader();
                    // get the class without initializing it, using the context class loader
                    // or our own class loader if none was set
                    Class newClass = Class.forName(componentClassName, false,
                                                   cl != null ? cl : getClass().getClassLoader());

                }
            } catch (Exception ex) {
            }


        }
        return ret;
    }

    public void setSettings(java.util.Properties newSettings) {
        super.setSettings(newSettings);
        // The select and deselect values are refreshed only when settings are present. A null
        // settings object leaves the previous values in place.
        if (settings != null) {
            selectValue = settings.getProperty("selectValue", defaults.getProperty("selectValue"));
            deselectValue = settings.getProperty("deselectValue", defaults.getProperty("deselectValue"));
        }
    }

    public boolean isAllowed(ContextAttributes contextAttributes) {
        // This widget is always permitted, whatever the context.
        return true;
    }

    static {
        // Runs once at class load, before any instance can read defaults in drawHTML, setSettings
        // or getCustomProperties.
        defaults = new Properties();
        defaults.put("selectValue", "Y");
        defaults.put("deselectValue", "N");
        defaults.put("columnsPerRow", "1");
        defaults.put("captionSource", "COMPONENT");
        defaults.put("caption", "");
        defaults.put("trimCaptions", "true");

        defaults.put(HTMLWidgetUtilities.getStyleClassPropertyName("table"), HTMLWidgetUtilities.getDefaultElementStyle("table"));
        // The row and cell style classes default to empty strings. The table, label, input field
        // and checkbox classes take the utility's element defaults.
        defaults.put(HTMLWidgetUtilities.getStyleClassPropertyName("tableRow"), "");
        defaults.put(HTMLWidgetUtilities.getStyleClassPropertyName("tableCell"), "");
        defaults.put(HTMLWidgetUtilities.getStyleClassPropertyName("tableCaptionCell"), "");
        defaults.put(HTMLWidgetUtilities.getStyleClassPropertyName("label"), HTMLWidgetUtilities.getDefaultElementStyle("label"));
        defaults.put(HTMLWidgetUtilities.getStyleClassPropertyName("inputField"), HTMLWidgetUtilities.getDefaultElementStyle("inputField"));
        defaults.put(HTMLWidgetUtilities.getStyleClassPropertyName("checkbox"), HTMLWidgetUtilities.getDefaultElementStyle("checkbox"));
        defaults.put("style", "");
    }



}
