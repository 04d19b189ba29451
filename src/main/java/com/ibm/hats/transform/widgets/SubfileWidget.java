/*
 * Renders subfile component elements as HTML tables: each leading SubfileComponentElement becomes
 * one TABLE whose rows come from its cell grid, with an optional end-marker row and submit-button
 * row. drawHTML reads the context (code page, DBCS and BIDI state, form ID) and the style
 * settings, calls initSettings, then walks the rows. Header rows and data rows take different
 * paths, and cells split into protected text, plain text inputs and action inputs drawn as
 * drop-downs of the element's actions. Protected cells that carry a field are drawn by a
 * FieldWidget that shares this widget's element factory, context and settings. getCustomProperties
 * and getDefaultValues describe the configurable settings and their defaults.
 */
package com.ibm.hats.transform.widgets;

import com.ibm.hats.common.HCustomProperty;
import com.ibm.hats.common.IDBCSSettings;
import com.ibm.hats.transform.elements.ComponentElement;
import com.ibm.hats.transform.elements.ComponentElementList;
import com.ibm.hats.transform.elements.FieldComponentElement;
import com.ibm.hats.transform.elements.InputComponentElement;
import com.ibm.hats.transform.elements.ListItemComponentElement;
import com.ibm.hats.transform.elements.SelectionComponentElement;
import com.ibm.hats.transform.elements.SubfileActionComponentElement;
import com.ibm.hats.transform.elements.SubfileCellComponentElement;
import com.ibm.hats.transform.elements.SubfileComponentElement;
import com.ibm.hats.transform.html.BIDI.HTMLElementBIDIFactory;
import com.ibm.hats.transform.html.HTMLElement;
import com.ibm.hats.transform.html.HTMLElementFactory;
import com.ibm.hats.transform.html.InputElement;
import com.ibm.hats.transform.renderers.HTMLRenderer;
import com.ibm.hsr.screen.CommonScreenFunctions;

import java.util.Enumeration;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * Each drawHTML call resets the per-call state fields (factory, code page flags, list items,
 * action length) before use, so an instance can be drawn more than once.
 */
public class SubfileWidget extends Widget implements HTMLRenderer {
  public static final String CLASS_NAME = "com.ibm.hats.transform.widgets.SubfileWidget"; //$NON-NLS-1$
  /**
   * Setting keys for caption style and submit behaviour; initSettings reads them into the fields
   * below.
   */
  public static final String PROPERTY_SHOW_SUBMIT_BUTTON = "subfileShowSubmitButton"; //$NON-NLS-1$
  public static final String PROPERTY_SUBMIT_BUTTON_CAPTION = "subfileSubmitButtonCaption"; //$NON-NLS-1$
  public static final String PROPERTY_CAPTION_TYPE = "subfileCaptionType"; //$NON-NLS-1$
  public static final String PROPERTY_AUTOSUBMIT = "subfileAutoSubmit"; //$NON-NLS-1$

  /**
   * Style-class keys are built through HTMLWidgetUtilities so they match the names used by the
   * shared CSS override handling in drawHTML.
   */
  public static final String PROPERTY_TABLE_STYLE_CLASS = HTMLWidgetUtilities
      .getStyleClassPropertyName("table"); //$NON-NLS-1$
  public static final String PROPERTY_HEADER_ROW_STYLE_CLASS = HTMLWidgetUtilities
      .getStyleClassPropertyName("tableHeaderRow"); //$NON-NLS-1$
  public static final String PROPERTY_ODD_ROW_STYLE_CLASS = HTMLWidgetUtilities
      .getStyleClassPropertyName("tableOddRow"); //$NON-NLS-1$
  public static final String PROPERTY_EVEN_ROW_STYLE_CLASS = HTMLWidgetUtilities
      .getStyleClassPropertyName("tableEvenRow"); //$NON-NLS-1$
  public static final String PROPERTY_TABLE_CELL_STYLE_CLASS = HTMLWidgetUtilities
      .getStyleClassPropertyName("tableCell"); //$NON-NLS-1$
  public static final String PROPERTY_BUTTON_ROW_STYLE_CLASS = "buttonRowStyleClass"; //$NON-NLS-1$
  public static final String PROPERTY_BUTTON_STYLE_CLASS = HTMLWidgetUtilities
      .getStyleClassPropertyName("button"); //$NON-NLS-1$
  public static final String PROPERTY_SELECT_STYLE_CLASS = HTMLWidgetUtilities
      .getStyleClassPropertyName("dropdown"); //$NON-NLS-1$
  public static final String PROPERTY_OPTION_STYLE_CLASS = HTMLWidgetUtilities
      .getStyleClassPropertyName("option"); //$NON-NLS-1$
  /**
   * Keys for color and extended-attribute handling; the style keys are read only when
   * mapExtendedAttributes is true.
   */
  public static final String PROPERTY_PRESERVE_COLORS = "preserveColors"; //$NON-NLS-1$;
  public static final String PROPERTY_MAP_EXTENDED_ATTRIBUTES = "mapExtendedAttributes";//$NON-NLS-1$
  public static final String PROPERTY_BLINK_STYLE = "blinkStyle"; //$NON-NLS-1$
  public static final String PROPERTY_REVERSE_VIDEO_STYLE = "reverseVideoStyle"; //$NON-NLS-1$
  public static final String PROPERTY_UNDERLINE_STYLE = "underlineStyle"; //$NON-NLS-1$
  public static final String PROPERTY_COLUMN_SEPARATOR_STYLE = "columnSeparatorStyle"; //$NON-NLS-1$

  /**
   * Filled from the preserveColors setting by initSettings, with false as the fallback when the
   * setting is absent.
   */
  protected boolean mapForegroundColors;
  protected boolean mapExtendedAttributes;
  protected String[] foregroundColorStyles;
  protected String blinkStyle;
  protected String underlineStyle;
  protected String reverseVideoStyle;
  protected String columnSeparatorStyle;

  /**
   * These start with field defaults but are overwritten by initSettings on every drawHTML call.
   */
  protected String submitButtonCaption = ""; //$NON-NLS-1$;
  protected boolean showSubmitButton = false;
  protected boolean autoSubmit = true;
  protected String captionType = "BOTH";
  protected static final String MSG_COMPONENT = "runtime";

  /**
   * Created anew at the start of each drawHTML call from the context attributes and settings, and
   * handed to the FieldWidget so both render with the same CSS mapping.
   */
  protected HTMLElementFactory htmlElementFactory = null;
  /**
   * Built once per subfile element by createListItems and shared by every empty action-input
   * drop-down in that table.
   */
  protected ComponentElementList listItems;
  /**
   * Taken from element.getMaximumActionLength() per subfile element; isActionInput compares cell
   * lengths against it.
   */
  protected int actionFieldLength = 2;
  protected boolean isDBCSSession = false;
  /**
   * Overwritten from the context at the start of drawHTML; it drives both the DBCS check and the
   * isBIDI flag.
   */
  protected int codepage = 31;
  protected boolean useAccentedCharacters = false;
  protected boolean isBIDI = false;
  protected String dir = null;
  protected String dirText = null;
  protected boolean isSymmetricSwapping,isNumericSwapping;
  protected String arabicOrientation = null;
  protected String ScreenOrient = null;
  
  protected boolean isLinuxRuntime = false;

  /**
   * Shared by every instance and also returned by getDefaultValues, so a change to this table
   * affects all widgets.
   */
  public static Properties defaults = null;

