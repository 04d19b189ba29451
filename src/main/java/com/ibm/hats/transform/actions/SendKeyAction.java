/*
 * Builds the ms call that sends a host key, such as [enter] or [pf3], for the current form. With
 * no key given, the key is taken from the value of the element the script runs on, as for a
 * select whose option values are keys; the blank option (value '') sends nothing.
 */
package com.ibm.hats.transform.actions;

import com.ibm.hats.transform.context.ContextAttributes;

public class SendKeyAction extends ScriptAction {

	private static final String CLASSNAME = SendKeyAction.class.getName();

	private String key = null;

	/**
	 * Creates an action that sends the value of the element it is attached to.
	 */
	public SendKeyAction()
	{
	}

	/**
	 * Creates an action that sends the given key.
	 * @param key the host key, for example [enter]
	 */
	public SendKeyAction(String key)
	{
		this.key = key;
	}

	public String getKey()
	{
		return key;
	}

	/**
	 * Generates script that sends the key, for example ms('[enter]', 'HSRForm').
	 */
	public String generateScript(String language, ContextAttributes contextAttributes)
	{
		if (!contextAttributes.isScriptingDisabled())
		{
			if (key == null)
			{
				return "if(this.value!=''){ms(this.value, '" + contextAttributes.getFormID() + "')}";
			}
			return "ms('" + key + "', '" + contextAttributes.getFormID() + "')";
		}
		else
		{
			return "";
		}
	}
}
