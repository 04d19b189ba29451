package com.ibm.hats.transform.components;

import com.ibm.hats.common.NumberedSet;
import com.ibm.hats.transform.context.ContextAttributes;
import com.ibm.hats.transform.elements.SubfileComponentElement;
import com.ibm.hats.transform.elements.TableCellComponentElement;
import com.ibm.hsr.screen.HsrAttributes;
import com.ibm.hsr.screen.HsrScreen;
import com.ibm.hsr.screen.HsrScreenField;
import com.ibm.hsr.screen.IScreenFieldList;

import java.awt.Insets;
import java.util.Vector;
import java.util.logging.Logger;

/**
 * <p>
 * This class represents a fully analyzed subfile
 * component.
 */

public class SubfileComponent extends Component{

    protected IScreenFieldList fieldList;
        protected int numRows;
        protected int numCols;
                
       
       /**
	   Default maximum length of an action input field.
	        */
       private int actionLength=2;

        /**
        This boolean flag is used to indicate whether subfile
        data occupies fixed number of rows per record.
        */
       private boolean subfileFixedNumberOfRows = true;
    
       /**
        This String property is used to set the number of rows
        per record in the subfile data.
        This property is needed only if subfileFixedNumberOfRows
        property is set to true.
        */
       private String subfileNumberOfRowsPerRecord = "";
    
       /** 
        This boolean flag is used to indicate whether the action input
        fields are inpositioned within the subfile body in such a way
        so that they can be used for detecting number of rows per
        subfile record.
        */
       private boolean subfileDetectActionInputFieldPos = false;
    
       /**
        This boolean flag is used to indicate whether we should
        overrode the automatic detection of action input field
        start column in subfile. Use this property only when
        subfileDetectActionInputFieldPos property is set to true.
        */
       private boolean subfileOverrideActionFieldStartCol = false;
    
       /**
        This boolean flag is used to indicate whether the allowed
        action input field lengths are set explicitly by
        subfileActionFieldLength.
        */
       private boolean subfileOverrideActionFieldLength = false;
    
       /**
        This String property is used to explicitly set the column
        position where a field has to begin to be treated as possible
        actionInput field
        This property takes effect if subfileOverrideActionFieldStartCol
        is set to true.
        The format is: subfileActionFieldStartCol=number | number
        */
       private String subfileActionFieldStartCols = "1";
    
       /**
        This String property is used to explicitly set the field length
	   (using numbers separated by "|") for fields which
        are to be considered as possible action input fields
        in a subfile. This property takes effect if
        subfileOverrideActionFieldLength is set to true.
        The format is: subfileActionFieldLength=number | number
        */
       private String subfileActionFieldLength = "1";

       private boolean[] actionInputColArray;
       private int[] actionInputLengthArray;
       private boolean[] actionInputRowArray;
       private boolean[] inputFieldColArray;


    public static class CField
    {
        public HsrAttributes Attribute = null;
        public int Position = 0;
        public int Length = 0;
        public int UnpFieldNumber = 0;
        public boolean IsHighIntensity = false;
        public String TextColorInfo = "";
        public String BackColorInfo = "";
        public String TextContent = "";
        public boolean IsProtected = true;
        public boolean IsDisplay = true;
    }
    
    public static final String PROPERTY_SUBFILE_NUMBER_OF_ROWS_PER_RECORD = "subfileNumberOfRowsPerRecord";
    public static final String PROPERTY_SUBFILE_DETECT_ACTION_INPUT_FIELD_POS = "subfileDetectActionInputFieldPos";
    public static final String PROPERTY_SUBFILE_OVERRIDE_ACTION_FIELD_START_COL = "subfileOverrideActionFieldStartCol";
    public static final String PROPERTY_SUBFILE_ACTION_FIELD_START_COL = "subfileActionFieldStartCol";
    public static final String PROPERTY_SUBFILE_OVERRIDE_ACTION_FIELD_LENGTH = "subfileOverrideActionFieldLength";
    public static final String PROPERTY_SUBFILE_ACTION_FIELD_LENGTH = "subfileActionFieldLength";

