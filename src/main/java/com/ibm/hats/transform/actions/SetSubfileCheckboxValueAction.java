/*
 * Produces a setSubfileCheckboxAndSend call that passes the checkbox value, the enter key token
 * and the current form ID together. The value goes through a local escaper so quotes, backslashes,
 * angle brackets, ampersands and line breaks cannot end the single-quoted literal early.
 */
package com.ibm.hats.transform.actions;

import com.ibm.hats.transform.context.ContextAttributes;

/**
 * Action that sets a subfile checkbox value and presses enter
 *
 */
public class SetSubfileCheckboxValueAction extends ScriptAction
{
	private String value;

	/**
	 * Creates an action that sets a subfile checkbox value and presses enter.
	 * @param value the value for the checkbox
	 */
	public SetSubfileCheckboxValueAction(String value)
	{
		this.value = value;
	}

	/**
	 * Generates script that sets the subfile checkbox value and sends the enter key.
	 */
	public String generateScript(String language, ContextAttributes contextAttributes)
	{
		// Unlike the shift actions, the script is returned even when scripting is disabled; the
		// form ID is inserted without escaping.
		return "setSubfileCheckboxAndSend('" + escapeScriptString(value) + "','[enter]','" + contextAttributes.getFormID() + "');";
	}

	private static String escapeScriptString(String s)
	{
		// A null value becomes the text null; otherwise characters are copied one by one,
		// replacing each special character with its escape.
		String text = String.valueOf(s);
		StringBuffer sb = new StringBuffer(text.length());
		for (int i = 0; i < text.length(); i++)
		{
			char c = text.charAt(i);
			switch (c)
			{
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
}
