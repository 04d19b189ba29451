package com.ibm.hats.transform.components;

import com.ibm.hats.transform.context.ContextAttributes;
import com.ibm.hats.transform.elements.ComponentElement;
import com.ibm.hats.transform.elements.SubfileComponentElement;
import com.ibm.hats.transform.elements.TableCellComponentElement;
import com.ibm.hats.transform.regions.BlockScreenRegion;
import com.ibm.hats.transform.regions.LinearScreenRegion;
import com.ibm.hsr.screen.CommonScreenFunctions;
import com.ibm.hsr.screen.HsrAttributes;
import com.ibm.hsr.screen.HsrScreen;
import com.ibm.hsr.screen.IScreenFieldList;
import java.util.ArrayList;
import java.util.Properties;
import java.util.Vector;
import java.util.logging.Logger;

public class SubfileComponent extends Component
{
    /**
     * Settings key for the number of recognition passes; each pass calls setup with its pass
     * number.
     */
    public String PROPERTY_TOTAL_SUBFILE_PASSES="subfileNumberOfPasses";
    
	boolean isSubfile = false;
	int  startColRB;
    int  endColRB;
	Vector fields = new Vector();
	int moreEndMarker;
	int i; 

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

 // Instance of the Field List object from the host screen
	protected IScreenFieldList fieldList;

	// Num rows and cols in host emulator
	protected int numRows;
	protected int numCols;

	// row, col coordinates of cursor
	protected int cursorRow;
	protected int cursorCol;

	// boundary coordinates of detected screen component
	protected int startRow, startCol;
	protected int endRow, endCol;

	// All additional config and other data sent to this component
	protected Properties settings = new Properties();

	protected SubfileComponentElement hostComponentData;

	// subfile recognition settings
	private String subfileDelimiter = " ";
	private boolean useSpaceDelimiter = true;
	private int actionLength = 2;
	private String subfileTableComponent = "com.ibm.hats.transform.components.VisualTableComponent";
	private boolean subfileFixedNumberOfRows = true;
	private String subfileNumberOfRowsPerRecord = "";
	private boolean subfileDetectActionInputFieldPos=false;
	private boolean subfileOverrideActionFieldStartCol=false;
	private boolean subfileOverrideActionFieldLength=false;
	private String subfileActionFieldStartCols="1";
	private String subfileActionFieldLength="1";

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
}
