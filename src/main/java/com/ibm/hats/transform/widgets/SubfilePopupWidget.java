/*
 * Renders a subfile table in which each action field becomes an input box with a launcher that
 * opens a popup of selectable values, and describes the widget's settings for a property editor.
 * Table drawing is inherited from SubfileWidgetV6, and this class overrides drawActionField to
 * emit a table cell, the field and the launcher, and then the popup itself. Settings are read from
 * the instance's settings and fall back to the shared static defaults map. getCustomProperties
 * builds the editor's property list, where parent links and enablement values decide which entries
 * are active.
 */
package com.ibm.hats.transform.widgets;

import com.ibm.hats.common.HCustomProperty;
import com.ibm.hats.common.IContextDependent;
import com.ibm.hats.transform.actions.ScriptAction;
import com.ibm.hats.transform.actions.ValidValuesPopupOpenAction;
import com.ibm.hats.transform.context.ContextAttributes;
import com.ibm.hats.transform.elements.ComponentElement;
import com.ibm.hats.transform.elements.ComponentElementList;
import com.ibm.hats.transform.elements.FieldComponentElement;
import com.ibm.hats.transform.elements.InputComponentElement;
import com.ibm.hats.transform.elements.SelectionComponentElement;
import com.ibm.hats.transform.html.HTMLElement;
import com.ibm.hats.transform.html.LinkElement;
import com.ibm.hats.transform.html.PopupElement;
import com.ibm.hats.transform.renderers.HTMLRenderer;
import com.ibm.hsr.screen.CommonScreenFunctions;

import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;
import java.util.logging.Logger;

/**
 * Both table rendering and the popup parts come from the superclass and from htmlElementFactory;
 * this class adds defaults, the action-field rendering and the property list.
 */
public class SubfilePopupWidget extends SubfileWidgetV6 implements HTMLRenderer, IContextDependent
{
    public static final String CLASS_NAME = "com.ibm.hats.transform.widgets.SubfilePopupWidget";

    /**
     * These four names are computed once when the class loads, and the static block uses the same
     * calls so its default entries line up with them.
     */
    public static final String PROPERTY_INPUT_STYLE_CLASS = HTMLWidgetUtilities.getStyleClassPropertyName("inputField");
    public static final String PROPERTY_POPUP_STYLE_CLASS = HTMLWidgetUtilities.getStyleClassPropertyName("popupWindow");
    public static final String PROPERTY_CLOSE_LINK_STYLE_CLASS = HTMLWidgetUtilities.getStyleClassPropertyName("link");
    public static final String PROPERTY_ITEM_LINK_STYLE_CLASS = HTMLWidgetUtilities.getStyleClassPropertyName("itemLink");
    /**
     * One mutable map is shared by every instance and returned by getDefaults, so a change to it
     * affects every widget of this class.
     */
    public static Properties defaults = new Properties();

    static
    {
        defaults.put("subfileCaptionType", "BOTH");
        defaults.put("subfileShowActions", "false");
        defaults.put("launcherType", "IMAGE");
        defaults.put("launcherCaption", "Values");
        defaults.put("launcherImage", "validValues.gif");
        defaults.put("launcherButtonStyleClass", HTMLWidgetUtilities.getDefaultElementStyle("button"));
        defaults.put("launcherLinkStyleClass", HTMLWidgetUtilities.getDefaultElementStyle("link"));
        defaults.put("closeCaption", "Close");
        defaults.put("subfileAutoSubmit", "true");
        defaults.put("subfileShowSubmitButton", "false");
        defaults.put("subfileSubmitButtonCaption", "Submit");
        // Values in the static block are strings even for flags such as subfileAutoSubmit, because
        // the widget reads them back as strings or through boolean parsing helpers.
        defaults.put(PROPERTY_BUTTON_STYLE_CLASS, HTMLWidgetUtilities.getDefaultElementStyle("button"));
        defaults.put("buttonRowStyleClass", "HATSTABLEHEADER");
        defaults.put("subfileNumberOfRowsPerRecord", "1");

        defaults.put(HTMLWidgetUtilities.getStyleClassPropertyName("inputField"), HTMLWidgetUtilities.getDefaultElementStyle("inputField"));
        defaults.put(HTMLWidgetUtilities.getStyleClassPropertyName("popupWindow"), HTMLWidgetUtilities.getDefaultElementStyle("popupWindow"));
        defaults.put(HTMLWidgetUtilities.getStyleClassPropertyName("link"), HTMLWidgetUtilities.getDefaultElementStyle("link"));
        defaults.put(HTMLWidgetUtilities.getStyleClassPropertyName("itemLink"), HTMLWidgetUtilities.getDefaultElementStyle("itemLink"));
        defaults.put(PROPERTY_TABLE_STYLE_CLASS, HTMLWidgetUtilities.getDefaultElementStyle("table"));
        defaults.put(PROPERTY_TABLE_CELL_STYLE_CLASS, HTMLWidgetUtilities.getDefaultElementStyle("tableCell"));
        defaults.put(PROPERTY_HEADER_ROW_STYLE_CLASS, HTMLWidgetUtilities.getDefaultElementStyle("tableHeaderRow"));
        defaults.put(PROPERTY_ODD_ROW_STYLE_CLASS, HTMLWidgetUtilities.getDefaultElementStyle("tableOddRow"));
        defaults.put(PROPERTY_EVEN_ROW_STYLE_CLASS, HTMLWidgetUtilities.getDefaultElementStyle("tableEvenRow"));
        defaults.put("style", "");
    }

