package com.ibm.hats.transform.components;

import com.ibm.hats.common.HCustomProperty;
import com.ibm.hats.common.IContextDependent;
import com.ibm.hats.transform.context.ContextAttributes;
import com.ibm.hats.transform.elements.BIDI.InputComponentElementBIDI;
import com.ibm.hats.transform.elements.ComponentElement;
import com.ibm.hats.transform.elements.InputComponentElement;
import com.ibm.hats.transform.regions.BlockScreenRegion;
import com.ibm.hats.transform.regions.LinearScreenRegion;
import com.ibm.hsr.screen.CommonScreenFunctions;
import com.ibm.hsr.screen.HsrScreen;
import com.ibm.hsr.screen.HsrScreenField;
import com.ibm.hsr.screen.IScreenFieldList;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;
import java.util.logging.Logger;

/**
 * The InputComponent allows the user to input data into the application or represent application data. This component is built up of ComponentElement objects
 * whose text represents fields of text originating from the screen. Fields can be protected (output only) or unprotected (input/output).
 */

public class InputComponent extends Component implements IContextDependent {
	public static final String CLASS_NAME = "com.ibm.hats.transform.components.InputComponent";

	public static final String PROPERTY_CLIP_INPUT_FIELDS = "clipInputFields";		// whether to clip input fields to the selected region
	public static final String PROPERTY_CLIP_CAPTIONS = "clipCaptions";				// whether to clip captions to the selected region
	public static final String PROPERTY_EXTRACT_CAPTIONS = "extractCaptions";		// whether to extract captions
	public static final String PROPERTY_STRIP_CAPTIONS = "stripCaptions";			// whether to strip captions
	public static final String PROPERTY_STRIP_AFTER_DELIMITERS = "stripAfterDelimiters";// list of delimiters
	public static final String PROPERTY_STRIP_REPLACE_WITH = "stripReplaceWith";	// what to replace stripped strings with
	public static final String PROPERTY_TRIM_CAPTIONS = "trimCaptions";				// whether to trim captions

	public static Properties defaults = null;
	static {
		defaults = new Properties();
		defaults.put(PROPERTY_CLIP_INPUT_FIELDS, "true");
		defaults.put(PROPERTY_EXTRACT_CAPTIONS, "true");
		defaults.put(PROPERTY_CLIP_CAPTIONS, "false");
		defaults.put(PROPERTY_STRIP_CAPTIONS, "true");
		defaults.put(PROPERTY_STRIP_AFTER_DELIMITERS, ":|-|.");
		defaults.put(PROPERTY_STRIP_REPLACE_WITH, ":");
		defaults.put(PROPERTY_TRIM_CAPTIONS, "true");
	}

 	protected boolean reverseComponent = false; // If the input field is in a RTL screen or not
 	protected boolean BIDIInputFieldwithHints = false; // Whether BIDI input elements with hints are produced

	/**
	 * Constructor
	 */
	public InputComponent(HsrScreen hostScreen) {
		super(hostScreen);
	}

