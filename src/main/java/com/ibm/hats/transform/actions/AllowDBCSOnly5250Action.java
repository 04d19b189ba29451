/*
 * Returns a script call that hands the triggering event to allowDBCSOnly5250, or an empty string
 * when the context has scripting disabled, so no handler is emitted.
 */
package com.ibm.hats.transform.actions;

import com.ibm.hats.transform.context.ContextAttributes;

public class AllowDBCSOnly5250Action extends ScriptAction {

	private static final String CLASSNAME = AllowDBCSOnly5250Action.class
			.getName();

	/**
	 * Generates script to shift the input to DBCS
	 */
	public String generateScript(String language, ContextAttributes contextAttributes)
	{
		if (!contextAttributes.isScriptingDisabled())
		{
			return "allowDBCSOnly5250(event)";
		}
		else
		{
			return "";
		}
	}


}
