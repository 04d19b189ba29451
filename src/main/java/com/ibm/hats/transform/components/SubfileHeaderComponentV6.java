package com.ibm.hats.transform.components;

import com.ibm.hats.common.NumberedSet;
import com.ibm.hats.transform.context.ContextAttributes;
import com.ibm.hats.transform.elements.ComponentElement;
import com.ibm.hats.transform.elements.ComponentElementList;
import com.ibm.hats.transform.elements.FieldRowComponentElement;
import com.ibm.hats.transform.elements.SubfileHeaderComponentElementV6;
import com.ibm.hats.transform.regions.BlockScreenRegion;
import com.ibm.hats.transform.regions.LinearScreenRegion;
import com.ibm.hsr.screen.CommonScreenFunctions;
import com.ibm.hsr.screen.HsrBidiServices;
import com.ibm.hsr.screen.HsrScreen;
import com.ibm.hsr.screen.HsrScreenField;
import com.ibm.hsr.screen.IScreenFieldList;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.TreeSet;
import java.util.logging.Logger;

/**
 * This component class is for recognizing the headers of subfiles.
 * It is meant to be called from SubfileComponent.
 * Furthermore, this class calls FieldComponent to recognize fields within the header.
<p>
 * See {@link Component} for explanation of the general component model.
<p>
 * The settings supported by SubfileHeaderComponentV6 are:
<ul>
<li>subfileHeaderByToken
 *  <br>Header is identified containing a specific string value.
<li>subfileTokensForHeader
 *  <br> Text token(s) must exist on the screen to indicate Header.
<li>subfileCheckColorForHeaderToken
 *  <br> If this is set to true, then it compares color of the token.
 *  <br> If color is not identical then it is not treated as Header.
<li>subfileColorsForHeaderToken
 *  <br> Color of the header token(s).
<li>subfileHeaderByHighIntensity
 *  <br> Subfile header is defined if there are consecutive same Intensity lines
 *  <br> followed by different Intensity line.
<li>subfileHeaderByColor
 *  <br> Header is identified containing a specific color.
<li>subfileColorsForHeader
 *  <br> If subfileHeaderByColor is true, header is indicated in the color specified.
<li>subfileColumnBreaks
 *  <br> List of all possible column breaks on all possible regular lines of the subfile (not the header or footer) 
 *  <br> where the number indicates the last column of the column. 
 *  <br> Only used when tableComponentClassName is TableComponent.
</ul>
 *@see Component
 *@see SubfileComponentV6
 *@see FieldComponent
 *@see TableComponent
 */
 
public class SubfileHeaderComponentV6 extends Component {

	public static final String CLASS_NAME = "com.ibm.hats.transform.components.SubfileHeaderComponentV6";
			
	// Here are the instance variables
	private boolean isSubfileHeader = false;
	private int headerStartRow;          // starting row of Header
	private int headerStartCol;	 	   // starting col of Header
	private int headerEndRow;	   // end row of Header

	// This is the constructor.
	public SubfileHeaderComponentV6(HsrScreen hostScreen) {
		super(hostScreen);
		//do nothing here
	}
	
