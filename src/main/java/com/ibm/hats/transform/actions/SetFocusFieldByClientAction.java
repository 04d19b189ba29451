/*
 * Builds the setFocusFieldByClient call that records the clicked element as the current field
 * of the form, or an empty string when the context has scripting disabled.
 */
package com.ibm.hats.transform.actions;

import com.ibm.hats.transform.context.ContextAttributes;

public class SetFocusFieldByClientAction extends ScriptAction {

	private static final String CLASSNAME = SetFocusFieldByClientAction.class.getName();

	/**
	 * Generates script that records the field from the element the client acted on.
	 */
	public String generateScript(String language, ContextAttributes contextAttributes)
	{
		if (!contextAttributes.isScriptingDisabled())
		{
			return "setFocusFieldByClient(this, '" + contextAttributes.getFormID() + "')";
		}
		else
		{
			return "";
		}
	}
}
