/*
 * Renders table component elements as HTML table markup, and describes the widget's configurable
 * properties for a settings editor. drawHTML first builds the element factory and the
 * bidirectional flag. It then passes each table element to drawTable, which writes everything into
 * one shared StringBuffer in this order: the table tag, the separate header table's rows, the body
 * rows cell by cell, an optional spreadsheet-download row, and the closing tag. Protected or
 * read-only text is escaped and, on bidirectional codepages, shaped, swapped, reversed and wrapped
 * for direction; editable cells go through rendering rules or become text inputs. The static
 * defaults use the same keys as the descriptors built by getCustomProperties.
 */
package com.ibm.hats.transform.widgets;

import com.ibm.hats.common.HCustomProperty;
import com.ibm.hats.common.NumberedSet;
import com.ibm.hats.transform.AbstractRenderingRulesEngine;
import com.ibm.hats.transform.IPathInfo;
import com.ibm.hats.transform.context.ContextAttributes;
import com.ibm.hats.transform.elements.ComponentElement;
import com.ibm.hats.transform.elements.FieldComponentElement;
import com.ibm.hats.transform.elements.TableCellComponentElement;
import com.ibm.hats.transform.elements.TableComponentElement;
import com.ibm.hats.transform.html.BIDI.HTMLElementBIDIFactory;
import com.ibm.hats.transform.html.ButtonElement;
import com.ibm.hats.transform.html.HTMLElement;
import com.ibm.hats.transform.html.HTMLElementFactory;
import com.ibm.hats.transform.html.ImageElement;
import com.ibm.hats.transform.html.LinkElement;
import com.ibm.hats.transform.regions.ScreenRegion;
import com.ibm.hats.transform.renderers.HTMLRenderer;
import com.ibm.hsr.screen.CommonScreenFunctions;

import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;
import java.util.logging.Logger;

/**
 * The table widget renders table component elements as an HTML table.
 */