	// Recognize the subfile header and all the fields in it
	// Put the fields found into components and return all the components found
	// Each header row found is returned as a component element
	public ComponentElement[] recognize(BlockScreenRegion region, Properties settings) {
		if ( ContextAttributes.anyLogging) {
			try {
				((java.util.logging.Logger)contextAttributes.get("hsrLogger")).entering(CLASS_NAME, "recognize", new Object[]{region, settings});
			} catch ( Exception ex ) { //NOSONAR
			}
		}
		
        
        boolean subfileHeaderByToken = CommonScreenFunctions.getSettingProperty_boolean(settings, "subfileHeaderByToken", false);
        
        //header properties
        String subfileTokensForHeader = CommonScreenFunctions.getSettingProperty_String(settings, "subfileTokensForHeader", SubfileComponentV6.defaults.getProperty("subfileTokensForHeader"));
        boolean subfileCheckColorForHeaderToken = CommonScreenFunctions.getSettingProperty_boolean(settings, "subfileCheckColorForHeaderToken", false);
        String subfileColorsForHeaderToken = CommonScreenFunctions.getSettingProperty_String(settings, "subfileColorsForHeaderToken", SubfileComponentV6.defaults.getProperty("subfileColorsForHeaderToken"));
        boolean subfileHeaderByHighIntensity = CommonScreenFunctions.getSettingProperty_boolean(settings, "subfileHeaderByHighIntensity", true);
        boolean subfileHeaderByColor = CommonScreenFunctions.getSettingProperty_boolean(settings, "subfileHeaderByColor", false);
        String subfileColorsForHeader = CommonScreenFunctions.getSettingProperty_String(settings, "subfileColorsForHeader" ,SubfileComponentV6.defaults.getProperty("subfileColorsForHeader"));       
        
        // Settings for splitting Data
        String subfileColumnBreaks = CommonScreenFunctions.getSettingProperty_String(settings,
                        "subfileColumnBreaks", SubfileComponentV6.defaults.getProperty("subfileColumnBreaks"));
		
		// Check to see if there are tokens for subfile header
		if (subfileHeaderByToken) {                      
    		  // Token detection runs first; its result decides whether the intensity and color
    		  // checks are tried at all, since each later check runs only while isSubfileHeader is
    		  // still false.
    		  isSubfileHeader = checkTokensForHeader(region, subfileTokensForHeader); 
    		  if (isSubfileHeader && subfileCheckColorForHeaderToken) {
    		  	// headerStartCol was set by checkTokensForHeader just above, so this color check
    		  	// must stay after the token check; it inspects one field per row from
    		  	// headerStartRow through headerEndRow.
    		  	isSubfileHeader = checkColorForHeaderToken(region, headerStartCol, subfileColorsForHeaderToken);
    		  }
        }          
  
		// Check for header high intensity.
		if (!isSubfileHeader && subfileHeaderByHighIntensity) {
			// Runs only when no token header was found; it sets headerStartRow and headerEndRow
			// itself, overwriting nothing that a successful token match left.
			isSubfileHeader = checkHeaderHighIntensity(region);
		}
		
		// Check for header color.
		if (!isSubfileHeader && subfileHeaderByColor) {
			// Last fallback, reached only when neither the token nor the intensity check
			// identified a header.
			isSubfileHeader = checkHeaderByColor(region, subfileColorsForHeader);
		}
		
		if (!isSubfileHeader) {
			// no header found 
			if ( ContextAttributes.anyLogging) {
                	try {
    											((java.util.logging.Logger)contextAttributes.get("hsrLogger")).exiting(CLASS_NAME, "recognize", null);
    								} catch ( Exception ex ) {
    									// do nothing and just continue
    								}
            }
			return null;
		}
		
		// Now find all the fields within the identified subfile header
		List elements = new ArrayList();
		// Now, call FieldComponent to recognize fields
		FieldComponent fc = new FieldComponent(hostScreen);
		fc.setContextAttributes(contextAttributes);
		
		// Call FieldComponent recognize to detect all the fields within the subfile
		region.startRow = headerStartRow;
		region.endRow = headerEndRow;
		// FieldComponent sees only the header rows found above, with the caller's settings passed
		// through unchanged.
		ComponentElement[] fce = fc.recognize(region, settings); 
		
		// SubfileComponent is coming here based on the one of the following options --
        // <tableComponentClassName>
        //	 none@@com.ibm.hats.transform.components.TableComponent
        //   </tableComponentClassName>
        String recognitionOption = CommonScreenFunctions.getSettingProperty_String(settings, "tableComponentClassName",
                        SubfileComponentV6.TABLE_COMPONENT_CLASS_NAME_NONE);
        NumberedSet breaks = null;
        int[] splitIndex = new int[0];
        // Column breaks are computed only for the TableComponent option; for any other option
        // splitIndex stays empty and the rows are left unsplit.
        if (recognitionOption.equalsIgnoreCase("com.ibm.hats.transform.components.TableComponent")) {
            // Breaks are clipped to the region's columns; for example, a breaks string covering
            // columns 1 to 80 with a region of columns 2 to 79 keeps only breaks in that range.
            breaks = new NumberedSet(subfileColumnBreaks, region.startCol, region.endCol);
            breaks = TableComponent.removeInvaildBreaks(breaks, hostScreen, region);
            Integer[] aBreaks = breaks.getFullSet();
            splitIndex = new int[aBreaks.length];
            for (int j = 0; j < aBreaks.length; j++) {
                splitIndex[j] = aBreaks[j].intValue();
            }
        }
		// Next, construct a SubfileHeaderComponentElement 
		if (fce != null) {	
			int numOfColumns = hostScreen.getSizeCols();
			for (int i = 0; i < fce.length; i++) {
				// The cast assumes FieldComponent returns FieldRowComponentElement entries; a
				// different element type would throw ClassCastException here.
				FieldRowComponentElement frce = (FieldRowComponentElement)fce[i];
				if (frce != null && recognitionOption.equalsIgnoreCase("com.ibm.hats.transform.components.TableComponent")) {
					frce = SubfileComponentV6.splitData(frce,  splitIndex,  hostScreen.getSizeCols(), hostScreen, contextAttributes);                
                }
				TreeSet elementSet = new TreeSet();
				if (frce != null) {	
					int startRow = frce.getConsumedRegion().startRow;
					int startCol = frce.getConsumedRegion().startCol;
					int endRow = frce.getConsumedRegion().endRow;
					// The element is keyed by the linear screen position of its first cell,
					// derived from the consumed region's row and column and the screen width.
					int startPos = Component.convertRowColToPos(startRow, startCol, numOfColumns);
					
					SubfileHeaderComponentElementV6 shce = new SubfileHeaderComponentElementV6(startPos, startRow, endRow, frce, selectionList);
								
					// The 3270 fields identified in the subfile are treated as the children of the shce
					for (int e = 0; e < frce.getElements().size(); e++) {
						shce.addElement(frce.getElement(e));

					}
					// The consumed region is recomputed from the child fields rather than taken
					// from the row element, so it covers exactly the fields that were added.
					shce.setConsumedRegion(ComponentElementList.computeConsumedRegion(frce.getElements()));
										
					elements.add(shce);				
				}					
				
			}
			
			// A null or all-null result from FieldComponent falls through to the null return below
			// even though a header was detected; checkIsSubfileHeader still reports true in that
			// case.
			if (elements.size() > 0) {	// some rows are found				
				ComponentElement[] result = (ComponentElement[]) elements.toArray(new ComponentElement[elements.size()]);
				if ( ContextAttributes.anyLogging) {
                	try {
        											((java.util.logging.Logger)contextAttributes.get("hsrLogger")).exiting(CLASS_NAME, "recognize", result);
        								} catch ( Exception ex ) {
        									// do nothing and just continue
        								}
                }
				return result;	
			}			
		}
		if ( ContextAttributes.anyLogging) {
        	try {
											((java.util.logging.Logger)contextAttributes.get("hsrLogger")).exiting(CLASS_NAME, "recognize", null);
								} catch ( Exception ex ) {
									// do nothing and just continue
								}
        }
		return null; // no subfile header is found
	}
	
