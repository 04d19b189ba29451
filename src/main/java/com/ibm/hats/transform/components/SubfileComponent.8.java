package com.ibm.hats.transform.components;

import com.ibm.hsr.screen.CommonScreenFunctions;
import java.util.Properties;
import java.util.Vector;

/**
 * Holds the subfile recognition settings for one pass. setup(int) reads them from the settings
 * Properties into the fields below.
 */
public class SubfileComponent extends Component {
	protected int numRows;
	protected int numCols;
 	/**
 	 * Holds the settings read by setup. It must be filled before setup is called, because every
 	 * missing entry falls back to the default given in the matching read.
 	 */
 	protected Properties settings = new Properties();


	/**
	 * The delimiter defaults to one space and stays in step with useSpaceDelimiter after every
	 * setup call.
	 */
	private String subfileDelimiter = " ";
	private boolean useSpaceDelimiter = true;
	private String subfileTableComponent = "com.ibm.hats.transform.components.VisualTableComponent";
	private boolean subfileFixedNumberOfRows = true;
	/**
	 * The rows per record value is kept as the raw setting string; an empty string means no value
	 * was set.
	 */
	private String subfileNumberOfRowsPerRecord = ""; 
	private boolean subfileDetectActionInputFieldPos = false;
	private boolean subfileOverrideActionFieldStartCol = false;	
	private boolean subfileOverrideActionFieldLength = false;		
	/**
	 * The action field start column and length are stored as strings and always hold a positive
	 * number.
	 */
	private String subfileActionFieldStartCols = "1";
	private String subfileActionFieldLength = "1";
	
	/**
	 * Despite the PASS2 in their names, these key fields hold the keys for whichever pass setup
	 * was last called with. Until then they hold the pass 2 keys.
	 */
	public String PROPERTY_SUBFILE_PASS2                    = "subfilePass2";
	
	public String PROPERTY_SUBFILE_PASS2_USE_DEFAULT        = "subfilePass2UseDefault";
	public String PROPERTY_SUBFILE_PASS2_TOKENS_FOR_HEADER 	= "subfilePass2TokensForHeader";
	public String PROPERTY_SUBFILE_PASS2_TOKENS_FOR_MORE_MARKER="subfilePass2TokensForMoreMarker";
	public String PROPERTY_SUBFILE_PASS2_COLORS_FOR_HEADER 	= "subfilePass2ColorsForHeader";

	public String PROPERTY_SUBFILE_PASS2_HEADER_BY_TOKEN 				= "subfilePass2HeaderByToken";
	public String PROPERTY_SUBFILE_PASS2_HEADER_BY_HIGH_INTENSITY 		= "subfilePass2HeaderByHighIntensity";
	public String PROPERTY_SUBFILE_PASS2_HEADER_BY_COLOR 				= "subfilePass2HeaderByColor";
	
	public String PROPERTY_SUBFILE_PASS2_MARKER_BY_TOKEN 				= "subfilePass2MarkerByToken";
	public String PROPERTY_SUBFILE_PASS2_MARKER_BY_HIGH_INTENSITY 		= "subfilePass2MarkerByHighIntensity";
	public String PROPERTY_SUBFILE_PASS2_MARKER_BY_EMPTY_LINE 			= "subfilePass2MarkerByEmptyLine";

	/**
	 * The inline defaults next to these keys match the fallback values that setup passes for the
	 * start rows and columns.
	 */
	public String PROPERTY_SUBFILE_PASS2_START_ROW_FOR_EMPTY_LINE    		= "subfilePass2StartRowForEmptyLine";		// default = 1
	public String PROPERTY_SUBFILE_PASS2_END_ROW_FOR_EMPTY_LINE      		= "subfilePass2EndRowForEmptyLine";

	public String PROPERTY_SUBFILE_PASS2_START_ROW_FOR_MARKER_TOKEN  		= "subfilePass2StartRowForMarkerToken";		// default = 1
	public String PROPERTY_SUBFILE_PASS2_END_ROW_FOR_MARKER_TOKEN    		= "subfilePass2EndRowForMarkerToken";
	public String PROPERTY_SUBFILE_PASS2_START_COL_FOR_MARKER_TOKEN  		= "subfilePass2StartColForMarkerToken";		// default = 1
	public String PROPERTY_SUBFILE_PASS2_END_COL_FOR_MARKER_TOKEN    		= "subfilePass2EndColForMarkerToken";

