/*
 * Models one host screen field as an element: its text, start position, length, protection and
 * hidden flags, session-type flags and an optional HsrAttributes object for colors and
 * highlighting. Constructors either copy these from an HsrScreenField, build from plain values, or
 * cut a sub-range out of another FieldComponentElement. Attribute queries fall back to fixed
 * defaults when no extended attributes are set. Text replacement rewrites only the text, and
 * isMatch treats elements as equal by start, length and screen id.
 */
package com.ibm.hats.transform.elements;

import com.ibm.hats.common.TextReplacementPair;
import com.ibm.hats.transform.TextReplacementEngine;
import com.ibm.hats.transform.context.ContextAttributes;
import com.ibm.hats.transform.regions.LinearScreenRegion;
import com.ibm.hsr.screen.HsrAttributes;
import com.ibm.hsr.screen.HsrScreenField;

/**
 *
 * This is the base class for all field components.
 *
 */
public class FieldComponentElement extends ComponentElement
{

	public static final String CLASS_NAME = "com.ibm.hats.transform.elements.FieldComponentElement";

	private String  text;
	private String  action;
	private int 	startPos;
	private int     length;

	/**
	 * Fields default to protected and not hidden until a constructor or setter says otherwise.
	 */
	private boolean isProtected = true;
	private boolean isHidden = false;

	private boolean is3270 = false;
	private boolean is5250 = false;

	private boolean isHolderOnly = false;

	private HsrAttributes extendedAttributes;

	public FieldComponentElement() {
		super();			
	}

	public FieldComponentElement(HsrScreenField field) {
		// Covers the whole field; a field that is not display becomes hidden.
		this(field, field.getStartPosition(), field.getLength(), !field.isDisplay(), field.isProtected());
	}

	public FieldComponentElement(HsrScreenField field, int startPos, int length) {
		this(field, startPos, length, !field.isDisplay(), field.isProtected() );
	}

	public FieldComponentElement(HsrScreenField field, int startPos, int length,
			boolean showInvisibleCharacters) {
		this(field, startPos, length, !field.isDisplay(), field.isProtected(), showInvisibleCharacters);
	}

	public FieldComponentElement(HsrScreenField field, int startPos, int length, boolean isHidden, boolean isProtected, boolean showInvisibleCharacters) {
		// The first argument is an offset into the field: with the field starting at 81 and
		// startPos 83 it is 3, and a startPos equal to the field start gives 1. showInvisibleCharacters
		// is passed straight to getFieldString.
		this( field.getFieldString( startPos - field.getStartPosition() + 1, length, showInvisibleCharacters), startPos, length, isHidden, isProtected );
		set3270 (field.is3270()); // Indicator of 3270 field
		set5250 (field.is5250());
	}

	public FieldComponentElement(HsrScreenField field, int startPos, int length, boolean isHidden, boolean isProtected) {
		// Uses the same offset as the constructor above, without showInvisibleCharacters.
		this( field.getFieldString( startPos - field.getStartPosition() + 1, length), startPos, length, isHidden, isProtected );
		set3270 (field.is3270());  // Indicator of 3270 field
		set5250 (field.is5250());
	}

	/**
	 * Only stores these values; the session flags stay false and no consumed region or extended
	 * attributes are set.
	 */
	public FieldComponentElement(String text, int startPos, int length, boolean isHidden, boolean isProtected) {
		setText(text);
		setStartPos(startPos);
		setLength(length);
		setHidden(isHidden);
		setProtected(isProtected);
	}

