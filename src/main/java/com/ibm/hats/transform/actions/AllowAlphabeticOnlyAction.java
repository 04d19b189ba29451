/*
 * Returns a script call that hands the triggering event to allowAlphabeticOnly, or an empty string when the
 * context has scripting disabled, so no handler is emitted.
 */
package com.ibm.hats.transform.actions;

import com.ibm.hats.transform.context.ContextAttributes;

public class AllowAlphabeticOnlyAction extends ScriptAction {

	private static final String CLASSNAME = AllowAlphabeticOnlyAction.class
			.getName();

	/**
	 * Generates script to allow only alphabetic input
	 */
	public String generateScript(String language, ContextAttributes contextAttributes)
	{
		if (!contextAttributes.isScriptingDisabled())
		{
			return "allowAlphabeticOnly(event)";
		}
		else
		{
			return "";
		}
	}


}
