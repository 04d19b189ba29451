package com.ibm.hats.transform.components;

import com.ibm.hats.common.HCustomProperty;
import com.ibm.hats.common.IDBCSSettings;
import com.ibm.hats.common.NumberedSet;
import com.ibm.hats.transform.context.ContextAttributes;
import com.ibm.hats.transform.elements.ComponentElement;
import com.ibm.hats.transform.elements.FieldComponentElement;
import com.ibm.hats.transform.elements.FieldRowComponentElement;
import com.ibm.hats.transform.elements.SubfileActionComponentElement;
import com.ibm.hats.transform.elements.SubfileCellComponentElement;
import com.ibm.hats.transform.elements.SubfileComponentElement;
import com.ibm.hats.transform.elements.TableCellComponentElement;
import com.ibm.hats.transform.elements.TableComponentElement;
import com.ibm.hats.transform.regions.BlockScreenRegion;
import com.ibm.hats.transform.regions.LinearScreenRegion;
import com.ibm.hsr.screen.CommonScreenFunctions;
import com.ibm.hsr.screen.HsrAttributes;
import com.ibm.hsr.screen.HsrScreen;
import com.ibm.hsr.screen.HsrScreenField;
import com.ibm.hsr.screen.IScreenFieldList;
import java.awt.Insets;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.TreeSet;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * A SubfileComponent object recognizes subfile region of ibm 5250 screen
 * <p>
 * This class represents a fully analyzed subfile
 * component.
 * Recognizes a 5250 subfile inside a screen region and describes it as a SubfileComponentElement
 * made of actions, header rows and body cells. The instance fields hold the state of one recognize
 * call, so an instance cannot serve two calls at the same time.
 * Holds the subfile recognition settings for one pass. setup(int) reads them from the settings
 * Properties into the fields below.
 * Builds the settings tree for subfile recognition; the returned Vector is the whole output, and
 * each entry names its parent property so it can be shown under that property.
 * 
 * @see FieldComponent
 * @see FieldRowComponent
 * @see Component
 */
public class SubfileComponent extends Component
{
	/**
	 * The name of the property that states the number of passes and subdeck id passes for various
	 * subfile deck styles.
	 */
    /**
     * Settings key for the number of recognition passes; each pass calls setup with its pass
     * number.
     */
    public String PROPERTY_TOTAL_SUBFILE_PASSES="subfileNumberOfPasses";
    
	boolean isSubfile = false;
	Vector fields = new Vector();
	int moreEndMarker;

	/*===============================================================================
	 * Static Variables
	 *===============================================================================
	 */
	public static final String CLASSNAME = "com.ibm.hats.transform.components.SubfileComponent";
	public static final String  CLASS_NAME = "com.ibm.hats.transform.components.SubfileComponent";    
    
	/*===============================================================================
	 * Class Variables
	 *===============================================================================
	 */

	// host screen bits
 // Instance of the Field List object from the host screen
	protected IScreenFieldList fieldList;

	// Num rows and cols in host emulator
	protected int numRows;
	// number of columns in one line
	protected int numCols;

	// row, col coordinates of cursor
	protected int cursorRow;
	protected int cursorCol;

	// the start and end row, col of the screen area
	// boundary coordinates of detected screen component
	protected int startRow, startCol;
	protected int endRow, endCol;

	// the settings used for recognition
 	/**
 	 * Holds the settings read by setup. It must be filled before setup is called, because every
 	 * missing entry falls back to the default given in the matching read.
 	 */
	// All additional config and other data sent to this component
	protected Properties settings = new Properties();

	// The section that holds the hosts table data
	protected SubfileComponentElement hostComponentData;

	// subfile recognition settings
	/**
	 * The delimiter defaults to one space and stays in step with useSpaceDelimiter after every
	 * setup call.
	 */
	/** Column delimiter. */
	private String subfileDelimiter = " ";
	private boolean useSpaceDelimiter = true;
       /**
	   Default maximum length of an action input field.
	        */
	private int actionLength = 2;
	private String subfileTableComponent = "com.ibm.hats.transform.components.VisualTableComponent";
        /**
        This boolean flag is used to indicate whether subfile
        data occupies fixed number of rows per record.
        */
	private boolean subfileFixedNumberOfRows = true;
	/**
	 * The rows per record value is kept as the raw setting string; an empty string means no value
	 * was set.
	 */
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
	private boolean subfileDetectActionInputFieldPos=false;
       /**
        This boolean flag is used to indicate whether we should
        overrode the automatic detection of action input field
        start column in subfile. Use this property only when
        subfileDetectActionInputFieldPos property is set to true.
        */
	private boolean subfileOverrideActionFieldStartCol=false;
       /**
        This boolean flag is used to indicate whether the allowed
        action input field lengths are set explicitly by
        subfileActionFieldLength.
        */
	private boolean subfileOverrideActionFieldLength=false;
	/**
	 * The action field start column and length are stored as strings and always hold a positive
	 * number.
	 */
       /**
        This String property is used to explicitly set the column
        position where a field has to begin to be treated as possible
        actionInput field
        This property takes effect if subfileOverrideActionFieldStartCol
        is set to true.
        The format is: subfileActionFieldStartCol=number | number
        */
	private String subfileActionFieldStartCols="1";
       /**
        This String property is used to explicitly set the field length
	   (using numbers separated by "|") for fields which
        are to be considered as possible action input fields
        in a subfile. This property takes effect if
        subfileOverrideActionFieldLength is set to true.
        The format is: subfileActionFieldLength=number | number
        */
	private String subfileActionFieldLength="1";

	// flags the columns that hold action input fields
	/**
	 * Per-column and per-row flags used while locating action input fields.
	 */
	private boolean[] actionInputColArray;
	private int[] actionInputLengthArray;
	private boolean[] actionInputRowArray;
	private boolean[] inputFieldColArray;
	private ArrayList extSubfileComponentElements = new ArrayList();

	// Set when the start column of the region was moved from 1 to 2;
	// the consumed region then starts at column 1 again.
	private boolean isStartColRBAdjustToTwo=false;	

	public static final String PROPERTY_CHECK_FINGERPRINT = "checkFingerprint";
	
	/*===============================================================================
	 * Static Inners
	 *===============================================================================
	 */
  ///////////////////////////////////////////////////////////////////////////
  // Inner Class
  ///////////////////////////////////////////////////////////////////////////
	/**
	 * Used internally
	 */
	/**
	 * Class for collecting and storing information of subfile's components
	 */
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
		public boolean IsDisplay = true;	//(display only = not being an input)
	};

	/**
	 * Constructor
	 */
	public SubfileComponent(HsrScreen hostScreen)
	{
		super(hostScreen);
	}

	/**
	 * Provides a default set of values: the defaults of the superclass
	 * with this component's subfile settings added.
	 *
	 * @param iPageNumber Current passnum
	 */
	public Properties getDefaultValues(int iPageNumber)
	{
		Properties p = super.getDefaultValues(iPageNumber);
		              p.setProperty(
				                     "tableComponentClassName",
				                     "com.ibm.hats.transform.components.VisualTableComponent"
				                   );
		       p.setProperty("subfileOverrideActionFieldStartCol", "false");
		       p.setProperty("subfileActionFieldStartCol", "1");
		       p.setProperty("subfileOverrideActionFieldLength", "false");
		       p.setProperty("subfileActionFieldLength", "1");
		       p.setProperty("subfileFixedNumberOfRows", "false");
		       p.setProperty("subfileNumberOfRowsPerRecord", "1");
		       p.setProperty("subfileDetectActionInputFieldPos", "false");
		return p;
	}
	
	
	public ComponentElement[] recognize( BlockScreenRegion region,  Properties settings )
	{
		// Subfile recognition applies only to 5250 screens; any other screen returns null with no
		// elements.
		if (!hostScreen.is5250Screen()) {
			if (ContextAttributes.anyLogging) { 
				try {	
					((Logger)contextAttributes.get("hsrLogger")).entering(CLASSNAME,"recognize",new Object[] { region, settings });
				    ((Logger)contextAttributes.get("hsrLogger")).exiting(CLASSNAME,"recognize",null); } catch (Exception e){}
			}
			return null;
		}
	

		numRows = hostScreen.getSizeRows();
		numCols = hostScreen.getSizeCols();
		// Reset on every call, since the instance keeps its state between recognitions.
		isSubfile = false;
		extSubfileComponentElements.clear();
		// Placeholder element, replaced by the result of the first pass that runs.
		SubfileComponentElement sce = new SubfileComponentElement((TableCellComponentElement [][]) null, null);
		this.setHostScreen(hostScreen);
		this.settings = settings;
		int totalSubfilePasses=CommonScreenFunctions.getSettingProperty_int(settings, PROPERTY_TOTAL_SUBFILE_PASSES, 1);
		// Passes are numbered from 1 and stop at the first one that recognizes a subfile; with the
		// default of 1 pass only setup(1) runs. A pass count below 1 runs no pass and returns
		// null.
		for(int i=1;i<=totalSubfilePasses;i++){
			setup(i);
			if (!isSubfile) {
				sce = recognize(hostScreen, region.startRow, region.startCol,
						region.endRow, region.endCol, settings);
				if (isSubfile) {// no need to go through below passes
					break; 
				}
			}
		}		
		if (isSubfile) {
			// The consumed rows reach from the action button row down to the table end row, not
			// the bounds of the given region.
			int consumedStartRow = getActionButtonStartRow();
			int consumedEndRow = getSubfileTableEndRow();
			
			// When the "more"/end marker row is not also a body row of the subfile, its trimmed
			// text becomes the end marker caption and is flagged for rendering; fields must hold
			// an element at index moreEndMarker here.
			if(!IsMoreMarkerRowAlsoSubfileBodyRow()){
				CField endMarkerField=(CField)fields.elementAt(moreEndMarker);			
				sce.setEndMarkerCaption(endMarkerField.TextContent.trim());
				sce.setEndMarkerNeedRendered(true);	
			}
	
			// When the start column had been moved from 1 to 2, the consumed region goes back to
			// column 1 so that column is still claimed by this component.
			if (startColRB == 2 && isStartColRBAdjustToTwo) {
				sce.setConsumedRegion(new BlockScreenRegion(consumedStartRow,1, consumedEndRow, endColRB));
			} else {
				sce.setConsumedRegion(new BlockScreenRegion(consumedStartRow, startColRB, consumedEndRow, endColRB));
			}

			// The main subfile element is placed first, ahead of any extra elements collected
			// during recognition.
			extSubfileComponentElements.add(0,sce);
			if (ContextAttributes.anyLogging) { 
				try {	
				    ((Logger)contextAttributes.get("hsrLogger")).exiting(CLASSNAME,"recognize",extSubfileComponentElements); } catch (Exception e){}
			}
			return (ComponentElement[])extSubfileComponentElements.toArray(new ComponentElement[extSubfileComponentElements.size()]);	
		} else {
			if (ContextAttributes.anyLogging) { 
				try {	
				    ((Logger)contextAttributes.get("hsrLogger")).exiting(CLASSNAME,"recognize",null); } catch (Exception e){}
			}
			return null;	
		}
	}
	
	
	/**
	 * Linear regions are never recognized as subfiles.
	 */
	public ComponentElement[] recognize( LinearScreenRegion region,  Properties settings ){
		return null;
	}







	char[] charBuffer;
	char[] charBuffer2;
	int startColRB, wWidth, hHeight, startRowRB, endRowRB, endColRB, xPosition,
		yPosition;
	char[][] eTextPlane;
	HsrScreenField startCheckField;
	public SubfileComponentElement cData =
		new SubfileComponentElement((TableCellComponentElement[][]) null, null);
	String customToken;
                                                // inputfield inside a RB.
	private Vector posVector = new Vector();

	int firstInputField;
	int startHeaderRow, startBodyRow, endBodyRow, moreMarkerRow,
		endHeaderRowAdjusted;
	int columnCount;
	int[] separatorLocArray;
	int totalRows, totalCols;
	int screenColumns, i;


	String[] columnHeaderString = null;

	String[][] rowStringArray;
	int itemRowCount, itemColCount, rowCount, inputRowCount;
	boolean nameOnlyScreen, nameDescScreen, badDocScreen;

	protected boolean subfilePass1 = false;
	protected boolean subfilePass2 = false;

	protected boolean subfilePass2HeaderByToken = false;
	protected boolean subfilePass2HeaderByColor = false;
	protected boolean subfilePass2HeaderByHighIntensity = false;

	protected boolean subfilePass2MarkerByToken = false;
	protected boolean subfilePass2MarkerByEmptyLine = false;
	protected boolean subfilePass2MarkerByHighIntensity = false;

	boolean applyHATSv4Algorithm = false;

  // result information (dynamic information of greener)
	String targetHeaderColor = "";

  // result information (dynamic information of greener)
	String targetHeaderToken = "";

  // result information (dynamic information of greener)
	String targetMarkerToken = "";

	/**
	 * Field table variant built for a subfile. It keeps a reference to the owning
	 * SubfileComponent.
	 */
	public static class SubfileFieldTableComponent extends FieldTableComponent {

        private final SubfileComponent owner;
        
		public SubfileFieldTableComponent(final SubfileComponent owner, HsrScreen host) {
			super(host);            
            this.owner = owner;
		}

		/**
		 * This override only delegates to the field table recognition and returns its result
		 * unchanged.
		 */
		public ComponentElement[] recognize(BlockScreenRegion contentRegion, Properties newSettings) {				
			ComponentElement[] ce = super.recognize(contentRegion, newSettings);			
			return ce;
		}
	}

	/**
	 * Main method to recognize the subfile
	 */
	public SubfileComponentElement recognize(HsrScreen hostScreen,
		int startRow,
		int startCol,
		int endRow,
		int endCol,
		Properties newSettings) {

		// Each logging call is wrapped in its own empty catch, so a missing or failing "hsrLogger"
		// can never stop recognition.
		if (ContextAttributes.anyLogging) {
			try {
				((Logger) contextAttributes.get("hsrLogger")).entering(
					"com.ibm.hats.transform.components.SubfileComponent",
					"recognize");
			} catch (Exception e) {
			}
		}

		setHostScreen(hostScreen);
		this.settings = newSettings;

		this.hostComponentData =
			new SubfileComponentElement((TableCellComponentElement[][]) null, null);

		// Only 5250 screens can hold a subfile. Any other screen gets the empty element created
		// above.
		if (!hostScreen.is5250Screen()) {
			if (ContextAttributes.anyLogging) {
				try {
					((Logger) contextAttributes.get("hsrLogger")).exiting(
						"com.ibm.hats.transform.components.SubfileComponent",
						"recognize",
						hostComponentData);
				} catch (Exception e) {
				}
			}
			return hostComponentData;
		}

		// Coordinates are 1-based, so a zero means the region is unset. This early return skips
		// the exiting log that the other returns write.
		if (startRow == 0 || startCol == 0 || endRow == 0 || endCol == 0) {
			return hostComponentData;
		}

		// Copy the requested region into the instance fields used by the
		// detection passes.
		this.startRow = startRow;
		this.startCol = startCol;
		this.endRow = endRow;
		this.endCol = endCol;

		startRowRB = startRow;
		startColRB = startCol;
		isStartColRBAdjustToTwo = false;
		endRowRB = endRow;
		endColRB = endCol;
		totalRows = numRows;
		totalCols = numCols;
		// Width and height include both edges. For example, columns 2 to 79 give a width of 78.
		wWidth = endCol - startCol + 1;
		hHeight = endRow - startRow + 1;
		xPosition = startCol;
		yPosition = startRow;

		// The two extra rows and columns leave a margin around the screen plane.
		eTextPlane = new char[this.numRows + 2][this.numCols + 2];
		startCheckField = fieldList.getFirstField();
		customToken = null;
		posVector = new Vector();

		charBuffer = new char[numRows * numCols];
		charBuffer2 = new char[numRows * numCols];

		screenColumns = this.numCols;

		// An 80-column screen gets room for 40 separator locations.
		int arrayLength = this.numCols / 2;
		this.separatorLocArray = new int[arrayLength];

		cData = this.hostComponentData;

		for (int i = 0; i < separatorLocArray.length; i++) {
			separatorLocArray[i] = 0;
		}

		if (customToken == null)
			customToken = "";

		// Any value other than "true" or "false" skips detection entirely and returns the empty
		// element.
		String checkFingerprint =
			CommonScreenFunctions
				.getSettingProperty_String(settings, "checkFingerprint", "false")
				.toLowerCase();

		boolean FPcheck = false;
		try {

			// With fingerprint checking on, detection runs only when the fingerprint scan
			// succeeds.
			if (checkFingerprint.equals("true") && attScanSubfileFP())
				FPcheck = true;

			if (checkFingerprint.equals("false") || FPcheck) {

				// Once eureka is set, every later pass is skipped. The order of the blocks below
				// is therefore the priority order. Pass 1 comes first. Pass 2 then tries headers
				// by token, by high intensity and by color, and within each of those tries markers
				// by token, by high intensity and by empty line.
				boolean eureka = false;

				if (subfilePass1
					&& findSubfileActions(1)
					&& !eureka
					&& findRowsAndColumns()) {

					if (ContextAttributes.anyLogging) {
						try {
							((Logger) contextAttributes.get("hsrLogger")).logp(
								Level.FINER,
								"com.ibm.hats.transform.components.SubfileComponent",
								"recognize",
								"HATSv4 algorithm is applied");
						} catch (Exception e) {
						}
					}
					applyHATSv4Algorithm = true;
					eureka = true;
				}

				// The two arguments are the header method (1 token, 2 high intensity, 3 color) and
				// the marker method (1 token, 2 high intensity, 3 empty line).
				if (subfilePass2 && !eureka && findSubfileActions(2)) {

					if (subfilePass2HeaderByToken
						&& subfilePass2MarkerByToken
						&& !eureka
						&& findRowsAndColumnsByFlexiSettings(1, 1)) {
						if (ContextAttributes.anyLogging) {
							try {
								((Logger) contextAttributes.get("hsrLogger")).logp(
									Level.FINER,
									"com.ibm.hats.transform.components.SubfileComponent",
									"recognize",
									"HATSv5 algorithm is applied");
								((Logger) contextAttributes.get("hsrLogger")).logp(
									Level.FINER,
									"com.ibm.hats.transform.components.SubfileComponent",
									"recognize",
									"HeaderByToken:{0}, MarkerByToken:{1}",
									new Object[] { targetHeaderToken, targetMarkerToken });
							} catch (Exception e) {
							}
						}
						eureka = true;
					}

					if (subfilePass2HeaderByToken
						&& subfilePass2MarkerByHighIntensity
						&& !eureka
						&& findRowsAndColumnsByFlexiSettings(1, 2)) {
						if (ContextAttributes.anyLogging) {
							try {
								((Logger) contextAttributes.get("hsrLogger")).logp(
									Level.FINER,
									"com.ibm.hats.transform.components.SubfileComponent",
									"recognize",
									"HATSv5 algorithm is applied");
								((Logger) contextAttributes.get("hsrLogger")).logp(
									Level.FINER,
									"com.ibm.hats.transform.components.SubfileComponent",
									"recognize",
									"HeaderByToken:{0}, MarkerByHighIntensity",
									targetHeaderToken);
							} catch (Exception e) {
							}
						}
						eureka = true;
					}

					if (subfilePass2HeaderByToken
						&& subfilePass2MarkerByEmptyLine
						&& !eureka
						&& findRowsAndColumnsByFlexiSettings(1, 3)) {
						if (ContextAttributes.anyLogging) {
							try {
								((Logger) contextAttributes.get("hsrLogger")).logp(
									Level.FINER,
									"com.ibm.hats.transform.components.SubfileComponent",
									"recognize",
									"HATSv5 algorithm is applied");
								((Logger) contextAttributes.get("hsrLogger")).logp(
									Level.FINER,
									"com.ibm.hats.transform.components.SubfileComponent",
									"recognize",
									"HeaderByToken:{0}, MarkerByEmptyLine",
									targetHeaderToken);
							} catch (Exception e) {
							}
						}
						eureka = true;
					}

					if (subfilePass2HeaderByHighIntensity
						&& subfilePass2MarkerByToken
						&& !eureka
						&& findRowsAndColumnsByFlexiSettings(2, 1)) {
						if (ContextAttributes.anyLogging) {
							try {
								((Logger) contextAttributes.get("hsrLogger")).logp(
									Level.FINER,
									"com.ibm.hats.transform.components.SubfileComponent",
									"recognize",
									"HATSv5 algorithm is applied");
								((Logger) contextAttributes.get("hsrLogger")).logp(
									Level.FINER,
									"com.ibm.hats.transform.components.SubfileComponent",
									"recognize",
									"HeaderByHighIntensity, MarkerByToken:{0}",
									targetMarkerToken);
							} catch (Exception e) {
							}
						}
						eureka = true;
					}

					if (subfilePass2HeaderByHighIntensity
						&& subfilePass2MarkerByHighIntensity
						&& !eureka
						&& findRowsAndColumnsByFlexiSettings(2, 2)) {
						if (ContextAttributes.anyLogging) {
							try {
								((Logger) contextAttributes.get("hsrLogger")).logp(
									Level.FINER,
									"com.ibm.hats.transform.components.SubfileComponent",
									"recognize",
									"HATSv5 algorithm is applied");
								((Logger) contextAttributes.get("hsrLogger")).logp(
									Level.FINER,
									"com.ibm.hats.transform.components.SubfileComponent",
									"recognize",
									"HeaderByHighIntensity, MarkerByHighIntensity");
							} catch (Exception e) {
							}
						}
						eureka = true;
					}

					if (subfilePass2HeaderByHighIntensity
						&& subfilePass2MarkerByEmptyLine
						&& !eureka
						&& findRowsAndColumnsByFlexiSettings(2, 3)) {
						if (ContextAttributes.anyLogging) {
							try {
								((Logger) contextAttributes.get("hsrLogger")).logp(
									Level.FINER,
									"com.ibm.hats.transform.components.SubfileComponent",
									"recognize",
									"HATSv5 algorithm is applied");
								((Logger) contextAttributes.get("hsrLogger")).logp(
									Level.FINER,
									"com.ibm.hats.transform.components.SubfileComponent",
									"recognize",
									"HeaderByHighIntensity, MarkerByEmptyLine");
							} catch (Exception e) {
							}
						}
						eureka = true;
					}

					if (subfilePass2HeaderByColor
						&& subfilePass2MarkerByToken
						&& !eureka
						&& findRowsAndColumnsByFlexiSettings(3, 1)) {
						if (ContextAttributes.anyLogging) {
							try {
								((Logger) contextAttributes.get("hsrLogger")).logp(
									Level.FINER,
									"com.ibm.hats.transform.components.SubfileComponent",
									"recognize",
									"HATSv5 algorithm is applied");
								((Logger) contextAttributes.get("hsrLogger")).logp(
									Level.FINER,
									"com.ibm.hats.transform.components.SubfileComponent",
									"recognize",
									"HeaderByColor:{0}, MarkerByToken:{1}",
									new Object[] { targetHeaderColor, targetMarkerToken });
							} catch (Exception e) {
							}
						}
						eureka = true;
					}

					if (subfilePass2HeaderByColor
						&& subfilePass2MarkerByHighIntensity
						&& !eureka
						&& findRowsAndColumnsByFlexiSettings(3, 2)) {
						if (ContextAttributes.anyLogging) {
							try {
								((Logger) contextAttributes.get("hsrLogger")).logp(
									Level.FINER,
									"com.ibm.hats.transform.components.SubfileComponent",
									"recognize",
									"HATSv5 algorithm is applied");
								((Logger) contextAttributes.get("hsrLogger")).logp(
									Level.FINER,
									"com.ibm.hats.transform.components.SubfileComponent",
									"recognize",
									"HeaderByColor:{0}, MarkerByHighIntensity",
									targetHeaderColor);
							} catch (Exception e) {
							}
						}
						eureka = true;
					}

					if (subfilePass2HeaderByColor
						&& subfilePass2MarkerByEmptyLine
						&& !eureka
						&& findRowsAndColumnsByFlexiSettings(3, 3)) {
						if (ContextAttributes.anyLogging) {
							try {
								((Logger) contextAttributes.get("hsrLogger")).logp(
									Level.FINER,
									"com.ibm.hats.transform.components.SubfileComponent",
									"recognize",
									"HATSv5 algorithm is applied");
								((Logger) contextAttributes.get("hsrLogger")).logp(
									Level.FINER,
									"com.ibm.hats.transform.components.SubfileComponent",
									"recognize",
									"HeaderByColor:{0}, MarkerByEmptyLine",
									targetHeaderColor);
							} catch (Exception e) {
							}
						}
						eureka = true;
					}
				}

				if (!eureka) {
					if (ContextAttributes.anyLogging) {
						try {
							((Logger) contextAttributes.get("hsrLogger")).exiting(
								"com.ibm.hats.transform.components.SubfileComponent",
								"recognize",
								hostComponentData);
						} catch (Exception e) {
						}
					}
					return hostComponentData;
				}

				// When the passes found no first input field or no columns, headers are looked for
				// as bold labels instead.
				if (this.firstInputField == 0 || this.columnCount == 0) {
					this.findBoldLabels();
				}

				// The arrays are sized to match the screen kind found above. The plain and badDoc
				// layouts use rowCount + 1 rows with columnCount columns. Name-only layouts use
				// inputRowCount rows.
				if (!badDocScreen && !this.nameOnlyScreen) {
					columnHeaderString = new String[columnCount];
					this.inputFieldArray = new int[rowCount + 1];
					this.rowStringArray = new String[rowCount + 1][columnCount];
					addColumnHeaders();
				} else if (!this.nameOnlyScreen) {
					columnHeaderString = new String[columnCount];
					this.inputFieldArray = new int[rowCount + 1];
					this.rowStringArray = new String[rowCount + 1][columnCount];
					addDocColumnHeaders();
				} else if (nameDescScreen) {
					columnHeaderString = new String[itemColCount];
					this.inputFieldArray = new int[inputRowCount + 1];
					this.rowStringArray = new String[inputRowCount][itemColCount];
					addColumnHeaders();
				} else {
					columnHeaderString = new String[itemRowCount];
					this.inputFieldArray = new int[inputRowCount + 1];
					this.rowStringArray = new String[inputRowCount][itemRowCount];
					addNameColumnHeaders();
				}

				// The vertical extent now runs from the header start to the body end. With headers
				// from row 5 and a body ending at row 20, the height is 16.
				yPosition = startHeaderRow;
				hHeight = this.endBodyRow - startHeaderRow + 1;

				// A subfile is only reported when at least one column accepts action input.
				boolean actionInputExist = false;
				for (int i = 0; i < actionInputColArray.length; i++)
					actionInputExist |= actionInputColArray[i];

				if (!actionInputExist) {
					if (ContextAttributes.anyLogging) {
						try {
							((Logger) contextAttributes.get("hsrLogger")).exiting(
								"com.ibm.hats.transform.components.SubfileComponent",
								"recognize",
								hostComponentData);
						} catch (Exception e) {
						}
					}
					return hostComponentData;
				}

				hostComponentData.setTableComponent(subfileTableComponent);

				int[] actionFieldStartColsArray = detectActionInputStartCol();

				// When rows lie between the header and the body, move the body start
				// up to the first of them holding a protected field as long as the
				// action input
				if (startBodyRow - endHeaderRowAdjusted > 1) {
					int inputLength =
						Math.max(1, actionInputLengthArray[actionFieldStartColsArray[0]]);
					for (int i = endHeaderRowAdjusted + 1; i < startBodyRow; i++) {
						HsrScreenField tmpField =
							fieldList.findField(i, actionFieldStartColsArray[0]);
						if (tmpField.isProtected() && tmpField.getLength() == inputLength) {
							startBodyRow = i;
							break;
						}
					}
				}

				int[] numberOfRowsPerRecordArray =
					detectNumberOfRowsPerRecord(
						endHeaderRowAdjusted,
						startCol,
						moreMarkerRow,
						endCol);
				hostComponentData.setNumberOfRowsPerRecord(numberOfRowsPerRecordArray);
				hostComponentData.setHeaderRows(startBodyRow - startHeaderRow);
				hostComponentData.setRowColumns(this.numCols);
				hostComponentData.setActionFieldStartCols(actionFieldStartColsArray);
				hostComponentData.setInputFieldPosArray(inputFieldColArray);

				// The visual table path only needs the pattern match. The other paths build the
				// cells themselves.
				if (subfileTableComponent
					.equalsIgnoreCase("com.ibm.hats.transform.components.VisualTableComponent")) {
					if (!this.matchPatternTable()) {
						if (ContextAttributes.anyLogging) {
							try {
								((Logger) contextAttributes.get("hsrLogger")).exiting(
									"com.ibm.hats.transform.components.SubfileComponent",
									"recognize",
									hostComponentData);
							} catch (Exception e) {
							}
						}
						return hostComponentData;
					}
				} else {
					// The body rows are clipped to the requested region. A value of -1 means the
					// body and the region do not overlap, and recognition stops.
					int startBodyRowRedefined;
					if (startRowRB <= startBodyRow) {
						startBodyRowRedefined = startBodyRow;
					} else if (startRowRB <= endBodyRow) {
						startBodyRowRedefined = startRowRB;
					} else {
						startBodyRowRedefined = -1;
					}

					int endBodyRowRedefined;
					if (endRowRB >= endBodyRow) {
						endBodyRowRedefined = endBodyRow;
					} else if (endRowRB >= startBodyRow) {
						endBodyRowRedefined = endRowRB;
					} else {
						endBodyRowRedefined = -1;
					}

					startBodyRow = startBodyRowRedefined;
					endBodyRow = endBodyRowRedefined;

					if (startBodyRow == -1 || endBodyRow == -1) {
						if (ContextAttributes.anyLogging) {
							try {
								((Logger) contextAttributes.get("hsrLogger")).exiting(
									"com.ibm.hats.transform.components.SubfileComponent",
									"recognize",
									hostComponentData);
							} catch (Exception e) {
							}
						}
						return hostComponentData;
					}

					ComponentElement[] ce = null;
					if (subfileTableComponent
						.equalsIgnoreCase(
							"com.ibm.hats.transform.components.FieldTableComponent")) {

							
						SubfileFieldTableComponent ftc= new SubfileFieldTableComponent(this,hostScreen);
							ftc.setContextAttributes(this.getContextAttributes());
                            ftc.setContextAttribute("inDefaultRendering", new Boolean(true));
							// The field table runs with its own default settings, not the subfile
							// settings.
							Properties fieldTableSettings = (Properties)FieldTableComponent.defaults.clone();
							
						ce = ftc.recognize(new BlockScreenRegion(startBodyRow, startCol,
							endBodyRow,	endCol),fieldTableSettings);
						} else if (subfileTableComponent.equalsIgnoreCase("none")) {
								
						SubfileFieldComponent fc = new SubfileFieldComponent(this, hostScreen);
						fc.numCols = numCols;
						fc.setContextAttributes(this.getContextAttributes());
						
						// The "none" path starts at the header row, so its cells include the
						// header rows as well as the body.
						ce = fc.recognize(new BlockScreenRegion(startHeaderRow, startCol,
							endBodyRow,	endCol),settings);

					} else {
						try {
							Component component =
								Component.newInstance(
									subfileTableComponent,
									contextAttributes.getClassLoader(),
									hostScreen);
							component.setContextAttributes(contextAttributes);
							// Only table components produce cells. Any other class leaves ce null,
							// and recognition stops below.
							if (component instanceof AbstractTableComponent) {
								ce = component.recognize(new BlockScreenRegion(startBodyRow, startCol,
									endBodyRow, endCol), settings);
							}
							// After a custom table component, processing continues as for
							// FieldTableComponent, so its header rows are merged in next.
							subfileTableComponent =
								"com.ibm.hats.transform.components.FieldTableComponent";
							hostComponentData.setTableComponent(subfileTableComponent);
						} catch (Exception e) {
							if (ContextAttributes.anyLogging) {
								try {
									((Logger) contextAttributes.get("hsrLogger")).logp(
										Level.WARNING,
										"com.ibm.hats.transform.components.SubfileComponent",
										"recognize",
										"Exception: Subfile table component recognition failed.");
							} catch (Exception fe) {
							}
							}
						}
					}

					if (ce == null) {
						if (ContextAttributes.anyLogging) {
							try {
								((Logger) contextAttributes.get("hsrLogger")).exiting(
									"com.ibm.hats.transform.components.SubfileComponent",
									"recognize",
									hostComponentData);
							} catch (Exception e) {
							}
						}
						return hostComponentData;
					}

					if (subfileTableComponent
						.equalsIgnoreCase(
							"com.ibm.hats.transform.components.FieldTableComponent")) {
							
						// The header rows run from startHeaderRow to the row just above the body.
						// They are recognized as plain fields and merged in front of the table
						// cells.
						FieldComponent fc = new FieldComponent(hostScreen);
							fc.setContextAttributes(this.getContextAttributes());
						ComponentElement[] hce =
								fc.recognize(new BlockScreenRegion(startHeaderRow, startCol, startBodyRow - 1,
									endCol), settings);						
							
						ce=mergeFieldTableHeaderData(hce, ce);

						// A null merge result stops the subfile recognition
						if(ce==null){
							if (ContextAttributes.anyLogging) {
								try {
									((Logger) contextAttributes.get("hsrLogger")).exiting(
										"com.ibm.hats.transform.components.SubfileComponent",
										"recognize",
										hostComponentData);
								} catch (Exception e) {
								}
							}
							return hostComponentData;
						}
					}
					
					// The first element must be a table. Any other type throws a
					// ClassCastException, which the outer catch handles.
					TableComponentElement tce = (TableComponentElement) ce[0];

					if (subfileTableComponent.equalsIgnoreCase("none")) {
						TableCellComponentElement[][] stce = tce.getCells();

						// Header cells that accept input mark their screen columns. A field
						// starting at position 165 on an 80-column screen with length 3 marks
						// columns 5, 6 and 7.
						for (int row = 0; row < hostComponentData.getHeaderRows(); row++) {
							
							int cellCol = stce[row].length;
							for (int col = 0; col < cellCol; col++) {

								SubfileCellComponentElement cell =
									(SubfileCellComponentElement) stce[row][col];

								if (!cell.isProtected()) {
									for (int i = 0; i < cell.getField().getLength(); i++) {
										inputFieldColArray[((cell.getField().getStartPos() % numCols) + i)] = true;
									}
								}
							}
						}
						hostComponentData.setInputFieldPosArray(inputFieldColArray);
					}

					// Blank out the action text held in the table cells that lie
					// between the action rows and the header start.
					if (lastActionRow >= startHeaderRow) {
						int beginPos =
							(Math.min(lastActionRow, startHeaderRow) - 1) * numCols;
						int endPos = Math.max(lastActionRow, startHeaderRow) * numCols - 1;

						SubfileActionComponentElement[] actionCells =
							hostComponentData.getActions();

						TableCellComponentElement[][] sce = tce.getCells();

						for (int i = 0; i < sce.length; i++) {
							int cellCol = sce[i].length;
							for (int j = 0; j < cellCol; j++) {
								TableCellComponentElement tcce = sce[i][j];

								if (tcce.getStartPos() >= beginPos) {
									if (tcce.getConsumedRegion() != null) {
										// This break only leaves the current row of cells. Later
										// rows are still scanned.
										if (tcce.getStartPos() > endPos)
											break;

										char[] tmpText = tcce.getText().toCharArray();
										SubfileActionComponentElement sace;
										for (int k = 0; k < actionCells.length; k++) {
											sace = actionCells[k];
											// Only actions lying wholly inside the cell are
											// blanked out.
											if (sace.getFieldStartPos() >= tcce.getStartPos()
												&& sace.getFieldStartPos() + sace.getFieldLength()
													<= tcce.getStartPos() + tcce.getLength()) {
												int tcceStartPos = tcce.getStartPos();

												int tcceConsumedRegionStartPos =
													Component.convertRowColToPos(
														tcce.getConsumedRegion().startRow,
														tcce.getConsumedRegion().startCol,
														this.numCols);
												// When the cell's consumed region begins after its
												// start position, the cell text starts at the
												// region. Offsets are then taken from there so that
												// the blanks land on the action text.
												if (tcce.getConsumedRegion() != null
													&& tcceConsumedRegionStartPos
														> tcce.getStartPos()) {
													tcceStartPos = tcceConsumedRegionStartPos;
												}

												for (int l = 0; l < sace.getFieldLength(); l++) {
													tmpText[sace.getFieldStartPos() - tcceStartPos + l] =
														' ';
												}
												FieldComponentElement[] fces =
													{
														new FieldComponentElement(
															new String(tmpText),
															tcce.getStartPos(),
															tcce.getLength(),
															tcce.isHidden(),
															tcce.isProtected())};
												// The cell is replaced, not edited. The column span
												// is copied so that the table layout is kept.
												sce[i][j] = new SubfileCellComponentElement(fces);
												sce[i][j].setColSpan(tcce.getColSpan());
											}
										}
									}
								}
							}
						}
						tce.setCells(sce);
					}
					hostComponentData.setCells(tce.getCells());
				}

				// The field range covers every field from the start of the first action row to the
				// end of the last action row. The + 1 makes the upper index exclusive.
				int position =
					CommonScreenFunctions.convertRowColToPos(
						firstActionRow,
						startCol,
						hostScreen.getSizeCols());
				int firstActionRowFieldIndex =
					fieldList.getIndex(fieldList.findField(position));
				position =
					CommonScreenFunctions.convertRowColToPos(
						lastActionRow,
						endCol,
						hostScreen.getSizeCols());
				int lastActionRowFieldIndex =
					fieldList.getIndex(fieldList.findField(position)) + 1;

				boolean nonActionFieldExist = false;
				for (int i = firstActionRowFieldIndex; i < lastActionRowFieldIndex; i++) {
					HsrScreenField currField = fieldList.getField(i);
					boolean inActionLine = false;
					boolean isActionField = false;
					for (int j = 0; j < hostComponentData.getActions().length; j++) {
						isActionField =
							isActionField
								|| (hostComponentData.getActions()[j]
									.getConsumedRegion()
									.isInRegion(currField.getStartRow(), currField.getStartCol()));
						inActionLine =
							inActionLine
								|| (hostComponentData.getActions()[j]
									.getConsumedRegion().startRow
									== currField.getStartRow());
					}
					// A non-action field counts when it lies on an action line and either accepts
					// input or shows non-blank text.
					nonActionFieldExist =
						nonActionFieldExist
							|| (!isActionField
								&& (!currField.isProtected()
									|| !(currField.getFieldText().trim().equals("")))
								&& inActionLine);
				}

				// When other fields share the action lines, each action above the header that
				// starts a new region is split off into its own subfile element. firstActionRow
				// then moves below it.
				if (nonActionFieldExist) {
					LinearScreenRegion tmpRegion = null;
					for (int j = 0; j < hostComponentData.getActions().length; j++) {
						LinearScreenRegion currRegion =
							(LinearScreenRegion) hostComponentData
								.getActions()[j]
								.getConsumedRegion();
						if (currRegion.startRow < startHeaderRow) {
							if (tmpRegion == null
								|| !currRegion.isInRegion(
									tmpRegion.startRow,
									tmpRegion.startCol)) {
								SubfileComponentElement sce =
									new SubfileComponentElement(
										(TableCellComponentElement[][]) null,
										null);
								sce.setConsumedRegion(currRegion);
								extSubfileComponentElements.add(sce);

								firstActionRow = currRegion.startRow + 1;
							}
						}
						tmpRegion = currRegion;
					}
				}
				isSubfile = true;
			}
		} catch (Exception e) {
			if (ContextAttributes.anyLogging) {
				try {
					((Logger) contextAttributes.get("hsrLogger")).throwing(
						"com.ibm.hats.transform.components.SubfileComponent",
						"recognize",
						e);
				} catch (Exception fe) {
				}
			}
		}

		if (ContextAttributes.anyLogging) {
			try {
				((Logger) contextAttributes.get("hsrLogger")).exiting(
					"com.ibm.hats.transform.components.SubfileComponent",
					"recognize",
					hostComponentData);
			} catch (Exception e) {
			}
		}
		return hostComponentData;
	}









	int count = 0;





    // A 2D array to store data between RB.
	public Object[][] rowData = null;

    // An array of vector to store the border of each column
	public Vector indexVector = null;

	Insets selected = null;

	String[] stringData = null;

	private Vector backups = new Vector();

