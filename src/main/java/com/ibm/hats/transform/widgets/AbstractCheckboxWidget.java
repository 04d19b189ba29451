/*
 * Provides the base for checkbox widgets: it names the select and deselect value properties and
 * hides the columnsPerRow property in default rendering.
 */
package com.ibm.hats.transform.widgets;

import com.ibm.hats.common.IContextDependent;
import com.ibm.hats.transform.context.ContextAttributes;
import com.ibm.hats.transform.elements.ComponentElement;

import java.util.Properties;

/**
 * Widget class to represent an abstract model for checkboxes.
 * Note:  This class provides no content --
 * it is meant to be extended by other more sophisticated subclasses.
 */
public class AbstractCheckboxWidget extends Widget implements IContextDependent
{
    /**
     * Setting keys for the values a checkbox stands for when checked and when unchecked.
     */
    public static final String PROPERTY_SELECT_VALUE = "selectValue";
    public static final String PROPERTY_DESELECT_VALUE = "deselectValue";
    protected String selectValue;
    protected String deselectValue;

    /**
	 * The AbstractCheckbox widget constructor.
	 * Note:  subclass will have to define content.
	 */
    public AbstractCheckboxWidget(
        ComponentElement[] componentElements,
        Properties settings)
    {
        super(componentElements, settings);
    }
    /**
     * Reports a single property page for this widget.
     */
    public int getPropertyPageCount()
	{
    	return 1;
	}
    public boolean isAllowed(ContextAttributes contextAttributes)
	{
        return true;
	}
    public boolean isPropertyAllowed(String name, ContextAttributes contextAttributes)
	{
        // A null context counts as not in default rendering, so every property is allowed.
        boolean inDefaultRendering = contextAttributes != null && contextAttributes.isInDefaultRendering();
        // Compares against the literal key, so only the exact name "columnsPerRow" is hidden.
        if( inDefaultRendering && name != null && name.equals("columnsPerRow"))
		{
        	return false;
		}
        return true;
	}
}
