package com.ibm.hats.transform.widgets;

import com.ibm.hats.common.HCustomProperty;
import com.ibm.hats.common.IContextDependent;
import com.ibm.hats.common.IDBCSSettings;
import com.ibm.hats.transform.context.ContextAttributes;
import com.ibm.hats.transform.elements.ComponentElement;
import com.ibm.hats.transform.elements.ComponentElementList;
import com.ibm.hats.transform.elements.FieldComponentElement;
import com.ibm.hats.transform.elements.FieldRowComponentElement;
import com.ibm.hats.transform.elements.InputComponentElement;
import com.ibm.hats.transform.elements.ListItemComponentElement;
import com.ibm.hats.transform.elements.SelectionComponentElement;
import com.ibm.hats.transform.elements.SubfileActionComponentElementV6;
import com.ibm.hats.transform.elements.SubfileDataComponentElementV6;
import com.ibm.hats.transform.elements.SubfileHeaderComponentElementV6;
import com.ibm.hats.transform.elements.SubfileMarkerComponentElementV6;
import com.ibm.hats.transform.elements.TableCellComponentElement;
import com.ibm.hats.transform.elements.TableComponentElement;
import com.ibm.hats.transform.html.BIDI.HTMLElementBIDIFactory;
import com.ibm.hats.transform.html.HTMLElement;
import com.ibm.hats.transform.html.HTMLElementFactory;
import com.ibm.hats.transform.html.InputElement;
import com.ibm.hats.transform.html.SelectElement;
import com.ibm.hats.transform.html.TextInputElement;
import com.ibm.hats.transform.renderers.HTMLRenderer;
import com.ibm.hats.util.EmbeddedTagParser;
import com.ibm.hsr.screen.CommonScreenFunctions;
import com.ibm.hsr.screen.Hsr5250Attributes;

import java.util.HashSet;
import java.util.Iterator;
import java.util.ListIterator;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.TreeSet;
import java.util.Vector;
import java.util.logging.Logger;

/**
 * This class defines the SubfileWidget class, which handles drawing and processing of HATS HTML
 * subfiles.
 */
public class SubfileWidgetV6 extends AbstractSubfileWidget implements HTMLRenderer, IContextDependent {
  protected HTMLElementFactory htmlElementFactory = null;
  protected HTMLElement table = null;
  protected HTMLElement td = null;
  protected HTMLElement tr = null;
  protected HTMLElement th = null;

  protected int regionStartCol, regionEndCol;
  protected int actionInputFieldStartCol;
  protected int actionInputFieldLength;
  protected int headerStartRow, headerEndRow;
  protected int maxColspan = -1; // maximum number of columns in one row
  protected int colspan = -1; // number of columns in a row
  protected int columnCount = 0;// number of columns in a region
  protected HashSet actionInputFieldIndex;
  protected TreeSet dataSplitIndex;
  protected int markerStartPos = -1;
  protected int rowNum = 0;
  protected boolean subfileIncludeEmptyRows = false;

  protected String NO_BORDER = "border-left-style: none; border-right-style: none";

  protected String NO_LEFT_BORDER = "border-left-style: none";

  protected String NO_RIGHT_BORDER = "border-right-style: none";

  protected String NO_PADDING = "padding: 0px";

  protected String NO_WRAP = "nowrap";

  protected String FONT_FAMILY_MONOSPACE = "font-family: monospace";

  // Content placed in empty table cells
  protected String SPACE_CHARACTER = "<tt>&nbsp;</tt>";

  // The visual table is rendered only once; set to false after rendering
  protected boolean isRenderTable = true;
  protected boolean isBIDI = false; // true - render RTL text, false - LTR
  protected String dirMarker;
  protected boolean isSymmetricSwapping;
  protected boolean isNumericSwapping;
  protected String arabicOrientation;
  // The orientation of BIDI text, "ltr" or "rtl"
  protected String screenOrientation = "";

  protected String dir; // which direction
  protected String dirAttribute = "";

  public static final String CLASS_NAME = "com.ibm.hats.transform.widgets.SubfileWidgetV6";
  public static final String PROPERTY_TABLE_STYLE_CLASS = HTMLWidgetUtilities
      .getStyleClassPropertyName("table");
  public static final String PROPERTY_TABLE_CELL_STYLE_CLASS = HTMLWidgetUtilities
      .getStyleClassPropertyName("tableCell");
  public static final String PROPERTY_HEADER_ROW_STYLE_CLASS = HTMLWidgetUtilities
      .getStyleClassPropertyName("tableHeaderRow");
  public static final String PROPERTY_ODD_ROW_STYLE_CLASS = HTMLWidgetUtilities
      .getStyleClassPropertyName("tableOddRow");
  public static final String PROPERTY_EVEN_ROW_STYLE_CLASS = HTMLWidgetUtilities
      .getStyleClassPropertyName("tableEvenRow");
  public static final String PROPERTY_BUTTON_STYLE_CLASS = HTMLWidgetUtilities
      .getStyleClassPropertyName("button");
  public static final String PROPERTY_SELECT_STYLE_CLASS = HTMLWidgetUtilities
      .getStyleClassPropertyName("dropdown");
  public static final String PROPERTY_OPTION_STYLE_CLASS = HTMLWidgetUtilities
      .getStyleClassPropertyName("option");
  public static final String PROPERTY_BUTTON_ROW_STYLE_CLASS = "buttonRowStyleClass";
  // Extended attribute styles
  public static final String PROPERTY_BLINK_STYLE = "blinkStyle";
  public static final String PROPERTY_REVERSE_VIDEO_STYLE = "reverseVideoStyle";
  public static final String PROPERTY_UNDERLINE_STYLE = "underlineStyle";
  public static final String PROPERTY_COLUMN_SEPARATOR_STYLE = "columnSeparatorStyle";

  // Cached style information
  protected String blinkStyle;
  protected String underlineStyle;
  protected String reverseVideoStyle;
  protected String columnSeparatorStyle;
  protected String fieldStyleClass;
  protected String style;
  protected boolean addNowrap;
  protected String tableCellStyleClass;
  protected String tableStyleClass;
  protected String cellStyleClass;
  protected String headerRowStyleClass;
  protected String oddRowStyleClass;
  protected String evenRowStyleClass;

  // Working style information
  protected String foregroundColorStyleClass = null;
  protected String reverseColorStyleClass = null;
  protected String extendedStyle = null;
  protected String rowStyleClass = null;

  public static Properties defaults = new Properties();
  static {
    defaults.put("subfileCaptionType", "BOTH");
    defaults.put("subfileShowActions", "false");
    defaults.put("subfileAutoSubmit", "true");
    defaults.put("subfileShowSubmitButton", "false");
    defaults.put("subfileSubmitButtonCaption", "Submit");
    defaults.put(PROPERTY_BUTTON_STYLE_CLASS,
        HTMLWidgetUtilities.getDefaultElementStyle("button"));
    defaults.put(PROPERTY_BUTTON_ROW_STYLE_CLASS, "HATSTABLEHEADER");
    defaults.put("subfileNumberOfRowsPerRecord", "1");
    defaults.put(PROPERTY_SELECT_STYLE_CLASS,
        HTMLWidgetUtilities.getDefaultElementStyle("dropdown"));
    defaults.put(PROPERTY_OPTION_STYLE_CLASS,
        HTMLWidgetUtilities.getDefaultElementStyle("option"));
    defaults.put(PROPERTY_TABLE_STYLE_CLASS,
        HTMLWidgetUtilities.getDefaultElementStyle("table"));
    defaults.put(PROPERTY_TABLE_CELL_STYLE_CLASS, HTMLWidgetUtilities
        .getDefaultElementStyle("tableCell"));
    defaults.put(PROPERTY_HEADER_ROW_STYLE_CLASS, HTMLWidgetUtilities
        .getDefaultElementStyle("tableHeaderRow"));
    defaults.put(PROPERTY_ODD_ROW_STYLE_CLASS, HTMLWidgetUtilities
        .getDefaultElementStyle("tableOddRow"));
    defaults.put(PROPERTY_EVEN_ROW_STYLE_CLASS, HTMLWidgetUtilities
        .getDefaultElementStyle("tableEvenRow"));
    defaults.put("subfileCaptionType", "BOTH");
  }

  protected Properties getDefaults() {
    return defaults;
  }

