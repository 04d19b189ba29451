/*
 * Builds the setCheckboxValue call that copies the state of the clicked checkbox into its field:
 * the checkbox value when checked, the value of the matching deselect_ input otherwise. It is an
 * empty string when the context has scripting disabled.
 */
package com.ibm.hats.transform.actions;

import com.ibm.hats.transform.context.ContextAttributes;

public class SetCheckboxValueAction extends ScriptAction {

	private static final String CLASSNAME = SetCheckboxValueAction.class.getName();

	/**
	 * Generates script that sets the field value from the checkbox.
	 */
	public String generateScript(String language, ContextAttributes contextAttributes)
	{
		if (!contextAttributes.isScriptingDisabled())
		{
			return "setCheckboxValue(this)";
		}
		else
		{
			return "";
		}
	}
}