//targetPos根据endRowRB和endColRB这两个参数，结合列数，计算出的该屏幕上最后一个字段的位置
	int targetPos;



	int endHeaderRow;




	int bodyRowSpan = 1;

	
	// count of Input Fields in the Action Area of the Subfile
	int actionInputFieldCount = 0;

	int appendBegin;

	int appendEnd;

	// Properties for subfile support

	protected boolean subfilePass2EnableMultiRowSupport = false;

	protected boolean subfilePass2ShowMultiRowHeader = false;

	/***************************************************************************
	 * matchPatternTable method of subfile component Parses the information from the subfile and
	 * loads into a table
	 * 
	 * @return The status of parsing, true means parsing was successful
	 */
	protected boolean matchPatternTable() {
		String[] data = new String[numRows];
		String[] data2 = new String[numRows];
		int i;
		try {
			hostScreen.getScreenText(charBuffer, numRows * numCols, (1), (numRows * numCols),
					HsrScreen.VISIBLE_SHIFTLESS_TEXT);

			processShifts(charBuffer);
			
			SubfileActionComponentElement[] actionCells = hostComponentData.getActions();
			if(actionCells != null && actionCells.length > 0)
			{
				for(int k = 0 ; k < actionCells.length ; k++)
				{
					SubfileActionComponentElement currAction = actionCells[k];
					for(int l = 0 ; l < currAction.getFieldLength(); l++ )
					{
						// Action field positions are 1-based screen offsets, so subtracting 1
						// indexes charBuffer. Blanking the action area here keeps action input
						// text out of the tokenizing and column detection below.
						charBuffer[currAction.getFieldStartPos() + l - 1 ] = ' ';
					}
				}
			}
			
			// charBuffer2 is taken after action blanking but before fillupInputField and the DBCS
			// tab marking, so cell captions read from it keep the screen text of input fields.
			System.arraycopy(charBuffer,0, charBuffer2 , 0 , numRows * numCols);			
			
			fillupInputField();
			
			if (hostScreen.isDbcsScreen()) {
				for (int k = 0; k < numRows * numCols - 1; k++) {
					if (IsDBCSChar(charBuffer[k])
							&& IsDBCSChar(charBuffer[k + 1])) {
						// The second of two adjacent DBCS characters becomes a tab in both
						// buffers, so one wide glyph counts as a single character when columns are
						// split. Tabs are stripped again when caption text is built.
						charBuffer[k + 1] = '\t';
						charBuffer2[k + 1] = '\t';
					}
				}
			}

			for (i = 1; i < numRows + 1; i++) {
				String tmpString = new String(charBuffer, ((i - 1) * numCols), numCols);
				data[i - 1] = tmpString;
				data2[i - 1] = tmpString;
			}
		} catch (Exception e) {
			if (ContextAttributes.anyLogging) {
				try {
					((Logger) contextAttributes.get("hsrLogger")).throwing(
							"com.ibm.hats.transform.components.SubfileComponent", "matchPatternTable",
							e);
				} catch (Exception ex) {
				}
			}
		}

		// Insets is used only as a holder for the four subfile bounds, in the order startRow,
		// startCol, endRow, endCol.
		selected = new Insets(startRow, startCol, endRow, endCol);

		indexVector = new Vector();
		Vector holdingVector = new Vector();

		// No overlap between header & body rows
		endHeaderRow = startBodyRow - 1;

		// Reset body rows based on RedBook Subfile rows (if applicable)
		int startBodyRowRedefined;
		int endBodyRowRedefined;
		// The body row range is clipped to the RB row range. For example, body 5..18 with RB 7..20
		// becomes 7..18. If the two ranges do not overlap, the start or end becomes -1.
		if (startRowRB <= startBodyRow) {
			startBodyRowRedefined = startBodyRow;
		} else if (startRowRB <= endBodyRow) {
			startBodyRowRedefined = startRowRB;
		} else // not a valid subfile (body of subfile outside of RedBook Row
			// settings
		{
			startBodyRowRedefined = -1;
		}

		if (endRowRB >= endBodyRow) {
			endBodyRowRedefined = endBodyRow;
		} else if (endRowRB >= startBodyRow) {
			endBodyRowRedefined = endRowRB;
		} else // not a valid subfile (body of subfile outside of RedBook Row
			// settings
		{
			endBodyRowRedefined = -1;
		}

		startBodyRow = startBodyRowRedefined;
		endBodyRow = endBodyRowRedefined;

		// A body that lies entirely outside the RB rows cannot form a table, so parsing stops
		// before any cells are built.
		if (startBodyRow == -1 || endBodyRow == -1) // Invalid conditions for
			// Table
			// (RedBook Invalid use of
			// SubFILE Row Settings)
			return false;

		if (actionInputFieldCount >= (endBodyRow-startBodyRow)) 
		{
		 
		}

		posVector = new Vector();

		// keep the non-empty header and body rows
		for (i = 0; i < data.length; i++) {
			StringTokenizer strToken = new StringTokenizer(data[i], subfileDelimiter);
			// A row is kept if it has a token, contains a "\n" input marker, is blank while
			// multi-row support is on, or is a header row. A kept row must also fall in the header
			// or body range. Row indexes are 0-based and the range bounds are 1-based, hence the
			// -1 on each bound.
			if (strToken.countTokens() != 0 || data[i].indexOf("\n") != -1
					|| (subfilePass2EnableMultiRowSupport && data[i].trim().equals(""))
					|| (i >= startHeaderRow - 1 && i <= endHeaderRow - 1)) {
				if (i >= startHeaderRow - 1 && i <= endHeaderRow - 1
						|| i >= (startBodyRow - 1) && i <= (endBodyRow - 1)) {
					holdingVector.addElement(data[i]);
					addInputFieldInsideRB(i + 1);
				}
			}
		}

		int datalen = data.length;

		// data is replaced only when rows were dropped. From here on, row indexes refer to the
		// kept rows, not to screen rows.
		if (holdingVector.size() != datalen) {
			data = new String[holdingVector.size()];
			for (i = 0; i < data.length; i++)
				data[i] = (String) holdingVector.elementAt(i);
		}

		// data has been separated by lines, it may contain multiple occurrences
		// of "\b"
		rowData = new Object[data.length][];
		stringData = data;
		int numTokens = 0;
		int useThisRow = 0;

		// find the row with most number of tokens
		try {
			for (i = 0; i < data.length; i++) {
				if (data[i].equals(null))
					data[i] = "";
				StringTokenizer strToken = new StringTokenizer(data[i], subfileDelimiter);
				int tempNumTokens = strToken.countTokens();
				// The comparison is strict, so on a tie the first row with the most tokens is
				// chosen.
				if (tempNumTokens > numTokens) {
					useThisRow = i;
					numTokens = tempNumTokens;
				}
			}

		} catch (Exception ee) {
			System.out.println("" + ee);
			if (ContextAttributes.anyLogging) {
				try {
					((Logger) contextAttributes.get("hsrLogger")).throwing(
							"com.ibm.hats.transform.components.SubfileComponent", "matchPatternTable",
							ee);
				} catch (Exception ex) {
				}
			}
		}

		try {

			String baseData = createBaseLine(data, useThisRow);
			// With space delimiting, a column starts at each space that is followed by a
			// non-space. Runs of two spaces are recorded in backups as alternative split points.
			// indexVector always starts with 0 for the first column.
			if (useSpaceDelimiter) {
				Integer intElement = new Integer(0);
				indexVector.addElement(intElement);

				// establish the first column has started
				boolean firstColDone = false;

				Vector v = new Vector();
				backups = new Vector();
				backups.addElement(v);
				for (int j = 0; j < baseData.length() - 1; j++) {
					// Leading spaces before the first text never start a column. Without this
					// check, an indented base line would produce an empty first column.
					if (!firstColDone) {
						if (baseData.charAt(j) != ' ') {
							firstColDone = true;
						} else
							continue;
					}

					if (baseData.charAt(j) == ' ' && baseData.charAt(j + 1) == ' ') {
						Integer backupInt = new Integer(j);
						v.addElement(backupInt);
					} else if (baseData.charAt(j) == ' ' && baseData.charAt(j + 1) != ' ') {
						intElement = new Integer(j);
						indexVector.addElement(intElement);
						backups.addElement(v);
						v = new Vector();
					}
				}
				checkWhiteSpacesLineup(data);
			} else {
				// With a custom delimiter, every occurrence of it starts a new column. The index
				// is moved to the delimiter's last character so that its length is consumed. For
				// example, with "||" at 10, the column starts at 11.
				for (int index = 0; index != -1; index = baseData.indexOf(subfileDelimiter, index + 1)) {
					if (index != 0)
						index = index + subfileDelimiter.length() - 1;
					Integer intElement = new Integer(index);
					indexVector.addElement(intElement);
					backups.addElement(new Vector());
				}
			}
		} catch (Exception ee) {
			if (ContextAttributes.anyLogging) {
				try {
					((Logger) contextAttributes.get("hsrLogger")).throwing(
							"com.ibm.hats.transform.components.SubfileComponent", "matchPatternTable",
							ee);
				} catch (Exception ex) {
				}
			}
		}

		// determine the columns and get the data into a table format
		if (bodyRowSpan > 1) {
			// For Multi-Row Subfiles algorithm. divideDataWithMultiRow() will
			// handle
			// both cases (multi-row subfile and single-row subfiles)

			if (!divideDataWithMultiRow(data, data2))
				return false;
		} else {
			if (!divideData(data, data2))
				return false;
		}

		SubfileCellComponentElement eComponentElement = null;

		Vector componentElements = new Vector();
		Vector elementsMatrix = new Vector();
		int count = 0;

		int fieldLen = -1;
		int targetPos = -1;
		boolean isProtected = true, isDisplay = true;

		// Compute what header rows to actually use for the subfile header row
		int totalHeaderRows = endHeaderRowAdjusted - startHeaderRow + 1;

		// If header rows are involved in Multi-Row subfile design,
		// just consider the 1st header row to be the actual header
		if (bodyRowSpan > 1) {

			boolean renderMultiRowHeader = false;
			// Allow user to actually use the header row as a subfile header
			renderMultiRowHeader = subfilePass2ShowMultiRowHeader;
			// Multi-row subfiles show either one header row or none. startHeaderRow is reset so
			// that the body loop offset startBodyRow - startHeaderRow becomes 1 or 0 to match.
			if (renderMultiRowHeader) {
				totalHeaderRows = 1; // use only 1st header row as
				// actual header for Multi-Row Subfile
				startHeaderRow = startBodyRow - 1;
			} else {
				totalHeaderRows = 0; // ignore the header rows
				startHeaderRow = startBodyRow; // nothing special
				// about the start of
				// the
				// header
			}
		}

		// The subfile header row elements are generated.
		// A "\n" in cell text means the cell content is read from the screen field
		IDBCSSettings dbcsObj = contextAttributes.getDBCSSettings();
		boolean useAccentedCharacters = false;
		Boolean uac = (Boolean)contextAttributes.get("useAccentedCharacters");
		if (uac != null) {
			useAccentedCharacters = uac.booleanValue();
		}
		
		// Columns are taken from row 0, so every row of rowData is expected to be at least this
		// wide.
		for (int aa = 0; aa < rowData[0].length; aa++) { // cols

			fieldLen = -1;
			targetPos = -1;
			isProtected = true;
			isDisplay = true;

			String captionData = new String();

			for (int bb = 0; bb < totalHeaderRows; bb++) {

				// some ROW expansion is needed if there is an EOL in cell text
				if (((String) rowData[bb][aa]).indexOf("\n") != -1) {
					try {
						// count walks posVector in order, one entry for each "\n" cell. Header and
						// body cells share the same counter, so header cells must be processed
						// before body cells.
						targetPos = ((Integer) posVector.elementAt(count)).intValue();

						// boundary condition: targetPos maps to an occurance on the off
						// wWidth range and so advance
						// to next coord location. Find the xOffset of targetPos
						int posCheck = targetPos % numCols;
						// Positions whose column falls outside xPosition..xPosition+wWidth-1
						// belong to the area outside the subfile and are skipped. The posCheck
						// value is targetPos mod numCols.
						while ((posCheck < xPosition) || (posCheck > xPosition + wWidth - 1)) {
							count++;
							targetPos = ((Integer) posVector.elementAt(count)).intValue();
							posCheck = targetPos % numCols;
						}

						HsrScreenField targetField = fieldList.findField(targetPos);
						fieldLen = targetField.getLength();

						// The field length is clipped at the right edge of the subfile. For
						// example, with xPosition 2, wWidth 70 and column 65, at most 7 characters
						// are taken.
						if (fieldLen > xPosition + wWidth - targetPos % numCols) {
							fieldLen = xPosition + wWidth - targetPos % numCols;
						}

						isProtected = targetField.isProtected();
						isDisplay = targetField.isDisplay();
						// targetPos is a 1-based screen offset, so the caption is read starting at
						// targetPos - 1.
						captionData = new String(charBuffer2, (targetPos - 1), fieldLen);

						if (hostScreen.isDbcsScreen()) {
							if (dbcsObj != null) {
								// Apply ECS->GCS conversion rules to SO/SI region
								// of mixed content only
								captionData = dbcsObj
										.getDBCSShrunkString(
												captionData,
												Integer.toString(contextAttributes.getCodePage()),
												useAccentedCharacters);
							}
						}

						count++;
					} catch (Exception ee) {
					}

				} // end of EOL condition
				else {

					if (hostScreen.isDbcsScreen()) {
						StringBuffer sb = new StringBuffer();
						String s = (String) rowData[bb][aa];
						s = processDBCSBoundary(s);
						for (int k = 0; k < s.length(); k++) {
							if (s.charAt(k) != '\t')
								sb.append(s.charAt(k));
						}
						// non-EOL condition and not regular-row header
						if (bb == 0)
							captionData = sb.toString();
						else
							captionData = captionData + "^^^subfile<br/>^^^" + sb.toString();
					} else { // non-EOL condition and not regular-row header

						if (bb == 0)
							captionData = (String) rowData[bb][aa];
						else
							captionData = captionData + "^^^subfile<br/>^^^"
									+ (String) rowData[bb][aa];
					}
				}

			} // end of the header rows for loop

			eComponentElement = new SubfileCellComponentElement(captionData, targetPos, fieldLen,
					isProtected, !isDisplay);

			eComponentElement.setConsumedRegion(new LinearScreenRegion(targetPos, fieldLen,
					hostScreen.getSizeCols()));

			componentElements.add(eComponentElement);

		} // end of COLS loop

		elementsMatrix.add(componentElements);

		// The subfile cell data is generated
		for (int bb = startBodyRow - startHeaderRow; bb < Array.getLength(rowData); bb++) { // rows
			componentElements = new Vector();
			for (int aa = 0; aa < rowData[bb].length; aa++) { // cols

				fieldLen = -1;
				targetPos = -1;
				isProtected = true;
				isDisplay = true;

				String captionData = new String();

				// for all non header rows, only need to look for ROW expansion
				// character "\n" OR "\b"
				if (((String) rowData[bb][aa]).indexOf("\n") != -1
						|| ((String) rowData[bb][aa]).indexOf("\b") != -1) {
					try {

						targetPos = ((Integer) posVector.elementAt(count)).intValue();
						
						// boundary condition: targetPos maps to an occurance on the off
						// wWidth range and so advance
						// to next coord location. Find the xOffset of targetPos
						int posCheck = targetPos % numCols;

						// Body cells to the left of the subfile area are still accepted when their
						// column lies between appendBegin and appendEnd. Cells right of the area
						// are always skipped.
						while (((posCheck < xPosition) && (posCheck <= appendBegin || posCheck >= (appendEnd+1)))
								|| (posCheck > xPosition + wWidth - 1)) {
							count++;
							targetPos = ((Integer) posVector.elementAt(count)).intValue();
							posCheck = targetPos % numCols;
						}

						HsrScreenField targetField = fieldList.findField(targetPos);

						fieldLen = targetField.getLength();
						
						if (fieldLen > xPosition + wWidth - targetPos % numCols) {
							fieldLen = xPosition + wWidth - targetPos % numCols;
						}

						isProtected = targetField.isProtected();
						isDisplay = targetField.isDisplay();
						captionData = new String(charBuffer2, (targetPos - 1), fieldLen);
						if (hostScreen.isDbcsScreen()) {
							if (dbcsObj != null) {
								// Apply ECS->GCS conversion rules to SO/SI region
								// of mixed content only
								captionData = dbcsObj
										.getDBCSShrunkString(
												captionData,
												Integer.toString(contextAttributes.getCodePage()),
												useAccentedCharacters);
							}
						}

						count++;
					} catch (Exception ee) {
					}

				} else { // non-EOL col

					if (hostScreen.isDbcsScreen()) {
						StringBuffer sb = new StringBuffer();
						String s = (String) rowData[bb][aa];
						s = processDBCSBoundary(s);
						for (int k = 0; k < s.length(); k++) {
							if (s.charAt(k) != '\t')
								sb.append(s.charAt(k));
						}
						captionData = sb.toString();
					} else {
						// non-EOL condition
						captionData = (String) rowData[bb][aa];
					}

				}

				eComponentElement = new SubfileCellComponentElement(captionData, targetPos,
						fieldLen, isProtected, !isDisplay);
				eComponentElement.setConsumedRegion(new LinearScreenRegion(targetPos, fieldLen,
						hostScreen.getSizeCols()));

				componentElements.add(eComponentElement);

			} // end of for aa=0
			elementsMatrix.add((Vector) componentElements);

		}
		int numActualRows = elementsMatrix.size();
		// The column count is taken from the header row. A body row with fewer cells would throw
		// here, and extra cells would be dropped.
		int numActualCols = ((Vector) elementsMatrix.elementAt(0)).size();
		SubfileCellComponentElement cells[][] = new SubfileCellComponentElement[numActualRows][numActualCols];

		// Load up the matrix.
		for (i = 0; i < numActualRows; i++) {
			Vector tableRowCells = (Vector) elementsMatrix.elementAt(i);
			int j;
			for (j = 0; j < numActualCols; j++) {
				cells[i][j] = ((SubfileCellComponentElement) (tableRowCells.elementAt(j)));
			}
		}

		// The cells are handed over together with the algorithm flag. true is returned only after
		// both are set.
		hostComponentData.setApplyHATSv4Algorithm(applyHATSv4Algorithm);
		hostComponentData.setCells(cells);
		return true;
	}

	/***************************************************************************
	 * The createBaseLine method creates a baseline row: the delimiter positions of the row with the
	 * most fields are overwritten by non-delimiter text found at the same positions in other rows.
	 * 
	 * @param data
	 *            the subfile rows
	 * @param useThisRow
	 *            index of the row with the most fields
	 * 
	 * @return the baseline row
	 */
	private String createBaseLine(String data[], int useThisRow) {
		int delimiterLength = subfileDelimiter.length();

		// The baseline starts from the widest row. Any delimiter position where another row has
		// text is overwritten, so a column split is kept only where every row agrees it is a gap.
		String baseData = data[useThisRow]; // row that has the most number of
		// fields
		StringBuffer baseDataBuffer = new StringBuffer(baseData);
		for (int i = 0; i < data.length; i++) {
			if (data[i].equals(null))
				data[i] = "";

			// Modify baseData to account for instances when field in same
			// display area extend past the expected subfile rightmost character
			// column

			if (i != useThisRow) {
				// This indexes the other rows at the base row's positions, so every row must be at
				// least as long as the base row. Rows here are fixed-width screen lines.
				for (int j = 0; j < baseData.length() - delimiterLength + 1; j++) {

					if ((baseDataBuffer.substring(j, j + delimiterLength)).equals(subfileDelimiter)) {
						String itemCurrent = data[i].substring(j, j + delimiterLength);

						if (!itemCurrent.equals(subfileDelimiter)) {
							String strOverwrite = (data[i].substring(j, j + delimiterLength));
							baseDataBuffer.replace(j, j + delimiterLength, strOverwrite);
						}
					}
				}
			}
		}
		baseData = new String(baseDataBuffer);
		return baseData;
	}// End of Method createBaseLine

	/***************************************************************************
	 * setHostScreen, sets host screen
	 * 
	 * @param newHostScreen
	 *            The Host screen
	 */
	public void setHostScreen(HsrScreen newHostScreen) {
		// A null screen is ignored and the previous screen and field list stay in place.
		if (newHostScreen != null) {
			hostScreen = newHostScreen;
			try {
				// If the field list cannot be read, fieldList keeps its previous value, and the
				// cursor is still updated from the new screen.
				fieldList = hostScreen.getFieldList();
			} catch (Exception e) {
				System.out.println("Error in presentation space.");
			}
			cursorRow = hostScreen.getCursorRow();
			cursorCol = hostScreen.getCursorCol();
		}
	}


	/**
	 * Despite the PASS2 in their names, these key fields hold the keys for whichever pass setup
	 * was last called with. Until then they hold the pass 2 keys.
	 */
	public String PROPERTY_SUBFILE_PASS2 = "subfilePass2";
	public String PROPERTY_SUBFILE_PASS2_USE_DEFAULT = "subfilePass2UseDefault";
	public String PROPERTY_SUBFILE_PASS2_TOKENS_FOR_HEADER = "subfilePass2TokensForHeader";
	public String PROPERTY_SUBFILE_PASS2_TOKENS_FOR_MORE_MARKER = "subfilePass2TokensForMoreMarker";
	public String PROPERTY_SUBFILE_PASS2_COLORS_FOR_HEADER = "subfilePass2ColorsForHeader";

	public String PROPERTY_SUBFILE_PASS2_HEADER_BY_TOKEN = "subfilePass2HeaderByToken";
	public String PROPERTY_SUBFILE_PASS2_HEADER_BY_HIGH_INTENSITY = "subfilePass2HeaderByHighIntensity";
	public String PROPERTY_SUBFILE_PASS2_HEADER_BY_COLOR = "subfilePass2HeaderByColor";

	public String PROPERTY_SUBFILE_PASS2_MARKER_BY_TOKEN = "subfilePass2MarkerByToken";
	public String PROPERTY_SUBFILE_PASS2_MARKER_BY_HIGH_INTENSITY = "subfilePass2MarkerByHighIntensity";
	public String PROPERTY_SUBFILE_PASS2_MARKER_BY_EMPTY_LINE = "subfilePass2MarkerByEmptyLine";

	/**
	 * The inline defaults next to these keys match the fallback values that setup passes for the
	 * start rows and columns.
	 */
	public String PROPERTY_SUBFILE_PASS2_START_ROW_FOR_EMPTY_LINE = "subfilePass2StartRowForEmptyLine";
	public String PROPERTY_SUBFILE_PASS2_END_ROW_FOR_EMPTY_LINE = "subfilePass2EndRowForEmptyLine";
	public String PROPERTY_SUBFILE_PASS2_START_ROW_FOR_MARKER_TOKEN = "subfilePass2StartRowForMarkerToken";
	public String PROPERTY_SUBFILE_PASS2_END_ROW_FOR_MARKER_TOKEN = "subfilePass2EndRowForMarkerToken";

	public String PROPERTY_SUBFILE_PASS2_START_COL_FOR_MARKER_TOKEN = "subfilePass2StartColForMarkerToken";
	public String PROPERTY_SUBFILE_PASS2_END_COL_FOR_MARKER_TOKEN = "subfilePass2EndColForMarkerToken";

	public String PROPERTY_SUBFILE_PASS2_START_ROW_FOR_MARKER_HIGH_INTENSITY = "subfilePass2StartRowForMarkerHighIntensity";
	public String PROPERTY_SUBFILE_PASS2_END_ROW_FOR_MARKER_HIGH_INTENSITY = "subfilePass2EndRowForMarkerHighIntensity";

	public String PROPERTY_SUBFILE_PASS2_START_COL_FOR_MARKER_HIGH_INTENSITY = "subfilePass2StartColForMarkerHighIntensity";
	public String PROPERTY_SUBFILE_PASS2_END_COL_FOR_MARKER_HIGH_INTENSITY = "subfilePass2EndColForMarkerHighIntensity";

	public String PROPERTY_SUBFILE_PASS2_COLORS_FOR_HEADER_TOKEN = "subfilePass2ColorsForHeaderToken";
	public String PROPERTY_SUBFILE_PASS2_CHECK_COLOR_FOR_HEADER_TOKEN = "subfilePass2CheckColorForHeaderToken";

	// PROPERTIES for use in MULTI-ROW SUBFILE SUPPORT (e.g. when 1 row has
	// multiple rows of data)

	public String PROPERTY_SUBFILE_PASS2_ENABLE_MULTI_ROW_SUPPORT = "subfilePass2EnableMultiRowSupport";

	public String PROPERTY_SUBFILE_PASS2_SHOW_MULTI_ROW_HEADER = "subfilePass2ShowMultiRowHeader";

	public String PROPERTY_SUBFILE_PASS2_MULTI_ROW_HEADER_TEXT = "subfilePass2MultiRowHeaderText";

	public String PROPERTY_SUBFILE_PASS2_LEADING_TOKEN_TYPE = "subfilePass2LeadingTokenType";

	public String PROPERTY_SUBFILE_PASS2_TOKENS_FOR_DELIMITER = "subfilePass2TokensForDelimiter";

	public String PROPERTY_SUBFILE_PASS2_VALUE_BEFORE_LEADING_TOKEN = "subfilePass2ReqValueBeforeLeadingToken";

	public String PROPERTY_SUBFILE_PASS2_MINIMUM_REQ_OPTIONS = "subfilePass2MinimumReqOptions";

	public String PROPERTY_SUBFILE_PASS2_FIELD_SEPARATED = "subfilePass2FieldSeparated";

	public String PROPERTY_SUBFILE_PASS2_MUST_CHECK_COLOR = "subfilePass2MustCheckColor";

	public String PROPERTY_SUBFILE_PASS2_MUST_CHECK_HIGH_INTENSITY = "subfilePass2MustCheckHighIntensity";

	public String PROPERTY_SUBFILE_PASS2_MUST_BE_COLORS = "subfilePass2MustBeColors";

	public String PROPERTY_SUBFILE_PASS2_MUST_BE_HIGH_INTENSITY = "subfilePass2MustBeHighIntensity";

	public String PROPERTY_SUBFILE_PASS2_COLUMN_DELIMITER = "subfilePass2ColumnDelimiter";

	/** Property that states the name of the table component class to use. */
	public static final String PROPERTY_SUBFILE_TABLE_COMPONENT_CLASS_NAME = "tableComponentClassName";

	/** Table Component class name Visual */
	public static final String TABLE_COMPONENT_VISUAL = "com.ibm.hats.transform.components.VisualTableComponent";

	/** Table Component class name Field */
	public static final String TABLE_COMPONENT_FIELD = "com.ibm.hats.transform.components.FieldTableComponent";

	/** Table Component class name None */
	public static final String TABLE_COMPONENT_NONE = "none";

	/** Property for fixed size for subfile deck */
	public static final String PROPERTY_SUBFILE_FIXED_NUMBER_OF_ROWS = "subfileFixedNumberOfRows";


                
       

    
    
    
    
    
    



    
    public static final String PROPERTY_SUBFILE_NUMBER_OF_ROWS_PER_RECORD = "subfileNumberOfRowsPerRecord";
    public static final String PROPERTY_SUBFILE_DETECT_ACTION_INPUT_FIELD_POS = "subfileDetectActionInputFieldPos";
    public static final String PROPERTY_SUBFILE_OVERRIDE_ACTION_FIELD_START_COL = "subfileOverrideActionFieldStartCol";
    public static final String PROPERTY_SUBFILE_ACTION_FIELD_START_COL = "subfileActionFieldStartCol";
    public static final String PROPERTY_SUBFILE_OVERRIDE_ACTION_FIELD_LENGTH = "subfileOverrideActionFieldLength";
    public static final String PROPERTY_SUBFILE_ACTION_FIELD_LENGTH = "subfileActionFieldLength";

    //legal value for subfileLeadingTokenType element
    public String LEADINGTOKEN_DIGIT = "DIGIT";
    /**
     * These are the stored values for the leading token type choice, kept apart from the bundle
     * captions shown beside them, so captions can be translated without changing what is saved.
     */
    public String LEADINGTOKEN_LETTER = "LETTER";
    public String LEADINGTOKEN_EITHER = "EITHER";
    StringBuffer screen;
    StringBuffer actionNumber;
    StringBuffer caption;
    HsrScreenField focusField;
    int fieldLength;
    boolean isMoreMarkerRowAlsoSubfileBodyRow;
    String[] columnNames = null;
    String sColumn = null;
    boolean booleanDBCSCodePageInUse = false;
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
               bg[i]= temp[targetField.foregroundColor(1) & 0x0f];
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
//currentPointer用来存储当前的活动字段的值
    int currentPointer;     // pointer for moving through unpFieldList