  /**
   * Constructor for SubfileWidget
   * 
   * @param componentElements
   *            The list of componentElements
   * @param settings
   *            The properties
   */
  public SubfileWidgetV6(ComponentElement[] componentElements, Properties settings) {
    super(componentElements, settings);
  }

  protected boolean buildTable() {
    // A single element draws without the wrapping table.
    return componentElements.length > 1;
  }

  /**
   * @see com.ibm.hats.transform.renderers.HTMLRenderer#drawHTML()
   */
  public StringBuffer drawHTML() {
    if (ContextAttributes.anyLogging) {
      try {
        ((Logger) contextAttributes.get("hsrLogger")).entering(CLASS_NAME,
            "drawHTML");
      } catch (Exception e) {
      }
    }

    if ((componentElements == null) || (componentElements.length == 0)) {
      if (ContextAttributes.anyLogging) {
        try {
          ((Logger) contextAttributes.get("hsrLogger")).exiting(CLASS_NAME,
              "drawHTML", new StringBuffer());
        } catch (Exception e) {
        }
      }
      return new StringBuffer();
    }
    StringBuffer buffer = new StringBuffer(256);

    // Outer wrapper table
    buffer.append("<TABLE cellspacing='0' cellpadding='0' border='0'><TD align='left'>");
    htmlElementFactory = HTMLElementFactory.newInstance(contextAttributes, settings);

    // Retrieve styles from the property set
    tableStyleClass = CommonScreenFunctions.getSettingProperty_String(settings,
        PROPERTY_TABLE_STYLE_CLASS, (String) getDefaults().getProperty(
            PROPERTY_TABLE_STYLE_CLASS));
    cellStyleClass = CommonScreenFunctions.getSettingProperty_String(settings,
        PROPERTY_TABLE_CELL_STYLE_CLASS, (String) getDefaults().getProperty(
            PROPERTY_TABLE_CELL_STYLE_CLASS));
    headerRowStyleClass = CommonScreenFunctions.getSettingProperty_String(settings,
        PROPERTY_HEADER_ROW_STYLE_CLASS, (String) getDefaults().getProperty(
            PROPERTY_HEADER_ROW_STYLE_CLASS));
    oddRowStyleClass = CommonScreenFunctions.getSettingProperty_String(settings,
        PROPERTY_ODD_ROW_STYLE_CLASS, (String) getDefaults().getProperty(
            PROPERTY_ODD_ROW_STYLE_CLASS));
    evenRowStyleClass = CommonScreenFunctions.getSettingProperty_String(settings,
        PROPERTY_EVEN_ROW_STYLE_CLASS, (String) getDefaults().getProperty(
            PROPERTY_EVEN_ROW_STYLE_CLASS));

    fieldStyleClass = settings.getProperty("fieldStyleClass", (String) getDefaults()
        .getProperty("fieldStyleClass"));

    // establish additional mapping to be used based on properties
    htmlElementFactory.setCSSMapping(HTMLWidgetUtilities.processCSSOverrides(settings));

    // Process foreground colors and extended attributes
    mapForegroundColors = CommonScreenFunctions.getSettingProperty_boolean(settings,
        "preserveColors", false);
    mapExtendedAttributes = CommonScreenFunctions.getSettingProperty_boolean(settings,
        "mapExtendedAttributes", false);
    if (mapExtendedAttributes) {
      blinkStyle = settings.getProperty(PROPERTY_BLINK_STYLE);
      reverseVideoStyle = settings.getProperty(PROPERTY_REVERSE_VIDEO_STYLE);
      underlineStyle = settings.getProperty(PROPERTY_UNDERLINE_STYLE);
      columnSeparatorStyle = settings.getProperty(PROPERTY_COLUMN_SEPARATOR_STYLE);
    }

    style = settings.getProperty("style");
    htmlElementFactory.setStyleOverrides(settings.getProperty("style"));

    // No wrapping by default
    addNowrap = CommonScreenFunctions.getSettingProperty_boolean(settings, "nowrap", true);

    // Create the main table element
    boolean buildTable = buildTable();

    table = new HTMLElement("TABLE");
    table.setClassName("".equals(tableStyleClass) ? null : tableStyleClass);
    table.setStyle("".equals(style) ? null : style);
    table.setAttribute("cellpadding", "0");
    table.setAttribute("cellspacing", "0");

    if (isSubfileCheckboxWidget()) {
      String actionLocation = (String) settings.getProperty("subfileActionsLocation",
          getDefaults().getProperty("subfileActionsLocation"));
      if (actionLocation.equalsIgnoreCase("BOTH") || actionLocation.equalsIgnoreCase("ABOVE")) {
        subfileShowActions = true;
      } else {
        subfileShowActions = false;
      }
    }

    // Render the subfile actions above the table
    if (subfileShowActions && (actionComponentElements != null)
        && (actionComponentElements.length > 0)) {
      // Actions are drawn above the table only when they end above the header, or for the checkbox
      // widget. The empty check never passes here because an empty array returns earlier.
      if ((subfileActionEndRow < subfileHeaderEndRow) || (componentElements.length == 0)
          || isSubfileCheckboxWidget()) {
        drawSubfileAction(actionComponentElements, buffer);
      }
      if (componentElements.length == 0) {
        return new StringBuffer();
      }
    }

    if (buildTable) {
      // Set the text direction
      if (isBIDI) {
        insertDir(table);
      }
      table.render(buffer);
    }
    tr = htmlElementFactory.createGenericElement("TR", "tableRow");
    th = htmlElementFactory.createGenericElement("TH", "tableCell");
    td = htmlElementFactory.createGenericElement("TD");

    if (addNowrap) {
      th.addFlag(NO_WRAP);
      td.addFlag(NO_WRAP);
    }

    // Add the subfile rows
    for (int i = 0; i < componentElements.length; ++i) {
      if (componentElements[i].type() == ComponentElement
          .type("com.ibm.hats.transform.elements.SubfileMarkerComponentElementV6")) {
        SubfileMarkerComponentElementV6 smce = (SubfileMarkerComponentElementV6) componentElements[i];

        // skip drawing a tableRow if this is a blank line used for padding
        // subfile
        if (!smce.getIsMarkerEmptyLine()) {
          // rowNum is shared with the data rows, so marker rows also shift the odd and even
          // striping.
          ++rowNum;
          // Use the appropriate style class
          if ((numberOfRowsPerRecord == 1)
              || ((numberOfRowsPerRecord > 0) && (rowNum % numberOfRowsPerRecord != 0))) {
            rowStyleClass = cellStyleClass;
            tr.setClassName(rowStyleClass);
          }
          tr.render(buffer);
          td.setAttribute("align", "right");

          // Visual tables use the header column count
          if (isVisualTable) {
            td.setAttribute("colspan", (new StringBuffer()).append("").append(columnCount)
                .toString());
          } else {
            td.setAttribute("colspan", (new StringBuffer()).append("").append(maxColspan)
                .toString());
          }

          // Get the styles from the element and place them in the td element
          getFieldStyle(smce);
          td.appendClassName(foregroundColorStyleClass);
          td.appendClassName(reverseColorStyleClass);
          td.setStyle("".equals(extendedStyle) ? null : extendedStyle);

          td.render(buffer);

          /*
           * Output the text
           */

          if (isBIDI) {
            String BIDItext = smce.getText();
            if (BIDItext != null) {
              BIDItext = convertBidi(BIDItext);
              HTMLWidgetUtilities.htmlEscape(BIDItext, buffer, true /* keepTag */);
            } else {
              buffer.append(BIDItext);
            }
          } else {
            String markerText = smce.getText();
            if (markerText != null) {
              HTMLWidgetUtilities.htmlEscape(markerText, buffer, true /* keepTag */);
            } else {
              buffer.append(markerText);
            }
          }
          td.renderEndTag(buffer);
        } else if (subfileIncludeEmptyRows) {
          ++rowNum;
          // Use the appropriate style class
          if ((numberOfRowsPerRecord == 1)
              || ((numberOfRowsPerRecord > 0) && (rowNum % numberOfRowsPerRecord != 0))) {
            rowStyleClass = cellStyleClass;
            tr.setClassName(rowStyleClass);
          }
          tr.render(buffer);
          // For visual tables no cell is opened, so the space is written directly inside the row.
          if (isVisualTable) {
            td.setAttribute("colspan", (new StringBuffer()).append("").append(columnCount)
                .toString());
          } else {
            td.setAttribute("colspan", (new StringBuffer()).append("").append(maxColspan)
                .toString());

            // Render an empty row
            td.render(buffer);
          }
          buffer.append("&nbsp;");
        }
      } else if (componentElements[i].type() == ComponentElement
          .type("com.ibm.hats.transform.elements.SubfileHeaderComponentElementV6")) {
        SubfileHeaderComponentElementV6 shce = (SubfileHeaderComponentElementV6) componentElements[i];
        cel = shce.getSubfileActionList();
        headerStartRow = shce.getHeaderStartRow();
        headerEndRow = shce.getHeaderEndRow();
        regionStartCol = shce.getRegionStartCol();
        regionEndCol = shce.getRegionEndCol();
        // The column count is inclusive of both ends. For example, columns 2 to 79 give 78
        // columns. Other code uses this value as the colspan for full-width rows and as the target
        // width for padding each field row.
        maxColspan = regionEndCol - regionStartCol + 1;
        actionInputFieldStartCol = shce.getActionInputFieldStartCol();
        actionInputFieldLength = shce.getActionInputFieldLength();
        markerStartPos = shce.getMarkerStartPos();
        isTableComponent = shce.getIsTableComponent();

        // Determine the kind of table the region was recognized as
        if (isTableComponent) {
          recognitionOption = shce.getRecognitionOption();
          if (recognitionOption
              .equalsIgnoreCase("com.ibm.hats.transform.components.VisualTableComponent")) {
            isVisualTable = true;
          } else if (recognitionOption
              .equalsIgnoreCase("com.ibm.hats.transform.components.FieldTableComponent")) {
            isFieldTable = true;
          } else if (recognitionOption
              .equalsIgnoreCase("com.ibm.hats.transform.components.TableComponent")) {
            isColumnBasedTable = true;
          }
        }

        // The visual table is drawn in full from the first header seen, and then the flag is
        // cleared. Later headers in the same render do not draw it again, and data elements are
        // skipped while isVisualTable is set.
        if (isVisualTable && isRenderTable) {
          th.setClassName(headerRowStyleClass);
          td.setClassName(cellStyleClass);

          // get all the table components from the header and render the table
          // for the region
          TableComponentElement[] tceArray = shce.getTableComponentElelments();

          actionInputFieldIndex = shce.getActionInputFieldIndex();

          int numOfHeaderRows = headerEndRow - headerStartRow + 1;
          columnCount = shce.getColumnCount();
          subfileIncludeEmptyRows = shce.getIncludeEmptyRows();

          drawVisualTable(tceArray, buffer, cel, numOfHeaderRows);
          isRenderTable = false;
        } else {
          th.setAttribute("align", "left");
          dataSplitIndex = shce.getDataSplitIndex();
        }
        if (!isVisualTable) {
          drawSubfileHeader(shce, buffer);
        }
      }

      else if (componentElements[i].type() == ComponentElement
          .type("com.ibm.hats.transform.elements.SubfileDataComponentElementV6")
          && !isVisualTable) {
        SubfileDataComponentElementV6 sdce = (SubfileDataComponentElementV6) componentElements[i];
        drawSubfileData(sdce, buffer);
      }
    }

    // Check to see if an automatic or manual submit is configured
    boolean autoSubmit = CommonScreenFunctions.getSettingProperty_boolean(settings,
        "subfileAutoSubmit", true);
    boolean showSubmitButton = CommonScreenFunctions.getSettingProperty_boolean(settings,
        "subfileShowSubmitButton", false);

    // Display a submit button if necessary
    if (showSubmitButton && !autoSubmit && (componentElements.length > 0)) {
      String formID = (String) contextAttributes.get("formID");
      String submitButtonCaption = CommonScreenFunctions.getSettingProperty_String(settings,
          "subfileSubmitButtonCaption", (String) getDefaults().getProperty(
              "subfileSubmitButtonCaption"));
      String buttonStyleClass = CommonScreenFunctions.getSettingProperty_String(settings,
          PROPERTY_BUTTON_STYLE_CLASS, (String) getDefaults().getProperty(
              PROPERTY_BUTTON_STYLE_CLASS));
      String buttonRowStyleClass = CommonScreenFunctions.getSettingProperty_String(settings,
          PROPERTY_BUTTON_ROW_STYLE_CLASS, (String) getDefaults().getProperty(
              PROPERTY_BUTTON_ROW_STYLE_CLASS));

      // Create the submit button elements and attributes
      tr.setClassName(buttonRowStyleClass);

      // Output HTML elements to display the button
      tr.render(buffer);
      td.setAttribute("align", "center");
      if (isVisualTable) {
        if (columnCount > 0) {
          td.setAttribute("colspan", (new StringBuffer()).append("").append(columnCount)
              .toString());
        }
      } else {
        td.setAttribute("colspan", (new StringBuffer()).append("").append(maxColspan).toString());
      }
      td.render(buffer);
      InputElement buttonTag = new InputElement();
      buttonTag.setClassName(buttonStyleClass);
      buttonTag.setType("BUTTON");
      buttonTag.setValue(submitButtonCaption);
      buttonTag.setOnClick((new StringBuffer()).append("ms('[enter]','").append(formID).append(
          "');").toString());
      buttonTag.render(buffer);
      td.renderEndTag(buffer);
      tr.renderEndTag(buffer);
    }

    if (buildTable) {
      // Fill the columns so that they have the same width
      if (!isVisualTable) {
        // Non-visual tables end with a sizing row one cell wide per region column.
        drawHiddenEmptyRow(buffer, (regionEndCol - regionStartCol + 1));
      }

      table.renderEndTag(buffer);
    }

    if (isSubfileCheckboxWidget()) {
      String actionLocation = (String) settings.getProperty("subfileActionsLocation",
          getDefaults().getProperty("subfileActionsLocation"));
      if (actionLocation.equalsIgnoreCase("BOTH") || actionLocation.equalsIgnoreCase("BELOW")) {
        subfileShowActions = true;
      } else {
        subfileShowActions = false;
      }
    }

    // Render the subfile actions below the table
    if (subfileShowActions && (actionComponentElements != null)
        && (actionComponentElements.length > 0) && (subfileActionEndRow > subfileHeaderEndRow)) {
      drawSubfileAction(actionComponentElements, buffer);
    }

    if (ContextAttributes.anyLogging) {
      try {
        ((Logger) contextAttributes.get("hsrLogger")).exiting(CLASS_NAME,
            "drawHTML", buffer);
      } catch (Exception e) {
      }
    }

    // Close the outer wrapper table
    buffer.append("</TD></TABLE>");

    return buffer;
  }