	/**
	 * recognize()
	 * @param region represents the selected region
	 * @param settings represents the setting properties the user wishes to apply when recognizing the screen
	 * @return ComponentElement[] objects representing InputComponent objects found in the provided region
	 */
	public ComponentElement[] recognize (BlockScreenRegion region, Properties settings) {
        
        if (ContextAttributes.anyLogging) {
            try {
				((Logger)contextAttributes.get("hsrLogger")).entering(CLASS_NAME, "recognize", new Object[] {region, settings}); 
            } catch (Exception e) {
            	//Do nothing
            }
        }
        
		boolean clip = CommonScreenFunctions.getSettingProperty_boolean (settings, PROPERTY_CLIP_INPUT_FIELDS, true);
		boolean extractCaptions = CommonScreenFunctions.getSettingProperty_boolean (settings, PROPERTY_EXTRACT_CAPTIONS, true);
		boolean clipCaptions = CommonScreenFunctions.getSettingProperty_boolean (settings, PROPERTY_CLIP_CAPTIONS, false);
		boolean stripCaptions = CommonScreenFunctions.getSettingProperty_boolean (settings, PROPERTY_STRIP_CAPTIONS, true);
		// Unlike the boolean settings, the delimiter list and the replacement string have no
		// fallback here and come straight from settings.
		String[] stripAfterDelimiters = CommonScreenFunctions.getMultipleValues (settings.getProperty (PROPERTY_STRIP_AFTER_DELIMITERS));
		boolean trimCaptions = CommonScreenFunctions.getSettingProperty_boolean (settings, PROPERTY_TRIM_CAPTIONS, true);
		String stripReplaceWith = settings.getProperty (PROPERTY_STRIP_REPLACE_WITH);
		boolean disableArabicShaping = false;
		// Shaping is disabled only on Arabic screens and only when the key "disFldShape" is
		// present in the settings; its value is ignored.
		if ( hostScreen!=null && hostScreen.isArabic() )
			disableArabicShaping = (settings.containsKey("disFldShape") ? true : false);

		List elements = new ArrayList();

		HashSet consumedFields = null;
		// The consumed set exists only when clipping is off; every later use of consumedFields is
		// guarded by !clip, so it is never dereferenced while null.
		if (!clip) {
			consumedFields = new HashSet();
		}

		final int numColumns = hostScreen.getSizeCols();
		for (int row = region.startRow; row <= region.endRow; row++) {
			for (int col = region.startCol; col <= region.endCol; col++) {

				// see if we have a field at this location
				HsrScreenField field = hostScreen.getFieldAtPos (row, col);
				if (field != null) {
					int fieldIndex = hostScreen.getFieldList().getIndex(field);

					// only consider;
					//  1) unprotected fields
					//  2) fields not already used (if not clipping them)
					if (!field.isProtected() && (clip || !consumedFields.contains (new Integer(fieldIndex)))) {
						String text = field.getFieldText();
						int startPos = field.getStartPosition();
						int length = field.getLength();
						int endPos  = startPos + length - 1;
						//  Clip the field if necessary
						if (clip) {
							// When clipping, the element starts where the scan first met the
							// field, which may be inside the field if the region starts mid-field.
							int newStartPos = convertRowColToPos (row, col, numColumns);
							// The clipped end is the smaller of the field's own end and the
							// region's right edge on the current row, so a field wrapping past
							// endCol is cut there.
							endPos = Math.min (startPos + length - 1, convertRowColToPos (row, region.endCol, numColumns));
							// Cuts the leading part before the starting column and the trailing
							// part past the region's end column. Example: field at 100, length 10
							// (end 109), start at 103, region ends at 106 gives substring(3, 10 -
							// 3) = 4 chars, positions 103-106.
							text = text.substring (newStartPos - startPos, text.length() - (startPos + length - endPos - 1));
							startPos = newStartPos;
						}
						else {
							// clipping is disabled: so we need to mark this field as processed
							if (fieldIndex > -1)
								consumedFields.add(new Integer(fieldIndex));
						}
						// BIDI-aware element when hints are enabled
						InputComponentElement ice;
						// The element length is taken from the possibly clipped text, not the
						// field length, so both element types cover only the part inside the
						// region.
						if(BIDIInputFieldwithHints)
							ice = new InputComponentElementBIDI(text, startPos, text.length(), !field.isDisplay());
						else
							ice = new InputComponentElement(text, startPos, text.length(), !field.isDisplay());
						ice.setExtendedAttributes(field.getFieldAttributes());
						ice.set3270(hostScreen.is3270Screen());
						ice.set5250(hostScreen.is5250Screen());
						ice.setActionKey("[enter]");
						ice.setConsumedRegion(new BlockScreenRegion (CommonScreenFunctions.convertPosToRow(startPos, hostScreen.getSizeCols()),
																	CommonScreenFunctions.convertPosToCol(startPos, hostScreen.getSizeCols()),
																	CommonScreenFunctions.convertPosToRow(endPos, hostScreen.getSizeCols()),
																	CommonScreenFunctions.convertPosToCol(endPos, hostScreen.getSizeCols())));

						// set the caption for the field
						if (extractCaptions) {
							// The caption is clipped to the region only when clipCaptions is set;
							// passing null lets the caption lookup use the full screen width.
							ice.setCaption (getFieldCaption (startPos, clipCaptions ? region : null, stripCaptions, stripAfterDelimiters, stripReplaceWith, trimCaptions ));
						}
						else {
							ice.setCaption (null);
						}
						//Disable the shaping for current field
						if ( hostScreen!=null && hostScreen.isArabic() && disableArabicShaping ) {
							int scol = CommonScreenFunctions.convertPosToCol (startPos, hostScreen.getSizeCols());
							int srow = CommonScreenFunctions.convertPosToRow (startPos, hostScreen.getSizeCols());
							if ( !field.isProtected() )
								hostScreen.getFieldList().addShapingRegion( scol, srow );
						}

						elements.add (ice);
						// skip past the part of the field covered by the region
						col += text.length();
					}
				}
			}
		}

		// An empty result is reported as null, not as an empty array.
		if (elements.size() > 0) {
			ComponentElement[] result = (ComponentElement[])elements.toArray(new ComponentElement[elements.size()]);
	        if (ContextAttributes.anyLogging) {
	            try {
					((Logger)contextAttributes.get("hsrLogger")).exiting(CLASS_NAME, "recognize", result); 
	            } catch (Exception e) {
	            	//Do nothing
	            }
	        }
			return result;
		}

        if (ContextAttributes.anyLogging) {
            try {
				((Logger)contextAttributes.get("hsrLogger")).exiting(CLASS_NAME, "recognize", null); 
            } catch (Exception e) {
            	//Do nothing
            }
        }
		return null;
	}