//lastActionField是最后一个活动字段（一般认为所有输入字段都是活动字段）
    int lastActionField;    // used to save location of action input fields
    int lastInputField;     // used to save location of Last Input Field after column headers
    int itemInputField;     // check for encountering input field after the column headers
    int moreEndMarkerPos;
    int lastColumnHeader;
    int itemInput1;
    int itemInput2;
    int ii;
    CField field1;
    CField field2;
    int columnWidth;
    int inputColumnCount;
    int[] inputRowLocArray = null;
    int lastBoldHeader = 0;
    CField field;
    int screenPos;
    char[] myPS = null; //Physical Screen representation
    int firstColumnHeader;
    int firstColumnItem;
    int columnRowCount;
    int xtraColumnStart;
    int[] columnLocArray;









	Vector multiRowIndexVector = new Vector();

	// Clears the layout flags and counters left by an earlier scan.
	private void resetLayoutState() {
		nameOnlyScreen = false;
		nameDescScreen = false;
		badDocScreen = false;
		columnWidth = 0;
		inputColumnCount = 0;
		inputRowCount = 0;
		bodyRowSpan = 1;
	}

	// ===============================================================================================================
	/**
	 * A private support method for Recognize. Scan screen to determine subfile
	 * layout - returns TRUE if layout is acceptable.
	 */

	private boolean findRowsAndColumns() {
		int firstRow = 0, lastRow = 0;

		// Scan screen to determine subfile layout. If not acceptable, we
		// will return FALSE.

		// Get array of screen fields
		fields = getFieldVector();
		resetLayoutState();

		// Get final position for right-bottom of rect. passed in
		targetPos = (endRowRB - 1) * numCols + endColRB;

		// Point at field following last action field.
		currentPointer = lastActionField + 1;

		// Make sure lower half of screen is not a question box.
		while (((currentPointer < fields.size()) && (((CField) fields.elementAt(currentPointer)).Position < (screenSize
				/ 2 + totalCols)))) {
			CField tmpField = (CField) fields.elementAt(currentPointer);
			if (tmpField.TextContent.trim().startsWith("?")) {
				return false;
			}
			currentPointer++;
		}

		// If every field lies in that upper region, nothing remains to hold a subfile body.
		// firstInputField is reset so later code does not see a stale index.
		if (currentPointer == fields.size()) {
			firstInputField = 0;
			return false;
		}

		// Locate "More" marker.
		moreEndMarker = scanForAttribute(currentPointer, targetPos);

		// The scanFor helpers return 0 for "not found", so field index 0 can never be a valid
		// result. A zero here means no "More" marker exists before targetPos.
		if (moreEndMarker == 0) {
			return false;
		}

		// Candidates longer than 40 characters are skipped as too long to be a "More" marker. The
		// scan resumes after each one until a shorter field is found or the field list runs out.
		while (((CField) fields.elementAt(moreEndMarker)).Length > 40) {
			if ((moreEndMarker + 1 < fields.size()) && (moreEndMarker != 0)) {
				currentPointer = moreEndMarker + 1;
				moreEndMarker = scanForAttribute(currentPointer, targetPos);
			} else {
				break;
			}
		}

		// Position of the "More" marker
		targetPos = ((CField) fields.elementAt(moreEndMarker)).Position;

		// We have an "empty" more marker - subfile is all on one screen.
		// For now, return - we can't handle this yet.
		if (((CField) fields.elementAt(moreEndMarker)).Length == 1) {
			return false;
		}

		moreEndMarkerPos = targetPos;
		// row where the screen will end (excluding the moreEndMarker row)
		moreMarkerRow = scanForRow(moreEndMarker) + 1;

		// Now find the first input field in the subfile.
		// Point to field following last column header (if any).

		if (lastActionField < lastColumnHeader) {
			currentPointer = lastColumnHeader + 1;
		} else {
			currentPointer = lastActionField + 1;
		}

		currentPointer = scanForInput(currentPointer, targetPos);

		// The post-increment records the first input field and moves the scan start past it in one
		// step.
		firstInputField = currentPointer++;

		lastInputField = scanForInput(currentPointer, targetPos);

		// Zero from scanForInput means no enterable field was found, so a subfile with no body
		// rows is rejected.
		if (firstInputField == 0) // must be subfile with no body rows
		{
			return false;
		} else if (lastInputField == 0) {
			// make sure we can determine the last item row
			rowCount = 0;
			firstRow = scanForRow(firstInputField);
			lastRow = firstRow;
			startBodyRow = firstRow + 1;
			endBodyRow = lastRow + 1;
		} else {
			// Process subfiles with two columns of input fields
			if (firstInputField == lastInputField - 2) {
				itemInputField = ((CField) fields.elementAt(firstInputField)).Position;
				itemInput1 = lastInputField;
				firstInputField = scanForInput(lastInputField + 1, targetPos);
				if ((firstInputField == lastInputField + 2)
						&& (scanForRow(firstInputField) == scanForRow(lastInputField))) {
					itemInput2 = firstInputField;
					firstInputField = scanForInput(firstInputField + 1, targetPos);
				} // end of if the next input field is right after the previous
					// field
				// and they are in the same row
				lastInputField = scanForInput(firstInputField + 1, targetPos);
				// in case the number of cols > 3
				currentPointer = firstInputField + 1;
			} // end of check for two columns of input fields
			// common processing for single and two columns
			while (currentPointer != 0) {
				lastInputField = currentPointer;
				currentPointer++;
				currentPointer = scanForInput(currentPointer, targetPos);
			}

			if (itemInput2 != 0) // check for two columns in screen
			{
				itemRowCount = 2;
			} else {
				itemRowCount = 1;
			}

			// targetPos may have been changed above, so the "More" marker position is restored as
			// the scan limit.
			targetPos = moreEndMarkerPos;

			i = firstInputField;

			int thisRow = scanForRow(i);
			// Locate index of NEXT field on screen.
			ii = scanForInput(i + 1, targetPos);

			if (thisRow == scanForRow(ii)) {
				// More than one item per row
				nameOnlyScreen = true;
				field1 = (CField) fields.elementAt(i);
				field2 = (CField) fields.elementAt(ii);
				// This uses +=, so the spacing between the first two items on the row adds to any
				// value already in columnWidth.
				columnWidth += field2.Position - field1.Position;
				while (scanForRow(ii) == thisRow) {
					inputColumnCount++;
					ii++;
					ii = scanForInput(ii, targetPos);
				}

				ii = firstInputField;
				while (ii != 0) {
					inputRowCount++;
					ii = scanForInput(ii + 1, targetPos);
				}

				// Determine where each row begins
				inputRowLocArray = new int[inputRowCount];
				i = 0;
				ii = firstInputField;
				while (ii != 0) {
					inputRowLocArray[i] = ii;
					ii = scanForInput(ii + 1, targetPos);
					i++;
				}

			}

			// Get row which will be first row of list
			firstRow = scanForRow(firstInputField);

			// When the marker row also holds body data, the body ends on that row. Otherwise it
			// ends on the row above it.
			if (IsMoreMarkerRowAlsoSubfileBodyRow()) // morerow is also
														// subfilebodyrow
			{
				lastRow = moreMarkerRow - 1;
			} else {
				lastRow = moreMarkerRow - 2;
			}

			// Row span of the body. For example, firstRow 5 and lastRow 18 give rowCount 13.
			rowCount = lastRow - firstRow;

			// Body rows are stored one-based, while scanForRow is used zero-based here.
			startBodyRow = firstRow + 1;
			endBodyRow = lastRow + 1;

		}

		// Locate the header row.

		if (lastActionField == 0)
			currentPointer = lastBoldHeader;
		else
			currentPointer = lastActionField;

		currentPointer = scanForAttribute(currentPointer + 1, targetPos);
		field = (CField) fields.elementAt(currentPointer);

		// Just find the last first column header line
		startHeaderRow = scanForRow(currentPointer) + 1;

		// A multi-line label is not always separated by empty lines only,
		// it may also have regular text between lines.
		// So we need to adjust endHeaderRow.
		int tmpCurrentPointer = currentPointer;
		// Follows the chain of header fields up to position 960, which is half of the 1920-cell
		// screenSize. If the chain reaches the first input field, the header ends on the row just
		// before it.
		while (scanForAttributeEnhanced(tmpCurrentPointer + 1, 960) != 0) {
			tmpCurrentPointer = scanForAttributeEnhanced(tmpCurrentPointer + 1, 960);
		}
		if (tmpCurrentPointer >= firstInputField) {
			endHeaderRowAdjusted = scanForRow(firstInputField);
		} else {
			endHeaderRowAdjusted = scanForRow(tmpCurrentPointer) + 1;	
		}

		// initialize the multiRowIndexVector
		multiRowIndexVector = new Vector();
		Reference multiRowIndexReference = new Reference(endHeaderRowAdjusted, 1);

		if (subfilePass2EnableMultiRowSupport) {
			multiRowIndexReference = RowPatternExtract(hostScreen, endHeaderRowAdjusted, startCol, moreMarkerRow, endCol,
					5);
		}

		int rowSpan = multiRowIndexReference.getSpan();
		// A span above 1 means a record occupies several screen rows, and this component rejects
		// such layouts.
		if (rowSpan > 1) {
			return false; // multi-row screens are not supported here
		}

		// The header must not start below the first body row.
		if (startHeaderRow > startBodyRow) {
			// the last first column header line number should be less than body
			// row first
			return false;
		}

		// ***
		// *** SUPPORT FOR SUBFILES IN DOC FORMAT!!!
		// ***
		// In document format, headers are treated as a single field (in
		// contrast to columnar subfiles where each header is a single field).
		// Note that sometimes the doc subfile may be one word per field, but
		// that is not a problem.

		// A header field longer than half of the screen width is
		// considered as a document format

		if ((field.Length > (this.screenColumns / 2))) {
			// Count the columns in the header field
			columnCount = 0;
			screenPos = field.Position;
			while (screenPos < (field.Position + field.Length)) {
				while (myPS[screenPos] != ' ')
					screenPos++;
				while (myPS[screenPos] == ' ')
					screenPos++;
				// After skipping a word and its trailing blanks, a non-blank two cells back means
				// only one blank separated the words. They belong to one label, so the next word
				// is skipped as well.
				if (myPS[screenPos - 2] != ' ') // only one blank just skip
												// again
				{
					while (myPS[screenPos] != ' ')
						screenPos++;
					while (myPS[screenPos] == ' ')
						screenPos++;
				}

				if (screenPos < (field.Position + field.Length)) {
					columnCount++;
					// separatorLocArray is filled from index 1; index 0 is never written here.
					separatorLocArray[columnCount] = screenPos;
				}

			}

			// Add the further header fields on the same row
			int currentPointerTry = scanForAttribute(currentPointer + 1, targetPos);
			CField fieldTry = (CField) fields.elementAt(currentPointerTry);
			int startHeaderRowConfirm = scanForRow(currentPointerTry) + 1;
			// Further fields on the same header row each count as one more column.
			while (startHeaderRowConfirm == startHeaderRow) {
				columnCount++;
				separatorLocArray[columnCount] = fieldTry.Position;
				currentPointerTry = scanForAttribute(currentPointerTry + 1, targetPos);
				fieldTry = (CField) fields.elementAt(currentPointerTry);
				startHeaderRowConfirm = scanForRow(currentPointerTry) + 1;
			}

			// badDocScreen marks that the document-format path was taken.
			badDocScreen = true;
		} else
		// End Doc Subfile support
		{
			if (firstInputField != 0) {
				// loop through all the bold fields up to the first input field
				targetPos = ((CField) fields.elementAt(firstInputField)).Position;
				firstColumnHeader = currentPointer;
				firstColumnItem = firstColumnHeader;

				// Point to last bold field.
				while (currentPointer != 0) {
					lastColumnHeader = currentPointer;
					currentPointer = scanForAttribute(currentPointer + 1, targetPos);
				}

				// handle two rows of headings with different positions
				int bottomRowNumber = scanForRow(lastColumnHeader);
				// if there are headings above the bottom one, skip to the start
				// of the bottom one
				if (scanForRow(firstColumnItem) != bottomRowNumber) {
					columnRowCount = 2;
					// skip headers which won't be displayed - by removing those
					// that DO NOT start at the bottom row!
					xtraColumnStart = firstColumnHeader;
					while (scanForRow(firstColumnHeader) != bottomRowNumber)
						firstColumnHeader = scanForAttribute(firstColumnHeader + 1, targetPos);
				} else
					columnRowCount = 1;

				// Point to the next column header
				firstColumnHeader = scanForAttribute(firstColumnHeader + 1, targetPos);
				currentPointer = firstColumnHeader;
				columnCount = 0;
				// Separator slots are one-based here as well: the first header position goes to
				// index 1.
				separatorLocArray[columnCount + 1] = ((CField) fields.elementAt(currentPointer)).Position;

				while (currentPointer != 0) {
					columnCount++;
					currentPointer = scanForAttribute(currentPointer + 1, targetPos);
					if (currentPointer == 0) {
						break;
					}
					int headerSeparatorPos = ((CField) fields.elementAt(currentPointer)).Position;
					separatorLocArray[columnCount + 1] = headerSeparatorPos;
				} // end of while

				columnLocArray = new int[columnCount];
				ii = firstColumnHeader;
				i = 0;
				while (ii != 0) {
					field = (CField) fields.elementAt(ii);
					// Only the column within the row is kept. For example, position 405 on an
					// 80-column screen gives 5.
					columnLocArray[i++] = field.Position % this.screenColumns;
					ii = scanForAttribute(ii + 1, targetPos);
				}

				// shift the starting position of the first column if the
				// first column header is not zero
				if (firstColumnHeader != 0) {
					// The first column starts two cells to the right.
					columnLocArray[0] += 2;
				}
				// end of multi-column pre-processing

				// One item on each row
				if (inputColumnCount == 1) {
					// With one input per row, the layout is treated as a name/description list
					// with two columns.
					itemColCount = 2;
					columnCount = 2;
					nameDescScreen = true;
				}
			} else
				return true;
		}

		return true; // this can be a subfile screen
	}

	// ===============================================================================================================
	/**
	 * A private support method for Recognize. Scan screen for contiguous fields
	 * which represent the action field list.
	 */

	int firstActionPos = 0, firstActionField, lastActionPos = 0, firstActionRow = 0, lastActionRow = 0;

	private boolean findSubfileActions(int passNumber)
	{
		int vsize = 0;
		firstActionPos = 0;
		firstActionField = 0;
		lastActionPos = 0;
		firstActionRow = 0;
		lastActionRow = 0;
		screenPos = 0;
		currentPointer = 0;
		// myPS is one-based: index 0 is left empty and the screen text is copied in from index 1,
		// so a field's Position can index myPS directly. All the char scans below depend on this
		// offset.
		myPS = new char[(numRows * numCols) + 1];

		// Get array of screen fields.
		fields = getFieldVector();

		char[] myPSCopy = new char[(numRows * numCols)];
		boolean subfileActionFound = false;

		/* Locate starting position for subfile actions. */
		try
		{
			hostScreen.getScreenText(myPSCopy, (numRows * numCols));
			System.arraycopy(myPSCopy, 0, myPS, 1, (numRows * numCols));
			
			SubfileActionComponentElement[] actionCells;

			Properties modifiedSettings = new Properties();
			SubfileActionComponent componentObject = new SubfileActionComponent(hostScreen);
			
			// Pass 1 uses fixed defaults. Pass 2 reads each value from settings and falls back to
			// the same defaults. It also adds the color and intensity checks, which pass 1 never
			// sets.
			if (passNumber == 1)
			{
				modifiedSettings.setProperty("subfilePass2LeadingTokenType",LEADINGTOKEN_EITHER);
				modifiedSettings.setProperty("subfilePass2TokensForDelimiter","=");
				modifiedSettings.setProperty("subfilePass2ReqValueBeforeLeadingToken"," ");
				modifiedSettings.setProperty("subfilePass2MinimumReqOptions","1");
				modifiedSettings.setProperty("subfilePass2FieldSeparated","false");
			}
			else
			{
				modifiedSettings.setProperty (
						"subfilePass2LeadingTokenType", 
						CommonScreenFunctions.getSettingProperty_String(settings, PROPERTY_SUBFILE_PASS2_LEADING_TOKEN_TYPE,"EITHER"));

				modifiedSettings.setProperty (
					"subfilePass2TokensForDelimiter", 
					CommonScreenFunctions.getSettingProperty_String(settings, PROPERTY_SUBFILE_PASS2_TOKENS_FOR_DELIMITER,"="));

				modifiedSettings.setProperty (
					"subfilePass2ReqValueBeforeLeadingToken", 
					CommonScreenFunctions.getSettingProperty_String(settings, PROPERTY_SUBFILE_PASS2_VALUE_BEFORE_LEADING_TOKEN," "));

				modifiedSettings.setProperty (
					"subfilePass2MinimumReqOptions", 
					CommonScreenFunctions.getSettingProperty_String(settings, PROPERTY_SUBFILE_PASS2_MINIMUM_REQ_OPTIONS,"1"));

				modifiedSettings.setProperty(
					"subfilePass2FieldSeparated", 
					CommonScreenFunctions.getSettingProperty_String(settings, PROPERTY_SUBFILE_PASS2_FIELD_SEPARATED,"false"));

				modifiedSettings.setProperty(
					"subfilePass2MustCheckColor", 
					CommonScreenFunctions.getSettingProperty_String(settings, PROPERTY_SUBFILE_PASS2_MUST_CHECK_COLOR,"false"));

				modifiedSettings.setProperty(
					"subfilePass2MustCheckHighIntensity", 
					CommonScreenFunctions.getSettingProperty_String(settings, PROPERTY_SUBFILE_PASS2_MUST_CHECK_HIGH_INTENSITY,"false"));

				modifiedSettings.setProperty(
					"subfilePass2MustBeColors", 
					CommonScreenFunctions.getSettingProperty_String(settings, PROPERTY_SUBFILE_PASS2_MUST_BE_COLORS,""));

				modifiedSettings.setProperty(
					"subfilePass2MustBeHighIntensity", 
					CommonScreenFunctions.getSettingProperty_String(settings, PROPERTY_SUBFILE_PASS2_MUST_BE_HIGH_INTENSITY,"true"));
			}
			
			actionCells = componentObject.recognize(hostScreen,  
					startRow, 
					startCol,
					(((startRow+endRow)/2)+1), // search only the upper half of the area
					endCol,
					modifiedSettings);

			if (actionCells!=null)
			{
				vsize = actionCells.length;
				// An empty array would make this index throw. The throw lands in the catch below,
				// vsize stays 0, and the method reports no actions.
				firstActionPos = actionCells[0].getFieldStartPos();
				firstActionField = fieldList.getIndex(fieldList.findField(firstActionPos));

				lastActionPos = actionCells[vsize-1].getFieldStartPos();
				lastActionField = fieldList.getIndex(fieldList.findField(lastActionPos));
				hostComponentData.setActions(actionCells);
			}
		}
		catch(Exception e)
		{
		}
		
		if (vsize>0)
			subfileActionFound=true;
			
		if (passNumber == 1)
		{		
			// Pass 1 keeps the first action row zero-based and no earlier than startRow. Pass 2
			// stores it one-based.
			firstActionRow = Math.max(scanForRow(firstActionField), startRow);
			lastActionRow = scanForRow(lastActionField) + 1;
		}
		else
		{
			firstActionRow = scanForRow(firstActionField) + 1;// point index at next line after the header label line
			lastActionRow = scanForRow(lastActionField) + 1;// point index at next line after the first line of list
		}
		// This runs even when no actions were found, so actionLength always follows the element's
		// maximum.
		actionLength = hostComponentData.getMaximumActionLength();
		
		return subfileActionFound;
	}

	// ===============================================================================================================
	/**
	 * A private support method for Recognize. Scan screen for contiguous fields
	 * which represent the beginning and end of the labels (i.e. column headings
	 * of the body rows).
	 */

	int firstBoldHeader = 0, inputFieldArray[];

	private void findBoldLabels() {
		// Start at the top of the screen and search up to the action list.
                currentPointer = 0;
	        if (firstActionPos == 0) {
                   // Action col. recognition failed.
	           targetPos = (myPS.length / 2);
                } else {
                   targetPos = firstActionPos;
                }

               // Locate starting position for bold labels and column headings.
               // If we don't find it, that's ok - screen may have neither.
                  firstBoldHeader = scanForAttribute(currentPointer, targetPos);
               // Point to next field and continue...
                  currentPointer = firstBoldHeader + 1;

               // Scan for next intense field here..

               lastBoldHeader = scanForAttribute(currentPointer, targetPos);

               // lastBoldHeader must be a intense one if found
               if(lastBoldHeader != 0) {
                  currentPointer = lastBoldHeader;
                  field1 = (CField) fields.elementAt(currentPointer);
                  field2 = (CField) fields.elementAt(currentPointer + 1);

                  // screenPos was last set to 0 in findSubfileActions, so this loop's outcome
                  // depends on that earlier reset.
                  while (field2.Position < screenPos) {
                     field1 = field2;
                     currentPointer++;

                     field2 = (CField) fields.elementAt(currentPointer);
                  } // while(field2.Position < screenPos)

                  field = (CField) fields.elementAt(currentPointer - 1);

                    // The field before the stop point replaces lastBoldHeader only if it lies
                    // before targetPos and is high intensity.
                    if(field.Position < targetPos && field.Attribute.isHighIntensity() == true) {
                    lastBoldHeader = currentPointer - 1;
                   }
              }// if(lastBoldHeader != 0)
              else {
                  // If only one bold field exists, it is both the first and last header.
                  lastBoldHeader = firstBoldHeader;
              }

               targetPos = (screenSize - 160);

               currentPointer = moreEndMarker;
               // Scan for the first enterable field after the "More" marker
               currentPointer = scanForInput(currentPointer, targetPos);

	} // end of findBoldLabels

	 String tString = null;

         int[] docColumnLocs;
	int screenLoc = 0;
	int tableLoc = 0;

	// ==============================================================================================================
	/**
	 * Collect the column headers of a columnar subfile.
	 */

	private void addColumnHeaders() {
		int firstItemRow = scanForRow(firstColumnItem);
		if (firstItemRow == scanForRow(lastColumnHeader)) {
			columnRowCount = 1;
		} else {
			columnRowCount = 2;
		}
		// The table starts two cells into the first item row. For example, row 5 on an 80-column
		// screen gives 402.
		screenLoc = firstItemRow * screenColumns + 2;
		currentPointer = firstColumnHeader;

		// With two header rows, start at the bottom one
		if (columnRowCount == 2) {
			int end = scanForRow(lastColumnHeader);
			while (scanForRow(currentPointer) != end) {
				currentPointer++;
				currentPointer = scanForAttribute(currentPointer, targetPos);
			}
			firstColumnHeader = currentPointer;
		}

		i = 0;
		// Headers are copied only up to lastColumnHeader and columnCount. Any remaining slots are
		// blanked below so no entry stays null.
		while (currentPointer <= lastColumnHeader && i < columnCount) {
			currentPointer = scanForAttribute(currentPointer, targetPos);
			field = (CField) fields.elementAt(currentPointer);
			tString = String.copyValueOf(myPS, field.Position, field.Length);
			columnHeaderString[i] = tString;
			currentPointer++;
			i++;
		}

		// Blank out the remaining headers
		while (i < columnHeaderString.length) {
			columnHeaderString[i] = "";
			i++;
		}

		// With a separate item input column, the table starts one row lower and loses one body
		// row. The decrement never takes rowCount below 0.
		if (itemInput1 == 0) {
			tableLoc = screenLoc;
		} else {
			tableLoc = screenLoc + screenColumns;
			if (rowCount > 0) {
				rowCount--;
			}
		}
	}

          // ==============================================================================================================
          /**
           * Collect the column headers of a document subfile.
           */

          private void addDocColumnHeaders() {

	      // One offset is kept per column. Only entries whose label is found get written; the rest
	      // keep 0.
	      docColumnLocs=new int[columnCount];
	      
             targetPos = (screenSize - 160);

             if(lastActionPos==0)  // Action col. recognition failed.
                currentPointer=lastBoldHeader+1;
             else
                currentPointer=lastActionField+1;

             // Get upper-left corner of doc subfile body.
             currentPointer = scanForAttribute(currentPointer, targetPos);
             field = (CField) fields.elementAt(currentPointer);

             screenPos=field.Position;
             screenLoc=screenPos;
             tableLoc=screenPos;

             // Get next appropriate header from screen buffer.
             i=0;
             ii=0;
             int columnNumber=0, columnOffset=0;

             while(screenPos < (field.Position+field.Length) && columnNumber < columnCount) {

                // Skip a word - this overlaps with the search for the next
                // label which starts with this one.
                // Then skip the following space(s)...
                while (myPS[screenPos] != ' ')
                   screenPos++;
                while (myPS[screenPos] == ' ')
                   screenPos++;

                // If we have exactly one column of spaces, then
                // we have more than one word in the cell's label.
                // Skip the next word too.
                if(myPS[screenPos-2] != ' ') {
                   while (myPS[screenPos] != ' ')
                      screenPos++;
                   while (myPS[screenPos] == ' ')
                      screenPos++;
                }

                // Set column limit to first word position in subsequent
                // column label.
                i=ii;
                ii=screenPos;

                // If we do have content to add
                if(i != 0)
                {

			   // advance to the field at this column header
			   while(field.Position < i) {
			   	field = (CField) fields.elementAt(currentPointer);
			   	currentPointer++;
			   }

			   // The label's column within its row is stored as that column's offset.
			   columnOffset = i%screenColumns;
			   docColumnLocs[columnNumber]=columnOffset;

                   // Retrieve the column header label.
                   	tString = String.copyValueOf(myPS, i, ii-i);

                   columnHeaderString[columnNumber++]=tString;

                }
             }

              if(itemInput1==0)
                 tableLoc = screenLoc;
              else
                 tableLoc = screenLoc + screenColumns;
          }













    
    






    private void addNameColumnHeaders() {
        targetPos = screenSize - 160;

        // find boundary of first ACTION attr
        if (lastActionPos == 0) {
            currentPointer = lastBoldHeader + 1;
        } else {
            currentPointer = lastActionField + 1;
        }
        currentPointer = scanForAttribute(currentPointer, targetPos);
        field = (CField) fields.elementAt(currentPointer);

        screenPos = field.Position;
        screenLoc = screenPos;
        tableLoc = screenLoc;
        i = 0;
        ii = 0;

        if (itemRowCount == 1) {
            while (myPS[screenPos] != ' '
                   && screenPos < field.Position + field.Length) {
                screenPos++;
            }
            while (myPS[screenPos] == ' '
                   && screenPos < field.Position + field.Length) {
                screenPos++;
            }

            if (screenPos < field.Position + field.Length) {
                // have more characters to end of field
                i = screenPos;
                ii = field.Length - (screenPos - field.Position);

                tString = String.copyValueOf(myPS, i, ii);
                columnHeaderString[0] = tString;
            } else {
                // did not find any space character, just use all from field
                screenPos = field.Position;
            }
        } else {

            // get second action which is start of second column.
            currentPointer = scanForAttribute(currentPointer + 1, targetPos);
            field = (CField) fields.elementAt(currentPointer);

            screenPos = field.Position;
            ii = field.Length;
            currentPointer = currentPointer - 1;

            for (i = 0; i < itemRowCount; i++) {
                currentPointer = scanForAttribute(currentPointer + 1,
                                                  targetPos);
                field = (CField) fields.elementAt(currentPointer);
                tString = String.copyValueOf(myPS, field.Position, field.Length);
                columnHeaderString[i] = tString;
            }
        }
        if (itemInput1 == 0) {
            tableLoc = screenLoc;
        } else {
            tableLoc = screenLoc + screenColumns;
        }
    }

    
    // Find the field which contains the given cursor position.
    public void findFocusField(int focusPos) {

        HsrScreenField eField = startCheckField;
        int pos = 0;
        int len = 0;

        while (eField != null) {
            try {
                pos = eField.getStartPosition();
                len = eField.getLength();
                // try to find the field which the cursor located.
                if (pos <= focusPos && pos > focusPos - len) {
                    focusField = eField;
                    fieldLength = len;
                    startCheckField = eField; // reset the start check field.
                                                // to focus field.

                    count++;
                }
            } catch (Exception e) {
                if (ContextAttributes.anyLogging) {
                    try {
                        ((Logger) contextAttributes.get("hsrLogger")) .throwing(
                                "com.ibm.hats.transform.components.SubfileComponent", "findFocusField",
                                e);
                    } catch (Exception ex) {
                    }
                }
            }

            eField = fieldList.getNextField(eField);
        }
        return;
    }

    

    //  This method is to fillup the input field with "\n"
    public void fillupInputField() {

        HsrScreenField eField = fieldList.getFirstField();
        int pos = 0;
        int len = 0;

        // for storing the position of inputfield inside a rb
        posVector = new Vector();
        
        while (eField != null) {

            if ((!(eField.isProtected())) && (eField.getFieldString().charAt(0) != '\u0000')) {
                try {
                    pos = eField.getStartPosition();

                    if (eField.getStartRow() > yPosition - 1
                            && eField.getStartRow() < yPosition + hHeight){
                        // just considered the inputfields which inside the RB
                        // with a shift up according with the previous RB Row.
                        if ((eField.getStartCol() > 0)) {
                            len = eField.getLength();
                            for (int i = pos - 1; i < pos + len - 1; i++) {
                                if (eField.getFieldString().charAt(0) != '\u0000') {
                                    charBuffer[i] = '\n';
                                }
                                if (eField.getLength() < 3) {
                                    actionInputFieldCount++;
                                }
                            }
                        }

                        // mark short input fields left of the RB with backspace chars.
                        if (eField.getStartCol() <= xPosition - 1
                                && eField.getLength() < 3) {
                            len = eField.getLength();
                            for (int i = pos - 1; i < pos + len - 1; i++) {
                                if (eField.getFieldString().charAt(0) != '\u0000') {
                                    charBuffer[i] = '\b';
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    if (ContextAttributes.anyLogging) {
                        try {
                            ((Logger) contextAttributes.get("hsrLogger")) .throwing(
                                    "com.ibm.hats.transform.components.SubfileComponent", "fillupInputField",
                                    e);
                        } catch (Exception ex) {
                        }
                    }
                }
            }
            eField = fieldList.getNextField(eField);
        }
        return;
    }

    // Store the input field which inside the RB.
    public void addInputFieldInsideRB(int iRow) {

        HsrScreenField eField = fieldList.getFirstField();
        int pos = 0;

        while (eField != null) {

            if ((!(eField.isProtected()))
                    && (eField.getFieldString().charAt(0) != '\u0000')
                    && (eField.getStartRow() == iRow)) {

                try {
                    pos = eField.getStartPosition();

                    // Store the inputfield which located in the RB to the
                    // "posVector".
                    if (pos % numCols >= xPosition
                            && (pos % numCols + eField.getLength() - 1) <= xPosition
                                    + wWidth - 1) {
                        posVector.addElement(new Integer(pos));

                    }

                    // Store the  start and end column of RB which has 
                    // "extend inputfield before RB" case
                    if (pos % numCols < xPosition
                            && (pos % numCols + eField.getLength() - 1) >= xPosition){
                        startColRB = pos % numCols + eField.getLength() + 1;
                    }
                    if (pos % numCols <= (xPosition + wWidth - 1)
                            && (pos % numCols + eField.getLength() - 1) > (xPosition
                                    + wWidth - 1)) {
                        endColRB = pos % numCols - 2;
                    }
                } catch (Exception e) {
                }
            }

            eField = fieldList.getNextField(eField);
        }

        return;
    }

    public void addExtraInputFieldBeforeRB(int iRow) {

        HsrScreenField eField = fieldList.getFirstField();
        int pos = 0;

        while (eField != null) {

            if ((!(eField.isProtected()))
                    && (eField.getFieldString().charAt(0) != '\u0000')
                    && (eField.getStartRow() == iRow)) {

                try {
                    pos = eField.getStartPosition();

                    // Store the inputfield which located in the RB or in the
                    // appended range before it to the "posVector".
                    if ((pos % numCols >= xPosition && (pos % numCols
                            + eField.getLength() - 1) <= xPosition
                            + wWidth - 1)
                            || (pos % numCols >= appendBegin + 1 && (pos
                                    % numCols + eField.getLength() - 1) <= (appendEnd))) {
                        posVector.addElement(new Integer(pos));
                    }
                } catch (Exception e) {
                }
            }

            eField = fieldList.getNextField(eField);
        }// end while
        return;
    }

    
    //Whether to recongize whitespaces line up
    public boolean checkWhiteSpacesLineup(String[] data) {
    	for (int i = 0; i < data.length; i++) {
			Vector tmpVector = (Vector) indexVector.clone();
			indexVector = new Vector();
			indexVector.addElement(tmpVector.elementAt(0));
			for (int j = 1; j < tmpVector.size(); j++) {
				Integer index = (Integer) tmpVector.elementAt(j);
				if (index.intValue() == 0)
					continue;

				// If it doesn't pass the whitespaces check, it finds out the
				// reserved index
				if (!(data[i].length() > index.intValue() && data[i].charAt(
						index.intValue()) == ' ')) {
					Vector back = (Vector) backups.elementAt(j);
					if (!back.isEmpty()) {
						// backup other "reserved index" in case of these
						// "reserved indices" be empty when comparing other rows
						// against it.
						Vector back2 = (Vector) back.clone();
						// to try the "reserved index" from one.
						int backsize = back2.size();
						for (int k = 0; k < backsize; k++) {
							Integer tryThis = (Integer) back2
									.elementAt(backsize - 1 - k);
							// check all the reserved backups greater than
							// the previous index.
							if (tryThis.intValue() > ((Integer) tmpVector
									.elementAt(j - 1)).intValue()) {
								// if it is a white space, then reuse it.
								if (data[i].charAt(tryThis.intValue()) == ' ') {
									// Use this new backup.
									tmpVector.setElementAt(tryThis, j);
									indexVector.addElement(tmpVector
											.elementAt(j));
									break;
								} else {
									// reduce the backup vector.
									back.removeElementAt(backsize - 1 - k);
								}
							}
							
						}// end for
						// Backups remain: stop here and retry with them.
						if (!back.isEmpty()) {
							// backup the reduced backup vector.
							backups.setElementAt(back, j);
							indexVector = (Vector) tmpVector.clone(); // replace the current
														// index vector to
														// recent column
														// aligned.
							return false;
						}
					}
				} else {
					indexVector.addElement(index);
				}
			}
    	} // end check whitespaces Lineup.
    	return true;
    }
    
    boolean firstInputColumnCheck = false;
    // Divide the data below the RB according to the index stored in indexVector
    public boolean divideData(String[] data, String[] data2) {
		// This vector stores the indices for use.
		Vector tmpIndexVector = new Vector();
		//This vector just to store indexFiled inside the RB as the fillupInputField  
        //process masked it
		Vector tmpIndexVectorBefore = new Vector();
		Vector tmpIndexVectorAfter = new Vector();
		boolean applyVisualTableRuleOnly = false;
		// row data
		int startFlag = 0;
		int endFlag = 0;
		
		//row data :mCount, nCount, matchCount
		//header data: header index array separatorLocArray, tmpSeparatorPos
		int mCount = 0;
		Vector tmpSeparatorPos = new Vector();
		// Each non-zero element of separatorLocArray is a header separator location.
    	for (int m = 0; m < separatorLocArray.length; m++) {
			if (separatorLocArray[m] == 0)
				continue;
			++mCount;
			tmpSeparatorPos.addElement(new Integer(separatorLocArray[m]));
		}
    	int nCount = 0;
		for (int n = 0; n < indexVector.size(); n++) {
			if (((Integer) indexVector.elementAt(n)).intValue() == 0)
				continue;
			++nCount;
		}
		int matchCount = 0;
		// Try to match the indices of indexVector with saved separatorPos
		// elements.
		for (int k = 1; k < indexVector.size(); k++) {
			int bodySeparatorPos = ((Integer) indexVector.elementAt(k))
					.intValue();
			for (int n = 0; n < tmpSeparatorPos.size(); n++) {
				int headerSeparatorPos = (((Integer) tmpSeparatorPos
						.elementAt(n)).intValue() - 2)
						% numCols;
				if (headerSeparatorPos <= 0 || bodySeparatorPos <= 0)
					continue;
				if (Math.abs(headerSeparatorPos - bodySeparatorPos) < 2)
					++matchCount;
			}
		}
		if (mCount >= nCount) {
			if (matchCount <= nCount - 1)
				applyVisualTableRuleOnly = true;
		} else {
			if (matchCount != mCount && matchCount == 0) {
				applyVisualTableRuleOnly = true;
			}
		}
        // Do not use space as delimiter since table is not column aligned
        if (!useSpaceDelimiter) {
            applyVisualTableRuleOnly = true;
        }
		tmpSeparatorPos = new Vector();
		// If no separator is detected in header row, assumes all are separators.
		if (mCount < 2 || applyVisualTableRuleOnly) {
			separatorLocArray[0] = 0;
			for (int n = 1; n < indexVector.size(); n++) {
				separatorLocArray[n] = (((Integer) indexVector.elementAt(n))
						.intValue() + 2);
			}
		}
		// Store startCol for each token in each row.
		tmpIndexVector.addElement((Integer) indexVector.elementAt(0));
        tmpIndexVectorBefore.addElement((Integer) indexVector.elementAt(0));
		for (int m = 0; m < separatorLocArray.length; m++) {
			if (separatorLocArray[m] == 0)
				continue;
			tmpSeparatorPos.addElement(new Integer(separatorLocArray[m]));
		}

        if (startColRB == 1) {
            startColRB = 2;
            isStartColRBAdjustToTwo = true;
        }

		for (int k = 1; k < indexVector.size(); k++) {

			int bodySeparatorPos = ((Integer) indexVector.elementAt(k))
					.intValue();
            
			for (int n = 0; n < tmpSeparatorPos.size(); n++) {
				int headerSeparatorPos = (((Integer) tmpSeparatorPos
						.elementAt(n)).intValue() - 2)
						% numCols;

                if (bodySeparatorPos == headerSeparatorPos || 
						Math.abs(bodySeparatorPos - headerSeparatorPos) < 2) {
					if (bodySeparatorPos < startColRB - 1) {
						tmpIndexVectorBefore.addElement(new Integer(
								bodySeparatorPos));
					} else 
                        if (bodySeparatorPos == startColRB - 1) {
						tmpIndexVectorBefore.addElement(new Integer(
								bodySeparatorPos));
						tmpIndexVector
								.addElement(new Integer(bodySeparatorPos));
						startFlag = 1;
					} else if (bodySeparatorPos > startColRB - 1
							&& bodySeparatorPos < endColRB) {
						if (startFlag == 0) {
							tmpIndexVectorBefore.addElement(new Integer(
									startColRB - 1));
							tmpIndexVector.addElement(new Integer(startColRB - 1));
							tmpIndexVector.addElement(new Integer(
									bodySeparatorPos));
							startFlag = 1;
						} else {
							tmpIndexVector.addElement(new Integer(
									bodySeparatorPos));
						}
					} else if (bodySeparatorPos == endColRB) {
						tmpIndexVector
								.addElement(new Integer(bodySeparatorPos));
						tmpIndexVectorAfter.addElement(new Integer(
								bodySeparatorPos));
						endFlag = 1;
					} else if (endFlag == 0) {
						tmpIndexVector.addElement(new Integer(endColRB));
						tmpIndexVectorAfter
								.addElement(new Integer(endColRB));
						tmpIndexVectorAfter.addElement(new Integer(
								bodySeparatorPos));
						endFlag = 1;
					} else {
						tmpIndexVectorAfter
								.addElement(new Integer(bodySeparatorPos));
					}
				}
			}
		}
        
		if (endFlag == 0)
			tmpIndexVector.addElement(new Integer(endColRB));

		/* Ignore a single column table */
		if (tmpIndexVector.size() <= 2) { 
			return false;
		}
		
		// For every single row between RB.
		for (int i = 0; i < data.length; i++) {

			// Declare the row length, should be the same as the Vector for now.
			String[] tmpRow = new String[tmpIndexVector.size() - 2];

			// For every single column between RB.
			// Start from index 2 for column, 1 for begin, 2 for end.           
            for (int j = 2; j < tmpIndexVector.size(); j++) {
				Integer begin = (Integer) tmpIndexVector.elementAt(j - 1);
				begin = new Integer(begin.intValue() + 1);
				Integer end = (Integer) tmpIndexVector.elementAt(j);
				end = new Integer(end.intValue() - subfileDelimiter.length()+ 1);

				if (begin.intValue() == 2) {
					tmpRow[j - 2] = data[i].substring(0, end.intValue());
                }
				//	 Start position is after end position.
				else if (begin.intValue() > end.intValue()) {
					tmpRow[j - 2] = "";
				} else {
					tmpRow[j - 2] = data[i].substring(begin.intValue(), end.intValue());
				}
			}
        	rowData[i] = tmpRow;
        } 

		//delete column which all data is "", replace with spaces and append data.
		int emptyColumnCount = 0;
		int nonEmptyColumnCount = 0;
		Object[][] rowDataTmp = new Object[Array.getLength(rowData)][rowData[0].length];
		for (int col = 0; col < rowData[0].length; col++) { // rowData[0].length
														// should equal to # of
														// columns
			boolean nonEmptyColumnFound = false;
			for (int row = 0; row < Array.getLength(rowData); row++) { // Array.getLength(rowData)
																	// should
																	// equal to
																	// # of
																	// rows.
				rowDataTmp[row][col] = rowData[row][col];
				if (!(((String) rowData[row][col]).trim().equals("")) || 
					((String) rowData[row][col]).indexOf("\n") != -1 )
					nonEmptyColumnFound = true;
			}
			if (!nonEmptyColumnFound)
				emptyColumnCount += 1;
		}
		rowData = new Object[Array.getLength(rowData)][rowDataTmp[0].length - emptyColumnCount];
		//runs once for each token
		for (int col = 0; col < rowDataTmp[0].length; col++) {
			boolean nonEmptyColumnFound = false;
			for (int row = 0; row < Array.getLength(rowData); row++) {
				if (!(((String) rowDataTmp[row][col]).trim()
						.equals("")) || ((String) rowDataTmp[row][col]).indexOf("\n") != -1) {
					nonEmptyColumnFound = true;
					break;
				}
			}
			if (nonEmptyColumnFound) {
				for (int row = 0; row < Array.getLength(rowData); row++) {
					rowData[row][nonEmptyColumnCount] = (String) rowDataTmp[row][col];
				}
				++nonEmptyColumnCount;
			}
		}
		//subfiles with auto envelope: two fields adjacent to each other are not expected to be considered tables

		for(int p = 0; p < Array.getLength(rowData); p++){
			if (((String) rowData[p][0]).indexOf("\b") != -1 || 
                ((String) rowData[p][0]).lastIndexOf("\n") - ((String) rowData[p][0]).indexOf("\n") < 2 && 
                ((String) rowData[p][0]).indexOf("\n") != -1 || xPosition < 3) {
				//we need to display those fields (newlines or backspaces) in the subfile
				firstInputColumnCheck = true;
			}
		}

        if (!firstInputColumnCheck) {
     		if (tmpIndexVectorBefore.size() > 0) {
    			for (int i = 0; i < data.length; i++) {
    				String[] tmpRow = new String[tmpIndexVectorBefore.size()];
    				for (int j = 1; j < tmpIndexVectorBefore.size(); j++) {
    					Integer begin = (Integer) tmpIndexVectorBefore.elementAt(j - 1);
    					Integer end = (Integer) tmpIndexVectorBefore.elementAt(j);
    					end = new Integer(end.intValue() - subfileDelimiter.length());
                        tmpRow[j - 1] = data[i].substring(begin.intValue(),end.intValue());
                        if (tmpRow[j - 1].indexOf("\b") != -1) {
                            if (appendBegin < begin.intValue())
    							appendBegin = begin;
                            if (appendEnd < end.intValue())
    							appendEnd = end;
                        }
                    }
                }
            }
     		// append the beginning of inputfields to each row before RB
     		int rowLength = rowData[0].length;
     		if (rowLength > 0) {
     			for (int i = 0; i < data.length; i++) {
    				String[] tmpRow = new String[rowLength + 1];
    				tmpRow[0] = data[i].substring(appendBegin, appendEnd);
    				for (int j = 1; j < rowLength + 1; j++) {
     					tmpRow[j] = (String) rowData[i][j - 1];
                    }
     				rowData[i] = tmpRow;
     			}
            }
            posVector = new Vector();

            for (i = 0; i < data2.length; i++) {
                StringTokenizer strToken = new StringTokenizer(data2[i]);
                if (strToken.countTokens() != 0  || data2[i].indexOf("\n") != -1 ) {
                    if (i >= (startHeaderRow - 1) && i <= (endHeaderRow - 1) ||
                        i >= (startBodyRow - 1) && i <= (endBodyRow - 1)) {
                        if ((i >= (startBodyRow - 1) && i <= (endBodyRow - 1))) {
                            addExtraInputFieldBeforeRB(i + 1);
                        }
                    }
                }
            }
        }
        return true; // Have completed the process.
    }
   
    public Insets getInsets() {
        return selected;
    }

    public Vector getIndices() {
        return indexVector;
    }
    
    ////////////////// work around for dbcs boundary check ///////////////////////
    private static final char[][] dbrange = { { 0x00B0, 0x00FF },
                                              // latin1 supplement
        { 0x0100, 0x01FF },                  // latin extended a and b 
        { 0x02B0, 0x02E9 },                  // spacing modifier letters
        { 0x0370, 0x04FF },                  // greek, cyrillic etc
        { 0x2000, 0x27BE },                  // dingbats
        { 0x3000, 0x33FE },                  // cjk symbols and punctuation, kata hirag etc.
        { 0x4E00, 0x9FFF },                  // cjk unified
        { 0xAC00, 0xD7A3 },                  // hangul 
        { 0xE000, 0xF8FF },                  // private range
        { 0xF900, 0xFAFF },                  // compatibility ideographs
        { 0xFE30, 0xFE4F },                  // cjk compatibility forms
        { 0xFE50, 0xFE6F },                  // small form variants
        { 0xFF01, 0xFF5E },                  // halfwidth and fullwidth forms
        { 0xFFE0, 0xFFE6 }, { 0x0000, 0x0000 } };

    
    /*
     * Get the DBCS_Settings Object from the ContextAttributes. With the obtained
     * Object, calls its isDBCSChar method with the char, the code page of the
     * screen and the "useAccentedCharacters" setting.
     */
    public boolean IsDBCSChar(char charInput) {
        IDBCSSettings dbcsObj = contextAttributes.getDBCSSettings();
        if (dbcsObj != null) {            
            boolean useAccentedCharacters = false;
            Boolean uac = (Boolean)contextAttributes.get("useAccentedCharacters");
            if (uac != null) {
                useAccentedCharacters = uac.booleanValue();
            }

            return dbcsObj.isDBCSChar(charInput, Integer.toString(contextAttributes.getCodePage()), false, useAccentedCharacters);
        }
        else {
            return false;
        }
    }
    
    public int getActionButtonStartRow() {
        return firstActionRow;
    }
    
    public int getActionButtonEndRow() {
        return lastActionRow;
    }
    
    public int getSubfileTableStartRow() {
        return startHeaderRow;
    }

    public int getSubfileTableEndRow() {
        return moreMarkerRow;
    }

    /*
     * Check whether there is any input field or text within the original More text marker row,
     * which is within the column range of the subfile row column.
     */
    public boolean IsMoreMarkerRowAlsoSubfileBodyRow() {
        for (i = 0; i < fields.size(); i++) {
            CField field = (CField) fields.elementAt(i);
            if (field.Position > ((moreMarkerRow - 1) * numCols) &&  field.Position < (moreMarkerRow *  numCols)) {
                if (field.IsProtected == false) {
                    if (field.Position % numCols >= startColRB
                            && field.Position % numCols <= endColRB) {
                        return true;
                    }
                } else {
                    if (i != moreEndMarker) {
                        if (!(field.TextContent.trim().equals(""))) {
                            if (field.Position % numCols >= startColRB
                                    && field.Position % numCols <= endColRB) {
                                return true;
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

	public void processShifts(char[] buffer) {
		int size = buffer.length; 
		for (int i = 0; i < size; i++) {
			if (buffer[i] == 0x0E ||  //shift out
				buffer[i] == 0x0F)    //shift in
				buffer[i] = '\f'; 
			else if (buffer[i] == 0x1C) //file separator
				buffer[i] = 0x2A; 
			else if (buffer[i] == 0x1E) //record separator
				buffer[i] = 0x3B; 
		}
    }
 
	public String processDBCSBoundary(String captionData) {
		
		char[] charBuffer = captionData.toCharArray();
		int bsize = charBuffer.length;
		if (bsize > 0) {
			// first char cannot be tab
			if (charBuffer[0] == Character.valueOf((char) 0x0009).charValue() ) 
				charBuffer[0] = ' ';
			// last char cannot be dbcs
			char lastChar = charBuffer[bsize - 1];
			if (this.IsDBCSChar(lastChar)) 
				charBuffer[bsize - 1] = ' ';
		}
		return new String(charBuffer);

    }

  ///////////////////////////////////////////////////////////////////////////
  // Protected  attributes
  ///////////////////////////////////////////////////////////////////////////




  // configuration section(static information of greener)

  protected String subfilePass2ColorsForHeader = "";
  protected String subfilePass2TokensForMoreMarker = "";
  protected int subfilePass2StartRowForMarkerToken = 1;
    /**
     * These initializers run at construction, when totalRows and totalCols are still 0. The end
     * bounds therefore start at 0 and get their working values from setup.
     */
  /**
   * Set from totalRows while that field is still 0, so this bound starts at 0 unless reassigned
   * after construction.
   */
  protected int subfilePass2EndRowForMarkerToken = totalRows;
  protected int subfilePass2StartColForMarkerToken = 1;
  /**
   * Set from totalCols while that field is still 0, so this bound starts at 0 unless reassigned
   * after construction.
   */
  protected int subfilePass2EndColForMarkerToken = totalCols;
  protected int subfilePass2StartRowForEmptyLine = 1;
  /**
   * Set from totalRows while that field is still 0, so this bound starts at 0 unless reassigned
   * after construction.
   */
  protected int subfilePass2EndRowForEmptyLine = totalRows;



  /**
   * Looks for a configured header token from the row of field begin downward. Returns {startField,
   * endField, startRow, endRow}; all four stay 0 when no token matches. Tokens are separated by
   * "|", and a literal backslash-n inside a token splits it into text for consecutive rows.
   */
  private Integer[] scanForHeaderToken(int begin, int end)
  {
    int i = begin;
    Integer[] result = new Integer[4];

    result[0] = new Integer(0);  // startHeaderFieldTmp records the starting field of header
    result[1] = new Integer(0);  // endHeaderFieldTmp records the ending field of header
    result[2] = new Integer(0);  // startHeaderRowTmp records the starting row of header
    result[3] = new Integer(0);  // endHeaderRowTmp records the ending row of header
    // handle the first field
    CField field = null; // CField class provide the relative information of one field
    field = (CField) fields.elementAt(i);

    int beginRow = scanForRow(begin);
    int startHeaderRowTmp = totalRows;
    int endHeaderRowTmp = totalRows;
    boolean eureka = false;
    char [] charBuffer = new char [numRows*numCols];
    hostScreen.getScreenText(charBuffer, numRows*numCols);

    // When the field begin is the head of the subfile
    if(beginRow == 0)
    {
      // Screen rows are 1-based here, so row 0 is moved to 1 before it is used to index the text
      // buffer as (row-1)*numCols.
      beginRow = 1;
    }
    String tokensForHeader = subfilePass2TokensForHeader;

       tokensForHeader = processTokens(tokensForHeader);

    //Tokenize the tokens which contain more than one token
    StringTokenizer st = new StringTokenizer(tokensForHeader,"|");
    while(st.hasMoreTokens() && !eureka)
    {
      String currentToken = st.nextToken();
      // Leading and trailing row separators are stripped so that a token like "\nA\n" is treated
      // as the single-row token "A".
      while(currentToken.startsWith("\\n"))
      {
        currentToken = currentToken.substring(2,currentToken.length());
      }
      while(currentToken.endsWith("\\n"))
      {
        currentToken = currentToken.substring(0,currentToken.length()-2);
      }
      if(currentToken.indexOf("\\n") == -1)
      {
        // Judge if current token can be found in the displayed content
        if(!eureka)
        {
          for(i = beginRow; i < totalRows; i++)
          {
            // Takes totalCols characters from row i; rows are laid out numCols apart in the
            // buffer.
            String checkline = new String(charBuffer,(i-1)*numCols,totalCols);
            int offSet = 0;
            while(checkline.length() != 0)  // Search for each line
            {
              int indexOfToken = checkline.indexOf(currentToken);
              boolean violateTokenRule = false;
              if(indexOfToken!=-1)
              {
                // The rest of the line after the match is searched next, so offSet adds up the
                // characters already consumed to give the real column of each later match.
                checkline = checkline.substring(indexOfToken+currentToken.length());
                if(subfilePass2CheckColorForHeaderToken)
                {
                  // Columns passed to findField are 1-based, hence the +1. Example: offSet 10 and
                  // indexOfToken 4 give column 15.
                  HsrScreenField focusField = fieldList.findField(i, offSet+indexOfToken+1);
                  String colorsForHeader = subfilePass2ColorsForHeaderToken;
                  
                  colorsForHeader = processTokens(colorsForHeader);

                  StringTokenizer stForHeaderColor = new StringTokenizer(colorsForHeader,"|");
                  boolean colorEureka = false;
                  while(stForHeaderColor.hasMoreTokens() && !colorEureka)
                  {
                    CField fieldWithToken = (CField) fields.elementAt(fieldList.getIndex(focusField));
                    String currentTokenForHeaderColor = stForHeaderColor.nextToken();
                    // A header field must be protected, non-blank and have a non-empty color whose
                    // GetColor value equals one of the configured header colors.
                    if(fieldWithToken.TextColorInfo != null && fieldWithToken.IsProtected
                        && !(fieldWithToken.TextColorInfo.equals(""))
                        && (GetColor(fieldWithToken.TextColorInfo).equals(currentTokenForHeaderColor))
                        && !(fieldWithToken.TextContent.trim().equals("")) )
                    {
                      colorEureka = true;
                      targetHeaderColor = currentTokenForHeaderColor;
                    }
                  }
                  if(!colorEureka)
                  {
                    violateTokenRule = true;
                  }
                }
                offSet += indexOfToken + currentToken.length();
              }
              else
              {
                // No further match on this line: clearing checkline ends the inner loop and the
                // next row is tried.
                violateTokenRule = true;
                checkline = "";
                offSet = 0;
              }

              if(!violateTokenRule)
              {
                startHeaderRowTmp = i;
                endHeaderRowTmp = i;
                targetHeaderToken = currentToken;
		        eureka = true;
                // Only leaves the per-line loop; the row loop keeps going, so a later row can
                // still overwrite the start and end rows and the token.
                break;
              }
            }
          }
        }
      }
      else //currentToken contains more than one token separated by "\n"
      {
        String tmpCurrentToken = currentToken;
        while(tmpCurrentToken.indexOf("\\n") != -1)
        {
          int delimiterIndex = tmpCurrentToken.indexOf("\\n");
          // Each backslash-n pair is replaced by "^" so StringTokenizer can split on a single
          // character. Example: "A\nB" becomes "A^B", which is two rows.
          tmpCurrentToken = tmpCurrentToken.substring(0,delimiterIndex)+"^"+tmpCurrentToken.substring(delimiterIndex+2);
        }
        currentToken = tmpCurrentToken;
        int sizeOfMultiRows = 0;
        String[] tokenForEachRow = null;
        StringTokenizer stForMultiRows = new StringTokenizer(currentToken,"^");
        sizeOfMultiRows = stForMultiRows.countTokens(); // Calculate how many rows the token will match
        tokenForEachRow = new String[sizeOfMultiRows]; // set the size of the array
        while(stForMultiRows.hasMoreTokens())
        {
          // The inner loop reads every piece in one pass, so the outer while runs only once.
          for(int ii = 0; ii<sizeOfMultiRows;ii++)
          {
            tokenForEachRow[ii] = stForMultiRows.nextToken();
          }
        }

        //Judge if current token can be found in the displayed content in several continuous lines
        for(i = beginRow; i <= totalRows-(sizeOfMultiRows-1); i++)
        {
          //initialize the checkline data
          String[] checkline = new String[sizeOfMultiRows];
          Integer[] multiHeaderTokenStartPos = new Integer[sizeOfMultiRows];
          for(int ii = 0; ii<sizeOfMultiRows; ii++)
          {
            checkline[ii] = new String(charBuffer,(i-1+ii)*numCols,totalCols);
          }
          int offSet = 0;

          //handle each line of current token
          while(checkline[0].length() != 0)  // Search for each line
          {
            int indexOfToken = checkline[0].indexOf(tokenForEachRow[0]);
            multiHeaderTokenStartPos[0] = new Integer(indexOfToken);
            boolean violateTokenRule = false;
            if(indexOfToken!=-1)
            {
              for(int ii = 0; ii<sizeOfMultiRows; ii++) //as there are sizeOfMultiRows to be checked
              {
                // Every row piece must start at the same column as the first piece. The lines are
                // then cut using the length of the first piece only.
                if(!(checkline[ii].substring(indexOfToken).startsWith(tokenForEachRow[ii])))
                {
                  violateTokenRule = true;
                }
                checkline[ii] = checkline[ii].substring(indexOfToken+tokenForEachRow[0].length());
              }
              if(!violateTokenRule)
              {
                if(subfilePass2CheckColorForHeaderToken)
                {
                  boolean colorEureka = false;

                  String colorsForHeader = subfilePass2ColorsForHeaderToken;
                  
                  colorsForHeader = processTokens(colorsForHeader);

                  StringTokenizer stForHeaderColor = new StringTokenizer(colorsForHeader,"|");
                  while(stForHeaderColor.hasMoreTokens() && !colorEureka)
                  {
                    CField fieldWithToken = (CField) fields.elementAt(fieldList.getIndex(fieldList.findField(i, offSet+indexOfToken+1)));
                    String currentTokenForHeaderColor = stForHeaderColor.nextToken();
                    if(fieldWithToken.TextColorInfo != null && fieldWithToken.IsProtected
                        && !(fieldWithToken.TextColorInfo.equals(""))
                        && (GetColor(fieldWithToken.TextColorInfo).equals(currentTokenForHeaderColor))
                        && !(fieldWithToken.TextContent.trim().equals("")))
                    {
                      colorEureka = true;
                      targetHeaderColor = currentTokenForHeaderColor;
                    }
                  }

                  if(colorEureka)
                  {
                    for(int ii=1; ii<sizeOfMultiRows; ii++)
                    {
                      // The rows below the first must also show the matched header color at the
                      // same column; otherwise the match is rejected and the color is cleared.
                      CField fieldWithToken = (CField) fields.elementAt(fieldList.getIndex(fieldList.findField(i+ii, offSet+indexOfToken+1)));
                      if(!GetColor(fieldWithToken.TextColorInfo).equals(targetHeaderColor))
                      {
                        violateTokenRule = true;
                        targetHeaderColor = "";
                        break;
                      }
                    }
                  }
                  else
                  {
                    violateTokenRule = true;
                  }
                }
              }
              offSet += indexOfToken+tokenForEachRow[0].length();
            }
            else
            {
              violateTokenRule = true;
              checkline[0] = "";
              offSet = 0;
            }
            // A match spans rows i through i+sizeOfMultiRows-1.
            if(!violateTokenRule)  // if find atlease one multiHeaderToken
            {
              startHeaderRowTmp = i;
              endHeaderRowTmp = i+sizeOfMultiRows-1;
              targetHeaderToken = currentToken;
              eureka = true;
              checkline[0] = "";
              break;
            }
          }
          if(eureka)
          {
            break;
          }
        }
      }
    }

    // get the startHeaderFieldTmp and endHeaderFieldTmp
    field = (CField) fields.elementAt(begin);
    if(eureka)
    {
      result[2] = new Integer(startHeaderRowTmp);
      result[3] = new Integer(endHeaderRowTmp);

      // Finds the first field that starts on the header row, or one that starts above it and wraps
      // onto it. Positions are 1-based, so (Position-1)/totalCols gives the 0-based row.
      for(i = begin; field.Position <end && i < fields.size() && field.Position <= screenSize; i++)
      {
        field = (CField) fields.elementAt(i);
        if((field.Position -1)/totalCols == startHeaderRowTmp -1)
        {
          result[0] = new Integer(i);
          break;
        }
        else if((field.Position -1)/totalCols < startHeaderRowTmp -1 &&
            (field.Position -1 + field.Length -1)/totalCols >= startHeaderRowTmp -1)
        {
          result[0] = new Integer(i);
          break;
        }
      }

      i = begin;
      // This loop reuses field as it was left by the previous loop. It stops one field before the
      // first field past the header's last row. If that would come before the start field, the
      // start field is used instead.
      while(field.Position < end && i < fields.size() && field.Position <= screenSize)
      {
        field = (CField) fields.elementAt(i);
        if((field.Position -1)/totalCols == endHeaderRowTmp)
        {
          result[1] = new Integer(i-1);
          break;
        }
        else if((field.Position -1)/totalCols > endHeaderRowTmp-1 ||
            (field.Position -1 + field.Length -1)/totalCols < endHeaderRowTmp)
        {
          i++;
          continue;
        }
        else
        {
          result[1] = new Integer(i-1);
          if (i<=result[0].intValue())
            result[1] = result[0];
          break;
        }
      }
      if(subfilePass2CheckColorForHeaderToken)
      {
        Integer[] result2 = new Integer[2];
        // The color scan covers fields up to the end of the header's last row
        // (endHeaderRowTmp*totalCols). Despite the variable names, result2 and result hold field
        // indexes, not row numbers.
        result2 = scanForHeaderTokenColor(result[0], endHeaderRowTmp*totalCols);

        int startHeaderRowByColor = result2[0].intValue();
        int endHeaderRowByColor = result2[1].intValue();
        int startHeaderRowByToken = result[0].intValue();
        int endHeaderRowByToken = result[1].intValue();
        // The color range narrows the token range. If they do not overlap, or no color range is
        // found, the header is reported as absent (0,0).
        if(startHeaderRowByColor!=0 && endHeaderRowByColor!=0)
        {
          if(startHeaderRowByColor>startHeaderRowByToken)
          {
            if(startHeaderRowByColor<=endHeaderRowByToken)
              result[0] = new Integer(startHeaderRowByColor);
            else
            {
              result[0] = new Integer(0);
              result[1] = new Integer(0);
            }
          }
          if(endHeaderRowByColor<endHeaderRowByToken)
          {
            if(endHeaderRowByColor>=startHeaderRowByToken)
              result[1] = new Integer(endHeaderRowByColor);
            else
            {
              result[0] = new Integer(0);
              result[1] = new Integer(0);
            }
          }
        }
        else
        {
          result[0] = new Integer(0);
          result[1] = new Integer(0);
        }
      }

      return result;
    }
    else
    {
      // no token is found
      return result;
    }
  }


  /**
   * Same as flag 0: the plain header colors are used.
   */
  private Integer[] scanForHeaderColor(int begin, int end)
  {
    return scanForHeaderColor(begin, end, 0);
  }

  /**
   * Finds a header by color. flag 0 uses subfilePass2ColorsForHeader and flag 1 the header-token
   * colors. Returns the first field of the start row and the first field of the end row, or 0 for
   * each when not found.
   */
  private Integer[] scanForHeaderColor(int begin, int end, int flag)
  {
    //we know certainly lines of header is included in the line in which the subfile component fields are included.
    int i = begin;
    int startHeaderFieldTmp = 0;
    int endHeaderFieldTmp = 0;
    int startHeaderRowTmp = totalRows;
    int endHeaderRowTmp = totalRows;
    Integer[] result = new Integer[2];
    result[0] = new Integer(0);
    result[1] = new Integer(0);

    CField field = null;
    field = (CField) fields.elementAt(i);
    boolean eureka = false;
    String colorsForHeader = "";
    if(flag == 0)
      colorsForHeader = subfilePass2ColorsForHeader;
    else if(flag == 1)
      colorsForHeader = subfilePass2ColorsForHeaderToken;
    colorsForHeader = processTokens(colorsForHeader);
    StringTokenizer st = new StringTokenizer(colorsForHeader,"|");
    while(st.hasMoreTokens() && !eureka)
    {
      String currentToken = st.nextToken();
      boolean startHeaderFieldFound = false;
      field = (CField) fields.elementAt(begin);
      int lastMatchField = begin;
      for(i = begin; field.Position <end && i < fields.size(); i++)
      {
        field = (CField) fields.elementAt(i);
        if( field.TextColorInfo != null && !field.TextColorInfo.equals("") &&
            !field.TextContent.trim().equals("") && field.IsProtected && field.IsDisplay && this.isInRecRegion(i))
        {
          if(GetColor(field.TextColorInfo).equals(currentToken)
              && !startHeaderFieldFound)
          {
            startHeaderFieldTmp = i;
            startHeaderFieldFound = true;
          }

          if(GetColor(field.TextColorInfo).equals(currentToken)
              && startHeaderFieldFound)
            lastMatchField = i;

          if(!GetColor(field.TextColorInfo).equals(currentToken)
              && startHeaderFieldFound)
          {
            endHeaderFieldTmp = lastMatchField;
            break;
          }
        }
        // The scan stops at the first displayed input field, because the header has to come before
        // any input field.
        if (!field.IsProtected && field.IsDisplay)
        {
          break;
        }
        endHeaderFieldTmp = i;

      }
      if(startHeaderFieldFound)
      {
        //determine endHeaderFieldTmp
        endHeaderFieldTmp = lastMatchField;
        //determine startHeaderRowTmp and endHeaderRowTmp
        if(endHeaderFieldTmp != 0)
        {
          startHeaderRowTmp = scanForRow(startHeaderFieldTmp)+1;
          endHeaderRowTmp = scanForRow(endHeaderFieldTmp)+1;
        }
        else
        {
          startHeaderRowTmp = scanForRow(startHeaderFieldTmp)+1;
          // With no end field, the end row falls back to the middle of the screen.
          endHeaderRowTmp = (totalRows + 1)/2;
        }

        // When header is only one line, the other displayed fields in that line must share its color
        if(startHeaderRowTmp == endHeaderRowTmp && startHeaderFieldTmp != 0)
        {
          field = (CField) fields.elementAt(begin);
          for(i = begin; field.Position <end && i < fields.size(); i++)
          {
            field = (CField) fields.elementAt(i);
            if(scanForRow(i) == startHeaderRowTmp -1 && this.isInRecRegion(i))
            {
              if(!GetColor(field.TextColorInfo).equals(currentToken) && field.IsDisplay &&
                  ((!field.TextContent.trim().equals("")) || !field.IsProtected))
              {
                targetHeaderColor = "";
                eureka = false;
                break;
              }
              else
              {
                targetHeaderColor = currentToken;
                eureka = true;
              }
            }
          }
        }
        else
        {
          field = (CField) fields.elementAt(begin);
          for(i = begin; field.Position <end && i < fields.size(); i++)
          {
            field = (CField) fields.elementAt(i);
            if(scanForRow(i) == endHeaderRowTmp -1 && this.isInRecRegion(i))
            {
              // For a multi-row header, if the last row has a field of another color, that row is
              // left out of the header.
              if(!GetColor(field.TextColorInfo).equals(currentToken) && (!field.TextContent.trim().equals("") || !field.IsProtected))
              {
                targetHeaderColor = currentToken;
                endHeaderRowTmp--;
                eureka = true;
                break;
              }
              else
              {
                targetHeaderColor = currentToken;
                eureka = true;
              }
            }
          }
        }
      }
      if(eureka)
      {
        field = (CField) fields.elementAt(begin);
        for(i = begin; field.Position <end && i < fields.size(); i++)
        {
          field = (CField) fields.elementAt(i);
          // Here the row is computed as Position/totalCols without subtracting 1, unlike
          // scanForHeaderToken.
          if(field.Position/totalCols == startHeaderRowTmp-1)
          {
            result[0] = new Integer(i);
            break;
          }
        }
        for(i = begin; field.Position <end && i < fields.size(); i++)
        {
          field = (CField) fields.elementAt(i);
          if(field.Position/totalCols == endHeaderRowTmp-1)
          {
            result[1] = new Integer(i);
            break;
          }
        }
      }
    }

    return result;
  }

  /**
   * Returns the first and last protected, non-blank fields whose color matches the first
   * configured header-token color that has any such field, or {0,0}. colorEureka is never reset
   * between colors, so later colors can only extend endValidField.
   */
  private Integer[] scanForHeaderTokenColor(int begin, int end)
  {
    int i = begin;
    Integer[] result = new Integer[2];
    result[0] = new Integer(0);
    result[1] = new Integer(0);

    CField field = null;
    field = (CField) fields.elementAt(i);
    boolean eureka = false;
    String colorsForHeader = "";
    colorsForHeader = subfilePass2ColorsForHeaderToken;
    colorsForHeader = processTokens(colorsForHeader);
    StringTokenizer st = new StringTokenizer(colorsForHeader,"|");

    boolean colorEureka = false;
    int startValidField = 0;
    int endValidField = 0;
    while(st.hasMoreTokens() && !eureka)
    {
      field = (CField) fields.elementAt(begin);
      String currentToken = st.nextToken();
      for(i = begin; field.Position <end && i < fields.size(); i++)
      {
        field = (CField) fields.elementAt(i);
        if( field.TextColorInfo != null && field.IsProtected &&
            !(field.TextColorInfo.equals("")) )
        {
          if(GetColor(field.TextColorInfo).equals(currentToken) &&
              !field.TextContent.trim().equals(""))
          {
            if(!colorEureka)
            {
              startValidField =i;
              endValidField = i;
              colorEureka = true;
              targetHeaderColor = currentToken;
            }
            else
            {
              endValidField = i;
            }
          }
        }
      }
      // A match at field index 0 counts as not found, because 0 also means "none".
      if(startValidField!=0 && endValidField!=0)
      {
        eureka = true;
      }
      else
      {
        targetHeaderColor = "";
      }
    }
    if(eureka)
    {
      result[0] = new Integer(startValidField);
      result[1] = new Integer(endValidField);
    }
    return result;
  }


  // Searches the configured rows and columns for a more-marker token and returns the
  // index of the field holding it, or 0 when none is found.
  private int scanForMarkerToken(int begin, int end)
  {
    int i = begin;
    int beginRow = scanForRow(begin)+1;
    int endRow = totalRows;
    CField field = null;
    field = (CField) fields.elementAt(i);
    // check in the given area( four variables)
    int beginRowSetting = this.subfilePass2StartRowForMarkerToken;
    int endRowSetting = this.subfilePass2EndRowForMarkerToken;
    int beginColumnSetting = this.subfilePass2StartColForMarkerToken;
    int endColumnSetting = this.subfilePass2EndColForMarkerToken;

    if(beginRow<beginRowSetting)
    {
      beginRow = beginRowSetting;
    }
    if(endRow>endRowSetting)
    {
      endRow = endRowSetting;
    }
    // Narrows the column window to the record-region columns [startColRB, endColRB].
    if(startColRB>beginColumnSetting)
    {
      beginColumnSetting = startColRB;
    }
    if(endColRB<endColumnSetting)
    {
      endColumnSetting = endColRB;
    }

    // Fills the shared charBuffer field, which must already be allocated at numRows*numCols.
    hostScreen.getScreenText(charBuffer, numRows*numCols);

    boolean eureka = false;
    int markerRowTmp = totalRows;
    int markerPosTmp = 0;
    String tokensForMoreMarker = subfilePass2TokensForMoreMarker;
    tokensForMoreMarker = processTokens(tokensForMoreMarker);
    StringTokenizer st = new StringTokenizer(tokensForMoreMarker,"|");
    while(st.hasMoreTokens() && !eureka)
    {
      String currentToken = st.nextToken();
      for(i = beginRow; i<endRow+1;i++)
      {
        String checkline = new String (charBuffer,(i-1)*numCols,totalCols);
        if(checkline.indexOf(currentToken)!=-1)
        {
          markerRowTmp = i;
          // Gives a 1-based screen position. The column is taken modulo totalCols, so a match in
          // the last column yields 0. Example: row 2, index 5, 80 columns gives position 86 and
          // column 6.
          markerPosTmp = (markerRowTmp-1)*totalCols+checkline.indexOf(currentToken)+1;
          int markerColTmp = markerPosTmp % totalCols;
          if(markerColTmp>=beginColumnSetting && markerColTmp<=endColumnSetting)
          {
            eureka = true;
            targetMarkerToken = currentToken;
            break;
          }
        }
      }
    }

    if(eureka)
    {
      for(i = begin; field.Position <end && i < fields.size(); i++)
      {
        field = (CField) fields.elementAt(i);
        // Returns the field whose span [Position, Position+Length) covers the marker position on
        // the marker's row.
        if(field.Position/totalCols == markerRowTmp-1
            && field.Position <= markerPosTmp &&
            field.Position + field.Length > markerPosTmp)
        {
          return i;
        }
      }
    }

    return 0;
  }

  /**
   * Finds the first row in the configured range that is blank between startColRB and endColRB.
   * Returns the field just before that row, or a field that spans into it, or 0 when none is
   * found.
   */
  private int scanForMarkerEmptyLine(int begin, int end)
  {
    int i = begin;
    int beginRow = scanForRow(begin)+1;
    int endRow = totalRows;
    boolean eureka = false;
    int emptyLineRowTmp = totalRows;

    char [] charBuffer = new char [numRows*numCols];
    hostScreen.getScreenText(charBuffer, numRows*numCols);

    //check in the configured rows
    int beginRowSetting = this.subfilePass2StartRowForEmptyLine;
    int endRowSetting = this.subfilePass2EndRowForEmptyLine;
    if(beginRow<beginRowSetting)
    {
      beginRow = beginRowSetting;
    }
    if(endRow>endRowSetting)
    {
      endRow = endRowSetting;
    }
    for(i = beginRow; i<endRow+1;i++)
    {
      // Reads only the record-region columns of row i.
      String checkline = new String (charBuffer,(i-1)*numCols+startColRB-1,endColRB-startColRB+1);
      if(checkline.trim().equals(""))
      {
        eureka = true;
        emptyLineRowTmp = i;
        break;
      }
    }

    // Uses the instance field, not a local, so this changes the shared field member.
    field = (CField) fields.elementAt(begin);
    if(eureka)
    {

      for(i = begin; field.Position <end && i < fields.size(); i++)
      {
        field = (CField) fields.elementAt(i);
        if(field.Position/totalCols == emptyLineRowTmp-1)
        {
          // The field just before the first field on the empty row ends the region, since the
          // empty row itself is excluded.
          return i-1;
        }
        else if(field.Position/totalCols <= emptyLineRowTmp-2 &&
            (field.Position+field.Length)/totalCols >= emptyLineRowTmp-1)
        {
          return i;
        }

      }
    }

    return 0;
  }

// configuration section(static information of greener)
  protected boolean subfilePass2UseDefault = false;
  protected String subfilePass2TokensForHeader = "";
  protected boolean subfilePass2CheckColorForHeaderToken = false;
  protected String subfilePass2ColorsForHeaderToken = "";



	
	

	




	
	




	// for pass 2 rule
    protected int subfilePass2StartRowForMarkerHighIntensity = 1;
	/**
	 * Field initializers run before any constructor body, so totalRows is still 0 here and this
	 * bound starts at 0 unless it is assigned later.
	 */
    protected int subfilePass2EndRowForMarkerHighIntensity = totalRows;
    protected int subfilePass2StartColForMarkerHighIntensity = 1;
    protected int subfilePass2EndColForMarkerHighIntensity = totalCols;


    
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
    
    

	


	
	

	
	/*
	 * headerFlag: 1 = header token, 2 = high intensity header, 3 = header color
	 * markerFlag: 1 = marker token, 2 = high intensity marker, 3 = empty line marker
	 */
	private boolean findRowsAndColumnsByFlexiSettings(int headerFlag, int markerFlag)
	{
		int firstRow = 0;
		int lastRow = 0;
		fields = getFieldVector();
		resetLayoutState();
		// Screen positions are 1-based with numCols per row; for example endRowRB 12, endColRB 80
		// and numCols 80 give 11 * 80 + 80 = 960.
		targetPos = (endRowRB - 1) * numCols + endColRB;
		// With no active field seen, the header search starts after the last bold header instead.
		if (lastActionField == 0)
			currentPointer = lastBoldHeader;
		else
			currentPointer = lastActionField;

		// gather up the startHeaderRow and endHeaderRow values
		int tmpCurrentPointer = 0;
		if(headerFlag == 1){
			Integer headerRange[]= scanForHeaderToken(currentPointer+1, targetPos);
			currentPointer = headerRange[0].intValue();
			tmpCurrentPointer = headerRange[1].intValue();
			// the token scan may also report the header rows
			if(headerRange[2]!= null && headerRange[2].intValue()!= 0){
				startHeaderRow = headerRange[2].intValue();
				endHeaderRowAdjusted = headerRange[3].intValue();			
			}
		}
		else if(headerFlag == 2){
			Integer headerRange[]= scanForHeaderHighIntensity(currentPointer+1, targetPos);
			currentPointer = headerRange[0].intValue();
			tmpCurrentPointer = headerRange[1].intValue();		
		}
		else if(headerFlag == 3){
			Integer headerRange[]= scanForHeaderColor(currentPointer+1, targetPos);
			currentPointer = headerRange[0].intValue();
			tmpCurrentPointer = headerRange[1].intValue();			
		}
		// no header found
		if (currentPointer==0) {return false;}
	
		field = (CField) fields.elementAt(currentPointer);
		// derive the header rows from the header fields unless the token scan already supplied them
		if(headerFlag!= 1 || startHeaderRow ==0){
			startHeaderRow = scanForRow(currentPointer) + 1; // header row begin row + 1
			if (tmpCurrentPointer == 0) {
				tmpCurrentPointer = currentPointer;
			}
			endHeaderRowAdjusted = scanForRow(tmpCurrentPointer)+ 1; //header row end row set
		}
		// skip all field at header rows
		currentPointer = tmpCurrentPointer +1;
		// endHeaderRowAdjusted is base 1, so endHeaderRowAdjusted * numCols is the offset of the
		// first row after the header; for example header end row 3 with 80 columns skips fields
		// before offset 240.
		while (currentPointer < fields.size()
			&& ((CField) fields.elementAt(currentPointer)).Position < (endHeaderRowAdjusted) * (numCols))
		{
			currentPointer++;
		}
		if (currentPointer  == fields.size())
		{
			firstInputField = 0;
			return false;
		}
		// look ahead from the current pointer for the more/end marker
		if(markerFlag == 1 ){
			moreEndMarker = scanForMarkerToken(currentPointer, targetPos);
		} 
		else if(markerFlag == 2 ){
			 moreEndMarker = scanForMarkerHighIntensity(currentPointer, targetPos);
		}
		else if(markerFlag == 3 ){
			moreEndMarker = scanForMarkerEmptyLine(currentPointer, targetPos);
		}

		// the target position is set to the more/end marker position
		targetPos = ((CField) fields.elementAt(moreEndMarker)).Position;
		moreEndMarkerPos = targetPos;
 		moreMarkerRow = scanForRow(moreEndMarker) + 1;
		if (moreEndMarker == 0) {return false;}
		// detect a multi-row body pattern between the header and the marker
		multiRowIndexVector = new Vector();
		Reference multiRowIndexReference = new Reference(endHeaderRowAdjusted,1);
		if(this.subfilePass2EnableMultiRowSupport)
			multiRowIndexReference =  RowPatternExtract(hostScreen, endHeaderRowAdjusted,  startCol, (moreMarkerRow), endCol, 5);
		int rowSpan = multiRowIndexReference.getSpan();
		int startRowIndex = multiRowIndexReference.getIndex();
		int endRowIndex = multiRowIndexReference.getEndIndex();
  		if (rowSpan > 1 )
 		{
			startBodyRow = startRowIndex;
			endBodyRow = endRowIndex;
			bodyRowSpan = rowSpan;
		} 
		else
		{
			// merge the header rows into one virtual line, then locate the column separators
			char[] tmpHeaderCharArray = new char [totalCols + 2];
			tmpHeaderCharArray[totalCols + 1] = (char)('@');
			tmpHeaderCharArray[totalCols] = (char)(' ');
			int i, j;
			for (i = startHeaderRow; i <= endHeaderRowAdjusted; i++)
			{
				for (j = 0; j < totalCols; j++)
				{
					// On the first header row every slot is cleared; later rows only fill slots
					// still blank, so the first non-blank character per column wins across all
					// header rows.
					if (i==startHeaderRow) {tmpHeaderCharArray[j] = (char)(' ');}
					if (tmpHeaderCharArray[j] == ' ')
					{
						// Rows are base 1, so row i starts at offset (i - 1) * totalCols in myPS.
						tmpHeaderCharArray[j] = myPS[j + (i - 1)* totalCols];
					}
				}
			}
	
			columnCount = 0;
			i = 0;
			while (i < totalCols)
			{
				// Each pass skips a word and the blanks after it; when only one blank followed
				// the word, a second word and its blanks are also skipped.
				for (;tmpHeaderCharArray[i] != ' ';i++){}
				for (;tmpHeaderCharArray[i] == ' '; i++) {}
				if (i >= 2 && i < totalCols && tmpHeaderCharArray[i - 2] != ' ')
				{
					for (;tmpHeaderCharArray[i] != ' '; i++) {}
					for (;tmpHeaderCharArray[i] == ' ';i++) {}
				}

				// The index is compared against the offset of the end of the start header row, not
				// against totalCols.
				if (i < ((startHeaderRow) * totalCols))
				{
					columnCount++;
					// separatorLocArray is not allocated in this class and is filled from index 1,
					// so it needs at least columnCount + 1 slots.
					separatorLocArray[(int)(columnCount)] = i;
				}
			}

			lastColumnHeader = tmpCurrentPointer;
			badDocScreen = true;
			// The input scan starts after whichever comes later, the last header field or the last
			// active field.
			if (lastActionField < lastColumnHeader)
			{
				currentPointer = lastColumnHeader + 1;
			}
			else
			{
				currentPointer = lastActionField + 1;
			}
			currentPointer = scanForInput2(currentPointer, targetPos);
			// The post-increment stores the first input field, then moves the pointer past it for
			// the next scan.
			firstInputField = currentPointer++;
			lastInputField = scanForInput(currentPointer, targetPos);
			if (firstInputField == 0)
			{
				return false;
			}
			if (lastInputField == 0)
			{
				rowCount = 0;
				
				firstRow = scanForRow(firstInputField);
				lastRow = firstRow;
				startBodyRow = firstRow + 1;
				endBodyRow = lastRow + 1;
			}
			else
			{
				// This walks forward until the scan returns 0, leaving lastInputField as the last
				// input field before targetPos.
				while (currentPointer != 0)
				{
					lastInputField = currentPointer;
					currentPointer++;
					currentPointer = scanForInput(currentPointer, targetPos);
				}
				if (itemInput2!=0)
				{
					itemRowCount = 2;
				}
				else
				{
					itemRowCount = 1;
				}
				targetPos = moreEndMarkerPos;
				i = firstInputField;
				int thisRow = scanForRow(i);
				ii = scanForInput(i + 1, targetPos);
				// Two input fields on one row mark a grid of inputs; columnWidth is taken from the
				// distance between the first two.
				if (thisRow == scanForRow(ii))
				{
					nameOnlyScreen = true;
					field1 = (CField) fields.elementAt(i);
					field2 = (CField) fields.elementAt(ii);
					columnWidth += field2.Position - field1.Position;
					while (scanForRow(ii) == thisRow)
					{
						inputColumnCount++;
						ii++;
						ii = scanForInput(ii, targetPos);
					}
					ii = firstInputField;
					while (ii!=0)
					{
						inputRowCount++;
						ii = scanForInput(ii + 1, targetPos);
					}

					// The array is sized by the counting pass above, so both loops must use the
					// same scan and the same targetPos.
					inputRowLocArray = new int[inputRowCount];
					i = 0;
					ii = firstInputField;
					while (ii!=0)
					{
						inputRowLocArray[i] = ii;
						ii = scanForInput(ii + 1, targetPos);
						i++;
					}
				}
    
				firstRow = scanForRow(firstInputField);
				// Rows here are base 0 while moreMarkerRow is base 1, so moreMarkerRow - 1
				// includes the marker row in the body and moreMarkerRow - 2 ends the body on the
				// row above it.
				if (this.IsMoreMarkerRowAlsoSubfileBodyRow())
    				{
					lastRow = moreMarkerRow - 1;
				}
				else
				{
					lastRow = moreMarkerRow - 2;
				}
				rowCount = lastRow - firstRow;
				startBodyRow = firstRow + 1;
				endBodyRow = lastRow + 1;
				bodyRowSpan = 1;
			}
		}

		return true;
	}

	// maps the first (hex) digit of a color map to a color name
	static public String GetColor(String colormap){
		// A null map is passed to Integer.decode, whose exception leaves the default of 8, which
		// is GRAY.
		if (colormap != null)
			colormap = colormap.substring(0, 1);
		String colorString = "GRAY";
		int colorint = 8;
		try 
		{
			// Only the first character is decoded, so decimal digits 0 to 9 parse directly, and
			// lowercase a to f are handled in the catch; uppercase letters fall back to GRAY.
			Integer colorI = Integer.decode(colormap);
			colorint = colorI.intValue();
		}
		catch (Exception e)
		{
			if ("a".equals(colormap))
				colorint = 10;
			if ("b".equals(colormap))
				colorint = 11;
			if ("c".equals(colormap))
				colorint = 12;
			if ("d".equals(colormap))
				colorint = 13;
			if ("e".equals(colormap))
				colorint = 14;
			if ("f".equals(colormap))
				colorint = 15;
		}

		switch (colorint) {
		case 0:
			colorString = "BLANK";
			break;
		case 1:
			colorString = "BLUE";
			break;
		case 2:
			colorString = "GREEN";
			break;
		case 3:
			colorString = "CYAN";
			break;
		case 4:
			colorString = "RED";
			break;
		case 5:
			colorString = "MAGENTA";
			break;
		case 6:
			colorString = "BROWN";
			break;
		case 7:
			colorString = "WHITE";
			break;
		case 8:
			colorString = "GRAY";
			break;     
		case 9:
			colorString = "LBLUE";
			break;
		case 10:
			colorString = "LGREEN";
			break;
		case 11:
			colorString = "LCYAN";
			break;
		case 12:
			colorString = "LRED";
			break;
		case 13:
			colorString = "LMAGENTA";
			break;
		case 14:
			colorString = "YELLOW";
			break;
		case 15:
			colorString = "HWHITE";
			break;
		default:
			colorString = "GRAY";
		}

		return colorString;
	}

	/*
	 * Looks for a header made of protected, displayed, high intensity fields with text.
	 * Returns the indices of the first field on the start header row and of the first field
	 * on the end header row; both are 0 if no header was found.
	 */
	private Integer[] scanForHeaderHighIntensity(int begin, int end) {
		int i = begin;
		int startHeaderFieldTmp = 0; // pointer of the first header field
		int endHeaderFieldTmp= 0;
 		// Both rows default to totalRows, so with no header found the single-row check below is
 		// never run.
 		int startHeaderRowTmp = totalRows;
		int endHeaderRowTmp = totalRows;
		// Create an Integer array of 2 elements
		Integer[] iArray = new Integer[2];
		iArray[0] = new Integer(0);
		iArray[1] = new Integer(0);
		CField field = null;	
		field = (CField) fields.elementAt(i);
		boolean eureka= false;
		boolean startHeaderFieldFound = false;
 		field = (CField) fields.elementAt(begin);
		int lastMatchField = begin;
		// The loop condition tests the field from the previous pass, so the first field at or past
		// end is still examined before stopping.
		for(i = begin; field.Position < end && i < fields.size(); i ++){
			field = (CField) fields.elementAt(i);
			// only fields that have text, are protected, displayed and in the recognition region count
			if(field.TextContent.trim().equals("") || !field.IsProtected || !field.IsDisplay || ! isInRecRegion(i)) continue;
			if (field.IsHighIntensity && !startHeaderFieldFound){
				startHeaderFieldTmp = i;
				startHeaderFieldFound = true;
			}
			if (field.IsHighIntensity && startHeaderFieldFound ){
 				lastMatchField = i;	
			}
			if (!field.IsHighIntensity && startHeaderFieldFound){
				// done scanning: the first non high intensity field after the match
				endHeaderFieldTmp = lastMatchField;
				break;
			}
		}
 
		if(startHeaderFieldFound){
			// rows are base 1
			if (endHeaderFieldTmp != 0){
				startHeaderRowTmp = scanForRow(startHeaderFieldTmp) + 1;
				endHeaderRowTmp = scanForRow(endHeaderFieldTmp) + 1; 
			}else{
				startHeaderRowTmp = scanForRow(startHeaderFieldTmp) + 1;
				// If high intensity fields run to the end of the range, the header is assumed to
				// end at the middle row, for example (24 + 1) / 2 = 12.
				endHeaderRowTmp = (totalRows +1)/2; // set end header row to half of the screen
			}
			if (startHeaderRowTmp == endHeaderRowTmp && startHeaderFieldTmp != 0){
				// single header row: reject it if it contains a displayed field that is not high intensity
				field = (CField) fields.elementAt(begin);
 				for(i = begin; field.Position < end && i < fields.size(); i ++){
					field = (CField) fields.elementAt(i);
					if (scanForRow(i) == (startHeaderRowTmp -1) && isInRecRegion(i)){
						if (!(field.IsHighIntensity) && field.IsDisplay && (!field.TextContent.trim().equals("") || !field.IsProtected)){
							eureka = false;
							break;
						}else{
							eureka = true;
						}
					}
 				}
			}else{
				// exclude the last row from the header if it contains a field that is not high intensity
				field = (CField) fields.elementAt(begin);
 				for(i = begin; field.Position < end && i < fields.size(); i ++){
					field = (CField) fields.elementAt(i);
					if (scanForRow(i) == (endHeaderRowTmp -1 ) && isInRecRegion(i)){
						if (!(field.IsHighIntensity) && (!field.TextContent.trim().equals("") || !field.IsProtected)){
							eureka = true;
							// A last header row that has a normal intensity field with text, or an
							// input field, is dropped from the header.
							endHeaderRowTmp--;
							break;
						}else{
							eureka = true;
						}
					}
 				}
			}
		}
		// check if eureka
		if (eureka){
			// locate the first field on the start header row
 			for(i = begin; field.Position < end && i < fields.size(); i ++){
				field = (CField) fields.elementAt(i);
				if(field.Position / totalCols == (startHeaderRowTmp - 1)){
					iArray[0] = new Integer(i); // return the index of the field
					break;				
				}
 			}
			// locate the first field on the end header row
 			for(i = begin; field.Position < end && i < fields.size(); i ++){
				field = (CField) fields.elementAt(i);
				if(field.Position / totalCols == (endHeaderRowTmp - 1)){
					iArray[1] = new Integer(i);	
					break;
				}
 			}
		}
		return iArray;
	}
	
	
	private boolean isInRecRegion(int fieldPointer){
		CField field = (CField) fields.elementAt(fieldPointer);
		int startPos = field.Position ;
		int row = startPos/numCols + 1;
		int col = startPos%numCols ;
 		// Rows are compared base 1 while columns stay base 0 here.
 		if (row >= startRowRB && row <= endRowRB && col >= startColRB && col <= endColRB) {return true;}
 		else {return false;}
	}
	
	/*
	 * Returns the index of the first high intensity field that lies within the configured
	 * marker region (limited by the recognition region's columns), or 0 if none is found.
 	 */
	private int scanForMarkerHighIntensity(int begin, int end) {
		int i = begin;
		// beginRow and endRow are clamped here but the match below uses only the row settings
		// themselves.
		int beginRow = scanForRow(i)+1;
		int endRow = totalRows;
		int beginRowSetting = this.subfilePass2StartRowForMarkerHighIntensity;
		int endRowSetting = this.subfilePass2EndRowForMarkerHighIntensity;
		int beginColumnSetting = this.subfilePass2StartColForMarkerHighIntensity;
		int endColumnSetting = this.subfilePass2EndColForMarkerHighIntensity;
		if (beginRow < beginRowSetting) {beginRow = beginRowSetting;} 
		if (endRow > endRowSetting ) {endRow = endRowSetting;} 
		if(startColRB > beginColumnSetting) {beginColumnSetting = startColRB;}
		if(endColRB < endColumnSetting) {endColumnSetting = endColRB;}
		
		CField field = null;
		field = (CField) fields.elementAt(i);
		for(i = begin; field.Position < end && i < fields.size(); i ++){
			field = (CField) fields.elementAt(i);
			//only return once the rule is met
			if (field.Attribute.isHighIntensity()) {
				int markerColTmp = field.Position % totalCols;
				int markerColEndTmp = (field.Position + field.Length - 1) % totalCols;
				// Subtracting 1 before dividing makes a field starting at a row's first offset
				// count as the previous row, in base 1.
				int markerRowTmp = (field.Position - 1) / totalCols + 1;
				int markerRowEndTmp = (field.Position + field.Length - 1 -1) / totalCols + 1;
				if (markerRowTmp >= beginRowSetting && markerRowEndTmp <= endRowSetting 
						&& markerColTmp >= beginColumnSetting && markerColEndTmp <= endColumnSetting) {
					return i;
				}
			}
		}
		return 0; // if we reach this, means marker not found
	}

	public int getPropertyPageCount()
	{
		return 1;
	}

	// sets parentKey as the parent of every property whose name is in childrenKeys
	private static void setParent(Vector properties, String parentKey, String[] childrenKeys)
	{
		Vector v = new Vector();
		for (int i = 0; i < childrenKeys.length; i++)
		{
			v.add(childrenKeys[i]);
		}
		Enumeration e = properties.elements();
		while (e.hasMoreElements())
		{
			HCustomProperty c = (HCustomProperty) e.nextElement();
			// Matching is by name, so a property is reparented each time its name appears in
			// properties.
			if (v.contains(c.getName()))
			{
				c.setParent(parentKey);
			}
		}
	}



    
    /**
     * The iPageNumber and properties arguments are not read here; every entry comes from the fixed
     * names below and from transformerSelectorBundle, so a key absent from that bundle fails the
     * whole call inside ResourceBundle.getString.
     */
    public Vector getCustomProperties(int iPageNumber, Properties properties, ResourceBundle transformerSelectorBundle) {
    	Vector v = new Vector();
    	// The name strings below are what settings are stored under, so changing one detaches
    	// anything already saved under the old name.
    	String PROPERTY_SUBFILE_PASS1_USE_DEFAULT = "subfilePass1UseDefault";
    	String PROPERTY_SUBFILE_PASS1_TOKENS_FOR_HEADER = "subfilePass1TokensForHeader";
    	String PROPERTY_SUBFILE_PASS1_TOKENS_FOR_MORE_MARKER = "subfilePass1TokensForMoreMarker";
    	String PROPERTY_SUBFILE_PASS1_COLORS_FOR_HEADER = "subfilePass1ColorsForHeader";
    	
    	String PROPERTY_SUBFILE_PASS1_HEADER_BY_TOKEN = "subfilePass1HeaderByToken";
    	String PROPERTY_SUBFILE_PASS1_HEADER_BY_HIGH_INTENSITY = "subfilePass1HeaderByHighIntensity";
    	String PROPERTY_SUBFILE_PASS1_HEADER_BY_COLOR = "subfilePass1HeaderByColor";
    	String PROPERTY_SUBFILE_PASS1_MARKER_BY_TOKEN = "subfilePass1MarkerByToken";
    	String PROPERTY_SUBFILE_PASS1_MARKER_BY_HIGH_INTENSITY = "subfilePass1MarkerByHighIntensity";
    	String PROPERTY_SUBFILE_PASS1_MARKER_BY_EMPTY_LINE = "subfilePass1MarkerByEmptyLine";

    	String PROPERTY_SUBFILE_PASS1_START_ROW_FOR_EMPTY_LINE       = "subfilePass1StartRowForEmptyLine";
    	String PROPERTY_SUBFILE_PASS1_END_ROW_FOR_EMPTY_LINE         = "subfilePass1EndRowForEmptyLine";
    	
    	String PROPERTY_SUBFILE_PASS1_START_ROW_FOR_MARKER_TOKEN     = "subfilePass1StartRowForMarkerToken";
    	String PROPERTY_SUBFILE_PASS1_END_ROW_FOR_MARKER_TOKEN       = "subfilePass1EndRowForMarkerToken";
    	String PROPERTY_SUBFILE_PASS1_START_COL_FOR_MARKER_TOKEN     = "subfilePass1StartColForMarkerToken";
    	String PROPERTY_SUBFILE_PASS1_END_COL_FOR_MARKER_TOKEN       = "subfilePass1EndColForMarkerToken";
    	
    	String PROPERTY_SUBFILE_PASS1_START_ROW_FOR_MARKER_HIGH_INTENSITY     = "subfilePass1StartRowForMarkerHighIntensity";
    	String PROPERTY_SUBFILE_PASS1_END_ROW_FOR_MARKER_HIGH_INTENSITY       = "subfilePass1EndRowForMarkerHighIntensity";
    	String PROPERTY_SUBFILE_PASS1_START_COL_FOR_MARKER_HIGH_INTENSITY     = "subfilePass1StartColForMarkerHighIntensity";
    	String PROPERTY_SUBFILE_PASS1_END_COL_FOR_MARKER_HIGH_INTENSITY       = "subfilePass1EndColForMarkerHighIntensity";
    	    	
    	String PROPERTY_SUBFILE_PASS1_COLORS_FOR_HEADER_TOKEN = "subfilePass1ColorsForHeaderToken";
    	String PROPERTY_SUBFILE_PASS1_CHECK_COLOR_FOR_HEADER_TOKEN = "subfilePass1CheckColorForHeaderToken";
    	
    	String PROPERTY_SUBFILE_PASS1_VALUE_BEFORE_LEADING_TOKEN = "subfilePass1ReqValueBeforeLeadingToken";
    	String PROPERTY_SUBFILE_PASS1_LEADING_TOKEN_TYPE = "subfilePass1LeadingTokenType";
    	String PROPERTY_SUBFILE_PASS1_TOKENS_FOR_DELIMITER = "subfilePass1TokensForDelimiter";
    	String PROPERTY_SUBFILE_PASS1_MUST_CHECK_COLOR = "subfilePass1MustCheckColor";
    	String PROPERTY_SUBFILE_PASS1_MUST_CHECK_HIGH_INTENSITY = "subfilePass1MustCheckHighIntensity";
    	String PROPERTY_SUBFILE_PASS1_MUST_BE_COLORS = "subfilePass1MustBeColors";
    	String PROPERTY_SUBFILE_PASS1_MUST_BE_HIGH_INTENSITY = "subfilePass1MustBeHighIntensity";
    	
    	String PROPERTY_SUBFILE_PASS1_COLUMN_DELIMITER = "subfilePass1ColumnDelimiter";
    	
    	
    	
    	
    	// This flag is the root of the tree: every label, separator and section below is parented,
    	// directly or through another property, to this name.
    	v.add(new HCustomProperty(PROPERTY_SUBFILE_PASS1_USE_DEFAULT, 14,
    			transformerSelectorBundle.getString("SUBFILE_PASS1_USE_DEFAULT"),
    			true, null, null, "true", null, "com.ibm.hats.doc.hats1102"));
    	v.add(HCustomProperty.new_Separator(PROPERTY_SUBFILE_PASS1_USE_DEFAULT));

    	HCustomProperty hcp;
    	// Recognition of subfile's action section
    	hcp = HCustomProperty.new_Label(transformerSelectorBundle.getString("SUBFILE_ACTION_RECO"));
    	hcp.setName("actionSectionLabel");
    	hcp.setParent(PROPERTY_SUBFILE_PASS1_USE_DEFAULT);
    	hcp.setBold(true);
    	v.add(hcp);
    	// Type 15 with an empty default holds only the instruction text from the bundle; the
    	// setParent call after it links it to the root by its name.
    	v.add(new HCustomProperty("PASS1_ACTION_GROUP_LABEL", 15, transformerSelectorBundle.getString("SUBFILE_PASS1_ACTION_INSTRUCTION"),
    			false, null, null, "", null, null));
    	// setParent on the Vector is given the names of entries already added, so each setParent
    	// call must come after the v.add of the names it lists.
    	setParent(v, PROPERTY_SUBFILE_PASS1_USE_DEFAULT, new String[] {"PASS1_ACTION_GROUP_LABEL"});
    	v.add(new HCustomProperty(PROPERTY_SUBFILE_PASS1_VALUE_BEFORE_LEADING_TOKEN, 0,
    			transformerSelectorBundle.getString("STRING_BEFORE_LEADING_TOKEN"),
    			false, new String[]{" ", "  "}, null, " ", null, "com.ibm.hats.doc.hats1182")); 
    	// The captions array and the value array are matched by position, so DIGIT, LETTER and
    	// EITHER must stay in the same order as the three bundle captions.
    	v.add(new HCustomProperty(PROPERTY_SUBFILE_PASS1_LEADING_TOKEN_TYPE, 4,
    			transformerSelectorBundle.getString("LEADING_TOKEN_TYPE"),
    			true, new String[] {transformerSelectorBundle.getString("TOKEN_DIGIT"), transformerSelectorBundle.getString("TOKEN_LETTER"), transformerSelectorBundle.getString("CAPTION_SHOW_BOTH")},
    			new String[] {LEADINGTOKEN_DIGIT, LEADINGTOKEN_LETTER, LEADINGTOKEN_EITHER}, LEADINGTOKEN_DIGIT, null, "com.ibm.hats.doc.hats1103"));
    	v.add(new HCustomProperty(PROPERTY_SUBFILE_PASS1_TOKENS_FOR_DELIMITER, 0,
    			transformerSelectorBundle.getString("DELIMITER"),
    			true, new String[]{".", " - ", ":", " "}, null, "=", null, "com.ibm.hats.doc.hats1104")); 
    	setParent(v, PROPERTY_SUBFILE_PASS1_USE_DEFAULT,
    			new String [] {PROPERTY_SUBFILE_PASS1_VALUE_BEFORE_LEADING_TOKEN,
    			PROPERTY_SUBFILE_PASS1_LEADING_TOKEN_TYPE,
    			PROPERTY_SUBFILE_PASS1_TOKENS_FOR_DELIMITER});   	
    	v.add(new HCustomProperty(PROPERTY_SUBFILE_PASS1_MUST_CHECK_COLOR,3,
    			transformerSelectorBundle.getString("SUBFILE_PASS1_MUST_CHECK_COLOR"),
    			true, null, null, "false", null, "com.ibm.hats.doc.hats1105"));
    	setParent(v, PROPERTY_SUBFILE_PASS1_USE_DEFAULT,
    			new String[] {PROPERTY_SUBFILE_PASS1_MUST_CHECK_COLOR});
    	// new_String offers the sixteen color names as choices with BLUE as default; this entry is
    	// parented to the must check color flag rather than to the root, so it sits under that
    	// flag.
    	hcp = HCustomProperty.new_String(PROPERTY_SUBFILE_PASS1_MUST_BE_COLORS,
    			transformerSelectorBundle.getString("SUBFILE_PASS1_MUST_BE_COLORS"), 
    			true, new String[] {"BLANK","BLUE","GREEN","CYAN","RED","MAGENTA","BROWN","WHITE","GRAY","LBLUE","LGREEN","LCYAN","LRED","LMAGENTA","YELLOW","HWHITE"}, "BLUE", null,
    			"com.ibm.hats.doc.hats1106");
    	hcp.setParent(PROPERTY_SUBFILE_PASS1_MUST_CHECK_COLOR);
    	v.add(hcp);
      	v.add(new HCustomProperty(PROPERTY_SUBFILE_PASS1_MUST_CHECK_HIGH_INTENSITY,3,
    			transformerSelectorBundle.getString("SUBFILE_PASS1_MUST_CHECK_HIGH_INTENSITY"),
    			true, null, null, "false", null, "com.ibm.hats.doc.hats1107"));
    	setParent(v, PROPERTY_SUBFILE_PASS1_USE_DEFAULT,
    			new String[] {PROPERTY_SUBFILE_PASS1_MUST_CHECK_HIGH_INTENSITY});
      	v.add(new HCustomProperty(PROPERTY_SUBFILE_PASS1_MUST_BE_HIGH_INTENSITY,3,
    			transformerSelectorBundle.getString("SUBFILE_PASS1_MUST_BE_HIGH_INTENSITY"),
    			true, null, null, "true", null, "com.ibm.hats.doc.hats1108"));
      	// Must be high intensity goes under must check high intensity, not under the root, making
      	// it a second-level setting like the color list above.
      	setParent(v, PROPERTY_SUBFILE_PASS1_MUST_CHECK_HIGH_INTENSITY,
    			new String[] {PROPERTY_SUBFILE_PASS1_MUST_BE_HIGH_INTENSITY});
      	
      	v.add(HCustomProperty.new_Separator(PROPERTY_SUBFILE_PASS1_USE_DEFAULT));
      	
      	// Recognition of subfile's header section
      	hcp = HCustomProperty.new_Label(transformerSelectorBundle.getString("SUBFILE_HEADER_RECO"));
      	hcp.setName("headerSectionLabel");
      	hcp.setParent(PROPERTY_SUBFILE_PASS1_USE_DEFAULT);
      	hcp.setBold(true);
      	v.add(hcp);
      	v.add(new HCustomProperty("PASS1_HEADER_GROUP_LABEL", 15, transformerSelectorBundle.getString("SUBFILE_PASS1_HEADER_INSTRUCTION"),
    			false, null, null, "", null, null));
      	setParent(v, PROPERTY_SUBFILE_PASS1_USE_DEFAULT, new String[] {"PASS1_HEADER_GROUP_LABEL"});    			

    	// Header by token defaults to true while header by high intensity and header by color
    	// default to false, so out of the box only token matching is switched on for the header.
    	HCustomProperty c = HCustomProperty.new_Boolean(PROPERTY_SUBFILE_PASS1_HEADER_BY_TOKEN, transformerSelectorBundle.getString("SUBFILE_PASS1_HEADER_BY_TOKEN"), 
    			true, null, "com.ibm.hats.doc.hats1109");
    	c.setParent(PROPERTY_SUBFILE_PASS1_USE_DEFAULT);
    	v.add(c);
    	// The second choice joins two tokens with "|"; the trailing space in "Opt " is part of the
    	// token and must be kept.
    	c = HCustomProperty.new_String(PROPERTY_SUBFILE_PASS1_TOKENS_FOR_HEADER, transformerSelectorBundle.getString("SUBFILE_PASS1_TOKENS_FOR_HEADER"), 
                true, new String[] {"Opt ", "Opt |?"}, "Opt ", null, "com.ibm.hats.doc.hats1110");
    	c.setParent(PROPERTY_SUBFILE_PASS1_HEADER_BY_TOKEN);
    	v.add(c);
    	c = HCustomProperty.new_Boolean(PROPERTY_SUBFILE_PASS1_CHECK_COLOR_FOR_HEADER_TOKEN, transformerSelectorBundle.getString("SUBFILE_PASS1_CHECK_COLOR_FOR_HEADER_TOKEN"), 
                false, null, "com.ibm.hats.doc.hats1111");
    	c.setParent(PROPERTY_SUBFILE_PASS1_HEADER_BY_TOKEN);
    	v.add(c);
       	// This color list hangs off the check color flag, which in turn hangs off header by token,
       	// giving three levels below the root.
       	c = HCustomProperty.new_String(PROPERTY_SUBFILE_PASS1_COLORS_FOR_HEADER_TOKEN, transformerSelectorBundle.getString("SUBFILE_PASS1_COLORS_FOR_HEADER_TOKEN"), 
    			true, new String[] {"BLANK","BLUE","GREEN","CYAN","RED","MAGENTA","BROWN","WHITE","GRAY","LBLUE","LGREEN","LCYAN","LRED","LMAGENTA","YELLOW","HWHITE"}, "BLUE", null,
    			"com.ibm.hats.doc.hats1112");
    	c.setParent(PROPERTY_SUBFILE_PASS1_CHECK_COLOR_FOR_HEADER_TOKEN);
    	v.add(c);

    	c = HCustomProperty.new_Boolean(PROPERTY_SUBFILE_PASS1_HEADER_BY_HIGH_INTENSITY, transformerSelectorBundle.getString("SUBFILE_PASS1_HEADER_BY_HIGH_INTENSITY"), 
                false, null, "com.ibm.hats.doc.hats1113");
    	c.setParent(PROPERTY_SUBFILE_PASS1_USE_DEFAULT);
    	v.add(c);
  
    	c = HCustomProperty.new_Boolean(PROPERTY_SUBFILE_PASS1_HEADER_BY_COLOR, transformerSelectorBundle.getString("SUBFILE_PASS1_HEADER_BY_COLOR"), 
                false, null, "com.ibm.hats.doc.hats1114");
    	c.setParent(PROPERTY_SUBFILE_PASS1_USE_DEFAULT);
    	v.add(c);
    	c = HCustomProperty.new_String(PROPERTY_SUBFILE_PASS1_COLORS_FOR_HEADER, transformerSelectorBundle.getString("SUBFILE_PASS1_COLORS_FOR_HEADER"), 
    			true, new String[] {"BLANK","BLUE","GREEN","CYAN","RED","MAGENTA","BROWN","WHITE","GRAY","LBLUE","LGREEN","LCYAN","LRED","LMAGENTA","YELLOW","HWHITE"}, "BLUE", null,
    			"com.ibm.hats.doc.hats1115");
    	c.setParent(PROPERTY_SUBFILE_PASS1_HEADER_BY_COLOR);
    	v.add(c);
    	
    	v.add(HCustomProperty.new_Separator(PROPERTY_SUBFILE_PASS1_USE_DEFAULT));
    	
    	// Recognition of subfile's table section
    	hcp = HCustomProperty.new_Label(transformerSelectorBundle.getString("SUBFILE_TABLE_RECO"));
    	hcp.setName("tableSectionLabel");
    	hcp.setParent(PROPERTY_SUBFILE_PASS1_USE_DEFAULT);
    	hcp.setBold(true);
    	v.add(hcp);
    	// The table section adds only the column delimiter, so unlike the other sections it has no
    	// instruction entry.
    	c = HCustomProperty.new_String(PROPERTY_SUBFILE_PASS1_COLUMN_DELIMITER,
    			transformerSelectorBundle.getString("COLUMN_DELIMITER"),
    			true, new String[] {" ","|","+"}, " ", null,
    			"com.ibm.hats.doc.hats1172");
    	c.setParent(PROPERTY_SUBFILE_PASS1_USE_DEFAULT);
    	v.add(c);
      	
    	v.add(HCustomProperty.new_Separator(PROPERTY_SUBFILE_PASS1_USE_DEFAULT));
    	
    	// Recognition of subfile's marker section
    	hcp = HCustomProperty.new_Label(transformerSelectorBundle.getString("SUBFILE_MARKER_RECO"));
    	hcp.setName("markerSectionLabel");
    	hcp.setParent(PROPERTY_SUBFILE_PASS1_USE_DEFAULT);
    	hcp.setBold(true);
    	v.add(hcp);
    	v.add(new HCustomProperty("PASS1_MARKER_GROUP_LABEL", 15, transformerSelectorBundle.getString("SUBFILE_PASS1_MARKER_INSTRUCTION"),
    			false, null, null, "", null, null));
    	setParent(v, PROPERTY_SUBFILE_PASS1_USE_DEFAULT, new String[] {"PASS1_MARKER_GROUP_LABEL"});  
    	c = HCustomProperty.new_Boolean(PROPERTY_SUBFILE_PASS1_MARKER_BY_TOKEN, transformerSelectorBundle.getString("SUBFILE_PASS1_MARKER_BY_TOKEN"), 
    			true, null, "com.ibm.hats.doc.hats1116");
    	c.setParent(PROPERTY_SUBFILE_PASS1_USE_DEFAULT);
    	v.add(c);
    	// The default "More...|Bottom" holds two marker texts joined by "|", in the same form as
    	// the header tokens.
    	c = HCustomProperty.new_String(PROPERTY_SUBFILE_PASS1_TOKENS_FOR_MORE_MARKER, transformerSelectorBundle.getString("SUBFILE_PASS1_TOKENS_FOR_MORE_MARKER"), 
                true, new String[] {"More...|Bottom", "+"}, "More...|Bottom", null, "com.ibm.hats.doc.hats1117");
    	c.setParent(PROPERTY_SUBFILE_PASS1_MARKER_BY_TOKEN);
    	v.add(c);
    	
    	// The row and column bounds default to 1..24 and 1..80, which is a 24 by 80 screen, and
    	// new_IntGreaterZero accepts only positive whole numbers. The start and end pairs are not
    	// checked against each other here.
    	c = HCustomProperty.new_IntGreaterZero(PROPERTY_SUBFILE_PASS1_START_ROW_FOR_MARKER_TOKEN,transformerSelectorBundle.getString("SUBFILE_PASS1_START_ROW_FOR_MARKER_TOKEN"),
    			false, 1, null, "com.ibm.hats.doc.hats1118");
    	c.setParent(PROPERTY_SUBFILE_PASS1_MARKER_BY_TOKEN);
    	v.add(c);
    	
    	c = HCustomProperty.new_IntGreaterZero(PROPERTY_SUBFILE_PASS1_START_COL_FOR_MARKER_TOKEN,transformerSelectorBundle.getString("SUBFILE_PASS1_START_COL_FOR_MARKER_TOKEN"),
    			false, 1, null, "com.ibm.hats.doc.hats1120");
    	c.setParent(PROPERTY_SUBFILE_PASS1_MARKER_BY_TOKEN);
    	v.add(c);
    	
       	// The end row is added after the start column, so the stored order is start row, start
       	// column, end row, end column, while the bundle keys and doc ids follow row then column.
       	c = HCustomProperty.new_IntGreaterZero(PROPERTY_SUBFILE_PASS1_END_ROW_FOR_MARKER_TOKEN,transformerSelectorBundle.getString("SUBFILE_PASS1_END_ROW_FOR_MARKER_TOKEN"),
    			false, 24, null, "com.ibm.hats.doc.hats1119");
    	c.setParent(PROPERTY_SUBFILE_PASS1_MARKER_BY_TOKEN);
    	v.add(c);
    	
    	c = HCustomProperty.new_IntGreaterZero(PROPERTY_SUBFILE_PASS1_END_COL_FOR_MARKER_TOKEN,transformerSelectorBundle.getString("SUBFILE_PASS1_END_COL_FOR_MARKER_TOKEN"),
    			false, 80, null, "com.ibm.hats.doc.hats1121");
    	c.setParent(PROPERTY_SUBFILE_PASS1_MARKER_BY_TOKEN);
    	v.add(c);
    	
    	c = HCustomProperty.new_Boolean(PROPERTY_SUBFILE_PASS1_MARKER_BY_HIGH_INTENSITY, transformerSelectorBundle.getString("SUBFILE_PASS1_MARKER_BY_HIGH_INTENSITY"), 
                false, null, "com.ibm.hats.doc.hats1122");
    	c.setParent(PROPERTY_SUBFILE_PASS1_USE_DEFAULT);
    	v.add(c);
    	
    	c = HCustomProperty.new_IntGreaterZero(PROPERTY_SUBFILE_PASS1_START_ROW_FOR_MARKER_HIGH_INTENSITY,transformerSelectorBundle.getString("SUBFILE_PASS1_START_ROW_FOR_MARKER_HIGH_INTENSITY"),
    			false, 1, null, "com.ibm.hats.doc.hats1123");
    	c.setParent(PROPERTY_SUBFILE_PASS1_MARKER_BY_HIGH_INTENSITY);
    	v.add(c);
    	
    	c = HCustomProperty.new_IntGreaterZero(PROPERTY_SUBFILE_PASS1_END_ROW_FOR_MARKER_HIGH_INTENSITY,transformerSelectorBundle.getString("SUBFILE_PASS1_END_ROW_FOR_MARKER_HIGH_INTENSITY"),
    			false, 24, null, "com.ibm.hats.doc.hats1124");
    	c.setParent(PROPERTY_SUBFILE_PASS1_MARKER_BY_HIGH_INTENSITY);
    	v.add(c);
    	
    	c = HCustomProperty.new_IntGreaterZero(PROPERTY_SUBFILE_PASS1_START_COL_FOR_MARKER_HIGH_INTENSITY,transformerSelectorBundle.getString("SUBFILE_PASS1_START_COL_FOR_MARKER_HIGH_INTENSITY"),
    			false, 1, null, "com.ibm.hats.doc.hats1125");
    	c.setParent(PROPERTY_SUBFILE_PASS1_MARKER_BY_HIGH_INTENSITY);
    	v.add(c);
    	
       	c = HCustomProperty.new_IntGreaterZero(PROPERTY_SUBFILE_PASS1_END_COL_FOR_MARKER_HIGH_INTENSITY,transformerSelectorBundle.getString("SUBFILE_PASS1_END_COL_FOR_MARKER_HIGH_INTENSITY"),
    			false, 80, null, "com.ibm.hats.doc.hats1126");
    	c.setParent(PROPERTY_SUBFILE_PASS1_MARKER_BY_HIGH_INTENSITY);
    	v.add(c);
    	
    	// Marker by empty line gets only a start and end row; the whole width of each row is
    	// searched, so there are no column bounds.
    	c = HCustomProperty.new_Boolean(PROPERTY_SUBFILE_PASS1_MARKER_BY_EMPTY_LINE, transformerSelectorBundle.getString("SUBFILE_PASS1_MARKER_BY_EMPTY_LINE"), 
                false, null, "com.ibm.hats.doc.hats1127");
    	c.setParent(PROPERTY_SUBFILE_PASS1_USE_DEFAULT);
    	v.add(c);
    	
    	c = HCustomProperty.new_IntGreaterZero(PROPERTY_SUBFILE_PASS1_START_ROW_FOR_EMPTY_LINE,transformerSelectorBundle.getString("SUBFILE_PASS1_START_ROW_FOR_EMPTY_LINE"),
    			false, 1, null, "com.ibm.hats.doc.hats1128");
    	c.setParent(PROPERTY_SUBFILE_PASS1_MARKER_BY_EMPTY_LINE);
    	v.add(c);
    	
       	c = HCustomProperty.new_IntGreaterZero(PROPERTY_SUBFILE_PASS1_END_ROW_FOR_EMPTY_LINE,transformerSelectorBundle.getString("SUBFILE_PASS1_END_ROW_FOR_EMPTY_LINE"),
    			false, 24, null, "com.ibm.hats.doc.hats1129");
    	c.setParent(PROPERTY_SUBFILE_PASS1_MARKER_BY_EMPTY_LINE);
    	v.add(c);

    	

    	// Callers get the entries in the order added, which is also the order of sections and
    	// separators: action, header, table, marker.
    	return v;
    }
    
    
    





    /**
     * This method extracts the row pattern. It takes 6 arguments:
     * 
     * @param hostScreen the host screen
     * @param startRow the start row
     * @param startCol the start column
     * @param endRow the end row
     * @param endCol the end column
     * @param numOfRowToSearch the number of rows to search
     *
     * @return a Reference holding the start row, span and end row of the chosen
     *         row pattern, together with the column index vector of that pattern.
     */
    public Reference RowPatternExtract(HsrScreen hostScreen, int startRow,
                                       int startCol, int endRow,
                                       int endCol, int numOfRowToSearch) {
        int size = endRow - startRow + 1; //the number of rows of the subfile
        // Screen positions are linear and 1-based: with numCols = 80, row 3 column 5 gives 80*2+5
        // = 165. The start and end positions bound the subfile box for the field walk.
        int startPos = numCols*(startRow-1)+startCol;
        int endPos = numCols*(endRow-1)+endCol;
        
        int maxLen = 0;
        boolean debug = true;
        Vector rowFormats = new Vector(size); //the pattern for each row
        HsrScreenField startField = null;
        HsrScreenField field = null;
        
        try{
        	startField = fieldList.findField(startRow, startCol);
        }catch(Exception e){
        	if (ContextAttributes.anyLogging) {
        		try{
        			((Logger) contextAttributes.get("hsrLogger")).
        			throwing
        			("com.ibm.hats.transform.components.SubfileComponent", "rowPatternExtract", e);
        		}catch(Exception ex){
        		}
        	}        	
        }
        // If no field holds the start cell, or the found field ends before it, the walk starts at
        // the first field that begins after startPos.
        if(startField == null || startField.getEndPosition()<startPos) {
	        // initial startField
	        for(field = fieldList.getFirstField(); field != null; field = fieldList.getNextField(field)) {
	        	if(field.getStartPosition() > startPos){
	        		startField = field;
	        		break;
	        	}
	        }
        }
        
        int i, j;

        field = startField;

        int rowNum = startRow;
        StringBuffer lineFormat = new StringBuffer();
        for (i = 0; i < size; i++){
            rowFormats.add(""); //initialise the vector
        }
        while (field != null && field.getStartPosition() <= endPos) {
        	// Zero-length fields add nothing to a row pattern, so they are skipped.
        	if(field.getLength() == 0){
        		field = fieldList.getNextField(field);
        		continue;
        	}
        	
        	int currentSRow = field.getStartRow();
        	int currentSCol = field.getStartCol();
            int currentERow = field.getEndRow();
            int currentECol = field.getEndCol();
            int rowSpan = currentERow - currentSRow;
            
            // A field that began above the current row is clipped so that it starts at rowNum and
            // startCol. Its span is counted from rowNum.
            if(currentSRow < rowNum){
            	rowSpan = currentERow - rowNum;
            	currentSRow = rowNum;
            	currentSCol = startCol;
            }
            
            // When the walk reaches a new row, the pattern built so far belongs to the old row. It
            // is stored before a new one starts, and rows with no fields keep "".
            if(currentSRow > rowNum){
                rowFormats.set(rowNum-startRow, new String(lineFormat)); 
                if(lineFormat.length()>maxLen){
                	maxLen = lineFormat.length();
                }
                lineFormat = new StringBuffer();
                rowNum = currentSRow;
            }
            // Each field adds "startCol:P|N:endCol;" to the row pattern, with both columns clipped
            // to the box. For example, a protected field in columns 5 to 12 adds "5:P:12;".
            if (rowSpan == 0){ //for the field which is a one row
            	//check currentSCol and currentECol are in the range of start & endCol
            	if(currentSCol < startCol){
            		if(currentECol < startCol){
            			field = fieldList.getNextField(field);
            			continue;
            		}
                	lineFormat.append(startCol).append(':');
            	}
                else if(currentSCol > endCol ) {
                	field = fieldList.getNextField(field);
                    continue;
                }else{
                	lineFormat.append(currentSCol).append(':');
                }

                if (field.isProtected()){
                    lineFormat.append("P:");
                }
                else{
                    lineFormat.append("N:");
                }
                if(currentECol <= endCol){
                	lineFormat.append(currentECol).append(';');
                }else{
                	lineFormat.append(endCol).append(';');
                }
                
            } else { //for the field which is a multiple lines
            	if(currentSCol < startCol){
                	lineFormat.append(startCol);
            	}else if(currentSCol <= endCol){
                	lineFormat.append(currentSCol);
            	}else if(rowSpan == 1 && currentECol < startCol){
            		field = fieldList.getNextField(field);
            		continue;
            		
            	}
                lineFormat.append(':');
                if (field.isProtected()){
                    lineFormat.append("P:");
                }
                else{
                    lineFormat.append("N:");
                }
                //check if the field goes out of the subfile box
                if (rowNum == endRow){ //the field start from here but go out of the box
                	//truncate the line
                	lineFormat.append(endCol).append(';');
                	rowFormats.set(rowNum-startRow, new String(lineFormat)); 
                }else { 
                	// the field spread several rows
                	lineFormat.append(endCol).append(';');
                    rowFormats.set(rowNum-startRow, new String(lineFormat));
                    if(lineFormat.length()>maxLen){
                    	maxLen = lineFormat.length();
                    }
                    lineFormat = new StringBuffer(); // new line
                    for (i = 1; i < rowSpan; i++) {
                    	// Middle rows stop one row short of endRow, so the field's final row is
                    	// still handled by the code below.
                    	if (++rowNum == endRow) //two end lines of the field
                    		break;
                        lineFormat.append(startCol).append(':');
                        if (field.isProtected()){
                            lineFormat.append("P:");
                        }
                        else{
                            lineFormat.append("N:");
                        }
                        lineFormat.append(endCol).append(';');
                        rowFormats.set(rowNum-startRow, new String(lineFormat));
                        if(lineFormat.length()>maxLen){
                        	maxLen = lineFormat.length();
                        }
                        lineFormat = new StringBuffer();
                    }
                    if (rowNum>endRow)
                    	break;
                    if (rowNum<endRow)
                    	rowNum ++;
                    // If the field's tail ends left of the box, it adds nothing to its last row.
                    if(currentECol < startCol){
                		field = fieldList.getNextField(field);
                		continue;
                    }else if(currentECol <= endCol){
                        lineFormat.append(startCol).append(':');
                        if (field.isProtected()){
                            lineFormat.append("P:");
                        }
                        else{
                            lineFormat.append("N:");
                        }
                        lineFormat.append(currentECol).append(';');
                    }else{
                        lineFormat.append(startCol).append(':');
                        if (field.isProtected()){
                            lineFormat.append("P:");
                        }
                        else{
                            lineFormat.append("N:");
                        }
                        lineFormat.append(endCol).append(';');
                    
                    }
                }
            }
            field = fieldList.getNextField(field);
        }
        // The last row's pattern is only stored here, because no later field forces it out.
        if (lineFormat.length() > 0){  //the pattern is not finished yet
            rowFormats.set(rowNum-startRow, new String(lineFormat));
        }
        if(lineFormat.length()>maxLen){
        	maxLen = lineFormat.length();
        }
        size = rowFormats.size();
        // matchingArray[i][j] is 1 when row i's pattern is equivalent to row i+j. Column 0 is
        // unused, so j runs from 1 to numOfRowToSearch.
        int[][] matchingArray = new int[size][numOfRowToSearch+1];
        Reference finalPick = new Reference(0, 0);
        // An end index of -1 marks that no span has been chosen yet. compareReference then takes
        // the first candidate.
        finalPick.setEndIndex(-1);

        //begin the detection algorithm
        for (i = 0; i < size; i++){
            String currentFormat = (String)rowFormats.elementAt(i);
            for(j = 1; j <= numOfRowToSearch; j++){
                if (i + j < size){
                    boolean isEquivalent = PatternUtil.isEquivalent(currentFormat,
                                                       (String)rowFormats.elementAt(i+j),
                                                        false, false);
                    if (isEquivalent){
                        matchingArray[i][j] = 1;
                    }
                }
            }
        }
        //detect spans of repeating row formats
        int rowsToCheck;
        Vector matchVector = new Vector();
        for (i =0; i < size; i++){
            for (j=1; j <= numOfRowToSearch; j++){
                if (matchingArray[i][j] != 0){
                    boolean stopLoop = false;
                    //check to determine the rows that are in the same span
                    rowsToCheck = j-1;
                    // A repeat of length j is accepted only if each row from i to i+j-1 also
                    // matches the row j below it.
                    for (int k = 1; k <= rowsToCheck; k++){
                        if (matchingArray[i+k][j] == 0){
                            //end of chain found
                            stopLoop = true;
                            break;
                        }
                    }
                    if (!stopLoop){
                        for (int k = 0; k < j; k++){
                            // Matches that have been used are cleared, so rows inside this span do
                            // not start a span of the same length.
                            matchingArray[i+k][j] = 0;
                        }
                        Reference r = new Reference(i, j);
                        // The first span covers two repeats, ending at i+2j-1. For example, i=2
                        // and j=3 gives end index 7.
                        r.setEndIndex(i+j*2-1);
                        //add a loop to verify if there is another span with the current j
                        //that is equal with precedence.
                        boolean done = false;
                        // The chain grows by one block of j rows per step for as long as every row
                        // in the block still matches.
                        for (int k = i+j; k < size ; k += j){
                            rowsToCheck = j;
                            for (int l = 0; l < rowsToCheck; l++){
                                // The last row of a block may also count as matching under the
                                // looser comparison (final argument true), as long as a row j
                                // below exists.
                                if ((matchingArray[k+l][j] != 0) || ((k+l+j < size) && (l==rowsToCheck-1) && (PatternUtil.isEquivalent((String)rowFormats.elementAt(k+l), (String)rowFormats.elementAt(k+l+j), false, true)))) {
                                    //this is not the end of the chain
                                } else {
                                    //end of the chain
                                    done = true;
                                    //For each span check whether it contains "words" - might indicate that we chose the wrong row pattern
                                    matchVector.add(r);
                                    // When a chain ends, it is weighed against the best span found
                                    // so far. Only one winner is kept.
                                    finalPick = compareReference(r,finalPick, hostScreen, startRow, startCol, endRow, endCol);
                                    break;
                                }
                            }
                            if (done){
                                break;
                            } else {
                                for (int l = 0; l < j; l++){
                                    matchingArray[k+l][j] = 0;
                                }
                                r.setEndIndex(k+j*2-1);

                            }
                        }
                    }
                }
            }
        }
        
        if (debug) {
	        
	        char token = 'A';
	        Hashtable hashTable = new Hashtable();
	 
	        for(i=0;i<size ;i++)
	        {
	        	if(!hashTable.containsKey((String)rowFormats.elementAt(i))){
	        		hashTable.put((String)rowFormats.elementAt(i),new Character(token++));
	        	}
	        	if ( i>=finalPick.getIndex() && i<= finalPick.getEndIndex() ) {
	        	}
	        	
	        }
        }//end of debug if loop
        
        // Indexes are relative to startRow and are turned back into screen rows here.
        Reference returnValue = new Reference(finalPick.getIndex()+startRow, finalPick.getSpan());
        returnValue.setEndIndex(finalPick.getEndIndex()+startRow);
        Vector indexVector = new Vector();
        StringTokenizer st;
        String token,
               currentToken;
        int newStartPos=0;
        for (i = 0; i < finalPick.getSpan(); i++){
            token = (String)rowFormats.elementAt(finalPick.getIndex() + i);
            st = new StringTokenizer(token, ";");
            while (st.hasMoreTokens()){
                currentToken = st.nextToken().trim();
                // Each pattern token's start column is moved to its place inside the record. For
                // example, "12:P:20" on the second row of the span (i=1) with totalCols = 80
                // becomes 12+80-1 = 91, giving "91:P:20".
                newStartPos = (new Integer(currentToken.substring(0, currentToken.indexOf(":")))).intValue();
                newStartPos += (totalCols * i) - 1;
                currentToken = newStartPos + currentToken.substring(currentToken.indexOf(":"));
                indexVector.addElement(currentToken);
                // The same tokens are also added to multiRowIndexVector, which
                // divideDataWithMultiRow reads later. That field is not cleared here.
                multiRowIndexVector.addElement(currentToken);  	//record multi-row's indexVector
            }
        }
        returnValue.setIndexVector(indexVector);

        return returnValue;
    }
//*********************************************************************//
    private Reference compareReference(Reference r, Reference finalPick, HsrScreen hostScreen,
                                       int startRow, int startCol, int endRow, int endCol) {
        // When nothing has been chosen yet, the first candidate wins with no comparison.
        if (finalPick.getEndIndex() == -1){
            return r;
        }

        // The buffer holds the whole box area plus one character.
        char[] buffer = new char[(endRow-startRow+1)*(endCol-startCol+1)+1];
        int rCover = r.getCoveredSize();
        int finalPickCover = finalPick.getCoveredSize();
        int rLen;
        int finalPickLen;
        hostScreen.getScreenRect(buffer, buffer.length, r.getIndex() + startRow, startCol, r.getEndIndex() + startRow, endCol, "");
        rLen = new String(buffer).trim().length();
        // A span whose screen text is all blank never replaces the current pick.
        if (rLen == 0) {
            return finalPick;
        }
        // The rule order is: larger covered size wins; on a tie the shorter span wins; on equal
        // spans the one with more non-blank text wins, and the current pick stays when the counts
        // are equal.
        if (rCover > finalPickCover) {
            return r;
        } else if ( rCover== finalPickCover) {
            if (r.getSpan() > finalPick.getSpan()) {
                return finalPick;
            }else if (r.getSpan() == finalPick.getSpan()) {
                buffer = new char[(endRow-startRow+1)*(endCol-startCol+1)+1];
                hostScreen.getScreenRect(buffer, buffer.length, finalPick.getIndex() + startRow, startCol, finalPick.getEndIndex() + startRow, endCol, "");
                finalPickLen = new String(buffer).trim().length();
                if (rLen>finalPickLen) {
                    return r;
                } else {
                    return finalPick;
                }
            }else {
                return r;
            }
        } else {
            //r is smaller than finalPick
            return finalPick;
        }
    }
    


	/**
	 * Every "^" becomes "|", so both can separate custom header labels. A string with no "^" is
	 * returned as given.
	 */
	public String processTokens(String tokenString) {
		String currentTokens = tokenString;
		if ( currentTokens.indexOf("^") != -1 ) {
			String tmpCurrentTokens = tokenString;	

			while ( tmpCurrentTokens.indexOf("^") != -1 ) {
				int delimiterIndex = tmpCurrentTokens.indexOf("^");										 
				tmpCurrentTokens = tmpCurrentTokens.substring(0,delimiterIndex)+"|"+tmpCurrentTokens.substring(delimiterIndex+1);																				 	
			}
		
			currentTokens = tmpCurrentTokens;
		}
		return currentTokens;
	}
	


    
public boolean divideDataWithMultiRow(String[] data, String[] data2)
{
    int i, ii, n, m, p, k, j;
    Vector tmpIndexVector = new Vector();
    Vector tmpIndexVectorBefore = new Vector();
    Vector tmpIndexVectorAfter = new Vector();
    Vector tmpSeparatorPos = new Vector();
    boolean startFlag = false;
    boolean endFlag = false;
    //Convert string to int
    indexVector = new Vector();

    // Only the start column before the first ":" of each recorded token is kept, as an Integer.
    for (i=0;i<multiRowIndexVector.size();i++ ) {
    	String tmpIndex = (String)multiRowIndexVector.elementAt(i);
    	tmpIndex = tmpIndex.substring(0,tmpIndex.indexOf(":"));
    	indexVector.addElement(new Integer(tmpIndex));
    }

    //for multi-row bodies the separator marks are taken from the body's index vector
    if (bodyRowSpan > 1)
    {
    	// For multi-row bodies the separator marks are built from the index vector. Each start
    	// gets +2, which matches the -2 taken off at the header comparison below. This needs
    	// separatorLocArray to be at least as long as indexVector.
    	separatorLocArray[0] = 0;
    	for (n = 1;n<indexVector.size();n++)
    	{
    		separatorLocArray[n] = ((Integer)indexVector.elementAt(n)).intValue()+2;
    	}
    }
    tmpIndexVector.addElement((Integer)indexVector.elementAt(0));
    tmpIndexVectorBefore.addElement((Integer)indexVector.elementAt(0));
    for (m = 0; m < separatorLocArray.length; m++)
    {
      // Zero entries are taken as "no separator" and dropped.
      if (separatorLocArray[m] != 0)
    	  tmpSeparatorPos.addElement(new Integer(separatorLocArray[m]));
    }

    int savedStartColRB = startColRB;
    int savedEndColRB = endColRB;
    if (startColRB == 1)
      startColRB = 2;
    // The record's left bound is always 2 here, whatever value came in. The right bound is 80
    // columns per body row.
    startColRB =2;    
    endColRB = 80 * bodyRowSpan;
    //put the data (columns) of body between header labels
    int bodySeparatorPos, headerSeparatorPos;
    for(k = 1; k < indexVector.size(); k++){
    	bodySeparatorPos = ((Integer)indexVector.elementAt(k)).intValue();
        for(n = 0; n < tmpSeparatorPos.size(); n++){
        	// A header separator is taken back to a column inside one record. With numCols = 80
        	// and bodyRowSpan = 2, mark 163 gives (163-2) % 160 = 1.
        	headerSeparatorPos = (((Integer)tmpSeparatorPos.elementAt(n)).intValue()-2) % (numCols*bodyRowSpan);
            // A body column lines up with a header mark when it starts at the mark or one column
            // before it.
            if(bodySeparatorPos == headerSeparatorPos || bodySeparatorPos == headerSeparatorPos - 1) {
                // Columns left of the record bound go to the "before" list. Columns past the right
                // bound go to the "after" list. Crossing a bound also adds the bound itself, once,
                // to the main column list.
                if (bodySeparatorPos < startColRB - 1) {
                	tmpIndexVectorBefore.addElement(new Integer(bodySeparatorPos));
                } else if (bodySeparatorPos == startColRB - 1) {
                	tmpIndexVectorBefore.addElement(new Integer(bodySeparatorPos));
                	tmpIndexVector.addElement(new Integer(bodySeparatorPos));
                	startFlag = true;
                } else if (bodySeparatorPos > startColRB - 1 && bodySeparatorPos < endColRB) {
                    if (startFlag == false) {
                    	tmpIndexVectorBefore.addElement(new Integer((startColRB - 1)));
                    	tmpIndexVector.addElement(new Integer(startColRB - 1));
                    	tmpIndexVector.addElement(new Integer(bodySeparatorPos));
                        startFlag = true;
                        } else {
                        tmpIndexVector.addElement(new Integer(bodySeparatorPos));
                        }
                } else if (bodySeparatorPos == endColRB) {
                	tmpIndexVector.addElement(new Integer(bodySeparatorPos));
                	tmpIndexVectorAfter.addElement(new Integer(bodySeparatorPos));
                    endFlag = true;
                } else {
                    if (endFlag == false) {
                    	tmpIndexVector.addElement(new Integer(endColRB));
                    	tmpIndexVectorAfter.addElement(new Integer(endColRB));
                    	tmpIndexVectorAfter.addElement(new Integer(bodySeparatorPos));
                        endFlag = true;
                        } else {
                        tmpIndexVectorAfter.addElement(new Integer(bodySeparatorPos));
                        }
                }
            }
        }
    }
	    if (endFlag == false)//the body's columns belong to the last column header
	    {
	    	tmpIndexVector.addElement(new Integer(endColRB));
	    }	    
	    // The main list holds the first index, then the start bound, then column edges. With two
	    // entries or fewer there are no column cuts, and the method returns false.
	    if (tmpIndexVector.size() <= 2) //there is only one column
	    {
	    	startColRB = savedStartColRB;
	    	endColRB = savedEndColRB;
	    	return false;
	    }
	    
	    
	    //join the lines of each multi-row body record and cut it into columns
	    int dataLength = data.length;
	    int totalBodyRows = endBodyRow - startBodyRow + 1;
	    // Integer division drops a final partial record if the body rows are not a multiple of
	    // bodyRowSpan.
	    rowData = new Object[totalBodyRows / bodyRowSpan][];
	    for (i = 0; i < totalBodyRows / bodyRowSpan; i++)
	    {
	    	String [] tmpRow = new String[tmpIndexVector.size() - 2];
	    	String tmpString = "";
	    	for(ii=0; ii<bodyRowSpan; ii++){
	    		// Body records are taken from the last totalBodyRows entries of data, joining
	    		// bodyRowSpan lines into one string.
	    		tmpString += data[dataLength - totalBodyRows + i*bodyRowSpan+ii];
	    	}
	    	for (j = 2; j < tmpIndexVector.size(); j++)
	    	{   
	    		Integer begin = (Integer)tmpIndexVector.elementAt(j -1);	    		
	    		Integer end = (Integer)tmpIndexVector.elementAt(j);

	    		// A begin of 1 is read as the start of the string.
	    		if (begin.intValue() == 1)
	    			tmpRow[j - 2] =
	    				tmpString.substring(0,end.intValue());
	    		else
	    			tmpRow[j - 2] =
	    				tmpString.substring(begin.intValue(),end.intValue());
	    	}
	    	rowData[i] = tmpRow;
	    }
	    int emptyColumnCount=0;
	    int nonEmptyColumnCount=0;
	    int totalBodyRows1 = endBodyRow - startBodyRow + 1;
	    Object [][] rowDataTmp = new Object[totalBodyRows1/ bodyRowSpan][rowData[0].length];                  
	    boolean nonEmptyColumnFound=false;
	    for (int aa = 0 ; aa <rowData[0].length ; aa++)
	    {	      
	    	nonEmptyColumnFound=false;
	    	for (int bb = 0 ; bb < totalBodyRows1 / bodyRowSpan ; bb++) {	    		
	    		rowDataTmp[bb][aa]=rowData[bb][aa];
	    		// A column is kept if any record has non-blank text in it or contains a newline.
	    		if (!((String)rowData[bb][aa]).trim().equals("") || ((String)rowData[bb][aa]).indexOf("\n") != -1)
	    			nonEmptyColumnFound=true;
	    	}         	      
	    	if (!nonEmptyColumnFound)
	    	{
	    		emptyColumnCount++;
	    	}       
	    }
	    
	    //with subfilePass2ShowMultiRowHeader set, a header row with the custom header text is put before the body rows
	    boolean renderMultiRowHeader = false;
	    int headerOffSet = 0;
	    renderMultiRowHeader = subfilePass2ShowMultiRowHeader;
	    
	    if (renderMultiRowHeader)
	    	headerOffSet = 1;
	    //new array for holding the final data set
        rowData = new Object[totalBodyRows1/ bodyRowSpan + headerOffSet][rowDataTmp[0].length-emptyColumnCount];

	    for (int aa = 0 ; aa <rowDataTmp[0].length ; aa++)
	    {	      
	    	nonEmptyColumnFound=false;
	    	for (int bb = 0 ; bb < totalBodyRows1 / bodyRowSpan ; bb++) {	    		
	    		
	    		if (!((String)rowDataTmp[bb][aa]).trim().equals("") || ((String)rowDataTmp[bb][aa]).indexOf("\n") != -1) {
	    			nonEmptyColumnFound=true;
	    			break;
	    		}
	    	}
	    	if (nonEmptyColumnFound)
	    	{	      	
	    		for (int bb = 0 ; bb < totalBodyRows1 / bodyRowSpan ; bb++) {
	    			rowData[bb+headerOffSet][nonEmptyColumnCount] = (String)rowDataTmp[bb][aa];	    			
	    		}
	    		nonEmptyColumnCount++;
	    	}
	    }
	    
	    if (renderMultiRowHeader) {
	    	for (int aa = 0 ; aa <rowData[0].length ; aa++) {
	    		rowData[0][aa] = " ";	  	
	    	}
	    	
	    	String stringsForCustomHeader = "";
	    	stringsForCustomHeader = subfilePass2MultiRowHeaderText;
	    	stringsForCustomHeader = processTokens(stringsForCustomHeader);
	    	StringTokenizer st = new StringTokenizer(stringsForCustomHeader, "|");
	    	// Header labels fill columns left to right. Extra labels are dropped, and columns with
	    	// no label keep " ".
	    	for(int aa=0;st.hasMoreTokens() && aa < rowData[0].length;aa++) {
	    		rowData[0][aa] = st.nextToken();	      		
	    	}
	    }

    
	    for (p=0; p< Array.getLength(rowData); p++){	    	
	    	// firstInputColumnCheck only ever becomes true in this method. It is set by a "\b", by
	    	// newlines fewer than two characters apart in the first column, or by xPosition < 3.
	    	// Once true, the input-marker column is not added.
	    	if (((String)rowData[p][0]).indexOf("\b") != -1 ||
	    			((((String)rowData[p][0]).lastIndexOf("\n") - ((String)rowData[p][0]).indexOf("\n") < 2) && 
	    					(((String)rowData[p][0]).indexOf("\n") != -1))||	    			
					xPosition < 3
					)
	    	{
	    		firstInputColumnCheck = true;
	    	}
	    }
	    	    	   
	    if (!(firstInputColumnCheck))
	    {
	    	
	    	//prepend the column holding the input field marker to each row
	    	if (tmpIndexVectorBefore.size() > 0)
	    	{
	    		for (i = 0; i < data.length; i++)
	    		{	        
	    			String [] tmpRow = new String[tmpIndexVectorBefore.size()];
	    			for (j = 1; j < tmpIndexVectorBefore.size(); j++)
	    			{     		
	    				Integer begin = (Integer)tmpIndexVectorBefore.elementAt(j -1);
	    				Integer end = (Integer)tmpIndexVectorBefore.elementAt(j);	    				
	    				// startColRB is 2 here, so with the record starting at column 3 or later a
	    				// slice can end before it begins; it holds no marker and is skipped.
	    				if (begin.intValue() > end.intValue())
	    					continue;
	    				tmpRow[j - 1] =
	    				data[i].substring(begin.intValue(),end.intValue());
	    				// The marker column range grows to cover every "before" slice that holds a
	    				// "\b". appendBegin and appendEnd are fields, so they keep values from
	    				// earlier calls.
	    				if (tmpRow[j - 1].indexOf("\b") != -1)
	    				{	        	  
	    					if (appendBegin < begin.intValue())	 appendBegin = begin;
	    					if (appendEnd < end.intValue()) appendEnd = end;
	    				}		          
	    			}	      
	    		}				  
	    	}
	  
	    	int rowLength = rowData[0].length; //just check the first row  
	    	if (rowLength > 0){
	    		// Every row gets the marker slice from the first data line of its record put in
	    		// front of it.
	    		for (i = 0; i < rowData.length ; i++)
	    		{     
	    			String [] tmpRow = new String[rowLength + 1];
	    			int dataRow = dataLength - totalBodyRows1 + (i - headerOffSet) * bodyRowSpan;
	    			tmpRow[0] = data[Math.max(0, dataRow)].substring(appendBegin ,appendEnd);
	    			for (j = 1; j < rowLength + 1; j++)
	    			{
	    				tmpRow[j] = (String)rowData[i][j-1];
	    			}
	    			rowData[i] = tmpRow;
	    		}
	    	}
      
	    	posVector = new Vector();
	    	for (this.i = 0; this.i < data2.length; this.i++)
	    	{
	    		StringTokenizer strToken = new StringTokenizer(data2[this.i]);
	    		// Rows are 1-based and the loop index is 0-based, hence the -1. Only header or
	    		// body rows that have visible text or a newline count, and only body rows get an
	    		// extra input field. The loop uses the field i, not the local one.
	    		if ((strToken.countTokens() != 0 || data2[this.i].indexOf("\n") != -1) && ((this.i>= startHeaderRow - 1) 
	    				&& (this.i<= endHeaderRow - 1) || (this.i>=startBodyRow-1 && this.i<=endBodyRow-1)))
	    		{ // only non-empty header or body rows
	    		
	    		    if (this.i  >= startBodyRow - 1 && this.i <= endBodyRow - 1)	    			
	    			{						
	    		        addExtraInputFieldBeforeRB(this.i+1);
	    			}	    			
	    		}	    		
	    	}
	    }
	  
	    startColRB = savedStartColRB;
	    endColRB = savedEndColRB;
	    return true;
	}




	/**
	 * Calculate all columns span for provided set
	 * @param dataSet
	 * @param v
	 * @return An Array, index is column, value is column span.
	 */
	private int[] calTableColumnSpan(TreeSet dataSet, Vector v) {
		int currentIndex = 0;
		int nextIndex = 0;
		Integer currentColNum = null;
		Integer nextColumnNum = null;
		Object[] row = dataSet.toArray();

		int[] colSpans = new int[dataSet.size()];

		for (int i = 0; i < row.length; i++) {

			boolean first = (i == 0);
			boolean last = (i == row.length - 1);

			currentColNum = (Integer) row[i];
			currentIndex = v.indexOf(currentColNum);

			/** First column span **/
			if (first && currentIndex > 0) {
				if (currentIndex > 1) {
					colSpans[i] = currentIndex;
				} else
					colSpans[i] = 1;
			}

			if (last) {
				nextIndex = v.size();
			} else {
				nextColumnNum = (Integer) row[i + 1];
				nextIndex = v.indexOf(nextColumnNum);
			}

			// The span is the number of grid columns between this position and the next one in the
			// row, at least 1. For example, with grid positions [2, 10, 30, 50, 80] and row
			// positions {10, 50}, 10 spans 2 columns and 50 spans 2 (up to the grid's end).
			if (nextIndex > currentIndex + 1)
				colSpans[i] = nextIndex - currentIndex;
			else {
				colSpans[i] = 1;
			}
		}
		return colSpans;
	}

	/**
	 * With the header rows (FieldRowComponentElement) and the data tables
	 * (TableComponentElement), merge them into a TableComponentElement. One
	 * FieldRowComponentElement includes several fields in one row. A long
	 * protected extended header field may be divided into several
	 * SubfileCellComponentElement objects, one for each word.
	 * 
	 */
	public ComponentElement[] mergeFieldTableHeaderData(ComponentElement[] hce,
			ComponentElement[] dce) {
		if (hce == null || hce.length == 0 || dce == null || dce.length == 0)
			return null;

		TreeSet[] headerPosSet = new TreeSet[hce.length];
		TreeSet[] dataPosSet = new TreeSet[dce.length];
		TreeSet totalSet = new TreeSet();

		Vector[] headerElementVT = new Vector[hce.length];

		int maxCol = 0;
		int cellCols = 0;

		int headerEndRow = 0;
		int bodyStartRow = 0;
		int dataRows = 0;

		Vector baseDataTcce = new Vector();
		for (int i = 0; i < dce.length; i++) {
			dataPosSet[i] = new TreeSet();
			TableCellComponentElement[][] dtcce = ((TableComponentElement) dce[i])
					.getCells();
			dataRows += dtcce.length;
			for (int j = 0; j < dtcce[0].length; j++) {
				TableCellComponentElement dtce = dtcce[0][j];
				dataPosSet[i].add(new Integer(dtce.getStartPos() % numCols));
				if (i == 0)
					baseDataTcce.add(dtce);
				// get the body start row number
				if (bodyStartRow == 0)
					bodyStartRow = convertPosToRow(dtce.getStartPos(), numCols);
			}
			totalSet.addAll(dataPosSet[i]);
			maxCol = Math.max(maxCol, dtcce[0].length);
		}

		for (int i = 0; i < hce.length; i++) {
			headerPosSet[i] = new TreeSet();
			FieldRowComponentElement frce = (FieldRowComponentElement) hce[i];
			cellCols = (frce).getElementCount();
			int extCellCol = 0;
			headerElementVT[i] = new Vector();
			for (int j = 0; j < cellCols; j++) {
				// if there has connected fields in header, need to merge fields
				// and position
				FieldComponentElement fce = (FieldComponentElement) frce
						.getElement(j);
				if (fce.getConsumedRegion() != null)
					headerEndRow = fce.getConsumedRegion().startRow;
				// Fields that start at column 0 are skipped, so they get no header cell and no
				// grid position.
				if (fce.getStartPos() % numCols != 0) {
					FieldComponentElement tmpFce = fce;
					// A field with no extended attributes is merged into the following field. The
					// following field takes this start position, and j skips past it. For a
					// protected field, one extra space is added for the attribute byte.
					if (fce.getExtendedAttributes() == null && j < cellCols - 1) {
						FieldComponentElement nextFce = (FieldComponentElement) frce
								.getElement(j + 1);
						// tmpFce keeps the following field's original position and length, which
						// are used in the divide check below. For an unmerged field, it is the
						// field itself.
						tmpFce = (FieldComponentElement) nextFce.clone();
						nextFce.setStartPos(fce.getStartPos());
						if (nextFce.isProtected()) {
							nextFce.setLength(nextFce.getLength() + 1);
							nextFce.setText(nextFce.getText() + " ");
						}
						fce = nextFce;
						j = j + 1;
					}
					/**
					 * If a protected extended header field is longer than 20
					 * chars, check whether its words can be treated as column
					 * names. It is not divided when a data cell below it has
					 * the same column position and length. Otherwise each word
					 * gets its own cell with its position and consumed region.
					 **/
					// If the header field is in upper row with data row, no
					// need to culmuate values as new row. like
					// ---------------
					// | |-----|-----|
					// | | |col1||col2||
					// |-| |-----|-----|
					// |U|||data|||data||
					// ----------------

					boolean isDivideField = fce.getText().length() > 20
							&& fce.isProtected()
							&& fce.getExtendedAttributes() != null;
					if (isDivideField) {
						for (int k = 0; k < baseDataTcce.size(); k++) {
							TableCellComponentElement dtce = (TableCellComponentElement) baseDataTcce
									.elementAt(k);
							// A data cell with the same column and length means the header already
							// aligns with one column, so it is kept whole.
							if (dtce.getStartPos() % numCols == tmpFce
									.getStartPos()
									% numCols
									&& dtce.getLength() == tmpFce.getLength()) {
								isDivideField = false;
								break;
							}
						}
					}
					/**
					 * A header field that lies between the last action row and
					 * the header start row is treated as text and not divided.
					 */

					int startRow = fce.getStartPos() / numCols + 1;
					// This applies only when lastActionRow >= startHeaderRow. Because of that, the
					// range collapses to the single row where both bounds are equal.
					if (lastActionRow >= this.startHeaderRow
							&& startRow >= lastActionRow
							&& startRow <= this.startHeaderRow) {
						isDivideField = false;
					}

					if (isDivideField) {

						int currPos = 0;
						int startPos = fce.getStartPos() % numCols;
						boolean inSpaceWord = fce.getText().charAt(0) == ' ';
						StringBuffer word = new StringBuffer();

						for (int k = 0; k < fce.getLength(); k++) {
							currPos = startPos + k;
							// if read a input field
							boolean inActionInput = false;
							// This shares k with the outer loop. A word ends on a space/non-space
							// change only after it has more than 2 chars or touches an action
							// input column, so short words absorb what follows.
							for (; k < fce.getLength(); k++) {
								char currChar = fce.getText().charAt(k);
								if (inSpaceWord ? currChar != ' '
										: currChar == ' ') {
									inSpaceWord = !inSpaceWord;
									// the current word is finished
									if (word.length() > 2 || inActionInput)
										break;
								}
								if ((startPos + k) < actionInputColArray.length)
									inActionInput = inActionInput
											|| actionInputColArray[(startPos + k)];
								word.append(currChar);
							}
							if (word.length() > 0) {
								headerPosSet[i].add(new Integer(currPos));
								// startRow here is 1-based (pos / numCols + 1), so this stPos is
								// one screen row past the field's row.
								int stPos = startRow * numCols + (currPos);
								SubfileCellComponentElement sce = new SubfileCellComponentElement(
										word.toString(), stPos, word.length(),
										true, false);
								sce.setConsumedRegion(new BlockScreenRegion(
										startRow, (currPos), startRow,
										(currPos) + word.length()));
								headerElementVT[i].add(sce);
								word = new StringBuffer();
								// This flips back the toggle that was set when the break occurred.
								// k-- re-reads the breaking character as the start of the next
								// word.
								inSpaceWord = !inSpaceWord;
								extCellCol++;
								// If the inner loop ran to the end, k-- makes the outer k++ leave
								// k at the length, so the loop still ends.
								k--;
							}
						}
					} else {
						headerPosSet[i].add(new Integer((fce.getStartPos() % numCols)));
						SubfileCellComponentElement sce = new SubfileCellComponentElement(
								fce.getText(), fce.getStartPos(),
								fce.getLength(), fce.isProtected(),
								fce.isHidden());
						sce.setConsumedRegion(fce.getConsumedRegion());
						headerElementVT[i].add(sce);
					}
				}
			}

			// Adding numCols as an end marker makes the last real header position span to the
			// right edge in calTableColumnSpan.
			headerPosSet[i].add(new Integer(numCols));
			totalSet.addAll(headerPosSet[i]);
			maxCol = Math.max(maxCol, cellCols + extCellCol);
		}

		// bodyStartRow - headerEndRow - 1 >0 means missing data between. Like
		// column header like "Start Date", "End Date", below "Start Time",
		// "End Time".
		int missDataRow = bodyStartRow - headerEndRow - 1;
		if (missDataRow < 0)
			missDataRow = 0;
		TreeSet[] missDataPosSet = new TreeSet[missDataRow];
		Vector[] missDataCEVT = new Vector[missDataRow];

		if (missDataRow > 0) {
			FieldComponent fc = new FieldComponent(hostScreen);
			fc.setContextAttributes(this.getContextAttributes());
			ComponentElement[] edce = fc.recognize(new BlockScreenRegion(
					headerEndRow + 1, this.startCol, bodyStartRow - 1,
					this.endCol), this.settings);
			if (edce != null) {
				for (int i = 0; i < missDataRow; i++) {
					missDataPosSet[i] = new TreeSet();
					// This assumes the recognizer returns at least missDataRow rows. If it returns
					// fewer, this indexing fails.
					FieldRowComponentElement frce = (FieldRowComponentElement) edce[i];
					cellCols = frce.getElementCount();
					missDataCEVT[i] = new Vector();
					for (int j = 0; j < frce.getElementCount(); j++) {
						FieldComponentElement fce = (FieldComponentElement) frce
								.getElement(j);
						// As with headers, fields at column 0 and fields without extended
						// attributes are dropped from the row, and cellCols is reduced to match.
						if ((fce.getStartPos() % numCols) != 0
								&& fce.getExtendedAttributes() != null) {
							SubfileCellComponentElement scce = new SubfileCellComponentElement(
									fce.getText(), fce.getStartPos(),
									fce.getLength(), fce.isProtected(),
									fce.isHidden());
							scce.setConsumedRegion(fce.getConsumedRegion());
							missDataCEVT[i].add(scce);
							missDataPosSet[i].add(new Integer(fce
									.getStartPos() % numCols));
						} else {
							cellCols--;
						}
					}
					totalSet.addAll(missDataPosSet[i]);
					maxCol = Math.max(maxCol, cellCols);
				}
			}
		}

		Vector totalVector = new Vector(totalSet);
		int maxColSpan = 0;
		// Pass 0 is headers, pass 1 is rows between header and body, and pass 2 is data rows.
		// maxColSpan is the widest total span, and each row's last cell is stretched to fill it.
		for (int k = 0; k < 3; k++) {
			TreeSet[] tmpSet = null;
			if (k == 0)
				tmpSet = headerPosSet;
			if (k == 1)
				tmpSet = missDataPosSet;
			if (k == 2)
				tmpSet = dataPosSet;
			if (tmpSet != null)
				for (int i = 0; i < tmpSet.length; i++) {
					int[] rowColSpans = calTableColumnSpan(tmpSet[i],
							totalVector);
					int spanCnt = 0;
					for (int j = 0; j < rowColSpans.length; j++) {
						spanCnt += rowColSpans[j];
					}
					maxColSpan = Math.max(maxColSpan, spanCnt);
				}
		}

		// define header array
		SubfileCellComponentElement[][] hscce = new SubfileCellComponentElement[hce.length][maxCol];
		int headerRowCount = hscce.length;

		for (int i = 0; i < headerRowCount; i++) {
			int[] rowColSpans = calTableColumnSpan(headerPosSet[i], totalVector);
			int spanCnt = 0;
			for (int j = 0; j < headerElementVT[i].size(); j++) {
				hscce[i][j] = (SubfileCellComponentElement) headerElementVT[i]
						.elementAt(j);
				hscce[i][j]
						.setConsumedRegion(((SubfileCellComponentElement) headerElementVT[i]
								.elementAt(j)).getConsumedRegion());
				// rowColSpans is indexed by sorted position and elements by insertion order. The
				// two line up only when header cells were added in ascending column order.
				hscce[i][j].setColSpan(rowColSpans[j]);
				spanCnt += hscce[i][j].getColSpan();
				// The last cell takes any remaining width, so every row spans maxColSpan columns
				// in total.
				if (j == headerElementVT[i].size() - 1 && spanCnt < maxColSpan) {
					hscce[i][j].setColSpan(hscce[i][j].getColSpan()
							+ maxColSpan - spanCnt);
				}
			}
		}

		SubfileCellComponentElement[][] scce = new SubfileCellComponentElement[headerRowCount
				+ missDataRow + dataRows][maxCol];
		// merge the arrays
		for (int i = 0; i < headerRowCount; i++) {
			for (int j = 0; j < maxCol; j++) {
				// if add shorter data row, add blank cell
				if (j >= hscce[i].length || hscce[i][j] == null) {
					// This is filler for slots beyond the row's cells. It is hidden, with an empty
					// text and a zero position.
					scce[i][j] = new SubfileCellComponentElement("", 0, 0, true,
							true);
					continue;
				}
				scce[i][j] = hscce[i][j];
			}
		}

		for (int i = headerRowCount; i < headerRowCount + missDataRow; i++) {
			int[] rowColSpans = calTableColumnSpan(missDataPosSet[i
					- headerRowCount], totalVector);
			int spanCnt = 0;
			for (int j = 0; j < maxCol; j++) {
				if (j >= missDataCEVT[i - headerRowCount].size()) {
					scce[i][j] = new SubfileCellComponentElement("", 0, 0, true,
							true);
					continue;
				}
				scce[i][j] = (SubfileCellComponentElement) missDataCEVT[i
						- headerRowCount].elementAt(j);
				scce[i][j].setColSpan(rowColSpans[j]);
				spanCnt += scce[i][j].getColSpan();
				if (j == missDataCEVT[i - headerRowCount].size() - 1
						&& spanCnt < maxColSpan) {
					scce[i][j].setColSpan(scce[i][j].getColSpan() + maxColSpan
							- spanCnt);
				}
			}
		}

		int dataRowCnt = 0;

		for (int k = 0; k < dce.length; k++) {
			TableCellComponentElement[][] dtcce = ((TableComponentElement) dce[k])
					.getCells();
			int currRow = headerRowCount + missDataRow + dataRowCnt;
			for (int i = 0; i < dtcce.length; i++) {
				int spanCnt = 0;
				// All rows of one table share the column positions taken from its first row.
				int[] rowColSpans = calTableColumnSpan(dataPosSet[k], totalVector);
				for (int j = 0; j < maxCol; j++) {
					if (j >= dtcce[i].length) {// add blank empty cell
						scce[currRow + i][j] = new SubfileCellComponentElement(
								"", 0, 0, true, true);
						continue;
					}

					TableCellComponentElement tcce = dtcce[i][j];
					if (tcce.getFields() == null) {
						scce[currRow + i][j] = new SubfileCellComponentElement(
								tcce.getText(), tcce.getStartPos(), tcce
										.getLength(), tcce.isProtected(), tcce
										.isHidden());
					} else {
						scce[currRow + i][j] = new SubfileCellComponentElement(
								tcce.getFields());
					}
					scce[currRow + i][j].setColSpan(rowColSpans[j]);
					spanCnt += scce[currRow + i][j].getColSpan();
					// The trailing filler check uses the table's own row length, not maxCol, so
					// blank filler cells get no span adjustment.
					if (j == dtcce[i].length - 1 && spanCnt < maxColSpan) {
						scce[currRow + i][j]
								.setColSpan(scce[currRow + i][j].getColSpan()
										+ maxColSpan - spanCnt);
					}
				}
			}
			dataRowCnt += dtcce.length;
		}

		TableComponentElement[] ce = new TableComponentElement[1];
		ce[0] = new TableComponentElement(scce);
		return ce;
	}


	public static class SubfileFieldComponent extends FieldComponent {

		protected int numCols;
		private final SubfileComponent owner;
		public SubfileFieldComponent(SubfileComponent owner, HsrScreen hScreen) {
			super(hScreen);
			this.owner = owner;
			// The default width is 80 columns until setCols is called.
			this.numCols = 80;
		}

		public void setCols(int cols) {
			this.numCols = cols;
		}

		/**
		 * Each field row is turned into cells that cover columns 0 to numCols. Gaps before fields
		 * and after the last field are filled with hidden space cells, and a field that runs past
		 * the edge is cut to fit.
		 */
		public ComponentElement[] recognize(BlockScreenRegion region,
				Properties settings) {
			ComponentElement[] ce = super.recognize(region, settings);

			if (ce == null || ce.length == 0)
				return null;

			int cellRows = ce.length;
			int cellCols = 0;
			ArrayList[] fieldRowElement = new ArrayList[cellRows];
			int maxCol = 0;
			for (int i = 0; i < cellRows; i++) {
				cellCols = ((FieldRowComponentElement) ce[i]).getElementCount();
				int tmpLen = 0;
				int currColPos = 0;
				FieldRowComponentElement frce = (FieldRowComponentElement) ce[i];
				fieldRowElement[i] = new ArrayList();
				for (int j = 0; j < cellCols; j++) {
					FieldComponentElement fce = (FieldComponentElement) frce
							.getElement(j);
					if (fce.getLength() > 0) {
						// A gap before the field becomes a blank, hidden, unprotected cell that
						// starts tmpLen positions earlier. For example, a field at column 12 with
						// currColPos 5 gives a 7-char filler at column 5.
						if (fce.getStartPos() % numCols > currColPos) {
							tmpLen = fce.getStartPos() % numCols - currColPos;
							StringBuffer tmpText = new StringBuffer();
							for (int k = 0; k < tmpLen; k++) {
								tmpText.append(" ");
							}
							FieldComponentElement[] tmpfce = new FieldComponentElement[1];
							tmpfce[0] = new FieldComponentElement(tmpText
									.toString(), fce.getStartPos()
									- tmpLen, tmpLen, false, true);
							fieldRowElement[i]
									.add(new SubfileCellComponentElement(tmpfce));
							currColPos = fce.getStartPos() % numCols;
						}
						// The "- 1" allows a field to end one column past numCols without being
						// cut.
						if (currColPos + fce.getLength() - 1 <= numCols) {
							FieldComponentElement[] fces = { (FieldComponentElement) frce
									.getElement(j) };
							SubfileCellComponentElement scce = new SubfileCellComponentElement(
									fces);
							// Fields that are all spaces get no consumed region.
							if (!((FieldComponentElement) frce.getElement(j))
									.getText().trim().equals(""))
								scce.setConsumedRegion(frce.getElement(j)
										.getConsumedRegion());
							fieldRowElement[i].add(scce);
						} else {
							// A field that is too long keeps only the text that fits before
							// numCols. Even so, currColPos still advances by the full length, so
							// no right filler follows.
							tmpLen = numCols - currColPos;
							FieldComponentElement[] tmpfce = new FieldComponentElement[1];
							tmpfce[0] = new FieldComponentElement(fce.getText()
									.substring(0, numCols - currColPos), fce
									.getStartPos(), tmpLen, false, true);
							fieldRowElement[i]
									.add(new SubfileCellComponentElement(tmpfce));
						}
						currColPos += fce.getLength();
					}
					// The right filler is checked only on the last element. That means a row whose
					// last field has length 0 still gets padded to numCols.
					if (j == cellCols - 1 && currColPos < numCols) {
						tmpLen = numCols - currColPos;
						StringBuffer tmpText = new StringBuffer();
						for (int k = 0; k < tmpLen; k++) {
							tmpText.append(" ");
						}
						FieldComponentElement[] tmpfce = new FieldComponentElement[1];
						tmpfce[0] = new FieldComponentElement(
								tmpText.toString(), numCols - tmpLen, tmpLen,
								false, true);
						fieldRowElement[i]
								.add(new SubfileCellComponentElement(tmpfce));
					}
				}
				maxCol = Math.max(maxCol, fieldRowElement[i].size());
			}

			SubfileCellComponentElement[][] scce = new SubfileCellComponentElement[cellRows][maxCol];
			for (int i = 0; i < cellRows; i++) {
				for (int j = 0; j < maxCol; j++) {
					if (j >= fieldRowElement[i].size())
						scce[i][j] = new SubfileCellComponentElement("", 0, 0,
								true, false);
					else
						scce[i][j] = (SubfileCellComponentElement) fieldRowElement[i]
								.get(j);
				}
			}
			return new ComponentElement[] { new TableComponentElement(scce) };
		}
	}
}