  /**
   * Draws the subfile action bar.
   * 
   * @param cel
   *            The ComponentElement[]
   * @param buffer
   *            The StringBuffer for HTML output.
   */
  protected void drawSubfileAction(ComponentElement[] cel, StringBuffer buffer) {
    SubfileActionComponentElementV6 sace = null;
    FieldComponentElement fce = null;
    // Drawing the action bar clears the table kind flags. Any table rendered after the action bar
    // is then treated as a plain table.
    isFieldTable = false;
    isVisualTable = false;
    isColumnBasedTable = false;

    HTMLElement aTable = new HTMLElement("TABLE");

    HTMLElement aTr = htmlElementFactory.createGenericElement("TR", "tableRow");
    HTMLElement aTd = htmlElementFactory.createGenericElement("TD");
    int currPos = 0, actionStartRow = 0;
    boolean isInTransformationPreview = !contextAttributes.isInVCTContext()
        && !contextAttributes.isInDefaultRendering();

    if (isInTransformationPreview) {
      // Outer wrapper table
      buffer.append("<TABLE width='100%' cellspacing='0' cellpadding='0' border='0'><TD align='left'>");
    }
    aTable.render(buffer);

    int cols = 0;

    for (int j = 0; j < cel.length; j++) {
      sace = (SubfileActionComponentElementV6) cel[j];
      // Actions with no region or a blank caption are skipped, and no position is recorded for
      // them.
      if (sace.getConsumedRegion() == null || sace.getFullCaption().trim().equals("")) {
        continue;
      }

      // An action that starts on a later screen row begins a new table row and restarts the column
      // position.
      if (currPos > 0 && actionStartRow < sace.getConsumedRegion().startRow) {
        aTr.renderEndTag(buffer);
        aTr.render(buffer);
        currPos = 0;
      }
      if (currPos == 0) {
        currPos = sace.getConsumedRegion().endCol + 1;
      }
      actionStartRow = sace.getConsumedRegion().startRow;

      String fullCaption = sace.getFullCaption();

      // Blank cells fill the gap between the previous action's end column and this action's start
      // column, so the actions line up with their screen columns.
      for (int i = 0; i < sace.getConsumedRegion().startCol - currPos; i++) {
        buffer.append("<td>&nbsp;");
      }
      fce = new FieldComponentElement(sace.getField());
      fce.setScreenId(sace.getScreenId());
      fce.setExtendedAttributes(sace.getField().getFieldAttributes());
      fce.setText(fullCaption);
      fce.setLength(fullCaption.length());

      drawField(fce, buffer, aTd, false);

      cols = Math.max(cols, sace.getConsumedRegion().endCol);
      currPos = sace.getConsumedRegion().endCol + 1;
    }

    // This reads the last element of the list. If it was skipped for having no region, no end tag
    // is written here. An empty list throws.
    if (sace.getConsumedRegion() != null && actionStartRow < sace.getConsumedRegion().startRow) {
      aTr.renderEndTag(buffer);
    }

    drawHiddenEmptyRow(buffer, cols);

    aTable.renderEndTag(buffer);
    if (isInTransformationPreview) {
      // Close the outer wrapper table
      buffer.append("</TD></TABLE>");
    }
  }