	public FieldComponentElement (FieldComponentElement fce, int startIndex, int length)
	{
		// Rejects a negative start or length and a length equal to or larger than the source's
		// length, so the result is always strictly shorter than the source.
		if (   startIndex < 0
			|| length     < 0
			|| length     >= fce.getLength()
		   )
			throw new IllegalArgumentException();

		// Example: a source starting at position 200 cut at index 3 gives a field starting at 203.
		int newStartPos = fce.getStartPos() + startIndex;

		// The source text must reach startIndex + length, or substring throws.
		String newText = fce.getText().substring (startIndex, (startIndex + length));

		setText (newText);

		setStartPos (newStartPos);
		setLength (length);
		setHidden (fce.isHidden());
		setProtected (fce.isProtected());
		setExtendedAttributes (fce.getExtendedAttributes());
		setActionKey (fce.getActionKey());
		setHolderOnly (fce.isHolderOnly());
		setScreenId (fce.getScreenId());
		setSplit (fce.isSplit());

		set3270 (fce.is3270());
		set5250 (fce.is5250());

		// The source's consumed region must be a non-null LinearScreenRegion; it is cloned and the
		// clone is moved to the new start and length.
		LinearScreenRegion lsr = (LinearScreenRegion)fce.getConsumedRegion().clone();
		lsr.setStart(newStartPos);
		lsr.setLength(length);

		setConsumedRegion (lsr);
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public boolean isProtected() {
		return isProtected;
	}

	public void setProtected(boolean isProtected) {
		this.isProtected = isProtected;
	}

	public boolean isHidden() {
		return isHidden;
	}

	public void setHidden(boolean isHidden) {
		this.isHidden = isHidden;
	}

	public int getStartPos() {
		return startPos;
	}

	public int getLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public void setStartPos(int startPos) {
		this.startPos = startPos;
	}

	public String toString() {
		return new StringBuffer().append("{ ").append(text).append(", ").append(startPos).append(", ").append(length).append(" }").toString();
	}
	
	public int getForegroundColor() {
		return getForegroundColor(0);
	}
	
	public int getForegroundColor(int pos) {
		// With no extended attributes the foreground falls back to 2; the background methods below
		// fall back to 0.
		return extendedAttributes != null ? extendedAttributes.getForegroundColor(pos): 2;
	}
	
	public int getForegroundColor(int positionInField, int positionOnScreen) {
		return extendedAttributes != null ? extendedAttributes.getForegroundColor(positionInField, positionOnScreen): 2;
	}
	
	public int getBackgroundColor() {
		return getBackgroundColor(0);
	}
	
	public int getBackgroundColor(int pos) {
		return extendedAttributes != null ? 
				extendedAttributes.getBackgroundColor(pos): 0;
	}
	
	public int getBackgroundColor(int positionInField, int positionOnScreen) {
		return extendedAttributes != null ? extendedAttributes.getBackgroundColor(positionInField, positionOnScreen): 0;
	}
	
	/**
	 * Null text previews as the empty string.
	 */
	public String getPreviewText() { return text!=null?text:""; }

	public boolean isUnderline() {
		return extendedAttributes != null && extendedAttributes.isUnderline();
	}
	
	public boolean isAlphaNumeric() {
		return extendedAttributes != null && extendedAttributes.isAlphaNumeric();
	}
	
	public boolean isBlink() {
		return extendedAttributes != null && extendedAttributes.isBlink();
	}
	
	public boolean isHighIntensity() {
		return extendedAttributes != null && extendedAttributes.isHighIntensity();
	}
	
	public boolean isNumericOnly() {
		return extendedAttributes != null && extendedAttributes.isNumeric();
	}
	
	public boolean isReverseVideo() {
		return extendedAttributes != null && extendedAttributes.isReverseVideo();
	}
	
	public String getActionKey() {
		return action;
	}

	public void setActionKey(String key) {
		action = key;
	}

	/**
	 * Method to call overwrite the original text with "newpair" replacement text
	 * @param newpair element containing original and replacement string pair
	 */
	public void doTextReplacement(TextReplacementPair newpair, ContextAttributes contextAttributes) 
	{
		// Replaces the whole text with the engine's result; start position and length are not
		// adjusted.
		text = TextReplacementEngine.replaceText( text, newpair, true, contextAttributes );
	}	

	/**
	 * @return whether the field is right-to-left
	 */
	public boolean getIsRTL() {
		return extendedAttributes != null && extendedAttributes.isRightToLeftField();
	}

	public boolean isMatch(ComponentElement ce) {
		// Compares through the shared type registry, so only these three exact class names
		// qualify, not other subclasses of this class.
		if (   ce.type() == ComponentElement.type("com.ibm.hats.transform.elements.FieldComponentElement")
			|| ce.type() == ComponentElement.type("com.ibm.hats.transform.elements.InputComponentElement")
			|| ce.type() == ComponentElement.type("com.ibm.hats.transform.elements.BIDI.InputComponentElementBIDI")
		   )
		{
			FieldComponentElement fce = (FieldComponentElement)ce;
			// Text and flags are ignored: the same start, length and screen id are enough.
			return    fce.getStartPos () == getStartPos()
			       && fce.getLength   () == getLength()
			       && fce.getScreenId () == getScreenId();
		}

		return false;	
	}

	public boolean isUnicodeField(){
		return extendedAttributes != null && extendedAttributes.isUnicode();
	}
	
	public  HsrAttributes getExtendedAttributes() {
		return extendedAttributes;
	}
	
	public void setExtendedAttributes(HsrAttributes attribs) {
		this.extendedAttributes = attribs;
	}
	
    public boolean is3270(){
    	return is3270 ;	
    }
    
    public boolean is5250 (){
    	return is5250;
    }

    public void set3270(boolean value){
    	is3270= value;	
    }
    
    public void set5250(boolean value){
    	is5250= value;
    }

    /**
     * StudioContextAttributes.isGenerateComponentTag skips tag generation for fields marked
     * holder-only.
     */
    public void setHolderOnly(boolean value){ isHolderOnly = value; }
    public boolean isHolderOnly           (){ return isHolderOnly;  }
	
	public boolean isAllBlank ()
	{
		// Requires non-null text; spaces, tabs and any other characters at or below a space count
		// as blank after trimming.
		return text.trim().length() == 0;
	}
	
	/**
	 * Stored only through setSplit and copied by the sub-range constructor.
	 */
	protected boolean split;
	
	public boolean isSplit      ()      { return split; }
	public void    setSplit     (boolean value)      { split = value; }
}
