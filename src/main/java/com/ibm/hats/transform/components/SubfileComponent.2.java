package com.ibm.hats.transform.components;
import com.ibm.hats.transform.context.ContextAttributes;
import com.ibm.hats.transform.elements.ComponentElement;
import com.ibm.hats.transform.elements.FieldComponentElement;
import com.ibm.hats.transform.elements.SubfileActionComponentElement;
import com.ibm.hats.transform.elements.SubfileCellComponentElement;
import com.ibm.hats.transform.elements.SubfileComponentElement;
import com.ibm.hats.transform.elements.TableCellComponentElement;
import com.ibm.hats.transform.elements.TableComponentElement;
import com.ibm.hats.transform.regions.BlockScreenRegion;
import com.ibm.hats.transform.regions.LinearScreenRegion;
import com.ibm.hsr.screen.CommonScreenFunctions;
import com.ibm.hsr.screen.HsrScreen;
import com.ibm.hsr.screen.HsrScreenField;
import com.ibm.hsr.screen.IScreenFieldList;
import java.util.ArrayList;
import java.util.Properties;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Recognizes a 5250 subfile inside a screen region and describes it as a SubfileComponentElement
 * made of actions, header rows and body cells. The instance fields hold the state of one recognize
 * call, so an instance cannot serve two calls at the same time.
 */
public class SubfileComponent extends Component {
	protected IScreenFieldList fieldList;
	protected int numRows, numCols;
	protected int startRow, startCol, endRow, endCol;

	protected Properties settings = new Properties();

	protected SubfileComponentElement hostComponentData;

	private String subfileTableComponent =
		"com.ibm.hats.transform.components.VisualTableComponent";

	private boolean[] actionInputColArray;

	private int[] actionInputLengthArray;
	private boolean[] inputFieldColArray;
	private ArrayList extSubfileComponentElements = new ArrayList();

	char[] charBuffer;
	char[] charBuffer2;
	int startColRB, wWidth, hHeight, startRowRB, endRowRB, endColRB, xPosition,
		yPosition;
	char[][] eTextPlane;
	HsrScreenField startCheckField;
	boolean isSubfile = false;
	public SubfileComponentElement cData =
		new SubfileComponentElement((TableCellComponentElement[][]) null, null);
	String customToken;
	private Vector posVector = new Vector();

	int firstInputField;
	int startHeaderRow, startBodyRow, endBodyRow, moreMarkerRow,
		endHeaderRowAdjusted;
	int firstActionRow = 0;
	int lastActionRow = 0;
	int columnCount;
	int[] separatorLocArray;
	int totalRows, totalCols;
	int screenColumns, i;

	int[] inputFieldArray;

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

	String targetHeaderColor = "";

	String targetHeaderToken = "";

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

}