  /**
   * Draws the subfile header.
   * 
   * @param shce
   *            The SubfileHeaderComponentElementV6.
   * @param buffer
   *            The StringBuffer for HTML output.
   */
  protected void drawSubfileHeader(SubfileHeaderComponentElementV6 shce, StringBuffer buffer) {
    // Render the field row contained in the component element
    FieldRowComponentElement frce = shce.getHeaderRowComponentElement();

    rowStyleClass = headerRowStyleClass;
    tr.setClassName(rowStyleClass);
    tr.render(buffer);

    drawFieldRow(frce, buffer, th);
    tr.renderEndTag(buffer);
  }

  /**
   * Draw the subfile data row.
   * 
   * @param sdce
   *            The SubfileDataComponentElementV6.
   * @param buffer
   *            The StringBuffer for HTML output.
   */
  protected void drawSubfileData(SubfileDataComponentElementV6 sdce, StringBuffer buffer) {
    cel = sdce.getSubfileActionList();
    actionInputFieldIndex = sdce.getActionInputFieldIndex();

    // Render the field row contained in the component element
    FieldRowComponentElement frce = sdce.getDataRowComponentElement();
    sdce.getHeaderEndRow();

    rowNum++;
    rowStyleClass = getRowStyleClass(rowNum);
    tr.setClassName(rowStyleClass);
    tr.render(buffer);
    drawFieldRow(frce, buffer, td);
    tr.renderEndTag(buffer);
  }

  /**
   * Draws the subfile action field as a drop down list.
   * 
   * @param fce
   *            The FieldComponentElement
   * @param cel
   *            The ComponentElement
   * @param captionType
   *            The caption type - DESCRIPTION, TOKEN or BOTH
   * @param buffer
   *            The StringBuffer for HTML output.
   */
  protected void drawActionField(FieldComponentElement fce, ComponentElementList cel,
      String captionType, StringBuffer buffer) {
    drawDropDownList(fce, cel, captionType, buffer);
  }

  /**
   * This method is to draw a drop down list.
   * 
   * @param fce
   *            The FieldComponentElement
   * @param cel
   *            The ComponentElement
   * @param captionType
   *            The caption type - DESCRIPTION, TOKEN or BOTH
   * @param buffer
   *            The StringBuffer for HTML output.
   */
  protected void drawDropDownList(FieldComponentElement fce, ComponentElementList cel,
      String captionType, StringBuffer buffer) {

    if (!isVisualTable) {
      td.appendStyle(NO_PADDING);
      if (isFieldTable || isColumnBasedTable) {
        td.setClassName(cellStyleClass);
        // keep the left border only where a data column starts
        if ((dataSplitIndex == null)
            || dataSplitIndex.contains(new Integer(fce.getConsumedRegion().startCol))) {
          td.appendStyle(NO_RIGHT_BORDER);
        } else {
          td.appendStyle(NO_BORDER);
        }
      }
      td.setAttribute("colspan", (new StringBuffer()).append("").append(fce.getLength())
          .toString());
      if (isBIDI) {
        insertDir(td);
      }
      td.render(buffer);
    }

    String str;

    str = fce.getText();

    ListIterator i = cel.getIterator();

    while (i.hasNext()) {
      ListItemComponentElement lice = (ListItemComponentElement) i.next();
      // The entry that matches the current field text, ignoring surrounding spaces, is marked as
      // the default, and every other entry is cleared. Because of this, rendering the same list
      // again recomputes the selection.
      if (str.trim().equals(lice.getItem().trim())) {
        lice.setIsDefault(true);
      } else {
        lice.setIsDefault(false);
      }

      // When the field is not blank, each item is padded with spaces to the field's length. For
      // example, item "2" in a 3-character field becomes "2  ". The items are changed in place in
      // the shared list.
      if (!str.trim().equals("")) {
        StringBuffer strAction = new StringBuffer(lice.getItem());
        for (int j = lice.getItem().length(); j < str.length(); j++) {
          strAction.append(" ");
        }
        lice.setItem(strAction.toString());
      }
    }

    InputComponentElement ice = new InputComponentElement(str, fce.getStartPos(), fce.getLength());
    ice.setScreenId(fce.getScreenId());
    SelectionComponentElement sce = new SelectionComponentElement(ice, cel);
    sce.setScreenId(ice.getScreenId());
    SelectElement selector = htmlElementFactory.createDropdown(sce, captionType);

    boolean autoSubmit = CommonScreenFunctions.getSettingProperty_boolean(settings,
        "subfileAutoSubmit", true);
    // This appends an auto-submit call after any onChange script the factory already set. The
    // isKeySent guard prevents a second submit if a key was already sent.
    if (autoSubmit) {
      String formID = (String) contextAttributes.get("formID");
      String onChangeScript = selector.getAttribute("onChange");
      selector.setAttribute("onChange", (new StringBuffer()).append(onChangeScript).append(
          "; if(!isKeySent){ms('[enter]','").append(formID).append("');}").toString());
    }
    selector.render(buffer);
    selector.renderEndTag(buffer);
    if (!isVisualTable) {
      td.renderEndTag(buffer);
    }
  }

  /**
   * This method is to draw a text field with table information.
   * 
   * @param fce
   *            The FieldComponentElement
   * @param buffer
   *            The StringBuffer for HTML output.
   */
  protected void drawTextField(FieldComponentElement fce, StringBuffer buffer) {

    if (!isVisualTable) {
      td.appendStyle(NO_PADDING);

      // set border
      if (isFieldTable || isColumnBasedTable) {
        td.appendClassName(cellStyleClass);
        // keep the left border only where a data column starts
        if ((dataSplitIndex == null)
            || dataSplitIndex.contains(new Integer(fce.getConsumedRegion().startCol))) {
          td.appendStyle(NO_RIGHT_BORDER);
        } else {
          td.appendStyle(NO_BORDER);
        }
      }

      td.setAttribute("colspan", (new StringBuffer()).append("").append(fce.getLength())
          .toString());
      td.render(buffer);
    }

    TextInputElement tie = htmlElementFactory.createTextInput(fce);

    // Grab the appropriate style classes and add them to the text element
    getFieldStyle(fce);
    tie.setClassName(foregroundColorStyleClass);
    tie.appendClassName(reverseColorStyleClass);
    tie.setStyle("".equals(extendedStyle) ? null : extendedStyle);

    // Render the text field
    tie.render(buffer);
    if (!isVisualTable) {
      td.renderEndTag(buffer);
    }
  }