    public String LEADINGTOKEN_DIGIT = "DIGIT";
    public String LEADINGTOKEN_LETTER = "LETTER";
    public String LEADINGTOKEN_EITHER = "EITHER";
    int wWidth;
    int hHeight;
    int xPosition;
    int yPosition;
    StringBuffer screen;
    StringBuffer actionNumber;
    StringBuffer caption;
    char[][] eTextPlane;
    HsrScreenField focusField;
    HsrScreenField startCheckField;
    int fieldLength;
    int count = 0;
    boolean isSubfile = false;
    boolean isMoreMarkerRowAlsoSubfileBodyRow;
    int startRowRB;
    int startColRB;
    int endRowRB;
    int endColRB;
    int totalRows;
    int totalCols;
    public SubfileComponentElement cData = new SubfileComponentElement((TableCellComponentElement[][]) null, null);
    String customToken;
    char[] charBuffer;
    char[] charBuffer2;
    public Object[][] rowData = (Object[][]) null;
    String[] columnNames = null;
    public Vector indexVector = null;
    Insets selected = null;
    String[] stringData = null;
    String sColumn = null;
    private Vector backups = new Vector();
    private Vector posVector = new Vector();
    boolean booleanDBCSCodePageInUse = false;
    Vector fields = new Vector();
    public static final int MAXSCREENSIZE = 3564;
    
         /**
	     * Check Subfile Fingerprint.
	     * @return True if subfile fingerprint was found.
    */
    	
    public boolean attScanSubfileFP(){
             byte fingerPrint[] = null;
           fingerPrint  = Fingerprint();
           if (fingerPrint != null) {   
               // A subfile is reported only when a fingerprint was found and its byte at index 5
               // equals 0x40; a null fingerprint gives false.
               boolean fingerSubfile = (fingerPrint[5]==(byte)0x40);
                return fingerSubfile;   
           }     
        return false;
    }
    protected int ScreenSize = 1920;
       protected char[] FPScreen = new char[3565];
    int targetPos;
    public byte[] Fingerprint(){
        byte fingerPrint[] = null;
           byte fingerPrintOut[] = null;
           int screenPos = 0;

           // The buffer holds 3565 chars, so numRows * numCols must stay within MAXSCREENSIZE plus
           // one; 24 x 80 gives 1920 and 27 x 132 gives 3564.
           ScreenSize = numRows * numCols;
           // Clearing first means a failed read below leaves zeros, not the text of an earlier
           // screen.
           for (int i = 0; i < ScreenSize; ++i ) FPScreen[i] = '\0';
        try{
            hostScreen.getScreenText(FPScreen, ScreenSize);
        }catch( Exception e){
               if (ContextAttributes.anyLogging) {
              try {
                  Logger logger = (Logger)contextAttributes.get("hsrLogger");
              logger.throwing("com.ibm.hats.transform.components.SubfileComponent", "Fingerprint", e);
              }catch(Exception le) {
              // ignore
              }
            }
        }
	// ascii-fy it	
	byte[] bText = new byte[FPScreen.length];
	// The cast keeps only the low 8 bits of each char.
	for (int i = 0; i < FPScreen.length; i++) bText[i] = (byte) FPScreen[i];
        // do fp scan, checking fingerprint at each position
        while( (FPScreen[screenPos]!= '\u00a0') && (screenPos < (ScreenSize-12))  ){
          	   if(screenPos < ScreenSize-12){
                      // Screen positions passed to the host are 1-based, hence the +1.
                      fingerPrint  = hostScreen.getScreenFingerprint(screenPos+1);
           }
              if( fingerPrint != null ){
                    // got a fp, so store it and end the scan
                    fingerPrintOut = fingerPrint;
        	           // Jumping to the limit ends the loop after the first fingerprint found.
        	           screenPos = (ScreenSize-12);
           }
           else screenPos++;
        }

        return fingerPrintOut;
    }
     
    private int scanForRow(int pointer){
    
    int row=0;
    CField field = (CField)fields.elementAt(pointer);
        // The row is 0-based; with 80 columns, position 165 gives row 2.
        row=field.Position/screenColumns;

        return row;
    }
    
