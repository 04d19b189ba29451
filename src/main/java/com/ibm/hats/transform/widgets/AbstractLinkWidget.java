/*
 * Holds the common settings and editor-visibility rules for link widgets. setSettings reads the
 * caption type with the button widget's keys, defaulting to BOTH. isPropertyAllowed loads the
 * component class named in the context and compares it with cached FunctionKeyComponent and
 * URLComponent classes. From that it hides layout-related properties in a studio wizard, and it
 * hides the target property unless the component matches URLComponent.
 */
package com.ibm.hats.transform.widgets;

import com.ibm.hats.common.IContextDependent;
import com.ibm.hats.transform.context.ContextAttributes;
import com.ibm.hats.transform.context.StudioContextAttributes;
import com.ibm.hats.transform.elements.ComponentElement;

import java.util.Properties;
import java.util.logging.Logger;

/**
 * An abstract class foundation for any link widget.
 */
public abstract class AbstractLinkWidget extends Widget implements IContextDependent 
{
    public static final String CLASS_NAME = AbstractLinkWidget.class.getName();

    /**
     * Lazily filled caches of the two component classes, shared by all instances and set on the
     * first isPropertyAllowed call that names a component class.
     */
    static Class functionKeyComponentClass;
   static Class urlComponentClass;

	//////////////////////////////////////////
	// Widget property ID's for configuration of the widget.
	//////////////////////////////////////////
	public static final String PROPERTY_TARGET= "target";

	/**
	 * Caption type to be used for the link.
	 */
	protected String captionType;
	protected int codepage = 31;
	protected boolean isBIDI = false;
	protected String dir = null;
	
    //////////////////////////////////////////
	// The AbstractLink widget constructor. 
	//////////////////////////////////////////
	public AbstractLinkWidget(	
		ComponentElement[] componentElements,
		Properties settings)
	{
		super(componentElements, settings);
	}

	//////////////////////////////////////////
	// Ascertain whether or not a property should be allowed
	// in a particular context. This method communicates context
	// to the widget, and is to be overridden in the
	// derived widget classes.
	//////////////////////////////////////////
	public boolean isPropertyAllowed(String name, ContextAttributes contextAttributes)
	{
		// A failure to log, for example a missing "hsrLogger" entry, is swallowed and does not
		// affect the result.
		if (ContextAttributes.anyLogging) {
			try {
				((Logger)
					contextAttributes.get("hsrLogger")).entering(CLASS_NAME, "isPropertyAllowed", new Object[]{name, contextAttributes});
			} catch (Exception ex) {}
		}

		boolean ret = true;
		boolean inWizard = false;
		
		// Only studio context attributes can report wizard mode.
		if (contextAttributes instanceof StudioContextAttributes) {
			inWizard = ((StudioContextAttributes) contextAttributes).isInWizard();
		}
		
		boolean inDefaultRendering = contextAttributes.isInDefaultRendering();
		
		boolean isFunctionKeyComponent = false;
		boolean isUrlComponent = false;
			
		try {
			String componentClassName = (String) contextAttributes.get("componentClassName");
			if (componentClassName != null) {
			      ClassLoader classLoader = contextAttributes.getClassLoader();
				   // Loads without initializing the class, using the context's loader or, if it
				   // has none, this widget's own loader.
				   Class componentClass = Class.forName(componentClassName, false, classLoader != null ? classLoader : this.getClass().getClassLoader());
				   
				   // Each check is true when the named class is that component class or one of its
				   // subclasses. An exception leaves both false, but a NoClassDefFoundError from
				   // classForName is an Error and escapes the catch.
				   isFunctionKeyComponent = (functionKeyComponentClass == null ? (functionKeyComponentClass = classForName("com.ibm.hats.transform.components.FunctionKeyComponent")) : functionKeyComponentClass).isAssignableFrom(componentClass);
				   isUrlComponent = (urlComponentClass == null ? (urlComponentClass =classForName("com.ibm.hats.transform.components.URLComponent")) : urlComponentClass).isAssignableFrom(componentClass);
			}
		} 
		catch (Exception ex) {
		       // An unloadable component class is treated as neither a function key nor a URL component.
		}

		// Function-key components in a wizard's default rendering lose the three layout
		// properties, as in AbstractButtonWidget.
		if (inWizard && isFunctionKeyComponent && inDefaultRendering) {
			
			if (name.equals(AbstractButtonWidget.PROPERTY_LAYOUT) || name.equals(AbstractButtonWidget.PROPERTY_SEPARATOR) || name.equals(AbstractButtonWidget.PROPERTY_COLUMNS_PER_ROW)) {
				ret = false; 
			}
		}else	if (inWizard && isUrlComponent ) {
			if (name.equals(AbstractButtonWidget.PROPERTY_LAYOUT) || name.equals(AbstractButtonWidget.PROPERTY_SEPARATOR) || name.equals(AbstractButtonWidget.PROPERTY_COLUMNS_PER_ROW) ||
					name.equals(AbstractButtonWidget.PROPERTY_CAPTION_TYPE) || name.equals("**separator**")) {
				ret = false; 
			}
		}

			// Runs after both branches: target is hidden whenever the component does not match
			// URLComponent, including when no component class name is given or the class fails to
			// load.
			if (name.equals(PROPERTY_TARGET) && !isUrlComponent) {
				ret = false; 
				// We support target for anchor only
			}
				
		if (ContextAttributes.anyLogging) {
			try {
				((Logger)
					contextAttributes.get("hsrLogger")).exiting(CLASS_NAME, "isPropertyAllowed", new Boolean(ret));
			} catch (Exception ex) {}
		}

		return ret;
	}
	public boolean isAllowed(ContextAttributes contextAttributes)
	{
		return true;
	}

	/**
	 * The parameter shadows the inherited settings field; null settings leave captionType
	 * unchanged.
	 */
	public void setSettings(Properties settings)
	{
		super.setSettings(settings);

		if (settings != null)
		{
			// Defaults to BOTH. The same case rules as the button widget apply: "description" and
			// "token" are kept as typed.
			captionType = settings.getProperty(AbstractButtonWidget.PROPERTY_CAPTION_TYPE, AbstractButtonWidget.CAPTION_TYPE_BOTH);
			if (!captionType.equalsIgnoreCase(AbstractButtonWidget.CAPTION_TYPE_BOTH)
			&& !captionType.equalsIgnoreCase(AbstractButtonWidget.CAPTION_TYPE_DESCRIPTION)
			&& !captionType.equalsIgnoreCase(AbstractButtonWidget.CAPTION_TYPE_LEADING_TOKEN))
			{
				captionType = AbstractButtonWidget.CAPTION_TYPE_BOTH;
			}
		}
	}
	/**
	 * Rethrows a missing class as an unchecked NoClassDefFoundError, so the lookup can be used
	 * inside the conditional expressions above.
	 */
	static Class classForName(String className)
	{
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException cnfe) {
			throw new NoClassDefFoundError(cnfe.getMessage());
		}
	}
}