  /**
   * Draws the cells in the passed FieldRowComponentElement.
   * 
   * @param frce
   *            The FieldRowComponentElement
   * @param buffer
   *            The StringBuffer for HTML output.
   * @param cellElement
   *            An HTMLElement for the TH or TD cell.
   */
  protected void drawFieldRow(FieldRowComponentElement frce, StringBuffer buffer,
      HTMLElement cellElement) {
    FieldComponentElement fce;
    int colspan = 0;
    boolean isHeader = false;

    if (cellElement.getTagName().equalsIgnoreCase("th")) {
      isHeader = true;
    }

    // Leading empty cells cover the gap between the region's first column and the row's first
    // field, and they count toward the row's colspan total.
    if ((colspan = frce.getConsumedRegion().startCol - regionStartCol) > 0) {
      drawEmptyCell(buffer, colspan, false);
    }

    Iterator i = frce.getIterator();
    ComponentElement ce;

    while (i.hasNext()) {
      ce = (ComponentElement) i.next();
      fce = (FieldComponentElement) ce;

      boolean leftBorder = false;
      if (isColumnBasedTable && (fce.getConsumedRegion() != null)
          && (dataSplitIndex != null)) {
        Integer x = new Integer(fce.getConsumedRegion().startCol);
        if (dataSplitIndex.contains(x)) {
          leftBorder = true;
        }
      }

      // Create empty cells for field that are blank and were originally
      // protected in the host
      if (fce.isHidden() && fce.isProtected()) {
        // Create an empty cell with the appropriate length
        drawEmptyCell(buffer, fce.getLength(), leftBorder);
        colspan += fce.getLength();
      } else {

        // The marker column is shown as a single space, so marker characters are not rendered as
        // data.
        if (fce.getStartPos() == markerStartPos) {
          fce.setText(" ");
        }
        // Mask fields that show subfile actions
        if (cel != null) {
          fce = checkSubfileActions(fce);
        }

        if (fce.isHolderOnly()) {
          drawEmptyCell(buffer, fce.getLength(), leftBorder);
          colspan += fce.getLength();
        } else {
          Integer startPos = new Integer(fce.getStartPos());
          // Render a protected field as a text component
          if (fce.isProtected()) {
            drawField(fce, buffer, td, isHeader);
            colspan += fce.getLength();
          } else {
            // Input fields whose start position is in the action field index become dropdowns, but
            // only in data rows and only when an action list exists. Every other input field is
            // rendered as a text box.
            if (cel != null && !isHeader && actionInputFieldIndex != null
                && actionInputFieldIndex.contains(startPos)) {
              // Render an Action field
              drawActionField(fce, cel, captionType, buffer);
              colspan += fce.getLength();
            } else {
              drawTextField(fce, buffer);
              colspan += fce.getLength();
            }
          }
        }
      }
    }
    // This pads the row with single empty cells so every row spans maxColspan columns. Before a
    // header is seen maxColspan is -1, so no padding is added.
    if (colspan < maxColspan) {
      drawEmptyCell(buffer, maxColspan - colspan, false);
    }
  }

  /**
   * Draw a visual table. Each table cell holds all fields of the corresponding table component
   * cell.
   * 
   * @param tceArray
   *            The array of TableComponentElements
   * @param buffer
   *            The StringBuffer for HTML output.
   * @param cel
   *            A list of subfile actions
   * @param numOfHeaderRows
   *            The number of rows in the header
   */
  protected void drawVisualTable(TableComponentElement[] tceArray, StringBuffer buffer,
      ComponentElementList cel, int numOfHeaderRows) {
    int numOfRows = 0;
    int numOfColumns = 0;
    int rowNumber = 0;
    // The array must hold at least one element, or this throws.
    int tableStartRow = tceArray[0].getConsumedRegion().startRow;

    // This overrides the header row count passed in by the caller. It counts from the first
    // component's start row instead of the header start row, so rows above the header that fall
    // inside the table are treated as header rows too.
    numOfHeaderRows = headerEndRow - tableStartRow + 1;
    for (int e = 0; e < tceArray.length; e++) {
      // This adds the previous component's row count before reading the new one, so rowNumber is
      // the total number of rows in all earlier components.
      rowNumber += numOfRows;
      numOfRows = tceArray[e].getRowCount();
      numOfColumns = tceArray[e].getColumnCount();
      HTMLElement span = new HTMLElement("span");
      boolean isHeader = false;
      // if e==0, this table contains Header information
      for (int row = 1; row <= numOfRows; row++) {
        // Only the first table component can hold header rows. Later components are always
        // rendered as data rows.
        if (e == 0 && row <= numOfHeaderRows) {
          tr.setClassName(headerRowStyleClass);
          isHeader = true;
        } else {
          isHeader = false;

          // Data rows are numbered from 1 after the header rows, counting across all table
          // components, so odd and even striping continues across component boundaries. Example:
          // with 2 header rows, row 3 of the first component gets rowNum 1.
          rowNum = row + rowNumber - numOfHeaderRows;
          tr.setClassName(getRowStyleClass(rowNum));
        }
        tr.render(buffer);

        for (int col = 1; col <= numOfColumns; col++) {
          if (tceArray[e].getCell(row, col) != null) {

            // Set the text direction
            if (isBIDI) {
              insertDir(table);
            }

            td.render(buffer);

            TableCellComponentElement tcce = tceArray[e].getCell(row, col);

            FieldComponentElement[] fce = tcce.getFields();

            for (int i = 0; i < fce.length; i++) {
              int startPos = fce[i].getStartPos();

              // Blank out hidden fields and the marker field
              if (fce[i].isHidden() || (startPos == markerStartPos)) {
                fce[i].setText(" ");
              }

              if (cel != null) {
                // Mask fields that show subfile actions
                fce[i] = checkSubfileActions(fce[i]);
              }

              // Render a protected field as a text component
              if (fce[i].isProtected()) {
                drawField(fce[i], buffer, span, isHeader);
              } else {
                if (cel != null && fce[i] != null && actionInputFieldIndex != null
                    && actionInputFieldIndex.contains(new Integer(startPos))) {
                  // Render an Action field
                  drawActionField(fce[i], cel, captionType, buffer);
                } else {
                  drawTextField(fce[i], buffer);
                }
              }
            }

            td.renderEndTag(buffer);

          }
        }
        // Fill rows that have fewer columns than the region
        if (numOfColumns < columnCount) {
          for (int i = 0; i < columnCount - numOfColumns; i++) {
            td.render(buffer);
            buffer.append(SPACE_CHARACTER);
            td.renderEndTag(buffer);
          }
        }

        tr.renderEndTag(buffer);
      }
    }
  }

