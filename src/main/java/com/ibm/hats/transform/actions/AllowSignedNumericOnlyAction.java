/*
 * Returns a script call that hands the triggering event to allowSignedNumericOnly, or an empty string when the
 * context has scripting disabled, so no handler is emitted.
 */
package com.ibm.hats.transform.actions;

import com.ibm.hats.transform.context.ContextAttributes;

public class AllowSignedNumericOnlyAction extends ScriptAction {

	private static final String CLASSNAME = AllowSignedNumericOnlyAction.class
			.getName();

	/**
	 * Generates script to allow only signed numeric input
	 */
	public String generateScript(String language, ContextAttributes contextAttributes)
	{
		if (!contextAttributes.isScriptingDisabled())
		{
			return "allowSignedNumericOnly(event)";
		}
		else
		{
			return "";
		}
	}


}