  static {
    // The style-class defaults come from HTMLWidgetUtilities; the button row class is a fixed
    // literal. There is no "style" entry, so lookups of that key yield null.
    defaults = new Properties();
    defaults.put(PROPERTY_CAPTION_TYPE, "BOTH"); //$NON-NLS-1$
    defaults.put(PROPERTY_AUTOSUBMIT, "true"); //$NON-NLS-1$
    defaults.put(PROPERTY_SHOW_SUBMIT_BUTTON, "false"); //$NON-NLS-1$
    defaults.put(PROPERTY_SUBMIT_BUTTON_CAPTION, ""); //$NON-NLS-1$
    defaults.put("stripUnderlinesOnInputs", "false"); //$NON-NLS-1$
    defaults.put("trimSpacesOnInputs", "false"); //$NON-NLS-1$

    defaults.put(PROPERTY_TABLE_STYLE_CLASS, HTMLWidgetUtilities
        .getDefaultElementStyle("table")); //$NON-NLS-1$
    defaults.put(PROPERTY_HEADER_ROW_STYLE_CLASS, HTMLWidgetUtilities
        .getDefaultElementStyle("tableHeaderRow")); //$NON-NLS-1$
    defaults.put(PROPERTY_ODD_ROW_STYLE_CLASS, HTMLWidgetUtilities
        .getDefaultElementStyle("tableOddRow")); //$NON-NLS-1$
    defaults.put(PROPERTY_EVEN_ROW_STYLE_CLASS, HTMLWidgetUtilities
        .getDefaultElementStyle("tableEvenRow")); //$NON-NLS-1$
    defaults.put(PROPERTY_TABLE_CELL_STYLE_CLASS, HTMLWidgetUtilities
        .getDefaultElementStyle("tableCell")); //$NON-NLS-1$
    defaults.put(PROPERTY_BUTTON_ROW_STYLE_CLASS, "HATSTABLEHEADER"); //$NON-NLS-1$
    defaults.put(PROPERTY_BUTTON_STYLE_CLASS, HTMLWidgetUtilities
        .getDefaultElementStyle("button")); //$NON-NLS-1$
    defaults.put(PROPERTY_SELECT_STYLE_CLASS, HTMLWidgetUtilities
        .getDefaultElementStyle("dropdown")); //$NON-NLS-1$
    defaults.put(PROPERTY_OPTION_STYLE_CLASS, HTMLWidgetUtilities
        .getDefaultElementStyle("option")); //$NON-NLS-1$

    defaults.put(PROPERTY_PRESERVE_COLORS, "true"); //$NON-NLS-1$
    defaults.put(PROPERTY_MAP_EXTENDED_ATTRIBUTES, "false"); //$NON-NLS-1$
    defaults.put(PROPERTY_BLINK_STYLE, "font-style: italic"); //$NON-NLS-1$
    defaults.put(PROPERTY_REVERSE_VIDEO_STYLE, "background-color:#666666"); //$NON-NLS-1$
    defaults.put(PROPERTY_UNDERLINE_STYLE, "text-decoration: underline"); //$NON-NLS-1$
    defaults.put(PROPERTY_COLUMN_SEPARATOR_STYLE, "border-width: 1px; border-style: solid"); //$NON-NLS-1$
  }

  /**
   * Only stores the elements and settings; all rendering state is computed later in drawHTML.
   */
  public SubfileWidget(ComponentElement[] elements, Properties properties) {
    super(elements, properties);
  };

