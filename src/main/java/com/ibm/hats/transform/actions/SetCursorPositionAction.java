/*
 * Builds the setCursorPosition call that moves the host cursor to a linear screen position on
 * the current form, or an empty string when the context has scripting disabled.
 */
package com.ibm.hats.transform.actions;

import com.ibm.hats.transform.context.ContextAttributes;

public class SetCursorPositionAction extends ScriptAction {

	private static final String CLASSNAME = SetCursorPositionAction.class.getName();

	private int pos;

	/**
	 * @param pos the linear screen position, for example a field's start position
	 */
	public SetCursorPositionAction(int pos)
	{
		this.pos = pos;
	}

	/**
	 * Generates script that sets the cursor position, for example setCursorPosition(85, 'HSRForm').
	 */
	public String generateScript(String language, ContextAttributes contextAttributes)
	{
		if (!contextAttributes.isScriptingDisabled())
		{
			return "setCursorPosition(" + pos + ", '" + contextAttributes.getFormID() + "')";
		}
		else
		{
			return "";
		}
	}
}