  /**
   * Adds a table cell for the passed in FieldComponentElement
   * 
   * @param fce
   *            The FieldComponentElement
   * @param buffer
   *            The StringBuffer for HTML output.
   * @param cellElement
   *            An HTMLElement that is a TH or TD cell in which text is placed.
   * @param isHeader
   *            The boolean to indicate if the TH or TD should be used.
   */
  protected void drawField(FieldComponentElement fce, StringBuffer buffer,
      HTMLElement cellElement, boolean isHeader) {
    IDBCSSettings dbcsObj = contextAttributes.getDBCSSettings();

    // Grab the appropriate style classes and add them to the text element

    getFieldStyle(fce);
    if (!isHeader) {
      cellElement.setClassName(foregroundColorStyleClass);
    }
    cellElement.appendClassName(reverseColorStyleClass);
    cellElement.setStyle("".equals(extendedStyle) ? null : extendedStyle);

    if (!isVisualTable) {
      String text = fce.getText();

      if (isBIDI) {
        text = convertBidi(text);
      }
      if (EmbeddedTagParser.containsTag(text)) {
        if (isFieldTable || isColumnBasedTable) {
          cellElement.appendClassName(tableCellStyleClass);
          int colIndex = 0;
          if (fce.getConsumedRegion() != null) {
            // the consumed region may be missing
            colIndex = fce.getConsumedRegion().startCol;
          }
          // This is the reverse of the test used in the field-drawing paths. A null split index,
          // or a column listed in it, keeps the left border. A missing consumed region uses column
          // 0.
          if (dataSplitIndex != null && !dataSplitIndex.contains(new Integer(colIndex))) {
            cellElement.appendStyle(NO_BORDER);
          } else {
            cellElement.appendStyle(NO_RIGHT_BORDER);
          }
        }
        cellElement.setAttribute("colspan", (new StringBuffer()).append("").append(
            fce.getLength()).toString());
        cellElement.render(buffer);
        HTMLWidgetUtilities.htmlEscape(text, buffer, true /* keepTag */);
        cellElement.renderEndTag(buffer);
      } else {
        String[] stringSegments;
        stringSegments = getStringSegments(fce.getText());

        int dbcsCharCount = 0;
        int segmentLength = 0;
        int colspan = 0;
        int segmentTrimSpaceLength = 0;

        // We trim leading spaces and add colspan to fit
        if (isHeader) {
          // Headers can have multiple blank spaces inside the header string;
          // a monospaced font keeps the column alignment.
          cellElement.appendStyle(FONT_FAMILY_MONOSPACE);
        }
        cellElement.appendStyle(NO_PADDING);
        boolean leftBorder = false;
        // set border
        if (isFieldTable || isColumnBasedTable) {
          cellElement.appendClassName(cellStyleClass);
          int colIndex = 0;
          if (fce.getConsumedRegion() != null) {
            // the consumed region may be missing
            colIndex = fce.getConsumedRegion().startCol;
          }
          if (dataSplitIndex != null && !dataSplitIndex.contains(new Integer(colIndex))) {
            cellElement.appendStyle(NO_BORDER);
          } else {
            cellElement.appendStyle(NO_RIGHT_BORDER);
            leftBorder = true;
          }
        }

        // Breaks the text into segments and renders each one, handling
        // surrounding spaces
        for (int i = 0; i < stringSegments.length; i++) {
          segmentLength = stringSegments[i].length();
          segmentTrimSpaceLength = stringSegments[i].trim().length();
          // An all-blank segment becomes blank space. When reverse video is active it becomes one
          // cell, so the reverse color can show across the gap; otherwise it becomes single empty
          // cells.
          if (segmentTrimSpaceLength == 0) {
            // drawEmptyCell handles border if table is field table or column
            // based table
            if (reverseColorStyleClass != null) {
              // This passes the shared td rather than the cell element given to the method, so the
              // cell gets td's current class and attributes.
              drawEmptyField(buffer, segmentLength, td);
            } else {
              drawEmptyCell(buffer, segmentLength, leftBorder);
            }
          } else if (segmentLength != segmentTrimSpaceLength) {
            cellElement.setAttribute("align", "left");
            // calculates colspan to fit screen size
            if (isDBCSSession && dbcsObj != null) {
              dbcsCharCount = dbcsObj.getDBCSCharacterCount(stringSegments[i], Integer
                  .toString(codepage), useAccentedCharacters);
              colspan = segmentTrimSpaceLength + dbcsCharCount;
            } else {
              colspan = segmentTrimSpaceLength;
            }

            // A colspan of 1 removes the attribute instead of writing colspan='1'.
            cellElement.setAttribute("colspan", colspan == 1 ? null : (new StringBuffer()).append(
                colspan).append("").toString());
            if (leftBorder && i == 0) {
              cellElement.appendStyle(NO_RIGHT_BORDER);
            } else {
              cellElement.appendStyle(NO_BORDER);
            }
            cellElement.render(buffer);

            if (isBIDI) {
              stringSegments[i] = convertBidi(stringSegments[i].trim());
            }

            HTMLWidgetUtilities.htmlEscape(stringSegments[i].trim(), buffer, true /* keepTag */);
            cellElement.renderEndTag(buffer);

            // create blank spaces
            // draw empty cell handles border if it's field table or column
            // based table
            drawEmptyCell(buffer, segmentLength - segmentTrimSpaceLength, false);
          } else {
            cellElement.setAttribute("align", "left");
            // calculates colspan to fit screen size
            if (isDBCSSession && dbcsObj != null) {
              // The whole segment is passed, so embedded spaces need no check.
              dbcsCharCount = dbcsObj.getDBCSCharacterCount(stringSegments[i]);
              colspan = segmentLength + dbcsCharCount;
            } else {
              colspan = segmentLength;
            }

            cellElement.setAttribute("colspan", colspan == 1 ? null : (new StringBuffer()).append(
                colspan).append("").toString());
            // Only the first segment of a field can keep the left border, because it marks the
            // start of a data column.
            if (!(leftBorder && i == 0)) {
              // Unless leftBorder is set and this is the first segment,
              // remove left border
              cellElement.appendStyle(NO_LEFT_BORDER);
            }
            cellElement.render(buffer);
            if (isBIDI) {
              stringSegments[i] = convertBidi(stringSegments[i]);
            }
            HTMLWidgetUtilities.htmlEscape(stringSegments[i], buffer, true /* keepTag */);
            cellElement.renderEndTag(buffer);
          }
        }
      }

    } else {
      // Insert the fields
      String text = fce.getText();
      if (text.trim().length() == 0) {
        // A blank field in a visual table has its whole style cleared, so highlighting such as
        // reverse video does not show on empty text.
        cellElement.setStyle(""); // deletes and overrides all styles
      }

      cellElement.render(buffer);
      if (isBIDI && text != null) {
        text = convertBidi(text);
      }

      HTMLWidgetUtilities.htmlEscape(text, buffer, true /* keepTag */);
      cellElement.renderEndTag(buffer);
    }
    // Clear the text style so it does not persist into the cellElement
    cellElement.setClassName("");
    cellElement.setStyle(null);
  }

  /**
   * Checks whether the field shows one of the subfile actions and, if so, masks its text.
   * 
   * @param fce
   *            The FieldComponentElement
   * @return FieldComponentElement The FieldComponentElement
   */
  private FieldComponentElement checkSubfileActions(FieldComponentElement fce) {
    // This check repeats the caller's null check. It stays so the method can handle a missing
    // action list by itself.
    if (cel != null) {
      ListItemComponentElement lice = null;

      ListIterator it = cel.getIterator();

      while (it.hasNext()) {
        lice = (ListItemComponentElement) it.next();

        // Without region information for the action nothing more can be checked
        if (lice.getConsumedRegion() == null) {
          return fce;
        }

        if (!fce.isHidden() && fce.getText().equalsIgnoreCase(lice.getFullCaption())) {
          // A caption match is replaced by a string of NUL characters of the same length. This
          // keeps the field width while hiding the text.
          fce.setText(new String(new char[fce.getText().length()]));
        }

        // The field text is part of the action caption and lies within the
        // action's region

        if (!fce.isHidden() && isVisualTable
            && (lice.getFullCaption().indexOf(fce.getText().trim()) != -1)) {
          int actionStartPos = CommonScreenFunctions.convertRowColToPos(
              lice.getConsumedRegion().startRow, (lice.getConsumedRegion().startCol), maxColspan);
          int actionEndPos = CommonScreenFunctions.convertRowColToPos(
              lice.getConsumedRegion().endRow, (lice.getConsumedRegion().endCol), maxColspan);

          if (fce.getStartPos() >= actionStartPos && fce.getStartPos() <= actionEndPos) {
            fce.setText(new String(new char[fce.getText().length()]));
          }
        }

      }
      return fce;
    } else {
      return fce;
    }
  }

  /**
   * Picks the odd or even row class for a 1-based row number. With one row per record the classes
   * simply alternate: rows 1, 3, 5 are odd and rows 2, 4 are even. With several rows per record,
   * all rows of one record share a class and the class alternates per record.
   */
  private String getRowStyleClass(int rowNum) {
    String rowStyleClass = "";
    // Multi-row records alternate per record
    if (numberOfRowsPerRecord > 1) {
      // Worked example with 3 rows per record: rows 1 to 3 give (rowNum - 1) / 3 = 0, so odd; rows
      // 4 to 6 give 1, so even; rows 7 to 9 give 2, so odd again. Row numbers must start at 1, or
      // the first record is split across two classes.
      if ((((rowNum - 1) / numberOfRowsPerRecord) % 2) == 0) {
        rowStyleClass = oddRowStyleClass;
      } else {
        rowStyleClass = evenRowStyleClass;
      }
    } else {
      // Alternate the odd/even rows
      if (rowNum % 2 == 1) {
        rowStyleClass = oddRowStyleClass;
      } else {
        rowStyleClass = evenRowStyleClass;
      }
    }

    return rowStyleClass;
  }

  /**
   * @return whether this widget is the subfile checkbox widget
   */
  protected boolean isSubfileCheckboxWidget() {
    // Subclasses return true so the action location setting decides where actions are drawn.
    return false;

  }

