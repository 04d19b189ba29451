/*
 * Builds the checkInput call that marks the changed element as modified for the next submit,
 * or an empty string when the context has scripting disabled.
 */
package com.ibm.hats.transform.actions;

import com.ibm.hats.transform.context.ContextAttributes;

public class CheckInputAction extends ScriptAction {

	private static final String CLASSNAME = CheckInputAction.class.getName();

	/**
	 * Generates script that marks the input as changed.
	 */
	public String generateScript(String language, ContextAttributes contextAttributes)
	{
		if (!contextAttributes.isScriptingDisabled())
		{
			return "checkInput(this)";
		}
		else
		{
			return "";
		}
	}
}
