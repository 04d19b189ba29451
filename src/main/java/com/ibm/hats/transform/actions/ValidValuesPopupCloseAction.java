/*
 * Builds closePopup with the id given at construction; the id is not escaped, and the script is
 * returned whether or not scripting is disabled.
 */
package com.ibm.hats.transform.actions;

import com.ibm.hats.transform.context.ContextAttributes;

public class ValidValuesPopupCloseAction extends ScriptAction {
	
	private String id;
	
	public ValidValuesPopupCloseAction(String id){
		this.id = id;
	}
	
	public String generateScript(String language, ContextAttributes contextAttributes){
		return "closePopup('" +	id + "')";
	}
}
