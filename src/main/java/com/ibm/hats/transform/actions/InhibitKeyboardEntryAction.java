/*
 * Returns a script call that hands the triggering event to inhibitKeyboardEntry, or an empty string when the
 * context has scripting disabled, so no handler is emitted.
 */
package com.ibm.hats.transform.actions;

import com.ibm.hats.transform.context.ContextAttributes;

public class InhibitKeyboardEntryAction extends ScriptAction {

	private static final String CLASSNAME = InhibitKeyboardEntryAction.class
			.getName();

	/**
	 * Generates script to inhibit keyboard entry
	 */
	public String generateScript(String language, ContextAttributes contextAttributes)
	{
		if (!contextAttributes.isScriptingDisabled())
		{
			return "inhibitKeyboardEntry(event)";
		}
		else
		{
			return "";
		}
	}


}