	public String PROPERTY_SUBFILE_PASS2_START_ROW_FOR_MARKER_HIGH_INTENSITY    	= "subfilePass2StartRowForMarkerHighIntensity";	// default = 1
	public String PROPERTY_SUBFILE_PASS2_END_ROW_FOR_MARKER_HIGH_INTENSITY      	= "subfilePass2EndRowForMarkerHighIntensity";
	public String PROPERTY_SUBFILE_PASS2_START_COL_FOR_MARKER_HIGH_INTENSITY    	= "subfilePass2StartColForMarkerHighIntensity";	// default = 1
	public String PROPERTY_SUBFILE_PASS2_END_COL_FOR_MARKER_HIGH_INTENSITY      	= "subfilePass2EndColForMarkerHighIntensity";

	public String PROPERTY_SUBFILE_PASS2_COLORS_FOR_HEADER_TOKEN = "subfilePass2ColorsForHeaderToken";
	public String PROPERTY_SUBFILE_PASS2_CHECK_COLOR_FOR_HEADER_TOKEN = "subfilePass2CheckColorForHeaderToken";
	
	public String PROPERTY_SUBFILE_PASS2_ENABLE_MULTI_ROW_SUPPORT = "subfilePass2EnableMultiRowSupport";
	public String PROPERTY_SUBFILE_PASS2_SHOW_MULTI_ROW_HEADER="subfilePass2ShowMultiRowHeader";
	public String PROPERTY_SUBFILE_PASS2_MULTI_ROW_HEADER_TEXT="subfilePass2MultiRowHeaderText";
	public String PROPERTY_SUBFILE_PASS2_LEADING_TOKEN_TYPE = "subfilePass2LeadingTokenType";
	public String PROPERTY_SUBFILE_PASS2_TOKENS_FOR_DELIMITER = "subfilePass2TokensForDelimiter";
	
	public String LEADINGTOKEN_DIGIT                     = "DIGIT";
	int totalRows;
	int totalCols;

	protected boolean subfilePass1 = false;

    protected boolean subfilePass2HeaderByColor = false;
    protected String subfilePass2ColorsForHeader = ""; // colors for the header

    protected boolean subfilePass2MarkerByToken = false;
    protected String subfilePass2TokensForMoreMarker = "";
    protected int subfilePass2StartRowForMarkerToken = 1;
    /**
     * These initializers run at construction, when totalRows and totalCols are still 0. The end
     * bounds therefore start at 0 and get their working values from setup.
     */
    protected int subfilePass2EndRowForMarkerToken = totalRows;
    protected int subfilePass2StartColForMarkerToken = 1;
    protected int subfilePass2EndColForMarkerToken = totalCols;

    protected boolean subfilePass2MarkerByHighIntensity = false;
    protected int subfilePass2StartRowForMarkerHighIntensity = 1;
    protected int subfilePass2EndRowForMarkerHighIntensity = totalRows;
    protected int subfilePass2StartColForMarkerHighIntensity = 1;
    protected int subfilePass2EndColForMarkerHighIntensity = totalCols;

    protected boolean subfilePass2MarkerByEmptyLine = false;
    protected int subfilePass2StartRowForEmptyLine = 1;
    protected int subfilePass2EndRowForEmptyLine = totalRows;

    protected boolean subfilePass2EnableMultiRowSupport = false;
    
    protected boolean subfilePass2ShowMultiRowHeader = false;
    protected String subfilePass2MultiRowHeaderText = "";   

	
	 
