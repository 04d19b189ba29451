package com.ibm.hats.transform;

import com.ibm.hats.transform.elements.ComponentElement;
import com.ibm.hats.transform.elements.PatternMatchComponentElement;

/**
 * A data structure that pairs a pattern-matching component element with its
 * containing rendering rule.
 */
public class MatchingElement
{
    /**
     * The rendering rule and pattern-match element are stored as given; neither is checked for
     * null.
     */
    public MatchingElement(IRenderingRule renderingRule,
            PatternMatchComponentElement patternMatchWidgetElement)
    {
        this.renderingRule = renderingRule;
        this.patternMatchComponentElement = patternMatchWidgetElement;
    }
    
    public PatternMatchComponentElement getPatternMatchComponentElement()
    {
        return patternMatchComponentElement;
    }
    
    public IRenderingRule getRenderingRule()
    {
        return renderingRule;
    }
    
    /**
     * The component elements produced for this match, or null if none.
     */
    public ComponentElement[][] 
            resultTransformComponentElementArrayArray = null;
    
    /**
     * Public fields alongside getters, so callers may read or replace either directly.
     */
    public IRenderingRule renderingRule;
    public PatternMatchComponentElement patternMatchComponentElement;
}