public class TableWidget extends AbstractTableWidget
        implements HTMLRenderer {
    /**
     * Class name to be used in logging
     */
    public static final String CLASS_NAME = "com.ibm.hats.transform.widgets.TableWidget";

    /**
     * Created anew on every drawHTML call and then used by drawTable to build text inputs, so
     * drawTable relies on drawHTML having run first in the same rendering pass.
     */
    protected HTMLElementFactory htmlElementFactory;

    /**
     * Only the values 420, 424 and 803 switch on bidirectional handling: 420 selects the Arabic
     * data exchange path, and 424 or 803 select symmetric swapping. Any other value, including
     * this starting one, skips every direction step, and text is only escaped.
     */
    protected int codepage = 37;
    /**
     * Recomputed from codepage at the start of drawHTML and again before the spreadsheet row is
     * built, so a value assigned directly to this field is overwritten.
     */
    protected boolean isBIDI = false;
    /**
     * Written as the dir attribute of the table start tag, and only when isBIDI is true.
     */
    protected String dir = null;
    /**
     * Compared with "ltr" and "rtl" on the bidirectional text paths without a null check. It must
     * therefore hold a value whenever codepage is 420, 424 or 803 and a protected or read-only
     * text is rendered.
     */
    protected String dirText = null;
    protected boolean reversed = false;
    /**
     * Passed to the Arabic shaping call as its negation, and only when dirText is "rtl"; with any
     * other dirText that argument is false regardless of this flag.
     */
    protected boolean isSymmetricSwapping;
    /**
     * Passed to the Arabic shaping call as the numeric-swapping argument only when dirText is
     * "rtl"; otherwise that argument is false.
     */
    protected boolean isNumericSwapping;
    /**
     * Forwarded unchanged to every Arabic shaping call on codepage 420.
     */
    protected String arabicOrientation = null;
    /**
     * Supplies the dir attribute of each bdo wrapper, and on the Linux path chooses the override
     * character: "rtl" gives U+202E (right-to-left override), any other value U+202D
     * (left-to-right override). Field text on codepages 424 and 803 also uses it to decide
     * symmetric swapping.
     */
    protected String ScreenOrient = null;
    /**
     * When true, direction is forced by prefixing an override character to the text instead of
     * wrapping it in a bdo element, and no bdo end tag is written.
     */
    protected boolean isLinuxRuntime = false;

    /**
     * Used as the caption when no linkCaption setting exists, and as the alt text of the image
     * control.
     */
    public static final String DEFAULT_LINK_CAPTION = "Download"; // NO I18N

    /**
     * Shared by all instances and returned as-is by getDefaultValues; drawTable reads the same
     * keys from settings, mostly with identical fallback values.
     */
    public static Properties defaults = new Properties();
    static {
        // Empty range strings mean no header rows or header columns until a range is supplied.
        defaults.setProperty("headerRows", ""); // NO I18N
        defaults.setProperty("headerColumns", ""); // NO I18N
        defaults.setProperty("readOnly", "false"); // NO I18N
        defaults.setProperty("trimHeaders", "true"); // NO I18N
        defaults.setProperty("border", "0");
        defaults.put("stripUnderlinesOnInputs", "false");
        defaults.put("trimSpacesOnInputs", "false");
        defaults.put("preserveColors", "false");
        defaults.put("mapExtendedAttributes", "false");
        // The four extended-attribute style defaults are copied from FieldWidget's defaults so
        // both widgets start from the same values; an empty string is used when FieldWidget has no
        // entry.
        defaults.put("blinkStyle", FieldWidget.defaults.getProperty("blinkStyle", ""));
        defaults.put("reverseVideoStyle", FieldWidget.defaults.getProperty("reverseVideoStyle", ""));
        defaults.put("underlineStyle", FieldWidget.defaults.getProperty("underlineStyle", ""));
        defaults.put("columnSeparatorStyle", FieldWidget.defaults.getProperty("columnSeparatorStyle", ""));

        // Style-class keys are produced by HTMLWidgetUtilities, the same helper drawTable uses to
        // read them, so defaults and lookups stay aligned.
        defaults.put(HTMLWidgetUtilities.getStyleClassPropertyName("table"), HTMLWidgetUtilities.getDefaultElementStyle("table"));
        defaults.put(HTMLWidgetUtilities.getStyleClassPropertyName("tableCell"), HTMLWidgetUtilities.getDefaultElementStyle("tableCell"));
        defaults.put(HTMLWidgetUtilities.getStyleClassPropertyName("tableOddRow"), HTMLWidgetUtilities.getDefaultElementStyle("tableOddRow"));
        defaults.put(HTMLWidgetUtilities.getStyleClassPropertyName("tableEvenRow"), HTMLWidgetUtilities.getDefaultElementStyle("tableEvenRow"));
        defaults.put(HTMLWidgetUtilities.getStyleClassPropertyName("tableHeaderRow"), HTMLWidgetUtilities.getDefaultElementStyle("tableHeaderRow"));
        defaults.put("style", ""); // NO I18N
        
        
        // Spreadsheet-download defaults; drawTable falls back to these same literal values when a
        // setting is absent.
        defaults.put("provideSpreadsheetFile", "false"); //NO I18N
        defaults.put("filenamePrefix", "spreadsheet"); //NO I18N
        defaults.put("fileExtname", "csv"); //NO I18N
        defaults.put("linkType", "link"); //NO I18N
        defaults.put("linkCaption", DEFAULT_LINK_CAPTION); //NO I18N
        defaults.put("buttonStyle", "HATSBUTTON"); //NO I18N
        defaults.put("linkStyle", "HATSLINK"); //NO I18N


    }

    /**
     * Creates an instance of the table widget
     * 
     * @param components
     *            ComponentElement to create widget from
     * @param settings
     *            Properties for this widget
     */
    public TableWidget(ComponentElement[] components, Properties settings) {
        // The superclass keeps the components and settings that drawHTML and drawTable later read
        // as componentElements and settings.
        super(components, settings);
    }

    /**
     * Entry point used to create the table layout defined in the
     * ComponentElement model object<br>
     * Method is responsible for building the HTML code for this widget
     * 
     * @return StringBuffer - HTML code for this widget
     */
    public StringBuffer drawHTML() {
        // Logging is guarded by a static flag, and any exception from looking up or casting the
        // logger is swallowed, so logging problems never interrupt rendering.
        if(ContextAttributes.anyLogging) {
            try {
                ((Logger)contextAttributes.get("hsrLogger")).entering(CLASS_NAME, "drawHTML");
            }
            catch(Exception e) {} // NO I18N
        }

        // A null or empty element array returns an empty buffer before the factory is created or
        // isBIDI is recomputed.
        if(componentElements == null || componentElements.length == 0) {
            if(ContextAttributes.anyLogging) {
                try {
                    ((Logger)contextAttributes.get("hsrLogger")).exiting(CLASS_NAME, "drawHTML", new StringBuffer());
                }
                catch(Exception e) {} // NO I18N
            }

            return new StringBuffer();
        }

        // The factory takes the current context and settings, and the CSS overrides from settings
        // are applied before drawTable asks it for any input.
        htmlElementFactory = HTMLElementFactory.newInstance(contextAttributes, settings);
        htmlElementFactory.setCSSMapping(
            HTMLWidgetUtilities.processCSSOverrides(settings));
        // For example, codepage 424 makes isBIDI true; codepage 37 makes it false, and drawTable
        // skips every direction step.
        isBIDI = codepage == 420 || codepage == 424 || codepage == 803;
        // All tables are written into this one buffer in array order, so several table elements
        // produce consecutive tables.
        StringBuffer ret = new StringBuffer(256);
        if (componentElements != null) {
            for (int i = 0; i < componentElements.length; i++) {
                // Only plain and bidirectional table component elements are drawn; any other
                // element type in the array is skipped with no output.
                if (componentElements[i].type() ==
                        ComponentElement.type("com.ibm.hats.transform.elements.TableComponentElement") || //NO I18N
                        componentElements[i].type() ==
                        ComponentElement.type("com.ibm.hats.transform.elements.BIDI.TableComponentElementBIDI")) //NO I18N
                    drawTable((TableComponentElement)componentElements[i], ret);
            }
        }

        if(ContextAttributes.anyLogging) {
            try {
                ((Logger)contextAttributes.get("hsrLogger")).exiting(CLASS_NAME, "drawHTML", ret);
            }
            catch(Exception e) {} // NO I18N
        }

        return ret;
    }

    /**
     * Appends one complete table for tce to buffer. The sequence must be kept: start tag,
     * header-table rows, body rows, optional download row, then end tag, so that every row nests
     * inside the table.
     */
    private void drawTable(TableComponentElement tce, StringBuffer buffer) {
        // put some properties into local variables to make code more readable

        if(ContextAttributes.anyLogging) {
            try {
                ((Logger)contextAttributes.get("hsrLogger")).entering(
                    CLASS_NAME, "drawTable", new Object[] {
                        tce, buffer
                    });
            }
            catch(Exception e) {} // NO I18N
        }

        // A style class missing from settings comes back null and is handed to setClassName as is.
        String tableStyleClass = settings.getProperty(HTMLWidgetUtilities.getStyleClassPropertyName("table"));
        String oddRowStyleClass = settings.getProperty(HTMLWidgetUtilities.getStyleClassPropertyName("tableOddRow"));
        String evenRowStyleClass = settings.getProperty(HTMLWidgetUtilities.getStyleClassPropertyName("tableEvenRow"));
        String cellStyleClass = settings.getProperty(HTMLWidgetUtilities.getStyleClassPropertyName("tableCell"));
        String headerRowStyleClass = settings.getProperty(HTMLWidgetUtilities.getStyleClassPropertyName("tableHeaderRow"));

        // A single inline style that is applied to the table, every row, every cell and every
        // generated input.
        String style = settings.getProperty("style", defaults.getProperty("style"));
        
        // The border attribute is written only for positive values; 0 (the default) or a negative
        // number leaves it off.
        int border = CommonScreenFunctions.getSettingProperty_int(settings, "border", 0);
        // When true, even unprotected cells and fields render as plain text instead of inputs or
        // rule output.
        boolean readOnly = CommonScreenFunctions.getSettingProperty_boolean(settings, "readOnly", false);
        boolean trimHeaders = CommonScreenFunctions.getSettingProperty_boolean(settings, "trimHeaders", true);
        boolean provideSpreadsheet = CommonScreenFunctions.getSettingProperty_boolean(settings, "provideSpreadsheetFile", false);
        

        HTMLElement tableElement = new HTMLElement("table");
        tableElement.setClassName(tableStyleClass);
        if(border > 0) {
            tableElement.setAttribute("border", border + "");
        }
        if (isBIDI) {
            tableElement.setAttribute("dir", dir);
        }
        tableElement.setStyle(style);
        // Only the start tag is written here; the matching end tag comes after all rows so they
        // nest inside it.
        tableElement.render(buffer);

        // properly handle 1-based index for header column/row ranges given as
        // user input
        NumberedSet headerRows = new NumberedSet(settings.getProperty("headerRows"), 1, tce.getRowCount());
        NumberedSet headerColumns = new NumberedSet(settings.getProperty("headerColumns"), 1, tce.getColumnCount());

        // render the separate header table first, if there is one
        if (tce.getHeader() != null) {
            // Rows of the separate header table come before the body rows and all use the header
            // row class; they are not counted by headerRows or by the odd/even striping.
            TableComponentElement headertable = tce.getHeader();
            TableCellComponentElement[][] tccesquare = headertable.getCells();

            for (int row = 1; row <= tccesquare.length; row++) {
                HTMLElement rowElement = new HTMLElement("tr");
                // Always true in this loop, so header-table text is trimmed whenever trimHeaders
                // is on.
                boolean isHeaderRow = true;
                // set class
                rowElement.setClassName(headerRowStyleClass);
                rowElement.setStyle(style);
                rowElement.render(buffer);
                // Each header row is walked by its own length, so rows of different lengths are
                // allowed.
                TableCellComponentElement tccearray[] = tccesquare[row - 1];

                for (int col = 1; col <= tccearray.length; col++) {
                    TableCellComponentElement tcce = tccearray[col - 1];

                    HTMLElement cellElement = new HTMLElement("td");
                    // A header cell may span columns; a span of 1 or less adds no attribute, while
                    // a span of 3 writes colspan="3".
                    int colspan = tcce.getColSpan();
                    if (colspan > 1)
                        cellElement.setAttribute("colspan", "" + colspan);
                        
                    // The header-table column position is checked against the body's headerColumns
                    // set, counting cells rather than spanned columns.
                    if (headerColumns.isInSet(col))
                        cellElement.setClassName(headerRowStyleClass);
                    else
                        cellElement.setClassName(cellStyleClass);
                        
                    cellElement.setStyle(style);
                    
                    cellElement.render(buffer);

                    String text = tcce.getText();

                    // header cells only render their text; input cells stay empty
                    if(tcce.isProtected() || readOnly) {
                        // Hidden text is blanked so it is never written; the empty check below
                        // then writes a non-breaking space instead.
                        if(tcce.isHidden()) {
                            text = "";
                        }

                        // Created for each text cell, but its start tag is written only on the
                        // bidirectional, non-Linux path when reordering is allowed.
                        HTMLElement bdoElement = new HTMLElement("bdo");

                        if (isBIDI) {
                            // For example, with dirText "rtl", isSymmetricSwapping false and
                            // isNumericSwapping true, both the fourth and fifth arguments are
                            // true; the sixth reports whether the widget has its own dirText
                            // setting.
                            if (codepage == 420) // ArabicDataExchange
                                text =
                                        HTMLElementBIDIFactory.ArabicDataExchange
                                        (text,
                                                dirText.equals("ltr"),
                                                arabicOrientation,
                                                (dirText.equals("rtl") && !isSymmetricSwapping),
                                                (dirText.equals("rtl") && isNumericSwapping),
                                                (settings.containsKey("dirText")),
                                                contextAttributes);
                            else if (codepage == 424 || codepage == 803)
                            // Symmetric Swapping
                                if (dirText.equals("rtl")) {
                                    // doSymSwap changes a StringBuffer in place, so the text is
                                    // copied in and read back out.
                                    StringBuffer temp = new StringBuffer(text);
                                    HTMLWidgetUtilities.doSymSwap(temp);
                                    text = temp.toString();
                                }

                            // Reversal needs all three conditions: an explicit dirText setting, a
                            // dirText field equal to "rtl" ignoring case, and no disableReordering
                            // entry in the context.
                            if (settings.containsKey("dirText") &&
                                    dirText.equalsIgnoreCase("rtl") &&// reverse the string if needed
                                    !contextAttributes.containsKey("disableReordering"))
                                text =
                                        HTMLWidgetUtilities.reverseWidget(text, false).
                                        toString();

                            // Runs on every bidirectional text after any shaping, swapping and
                            // reversal.
                            text = HTMLWidgetUtilities.HandleRTLReplacement(text, true);
                            if (!contextAttributes.containsKey("disableReordering")) {
                                // Linux prefixes an override character to the text; other runtimes
                                // write a bdo start tag whose dir comes from ScreenOrient.
                                if (isLinuxRuntime) // Linux runtime
                                text = (ScreenOrient.equals("rtl") ? new String("\u202e" +
                                        text) : new String("\u202d" + text));
                            else {
                                bdoElement.setAttribute("dir", ScreenOrient);
                                bdoElement.render(buffer);
                            }
                        }
                        }

                        // An empty result, including hidden text, becomes a non-breaking space so
                        // the td still has content.
                        if(text.equals(""))
                            buffer.append("&nbsp;");
                        else if (isHeaderRow && trimHeaders) {// used to render header
                            // Header text is trimmed before escaping, and other text keeps its
                            // spaces; htmlEscape writes the escaped text directly into buffer.
                            HTMLWidgetUtilities.htmlEscape(text.trim(), buffer);
                        } else {
                            HTMLWidgetUtilities.htmlEscape(text, buffer);
                        }

                        // Closes the bdo wrapper on non-Linux bidirectional runtimes.
                        if (isBIDI) {
                            if (!isLinuxRuntime) // Linux runtime
                                bdoElement.renderEndTag(buffer);
                        }
                    }

                    // Written for every header cell, including editable cells that received no
                    // content.
                    cellElement.renderEndTag(buffer);

                }

                // Each header row is closed before the next begins, and before the body rows
                // start.
                rowElement.renderEndTag(buffer);
            }

        }

        // this implementation assumes tables are always "square" - no col-span
        // or row-span
        // if it is not square, table rendering will probably be skewed
        for(int row = 1; row <= tce.getRowCount(); row++) {
            // Body rows are numbered from 1 to match getCell and the header ranges.
            HTMLElement rowElement = new HTMLElement("tr");
            // A row listed in headerRows takes the header class in place of striping.
            boolean isHeaderRow = headerRows.isInSet(row);
            if(isHeaderRow) {
                rowElement.setClassName(headerRowStyleClass);
            }
            else {
                // Striping follows the body row number: row 1 gets the odd class, row 2 the even
                // class, and so on; header rows still count toward the parity.
                rowElement.setClassName((row % 2 == 1 ? oddRowStyleClass : evenRowStyleClass));
            }
            
            rowElement.setStyle(style);
                
            rowElement.render(buffer);

            for(int col = 1; col <= tce.getColumnCount(); col++) {
                // Cells are addressed with 1-based row and column indices.
                TableCellComponentElement tcce = tce.getCell(row, col);
                HTMLElement cellElement = new HTMLElement("td");

                // A cell in a header column gets the header row class even when its row is not a
                // header row.
                if (headerColumns.isInSet(col))
                    cellElement.setClassName(headerRowStyleClass);
                else
                    cellElement.setClassName(cellStyleClass);

                cellElement.setStyle(style);
                cellElement.render(buffer);

                // cells that carry their own fields are rendered field by field
                FieldComponentElement[] fields = tcce.getFields();
                // With no fields, the cell's whole text is handled as one piece; otherwise each
                // field in the cell is rendered in turn inside the same td.
                if(fields == null) {
                    String text = tcce.getText();
                    if(tcce.isProtected() || readOnly) {
                        if(tcce.isHidden()) {
                             text = "";
                        }

                        // Its start tag is written only on the bidirectional, non-Linux path when
                        // reordering is allowed.
                        HTMLElement bdoElement = new HTMLElement("bdo");                                                
                        
                        if (isBIDI) {
                            if (codepage == 420) {
                                // Same shaping call as in the header table, except the sixth
                                // argument is always false here.
                                text = HTMLElementBIDIFactory.ArabicDataExchange
                                (
                                    text,
                                    dirText.equals("ltr"),
                                    arabicOrientation, 
                                    (dirText.equals("rtl") && !isSymmetricSwapping),
                                    (dirText.equals("rtl") && isNumericSwapping),
                                    false,
                                    contextAttributes
                                );
                            }
                            else if(codepage == 424 || codepage == 803)
                                // Symmetric Swapping
                            {
                                // Swapping on codepages 424 and 803 depends on the dirText field
                                // being "rtl".
                                if (dirText.equals("rtl")) {
                                    StringBuffer temp = new StringBuffer(text);
                                    HTMLWidgetUtilities.doSymSwap(temp);
                                    text = temp.toString();
                                }
                            }

                            // reverse the string if needed
                            if (settings.containsKey("dirText") && 
                                !contextAttributes.containsKey("disableReordering"))
                                text =
                                        HTMLWidgetUtilities.reverseWidget(text, false).
                                        toString();

                            // Before this step the text was reversed whenever a dirText setting
                            // exists and reordering is allowed, whatever that setting's value.
                            text = HTMLWidgetUtilities.HandleRTLReplacement(text, true);
                            
                            if (!contextAttributes.containsKey("disableReordering")) {
                                if (isLinuxRuntime) // Linux runtime
                                text = (ScreenOrient.equals("rtl") ? new String("\u202e" + text) :
                                        new String("\u202d" + text));
                            else {
                                bdoElement.setAttribute("dir", ScreenOrient);
                                bdoElement.render(buffer);
                            }
                        }
                        }
                                                    
                        // Blank and hidden text gives a non-breaking space; header rows trim when
                        // trimHeaders is on.
                        if(text.equals(""))
                            buffer.append("&nbsp;");
                        else if (isHeaderRow && trimHeaders) {// used to render header
                            HTMLWidgetUtilities.htmlEscape(text.trim(), buffer);
                        } else {
                            HTMLWidgetUtilities.htmlEscape(text, buffer);
                        }
                            
                        if (isBIDI) {
                            if (!isLinuxRuntime) // Linux runtime
                                bdoElement.renderEndTag(buffer);
                        }
                    }
                    else {
                        // build a field element so that matching rendering rules can be applied
                        FieldComponentElement fce = new FieldComponentElement();
                        // An editable cell is wrapped in a FieldComponentElement carrying its
                        // text, start position, length, protection and hidden flags, so the rules
                        // engine and the factory can treat it like a host field.
                        fce.setText(text);
                        fce.setStartPos(tcce.getStartPos());
                        fce.setLength(tcce.getLength());
                        fce.setProtected(tcce.isProtected());
                        fce.setHidden(tcce.isHidden());
                        // A matching rendering rule returns replacement markup that is written in
                        // place of the default input; null means no rule matched.
                        String ruleReplacement = 
                          AbstractRenderingRulesEngine.processMatchingElement(fce, contextAttributes);
                        if(ruleReplacement != null) {
                          buffer.append(ruleReplacement);
                        } else {                        
                          HTMLElement inputElement = null;
                          // Without a rule, the factory builds a text input from the field, and
                          // the widget's inline style is appended to the input's own style.
                          inputElement = htmlElementFactory.createTextInput(fce);
                          inputElement.appendStyle(style);
                          inputElement.render(buffer);
                        }
                    }
                }
                else {
                    // Every field is written into the same td in array order, so one cell can hold
                    // several text runs and inputs side by side.
                    for(int i = 0; i < fields.length; i++) {
                        String text = fields[i].getText();
                        // Protected fields, or all fields when readOnly is on, are written as
                        // text; the rest go through the rules engine.
                        if(fields[i].isProtected() || readOnly) {
                            if(fields[i].isHidden()) {
                                text = "";
                            }

                            // Stays null unless a bdo start tag is actually written, which lets
                            // the end tag below be emitted only in that case.
                            HTMLElement bdoElement = null; 
                            
                            if (isBIDI) {                               
                                if (codepage == 420) {
                                    text =
                                            HTMLElementBIDIFactory.ArabicDataExchange
                                            (text,
                                                dirText.equals("ltr"),
                                                arabicOrientation,
                                                (dirText.equals("rtl") && !isSymmetricSwapping),
                                                (dirText.equals("rtl") && isNumericSwapping),
                                                (settings.containsKey("dirText")),
                                                contextAttributes);
                                }
                                else if(codepage == 424 || codepage == 803)
                                    // Symmetric Swapping
                                    if (ScreenOrient.equals("rtl")) {
                                        // For field text on codepages 424 and 803, swapping is
                                        // decided by ScreenOrient being "rtl", not by dirText.
                                        StringBuffer temp = new StringBuffer (text);
                                        HTMLWidgetUtilities.doSymSwap(temp);
                                        text = temp.toString();
                                    }
                             // Any dirText setting triggers reversal here, whatever its value, and
                             // the disableReordering flag is not consulted for this step.
                             if (settings.containsKey("dirText")) // reverse the string when a text direction is set
                                    text = HTMLWidgetUtilities.reverseWidget(text,false).toString();

                                 text = HTMLWidgetUtilities.HandleRTLReplacement(text, true);
                                // Reordering markers are added only when the context does not
                                // contain disableReordering.
                                if (!contextAttributes.containsKey("disableReordering")) {
                                if (isLinuxRuntime)                                 // Linux runtime
                                        text = (ScreenOrient.equals("rtl") ? new String("\u202e" + text) :
                                                new String("\u202d" + text));
                                    else {
                                        bdoElement = new HTMLElement("bdo");
                                        bdoElement.setAttribute("dir", ScreenOrient);
                                        bdoElement.render(buffer);
                                    }
                                }
                            }       

                            if(text.equals(""))
                                buffer.append("&nbsp;");
                            else if (isHeaderRow && trimHeaders) {// used to render header
                                HTMLWidgetUtilities.htmlEscape(text.trim(), buffer);
                            } else {
                                HTMLWidgetUtilities.htmlEscape(text, buffer);
                            }
                            if (isBIDI) {
                                // Requiring a non-null element means an end tag is written only
                                // after its start tag.
                                if (!isLinuxRuntime && bdoElement != null) // Linux runtime
                                    bdoElement.renderEndTag(buffer);
                            }
                        }
                        else {
                          // Editable fields are handed to the rules engine as they are; null from
                          // the engine means a plain text input is generated.
                          String ruleReplacement =
                            AbstractRenderingRulesEngine.processMatchingElement(fields[i],
                                contextAttributes);
                          if(ruleReplacement != null) {
                            buffer.append(ruleReplacement);
                          } else {
                            HTMLElement inputElement = null;
                            inputElement = htmlElementFactory.createTextInput(fields[i]);
                            inputElement.appendStyle(style);
                            inputElement.render(buffer);
                          }
                        }
                    }
                }
                // Closes the cell once its text, inputs or rule output are written.
                cellElement.renderEndTag(buffer);
            }
            rowElement.renderEndTag(buffer);
        }
               
        // The download row goes inside the same table, after every body row and before the table
        // end tag.
        if (provideSpreadsheet) {
            boolean ltrScreen = true;
            boolean ltrWidgetOrientation = true;
            boolean dirTextEnabled = false;
            // Recomputed here from codepage rather than reusing the value set in drawHTML.
            isBIDI = (codepage == 420 || codepage == 424 || codepage == 803);
            if (isBIDI) {
                if(contextAttributes != null) {
                    // The runtime text orientation of the context decides whether the screen
                    // counts as left-to-right.
                    ltrScreen = contextAttributes.getRuntimeTextOrientation().equals("ltr");
                }                      
                if(settings != null) {
                    boolean dirWidgetEnabled = settings.containsKey("dirWidget");
                    // Orientation becomes right-to-left when the presence of dirWidget matches the
                    // screen direction. An ltr screen without dirWidget gives true XOR false =
                    // true, so it stays ltr; an rtl screen without dirWidget gives false XOR false
                    // = false, so it becomes rtl.
                    if (!(ltrScreen ^ dirWidgetEnabled)) 
                        ltrWidgetOrientation = false;                    
                }
                if(settings != null) {
                    dirTextEnabled = settings.containsKey("dirText");
                }
            }
            
            HTMLElement trElem = new HTMLElement("tr");
            trElem.setStyle(style);
            trElem.render(buffer);            
            HTMLElement tdElem = new HTMLElement("td");                               
            // One cell spans every body column; it is aligned right for ltr orientation and left
            // for rtl.
            tdElem.setAttribute("colspan", "" + tce.getColumnCount());
            if (!ltrWidgetOrientation) {
                tdElem.setAttribute("align", "left");
            }else{
                tdElem.setAttribute("align", "right");
            }
            tdElem.setStyle(style);
            tdElem.render(buffer);            
            // Each fallback equals the matching entry in the static defaults.
            String filenamePrefix = CommonScreenFunctions.getSettingProperty_String(settings, "filenamePrefix", "spreadsheet");
            String extensionType = CommonScreenFunctions.getSettingProperty_String(settings, "fileExtname", "csv");
            String linkType = CommonScreenFunctions.getSettingProperty_String(settings, "linkType", "link");
            String linkCaption = CommonScreenFunctions.getSettingProperty_String(settings, "linkCaption", DEFAULT_LINK_CAPTION);
            String linkStyleClass = CommonScreenFunctions.getSettingProperty_String(settings, "linkStyle", "HATSLINK");
            String buttonStyleClass = CommonScreenFunctions.getSettingProperty_String(settings, "buttonStyle", "HATSBUTTON");
            
            // Recognition options come from the table element's own component settings, not from
            // the widget settings.
            Properties componentSettings = tce.getComponentSettings();
            // When provideSpreadsheet is on, the context must hold a ScreenRegion under this key;
            // its bounds are sent as the spreadsheet's source area.
            ScreenRegion recognizeRegion = (ScreenRegion) contextAttributes.get("spreadsheetRecognizeRegion");          
            int startCol = recognizeRegion.startCol;
            int startRow = recognizeRegion.startRow;
            int endCol = recognizeRegion.endCol;
            int endRow = recognizeRegion.endRow;
            // Tells the generator which recognized table on the screen to export, defaulting to
            // the first.
            int tableIndex = CommonScreenFunctions.getSettingProperty_int(componentSettings, "recognizedIndex", 1);
            // If there is a separate header, move the start row up by one to include it
            if (tce.getHeader() != null) {
                // A separate header pulls the start row up by one: a region starting at row 5
                // sends startRow 4, while a region starting at row 1 stays at 1.
                if (startRow > 1)
                    startRow = startRow - 1;
            }
            String columnBreak = CommonScreenFunctions.getSettingProperty_String(componentSettings, "columnBreaks", "");
            boolean includeEmptyRows = CommonScreenFunctions.getSettingProperty_boolean(componentSettings, "includeEmptyRows", false);
            String excludedRows = CommonScreenFunctions.getSettingProperty_String(componentSettings, "excludeRows", "");
            String excludedCols = CommonScreenFunctions.getSettingProperty_String(componentSettings, "excludeCols", "");
            int minRows = CommonScreenFunctions.getSettingProperty_int(componentSettings, "minRows", 1);
            int minCols = CommonScreenFunctions.getSettingProperty_int(componentSettings, "minColumns", 1);
            boolean previousLineHeader = CommonScreenFunctions.getSettingProperty_boolean(componentSettings, "includePreviousLineAsHeader", false);
            // Defaults to "field"; the three known table component class names map to field,
            // visual and column, and any other name keeps "field".
            String component = "field";
            String componentName = (String)contextAttributes.get("componentClassName");
            if (componentName != null && !componentName.equals(""))
            {
                if (componentName.equals("com.ibm.hats.transform.components.FieldTableComponent"))
                    component = "field";
                else if (componentName.equals("com.ibm.hats.transform.components.VisualTableComponent"))
                    component = "visual";
                else if (componentName.equals("com.ibm.hats.transform.components.TableComponent"))
                    component = "column";
            }
            IPathInfo pathInfo = contextAttributes.getPathInfo();
            String projName = pathInfo.getResourceFolderLink();
            // Sent as the text "true" or "false" so the generator knows which rendering mode
            // produced the page.
            String isInDefaultRendering = String.valueOf(contextAttributes.isInDefaultRendering());
            String queryStr = "";
            // The script is built only when scripting is allowed; otherwise queryStr stays empty
            // and none of the three controls gets a working click action.
            if( !contextAttributes.containsKey("scriptingDisabled") ){
            	StringBuffer query = new StringBuffer();
                // Builds a script statement location.href='...' that targets SpreadsheetGenerator
                // under the resource folder, with the extension, prefix, component kind, region,
                // recognition options and orientation flags as query parameters, passed through
                // encodeClientLink.
                query.append("location.href='");
                query.append(pathInfo.encodeClientLink(new StringBuffer().append(projName).append("/")
                						.append("SpreadsheetGenerator").append("?")
                						.append("extension").append("=").append(extensionType)
                						.append("&").append("fileNamePrefix").append("=").append(filenamePrefix)
                						.append("&").append("component").append("=").append(component)
                						.append("&").append("startCol").append("=").append(startCol)
                						.append("&").append("startRow").append("=").append(startRow)
                						.append("&").append("endCol").append("=").append(endCol)
                						.append("&").append("endRow").append("=").append(endRow)
                						.append("&").append("columnBreak").append("=").append(columnBreak)
                						.append("&").append("ltrWidgetOrientation").append("=").append(ltrWidgetOrientation)
                						.append("&").append("dirText").append("=").append(dirTextEnabled)
                						.append("&").append("rtlScreen").append("=").append(!ltrScreen)
                						.append("&").append("includeEmptyRows").append("=").append(includeEmptyRows)
                						.append("&").append("excludeRows").append("=").append(excludedRows)
                						.append("&").append("excludeCols").append("=").append(excludedCols)
                						.append("&").append("minRows").append("=").append(minRows)
                						.append("&").append("minCols").append("=").append(minCols)
                						.append("&").append("tableIndex").append("=").append(tableIndex)
                						.append("&").append("includePreviousLineAsHeader").append("=").append(previousLineHeader)
                						.append("&").append("portletID").append("='+portletID+'")
                						.append("&").append("isInDefaultRendering").append("=").append(isInDefaultRendering).toString()));
                // Closes the string literal opened after location.href=. In the portletID
                // parameter, '+portletID+' ends the literal, adds the page's portletID script
                // variable when clicked, and reopens it.
                query.append("'");
                queryStr = query.toString();
            }            
            // "image" gives a clickable spreadsheet.gif from the common images folder, "button"
            // gives a button, and any other value, including the default "link", gives a
            // hyperlink.
            if (linkType.equals("image")) { //NO I18N
                String imagePath = new StringBuffer(pathInfo.getResourceFolderLink()).append('/').append("common").append('/').
                                   append("images").append('/').append("spreadsheet.gif").toString();
                ImageElement image = new ImageElement();
                if(!queryStr.equals(""))
                	image.setOnClick(queryStr);
                image.setSrc(imagePath);
                // The image control uses the button style class, not the link style class.
                image.setClassName(buttonStyleClass);
                image.setOnMouseover("this.style.cursor='hand';");
                image.setAlt(linkCaption);
                image.render(buffer);
            }
            else if (linkType.equals("button")){ //NO I18N
                ButtonElement button = new ButtonElement();
                if(!queryStr.equals(""))
                	button.setOnClick(queryStr);
                button.setClassName(buttonStyleClass);
                button.setValue(linkCaption);
                button.render(buffer);
            }
            else{ //NO I18N
                LinkElement link = new LinkElement();
                // The href is the script prefixed with "javascript:"; when scripting is disabled
                // it is just "javascript:".
                link.setHref(new StringBuffer().append("javascript:").append(queryStr).toString());
                link.setClassName(linkStyleClass);
                link.setContent(linkCaption);
                link.render(buffer);
                // The link's end tag is written separately after its content.
                link.renderEndTag(buffer);
            }
            // Closes the download cell and then its row, in nesting order.
            tdElem.renderEndTag(buffer);
            trElem.renderEndTag(buffer);            
        }  
        // Written last, so every header, body and download row stays inside the table.
        tableElement.renderEndTag(buffer);
        
        if (ContextAttributes.anyLogging) {
            try {
                ((Logger) contextAttributes.get("hsrLogger")).exiting(CLASS_NAME,
                        "drawTable");
            }
            catch (Exception e) {
            } // NO I18N
        }
    }

    /**
     * The property editor shows one page, so every page number passed to the other methods refers
     * to it.
     */
    public int getPropertyPageCount() {
        return 1;
    }

    /**
     * Treats the widget as standing outside a screen combination, so the spreadsheet options are
     * included.
     */
    public Vector getCustomProperties(int iPageNumber, Properties properties, ResourceBundle bundle) {
        return getCustomProperties(iPageNumber, properties, bundle, false);
    }    
    
    /**
     * Builds the property descriptors in display order; iPageNumber and properties are only logged
     * here, and bundle supplies every label.
     */
    public Vector getCustomProperties(int iPageNumber, Properties properties, ResourceBundle bundle, boolean isInScreenCombination)
    {
        if(ContextAttributes.anyLogging) {
            try {
                ((Logger)contextAttributes.get("hsrLogger")).entering(CLASS_NAME, "getCustomProperties", new Object[] {
                    new Integer(iPageNumber), properties, bundle
                });
            }
            catch(Exception e) {} // NO I18N
        }

        Vector v = new Vector();
        // Each key must match the key drawTable reads and the key in the static defaults, or the
        // editor and renderer drift apart.
        v.add(HCustomProperty.new_String("headerRows", bundle.getString("HEADER_ROW_WITH_RANGE"), false, null, "", null, "com.ibm.hats.doc.hats1390"));
        v.add(HCustomProperty.new_Boolean("trimHeaders", bundle.getString("TRIM_HEADERS"), true, null, "com.ibm.hats.doc.hats1391"));
        v.add(HCustomProperty.new_String("headerColumns", bundle.getString("HEADER_COLUMN_WITH_RANGE"), false, null, "", null, "com.ibm.hats.doc.hats1392"));
        v.add(HCustomProperty.new_Boolean("readOnly", bundle.getString("TABLE_DISABLE_INPUT"), false, null, "com.ibm.hats.doc.hats1278"));
        v.add(HCustomProperty.new_Separator());
        v.add(HCustomProperty.new_Boolean("stripUnderlinesOnInputs", bundle.getString("STRIP_UNDERLINES_ON_INPUT"), false, null, "com.ibm.hats.doc.hats2798"));
        v.add(HCustomProperty.new_Boolean("trimSpacesOnInputs", bundle.getString("TRIM_SPACES_ON_INPUT"), false, null, "com.ibm.hats.doc.hats2801"));
        HCustomProperty c = new HCustomProperty("preserveColors", 14, bundle.getString("ENABLE_FOREGROUND_COLORS"), true, null, null, 
        										"true", null, "com.ibm.hats.doc.hats1361"); //NO I18N
        v.add(c);
        // Kept in a variable so the four style properties below can name it as their parent, tying
        // their enablement to extended-attribute mapping.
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
        c = HCustomProperty.new_Style("columnSeparatorStyle", bundle.getString("COLUMN_SEPARATOR_STYLE2"), false, defaults.getProperty("columnSeparatorStyle"), null, "com.ibm.hats.doc.hats1374");
        c.setParent(mea.getName());
        v.add(c);
        
        v.add(HCustomProperty.new_Separator());
        
        // Inside a screen combination the whole spreadsheet group and its trailing separator are
        // left out.
        if (!isInScreenCombination) {
	        v.add(HCustomProperty.new_Boolean("provideSpreadsheetFile", bundle.getString("PROVIDE_SPREADSHEET_FILE"), false, null,"com.ibm.hats.doc.hats4718")); //NO I18N
	        // Parented to provideSpreadsheetFile, like the extension and link-type choices, so
	        // they depend on that checkbox.
	        HCustomProperty hcp = new HCustomProperty("filenamePrefix", 0, bundle.getString("FILE_NAME_PREFIX"), true, null, null, "spreadsheet", null, "com.ibm.hats.doc.hats4719"); //NO I18N
	        hcp.setParent("provideSpreadsheetFile"); //NO I18N
	        v.add(hcp);
	        // The labels and stored values are parallel arrays: the CSV label stores "csv" and the
	        // XLS label stores "xls".
	        hcp = new HCustomProperty("fileExtname", 4, bundle.getString("FILE_EXTNAME"), true, new String[] { bundle.getString("CSV_EXT"), bundle.getString("XLS_EXT") }, new String[] { "csv", "xls" }, defaults.getProperty("fileExtname"), null, "com.ibm.hats.doc.hats4720"); //NO I18N
	        hcp.setParent("provideSpreadsheetFile"); //NO I18N
	        hcp.setDefaultValue("csv"); //NO I18N
	        v.add(hcp);
	        hcp = new HCustomProperty("linkType", 4, bundle.getString("LINK_TYPE"), true, new String[] { bundle.getString("HYPER_LINK"), bundle.getString("IMAGE_LINK"), bundle.getString("BUTTON_LINK") }, new String[] { "link", "image", "button" },defaults.getProperty("linkType"), null, "com.ibm.hats.doc.hats4721"); //NO I18N
	        hcp.setParent("provideSpreadsheetFile"); //NO I18N
	        hcp.setDefaultValue("link"); //NO I18N
	        v.add(hcp);//NO I18N
	        // Enabled only when linkType is "link" or "button"; the image control still uses the
	        // caption as alt text.
	        hcp = new HCustomProperty("linkCaption", 0, bundle.getString("LINK_CAPTION"), true, null, null, DEFAULT_LINK_CAPTION, null, "com.ibm.hats.doc.hats4722"); //NO I18N
	        hcp.setParent("linkType"); //NO I18N
	        hcp.setChildEnablementValues(new String[] { "link", "button" }); //NO I18N
	        v.add(hcp);
	        // Enabled only for the button link type, and the link style only for the hyperlink
	        // type, matching the class each control reads in drawTable.
	        hcp = new HCustomProperty("buttonStyle", 0, bundle.getString("BUTTON_STYLE_CLASS"), false, null, null, "HATSBUTTON", null, "com.ibm.hats.doc.hats1208"); //NO I18N
	        hcp.setParent("linkType"); //NO I18N
	        hcp.setChildEnablementValues(new String[] { "button" }); //NO I18N
	        v.add(hcp);
	        hcp = new HCustomProperty("linkStyle", 0, bundle.getString("LINK_STYLE_CLASS"), false, null, null, "HATSLINK", null, "com.ibm.hats.doc.hats1327"); //NO I18N
	        hcp.setParent("linkType"); //NO I18N
	        hcp.setChildEnablementValues(new String[] { "link" }); //NO I18N
	        v.add(hcp);            
	        v.add(HCustomProperty.new_Separator());	       
        }
        
        // Style-class descriptors take their defaults from the static defaults under the same
        // generated keys.
        v.add(HCustomProperty.new_StyleClass(HTMLWidgetUtilities.getStyleClassPropertyName("table"), bundle.getString("TABLE_STYLE_CLASS2"), false, defaults.getProperty(HTMLWidgetUtilities.getStyleClassPropertyName("table")), null, "com.ibm.hats.doc.hats1207"));
        v.add(HCustomProperty.new_StyleClass(HTMLWidgetUtilities.getStyleClassPropertyName("tableCell"), bundle.getString("TABLE_CELL_STYLE_CLASS"), false, defaults.getProperty(HTMLWidgetUtilities.getStyleClassPropertyName("tableCell")), null, "com.ibm.hats.doc.hats1250"));
        v.add(HCustomProperty.new_StyleClass(HTMLWidgetUtilities.getStyleClassPropertyName("tableHeaderRow"), bundle.getString("TABLE_HEADER_ROW_STYLE_CLASS2"), false, defaults.getProperty(HTMLWidgetUtilities.getStyleClassPropertyName("tableHeaderRow")), null, "com.ibm.hats.doc.hats1393"));
        v.add(HCustomProperty.new_StyleClass(HTMLWidgetUtilities.getStyleClassPropertyName("tableOddRow"), bundle.getString("TABLE_ODD_ROW_STYLE_CLASS"), false, defaults.getProperty(HTMLWidgetUtilities.getStyleClassPropertyName("tableOddRow")), null, "com.ibm.hats.doc.hats1394"));
        v.add(HCustomProperty.new_StyleClass(HTMLWidgetUtilities.getStyleClassPropertyName("tableEvenRow"), bundle.getString("TABLE_EVEN_ROW_STYLE_CLASS"), false, defaults.getProperty(HTMLWidgetUtilities.getStyleClassPropertyName("tableEvenRow")), null, "com.ibm.hats.doc.hats1395"));

        v.add(HCustomProperty.new_Style("style", bundle.getString("STYLE2"), false, defaults.getProperty("style"), null, "com.ibm.hats.doc.hats1209"));
        
		if(ContextAttributes.anyLogging) {
            try {
                ((Logger)contextAttributes.get("hsrLogger")).exiting(CLASS_NAME, "getCustomProperties", v);
            }
            catch(Exception e) {} // NO I18N
        }

        // A new Vector is built on every call, so callers can change it freely.
        return v;
    }

    /**
     * Returns Properties object containing default values for the table widget
     */
    public Properties getDefaultValues(int iPageNumber) {
        // Returns the shared static object itself for every page number, so changing the returned
        // Properties changes the defaults for every instance.
        return defaults;
    }
}