  /**
   * Appends one table per leading subfile element to a single buffer and returns it. The settings
   * object is modified along the way (select and option classes, and alignment for "none" tables),
   * and these changes persist on the widget after the call.
   */
  public StringBuffer drawHTML() {
    // Empty or missing input gives an empty buffer without touching the context attributes.
    if (componentElements == null || componentElements.length == 0)
      return new StringBuffer();

    codepage = contextAttributes.getCodePage();
    // Sets the DBCS flag that later picks doubled-string lengths for colspans and width 2 for
    // double-byte characters.
    isDBCSSession = HTMLElementFactory.isDbcsCodePage(codepage); // check the codepage for DBCS
    Boolean uac = (Boolean) contextAttributes.get("useAccentedCharacters"); //$NON-NLS-1$
    if (uac != null)
      useAccentedCharacters = uac.booleanValue();

    // The factory must exist before setCSSMapping and setStyleOverrides below and before any cell
    // is rendered.
    htmlElementFactory = HTMLElementFactory.newInstance(contextAttributes, settings);

    // Only code pages 420, 424 and 803 switch on the BIDI path for protected cells and the dir
    // attribute on the table.
    isBIDI = ((codepage == 420) || (codepage == 424) || (codepage == 803));

    String formID = contextAttributes.getFormID();
    // Each style class falls back to the shared defaults when the setting is absent.
    String tableStyleClass = CommonScreenFunctions.getSettingProperty_String(settings,
        PROPERTY_TABLE_STYLE_CLASS, (String) defaults.getProperty(PROPERTY_TABLE_STYLE_CLASS));
    String oddRowStyleClass = CommonScreenFunctions.getSettingProperty_String(settings,
        PROPERTY_ODD_ROW_STYLE_CLASS, (String) defaults.getProperty(PROPERTY_ODD_ROW_STYLE_CLASS));
    String evenRowStyleClass = CommonScreenFunctions.getSettingProperty_String(settings,
        PROPERTY_EVEN_ROW_STYLE_CLASS, (String) defaults.getProperty(PROPERTY_EVEN_ROW_STYLE_CLASS));
    String cellStyleClass = CommonScreenFunctions.getSettingProperty_String(settings,
        PROPERTY_TABLE_CELL_STYLE_CLASS,
        (String) defaults.getProperty(PROPERTY_TABLE_CELL_STYLE_CLASS));
    String headerRowStyleClass = CommonScreenFunctions.getSettingProperty_String(settings,
        PROPERTY_HEADER_ROW_STYLE_CLASS,
        (String) defaults.getProperty(PROPERTY_HEADER_ROW_STYLE_CLASS));
    String buttonRowStyleClass = CommonScreenFunctions.getSettingProperty_String(settings,
        PROPERTY_BUTTON_ROW_STYLE_CLASS,
        (String) defaults.getProperty(PROPERTY_BUTTON_ROW_STYLE_CLASS));
    String buttonStyleClass = CommonScreenFunctions.getSettingProperty_String(settings,
        PROPERTY_BUTTON_STYLE_CLASS, (String) defaults.getProperty(PROPERTY_BUTTON_STYLE_CLASS));

    StringBuffer buffer = new StringBuffer(256);

    // Select and option classes are written into settings, not held locally, because the factory's
    // drop-down rendering and the FieldWidget read them from there.
    if (settings.get(PROPERTY_SELECT_STYLE_CLASS) == null)
      settings.put(PROPERTY_SELECT_STYLE_CLASS, defaults.get(PROPERTY_SELECT_STYLE_CLASS));

    if (settings.get(PROPERTY_OPTION_STYLE_CLASS) == null)
      settings.put(PROPERTY_OPTION_STYLE_CLASS, defaults.get(PROPERTY_OPTION_STYLE_CLASS));

    // CSS overrides are computed after the select and option defaults are stored, so those
    // defaults take part in the mapping.
    htmlElementFactory.setCSSMapping(HTMLWidgetUtilities.processCSSOverrides(settings));
    htmlElementFactory.setStyleOverrides((String) settings.getProperty("style")); //$NON-NLS-1$

    // Must run after the settings are complete; it fixes captionType and autoSubmit, which the
    // drop-down code below relies on.
    initSettings();

    ComponentElement e;
    IDBCSSettings dbcsObj = contextAttributes.getDBCSSettings();
    // Elements are processed in order, and each one produces a complete table before the next one
    // starts.
    for (int cSize = 0; cSize < componentElements.length; cSize++) {

      e = componentElements[cSize];
      // Rendering stops at the first non-subfile element, so subfile elements after it are ignored
      // even if they are also subfiles.
      if (e.type() != ComponentElement.type("com.ibm.hats.transform.elements.SubfileComponentElement")) {
        break; // stop at the first element that is not a subfile component
      }

      SubfileComponentElement element = (SubfileComponentElement) componentElements[cSize];
      String tableComponent = element.getTableComponent();
      boolean bRenderEndMarker = element.isEndMarkerNeedRendered();
      String endMarkerCaption = element.getEndMarkerCaption();
      // The maximum action length is per element and feeds isActionInput for every cell in this
      // table.
      actionFieldLength = element.getMaximumActionLength();

      // Returns right away with whatever earlier elements already rendered; this element opens no
      // table, so the buffer stays balanced.
      if ((element.getActions() == null) || (element.getCells() == null)) {
        return buffer;
      }
      // Must be built before the rows, since empty action cells reuse this list for their
      // drop-downs.
      listItems = createListItems(element);
      // Generate HTML tags
      // step1: generate tag <table.....>
      HTMLElement tableElement = htmlElementFactory.createGenericElement("TABLE"); //$NON-NLS-1$
      // On BIDI code pages the table gets a dir attribute from the dir field.
      if (isBIDI) {
        tableElement.setAttribute("dir", dir); //$NON-NLS-1$
      }
      tableElement.setClassName(tableStyleClass);

      tableElement.render(buffer);

      // Row and column counts are zero-based loop bounds here, but getCell is called as
      // getCell(row + 1, col + 1), so cells are addressed from 1.
      int rowSize = element.getRowCount();
      int colSize = element.getColumnCount();
      int headerRows = element.getHeaderRows();
      // For field tables the column count comes from the cell row at index headerRows + 1, the
      // first row after the headers, instead of the element's column count.
      if (tableComponent.equalsIgnoreCase("com.ibm.hats.transform.components.FieldTableComponent")) {
        colSize = element.getCellRow(headerRows + 1).length; // add one as row is zero based index
      }
      // Width of a screen row; start positions modulo this give the column inside the row, used to
      // match action-field and input-field positions.
      int colspan = element.getRowColumns();

      // Stored in settings before the FieldWidget is built, so that widget sees
      // character-by-character alignment for "none" tables.
      if (tableComponent.equalsIgnoreCase("none")) { //$NON-NLS-1$
        settings.put("alignment", "CHAR_BY_CHAR"); //$NON-NLS-1$ //$NON-NLS-2$
      }

      // One FieldWidget per subfile element, sharing this widget's factory and context so
      // protected fields render with the same styles.
      FieldWidget fw = new FieldWidget(componentElements, settings);
      fw.setHtmlElementFactory(htmlElementFactory);
      fw.setContextAttributes(contextAttributes);

      //Step1.5: Some preparation
      int[] actionInputStartPosArray = element.getActionFieldStartCols();
      // Lists how many screen rows each record spans; row style classes alternate per record, not
      // per row, using these counts.
      int[] recordRowsArray = element.getNumberOfRowsPerRecord();
      boolean[] inputFieldColArray = element.getInputFieldPosArray();
      int currRecordRows = 1;
      int recordRowsCount = 0;
      int recordCount = 0;
      // Records start on the odd class; this value flips each time a record's rows are used up.
      String currRowStyleClass = oddRowStyleClass;
      // An empty array leaves one row per record, so the classes alternate on every row.
      if (recordRowsArray.length > 0) {
        currRecordRows = recordRowsArray[recordCount];
      }
      // Step2: generate each row
      for (int row = 0; row < rowSize; row++) {
        // Create 'tr'
        HTMLElement rowElement = htmlElementFactory.createGenericElement("TR"); //$NON-NLS-1$
        // Visual tables ignore headerRows for styling: row 0 is the header and the rest alternate
        // by row parity, with row 1 odd.
        if (tableComponent
            .equalsIgnoreCase("com.ibm.hats.transform.components.VisualTableComponent")) { //$NON-NLS-1$
          if (row == 0) {
            rowElement.setClassName(headerRowStyleClass);
          } else if ((row % 2) == 1) {
            rowElement.setClassName(oddRowStyleClass);
          } else {
            rowElement.setClassName(evenRowStyleClass);
          }
        } else {
          // Worked example: headerRows 1 and record rows {2,1} give row 1 odd, row 2 odd, row 3
          // even, row 4 odd, row 5 even. Once the array runs out the last count (1) keeps
          // applying.
          if (row < headerRows) {
            rowElement.setClassName(headerRowStyleClass);
          } else {
            rowElement.setClassName(currRowStyleClass);
            recordRowsCount++;
            // The class flips only after the current record's row count is reached, so every row
            // of a multi-row record shares one class.
            if (recordRowsCount >= currRecordRows) {
              if (currRowStyleClass.equals(oddRowStyleClass)) {
                currRowStyleClass = evenRowStyleClass;
              } else {
                currRowStyleClass = oddRowStyleClass;
              }
              recordCount++;
              recordRowsCount = 0;
              // When no entry remains for the next record, currRecordRows keeps its previous value
              // rather than going back to 1.
              if (recordRowsArray.length > recordCount) {
                currRecordRows = recordRowsArray[recordCount];
              }

            }
          }
        }
        // Only the opening TR is written now; each branch below closes it with renderEndTag after
        // its cells.
        rowElement.render(buffer);

        // Create 'td'.
        if (row < headerRows
            && !tableComponent
                .equalsIgnoreCase("com.ibm.hats.transform.components.VisualTableComponent")) { //$NON-NLS-1$
          // Header generated
          // Find the action field location and mask them
          if (tableComponent.equalsIgnoreCase("none")) { //$NON-NLS-1$
            // Header for "none" tables: columns are laid out by screen position, so widths are
            // colspans measured in characters.
            String actionInputHeader = ""; //$NON-NLS-1$
            for (int col = 0; col < colSize; col++) {
              actionInputHeader = ""; //$NON-NLS-1$
              // getCell is 1-based, hence the +1 on both indexes.
              SubfileCellComponentElement cell = (SubfileCellComponentElement) element.getCell(
                  row + 1, col + 1);
              // Unprotected header cells become text inputs spanning their length in characters.
              if (!cell.isProtected()) {
                buffer.append("<td colspan=" + cell.getLength() + " align=left>"); //$NON-NLS-1$ //$NON-NLS-2$
                htmlElementFactory.createTextInput(createTextInput(cell, false)).render(buffer);
              } else {
                // Zero-length protected cells produce no td at all.
                if (cell.getLength() == 0) {
                  continue; //$NON-NLS-1$
                }
                // rowPos is the cell's column within the screen row, taken from its absolute start
                // position.
                int rowPos = cell.getStartPos() % colspan;
                boolean isActionInputHeader = false;
                // Worked example: rowPos 2 and length 3 cover columns 2..5, so an action field
                // starting at column 4 marks this cell as an action-input header. The end bound is
                // inclusive.
                for (int i = 0; i < actionInputStartPosArray.length; i++) {
                  int actionInputStartPos = actionInputStartPosArray[i];
                  isActionInputHeader |= ((rowPos <= actionInputStartPos) && ((rowPos + cell
                      .getLength()) >= actionInputStartPos));
                }
                // In a DBCS session the span is the length of the doubled string, so double-byte
                // text takes two columns per character; otherwise it is the raw text length.
                int fieldColSpan = 0;
                if (dbcsObj != null) {
                  fieldColSpan = isDBCSSession ? dbcsObj.getDBCSDoubledString(
                      cell.getField().getText(), Integer.toString(codepage), useAccentedCharacters)
                      .length() : cell.getField().getText().length();
                } else {
                  fieldColSpan = cell.getField().getText().length();
                }
                // if the cell is hidden, make it empty
                if (cell.isHidden()) {
                  // Hidden header cells still take up their width, but show no text.
                  buffer.append("<td colspan=" + fieldColSpan + " align=left>"); //$NON-NLS-1$ //$NON-NLS-2$
                } else if (!isActionInputHeader
                    && isInputFieldPosition(cell, colspan, inputFieldColArray)) {
                  // input field generation
                  buffer.append("<td colspan=" + fieldColSpan + " align=left>" + HTMLWidgetUtilities.htmlEscape(cell.getField().getText())); //$NON-NLS-1$ //$NON-NLS-2$
                } else {
                  // Cells that are neither hidden nor input positions are split into one td per
                  // character, except that words in action-input headers stay whole.
                  String headerAlign = ""; //$NON-NLS-1$
                  for (int i = 0; i < cell.getText().length(); i++) {
                    headerAlign = ""; //$NON-NLS-1$
                    char currChar = cell.getText().charAt(i);
                    // Each run of non-space characters in an action-input header becomes a single
                    // td; the buffer is cleared again below, so every word in the cell is handled
                    // this way.
                    if (isActionInputHeader && (currChar != ' ') && actionInputHeader.equals("")) {
                      // take the word that starts here as the action input header
                      int nextPos = cell.getText().indexOf(" ", i) - 1; //$NON-NLS-1$
                      // Worked example: in "Opt" with no following space, indexOf gives -1, so
                      // nextPos is -2 and is moved to the last index, 2, and the word becomes
                      // "Opt".
                      if (nextPos < 0)
                        nextPos = cell.getText().length() - 1;
                      // The word runs from i through nextPos inclusive, for example "Opt" in "Opt
                      // Name".
                      actionInputHeader = cell.getText().substring(i, nextPos + 1);
                      String inHeader = actionInputHeader;
                      if (dbcsObj != null) {
                        inHeader = dbcsObj.getDBCSDoubledString(inHeader, Integer
                            .toString(codepage), useAccentedCharacters);
                      }
                      // The colspan is the doubled length in a DBCS session, so the header lines
                      // up with doubled data columns.
                      buffer.append("<td colspan="
                          + (isDBCSSession ? inHeader.length() : actionInputHeader.length())
                          + headerAlign + ">" + HTMLWidgetUtilities.htmlEscape(actionInputHeader.toString()));
                      // The loop's i++ then resumes just after the word, so a following space gets
                      // its own &nbsp; cell.
                      i = nextPos;
                      actionInputHeader = ""; //$NON-NLS-1$
                      headerAlign = " align=left"; //$NON-NLS-1$

                    } else {
                      // one cell per character
                      boolean currCharDBCS = false;
                      // The per-character DBCS check gives a double-byte character colspan 2 in a
                      // DBCS session and 1 otherwise.
                      if (dbcsObj != null)
                        currCharDBCS = dbcsObj.isDBCSChar(currChar, Integer.toString(codepage),
                            false, useAccentedCharacters);
                      // Spaces become &nbsp; so the empty character cells keep their width in the
                      // browser.
                      buffer.append("<td colspan=" + (isDBCSSession && currCharDBCS ? 2 : 1) + ">")
                          .append(currChar == ' ' ? "&nbsp;" : HTMLWidgetUtilities.htmlEscape(String.valueOf(currChar))); //$NON-NLS-1$

                    }
                  }
                }

              }
            }
          }

          // Field-table headers: one cell per field, skipping zero-length cells, using the cell's
          // own column span.
          if (tableComponent
              .equalsIgnoreCase("com.ibm.hats.transform.components.FieldTableComponent")) { //$NON-NLS-1$
            // Stays false in this loop, so protected header cells here never get the cell style
            // class.
            boolean showHeaderBorder = false;
            for (int col = 0; col < colSize; col++) {
              SubfileCellComponentElement cell = (SubfileCellComponentElement) element.getCell(
                  row + 1, col + 1);
              // Zero-length cells are skipped, as in the data rows, so header and data columns
              // stay aligned.
              if (cell.getLength() >= 1) {
                if (cell.isProtected()) {
                  HTMLElement cellElement = new HTMLElement("td"); //$NON-NLS-1$
                  cellElement.setAttribute("nowrap", "true"); //$NON-NLS-1$ //$NON-NLS-2$
                  // A colspan attribute is added only above 1, since 1 is the HTML default.
                  if (cell.getColSpan() > 1) { // Use colSpan instead of length
                    cellElement.setAttribute("colspan", "" + cell.getColSpan());
                  }
                  if (showHeaderBorder) {
                    cellElement.setClassName(cellStyleClass);
                  }
                  cellElement.render(buffer);
                  buffer.append(HTMLWidgetUtilities
                      .htmlEscape(cell.isHidden() ? " " : cell.getText())); //$NON-NLS-1$
                } else { // !cell.isProtected()
                  buffer.append("<td colspan=" + cell.getColSpan() + " align=left>"); //$NON-NLS-1$ //$NON-NLS-2$
                  htmlElementFactory.createTextInput(createTextInput(cell, false)).render(buffer); //$NON-NLS-1$
                }
              }
            }
          }
          // Closes the header row that was opened before the branch.
          rowElement.renderEndTag(buffer);
        } else {
          // isPerotSelectionRow ends true when the row has at least two columns and either every
          // column after the first is unprotected or the first column is protected. isActionInput
          // uses it to tell action inputs from other short inputs.
          boolean isPerotSelectionRow = true;
          if (colSize < 2)
            isPerotSelectionRow = false;
          else {
            for (int col = 1; col < colSize; col++) {
              if (element.getCell(row + 1, col + 1).isProtected()) {
                isPerotSelectionRow = false;
              }
            }
            // A protected first column forces the flag back to true, even if later columns are
            // protected.
            if (!isPerotSelectionRow && element.getCell(row + 1, 1).isProtected()) {
              isPerotSelectionRow = true;
            }
          }
          // Counts the visible unprotected cells; a row with exactly one such cell and a false
          // isPerotSelectionRow treats that cell as an action input (see isActionInput).
          int inputFieldsInARow = 0; // For row with 1 input field, auto default selection is Used
          for (int col = 0; col < colSize; col++) {
            SubfileCellComponentElement cell = (SubfileCellComponentElement) element.getCell(
                row + 1, col + 1);
            if (!cell.isProtected() && !cell.isHidden()) {
              inputFieldsInARow += 1;
            }
          }

          // Data rows, and header rows of visual tables, are rendered cell by cell here.
          for (int col = 0; col < colSize; col++) {
            HTMLElement cellElement;
            // In the first row of a table that has headers, cells are TH with the header class;
            // elsewhere they are TD with the cell class.
            if (row == 0 && headerRows > 0) {
              cellElement = htmlElementFactory.createGenericElement("TH");
              cellElement.setClassName(headerRowStyleClass);
            } else {
              cellElement = htmlElementFactory.createGenericElement("TD"); //$NON-NLS-1$
              cellElement.setClassName(cellStyleClass);
            }

            // Same 1-based lookup as the header code.
            SubfileCellComponentElement cell = (SubfileCellComponentElement) element.getCell(
                row + 1, col + 1);

            // "none" tables skip the wrapper element; their branches below append raw td tags
            // sized in characters instead.
            if (!tableComponent.equalsIgnoreCase("none")) {
              if (tableComponent
                  .equalsIgnoreCase("com.ibm.hats.transform.components.FieldTableComponent")) { //$NON-NLS-1$
                // Zero-length field-table cells are skipped entirely, including their closing tag
                // further down.
                if (cell.getLength() == 0)
                  continue; //$NON-NLS-1$
                cellElement.setAttribute("colSpan", String.valueOf(cell.getColSpan())); //$NON-NLS-1$
              }
              cellElement.render(buffer);
            }

            // FieldWidget wraps protected field text in this tag name; field tables, and "none"
            // tables at input positions, use "a" instead of "td".
            String fieldHTMLElement = "td"; //$NON-NLS-1$
            if (tableComponent.equalsIgnoreCase("com.ibm.hats.transform.components.FieldTableComponent")) { //$NON-NLS-1$
              fieldHTMLElement = "a"; //$NON-NLS-1$
            }
            // Unprotected cells become a hidden input, an action drop-down or a plain text input.
            if (!cell.isProtected()) {
              boolean isActionInputCell = false;
              boolean isVisualTable = tableComponent
                  .equalsIgnoreCase("com.ibm.hats.transform.components.VisualTableComponent"); //$NON-NLS-1$
              // Unlike the header range test, an action-input cell must start exactly at an action
              // field's start column.
              for (int i = 0; i < actionInputStartPosArray.length; i++) {
                int actionInputStartPos = actionInputStartPosArray[i];
                if (actionInputStartPos == (cell.getStartPos() % colspan)) {
                  isActionInputCell = true;
                  break;
                }
              }
              // In "none" tables each unprotected cell spans its length in characters.
              if (tableComponent.equalsIgnoreCase("none")) { //$NON-NLS-1$
                buffer.append("<td colspan=" + cell.getLength() + ">"); //$NON-NLS-1$ //$NON-NLS-2$
              }
              // Hidden unprotected cells still submit their value, through a hidden input.
              if (cell.isHidden()) {
                htmlElementFactory.createTextInput(createTextInput(cell, true)).render(buffer); //$NON-NLS-1$
              } else if ((!isVisualTable && isActionInputCell)
                  || (isVisualTable
                      && isActionInput(element, cell, col, isPerotSelectionRow, inputFieldsInARow) && isActionInputCell)) {
                // render the action input field as a drop-down of the available actions
                InputComponentElement input = (InputComponentElement) createTextInput(cell, false);
                HTMLElement selectionTag = new HTMLElement();
                // The trimmed current value decides whether any action is preselected in the
                // drop-down.
                String selectText = cell.getText().trim();
                
                SelectionComponentElement scetemp = null;
                // An empty value reuses the shared listItems, so no entry is marked default.
                if (selectText.equals("")) {
                  scetemp = new SelectionComponentElement(input, listItems);
                  scetemp.setScreenId(input.getScreenId());
                  selectionTag = htmlElementFactory.createDropdown(scetemp, captionType);
                } else {
                  // A non-empty value builds a fresh list in which matching actions are marked
                  // default, and the drop-down width is the length of the value.
                  ComponentElementList list = createDefaultSelectedListItems(element, selectText);
                  scetemp = new SelectionComponentElement(input, list);
                  scetemp.setScreenId(input.getScreenId());
                              selectionTag = htmlElementFactory.createDropdown(scetemp, captionType,
                                  selectText.length());
                }
                  
                // With autoSubmit on, the script appended to onChange submits [enter] for this
                // form when choosing an option, unless isKeySent is set.
                if (autoSubmit) {
                  String onChangeScript = selectionTag.getAttribute("onChange");
                selectionTag.setAttribute("onChange", onChangeScript + "; if(!isKeySent){ms(" + 
                        "'[enter]'," + "'" + formID + "');}");
                }
                
                // The drop-down is fully rendered here, open and close tags, before the cell
                // wrapper is closed below.
                selectionTag.render(buffer);
                selectionTag.renderEndTag(buffer);
              } else {
                htmlElementFactory.createTextInput(createTextInput(cell, false)).render(buffer); //$NON-NLS-1$
              }
            } else { // cell.isProtected()
              // The non-BIDI path: fieldless cells write their text escaped, keeping any <br/>
              // tags; cells with fields are drawn by the FieldWidget.
              if (!isBIDI) {
                if (cell.getField() == null) {
                  buffer.append(htmlEscapeForSubfile(cell.getText()));
                } else {
                  // At input-field columns of "none" tables the field gets its own left-aligned td
                  // sized to the field length and is drawn inside an "a" element.
                  if (tableComponent.equalsIgnoreCase("none") //$NON-NLS-1$
                      && isInputFieldPosition(cell, colspan, inputFieldColArray)) {
                    fieldHTMLElement = "a"; //$NON-NLS-1$
                    // change alignment
                    buffer.append("<td colspan=" + cell.getField().getLength() + " align=left>"); //$NON-NLS-1$ //$NON-NLS-2$
                  }
                  // The FieldWidget appends straight into the same buffer, so the cell markup
                  // stays in order.
                  fw.drawField(cell.getField(), buffer, fieldHTMLElement);

                }
              } else { // BIDI cell.isProtected()
                // The BIDI path: text may be converted for code page 420, reversed, and then
                // marked with a direction before it is escaped.
                String BIDItext = cell.getText();
                // for codepage 420, convert the Arabic text
                if (BIDItext != null && codepage == 420) {
                  // Conversion flags come from dirText, arabicOrientation and the swapping
                  // settings, and the last flag reports whether a dirText setting exists.
                  BIDItext = HTMLElementBIDIFactory.ArabicDataExchange(BIDItext, "ltr".equals(dirText) ? true : false, arabicOrientation, "rtl".equals(dirText) && !isSymmetricSwapping ? true : false, "rtl".equals(dirText) && isNumericSwapping ? true : false, settings.containsKey("dirText") ? true : false, contextAttributes);
                }
                // The bdo element is used only on the non-Linux path, where it carries the screen
                // orientation as its dir.
                HTMLElement bdoElement = new HTMLElement("bdo");
                // reverse the text when a text direction is set
                if (isBIDI && settings.containsKey("dirText")) {                           
                  // Reversing happens after the Arabic conversion, and only when the settings hold
                  // a dirText key.
                  BIDItext = new StringBuffer(BIDItext).reverse().toString();
                } 
                // on a Linux runtime, prefix the text with the unicode override character
                // for the screen orientation
                if(isBIDI && isLinuxRuntime) {
                  // On a Linux runtime the text is prefixed with the Unicode right-to-left
                  // override (U+202E) when the orientation is "rtl", and with the left-to-right
                  // override (U+202D) otherwise, instead of being wrapped in bdo.
                  BIDItext = ScreenOrient.equals("rtl") ? new String(new StringBuffer().append("\u202e").append(BIDItext).toString()) : new String(new StringBuffer().append("\u202d").append(BIDItext).toString());
                } else if (isBIDI) {
                  // otherwise, set the dir attribute to the screen orientation
                  bdoElement.setAttribute("dir", ScreenOrient);
                  bdoElement.render(buffer);
                }
                // Non-null text is escaped with <br/> tags kept, as in the non-BIDI path.
                buffer.append(BIDItext == null ? BIDItext : htmlEscapeForSubfile(BIDItext));
                if (isBIDI && !isLinuxRuntime) {
                  bdoElement.renderEndTag(buffer);
                }                                
              }
            }
            // Closes the wrapper that was opened only for tables other than "none".
            if (!tableComponent.equalsIgnoreCase("none")) {
              cellElement.renderEndTag(buffer);
            }

          }
    	  // Closes the data row; the newline only makes the HTML easier to read.
    	  rowElement.renderEndTag(buffer);
          buffer.append("\n"); //$NON-NLS-1$
        }

      }

      // The end-marker row is a single right-aligned cell that spans the whole table.
      if (bRenderEndMarker) {
        int colCnt = element.getColumnCount();
        if (tableComponent.equalsIgnoreCase("none")) { //$NON-NLS-1$
          // "none" tables are measured in screen columns, so the marker spans the full row width
          // instead of the column count.
          colCnt = colspan;
        }
        HTMLElement endMarkerRow = htmlElementFactory.createGenericElement("TR");
        endMarkerRow.render(buffer);
        HTMLElement endMarkerCell = htmlElementFactory.createGenericElement("TD");
        endMarkerCell.setAttribute("colspan", new StringBuffer().append("").append(colCnt).toString()); //$NON-NLS-1$
        endMarkerCell.setAttribute("align", "right");
        endMarkerCell.setClassName(cellStyleClass);
        endMarkerCell.render(buffer);
        if (!isBIDI) {
          buffer.append(endMarkerCaption);
        } else {
          buffer.append(endMarkerCaption);
        }
        endMarkerCell.renderEndTag(buffer);
        endMarkerRow.renderEndTag(buffer);
      }

      // The submit button is drawn only when it is enabled and autoSubmit is off; with autoSubmit
      // on, the drop-downs submit by themselves.
      if (showSubmitButton && !autoSubmit) {
        // step3: generate button row <tr>

        HTMLElement buttonRowElement = htmlElementFactory.createGenericElement("TR"); //$NON-NLS-1$
        buttonRowElement.setClassName(buttonRowStyleClass);
        buttonRowElement.render(buffer);

        // step4: generate button
        HTMLElement cellElement = htmlElementFactory.createGenericElement("TD"); //$NON-NLS-1$
        // The span matches the table's width units: screen columns for "none" tables, logical
        // columns otherwise.
        cellElement
            .setAttribute(
                "colspan", "" + (tableComponent.equalsIgnoreCase("none") ? element.getRowColumns() : element.getColumnCount())); //$NON-NLS-1$ //$NON-NLS-2$
        cellElement.render(buffer);

        InputElement buttonTag = new InputElement();
        buttonTag.setClassName(buttonStyleClass);
        buttonTag.setType("BUTTON"); //$NON-NLS-1$
        buttonTag.setValue(submitButtonCaption);
        // The button submits [enter] for this form when clicked.
        buttonTag.setOnClick("ms('[enter]','" + formID + "');"); //$NON-NLS-1$ //$NON-NLS-2$

        buttonTag.render(buffer);

        cellElement.renderEndTag(buffer);

        buttonRowElement.renderEndTag(buffer);
      }

      // Each subfile element's table is closed before the loop goes on to the next element.
      tableElement.renderEndTag(buffer);
      buffer.append("\n"); //$NON-NLS-1$
    }

    return buffer;
  }

