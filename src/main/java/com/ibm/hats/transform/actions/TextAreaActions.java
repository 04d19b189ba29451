/*
 * Returns a block of event-handler attributes for a text area, wiring focus, keyboard, mouse, cut
 * and copy events to script functions, or nothing when scripting is disabled.
 */
package com.ibm.hats.transform.actions;

import com.ibm.hats.transform.context.ContextAttributes;

public class TextAreaActions extends ScriptAction {

	private static final String CLASSNAME = TextAreaActions.class.getName();

	/* (non-Javadoc)
	 * @see com.ibm.hats.transform.actions.ScriptAction#generateScript(java.lang.String, com.ibm.hats.transform.context.ContextAttributes)
	 */
	public String generateScript(String language, ContextAttributes contextAttributes)
	{
		// The leading and trailing spaces let the string be spliced directly between other
		// attributes of a tag; the form ID is passed to setFocus.
		if (!contextAttributes.isScriptingDisabled())
		{
			// sets the event handlers for the text area
			// Set onCut and onCopy event handlers so that we can load text to clipboard
			return " onfocus=\"setFocus(this, '" + contextAttributes.getFormID() + "')\" " +
				"onkeydown=\"keyDown(event)\" onkeyup=\"keyUp(event)\" " +
				"onmousemove=\"mouseEnter()\" onmouseout=\"mouseLeave(this)\" onmouseup=\"mouseUp(event,this)\" " +
				"onmousedown=\"mouseDown(event)\" ondblclick=\"mouseDblClick()\" " +
				"oncut=\"cutText(this)\" oncopy=\"copyText(this)\" ";
		}
		else
		{
			return "";
		}
	}
}