    // Returns true if field can be action input by its start column and length
    private boolean isFitActonInputCondition(CField field, int defaultActionLength) {
        boolean isFit = true;
    
        // The marker arrays are allocated once, sized from numRows and numCols at the first call,
        // and keep accumulating marks over later calls.
        if (actionInputColArray == null) {
            actionInputColArray = new boolean[numCols];
        }
    
        if (actionInputLengthArray == null) {
            actionInputLengthArray = new int[numCols];
        }
        if (actionInputRowArray == null) {
            actionInputRowArray = new boolean[numRows];
        }
        if (inputFieldColArray == null) {
            inputFieldColArray = new boolean[numCols];
        }
    
        if (subfileOverrideActionFieldStartCol) {
            NumberedSet actionFieldStartColSet = new NumberedSet(subfileActionFieldStartCols.replace('|',','));
            // The column is 0-based from the position; with 80 columns, position 85 gives column
            // 5.
            isFit = actionFieldStartColSet.isInSet(field.Position % numCols);
	   }
  
        // An explicit length set replaces the default maximum length check.
        if (subfileOverrideActionFieldLength) {
            NumberedSet actionFieldLengthSet = new NumberedSet(subfileActionFieldLength.replace('|',','));
            isFit = isFit && actionFieldLengthSet.isInSet(field.Length);
        } else {
            // A default of zero or less means no length limit.
            if (defaultActionLength > 0) {
                isFit = isFit  &&  (field.Length <= defaultActionLength);
            }
        }
    
        // Only unprotected fields that pass the checks are recorded as action input, storing start
        // column, length and row.
        if (isFit && !field.IsProtected) {
            actionInputColArray[field.Position % numCols] = true;
            actionInputLengthArray[field.Position % numCols] = field.Length;
            actionInputRowArray[field.Position / numCols] = true;
        }
        
        // mark the columns covered by every input field
        if (!field.IsProtected){
           for (int i = 0; i < field.Length; i++){
              try{
                 // Columns past the screen edge are skipped, so a field running past the last
                 // column only marks up to the edge.
                 inputFieldColArray[(field.Position % numCols) + i] = true;
              } catch (ArrayIndexOutOfBoundsException e) {}
           }
        }
        
    
        return isFit;
    }
    
    
    
    /**
        Returns start columns of the action input fields
    */
    private int[] detectActionInputStartCol() {
        int actionInputCount = 0;
        // The first pass counts the marked columns so the result array has exact size.
        for (int i = 0; i < actionInputColArray.length; i++) {
            if (actionInputColArray[i]) {
              actionInputCount++;
            }
        }
        int[] actionStartCols = new int[actionInputCount];
        actionInputCount = 0;
        // The second pass fills start columns in ascending order.
        for (int i = 0; i < actionInputColArray.length; i++) {
            if (actionInputColArray[i]) {
              actionStartCols[actionInputCount] = i;
              actionInputCount++;
            }
        }
        return actionStartCols;
    }    
    
