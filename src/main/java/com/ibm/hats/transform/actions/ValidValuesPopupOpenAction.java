/*
 * Builds the script that opens the valid-values popup with the given id, choosing popupRTL when
 * bidi services exist and report a right-to-left runtime, and popup otherwise.
 */
package com.ibm.hats.transform.actions;

import com.ibm.hats.transform.context.ContextAttributes;

public class ValidValuesPopupOpenAction extends ScriptAction {
	
	private String id;
	
	public ValidValuesPopupOpenAction(String id){
		this.id = id;
	}
	
	public String generateScript(String language, ContextAttributes contextAttributes){
		String action;
		if ((contextAttributes.getHsrBidiServices() != null) && (contextAttributes.getHsrBidiServices().getRuntimeRtl())) {
			action = "popupRTL" + "('" + id + "')";
		} else {
			action = "popup" + "('" + id + "')";
		}
		
		// When scripting is disabled, a timer that closes the same popup after 3000 ms is combined
		// with the open call.
		if (contextAttributes.isScriptingDisabled()){
			action = ScriptAction.combineScriptActions("javascript", action, "window.setTimeout('closePopup(\\'" + id + "\\')',3000);");
		}
		return action;
	}
}