  /**
   * Wraps a subfile cell as an input element with the same text, start position, length and screen
   * ID, so the factory can render it as a text or hidden input. The hidden flag is passed to the
   * constructor and also set explicitly.
   */
  private FieldComponentElement createTextInput(SubfileCellComponentElement cell, boolean isHidden) {
    InputComponentElement e = new InputComponentElement(cell.getText(), cell.getStartPos(), cell
        .getLength(), isHidden);
    e.setScreenId(cell.getScreenId());
    e.setHidden(isHidden);
    return e;
  }

  /**
   * Decides, for visual tables, whether an unprotected cell at an action-field column is an action
   * input. A lone input in a row whose isPerotSelectionRow is false always qualifies. Otherwise
   * the cell must be no longer than actionFieldLength and also be longer than 2, or use the HATSv4
   * algorithm, or be in the first column, or be in a row whose flag is false. Worked example:
   * actionFieldLength 2, length 2, flag true, v4 off: column 0 gives true, column 1 gives false.
   */
  private boolean isActionInput(SubfileComponentElement element, SubfileCellComponentElement cell,
      int col, boolean isPerotSelectionRow, int inputFieldsCount) {
    // This check comes first, so a single input qualifies even when it is longer than
    // actionFieldLength.
    if ((inputFieldsCount == 1) && !isPerotSelectionRow)
      return true;
    else if (cell.getLength() <= actionFieldLength
        && (cell.getLength() > 2 || element.isApplyHATSv4Algorithm() || col <= 0 || !isPerotSelectionRow))
      return true;
    else
      return false;
  }