	/**
	 * recognize()
	 * @param region a single dimensional region
	 * @param settings HashMap of recognition properties
	 * @return an array of recognized ComponentElement objects
	 */
	public ComponentElement[] recognize(LinearScreenRegion region, Properties settings){
		return null;
	}

	public int getPropertyPageCount() {
		return 1;
	}

	/**
	 * Tries to extract a caption to a field from the screen.
	 * @param fieldStartPos Start position of a field.
	 * @param selectedRegion The selected region. The caption must not extend beyond this region.
	 * @param strip Whether to strip the ending of the caption.
	 * @param stripAfterDelimiters If stripping, the array of delimiters to strip after.
	 * @param stripReplaceWith If stripping, the string to replace stripped text with.
	 * @param trim Whether to trim the caption.
	 * @return Caption.
	 */
	public String getFieldCaption (int fieldStartPos, BlockScreenRegion selectedRegion, boolean strip, String[] stripAfterDelimiters, String stripReplaceWith, boolean trim) {

        if (ContextAttributes.anyLogging) {
            try {
            	((Logger)contextAttributes.get("hsrLogger")).entering(CLASS_NAME, "getFieldCaption", new Object[] {Integer.valueOf(fieldStartPos), selectedRegion, Boolean.valueOf(strip), stripAfterDelimiters, stripReplaceWith, Boolean.valueOf(trim)});
            } catch (Exception e) {
            	//Do nothing
            }
        }

        String caption = null;
		int fieldRow = Component.convertPosToRow(fieldStartPos, hostScreen.getSizeCols());
		int fieldCol = Component.convertPosToCol(fieldStartPos, hostScreen.getSizeCols());
		// look for text beside the field (to the right for reversed BIDI fields)
		if (fieldCol > 1) {
			if(BIDIInputFieldwithHints && reverseComponent)
				caption = getCaptionHelperRight(fieldStartPos, selectedRegion);
			else
				caption = getCaptionHelperLeft(fieldStartPos, selectedRegion);
		}
		// look for text above
		if (caption == null || caption.trim().equals("")) {
			boolean inRange = true;
			if (null != selectedRegion) {
				// With a region, the row above must still lie inside it.
				inRange = (fieldRow-1) >= selectedRegion.startRow;
			}
			if ( fieldRow > 1 && inRange) {
				char[] lineAbove = new char[hostScreen.getSizeCols()];
				hostScreen.getScreenText(lineAbove, lineAbove.length, fieldRow-1, 1, lineAbove.length, HsrScreen.VISIBLE_TEXT_ONLY);
				// Indices are 0-based while columns are 1-based, so lineAbove[fieldCol-1] is the
				// character directly over the field's first column.
				if (lineAbove[fieldCol-1] != ' ') {
					// The text above counts as a caption only if it starts exactly over the field,
					// with a blank to its left, so a word that merely overlaps the field's column
					// is not taken.
					if (fieldCol == 1 || lineAbove[fieldCol-2] == ' ') {
						if(selectedRegion == null) {
							caption = new String(lineAbove, fieldCol-1, lineAbove.length-fieldCol+1);
						} else {
							if(BIDIInputFieldwithHints && reverseComponent) {
								HsrScreenField theField = hostScreen.getFieldAtPos(fieldStartPos);
								int startCol = (selectedRegion.startCol == -1 ? 1 : selectedRegion.startCol);
								// For reversed fields the caption runs from the region's start
								// column to just past the field's right end, or to the row's last
								// column; an unset start column of -1 is treated as 1.
								caption = new String(lineAbove, startCol-1, Math.min(fieldCol+theField.getLength()+1, lineAbove.length+1)-startCol);
							} else {
								// An endCol of -1 means the region is open to the right edge of
								// the screen.
								int endCol = (selectedRegion.endCol  == -1 ? hostScreen.getSizeCols() : selectedRegion.endCol);
								caption = new String(lineAbove, fieldCol-1, endCol-fieldCol+1);
							}
						}
						// Stop extracting caption at first occurrence of two or more spaces
						int captionEnd = caption.indexOf("  ");
						if (captionEnd != -1) {
							caption = caption.substring(0, captionEnd);
						}
					}
				}
			}
		}

		if ( caption != null ) {
			// try to strip the caption
			boolean performedStrip = false;
			if (strip) {
				if (stripAfterDelimiters != null && stripAfterDelimiters.length > 0) {
					int firstIndexOf = -1;
					// Delimiters are tried in list order and the first one found anywhere wins,
					// not the earliest position. With ":|-|." and caption "A-B:C" the cut is at
					// ':' giving "A-B".
					for (int i = 0; i < stripAfterDelimiters.length && firstIndexOf == -1; i++) {
						firstIndexOf = caption.indexOf (stripAfterDelimiters[i]);
					}
					if (firstIndexOf != -1) {
						caption = caption.substring (0, firstIndexOf);
						performedStrip = true;
					}
				}
			}
			if (trim) {
				caption = caption.trim();
			}
			// The replacement is added after trimming, so it sits right against the text, e.g.
			// "Name  ." becomes "Name" and then "Name:".
			if (performedStrip && stripReplaceWith != null) {
				caption = caption + stripReplaceWith;
			}
		}

        if (ContextAttributes.anyLogging) {
            try {
               	((Logger)contextAttributes.get("hsrLogger")).exiting(CLASS_NAME, "getFieldCaption", caption); 
            } catch (Exception e) {
            	//Do nothing
            }
        }

        return caption;
 	}

