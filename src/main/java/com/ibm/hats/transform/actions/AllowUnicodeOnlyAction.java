/*
 * Returns a script call that hands the triggering event to allowUnicodeOnly, or an empty string
 * when the context has scripting disabled, so no handler is emitted.
 */
package com.ibm.hats.transform.actions;

import com.ibm.hats.transform.context.ContextAttributes;

public class AllowUnicodeOnlyAction extends ScriptAction {

	private static final String CLASSNAME = AllowUnicodeOnlyAction.class
			.getName();

	/**
	 * Generates script to shift the input to Unicode mode
	 */
	public String generateScript(String language, ContextAttributes contextAttributes)
	{
		if (!contextAttributes.isScriptingDisabled())
		{
			return "allowUnicodeOnly(event)";
		}
		else
		{
			return "";
		}
	}


}