  /**
   * Copies the settings into the fields that drawHTML uses, falling back to BOTH, no submit
   * button, autoSubmit on, and no color or extended-attribute mapping. It must run after drawHTML
   * has finished changing settings.
   */
  private void initSettings() {
    captionType = CommonScreenFunctions.getSettingProperty_String(settings, PROPERTY_CAPTION_TYPE,
        "BOTH"); //$NON-NLS-1$
    // A null fallback here lets the check at the end tell a missing caption from a given one.
    submitButtonCaption = CommonScreenFunctions.getSettingProperty_String(settings,
        PROPERTY_SUBMIT_BUTTON_CAPTION, null);
    showSubmitButton = CommonScreenFunctions.getSettingProperty_boolean(settings,
        PROPERTY_SHOW_SUBMIT_BUTTON, false); //$NON-NLS-1$
    autoSubmit = CommonScreenFunctions.getSettingProperty_boolean(settings, PROPERTY_AUTOSUBMIT,
        true); //$NON-NLS-1$

    // Falls back to false when the preserveColors setting is absent.
    mapForegroundColors = CommonScreenFunctions.getSettingProperty_boolean(settings,
        PROPERTY_PRESERVE_COLORS, false); //$NON-NLS-1$

    mapExtendedAttributes = CommonScreenFunctions.getSettingProperty_boolean(settings,
        PROPERTY_MAP_EXTENDED_ATTRIBUTES, false); //$NON-NLS-1$
    // The style strings are read raw from settings without the defaults table, and only when
    // mapping is on; otherwise the fields keep their earlier values.
    if (mapExtendedAttributes) {
      blinkStyle = (String) settings.getProperty(PROPERTY_BLINK_STYLE);
      reverseVideoStyle = (String) settings.getProperty(PROPERTY_REVERSE_VIDEO_STYLE);
      underlineStyle = (String) settings.getProperty(PROPERTY_UNDERLINE_STYLE);
      columnSeparatorStyle = (String) settings.getProperty(PROPERTY_COLUMN_SEPARATOR_STYLE);
    }

    // A button that is shown with an empty or missing caption gets "Submit", so it never renders
    // blank.
    if (showSubmitButton
        && (submitButtonCaption == null || submitButtonCaption.equals(""))) { //$NON-NLS-1$ 
      submitButtonCaption = "Submit"; //$NON-NLS-1$ 
    }

  }

