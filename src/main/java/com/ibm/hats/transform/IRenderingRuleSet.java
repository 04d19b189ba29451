/*
 * A List of rendering rules that also returns an element, by position, as an IRenderingRule.
 */
package com.ibm.hats.transform;

import java.util.List;

public interface IRenderingRuleSet  extends List {      
	/**
	* IRenderingRule getRule(int i)
	* @param i - Retrieve the rule in the ith position in the set.   
	*/  
	public IRenderingRule getRule(int i );   
}
