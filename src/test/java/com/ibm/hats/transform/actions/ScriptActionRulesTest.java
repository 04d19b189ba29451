/*
 * Checks that combineScriptActions joins fragments with exactly one semicolon and skips null and
 * empty fragments. It then checks that a factory's submit button chains a cursor move with its
 * key, and gives an empty handler once scripting is disabled.
 */
package com.ibm.hats.transform.actions;

import static com.ibm.hats.transform.actions.ScriptAction.combineScriptActions;
import static org.junit.Assert.assertEquals;

import java.util.Properties;

import org.junit.Test;

import com.ibm.hats.transform.context.WebContextAttributes;
import com.ibm.hats.transform.elements.InputComponentElement;
import com.ibm.hats.transform.html.HTMLElementFactory;

/**
 * Chaining script fragments into one handler, as HTMLElementFactory builds onclick and the input
 * restriction handlers.
 */
public class ScriptActionRulesTest {

	@Test
	public void fragmentsChainWithOneSeparatorAndDisabledScriptingGivesNothing() {
		assertEquals("a();b()", combineScriptActions("a()", "b()"));
		// A fragment already ending in a semicolon gets no second one, and the leading
		// "javascript" argument adds nothing to the result.
		assertEquals("a();b()", combineScriptActions("javascript", "a();", "b()"));
		assertEquals("b()", combineScriptActions("javascript", null, "b()"));
		assertEquals("a()", combineScriptActions("a()", ""));
		// When every fragment is null, the result is the empty string rather than null.
		assertEquals("", combineScriptActions(null, null));

		// a submit button chains the cursor move and the key
		WebContextAttributes ctx = new WebContextAttributes();
		InputComponentElement field = new InputComponentElement("", 85, 5);
		field.setActionKey("[enter]");
		HTMLElementFactory factory = new HTMLElementFactory(ctx, new Properties());
		assertEquals("setCursorPosition(85, 'HSRForm');ms('[enter]', 'HSRForm')", factory.createSubmitButton(field).getOnClick());
		// The factory was built with this same context, so it sees this later change on its next
		// call.
		ctx.setScriptingDisabled(true);
		assertEquals("", factory.createSubmitButton(field).getOnClick());
	}
}