  protected void getFieldStyle(FieldComponentElement fce) {
    // Zero out the style strings from any previous field
    foregroundColorStyleClass = null;
    reverseColorStyleClass = null;
    extendedStyle = null;
    style = null;

    // Add the style associated with the text element if mapForegroundColors is
    // set
    if (mapForegroundColors) {
      // The color index must be smaller than the number of color classes. A larger index falls
      // back to the field style class.
      if (HTMLWidgetUtilities.getForegroundColorStyleClasses().length > fce.getForegroundColor(0)) {
        foregroundColorStyleClass = HTMLWidgetUtilities.getForegroundColorStyleClasses()[fce
            .getForegroundColor(0)];
      } else {
        foregroundColorStyleClass = fieldStyleClass;
      }
    } else {
      foregroundColorStyleClass = fieldStyleClass;
    }

    // Set various extended attributes
    if (mapExtendedAttributes) {
      StringBuffer temp = new StringBuffer(48);
      if (fce.isBlink()) {
        // Setup any blink style
        if ((blinkStyle != null) && (!blinkStyle.equals(""))) {
          // Extended styles are joined with semicolons and no separator is placed before the first
          // one, for example "a;b".
          if (temp.length() != 0) {
            temp.append(";");
          }
          temp.append(blinkStyle);
        }
      }

      if (fce.isReverseVideo()) {
        // Use the reversed video class of the foreground color
        reverseColorStyleClass = HTMLWidgetUtilities
            .getReversedVideoClass(foregroundColorStyleClass);
      }

      if (fce.isReverseVideo()) {
        // Setup any reverseVideo style
        if ((reverseVideoStyle != null) && (!reverseVideoStyle.equals(""))) {
          if (temp.length() != 0) {
            temp.append(";");
          }
          temp.append(reverseVideoStyle);
        }
      }

      if (fce.isUnderline()) {
        // Setup any underline style
        if ((underlineStyle != null) && (!underlineStyle.equals(""))) {
          if (temp.length() != 0) {
            temp.append(";");
          }
          temp.append(underlineStyle);
        }
      }

      // Setup any column separator style
      if (fce.is5250()) {
        Object extAttribs = fce.getExtendedAttributes();
        if (extAttribs instanceof Hsr5250Attributes) {
          Hsr5250Attributes attrs = (Hsr5250Attributes) extAttribs;
          if ((attrs != null) && attrs.isColumnSeparator()) {
            if ((columnSeparatorStyle != null) && (!columnSeparatorStyle.equals(""))) {
              if (temp.length() != 0) {
                temp.append(";");
              }
              temp.append(columnSeparatorStyle);
            }
          }
        }
      }

      extendedStyle = (temp.length() == 0 ? null : temp.toString());
    }

    // Append any user style overrides to all of the previous style information
    if (style != null) {
      if (extendedStyle != null) {
        extendedStyle = (new StringBuffer()).append(extendedStyle).append(";").append(style)
            .toString();
      } else {
        extendedStyle = style;
      }
    }
  }

  public int getPropertyPageCount() {
    return 1;
  }

  public Properties getDefaultValues(int iPageNumber) {
    return defaults;
  }

  /**
   * Returns a list of the Custom properties for this widget
   * 
   * @param iPageNumber
   *            The page index of the properties page to get the custom properties for.
   * @param properties
   *            A set of current properties.
   * @param r
   *            A resource bundle to be used for any strings required
   * @return Vector A list of the custom properties
   */
  public Vector getCustomProperties(int iPageNumber, Properties properties, ResourceBundle r) {
    if (ContextAttributes.anyLogging) {
      try {
        ((Logger) contextAttributes.get("hsrLogger")).entering(CLASS_NAME,
            "getCustomProperties", new Object[] { new Integer(iPageNumber), properties, r });
      } catch (Exception e) {
      }
    }

    // Create the list of custom properties
    Vector v = new Vector();

    // Create properties for caption api configuration
    v.add(new HCustomProperty("subfileCaptionType", 4, r
        .getString("CAPTION_TYPE"), true, new String[] {
        r.getString("CAPTION_SHOW_LEADING_TOKEN"), r.getString("CAPTION_SHOW_DESCRIPTION"),
        r.getString("CAPTION_SHOW_BOTH") }, new String[] { "TOKEN", "DESCRIPTION", "BOTH" },
        "BOTH", null, "com.ibm.hats.doc.hats1133"));

    HCustomProperty c = HCustomProperty.new_Boolean("subfileShowActions", r
        .getString("SUBFILE_SHOW_ACTIONS"), false, null, "com.ibm.hats.doc.hats2884");
    c.setParent("subfileCaptionType");
    // only enable this option for TOKEN and BOTH
    c.setChildEnablementValues(new String[] { "TOKEN", "BOTH" });
    v.add(c);

    v.add(HCustomProperty.new_Separator());
    v.add(new HCustomProperty("subfileAutoSubmit", 14, r
        .getString("AUTO_SUBMIT_ON_SELECT"), true, null, null /* value */, "true",
        null /* values */, "com.ibm.hats.doc.hats2780"));

    c = HCustomProperty.new_Boolean("subfileShowSubmitButton", r
        .getString("SHOW_SUBMIT_BUTTON"), false, null, "com.ibm.hats.doc.hats1131");
    c.setParent("subfileAutoSubmit");
    c.setIndentUnderParent(false);
    v.add(c);
    c = HCustomProperty.new_String("subfileSubmitButtonCaption", r
        .getString("SUBMIT_BUTTON_CAPTION"), false, new String[] { r.getString("SUBMIT_BUTTON"),
        r.getString("GO_BUTTON") }, r.getString("SUBMIT_BUTTON"), null /* initValue */,
        "com.ibm.hats.doc.hats1132");
    c.setParent("subfileShowSubmitButton");
    v.add(c);

    c = HCustomProperty.new_Style(PROPERTY_BUTTON_STYLE_CLASS, r
        .getString("BUTTON_STYLE_CLASS2"), false, (String) getDefaults().getProperty(
        PROPERTY_BUTTON_STYLE_CLASS), null, "com.ibm.hats.doc.hats1397");
    c.setParent("subfileShowSubmitButton");
    v.add(c);

    c = HCustomProperty.new_Style(PROPERTY_BUTTON_ROW_STYLE_CLASS, r
        .getString("BUTTON_ROW_STYLE_CLASS"), false, (String) getDefaults().getProperty(
        PROPERTY_BUTTON_ROW_STYLE_CLASS), null, "com.ibm.hats.doc.hats1396");
    c.setParent("subfileShowSubmitButton");
    v.add(c);

    v.add(HCustomProperty.new_Separator());
    HCustomProperty multiRowHCP = HCustomProperty.new_Label(r
        .getString("SUBFILE_ROWS_PER_RECORD"));
    multiRowHCP.setName("multiRow");
    v.add(multiRowHCP);
    c = HCustomProperty.new_IntGreaterZero("subfileNumberOfRowsPerRecord", r
        .getString("SUBFILE_NUMBER_OF_ROWS_PER_RECORD"), false,
        1 /* defaultValue */, null /* initValue */, "com.ibm.hats.doc.hats2855");
    c.setParent(multiRowHCP.getName());
    v.add(c);
    v.add(HCustomProperty.new_Separator());

    c = HCustomProperty.new_Boolean("preserveColors", r
        .getString("ENABLE_FOREGROUND_COLORS"), true, null, "com.ibm.hats.doc.hats1361");
    v.add(c);
    c = HCustomProperty.new_StyleClass("fieldStyleClass", r
        .getString("FIELD_STYLE_CLASS"), false, (String) getDefaults().getProperty(
        "fieldStyleClass"), null, "com.ibm.hats.doc.hats2887");
    c.setParent("preserveColors");
    v.add(c);

    /*
     * Add support for mapping extended attributes
     */
    HCustomProperty mea = HCustomProperty.new_Boolean("mapExtendedAttributes", r
        .getString("ENABLE_EXTENDED_ATTRIBUTES"), false, null, "com.ibm.hats.doc.hats1370");
    v.add(mea);

    c = HCustomProperty.new_Style(PROPERTY_BLINK_STYLE, r.getString("BLINK_STYLE"), false,
        (String) getDefaults().getProperty(PROPERTY_BLINK_STYLE),
        null /* custom validator class */, "com.ibm.hats.doc.hats1371");
    c.setParent(mea.getName());
    v.add(c);

    c = HCustomProperty.new_Style(PROPERTY_REVERSE_VIDEO_STYLE, r
        .getString("REVERSE_VIDEO_STYLE"), false, (String) getDefaults().getProperty(
        PROPERTY_REVERSE_VIDEO_STYLE), null, "com.ibm.hats.doc.hats1372");
    c.setParent(mea.getName());
    v.add(c);

    c = HCustomProperty.new_Style(PROPERTY_UNDERLINE_STYLE, r.getString("UNDERLINE_STYLE"), false,
        (String) getDefaults().getProperty(PROPERTY_UNDERLINE_STYLE),
        null /* custom validator class */, "com.ibm.hats.doc.hats1373");
    c.setParent(mea.getName());
    v.add(c);

    c = HCustomProperty.new_Style(PROPERTY_COLUMN_SEPARATOR_STYLE, r
        .getString("COLUMN_SEPARATOR_STYLE3"), false, (String) getDefaults().getProperty(
        PROPERTY_COLUMN_SEPARATOR_STYLE), null, "com.ibm.hats.doc.hats1374");
    c.setParent(mea.getName());
    v.add(c);
    v.add(HCustomProperty.new_Separator());

    c = HCustomProperty.new_Boolean("stripUnderlinesOnInputs", r
        .getString("STRIP_UNDERLINES_ON_INPUT"), false, null, "com.ibm.hats.doc.hats2798");
    v.add(c);
    c = HCustomProperty.new_Boolean("trimSpacesOnInputs", r.getString("TRIM_SPACES_ON_INPUT4"),
        false, null, "com.ibm.hats.doc.hats2801");
    v.add(c);
    v.add(HCustomProperty.new_Separator());

    c = HCustomProperty.new_StyleClass(PROPERTY_SELECT_STYLE_CLASS, r
        .getString("DROP_DOWN_STYLE_CLASS"), false, (String) getDefaults().getProperty(
        PROPERTY_SELECT_STYLE_CLASS), null, "com.ibm.hats.doc.hats1356");
    v.add(c);
    c = HCustomProperty.new_StyleClass(PROPERTY_OPTION_STYLE_CLASS, r
        .getString("LIST_OPTION_STYLE_CLASS"), false, (String) getDefaults().getProperty(
        PROPERTY_OPTION_STYLE_CLASS), null, "com.ibm.hats.doc.hats1357");
    v.add(c);

    v.add(HCustomProperty.new_StyleClass(PROPERTY_TABLE_STYLE_CLASS, r
        .getString("TABLE_STYLE_CLASS4"), false,
        (String) getDefaults().getProperty(PROPERTY_TABLE_STYLE_CLASS), null, "com.ibm.hats.doc.hats1207"));

    v.add(HCustomProperty.new_StyleClass(PROPERTY_TABLE_CELL_STYLE_CLASS, r
        .getString("TABLE_CELL_STYLE_CLASS"), false, (String) getDefaults().getProperty(
        PROPERTY_TABLE_CELL_STYLE_CLASS), null, "com.ibm.hats.doc.hats1250"));

    v.add(HCustomProperty.new_StyleClass(PROPERTY_HEADER_ROW_STYLE_CLASS, r
        .getString("TABLE_HEADER_ROW_STYLE_CLASS"), false, (String) getDefaults().getProperty(
        PROPERTY_HEADER_ROW_STYLE_CLASS), null, "com.ibm.hats.doc.hats1393"));

    v.add(HCustomProperty.new_StyleClass(PROPERTY_ODD_ROW_STYLE_CLASS, r
        .getString("TABLE_ODD_ROW_STYLE_CLASS"), false, (String) getDefaults().getProperty(
        PROPERTY_ODD_ROW_STYLE_CLASS), null, "com.ibm.hats.doc.hats1394"));
    v.add(HCustomProperty.new_StyleClass(PROPERTY_EVEN_ROW_STYLE_CLASS, r
        .getString("TABLE_EVEN_ROW_STYLE_CLASS"), false, (String) getDefaults().getProperty(
        PROPERTY_EVEN_ROW_STYLE_CLASS), null, "com.ibm.hats.doc.hats1395"));

    // Finally an additional styles block
    c = HCustomProperty.new_Style("style", r.getString("STYLE"), false, (String) getDefaults()
        .getProperty("style"), null, "com.ibm.hats.doc.hats1209");
    v.add(c);

    if (ContextAttributes.anyLogging) {
      try {
        ((Logger) contextAttributes.get("hsrLogger")).exiting(CLASS_NAME,
            "getCustomProperties", v);
      } catch (Exception e) {
      }
    }

    return v;
  }

