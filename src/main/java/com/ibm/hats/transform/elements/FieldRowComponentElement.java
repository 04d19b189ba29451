/*
 * Treats a row of field elements as one unit: preview text is the children's text joined with no
 * separator, and text replacement may span neighbouring protected fields. In a DBCS session with a
 * pair that holds no HTML, runs of consecutive protected fields are joined, replaced as one
 * string, then cut back into the fields; otherwise each protected field is replaced alone. Every
 * child must be a FieldComponentElement, as the casts require.
 */
package com.ibm.hats.transform.elements;

import com.ibm.hats.common.IDBCSSettings;
import com.ibm.hats.common.TextReplacementPair;
import com.ibm.hats.transform.TextReplacementEngine;
import com.ibm.hats.transform.context.ContextAttributes;
import com.ibm.hats.transform.html.HTMLElementFactory;

import java.util.Iterator;

public class FieldRowComponentElement extends ComponentElementList {

	public static final String CLASS_NAME = "com.ibm.hats.transform.elements.FieldRowComponentElement";

	public String getPreviewText() { 
		StringBuffer buffer = new StringBuffer (256);
		ComponentElement ce;
		for (Iterator i = elements.iterator(); i.hasNext();) {
			ce = (ComponentElement)i.next();
			buffer.append (ce.getPreviewText());
		}

		return buffer.toString();
	}

	/**
	 * Handles text replacement at field-row level, combining the text
	 * of adjacent protected fields for DBCS sessions.
	 * @param pair
	 * @param contextAttributes
	 */
	public void doTextReplacement(TextReplacementPair pair, ContextAttributes contextAttributes) {
		int count = getElementCount();
		IDBCSSettings dbcsObj = contextAttributes.getDBCSSettings();
		int codepage = contextAttributes.getCodePage();
		boolean isDBCSSession = false;
		if (dbcsObj!= null) {
			// A session counts as DBCS only when DBCS settings exist and the code page is one that
			// HTMLElementFactory reports as DBCS.
			isDBCSSession = HTMLElementFactory.isDbcsCodePage(codepage);
		}
		boolean useAccentedCharacters = false;
		// Absent means false; the value is passed through to the doubling and shrinking calls.
		Boolean uac = (Boolean)contextAttributes.get("useAccentedCharacters");
		if (uac != null) {
			useAccentedCharacters = uac.booleanValue();
		}

		// Code pages 420, 424 and 803 take the per-field path even in a DBCS session.
		if(isDBCSSession && !pair.containsHTML() && codepage != 420  && codepage != 424 && codepage != 803) {
			// NOT HTML and not a BIDI DBCS session
			int startIndex = -1;
			int endIndex	 = -1;
			StringBuffer source = new StringBuffer();
			//combine text in all protected fields into source param 
			for (int i=0; i<count; i++) {
				FieldComponentElement fce = (FieldComponentElement)getElement(i);
				if (fce.isProtected()) {
					endIndex = i;
					if (startIndex==-1) startIndex = i;
					source.append(fce.getText());
				}

				//if this field is not protected, replace text
				if ( ( !fce.isProtected() || i == (count-1) ) && startIndex != -1) {
					String temp = source.toString();
					temp = TextReplacementEngine.replaceText( temp, pair, true, contextAttributes );
					// only change field text if value actually changes
					if (!temp.equals(source.toString())) {
						// if it changes, double length of replaced text
						String dbcsDoubledString = temp;
						if (dbcsObj != null) {
							dbcsDoubledString = dbcsObj.getDBCSDoubledString(temp, Integer.toString(codepage), useAccentedCharacters);								
						}
						// shrink down to current length if host value was double length
						int t = 0;						
						// use start and end value of field elements to calculate MAX length of string
						int maxLength = (((FieldComponentElement)getElement(endIndex)).getStartPos()
											- ((FieldComponentElement)getElement(startIndex)).getStartPos()
											+ ((FieldComponentElement)getElement(endIndex)).getLength() );

						dbcsDoubledString = padString(dbcsDoubledString, maxLength);

						// Hands each field in the run a slice of the padded string, shrinking DBCS
						// slices back to field text. Offset t moves by the new text's doubled
						// length, so a double-byte character cut at a slice's end stays whole in
						// that field and is skipped in the next; slices stop at the string's end.
						for (int j=startIndex; j<=endIndex; j++) {
							FieldComponentElement fce2 = (FieldComponentElement)getElement(j);
							if (dbcsObj != null) {
								//need to know how many double cells are in fce2.getText()
								//this also helps adjust for padding at end!
								int sliceEnd = Math.min(t + dbcsObj.getDBCSDoubledString(fce2.getText(), Integer.toString(codepage), useAccentedCharacters).length(), dbcsDoubledString.length());
								fce2.setText(dbcsObj.getDBCSShrunkString(dbcsDoubledString.substring(Math.min(t, sliceEnd), sliceEnd) , Integer.toString(codepage), useAccentedCharacters));
								t = t + dbcsObj.getDBCSDoubledString(fce2.getText(), Integer.toString(codepage), useAccentedCharacters).length();
							} else {
								fce2.setText(dbcsDoubledString.substring(t, t + fce2.getLength()));
								t = t + fce2.getLength();
							}
						}
					}
					// Starts a fresh run; endIndex is overwritten when the next protected field
					// appears.
					source = new StringBuffer(); // clear string buffer
					startIndex = -1;
				}
			}	       	
		} else { //no special DBCS processing, do replacement on all protected strings within the row
			for (int i=0; i<count; i++) {
				FieldComponentElement fce = (FieldComponentElement)getElement(i);
				if (fce.isProtected()){
					String text = fce.getText();
					// Unprotected fields are never changed on this path.
					text = TextReplacementEngine.replaceText( text, pair, false, contextAttributes	);
					fce.setText(text);
				}
			}
		}
	}

	/**
	 * Pads the source string with empty spaces to the end of the string to reach
	 * the specified length.
	 * 
	 * @param source
	 * @param length
	 * @return the padded string
	 */
	private String padString(String source, int length) {
		// A source already at or past the length is returned unchanged.
		StringBuffer buffer = new StringBuffer(source);
		for(int i = source.length(); i < length; ++i) {
			buffer.append(' ');
		}
		return buffer.toString();
	}
}
