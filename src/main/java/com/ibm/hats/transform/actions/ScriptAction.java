/*
 * Base of the actions that produce client script: each action returns the script call for the
 * language asked for, and the static helpers chain the scripts of several actions into one
 * handler, separated by ';'.
 */
package com.ibm.hats.transform.actions;

import com.ibm.hats.transform.context.ContextAttributes;

import java.util.List;

public abstract class ScriptAction {

	private static final String SEPARATOR = ";";

	/**
	 * Generates the script of this action in the given language.
	 */
	public abstract String generateScript(String language, ContextAttributes contextAttributes);

	/**
	 * Generates the script of this action in the script language of the context.
	 */
	public String generateScript(ContextAttributes contextAttributes)
	{
		return generateScript(contextAttributes.getScriptLanguage(), contextAttributes);
	}

	/**
	 * Generates the scripts of a list of actions, in list order, chained into one script. An
	 * empty or missing list gives an empty script.
	 */
	public static String generateScript(List actions, String language, ContextAttributes contextAttributes)
	{
		String script = "";
		if (actions != null)
		{
			for (int i = 0; i < actions.size(); i++)
			{
				ScriptAction action = (ScriptAction) actions.get(i);
				script = combineScriptActions(language, script, action.generateScript(language, contextAttributes));
			}
		}
		return script;
	}

	/**
	 * Chains two javascript fragments; see combineScriptActions(String, String, String).
	 */
	public static String combineScriptActions(String first, String second)
	{
		return combineScriptActions("javascript", first, second);
	}

	/**
	 * Chains two script fragments into one, first then second, separated by ';'. A null or empty
	 * fragment is left out, so combining "a()" with "" gives "a()", and two empty fragments give
	 * "". No separator is added after a first fragment that already ends with ';'.
	 */
	public static String combineScriptActions(String language, String first, String second)
	{
		boolean hasFirst = first != null && first.length() > 0;
		boolean hasSecond = second != null && second.length() > 0;
		if (hasFirst && hasSecond)
		{
			if (first.endsWith(SEPARATOR))
				return first + second;
			return first + SEPARATOR + second;
		}
		else if (hasFirst)
		{
			return first;
		}
		else if (hasSecond)
		{
			return second;
		}
		return "";
	}
}