  /**
   * Marks each item as default exactly when its trimmed item string equals the trimmed selection
   * and clears the flag on all others. Duplicate matches are all marked.
   */
  private void setDefaultSelection(ComponentElementList listItems, String selectedString) {
    ListItemComponentElement element;
    int size = listItems.getElementCount();
    for (int i = 0; i < size; i++) {
      element = (ListItemComponentElement) listItems.getElement(i);
      element.setIsDefault((selectedString.trim().equals(element.getItem().trim())) ? true : false);
    }
  }

  /**
   * Builds a list of the element's actions, each padded with spaces, and then marks the ones
   * matching the current value as default. The padding does not affect matching, because
   * setDefaultSelection compares trimmed strings.
   */
  private ComponentElementList createDefaultSelectedListItems(SubfileComponentElement element,
      String selectedString) {
    ComponentElementList list = new ComponentElementList();
    SubfileActionComponentElement[] actions = element.getActions();
    int maxActionLength = selectedString.length();
    for (int i = 0; i < actions.length; i++) {
      StringBuffer strAction = new StringBuffer(actions[i].getActionString());
      // Appends (selection length - action length + 1) spaces. Worked example: action "1" with
      // selection "12" gets two spaces, giving "1  ". No spaces are added when the action is
      // already longer than the selection.
      for (int j = actions[i].getActionString().length(); j <= maxActionLength; j++)
        strAction.append(" ");
      ListItemComponentElement o = new ListItemComponentElement(strAction.toString(), actions[i]
          .getCaption(), actions[i].getFullCaption());
      list.addElement(o);
    }
    // The default flags are set after every item has been added, so each one is compared.
    setDefaultSelection(list, selectedString);
    list.setScreenId(element.getScreenId());
    return list;
  }