	/**
	 * Builds the caption from the protected, displayed fields to the left of the field on its row,
	 * walking backwards and padding gaps with spaces so columns stay aligned.
	 */
	private String getCaptionHelperLeft(int infieldStartPos, BlockScreenRegion selectedRegion)
	{
		boolean haveText = false;
		int theRow = convertPosToRow(infieldStartPos, hostScreen.getSizeCols());
		int minPos = 1;
		if (null != selectedRegion) {
			minPos = selectedRegion.startCol;
		}
        // minPos becomes the screen position of the region's start column on the field's row, or
        // column 1 without a region.
        minPos = Component.convertRowColToPos(theRow, minPos, hostScreen.getSizeCols());
        StringBuffer captionBuff = new StringBuffer(infieldStartPos - minPos);
        int fieldIndex;
        IScreenFieldList fList = hostScreen.getFieldList();
		HsrScreenField theField = hostScreen.getFieldAtPos(infieldStartPos);
		int maxPos = infieldStartPos - 1;
		while (maxPos > minPos) {
			fieldIndex = hostScreen.getFieldList().getIndex(theField);
			if (fieldIndex > 0)
				fieldIndex--;
			else
				System.out.println("could not find index of field in getCaptionHelperLeft");
			theField = fList.getPreviousField(theField);
			// Stops at an unprotected field, since that is another input and no longer part of
			// this caption, or once a field lies wholly left of minPos.
			if (theField == null || !theField.isProtected() ||
				theField.getEndPosition() < minPos) break;
			// Non-display fields are skipped without moving maxPos, so their space is later filled
			// with blanks.
			if (!theField.isDisplay()) continue;
			haveText = true;
			int stopPos = theField.getEndPosition();
			while (maxPos > stopPos) {
				captionBuff.insert(0," ");
				maxPos--;
			}
			if(theField.getStartPosition() >= minPos)
				captionBuff.insert(0, theField.getFieldText());
			else {
				// A field that starts left of minPos contributes only its part from minPos on.
				captionBuff.insert(0, theField.getFieldText().substring(minPos - theField.getStartPosition()));
			}
			maxPos = theField.getStartPosition()-1;
		}
		return (haveText ? captionBuff.toString() : null);
	}