	// Recognize the subfile header and all the fields in it
	// Empty method just to comply the signature
	public ComponentElement[] recognize(LinearScreenRegion region, Properties settings) {
		// Linear regions are never handled; callers always get null.
		return null;		
	}
	
	/**
	 * CheckIsSubfileHeader
	 * This call is used by SubfileComponent to determine if the input screen region contains a subfile header.
	 * @return - true if the Header is found.
	 */
	 public boolean checkIsSubfileHeader () {
	 	// Reflects only the last recognize call on this instance; it stays false until recognize
	 	// has run.
	 	return isSubfileHeader;
	 }	

	/**
	 * checkTokensForHeader
	 * This call is used to determine if the beginning of the subfile header has been found by checking a token. 
	 * @return - true if the Header is found.
	 */

	private boolean checkTokensForHeader (BlockScreenRegion region, String searchText) {
	   	// The buffer holds exactly one region row, so every comparison below looks only between
	   	// region.startCol and region.endCol.
	   	char[] buffer = new char[ region.endCol - region.startCol + 1];
		int tempPos;
					     
	  	for (int row = region.startRow; row <= region.endRow; row++) {
      		
      		// get a line from the host screen
      		String[] headerTokens = CommonScreenFunctions.getMultipleValues(searchText); 
      		tempPos = CommonScreenFunctions.convertRowColToPos(row, region.startCol, hostScreen.getSizeCols());
      		hostScreen.getScreenText(buffer, buffer.length, tempPos, buffer.length, HsrScreen.VISIBLE_TEXT_ONLY);
		  	String line = new String(buffer);  // this is the row read
		  	
          // Blank rows and an empty token list are skipped without matching.
          if (!line.trim().equals("") && headerTokens.length > 0) {
          
                for (int i = 0; i < headerTokens.length; i++) {                      		
          		
						//If Headre Token is multi-line.
						if (headerTokens[i].indexOf("\\n") != -1) {
							
							boolean firstHeaderRow = true;
							String[] multiHeaderTokens = getMultipleHeaderTokens(headerTokens[i]);
							
							int headerRows = multiHeaderTokens.length;				
								  
							String tokenStr = new String(multiHeaderTokens[0]);
							
							HsrBidiServices hsrBidi = null;
                     if (hostScreen != null) { 
                     		hsrBidi = hostScreen.getHsrBidiServices();
                  		}

                  		// On bidirectional screens both the screen line and the token are brought
                  		// into the same order and form before comparing, so that indexOf works on
                  		// like text.
                  		if (hsrBidi != null && hostScreen.isBidi()) {
									// first convert to logical for comparison.
									char[] buf = line.toCharArray();
									hsrBidi.handleFEData(buf);
									line = new String(buf);
									line = hsrBidi.removeTail(line);

									tokenStr = hsrBidi.convertLogicalToVisual(tokenStr, true, true);
									char [] token_buf = tokenStr.toCharArray(); 
									hsrBidi.handleFEData(token_buf);
									tokenStr = new String(token_buf);					
								}
														
							if (line.indexOf(tokenStr) != -1) {
								// found match !
								if (firstHeaderRow) {
									headerStartRow = row;
									// The column is 1-based from region.startCol; it uses the
									// unconverted first token, which can differ from tokenStr on
									// bidi screens.
									headerStartCol = region.startCol + line.indexOf(multiHeaderTokens[0]);
									headerEndRow = headerStartRow;
									firstHeaderRow = false;
								}
								
								int nextRowCol = headerStartCol;
								int nextRowNum = row+1;
								
								//Check all consecutive rows after first header row match  
								for (int j=1; j<multiHeaderTokens.length; j++) {
									// Each following token must start on the next row at the
									// header's start column; nextRowNum advances once per token.
									tempPos = CommonScreenFunctions.convertRowColToPos(nextRowNum++, nextRowCol, hostScreen.getSizeCols());
			                        hostScreen.getScreenText(buffer, buffer.length, tempPos, buffer.length, HsrScreen.VISIBLE_TEXT_ONLY);                            
    			                    line = new String(buffer);  // this is the row read
    			                    
    			                    tokenStr = new String(multiHeaderTokens[j]);
    			            		if (hsrBidi != null && hostScreen.isBidi()) {
										// first convert to logical for comparison.
										char[] buf = line.toCharArray();
										hsrBidi.handleFEData(buf);
										line = new String(buf);
										line = hsrBidi.removeTail(line);

										tokenStr = hsrBidi.convertLogicalToVisual(tokenStr, true, true);
										char [] token_buf = tokenStr.toCharArray(); 
										hsrBidi.handleFEData(token_buf);
										tokenStr = new String(token_buf);					
									}

    			                    // A following row counts only when its token sits at the very
    			                    // start of the read text, that is, at headerStartCol.
    			                    if (line.indexOf(tokenStr) == 0) {
    			                    	headerEndRow++;
                                }                               	
			                      }
								
								// A multi-line token is accepted only when at least one following
								// row matched; otherwise scanning goes on with the next token or
								// row.
								if ( (headerEndRow > headerStartRow) ) {
									return true;	
            					}
							}
          
						}  
						else {
							//single line headers       		
          		
      				//for single token
			        String tokenStr = new String(headerTokens[i]);
					
					HsrBidiServices hsrBidi = null;
                    if (hostScreen != null) { 
                    		hsrBidi = hostScreen.getHsrBidiServices();
                  	}
                    
					if (hsrBidi != null && hostScreen.isBidi()) {
									// first convert to logical for comparison.
									char[] buf = line.toCharArray();
									hsrBidi.handleFEData(buf);
									line = new String(buf);
									line = hsrBidi.removeTail(line);

									tokenStr = hsrBidi.convertLogicalToVisual(tokenStr, true, true);
									char [] token_buf = tokenStr.toCharArray(); 
									hsrBidi.handleFEData(token_buf);
									tokenStr = new String(token_buf);					
					}
					
      				if (line.indexOf(tokenStr) != -1) {
      					// found match !
          				headerStartRow = row;
						int headerRows = 1;
						
          				// The column is 1-based from region.startCol, as in the multi-line case.
          				headerStartCol = region.startCol + line.indexOf(tokenStr);
						headerEndRow = headerStartRow;
						return true;
					}
          		}          		
			}
          }      
      }      
	 	return false; 
	 }
	 