    /**
     * Supplies the shared static map rather than a copy.
     */
    protected Properties getDefaults()
    {
        return defaults;
    }

    public SubfilePopupWidget(ComponentElement[] components, Properties settings)
    {
        super(components, settings);
    }

    /**
     * Only delegates, so output is whatever the inherited table rendering produces, including any
     * calls it makes to drawActionField.
     */
    public StringBuffer drawHTML()
    {
        return super.drawHTML();
    }

    /**
     * Writes one action field as an input box plus a launcher, followed by the popup holding the
     * choices from cel; captionType is passed on to the popup factory.
     */
    protected void drawActionField(FieldComponentElement fce, ComponentElementList cel, String captionType, StringBuffer buffer)
    {
        // The cell is opened here and closed at the end of the method under the same condition;
        // for a visual table no cell is written at all, so the two checks must stay matched.
        if (!isVisualTable)
        {
            td.appendStyle(NO_PADDING);
            if (isFieldTable || isColumnBasedTable)
            {
                td.setClassName(cellStyleClass);
                // For field or column tables, a field whose start column is not in dataSplitIndex
                // loses all borders, while one whose start column is listed (for example start
                // column 10 with 10 in the index) loses only its right border; a null
                // dataSplitIndex also takes the right-border branch.
                if (dataSplitIndex!= null && !dataSplitIndex.contains(new Integer(fce.getConsumedRegion().startCol)))
                    td.appendStyle(NO_BORDER);
                else
                    td.appendStyle(NO_RIGHT_BORDER);
            }
            // The cell spans as many columns as the field is long, so a field of length 5 gives
            // colspan "5".
            td.setAttribute("colspan", "" + fce.getLength());
            if (isBIDI)
                insertDir(td);

            td.render(buffer);
        }
        // Each value comes from settings when the key is present and otherwise from the static
        // defaults, so an unset launcherType yields "IMAGE".
        String imageName = (String) settings.getProperty("launcherImage", (String) defaults.getProperty("launcherImage"));
        String launcherCaption = (String) settings.getProperty("launcherCaption", (String) defaults.getProperty("launcherCaption"));
        String launcherType = (String) settings.getProperty("launcherType", (String) defaults.getProperty("launcherType"));
        String launcherButtonStyleClass = (String) settings.getProperty("launcherButtonStyleClass", (String) defaults.getProperty("launcherButtonStyleClass"));
        String launcherLinkStyleClass = (String) settings.getProperty("launcherLinkStyleClass", (String) defaults.getProperty("launcherLinkStyleClass"));
        String closeCaption = (String) settings.getProperty("closeCaption", (String) defaults.getProperty("closeCaption"));
        String inputStyleClass = settings.getProperty(PROPERTY_INPUT_STYLE_CLASS, (String) defaults.getProperty(PROPERTY_INPUT_STYLE_CLASS));

        String closeLinkStyleClass = CommonScreenFunctions.getSettingProperty_String(settings, PROPERTY_CLOSE_LINK_STYLE_CLASS, defaults.getProperty(PROPERTY_CLOSE_LINK_STYLE_CLASS));

        String text = fce.getText();
        // The field's text, start position and length are copied into a new input element, and its
        // screen id is carried to both wrappers so the rendered input maps back to the same screen
        // field.
        InputComponentElement ice = new InputComponentElement(text, fce.getStartPos(), fce.getLength());
        ice.setScreenId(fce.getScreenId());
        // Pairs the input with the action list, so the popup offers the entries of cel as the
        // values for this field.
        SelectionComponentElement sce = new SelectionComponentElement(ice, cel);
        sce.setScreenId(ice.getScreenId());
        // True is given as the fallback, so with no setting a selection in the popup submits
        // automatically.
        boolean autoSubmit = CommonScreenFunctions.getSettingProperty_boolean(this.settings, "subfileAutoSubmit", true);
        // create the popup without the widget's style overrides, then restore them
        String orgStyle = htmlElementFactory.getStyleOverrides();
        htmlElementFactory.setStyleOverrides(null);
        PopupElement _popupDiv = htmlElementFactory.createPopup(sce, captionType, autoSubmit);
        // orgStyle is saved before it is cleared so the exact earlier value, even null, is what
        // goes back.
        htmlElementFactory.setStyleOverrides(orgStyle);
        // The open action refers to the popup only by its id, which is how the launcher is tied to
        // this particular popup.
        ScriptAction openAction = new ValidValuesPopupOpenAction(_popupDiv.getId());

        // launcherType picks between the IMAGE, BUTTON and LINK forms offered in
        // getCustomProperties; the matching caption, image name or style class is used with it.
        HTMLElement launcher = PopupWidget.createLauncher(contextAttributes, launcherType, launcherCaption, launcherButtonStyleClass, launcherLinkStyleClass, style, imageName, openAction);
        if (isBIDI)
        {
            // Under BIDI the launcher is forced to left-to-right direction while the surrounding
            // cell may carry a different direction from insertDir.
            launcher.setDir("ltr");
        }

        // The cast assumes the factory's closer is a LinkElement; any other type would throw
        // ClassCastException here.
        LinkElement _closer = (LinkElement) _popupDiv.getPopupCloser();
        _closer.setContent(closeCaption);
        _closer.setClassName(closeLinkStyleClass);

        _popupDiv.getField().setClassName(inputStyleClass);

        // Output order is field, a non-breaking space, the launcher, then the popup, so the input
        // and its launcher sit side by side ahead of the popup markup.
        _popupDiv.getField().render(buffer);
        _popupDiv.getField().renderEndTag(buffer);
        buffer.append("&nbsp;");
        launcher.render(buffer);
        launcher.renderEndTag(buffer);

        // Right alignment of the popup happens only for BIDI when the settings contain a dirWidget
        // entry, whatever its value.
        if (isBIDI && settings != null && settings.containsKey("dirWidget"))
        {
            _popupDiv.setAttribute("align","right");
        }

        // In a VCT context the popup markup is left out, while the field and launcher are still
        // written.
        if(!contextAttributes.isInVCTContext())
        {
            _popupDiv.render(buffer);
            _popupDiv.renderEndTag(buffer);
        }
        if (!isVisualTable)
            td.renderEndTag(buffer);
    }