    // Builds the setting keys for the given pass and reads the subfile settings.
    public void setup(int passNumber) {
		// The PROPERTY_SUBFILE_PASS2_* fields are overwritten with keys for the requested pass, so
		// after setup(3) they hold keys such as "subfilePass3HeaderByToken". Each call replaces
		// the keys from the previous call, and every read below depends on these keys being
		// rebuilt first.
		PROPERTY_SUBFILE_PASS2                          = "subfilePass" + passNumber;
		PROPERTY_SUBFILE_PASS2_USE_DEFAULT              = "subfilePass" + passNumber + "UseDefault";
		PROPERTY_SUBFILE_PASS2_TOKENS_FOR_HEADER	    = "subfilePass" + passNumber + "TokensForHeader";
		PROPERTY_SUBFILE_PASS2_TOKENS_FOR_MORE_MARKER 	= "subfilePass" + passNumber + "TokensForMoreMarker";
		PROPERTY_SUBFILE_PASS2_COLORS_FOR_HEADER        = "subfilePass" + passNumber + "ColorsForHeader";

		PROPERTY_SUBFILE_PASS2_HEADER_BY_TOKEN 				= "subfilePass" + passNumber + "HeaderByToken";
		PROPERTY_SUBFILE_PASS2_HEADER_BY_HIGH_INTENSITY 	= "subfilePass" + passNumber + "HeaderByHighIntensity";
		PROPERTY_SUBFILE_PASS2_HEADER_BY_COLOR 				= "subfilePass" + passNumber + "HeaderByColor";

		PROPERTY_SUBFILE_PASS2_MARKER_BY_TOKEN 				= "subfilePass" + passNumber + "MarkerByToken";
		PROPERTY_SUBFILE_PASS2_MARKER_BY_HIGH_INTENSITY 	= "subfilePass" + passNumber + "MarkerByHighIntensity";
		PROPERTY_SUBFILE_PASS2_MARKER_BY_EMPTY_LINE 		= "subfilePass" + passNumber + "MarkerByEmptyLine";

		PROPERTY_SUBFILE_PASS2_START_ROW_FOR_EMPTY_LINE    		= "subfilePass" + passNumber + "StartRowForEmptyLine";		// default = 1
		PROPERTY_SUBFILE_PASS2_END_ROW_FOR_EMPTY_LINE      		= "subfilePass" + passNumber + "EndRowForEmptyLine";

		PROPERTY_SUBFILE_PASS2_START_ROW_FOR_MARKER_TOKEN    	= "subfilePass" + passNumber + "StartRowForMarkerToken";   // default = 1
		PROPERTY_SUBFILE_PASS2_END_ROW_FOR_MARKER_TOKEN      	= "subfilePass" + passNumber + "EndRowForMarkerToken";
		PROPERTY_SUBFILE_PASS2_START_COL_FOR_MARKER_TOKEN    	= "subfilePass" + passNumber + "StartColForMarkerToken";   // default = 1
		PROPERTY_SUBFILE_PASS2_END_COL_FOR_MARKER_TOKEN      	= "subfilePass" + passNumber + "EndColForMarkerToken";

		PROPERTY_SUBFILE_PASS2_START_ROW_FOR_MARKER_HIGH_INTENSITY    	= "subfilePass" + passNumber + "StartRowForMarkerHighIntensity"; // default = 1
		PROPERTY_SUBFILE_PASS2_END_ROW_FOR_MARKER_HIGH_INTENSITY      	= "subfilePass" + passNumber + "EndRowForMarkerHighIntensity";
		PROPERTY_SUBFILE_PASS2_START_COL_FOR_MARKER_HIGH_INTENSITY    	= "subfilePass" + passNumber + "StartColForMarkerHighIntensity"; // default = 1
		PROPERTY_SUBFILE_PASS2_END_COL_FOR_MARKER_HIGH_INTENSITY      	= "subfilePass" + passNumber + "EndColForMarkerHighIntensity";

 		PROPERTY_SUBFILE_PASS2_COLORS_FOR_HEADER_TOKEN   = "subfilePass" + passNumber + "ColorsForHeaderToken";
		PROPERTY_SUBFILE_PASS2_CHECK_COLOR_FOR_HEADER_TOKEN   = "subfilePass" +  passNumber + "CheckColorForHeaderToken";
		PROPERTY_SUBFILE_PASS2_ENABLE_MULTI_ROW_SUPPORT   = "subfilePass" +  passNumber + "EnableMultiRowSupport";
		PROPERTY_SUBFILE_PASS2_SHOW_MULTI_ROW_HEADER = "subfilePass" + passNumber + "ShowMultiRowHeader";
		PROPERTY_SUBFILE_PASS2_MULTI_ROW_HEADER_TEXT = "subfilePass" + passNumber + "MultiRowHeaderText";
		PROPERTY_SUBFILE_PASS2_LEADING_TOKEN_TYPE   =  "subfilePass" + passNumber + "LeadingTokenType";
		PROPERTY_SUBFILE_PASS2_TOKENS_FOR_DELIMITER   = "subfilePass" + passNumber + "TokensForDelimiter";	
		
 	    PROPERTY_SUBFILE_PASS2_VALUE_BEFORE_LEADING_TOKEN  = "subfilePass" + passNumber + "ReqValueBeforeLeadingToken";
 	    PROPERTY_SUBFILE_PASS2_MINIMUM_REQ_OPTIONS         = "subfilePass" + passNumber + "MinimumReqOptions";
 	    PROPERTY_SUBFILE_PASS2_FIELD_SEPARATED             = "subfilePass" + passNumber + "FieldSeparated";
 	    PROPERTY_SUBFILE_PASS2_MUST_CHECK_COLOR            = "subfilePass" + passNumber + "MustCheckColor";
 	    PROPERTY_SUBFILE_PASS2_MUST_CHECK_HIGH_INTENSITY   = "subfilePass" + passNumber + "MustCheckHighIntensity";
 	    PROPERTY_SUBFILE_PASS2_MUST_BE_COLORS              = "subfilePass" + passNumber + "MustBeColors";
 	    PROPERTY_SUBFILE_PASS2_MUST_BE_HIGH_INTENSITY      = "subfilePass" + passNumber + "MustBeHighIntensity";
 	    PROPERTY_SUBFILE_PASS2_COLUMN_DELIMITER            = "subfilePass" + passNumber + "ColumnDelimiter";
 	    // The leading token type names are reassigned on every call, always to the same literal
 	    // values.
 	    LEADINGTOKEN_DIGIT                     = "DIGIT";
 	    LEADINGTOKEN_LETTER                    = "LETTER";
 	    LEADINGTOKEN_EITHER                    = "EITHER";
 	    
		// The pass is enabled unless its setting says otherwise.
		boolean subfilePass2Enabled = CommonScreenFunctions.getSettingProperty_boolean(
				settings, PROPERTY_SUBFILE_PASS2,
				true);
		// Only pass 1 treats "use default" as on when the setting is absent; every other pass
		// treats it as off. The test compares the key built just above, so it works only after the
		// keys are rebuilt for this pass.
		if (PROPERTY_SUBFILE_PASS2_USE_DEFAULT
				.equals("subfilePass1UseDefault")) {
			subfilePass2UseDefault = CommonScreenFunctions
					.getSettingProperty_boolean(settings,
							PROPERTY_SUBFILE_PASS2_USE_DEFAULT, true);
		}
		else
		{
			subfilePass2UseDefault = CommonScreenFunctions
			.getSettingProperty_boolean(settings,
					PROPERTY_SUBFILE_PASS2_USE_DEFAULT, false);		
		}
		// Pass 1 mode and pass 2 mode never end up on together. The enabled setting defaults to
		// true when absent, and "use default" then chooses between the two modes. If the pass is
		// disabled, both modes are off, whatever "use default" says.
		if (subfilePass2Enabled) {
			if (subfilePass2UseDefault) {
				subfilePass1 = true;
				subfilePass2 = false;
			} else {
				subfilePass1 = false;
				subfilePass2 = true;
			}
		} else {
			subfilePass1 = false;
			subfilePass2 = false;
		}
		// The header and marker options below are read for every pass, whichever mode was chosen
		// above. Boolean options default to false and token or color lists default to empty.
		subfilePass2HeaderByToken = CommonScreenFunctions
				.getSettingProperty_boolean(settings,
						PROPERTY_SUBFILE_PASS2_HEADER_BY_TOKEN, false);
		subfilePass2TokensForHeader = CommonScreenFunctions
				.getSettingProperty_String(settings,
						PROPERTY_SUBFILE_PASS2_TOKENS_FOR_HEADER, "");
		subfilePass2CheckColorForHeaderToken = CommonScreenFunctions
				.getSettingProperty_boolean(settings,
						PROPERTY_SUBFILE_PASS2_CHECK_COLOR_FOR_HEADER_TOKEN,
						false);
		subfilePass2ColorsForHeaderToken = CommonScreenFunctions
				.getSettingProperty_String(settings,
						PROPERTY_SUBFILE_PASS2_COLORS_FOR_HEADER_TOKEN, "");
		subfilePass2HeaderByHighIntensity = CommonScreenFunctions
				.getSettingProperty_boolean(settings,
						PROPERTY_SUBFILE_PASS2_HEADER_BY_HIGH_INTENSITY, false);
		subfilePass2HeaderByColor = CommonScreenFunctions
				.getSettingProperty_boolean(settings,
						PROPERTY_SUBFILE_PASS2_HEADER_BY_COLOR, false);
		subfilePass2ColorsForHeader = CommonScreenFunctions
				.getSettingProperty_String(settings,
						PROPERTY_SUBFILE_PASS2_COLORS_FOR_HEADER, "");  
		subfilePass2MarkerByToken = CommonScreenFunctions
				.getSettingProperty_boolean(settings,
						PROPERTY_SUBFILE_PASS2_MARKER_BY_TOKEN, false);
		subfilePass2TokensForMoreMarker = CommonScreenFunctions
				.getSettingProperty_String(settings,
						PROPERTY_SUBFILE_PASS2_TOKENS_FOR_MORE_MARKER, "");
		// Start rows and columns default to 1, so when no bounds are configured the marker search
		// covers the whole screen, from 1 to numRows and from 1 to numCols.
		subfilePass2StartRowForMarkerToken = CommonScreenFunctions
				.getSettingProperty_int(settings,
						PROPERTY_SUBFILE_PASS2_START_ROW_FOR_MARKER_TOKEN, 1);
		// When no end row is set, the default is numRows, and the end column below defaults to
		// numCols. Both must be assigned before setup runs; otherwise the range ends at 0.
		subfilePass2EndRowForMarkerToken = CommonScreenFunctions
				.getSettingProperty_int(settings,
						PROPERTY_SUBFILE_PASS2_END_ROW_FOR_MARKER_TOKEN, numRows);
		subfilePass2StartColForMarkerToken = CommonScreenFunctions
				.getSettingProperty_int(settings,
						PROPERTY_SUBFILE_PASS2_START_COL_FOR_MARKER_TOKEN, 1);
		subfilePass2EndColForMarkerToken = CommonScreenFunctions
				.getSettingProperty_int(settings,
						PROPERTY_SUBFILE_PASS2_END_COL_FOR_MARKER_TOKEN, numCols);

		subfilePass2MarkerByHighIntensity = CommonScreenFunctions
				.getSettingProperty_boolean(settings,
						PROPERTY_SUBFILE_PASS2_MARKER_BY_HIGH_INTENSITY, false);
		subfilePass2StartRowForMarkerHighIntensity = CommonScreenFunctions
				.getSettingProperty_int(settings,
						PROPERTY_SUBFILE_PASS2_START_ROW_FOR_MARKER_HIGH_INTENSITY,
						1);
		subfilePass2EndRowForMarkerHighIntensity = CommonScreenFunctions
				.getSettingProperty_int(settings,
						PROPERTY_SUBFILE_PASS2_END_ROW_FOR_MARKER_HIGH_INTENSITY,
						numRows);
		subfilePass2StartColForMarkerHighIntensity = CommonScreenFunctions
				.getSettingProperty_int(settings,
						PROPERTY_SUBFILE_PASS2_START_COL_FOR_MARKER_HIGH_INTENSITY,
						1);
		subfilePass2EndColForMarkerHighIntensity = CommonScreenFunctions
				.getSettingProperty_int(settings,
						PROPERTY_SUBFILE_PASS2_END_COL_FOR_MARKER_HIGH_INTENSITY,
						numCols);  
		subfilePass2MarkerByEmptyLine = CommonScreenFunctions
				.getSettingProperty_boolean(settings,
						PROPERTY_SUBFILE_PASS2_MARKER_BY_EMPTY_LINE, false);
		// The empty line range follows the same rule: from row 1 to numRows unless it is
		// configured.
		subfilePass2StartRowForEmptyLine = CommonScreenFunctions
				.getSettingProperty_int(settings,
						PROPERTY_SUBFILE_PASS2_START_ROW_FOR_EMPTY_LINE, 1);
		subfilePass2EndRowForEmptyLine = CommonScreenFunctions
				.getSettingProperty_int(settings,
						PROPERTY_SUBFILE_PASS2_END_ROW_FOR_EMPTY_LINE, numRows);
		subfilePass2EnableMultiRowSupport = CommonScreenFunctions
				.getSettingProperty_boolean(settings,
						PROPERTY_SUBFILE_PASS2_ENABLE_MULTI_ROW_SUPPORT, false);
		subfilePass2ShowMultiRowHeader = CommonScreenFunctions
				.getSettingProperty_boolean(settings,
						PROPERTY_SUBFILE_PASS2_SHOW_MULTI_ROW_HEADER, false);
		subfilePass2MultiRowHeaderText = CommonScreenFunctions
				.getSettingProperty_String(settings,
						PROPERTY_SUBFILE_PASS2_MULTI_ROW_HEADER_TEXT, "");  
		// The column delimiter key uses this pass's prefix, so each pass can have its own
		// delimiter.
		subfileDelimiter = CommonScreenFunctions.getSettingProperty_String(
				settings, PROPERTY_SUBFILE_PASS2_COLUMN_DELIMITER, " ");
		// Space handling is switched on only when the delimiter is exactly one space, and that is
		// also the result when no delimiter is set. A value of two spaces or a tab does not count.
		useSpaceDelimiter = subfileDelimiter.equals(" ");
		// The table component and action field settings are read only in pass 2 mode. In pass 1
		// mode they keep their initial values or the values from an earlier call. Their keys carry
		// no pass number, so every pass reads the same entries.
		if (!subfilePass2UseDefault) {
			subfileTableComponent = CommonScreenFunctions
					.getSettingProperty_String(
							settings,
							"tableComponentClassName",
							"com.ibm.hats.transform.components.VisualTableComponent");
			subfileFixedNumberOfRows = CommonScreenFunctions
					.getSettingProperty_boolean(settings,
							"subfileFixedNumberOfRows", true);
			subfileNumberOfRowsPerRecord = CommonScreenFunctions
					.getSettingProperty_String(settings,
							"subfileNumberOfRowsPerRecord", "");
			subfileDetectActionInputFieldPos = CommonScreenFunctions
					.getSettingProperty_boolean(settings,
							"subfileDetectActionInputFieldPos", false);
			subfileOverrideActionFieldStartCol = CommonScreenFunctions
					.getSettingProperty_boolean(settings,
							"subfileOverrideActionFieldStartCol", false);
			// The start column is read as an int but stored as a String. A value of 0 or below is
			// ignored, which leaves the previous value in place ("1" on the first call).
			int tmpVal = CommonScreenFunctions.getSettingProperty_int(settings,
					"subfileActionFieldStartCol", 1);
			if (tmpVal > 0) {
				subfileActionFieldStartCols = String.valueOf(tmpVal);
			}
			subfileOverrideActionFieldLength = CommonScreenFunctions
					.getSettingProperty_boolean(settings,
							"subfileOverrideActionFieldLength", false);
			// The same rule applies to the length: only a positive value replaces the stored one.
			// For example, a setting of 5 stores "5", while -2 keeps "1".
			tmpVal = CommonScreenFunctions.getSettingProperty_int(settings,
					"subfileActionFieldLength", 1);
			if (tmpVal > 0) {
				subfileActionFieldLength = String.valueOf(tmpVal);
			}

		}
    }
    
    Vector multiRowIndexVector = new Vector();
    

	
}
