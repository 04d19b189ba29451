/*
 * Returns a script call that hands the triggering event to allowAlphaNumericShift, or an empty
 * string when the context has scripting disabled, so no handler is emitted.
 */
package com.ibm.hats.transform.actions;

import com.ibm.hats.transform.context.ContextAttributes;

public class AllowAlphaNumericShiftAction extends ScriptAction {

	private static final String CLASSNAME = AllowAlphaNumericShiftAction.class
			.getName();

	/**
	 * Generates script to shift the input to alphanumeric mode
	 */
	public String generateScript(String language, ContextAttributes contextAttributes)
	{
		if (!contextAttributes.isScriptingDisabled())
		{
			return "allowAlphaNumericShift(event)";
		}
		else
		{
			return "";
		}
	}


}