	 public static String[] getMultipleHeaderTokens(String value) {
		// Splits on the literal backslash-n sequence; for example, "Opt\nName" gives two tokens.
		// StringTokenizer drops empty pieces, so "A\n\nB" also gives two.
		value = CommonScreenFunctions.replaceString(value, "\\n", "^");
		
		StringTokenizer st = new StringTokenizer(value, "^");
		String[] headerTokens = new String[st.countTokens()];		
		int index = 0;
		while (st.hasMoreTokens()) {
			headerTokens[index] = st.nextToken();
			index++;
		} 
		return headerTokens;
	}
     
    /**
     * Walks fields from the top of the region: a run of protected high-intensity fields marks the
     * header, and the first non-high-intensity row, a blank row, or a gap of more than one row
     * ends it. headerStartRow and headerEndRow are set as side effects.
     */
    private boolean checkHeaderHighIntensity(BlockScreenRegion region) {
    	IScreenFieldList fieldList = hostScreen.getFieldList();
    	HsrScreenField field = null;
		boolean isHighIntensity = false;
		boolean firstHeaderRow = true;
		boolean isFirstHeaderField = true;
		boolean isSpace = false;
		int startRow = region.startRow;
		int startCol =region.startCol;
		int regionEndRow = region.endRow;
		// This is used for the situation when there is a high intensity field and it
		// spans more than one row. In this case, we try to find the row countaing
		// the field value (normally one row after protected filed), but if filed 
		// continues beyond region for subfile (maxNumOfRows), we need to backup this 
		// count to return correct value for header row (headerEndRow).
		int maxNumOfRows = regionEndRow - startRow + 1;
		while(startRow <= regionEndRow || isSpace) {
			if(isFirstHeaderField) {   
				if(selectionList != null) { 
					int actionEndRow = selectionList.getConsumedRegion().endRow;
					int actionEndCol = selectionList.getConsumedRegion().endCol;
					// When an action list sits above the subfile, scanning starts at the field
					// after the list's last cell, so the list is not taken for a header.
					if(startRow <= actionEndRow && !isActionOnBottom) {
						startRow = actionEndRow;  // action list is on top
			    		field = fieldList.findField(actionEndRow, actionEndCol);			    		
						if(field != null)
							field = fieldList.getNextField(field);			    	    
					} else {
			    		field = getHostScreenField(fieldList, startRow, startCol);			    		
					}
					isFirstHeaderField = false;					
				} else {
					field = getHostScreenField(fieldList, startRow, startCol);			    		
				}
			} else {
			    field = fieldList.findField(startRow, startCol);
			}
			
			// check space if end of header row
			if (isHighIntensity)  {
				char[] buffer = new char[region.endCol - region.startCol + 1];
				// The row is read from column 1 even though the buffer length equals the region
				// width.
				int tempPos = CommonScreenFunctions.convertRowColToPos(startRow, 1, hostScreen.getSizeCols());
	      		hostScreen.getScreenText(buffer, buffer.length, tempPos, buffer.length, HsrScreen.VISIBLE_TEXT_ONLY);
	      		String line = new String(buffer);  // this is the row read;
	      		if (line.trim().length() == 0) {
	      			headerEndRow = startRow-1;	
	      			return true;
	      		}
	      	}
			
			// An unprotected field before any header start means the top row holds input data, so
			// there is no header. This relies on headerStartRow still being 0.
			if (field != null && !field.isProtected() && headerStartRow == 0) {
				// Some data is in one RL near the top of the region
				// and this line is not protected.
				// We'll assume this is a data line.
				return false;
			}
			
			// Empty, hidden, unprotected, or out-of-region fields are skipped by moving to the
			// next field. isSpace keeps the loop running past regionEndRow while skipping.
			if( field != null && (field.getFieldText().trim().length() == 0 || !field.isDisplay()) ||
				!field.isProtected() || !region.isInRegion(field.getStartRow(), field.getStartCol())) {
				if (startRow - headerStartRow + 1 > maxNumOfRows && isHighIntensity) {
					// Ok, the highlight extended over an entire subfile area,
					// so it is probably a data row that is highlighted.
					// Should handle this by calling all the fields on a row...
					// But for now, ....
					if (headerEndRow - headerStartRow > 0) {
						headerEndRow--;
					} else {
						headerEndRow = headerStartRow;
					}
					return true;
				}
				field = fieldList.getNextField(field);
				if (field == null)
					return false;
				isSpace = true;
				startRow = field.getStartRow();
			    startCol = field.getStartCol();
				// A gap of more than one row after a high-intensity run ends the header at the
				// last header row.
				if (isHighIntensity && startRow - headerEndRow > 1) {                                        
					return true;
				} else {
					headerEndRow = Math.max(startRow, headerEndRow);
				}
				// A header running into the row just below the region is clipped to regionEndRow.
				if (headerEndRow == regionEndRow + 1 && isHighIntensity) {			
					headerEndRow = regionEndRow;	
					return true;	
				}
			}			
			
			if (field != null && field.isHighIntensity()) {
				isSpace = false;
				isHighIntensity = true;
				if (firstHeaderRow) {
					headerStartRow = field.getStartRow();
					firstHeaderRow = false;
				}
				field = fieldList.getNextField(field);
				if (field == null)
					return false;
				startRow = field.getStartRow();
			    startCol = field.getStartCol();
			    headerEndRow = startRow;			 
				if (headerEndRow == regionEndRow + 1 && isHighIntensity) {			
					headerEndRow = regionEndRow;	
					return true;	
				}
			} else {
				// A row with no high-intensity field ends a run that is already in progress; the
				// end row is pulled back one, but never above the start row.
				startRow++;
			    startCol = region.startCol;
				if (isHighIntensity) {
					if (headerEndRow - headerStartRow > 0) {
						headerEndRow--;
					} else {
						headerEndRow = headerStartRow;
					}
					return true;
				}
			}
		}
		return false;		
	}
    