    /**
     * Returns the widget's editable settings in display order; each dependent entry names its
     * parent so the editor can enable it, and the bundle supplies every label and choice text.
     */
    public Vector getCustomProperties(int iPageNumber, Properties properties, ResourceBundle bundle)
    {
        // Logging failures, such as a missing or wrongly typed hsrLogger entry, are swallowed so
        // they never stop the property list from being built.
        if (ContextAttributes.anyLogging)
        {
            try
            {
                ((Logger) contextAttributes.get("hsrLogger")).entering(CLASS_NAME, "getCustomProperties", new Object[]
                { new Integer(iPageNumber), properties, bundle, });
            }
            catch (Exception e)
            {
                /* ignore */
            }
        }
        Vector v = new Vector();
        // Stored values are TOKEN, DESCRIPTION and BOTH, shown with localized labels and
        // defaulting to BOTH to match the static defaults.
        v.add(new HCustomProperty("subfileCaptionType", 4, bundle.getString("CAPTION_TYPE"), true, new String[]
        { bundle.getString("CAPTION_SHOW_LEADING_TOKEN"), bundle.getString("CAPTION_SHOW_DESCRIPTION"), bundle.getString("CAPTION_SHOW_BOTH"), }, new String[]
        { "TOKEN", "DESCRIPTION", "BOTH", }, "BOTH", null, "com.ibm.hats.doc.hats1133"));
        HCustomProperty c = HCustomProperty.new_Boolean("subfileShowActions", bundle.getString("SUBFILE_SHOW_ACTIONS"), false, null, "com.ibm.hats.doc.hats2884");
        c.setParent("subfileCaptionType");
        // Show actions is enabled only when the caption type is TOKEN or BOTH, so choosing
        // DESCRIPTION disables it.
        c.setChildEnablementValues(new String[]
        { "TOKEN", "BOTH", });
        v.add(c);

        v.add(HCustomProperty.new_Separator());
        
        // Auto submit defaults to "true", agreeing with the fallback used in drawActionField.
        v.add(new HCustomProperty("subfileAutoSubmit", 14, bundle.getString("AUTO_SUBMIT_ON_SELECT"), true, null, null, "true", null,
                "com.ibm.hats.doc.hats2780"));
        // The submit button entries hang off auto submit and then off show submit button, so
        // caption and style classes apply only once the button is shown.
        c = HCustomProperty.new_Boolean("subfileShowSubmitButton", bundle.getString("SHOW_SUBMIT_BUTTON"), false, null, "com.ibm.hats.doc.hats1131");
        c.setParent("subfileAutoSubmit");
        v.add(c);
        // Both localized submit and go captions are offered, with the submit caption as default.
        c = HCustomProperty.new_String("subfileSubmitButtonCaption", bundle.getString("SUBMIT_BUTTON_CAPTION"), false, new String[]
        { bundle.getString("SUBMIT_BUTTON"), bundle.getString("GO_BUTTON") }, bundle.getString("SUBMIT_BUTTON"), null, "com.ibm.hats.doc.hats1132");
        c.setParent("subfileShowSubmitButton");
        v.add(c);

        c = HCustomProperty.new_Style(PROPERTY_BUTTON_STYLE_CLASS, bundle.getString("BUTTON_STYLE_CLASS2"), false, defaults.getProperty(PROPERTY_BUTTON_STYLE_CLASS), null,
            "com.ibm.hats.doc.hats1397");
        c.setParent("subfileShowSubmitButton");
        v.add(c);

        c = HCustomProperty.new_Style("buttonRowStyleClass", bundle.getString("BUTTON_ROW_STYLE_CLASS"), false, (String) defaults.getProperty("buttonRowStyleClass"), null,
            "com.ibm.hats.doc.hats1396");
        c.setParent("subfileShowSubmitButton");
        v.add(c);

        v.add(HCustomProperty.new_Separator());
        
        // Each launcher entry below is enabled only for some launcher types: image for IMAGE,
        // caption for BUTTON or LINK, link style for LINK, and button style for BUTTON.
        v.add(new HCustomProperty("launcherType", 4, bundle.getString("POPUP_LAUNCHER_TYPE"), false, new String[]
        { bundle.getString("CALENDAR_LAUNCHER_TYPE_IMAGE"), bundle.getString("CALENDAR_LAUNCHER_TYPE_BUTTON"), bundle.getString("CALENDAR_LAUNCHER_TYPE_LINK") }, new String[]
        { "IMAGE", "BUTTON", "LINK" }, (String) defaults.getProperty("launcherType"), null, "com.ibm.hats.doc.hats2795"));

        c = new HCustomProperty("launcherImage", 22, bundle.getString("CALENDAR_IMAGE_FILENAME"), true, null, null, (String) defaults
                .getProperty("launcherImage"), null, "com.ibm.hats.doc.hats2796");
        c.setParent("launcherType");
        c.setChildEnablementValues(new String[]
        { "IMAGE" });
        v.add(c);
        c = new HCustomProperty("launcherCaption", 0, bundle.getString("CAPTION3"), true, null, null, (String) defaults.getProperty("launcherCaption"), null,
            "com.ibm.hats.doc.hats1324");
        c.setParent("launcherType");
        c.setChildEnablementValues(new String[]
        { "BUTTON", "LINK" });
        v.add(c);
        c = new HCustomProperty("launcherLinkStyleClass", 16, bundle.getString("LINK_STYLE_CLASS"), true, null, null, (String) defaults
                .getProperty("launcherLinkStyleClass"), null, "com.ibm.hats.doc.hats1327");
        c.setParent("launcherType");
        c.setChildEnablementValues(new String[]
        { "LINK" });
        v.add(c);
        c = new HCustomProperty("launcherButtonStyleClass", 16, bundle.getString("BUTTON_STYLE_CLASS"), true, null, null, (String) defaults
                .getProperty("launcherButtonStyleClass"), null, "com.ibm.hats.doc.hats1208");
        c.setParent("launcherType");
        c.setChildEnablementValues(new String[]
        { "BUTTON" });
        v.add(c);
        // Close caption has no parent, so it stays editable for every launcher type.
        v.add(new HCustomProperty("closeCaption", 0, bundle.getString("CLOSE_CAPTION2"), true, null, null, (String) defaults.getProperty("closeCaption"),
                null, "com.ibm.hats.doc.hats2797"));
        
        v.add(HCustomProperty.new_Separator());
        // The label is given the name "multiRow" so that the rows-per-record entry can use it as
        // its parent.
        HCustomProperty multiRowHCP = HCustomProperty.new_Label(bundle.getString("SUBFILE_ROWS_PER_RECORD"));
        multiRowHCP.setName("multiRow");
        v.add(multiRowHCP);

        // Rows per record must be greater than zero and defaults to 1, matching the static
        // defaults.
        c = HCustomProperty.new_IntGreaterZero("subfileNumberOfRowsPerRecord", bundle.getString("SUBFILE_NUMBER_OF_ROWS_PER_RECORD"), false, 1, null, "com.ibm.hats.doc.hats2855");
        c.setParent(multiRowHCP.getName());
        v.add(c);
        
        v.add(HCustomProperty.new_Separator());

        c = HCustomProperty.new_Boolean("preserveColors", bundle.getString("ENABLE_FOREGROUND_COLORS"), true, null, "com.ibm.hats.doc.hats1361");
        v.add(c);
        // The static defaults hold no fieldStyleClass key, so the default passed here is null; the
        // same holds for the four extended-attribute styles below.
        c = HCustomProperty.new_StyleClass("fieldStyleClass", bundle.getString("FIELD_STYLE_CLASS"), false, defaults.getProperty("fieldStyleClass"), null,"com.ibm.hats.doc.hats2887");
        c.setParent("preserveColors");
        v.add(c);

        // Blink, reverse video, underline and column separator styles all take this entry as
        // parent, so they are enabled only when extended attributes are mapped.
        HCustomProperty mea = HCustomProperty.new_Boolean("mapExtendedAttributes", bundle.getString("ENABLE_EXTENDED_ATTRIBUTES"), false, null, "com.ibm.hats.doc.hats1370");
        v.add(mea);

        c = HCustomProperty.new_Style("blinkStyle", bundle.getString("BLINK_STYLE"), false, defaults.getProperty("blinkStyle"), null, "com.ibm.hats.doc.hats1371");
        c.setParent(mea.getName());
        v.add(c);
        
        c = HCustomProperty.new_Style("reverseVideoStyle", bundle.getString("REVERSE_VIDEO_STYLE"), false, defaults.getProperty("reverseVideoStyle"), null, "com.ibm.hats.doc.hats1372");
        c.setParent(mea.getName());
        v.add(c);
        
        c = HCustomProperty.new_Style("underlineStyle", bundle.getString("UNDERLINE_STYLE"), false, defaults.getProperty("underlineStyle"), null, "com.ibm.hats.doc.hats1373");
        c.setParent(mea.getName());
        v.add(c);
        
        c = HCustomProperty.new_Style("columnSeparatorStyle", bundle.getString("COLUMN_SEPARATOR_STYLE3"), false, defaults.getProperty("columnSeparatorStyle"), null, "com.ibm.hats.doc.hats1374");
        c.setParent(mea.getName());
        v.add(c);

        v.add(HCustomProperty.new_Separator());

        c = HCustomProperty.new_Boolean("stripUnderlinesOnInputs", bundle.getString("STRIP_UNDERLINES_ON_INPUT"), false, null, "com.ibm.hats.doc.hats2798");
        v.add(c);

        c = HCustomProperty.new_Boolean("trimSpacesOnInputs", bundle.getString("TRIM_SPACES_ON_INPUT4"), false, null, "com.ibm.hats.doc.hats2801");
        v.add(c);

        v.add(HCustomProperty.new_Separator());

        // Style class entries use the same property names as the static defaults, so each entry's
        // default is the value drawActionField falls back to.
        v.add(HCustomProperty.new_StyleClass(PROPERTY_INPUT_STYLE_CLASS, bundle.getString("INPUT_FIELD_STYLE_CLASS2"), false, defaults.getProperty(PROPERTY_INPUT_STYLE_CLASS), null,
            "com.ibm.hats.doc.hats1328"));
        v.add(HCustomProperty.new_StyleClass(PROPERTY_POPUP_STYLE_CLASS, bundle.getString("WINDOW_STYLE_CLASS"), false, defaults.getProperty(PROPERTY_POPUP_STYLE_CLASS), null, "com.ibm.hats.doc.hats1381"));
        v.add(HCustomProperty.new_StyleClass(PROPERTY_CLOSE_LINK_STYLE_CLASS, bundle.getString("CLOSE_LINK_STYLE_CLASS"), false, defaults.getProperty(PROPERTY_CLOSE_LINK_STYLE_CLASS), null, "com.ibm.hats.doc.hats1384"));
        v.add(HCustomProperty.new_StyleClass(PROPERTY_ITEM_LINK_STYLE_CLASS, bundle.getString("ITEM_LINK_STYLE_CLASS"), false, defaults.getProperty(PROPERTY_ITEM_LINK_STYLE_CLASS), null, "com.ibm.hats.doc.hats1385"));
        v.add(HCustomProperty.new_StyleClass(PROPERTY_TABLE_STYLE_CLASS, bundle.getString("TABLE_STYLE_CLASS4"), false, defaults.getProperty(PROPERTY_TABLE_STYLE_CLASS), null, "com.ibm.hats.doc.hats1207"));
        v.add(HCustomProperty.new_StyleClass(PROPERTY_TABLE_CELL_STYLE_CLASS, bundle.getString("TABLE_CELL_STYLE_CLASS"), false,defaults.getProperty(PROPERTY_TABLE_CELL_STYLE_CLASS), null, "com.ibm.hats.doc.hats1250"));
        v.add(HCustomProperty.new_StyleClass(PROPERTY_HEADER_ROW_STYLE_CLASS, bundle.getString("TABLE_HEADER_ROW_STYLE_CLASS"), false, defaults.getProperty(PROPERTY_HEADER_ROW_STYLE_CLASS), null, "com.ibm.hats.doc.hats1393"));
        v.add(HCustomProperty.new_StyleClass(PROPERTY_ODD_ROW_STYLE_CLASS, bundle.getString("TABLE_ODD_ROW_STYLE_CLASS"), false, defaults.getProperty(PROPERTY_ODD_ROW_STYLE_CLASS), null, "com.ibm.hats.doc.hats1394"));
        v.add(HCustomProperty.new_StyleClass(PROPERTY_EVEN_ROW_STYLE_CLASS, bundle.getString("TABLE_EVEN_ROW_STYLE_CLASS"), false, defaults.getProperty(PROPERTY_EVEN_ROW_STYLE_CLASS), null, "com.ibm.hats.doc.hats1395"));

        c = HCustomProperty.new_Style("style", bundle.getString("STYLE"), false, defaults.getProperty("style"), null, "com.ibm.hats.doc.hats1209");
        v.add(c);

        // Exit logging records the finished list and, like entry logging, ignores any failure.
        if (ContextAttributes.anyLogging)
        {
            try
            {
                ((Logger) contextAttributes.get("hsrLogger")).exiting(CLASS_NAME, "getCustomProperties", v);
            }
            catch (Exception e)
            {
                /* ignore */
            }
        }

        return v;
    }
}