	/**
	 * Mirror of getCaptionHelperLeft for reversed fields: collects protected, displayed fields to
	 * the right of the field up to the region's end column or the screen edge.
	 */
	private String getCaptionHelperRight(int infieldStartPos, BlockScreenRegion selectedRegion)
	{
		boolean haveText = false;
		int theRow = convertPosToRow(infieldStartPos, hostScreen.getSizeCols());
		int edgePos = hostScreen.getSizeCols();
		if (null != selectedRegion) {
			edgePos = selectedRegion.endCol;
		}
		edgePos = Component.convertRowColToPos(theRow, edgePos, hostScreen.getSizeCols());
        IScreenFieldList fList = hostScreen.getFieldList();
		HsrScreenField theField = hostScreen.getFieldAtPos(infieldStartPos);
        StringBuffer captionBuff = new StringBuffer();
        // Scanning starts one position past the field's end.
        int minPos = infieldStartPos + theField.getLength();
		while (minPos < edgePos) {
			theField = fList.getNextField(theField);
			if (theField == null || !theField.isProtected() ||
				theField.getStartPosition() > edgePos) break;
			if (!theField.isDisplay()) continue;
			haveText = true;
			int stopPos = theField.getStartPosition();
			while (minPos < stopPos) {
				captionBuff.append(" ");
				minPos++;
			}
			if(theField.getEndPosition() <= edgePos)
				captionBuff.append(theField.getFieldText());
			else {
				// A field crossing edgePos contributes only the characters up to and including
				// edgePos.
				captionBuff.append(theField.getFieldText().substring(0, edgePos - theField.getStartPosition() + 1));
			}
			minPos = theField.getEndPosition() + 1;
		}
		return (haveText ? captionBuff.toString() : null);
	}

