package com.ibm.hats.transform;

import com.ibm.hats.common.TextReplacementPair;
import com.ibm.hats.transform.context.ContextAttributes;
import com.ibm.hats.transform.elements.ComponentElement;

/**
 * Defines an interface for filtering out text replacements. 
 */
public interface ITextReplacementFilter {
	
	/**
	 * Determines if the current text replacement should be allowed or not. 
	 * @param currentReplacement The text replacement currently being evaluated.
	 * @param contextAttributes Contains the context attributes currently being used. 
	 * @param componentElement Contains the component element. 
	 * @return true if <code>currentReplacement</code> should be allowed; otherwise false.
	 */
	public boolean allowReplacement(TextReplacementPair currentReplacement, 
									ContextAttributes contextAttributes, 
									ComponentElement componentElement);

}
