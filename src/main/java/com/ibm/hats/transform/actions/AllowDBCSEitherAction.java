/*
 * Returns a script call that hands the triggering event to allowDBCSEither, or an empty string
 * when the context has scripting disabled, so no handler is emitted.
 */
package com.ibm.hats.transform.actions;

import com.ibm.hats.transform.context.ContextAttributes;

public class AllowDBCSEitherAction extends ScriptAction {

	private static final String CLASSNAME = AllowDBCSEitherAction.class
			.getName();

	/**
	 * Generates script to shift the input to DBCS Either mode
	 */
	public String generateScript(String language, ContextAttributes contextAttributes)
	{
		if (!contextAttributes.isScriptingDisabled())
		{
			return "allowDBCSEither(event)";
		}
		else
		{
			return "";
		}
	}


}
