/*
 * Supplies the allowDataLengthChecking call, passing the triggering event, whenever scripting is
 * enabled in the context.
 */
package com.ibm.hats.transform.actions;

import com.ibm.hats.transform.context.ContextAttributes;

public class AllowDataLengthCheckingAction extends ScriptAction
{
	private static final String CLASSNAME = AllowDataLengthCheckingAction.class.getName();
    private static final String allowDataLengthCheckingActionScript = "allowDataLengthChecking(event)";
    private static final String allowDataLengthCheckingActionEmptyScript = "";

	public String generateScript(String language, ContextAttributes contextAttributes)
	{
        // Both results are constants, so no string is built per call; a scripting-disabled context
        // gets the empty constant and no handler is emitted.
        return contextAttributes.isScriptingDisabled() ? allowDataLengthCheckingActionEmptyScript :
                                                         allowDataLengthCheckingActionScript;
    }
}
