/*
 * Returns a script call that hands the triggering event to allowKatakanaShift, or an empty string
 * when the context has scripting disabled, so no handler is emitted.
 */
package com.ibm.hats.transform.actions;

import com.ibm.hats.transform.context.ContextAttributes;

public class AllowKatakanaShiftAction extends ScriptAction {

	private static final String CLASSNAME = AllowKatakanaShiftAction.class
			.getName();

	/**
	 * Generates script to shift the input to Katakana mode
	 */
	public String generateScript(String language, ContextAttributes contextAttributes)
	{
		if (!contextAttributes.isScriptingDisabled())
		{
			return "allowKatakanaShift(event)";
		}
		else
		{
			return "";
		}
	}


}
