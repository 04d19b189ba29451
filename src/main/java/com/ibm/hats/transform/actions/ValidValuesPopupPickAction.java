/*
 * Builds the pickPopup call that puts a chosen value into the named input field and closes the
 * valid-values popup of that field. The popup id is the form id and the field name joined by
 * '_', as the element factory builds it. The value goes through SetFormValue's escaper so quotes,
 * backslashes, angle brackets, ampersands and line breaks cannot end the single-quoted literal
 * early. Like the open and close actions, the script is returned whether or not scripting is
 * disabled.
 */
package com.ibm.hats.transform.actions;

import com.ibm.hats.transform.context.ContextAttributes;

public class ValidValuesPopupPickAction extends ScriptAction {

	private String fieldName;

	private String value;

	/**
	 * @param fieldName the name of the input field that receives the value
	 * @param value the value picked
	 */
	public ValidValuesPopupPickAction(String fieldName, String value){
		this.fieldName = fieldName;
		this.value = value;
	}

	public String generateScript(String language, ContextAttributes contextAttributes){
		String id = contextAttributes.getFormID() + "_" + fieldName;
		return "pickPopup('" + id + "','" + fieldName + "','" + SetFormValue.escapeScriptString(value) + "')";
	}
}
