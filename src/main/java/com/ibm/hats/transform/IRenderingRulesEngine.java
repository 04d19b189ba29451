/*
 * Matches component elements against rendering rules. It reports how many elements were found and
 * returns the matching element, pattern-match element or rule for a given component element. It
 * also turns a matching element into output text using the context attributes.
 */
package com.ibm.hats.transform;

import com.ibm.hats.transform.context.ContextAttributes;
import com.ibm.hats.transform.elements.ComponentElement;
import com.ibm.hats.transform.elements.PatternMatchComponentElement;

public interface IRenderingRulesEngine {
      
    public int getNumElementsFound();    
    
    public PatternMatchComponentElement getMatchingComponentElement(
        ComponentElement ComponentElement);
    
    public MatchingElement getMatchingElement(ComponentElement ComponentElement);
    
    /** Returns the rendering rule that matches the given component element. */
    public IRenderingRule getMatchingRenderingRule(ComponentElement ComponentElement);
    
    public String processPatternMatchElement(
	        MatchingElement MatchingElement, ContextAttributes contextAttributes);
}