  /**
   * Builds one list item per action (action string, caption, full caption) with no default marked;
   * it is shared by every empty action drop-down of the element.
   */
  private ComponentElementList createListItems(SubfileComponentElement element) {
    ComponentElementList list = new ComponentElementList();
    SubfileActionComponentElement[] actions = element.getActions();
    for (int i = 0; i < actions.length; i++) {
      ListItemComponentElement o = new ListItemComponentElement(actions[i].getActionString(),
          actions[i].getCaption(), actions[i].getFullCaption());
      list.addElement(o);
    }
    list.setScreenId(element.getScreenId());
    return list;
  }

  /**
   * HTML-escapes s while keeping "<br/>" tags, matched without regard to case. Worked example:
   * "a<BR/>b" escapes "a", writes "<br/>" in lower case, skips 5 characters and escapes "b".
   * Indexes from the lower-cased copy are used on s, so both strings must keep equal lengths.
   */
  private static String htmlEscapeForSubfile(String s) {
    StringBuffer buffer = new StringBuffer();
    String lowerStr = s.toLowerCase();
    int fromIndex = 0;
    // Each pass escapes the text before the next tag and moves past it by the tag's length, 5.
    while (lowerStr.indexOf("<br/>", fromIndex) != -1) {
      String scopy = s.substring(fromIndex, lowerStr.indexOf("<br/>", fromIndex));
      HTMLWidgetUtilities.htmlEscape(scopy, buffer);
      buffer.append("<br/>");
      fromIndex = lowerStr.indexOf("<br/>", fromIndex) + 5;
    }
    HTMLWidgetUtilities.htmlEscape(s.substring(fromIndex), buffer);
    return buffer.toString();
  }

  /**
   * Sets the parent of every property in the vector whose name is listed in childrenKeys. It only
   * affects properties already added, so it must be called after they are in the vector.
   */
  private static void setParent(Vector properties, String parentKey, String[] childrenKeys) {
    Vector v = new Vector();
    for (int i = 0; i < childrenKeys.length; i++) {
      v.add(childrenKeys[i]);
    }

    for (Enumeration e = properties.elements(); e.hasMoreElements();) {
      HCustomProperty c = (HCustomProperty) e.nextElement();
      if (v.contains(c.getName())) {
        c.setParent(parentKey);
      }
    }
  }

  /**
   * Matches getCustomProperties, which ignores its page number and always returns the same single
   * page.
   */
  public int getPropertyPageCount() {
    return 1;
  }

  /**
   * Builds the property list for the editor. Order matters: separators group entries, and each
   * parent must be added before its children are linked to it.
   */
  public Vector getCustomProperties(int iPageNumber, Properties properties, ResourceBundle bundle) {
    Vector v = new Vector();

    // The caption-type choice maps localized labels to the stored values TOKEN, DESCRIPTION and
    // BOTH, with BOTH as the default, matching initSettings.
    v.add(new HCustomProperty(PROPERTY_CAPTION_TYPE, 4, bundle.getString("CAPTION_TYPE"), true, //$NON-NLS-1$
        new String[] { bundle.getString("CAPTION_SHOW_LEADING_TOKEN"), //$NON-NLS-1$
            bundle.getString("CAPTION_SHOW_DESCRIPTION"), bundle.getString("CAPTION_SHOW_BOTH") }, //$NON-NLS-1$ //$NON-NLS-2$
        new String[] { "TOKEN", "DESCRIPTION", "BOTH" }, "BOTH", null, //$NON-NLS-1$ //$NON-NLS-2$
        "com.ibm.hats.doc.hats1133")); //$NON-NLS-1$

    v.add(HCustomProperty.new_Separator());

    v.add(new HCustomProperty(PROPERTY_AUTOSUBMIT, 14, bundle.getString("AUTO_SUBMIT_ON_SELECT"), //$NON-NLS-1$
        true, null, null, "true", null, "com.ibm.hats.doc.hats2780")); //$NON-NLS-1$

    // The submit button is a child of autoSubmit, and the caption is a child of the button,
    // matching drawHTML, which draws the button only when autoSubmit is off.
    HCustomProperty c = HCustomProperty.new_Boolean(PROPERTY_SHOW_SUBMIT_BUTTON, bundle
        .getString("SHOW_SUBMIT_BUTTON"), //$NON-NLS-1$
        false, null, "com.ibm.hats.doc.hats1131"); //$NON-NLS-1$
    c.setParent(PROPERTY_AUTOSUBMIT);
    v.add(c);

    c = HCustomProperty.new_String(PROPERTY_SUBMIT_BUTTON_CAPTION, bundle
        .getString("SUBMIT_BUTTON_CAPTION"), //$NON-NLS-1$
        false, new String[] { bundle.getString("SUBMIT_BUTTON"), bundle.getString("GO_BUTTON") }, //$NON-NLS-1$ //$NON-NLS-2$
        bundle.getString("SUBMIT_BUTTON"), null, "com.ibm.hats.doc.hats1132"); //$NON-NLS-1$
    c.setParent(PROPERTY_SHOW_SUBMIT_BUTTON);
    v.add(c);

    v
        .add(HCustomProperty.new_Style(PROPERTY_BUTTON_STYLE_CLASS, bundle
            .getString("BUTTON_STYLE_CLASS"), //$NON-NLS-1$
            false, (String) defaults.getProperty(PROPERTY_BUTTON_STYLE_CLASS), null,
            "com.ibm.hats.doc.hats1397")); //$NON-NLS-1$
    v
        .add(HCustomProperty.new_Style(PROPERTY_BUTTON_ROW_STYLE_CLASS, bundle
            .getString("BUTTON_ROW_STYLE_CLASS"), //$NON-NLS-1$
            false, (String) defaults.getProperty(PROPERTY_BUTTON_ROW_STYLE_CLASS), null,
            "com.ibm.hats.doc.hats1396")); //$NON-NLS-1$

    // Links the button style and button row style to the show-submit-button property; this runs
    // after both have been added, as setParent requires.
    setParent(v, PROPERTY_SHOW_SUBMIT_BUTTON, new String[] { PROPERTY_BUTTON_STYLE_CLASS,
        PROPERTY_BUTTON_ROW_STYLE_CLASS });
    v.add(HCustomProperty.new_Separator());
    c = HCustomProperty.new_Boolean("stripUnderlinesOnInputs", bundle
        .getString("STRIP_UNDERLINES_ON_INPUT"), //$NON-NLS-1$
        false, null, "com.ibm.hats.doc.hats2798");
    v.add(c);
    c = HCustomProperty.new_Boolean("trimSpacesOnInputs", bundle
        .getString("TRIM_SPACES_ON_INPUT"), //$NON-NLS-1$
        false, null, "com.ibm.hats.doc.hats2801");
    v.add(c);

    v.add(HCustomProperty.new_Separator());
    c = HCustomProperty
        .new_StyleClass(
            PROPERTY_SELECT_STYLE_CLASS,
            bundle.getString("DROP_DOWN_STYLE_CLASS"), false, (String) defaults.getProperty(PROPERTY_SELECT_STYLE_CLASS), null, "com.ibm.hats.doc.hats1356"); //$NON-NLS-1$ //$NON-NLS-2$
    v.add(c);
    c = HCustomProperty
        .new_StyleClass(
            PROPERTY_OPTION_STYLE_CLASS,
            bundle.getString("LIST_OPTION_STYLE_CLASS"), false, (String) defaults.getProperty(PROPERTY_OPTION_STYLE_CLASS), null, "com.ibm.hats.doc.hats1357"); //$NON-NLS-1$ //$NON-NLS-2$
    v.add(c);
    v.add(HCustomProperty
        .new_StyleClass(PROPERTY_TABLE_STYLE_CLASS, bundle.getString("TABLE_STYLE_CLASS"), false, //$NON-NLS-1$
            (String) defaults.getProperty(PROPERTY_TABLE_STYLE_CLASS), null,
            "com.ibm.hats.doc.hats1207")); //$NON-NLS-1$
    v.add(HCustomProperty
        .new_StyleClass(PROPERTY_TABLE_CELL_STYLE_CLASS, bundle
            .getString("TABLE_CELL_STYLE_CLASS"), //$NON-NLS-1$
            false, (String) defaults.getProperty(PROPERTY_TABLE_CELL_STYLE_CLASS), null,
            "com.ibm.hats.doc.hats1250")); //$NON-NLS-1$
    v.add(HCustomProperty.new_StyleClass(PROPERTY_HEADER_ROW_STYLE_CLASS, bundle
        .getString("TABLE_HEADER_ROW_STYLE_CLASS"), false, //$NON-NLS-1$
        (String) defaults.getProperty(PROPERTY_HEADER_ROW_STYLE_CLASS), null,
        "com.ibm.hats.doc.hats1393")); //$NON-NLS-1$
    v.add(HCustomProperty.new_StyleClass(PROPERTY_ODD_ROW_STYLE_CLASS, bundle
        .getString("TABLE_ODD_ROW_STYLE_CLASS"), false, //$NON-NLS-1$
        (String) defaults.getProperty(PROPERTY_ODD_ROW_STYLE_CLASS), null,
        "com.ibm.hats.doc.hats1394")); //$NON-NLS-1$
    v.add(HCustomProperty.new_StyleClass(PROPERTY_EVEN_ROW_STYLE_CLASS, bundle
        .getString("TABLE_EVEN_ROW_STYLE_CLASS"), false, //$NON-NLS-1$
        (String) defaults.getProperty(PROPERTY_EVEN_ROW_STYLE_CLASS), null,
        "com.ibm.hats.doc.hats1395")); //$NON-NLS-1$
    // The shared defaults have no "style" entry, so the default passed here is null.
    c = HCustomProperty.new_Style("style", bundle.getString("STYLE"), false, //$NON-NLS-1$ //$NON-NLS-2$
        (String) defaults.getProperty("style"), null, "com.ibm.hats.doc.hats1209"); //$NON-NLS-1$ //$NON-NLS-2$
    v.add(c);
    return v;
  }

