/*
 * Returns a script call that hands the triggering event to allowDBCSPure, or an empty string when the
 * context has scripting disabled, so no handler is emitted.
 */
package com.ibm.hats.transform.actions;

import com.ibm.hats.transform.context.ContextAttributes;

public class AllowDBCSPureAction extends ScriptAction {

	private static final String CLASSNAME = AllowDBCSPureAction.class
			.getName();

	/**
	 * Generates script to allow only pure DBCS input
	 */
	public String generateScript(String language, ContextAttributes contextAttributes)
	{
		if (!contextAttributes.isScriptingDisabled())
		{
			return "allowDBCSPure(event)";
		}
		else
		{
			return "";
		}
	}


}
