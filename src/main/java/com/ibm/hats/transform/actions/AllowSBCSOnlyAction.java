/*
 * Returns a script call that hands the triggering event to allowSBCSOnly, or an empty string when the
 * context has scripting disabled, so no handler is emitted.
 */
package com.ibm.hats.transform.actions;

import com.ibm.hats.transform.context.ContextAttributes;

public class AllowSBCSOnlyAction extends ScriptAction {

	private static final String CLASSNAME = AllowSBCSOnlyAction.class
			.getName();

	/**
	 * Generates script to allow only SBCS input
	 */
	public String generateScript(String language, ContextAttributes contextAttributes)
	{
		if (!contextAttributes.isScriptingDisabled())
		{
			return "allowSBCSOnly(event)";
		}
		else
		{
			return "";
		}
	}


}
