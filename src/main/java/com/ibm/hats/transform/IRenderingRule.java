/*
 * Describes a rendering rule: the screen it belongs to, its name and description, whether it is
 * enabled, its transformation fragment, the component class and settings it applies, and the block
 * region of the screen it covers.
 */
package com.ibm.hats.transform;

import com.ibm.hats.transform.regions.BlockScreenRegion;

import java.util.Properties;

public interface IRenderingRule {

    /** The rule's associated screen. */
    public String getAssociatedScreen();
    
    /** The rule's description. */
    public String getDescription();
      
    /** The rule's enabled status. */
    public boolean isEnabled();
    
    /** The rule's transformation fragment. */    
    public String getTransformationFragment();
    
    /** The rule's name. */  
    public String getName();
    
    /** The component's class name. */ 
    public String getComponentClassName();
    
    /** The rule's components settings. */      
    public Properties getComponentSettings();
       
    public BlockScreenRegion getRegion();
}