    /**
     * Works the same way as checkHeaderHighIntensity, with the foreground color of the field's
     * first cell compared case-insensitively to the configured color name in place of intensity.
     */
    private boolean checkHeaderByColor(BlockScreenRegion region, String subfileColorsForHeader) {
    	IScreenFieldList fieldList = hostScreen.getFieldList();
    	HsrScreenField field = null;
    	boolean isColorMatch = false;
		boolean firstHeaderRow = true;
		boolean isFirstHeaderField = true;
		boolean isSpace = false;
		int startRow = region.startRow;
		int startCol =region.startCol;
		int regionEndRow = region.endRow;
		// This is used for the situation when there is a color defiend for a field and it
		// spans more than one row. In this case, we try to find the row countaing
		// the field value (normally one row after protected filed), but if filed 
		// continues beyond region for subfile (maxNumOfRows), we need to backup this 
		// count to return correct value for header row (headerEndRow).
		int maxNumOfRows = regionEndRow - startRow + 1;
		while(startRow <= regionEndRow || isSpace) {
			if(isFirstHeaderField) {   
				if(selectionList != null) { 
					int actionEndRow = selectionList.getConsumedRegion().endRow;
					int actionEndCol = selectionList.getConsumedRegion().endCol;
					if(startRow <= actionEndRow && !isActionOnBottom) {
						startRow = actionEndRow;  // action list is on top
			    		field = fieldList.findField(actionEndRow, actionEndCol);			    		
						if(field != null)
							field = fieldList.getNextField(field);			    	    
					} else {
			    		field = getHostScreenField(fieldList, startRow, startCol);			    		
					}
					isFirstHeaderField = false;					
				} else {
					field = getHostScreenField(fieldList, startRow, startCol);			    		
				}
			} else {
			    field = fieldList.findField(startRow, startCol);
			}			
			// check space if end of header row
			if (isColorMatch)  {
				char[] buffer = new char[region.endCol - region.startCol + 1];
				int tempPos = CommonScreenFunctions.convertRowColToPos(startRow, 1, hostScreen.getSizeCols());
	      		hostScreen.getScreenText(buffer, buffer.length, tempPos, buffer.length, HsrScreen.VISIBLE_TEXT_ONLY);
	      		String line = new String(buffer);  // this is the row read;
	      		if (line.trim().length() == 0) {
	      			headerEndRow = startRow-1;	
	      			return true;
	      		}
	      	}
	      	
			if( field != null && (field.getFieldText().trim().length() == 0 || !field.isDisplay()) ||
				!field.isProtected() || !region.isInRegion(field.getStartRow(), field.getStartCol())) {
				if (startRow - headerStartRow + 1 > maxNumOfRows && isColorMatch) {
					// Ok, the highlight extended over an entire subfile area,
					// so it is probably a data row that is highlighted.
					// Should handle this by calling all the fields on a row...
					// But for now, ....
					if (headerEndRow - headerStartRow > 0) {
						headerEndRow--;
					} else {
						headerEndRow = headerStartRow;
					}
					return true;
				}
				field = fieldList.getNextField(field);						
				if (isColorMatch)  {
					if(field != null) {
						// While the header color is being matched, the next visible field in
						// another color ends the header.
						if (!ContextAttributes.getColor(field.foregroundColor(0)).equalsIgnoreCase(subfileColorsForHeader)) {
							return true;
						}					
					}
				}
				
				// Color match is taken again from the next field, so skipping a blank or protected
				// field can start or continue a run.
				isColorMatch = ((field != null) && (ContextAttributes.getColor(field.foregroundColor(0)).equalsIgnoreCase(subfileColorsForHeader))) ;
				if(field != null) {
					isSpace = true;					
					startRow = field.getStartRow();
				    startCol = field.getStartCol();
					headerEndRow = Math.max(startRow, headerEndRow);
					if (headerEndRow == regionEndRow + 1 && isColorMatch) {			
						headerEndRow = regionEndRow;	
						return true;	
					}
				} else {
					return false;
				}
				// Goes straight to the next loop pass, so a skipped field is never tested for
				// color below.
				continue;
			}			
			
			if (field != null && ContextAttributes.getColor(field.foregroundColor(0)).equalsIgnoreCase(subfileColorsForHeader)) {
				isSpace = false;
				isColorMatch = true;
				if (firstHeaderRow) {
					headerStartRow = field.getStartRow();
					firstHeaderRow = false;
				}
				field = fieldList.getNextField(field);
				if (field == null)
					return false;
				startRow = field.getStartRow();
			    startCol = field.getStartCol();
			    headerEndRow = startRow;			 
				if (headerEndRow == regionEndRow + 1 && isColorMatch) {			
					headerEndRow = regionEndRow;	
					return true;	
				}
			} else {
				startRow++;
			    startCol = region.startCol;
				if (isColorMatch) {
					if (headerEndRow - headerStartRow > 0) {
						headerEndRow--;
					} else {
						headerEndRow = headerStartRow;
					}
					return true;
				}
			}
		}		
		return false;
	}
    
    
	private boolean checkColorForHeaderToken(BlockScreenRegion region, int headerStartCol, String headerMustBeColors) {
	    IScreenFieldList fieldList = hostScreen.getFieldList();
		int cols = hostScreen.getSizeCols();
		// Starts at the header's first token cell; each row is checked by the field at the same
		// column, and one non-matching color rejects the whole header.
		HsrScreenField field = fieldList.findField(headerStartRow, headerStartCol);
		int headerRow = field.getStartRow();
		
		while (headerRow <= headerEndRow) {
			if (!field.isDisplay() || field.getFieldText().trim().length() == 0 ||
				!region.isInRegion(field.getStartRow(), field.getStartCol())) {
				// Only a single step forward is made past an empty, hidden, or out-of-region
				// field; the field after it is then checked for color without further skipping.
				field = fieldList.getNextField(field);
			}
			if (!ContextAttributes.getColor(field.foregroundColor(0)).equalsIgnoreCase(headerMustBeColors)) {
				return false;
			}
			headerRow++;
			if (headerRow <= headerEndRow) {
				field = fieldList.findField(headerRow, headerStartCol);
			}
		}
		return true;
	}
	
