/*
 * Provides the base for input widgets: it names the setting keys for size, maximum length,
 * captions, input restrictions and read-only state, and hides columnsPerRow in default rendering.
 */
package com.ibm.hats.transform.widgets;

import com.ibm.hats.common.IContextDependent;
import com.ibm.hats.transform.context.ContextAttributes;
import com.ibm.hats.transform.elements.ComponentElement;

import java.util.Properties;

/**
 * Widget class to represent an abstract model for inputs.
 * Note:  This class provides no content --
 * it is meant to be extended by other more sophisticated subclasses.
 */
public class AbstractInputWidget extends Widget
implements IContextDependent
{
    /**
     * Each override flag is paired with its value key, size with overrideSize and maxlen with
     * overrideMaxLen.
     */
    public static final String PROPERTY_OVERRIDE_SIZE = "overrideSize"; //$NON-NLS-1$
    public static final String PROPERTY_SIZE = "size"; //$NON-NLS-1$
    public static final String PROPERTY_OVERRIDE_MAXLEN = "overrideMaxLen"; //$NON-NLS-1$
    public static final String PROPERTY_MAXLEN = "maxlen"; //$NON-NLS-1$
	public static final String PROPERTY_COLUMNS_PER_ROW ="columnsPerRow"; //$NON-NLS-1$
	/**
	 * Chooses the caption origin; the value is expected to be SOURCE_COMPONENT or SOURCE_VALUE,
	 * and PROPERTY_CAPTION holds a caption text.
	 */
	public static final String PROPERTY_CAPTION_SOURCE = "captionSource"; //$NON-NLS-1$
	public static final String PROPERTY_CAPTION = "caption"; //$NON-NLS-1$
	public static final String PROPERTY_ENABLE_INPUT_RESTRICTIONS = "enableInputRestrictions"; //$NON-NLS-1$
    public static final String PROPERTY_ENABLE_CHECK_ATTRIBUTES = "enableCheckAttributes"; //$NON-NLS-1$
  
	public static final String PROPERTY_STRIP_UNDERLINES_ON_INPUTS="stripUnderlinesOnInputs"; //$NON-NLS-1$

    public static final String PROPERTY_TRIM_SPACES_ON_INPUTS = "trimSpacesOnInputs"; //$NON-NLS-1$
    
    public static final String PROPERTY_READ_ONLY = "readOnly"; //$NON-NLS-1$
	/**
	 * The "Caption source" is where the caption for the input is derived.
	 */
	public static final String SOURCE_COMPONENT = "COMPONENT";
	/**
	 * The caption is derived from the original value of the input.
	 */ 
	public static final String SOURCE_VALUE = "VALUE";
	/**
	 * The AbstractInput widget constructor.
	 */
	 public AbstractInputWidget(
		ComponentElement[] componentElements,
		Properties settings)
	{
		super(componentElements, settings);
	}

    public boolean isAllowed(ContextAttributes contextAttributes)
	{
		return true;
	}
	
	/**
	 * Every property is allowed except columnsPerRow, which is hidden only in default rendering.
	 */
	public boolean isPropertyAllowed(String name, ContextAttributes contextAttributes)
	{
		// A null context counts as not in default rendering, so nothing is hidden.
		boolean inDefaultRendering = contextAttributes != null && contextAttributes.isInDefaultRendering();
		if( inDefaultRendering && name != null && name.equals(PROPERTY_COLUMNS_PER_ROW))
		{
			return false;
		}
		return true;
	}
}
