/*
 * Builds the setFocusField call that records the element receiving focus as the current field
 * of the form, or an empty string when the context has scripting disabled.
 */
package com.ibm.hats.transform.actions;

import com.ibm.hats.transform.context.ContextAttributes;

public class SetFocusFieldAction extends ScriptAction {

	private static final String CLASSNAME = SetFocusFieldAction.class.getName();

	/**
	 * Generates script that records the focused field.
	 */
	public String generateScript(String language, ContextAttributes contextAttributes)
	{
		if (!contextAttributes.isScriptingDisabled())
		{
			return "setFocusField(this, '" + contextAttributes.getFormID() + "')";
		}
		else
		{
			return "";
		}
	}
}