  public boolean isPropertyAllowed(String name, ContextAttributes contextAttributes) {
    return true;
  }

  public boolean isAllowed(ContextAttributes contextAttributes) {
    return true;
  }

  /**
   * insert an attribute into the html element for bidi applications
   * 
   * @param tableElement
   *            A table element
   */
  public void insertDir(HTMLElement tableElement) {
    tableElement.setDir(dirAttribute);
  }

  /**
   * Convert the host string to the format for bidi processing: reverse the dir text, apply
   * symmetric swapping (RTL screen), exchange Arabic data and insert the direction markers.
   * 
   */
  public String convertBidi(String in) {
    if (in == null)
      return null;

    StringBuffer out = new StringBuffer(in);

    // Steps run in a fixed order: reverse the direction text, swap symmetric characters for code
    // pages 424 and 803 on RTL screens, exchange Arabic data for code page 420, then add the
    // direction marker and run the RTL replacement. A null input returns null before any step.
    if (settings.containsKey("dirText")) {
      // reverse the DIR code
      out = HTMLWidgetUtilities.reverseWidget(out, false);
    }
    if (((codepage == 424) || (codepage == 803)) && screenOrientation.equals("rtl")) {
      // symmetric swapping for these code pages if screen orientation is rtl
      HTMLWidgetUtilities.doSymSwap(out);
    }

    if (codepage == 420) {
      // This requires dir to be set, or it throws when code page 420 is used.
      String ret = HTMLElementBIDIFactory.ArabicDataExchange(out.toString(), dir.equals("ltr"),
          arabicOrientation, dir.equals("rtl") && !isSymmetricSwapping, dir.equals("rtl")
              && isNumericSwapping, settings.containsKey("dirText"), contextAttributes);
      out = new StringBuffer(ret);
    }
    // Insert bidi markers
    out = HTMLWidgetUtilities.HandleRTLReplacement(new StringBuffer(new StringBuffer().append(
        dirMarker).append(out.toString()).toString()), false /* table = false */);

    return out.toString();

  }

  /**
   * Draw the subfile empty cells.
   * 
   * @param buffer
   *            The StringBuffer for HTML output.
   * @param colspan
   *            The number of cells to draw.
   * @param cellElement
   *            A HTMLElement for the TD cell.
   */
  protected void drawEmptyField(StringBuffer buffer, int colspan, HTMLElement cellElement) {
    if (!isVisualTable) {
      if (isFieldTable || isColumnBasedTable) {
        cellElement.appendClassName(cellStyleClass);
        cellElement.appendStyle(NO_BORDER);
      }
      cellElement.setAttribute("colspan", (new StringBuffer()).append("").append(colspan)
          .toString());
      cellElement.render(buffer);
      buffer.append(SPACE_CHARACTER);
      cellElement.renderEndTag(buffer);
    } else {
      buffer.append(SPACE_CHARACTER);
    }
  }

  /**
   * Draw the subfile empty cells.
   * 
   * @param buffer
   *            The StringBuffer for HTML output.
   * @param colspan
   *            The number of cells to draw.
   */
  protected void drawEmptyCell(StringBuffer buffer, int colspan, boolean leftBorder) {
    HTMLElement td = new HTMLElement("TD");
    if (isFieldTable || isColumnBasedTable) {
      td.setClassName(cellStyleClass);
    }
    // Each screen column becomes its own one-column cell, so colspan here means the number of
    // cells drawn. Zero or a negative value draws nothing.
    for (int i = 0; i < colspan; i++) {

      td.setStyle(NO_PADDING);
      if (isFieldTable || isColumnBasedTable) {
        // Only the first cell can keep the left border. Every other cell has both side borders
        // removed.
        if (leftBorder && (i == 0)) {
          // Only get set if leftBorder is true and this is the first iteration
          td.appendStyle(NO_RIGHT_BORDER);
        } else {
          td.appendStyle(NO_BORDER);
        }
      }
      td.render(buffer);
      buffer.append(SPACE_CHARACTER);
      td.renderEndTag(buffer);
    }
  }

  /**
   * This draws a zero-height row with one cell per screen column, so every column has a cell to
   * size against and columns keep an even width.
   */
  protected void drawHiddenEmptyRow(StringBuffer buffer, int cols) {
    HTMLElement tr = new HTMLElement("TR");
    HTMLElement td = new HTMLElement("TD");
    tr.setClassName(rowStyleClass);
    tr.setStyle("line-height: 0");
    tr.render(buffer);

    for (int i = 0; i < cols; i++) {
      td.setStyle(NO_PADDING);
      td.render(buffer);
      buffer.append(SPACE_CHARACTER);
      td.renderEndTag(buffer);
    }
    tr.renderEndTag(buffer);
  }
}
