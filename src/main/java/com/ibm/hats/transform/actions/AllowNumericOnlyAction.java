/*
 * Returns a script call that hands the triggering event to allowNumericOnly, or an empty string when the
 * context has scripting disabled, so no handler is emitted.
 */
package com.ibm.hats.transform.actions;

import com.ibm.hats.transform.context.ContextAttributes;

public class AllowNumericOnlyAction extends ScriptAction {

	private static final String CLASSNAME = AllowNumericOnlyAction.class
			.getName();

	/**
	 * Generates script to allow only numeric input
	 */
	public String generateScript(String language, ContextAttributes contextAttributes)
	{
		if (!contextAttributes.isScriptingDisabled())
		{
			return "allowNumericOnly(event)";
		}
		else
		{
			return "";
		}
	}


}
