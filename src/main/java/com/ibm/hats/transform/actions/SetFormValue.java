/*
 * Builds a checkInput2 call that writes a value into a hidden input whose name is derived from a
 * field's linear position, length and optional screen id. The value is escaped before it is placed
 * inside a single-quoted script literal, and getters and setters let callers adjust the parts
 * before the script is generated.
 */
package com.ibm.hats.transform.actions;

import com.ibm.hats.transform.context.ContextAttributes;

/*
 * If the field is not from a subfile, then the screenID attribute will not be used in script.
 * In those situations, a second constructor does not need to be used.  Simply, the script will not use an attribute.
 */ 
public class SetFormValue extends ScriptAction {

	private static final String CLASSNAME = SetFormValue.class.getName();

	private String value;

	private int pos;
	
	private int length;

	/**
	 * -1 means no screen id; generateScript appends the id only when it is greater than -1, so any
	 * negative id is left out of the input name.
	 */
	private int screenId = -1;
	
	public SetFormValue(String value, int pos, int length) {
		this.value = value;

		this.pos = pos;
		
		this.length = length;
	}
	
	public SetFormValue(String value, int pos, int length, int screenId) {
		this.value = value;

		this.pos = pos;
		
		this.length = length;
		
		this.screenId = screenId;		
	}

	/**
	 * Generates script that sets the value of the hidden input field.
	 */
	public String generateScript(String language, ContextAttributes contextAttributes)
	{
		if (!contextAttributes.isScriptingDisabled())
		{
			// For pos 81, length 10 and no screen id the name is in_81_10; with screenId 2 it
			// becomes in_81_10_2.
			return "checkInput2('in_" + getPos() + "_" + getLength() + (getScreenId() > -1 ? "_" + getScreenId() : "") + "', '" + escapeScriptString(getValue()) + "','hidden')";
		}
		else
		{
			return "";
		}
	}

	/**
	 * Keeps a value inside a single-quoted script literal: backslashes are doubled, quotes, angle
	 * brackets and ampersands become hex escapes, and line breaks and the Unicode line and
	 * paragraph separators become escape sequences, so O'Neil becomes O\x27Neil.
	 */
	static String escapeScriptString(String s) {
		// String.valueOf turns a null value into the text null rather than throwing.
		String text = String.valueOf(s);
		StringBuffer sb = new StringBuffer(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
				case '\\': sb.append("\\\\"); break;
				case '\'': sb.append("\\x27"); break;
				case '"': sb.append("\\x22"); break;
				case '<': sb.append("\\x3c"); break;
				case '>': sb.append("\\x3e"); break;
				case '&': sb.append("\\x26"); break;
				case '\n': sb.append("\\n"); break;
				case '\r': sb.append("\\r"); break;
				case '\u2028': sb.append("\\u2028"); break;
				case '\u2029': sb.append("\\u2029"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

	public int getLength() {
		return length;
	}

	public int getPos() {
		return pos;
	}

	public String getValue() {
		return value;
	}
	
	public int getScreenId(){
		return screenId;
	}
	
	public void setLength(int length){
		this.length = length;
	}

	public void setPos(int pos){
		this.pos = pos;
	}

	public void setValue(String value){
		this.value = value;
	}

	public void setScreenId(int screenId){
		this.screenId = screenId;
	}
}
