/*
 * Returns a script call that hands the triggering event to allowDigitsOnly, or an empty string when the
 * context has scripting disabled, so no handler is emitted.
 */
package com.ibm.hats.transform.actions;

import com.ibm.hats.transform.context.ContextAttributes;

public class AllowDigitsOnlyAction extends ScriptAction {

	private static final String CLASSNAME = AllowDigitsOnlyAction.class
			.getName();

	/**
	 * Generates script to allow only digits
	 */
	public String generateScript(String language, ContextAttributes contextAttributes)
	{
		if (!contextAttributes.isScriptingDisabled())
		{
			return "allowDigitsOnly(event)";
		}
		else
		{
			return "";
		}
	}


}