	private HsrScreenField getHostScreenField(IScreenFieldList fieldList, int startRow, int startCol) {
		// At row 1, column 1, the first field on the screen is used instead of a position lookup.
		if (startRow == 1 && startCol == 1)
			return fieldList.getFirstField();
		else 
			return fieldList.findField(startRow, startCol);

	}
	
	/**
	 * getHeaderStartRow
	 * This method is called by SubfileComponent to get the start row of the subfile header
	 * @return the start row of the subfile header
	 */
	public int getHeaderStartRow () {
		// Meaningful only after recognize found a header; otherwise it holds 0 or a value left
		// over from an earlier call.
		return headerStartRow;
	}

  /**
	 * getHeaderEndRow
	 * This method is called by SubfileComponent to get the end row of the subfile header
	 * @return the end row of the subfile header
	 */
	public int getHeaderEndRow () {
		return headerEndRow;
	}
	
	public void setSubfileActionList(ComponentElementList selectionList){
		// Must be set before recognize so that the header scans can start below a top action list.
		this.selectionList = selectionList;
	}
	
	private ComponentElementList selectionList;
	private boolean subfileEmptyData = false;
	
	public void setSubfileEmptyData(boolean subfileEmptyData){
		this.subfileEmptyData = subfileEmptyData;
	}
	
	private boolean isActionOnBottom = false;
	
	/**
	 * When this is true, an action list is never skipped at the top, even if one is set.
	 */
	public void setSubfileActionOnBottom(boolean isActionOnBottom){
		this.isActionOnBottom = isActionOnBottom;
	}
	
}