	/**
	 * Returns custom properties to define to the properties window
	 * @param iPageNumber Page number of the property window to capture
	 * @param properties Current settings of the custom properties
	 * @param nlsStrings Language-specific strings for the property panel
	 * @return Vector of HCustomProperty objects
	 */
	public Vector getCustomProperties(int iPageNumber, Properties properties, ResourceBundle nlsStrings) {

        if (ContextAttributes.anyLogging) {
            try {
				((Logger)contextAttributes.get("hsrLogger")).entering(CLASS_NAME, "getCustomProperties", new Object[] {new Integer(iPageNumber), properties, nlsStrings}); 
            } catch (Exception e) {
            	//Do nothing
            }
        }

		Vector customProperties = new Vector();
		HCustomProperty property;

		// Extracted captions
		property = HCustomProperty.new_Boolean (PROPERTY_EXTRACT_CAPTIONS, nlsStrings.getString("Extract_field_caption"), new Boolean (defaults.getProperty (PROPERTY_EXTRACT_CAPTIONS)), null, "com.ibm.hats.doc.hats1152");
		customProperties.add (property);

		//  Clip to region?
		property = HCustomProperty.new_Boolean (PROPERTY_CLIP_CAPTIONS, nlsStrings.getString("Clip_caption_to_region"), new Boolean (defaults.getProperty (PROPERTY_CLIP_CAPTIONS)), null, "com.ibm.hats.doc.hats0506");
		property.setParent (PROPERTY_EXTRACT_CAPTIONS);
		customProperties.add (property);

		//  Strip?
		property = HCustomProperty.new_Boolean (PROPERTY_STRIP_CAPTIONS, nlsStrings.getString("Strip_end_of_caption"), new Boolean (defaults.getProperty (PROPERTY_STRIP_CAPTIONS)), null, "com.ibm.hats.doc.hats1153");
		property.setParent (PROPERTY_EXTRACT_CAPTIONS);
		customProperties.add (property);

		//  Strip after these delimeters
		property = HCustomProperty.new_String (PROPERTY_STRIP_AFTER_DELIMITERS, nlsStrings.getString("Strip_after"), false, null, defaults.getProperty (PROPERTY_STRIP_AFTER_DELIMITERS), null, "com.ibm.hats.doc.hats1154");
		property.setParent (PROPERTY_STRIP_CAPTIONS);
		customProperties.add (property);

		//  Replace with this string
		property = HCustomProperty.new_String (PROPERTY_STRIP_REPLACE_WITH, nlsStrings.getString("Replace_with"), false, null, defaults.getProperty (PROPERTY_STRIP_REPLACE_WITH), null, "com.ibm.hats.doc.hats1155");
		property.setParent (PROPERTY_STRIP_CAPTIONS);
		customProperties.add (property);

		//  Trim
		property = HCustomProperty.new_Boolean (PROPERTY_TRIM_CAPTIONS, nlsStrings.getString("Trim_caption"), new Boolean (defaults.getProperty (PROPERTY_TRIM_CAPTIONS)), null, "com.ibm.hats.doc.hats1156");
		property.setParent (PROPERTY_EXTRACT_CAPTIONS);
		customProperties.add (property);

		// Separator
		customProperties.add (HCustomProperty.new_Separator());

		// Clip fields to region
	 	property = HCustomProperty.new_Boolean (PROPERTY_CLIP_INPUT_FIELDS, nlsStrings.getString("Clip_to_selected_region"), new Boolean (defaults.getProperty (PROPERTY_CLIP_INPUT_FIELDS)), null, "com.ibm.hats.doc.hats1157");
		customProperties.add (property);

        if (ContextAttributes.anyLogging) {
            try {
				((Logger)contextAttributes.get("hsrLogger")).exiting(CLASS_NAME, "getCustomProperties", customProperties); 
            } catch (Exception e) {
            	//Do nothing
            }
        }

		return customProperties;
	}

	/**
	 * Returns the default values
	 * @return the default values
	 */
	public Properties getDefaultValues (int iPageNumber) {
		// A clone is returned so that callers cannot change the shared static defaults.
		return (Properties)defaults.clone();
	}

	/**
	 * Indicates if this component is allowed based on the specified context.
	 * @param contextAttributes Attributes representing the current detected context.
	 * @return true if this component can be assumed in this context; false otherwise
	 */
	public boolean isAllowed(ContextAttributes contextAttributes) {
		boolean isInScreenCombination = false;
		if (contextAttributes != null)
			isInScreenCombination = contextAttributes.isInScreenCombination();
		// The component is refused inside a screen combination; with no context it is allowed.
		return !isInScreenCombination;
	}
	
	/**
	  * Indicates if this property is allowed for the component based on the given context and property name
	  * @param name The property option name to check. Must not be null.
	  * @param contextAttributes Attributes representing the current detected context
	  * @return true if this property is allowed in this context for this component; false otherwise
	  */
	public boolean isPropertyAllowed(String name, ContextAttributes contextAttributes) {
		return isAllowed(contextAttributes);
	}

}