    /** 
        Detects number of rows per record in subfile by checking
        the rows holding action input fields and blank rows
    */
    private int[] detectNumberOfRowsPerRecord(int startRow, int startCol, int endRow, int endCol) {
        int[] numberOfRows = new int[numRows];
        int actionInputRowsCount = 0;
        int tCount = 0;
        int inputCnt = 0;
        
        // charBuffer must hold at least numRows * numCols chars.
        hostScreen.getScreenText(charBuffer, numRows*numCols , 1  , numRows*numCols , HsrScreen.VISIBLE_SHIFTLESS_TEXT);
        processShifts(charBuffer);
        // count the body rows that hold an action input field
        for (int i = startRow; i < endRow; i++) {
          if (actionInputRowArray[i]) inputCnt++;
        }
    
        int[] numberOfRowsPerRecordArray = new int[1];
    
        // Without position detection and unless exactly one body row holds action input, a single
        // record height is returned: 1, or the configured value when the row count is fixed; an
        // unparsable value keeps 1.
        if (!subfileDetectActionInputFieldPos && inputCnt != 1) {
            numberOfRowsPerRecordArray[0] = 1;
            try{
                if (subfileFixedNumberOfRows) {
                    numberOfRowsPerRecordArray[0] = Integer.parseInt(subfileNumberOfRowsPerRecord);
                }
            } catch (Exception e) {}
            return numberOfRowsPerRecordArray;
        }
    
        // a single action input row: the record runs until the first blank row
        if (inputCnt == 1) {
            actionInputRowsCount = 0;
            for (int i = startRow; i < endRow; i++) {
                // Rows are 0-based here while startCol is 1-based, hence the -1.
                String checkline = new String(charBuffer,i*numCols+startCol-1,endCol-startCol+1);
        
                if (checkline.trim().equals("")) break;
                actionInputRowsCount++;
            }
            int endDataRow = startRow + actionInputRowsCount;
            // endBodyRow only ever grows here.
            if (endDataRow > endBodyRow)
                endBodyRow = endDataRow;
        } else {
        
            /*
                 Otherwise each action input row starts a new record
                 */
        
            boolean isInputStart = false;
            for (int i = startRow; i < endRow; i++) {
                if (actionInputRowArray[i]) isInputStart=true;
                
                String checkline = new String(charBuffer,i*numCols+startCol-1,endCol-startCol+1);
                

        
               if (actionInputRowArray[i] || !checkline.trim().equals("")) {
                // autoescape for static text only records!!
                if ((actionInputRowArray[i] || !isInputStart) && actionInputRowsCount > 0) {
                    numberOfRows[tCount] = actionInputRowsCount;
                    actionInputRowsCount = 0;
                    tCount++;
                  }
                actionInputRowsCount++;
                } else {
                
                    // end of subfile body if there is no further input cursor
                    boolean hasRecord = false;
                    // A blank row ends the body only when no action input row follows it;
                    // otherwise it belongs to the current record.
                    for (int j = i; j < endRow; j++) {
                        hasRecord |= actionInputRowArray[j];
                    }
                    if (!hasRecord) break;
                    actionInputRowsCount++;
                }
            }
        }
    
        // The last open record is always appended, so the result has tCount + 1 entries; action
        // rows at 5, 7 and 9 with the body ending at 11 give 2, 2, 2.
        numberOfRows[tCount] = actionInputRowsCount;
        int[] numberOfRowsArray = new int[tCount+1];
        System.arraycopy(numberOfRows, 0, numberOfRowsArray, 0, numberOfRowsArray.length);
        return numberOfRowsArray;
    }
    

   /**
    * Returns the index of the first high intensity field from begin onward; 0 means none was
    * found.
    */
   private int scanForAttribute(int begin, int end){

       int i = begin;
       CField field = null;
       field = (CField)fields.elementAt(i);
       // The position test uses the field read in the previous pass, so the first field past end
       // is still examined once.
       for(i = begin; field.Position < end && i < fields.size(); i++) {
           field = (CField)fields.elementAt(i);
           if (field.Attribute.isHighIntensity()) return i;
        }
               return 0;
   }
   /**
    * Like scanForAttribute, but the field must also be protected; 0 means none was found.
    */
   private int scanForAttributeEnhanced(int begin, int end){
       int i = begin;
       CField field = null;
       field = (CField)fields.elementAt(i);
       for(i = begin; field.Position < end && i < fields.size(); i++) {
           field = (CField)fields.elementAt(i);
           if (field.Attribute.isHighIntensity() &&
               field.Attribute.isProtected())
               return i;
        }
               return 0;
   }

 /**
  * Returns the index of the first input-like field from begin that fits the action input rules; 0
  * means none was found.
  */
 private int scanForInput(int begin, int end){

       int i = begin;
       CField field = null;
       field = (CField)fields.elementAt(i);
       // A field counts as input when its attributes are neither high intensity nor protected, or
       // when the field itself is unprotected.
       boolean temptest = !field.Attribute.isHighIntensity() && !field.Attribute.isProtected(); // real input or subfile style
       // The length limit is at least 3: actionLength 2 gives 3, 5 gives 5.
       int actionCondition=(actionLength <= 3) ? 3 : actionLength;    //using default if over 3

       for(i = begin; i < fields.size() &&
           field.Position < end; i++) {
           field = (CField)fields.elementAt(i);
           temptest = !field.Attribute.isHighIntensity() && !field.Attribute.isProtected();
           // isFitActonInputCondition also records column, length and row markers, so each call
           // changes later detection.
           if((temptest || !field.IsProtected) && isFitActonInputCondition(field,actionCondition))
               return i;
       }

       if((temptest || !field.IsProtected) && isFitActonInputCondition(field,actionCondition)){
            return i;
       }
               return 0;
   }


       // same as scan except that fullLength input is not required.  Doesn't check isFit...

