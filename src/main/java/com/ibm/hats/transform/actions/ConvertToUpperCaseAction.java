/*
 * Returns a script call that hands the triggering event to convertToUpperCase, or an empty string when the
 * context has scripting disabled, so no handler is emitted.
 */
package com.ibm.hats.transform.actions;

import com.ibm.hats.transform.context.ContextAttributes;

public class ConvertToUpperCaseAction extends ScriptAction {

	private static final String CLASSNAME = ConvertToUpperCaseAction.class
			.getName();

	/**
	 * Generates script to convert the input to upper case
	 */
	public String generateScript(String language, ContextAttributes contextAttributes)
	{
		if (!contextAttributes.isScriptingDisabled())
		{
			return "convertToUpperCase(event)";
		}
		else
		{
			return "";
		}
	}


}