  /**
   * Demo entry point: renders one 3x4 subfile, first without and then with a submit-button
   * setting, and prints the HTML. The second run leaves autoSubmit at its default true, so
   * drawHTML still draws no button.
   */
  public static void main(String args[]) {
    SubfileActionComponentElement[] actions = new SubfileActionComponentElement[5];
    actions[0] = new SubfileActionComponentElement("1", "=", "Option 1"); //$NON-NLS-1$ //$NON-NLS-2$
    actions[1] = new SubfileActionComponentElement("2", ":", "Option 2"); //$NON-NLS-1$ //$NON-NLS-2$
    actions[2] = new SubfileActionComponentElement("3", "=", "Option 3"); //$NON-NLS-1$ //$NON-NLS-2$
    actions[3] = new SubfileActionComponentElement("4", "-", "Option 4"); //$NON-NLS-1$ //$NON-NLS-2$
    actions[4] = new SubfileActionComponentElement("5", "=", "Option 5"); //$NON-NLS-1$ //$NON-NLS-2$
    // Row 0 holds protected headers, rows 1 and 2 hold short unprotected option cells plus data;
    // the last cell of row 2 is built with a true final flag.
    SubfileCellComponentElement[][] cells = new SubfileCellComponentElement[3][4];
    cells[0][0] = new SubfileCellComponentElement("Opt", 1, 20, true, false); //$NON-NLS-1$ //$NON-NLS-2$
    cells[0][1] = new SubfileCellComponentElement("Column 1", 21, 20, true, false); //$NON-NLS-1$ //$NON-NLS-2$
    cells[0][2] = new SubfileCellComponentElement("Column 2", 41, 20, true, false); //$NON-NLS-1$ //$NON-NLS-2$
    cells[0][3] = new SubfileCellComponentElement("Column 3", 61, 20, true, false); //$NON-NLS-1$ //$NON-NLS-2$
    cells[1][0] = new SubfileCellComponentElement("", 81, 2, false, false); //$NON-NLS-1$ //$NON-NLS-2$
    cells[1][1] = new SubfileCellComponentElement("", 101, 2, false, false); //$NON-NLS-1$ //$NON-NLS-2$
    cells[1][2] = new SubfileCellComponentElement("abc", 121, 20, true, false); //$NON-NLS-1$ //$NON-NLS-2$
    cells[1][3] = new SubfileCellComponentElement("def", 141, 20, false, false); //$NON-NLS-1$ //$NON-NLS-2$
    cells[2][0] = new SubfileCellComponentElement("3", 161, 2, false, false); //$NON-NLS-1$ //$NON-NLS-2$
    cells[2][1] = new SubfileCellComponentElement("3", 181, 2, false, false); //$NON-NLS-1$ //$NON-NLS-2$
    cells[2][2] = new SubfileCellComponentElement("abc", 201, 20, true, false); //$NON-NLS-1$ //$NON-NLS-2$
    cells[2][3] = new SubfileCellComponentElement("def", 221, 20, false, true); //$NON-NLS-1$ //$NON-NLS-2$
    SubfileComponentElement sElement = new SubfileComponentElement(cells, actions);
    // Turns off the HATSv4 rule so isActionInput's column and row checks decide.
    sElement.setApplyHATSv4Algorithm(false);
    Properties p = new Properties();
    p.put(PROPERTY_SHOW_SUBMIT_BUTTON, "false"); //$NON-NLS-1$
    SubfileWidget widget = new SubfileWidget(new ComponentElement[] { sElement }, p);
    System.out.println("No submit button<br>"); //$NON-NLS-1$
    System.out.println(widget.drawHTML().toString());
    System.out.println("===============<br>"); //$NON-NLS-1$

    p = new Properties();
    p.put(PROPERTY_SHOW_SUBMIT_BUTTON, "true"); //$NON-NLS-1$
    p.put(PROPERTY_CAPTION_TYPE, "BOTH"); //$NON-NLS-1$
    p.put(PROPERTY_SUBMIT_BUTTON_CAPTION, "my caption"); //$NON-NLS-1$
    widget = new SubfileWidget(new ComponentElement[] { sElement }, p);
    System.out.println("With submit button<br>"); //$NON-NLS-1$
    System.out.println(widget.drawHTML().toString());
    System.out.println("===============<br>"); //$NON-NLS-1$

  }

  /**
   * Reports whether any column covered by the cell's field, counted from the cell's column within
   * the row, is marked in inputFieldColArray. A cell without a field gives false. Worked example:
   * colspan 80, start 85 and field length 3 check columns 5, 6 and 7.
   */
  private boolean isInputFieldPosition(SubfileCellComponentElement cell, int colspan,
      boolean[] inputFieldColArray) {
    boolean isInputFieldPos = false;
    if (cell.getField() == null)
      return isInputFieldPos;
    // Start positions are absolute, so taking them modulo the row width gives the column inside
    // the row.
    int cellPos = cell.getStartPos() % colspan;
    for (int i = 0; i < cell.getField().getLength(); i++) {
      // Columns past the end of the array count as not marked, instead of stopping the check.
      try {
        isInputFieldPos = isInputFieldPos || inputFieldColArray[cellPos + i];
      } catch (ArrayIndexOutOfBoundsException e) {
        // no-op
      }
    }
    return isInputFieldPos;
  }

  /**
   * Returns the shared static table for any page number, so a caller that changes it changes the
   * defaults for every instance.
   */
  public Properties getDefaultValues(int pageNumber) {
    return defaults;
  }

}