       private int scanForInput2(int begin, int end){

      int i = begin;
      CField field = null;
      field = (CField)fields.elementAt(i);
          boolean temptest = !field.Attribute.isHighIntensity() && !field.Attribute.isProtected(); // real input or subfile style

           for(i = begin; i < fields.size() && !temptest &&
              field.Position < end; i++) {
          field = (CField)fields.elementAt(i);
          temptest = !field.Attribute.isHighIntensity() && !field.Attribute.isProtected();
          // Called only for its marker side effects; its result does not decide the match.
          isFitActonInputCondition(field,3);    // to check table subfiles
          if(temptest || !field.IsProtected)
              return i;
      }
      isFitActonInputCondition(field,3);    // to check table subfiles
            if(temptest || !field.IsProtected){
           return i;
       }
               return 0;
   }

    /**
     * Builds one CField per host field in list order, copying position, length, attributes, text
     * and per-character color digits.
     */
    public Vector getFieldVector() {
       char[] fg = null; //for text color
       char[] bg = null;
       Vector fieldVector = new Vector();
       HsrScreenField targetField = fieldList.getFirstField();
       CField unitField = new CField();
       char[] temp = {'0','1','2','3','4','5','6','7','8','9','a','b','c','d','e','f'};
       for (int f=0; f< (fieldList.getFieldCount()); f++) {
           unitField = new CField();
           if (f==0)
               targetField = fieldList.getFirstField();
           else
               targetField = fieldList.getNextField(targetField);
           unitField.Length = targetField.getLength();
           unitField.Attribute = targetField.getFieldAttributes();
           unitField.Position =  targetField.getStartPosition();
           unitField.IsHighIntensity = targetField.isHighIntensity();
           unitField.UnpFieldNumber = -1;
           unitField.TextContent = targetField.getFieldString();
           unitField.IsProtected = targetField.isProtected();
           unitField.IsDisplay = targetField.isDisplay();
           int fieldLength = targetField.getLength();
           char[] colorInfoBuffer = new char[fieldLength + 1];

           bg = new char[fieldLength];
           fg = new char[fieldLength];
           try{
           for (int i=0; i<fieldLength; i++){
               // The low four bits of each color pick one hex digit; 12 gives 'c'.
               fg[i]= temp[targetField.foregroundColor(i+1) & 0x0f];
               bg[i]= temp[targetField.foregroundColor(1)];
           }
           } catch (Exception e){}
           // A zero-length field still gets one-character color strings of '0'.
           if (fieldLength==0){
              bg = new char[1];
              fg = new char[1];
              bg[0]= '0';
              fg[0]= '0';
           }
           unitField.TextColorInfo = new String(fg);
           unitField.BackColorInfo = new String(bg);
           fieldVector.addElement(unitField);
       }
       return fieldVector;
    }
    /**
     * The default of 1920 cells is 24 rows by 80 columns.
     */
    int screenSize=1920;    //based on 24x80
    int currentPointer;     // pointer for moving through unpFieldList
    int lastActionField;    // used to save location of action input fields
    int firstInputField;    // used to save location of first Input Field after the column headers
    int lastInputField;     // used to save location of Last Input Field after column headers
    int itemInputField;     // check for encountering input field after the column headers
    int moreEndMarker;
    int moreEndMarkerPos;
    int lastColumnHeader;
    int rowCount;
    int itemInput1;
    int itemInput2;
    int itemRowCount;
    int screenColumns;
    int i;
    int ii;
    boolean nameOnlyScreen;
    CField field1;
    CField field2;
    int columnWidth;
    int inputColumnCount;
    int inputRowCount;      //added to find screens w/ just 1 inputRow after headers
    int[] inputRowLocArray = null;
    int lastBoldHeader = 0;
    CField field;
    int columnCount;
    int screenPos;
    char[] myPS = null; //Physical Screen representation
    boolean badDocScreen;
    int firstColumnHeader;
    int firstColumnItem;
    int columnRowCount;
    int xtraColumnStart;
    int[] columnLocArray;
    int itemColCount;
    boolean nameDescScreen;
    int[] separatorLocArray;
    int startHeaderRow;
    int endHeaderRow;
    int startBodyRow;
    int endBodyRow;
    int moreMarkerRow;
    int endHeaderRowAdjusted;
    int bodyRowSpan = 1;

}
