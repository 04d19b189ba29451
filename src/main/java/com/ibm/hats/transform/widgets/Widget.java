/*
 * Widget is the abstract base for renderers that turn HATS component elements into output text,
 * using three pieces of state: the component elements, the settings properties and the context
 * attributes. The default draw joins each element's text, and getDefaultValues builds default
 * settings by calling the overridable getCustomProperties and keeping every property that has a
 * default value. The static newInstance loads a subclass by name and calls its
 * (ComponentElement[], Properties) constructor through reflection, caching the two parameter Class
 * objects in static fields. Logging is done only while ContextAttributes.anyLogging is set,
 * through a Logger stored under the "hsrLogger" context attribute.
 */
package com.ibm.hats.transform.widgets;

import com.ibm.hats.common.HCustomProperty;
import com.ibm.hats.common.ICustomPropertySupplier;
import com.ibm.hats.transform.context.ContextAttributes;
import com.ibm.hats.transform.elements.ComponentElement;
import com.ibm.hats.transform.html.HTMLElement;
import com.ibm.hats.transform.renderers.TextRenderer;

import java.lang.reflect.Constructor;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;
import java.util.logging.Logger;

/**
 * This is a base class for widgets
 */
public abstract class Widget implements TextRenderer, ICustomPropertySupplier
{

    /******************************************************
     * Constants
     ******************************************************/
    public static final String CLASS_NAME = "com.ibm.hats.transform.widgets.Widget";

    /******************************************************
     * Members
     ******************************************************/

    /**
     * The component elements for this widget
     */
    protected ComponentElement[] componentElements = null;
    /**
     * Properties associated with this widget.
     */
    protected Properties settings = null;

    /**
     * Context attributes for this widget
     */
    protected ContextAttributes contextAttributes = null;

    /**
     * Constructs a widget given a component element and properties for the
     * component element.
     * 
     * @param componentElements
     *            the component elements.
     * @param settings
     *            the properties for the component elements
     */
    public Widget(ComponentElement[] componentElements, Properties settings)
    {
        // Get the parameters from the constructor
        this.setComponentElements(componentElements);
        // The constructor goes through the public setters, so a subclass that overrides either
        // setter has its override run here, before the subclass's own field initializers have been
        // applied.
        this.setSettings(settings);
    }

    /**
     * Draws the component.
     * 
     * This method returns the StringBuffer object for this component element by
     * concatenating the String Buffer for each componement element. If a
     * subclass to this class needs a different StringBuffer (such as a
     * handle-specific StringBuffer), the subclass must override this method.
     * 
     */
    public StringBuffer draw()
    {
        /*
         * Logging - entry
         */
        if (ContextAttributes.anyLogging)
        {
            // Any exception here is swallowed, including a null contextAttributes or a missing or
            // non-Logger "hsrLogger" entry, so logging problems never stop drawing.
            try
            {
                ((Logger) contextAttributes.get("hsrLogger")).entering(
                    CLASS_NAME,
                    "draw");
            }
            catch (Exception loggingEx)
            {
            };
        }
        /*
         * Draw
         */
        StringBuffer buffer = new StringBuffer(256);
        // componentElements must be non-null because it is read without a check; an empty array
        // gives an empty buffer.
        for (int i = 0; i < componentElements.length; i++)
        {
            // The output is each element's toString in array order, with nothing between them; for
            // example, elements whose text is "A" and "B" give "AB".
            buffer.append(componentElements[i].toString());
        }
        /*
         * Logging - exit
         */
        if (ContextAttributes.anyLogging)
        {
            try
            {
                ((Logger) contextAttributes.get("hsrLogger")).exiting(
                    CLASS_NAME,
                    "draw",
                    buffer);
            }
            catch (Exception loggingEx)
            {
            };
        }
        // A new buffer is built on every call, so callers may append to it without affecting later
        // draws.
        return buffer;
    }

    /**
     * Get the number of property pages for this widget
     * 
     * @return the number of similar widgets
     */
    public int getPropertyPageCount()
    {
        // The base class returns -1 rather than a page count; getDefaultValues never consults this
        // value.
        return -1;
    }

    /**
     * Get the list of properties
     * 
     * @param iPageNumber
     *            the page (starting 0) within the set of similar widgets
     * @param currentValues
     *            the current values of the properties
     * @param resourceBundle
     *            the resource bundle containing the translation of all text
     *            which may be displayed on the property page
     */
    public Vector getCustomProperties(
        int iPageNumber,
        Properties currentValues,
        ResourceBundle resourceBundle)
    {
        // The base class offers no properties; getDefaultValues treats null as an empty list and
        // returns empty Properties.
        return null;
    }

    /**
     * @return if the extention vends set of WidgetCustomProperties not
     *         available with HATS, this returns a subclass of the
     *         WidgetCustomProperties
     */
    public Class getCustomComposite()
    {
        // Null means this widget supplies no custom composite class.
        return null;
    }

    /**
     * Return the default values of this widget
     * 
     * @param page
     *            the page (starting 0) within the set of similar widgets
     * @return the default values of this widget
     */
    public Properties getDefaultValues(int page)
    {
        /*
         * Logging - entry
         */
        if (ContextAttributes.anyLogging)
        {
            try
            {
                ((Logger) contextAttributes.get("hsrLogger")).entering(
                    CLASS_NAME,
                    "getDefaultValues",
                    new Object[] { new Integer(page) });
            }
            catch (Exception loggingEx)
            {
            };
        }
        /*
         * Get Default properties
         */
        Properties p = new Properties();
        // The bundle is looked up on every call, and a MissingResourceException is not caught
        // here, so it reaches the caller before the exit log.
        ResourceBundle myResources = ResourceBundle.getBundle("com.ibm.hats.msgs.hsrComponentWidget");
        // p is still empty when it is passed as currentValues, so an override sees no current
        // values while it reports defaults for this page.
        Vector v = getCustomProperties(page, p, myResources);
        if (v != null)
        {
            // Every entry must be an HCustomProperty, or the cast below throws ClassCastException.
            for (int i = 0; i < v.size(); i++)
            {
                HCustomProperty hcm = (HCustomProperty) v.get(i);
                // Null entries and properties without a default are skipped; if two properties
                // share a name, the later one overwrites the earlier one in p.
                if (hcm != null && hcm.getDefaultValue() != null)
                {
                    p.put(hcm.getName(), hcm.getDefaultValue());
                }
            }
        }
        /*
         * Logging - exit
         */
        if (ContextAttributes.anyLogging)
        {
            try
            {
                ((Logger) contextAttributes.get("hsrLogger")).exiting(
                    CLASS_NAME,
                    "getDefaultValues",
                    p);
            }
            catch (Exception loggingEx)
            {
            };
        }
        return p;
    }

    /**
     * Given a class name, will create a widget that can be used to draw the
     * properties of this class
     * 
     * @param className -
     *            the class name
     * @param loader -
     *            the class loader to load the class with, or null
     * @param cea -
     *            the HATS component elements
     * @param settings -
     *            the properties for the component elements
     * @return a widget element that can be used to draw the properties of this
     *         class, or null if it cannot be created
     */
    public static Widget newInstance(String className, ClassLoader loader,
        ComponentElement[] cea, Properties settings)
    {
        // Any Exception in loading, constructor lookup, construction or the cast to Widget makes
        // this return null, so callers must check the result.
        try
        {
            Class widgetClass = null;
            if (loader == null)
            {
                // With no loader given, the class is resolved through Class.forName's default
                // loader, which is the loader of this class.
                widgetClass = Class.forName(className);
            }
            else
            {
                // Passing true runs the class's static initializers now, so their failures fall
                // into the catch below.
                widgetClass = Class.forName(className, true, loader);
            }
            // Only a public constructor taking exactly (ComponentElement[], Properties) is found;
            // the array descriptor string is the JVM name for ComponentElement[]. Both Class
            // objects are resolved once and then reused from the static fields.
            Constructor constructor =
                widgetClass.getConstructor(
                    new Class[] { componentElementArrayClass == null
                        ? (componentElementArrayClass =
                            classForName("[Lcom.ibm.hats.transform.elements.ComponentElement;"))
                        : componentElementArrayClass,
                        propertiesClass == null
                            ? (propertiesClass = classForName("java.util.Properties"))
                            : propertiesClass });
            // A class that is found but does not extend Widget throws ClassCastException here,
            // which becomes a null result.
            return (Widget) constructor.newInstance(
                new Object[] { cea, settings });
        }
        catch (Exception e)
        {
            // The cause is discarded; a NoClassDefFoundError from classForName is an Error, not an
            // Exception, so it is not caught here.
            return null;
        }
    }

    /**
     * Get the context attributes for this widget
     * 
     * @return the context attributes for this widget
     */
    public ContextAttributes getContextAttributes()
    {
        return contextAttributes;
    }

    /**
     * Set the context attributes for this widget
     * 
     * @param contextAttributes
     *            the context attributes for this widget
     */
    public void setContextAttributes(ContextAttributes contextAttributes)
    {
        this.contextAttributes = contextAttributes;
    }

    /**
     * Set a single context attribute for this widget
     * 
     * @param key
     *            the attribute name
     * @param value
     *            the attribute value
     */
    public void setContextAttribute(String key, Object value)
    {
        // setContextAttributes must have been given a non-null value first, because there is no
        // null check here.
        contextAttributes.put(key, value);
    }

    /**
     * Get a single context attribute for this widget
     * 
     * @param key
     *            the attribute name
     * @return the attribute value
     */
    public Object getContextAttribute(String key)
    {
        // Like setContextAttribute, this requires contextAttributes to be set first.
        return contextAttributes.get(key);
    }

    /**
     * Get the component elements for this widget
     * 
     * @return an array of component elements for this widget
     */
    public ComponentElement[] getComponentElements()
    {
        // The stored array itself is returned, so changes a caller makes to it change what draw
        // outputs.
        return componentElements;
    }

    /**
     * Get the properties associated to this widget.
     * 
     * @return the properties associated to this widget
     */
    public Properties getSettings()
    {
        // The stored Properties object is returned, so a caller's edits change this widget's
        // settings.
        return settings;
    }

    /**
     * Set the component elements for this widget
     * 
     * @param newElements
     *            array of component elements for this widget
     */
    public void setComponentElements(ComponentElement[] newElements)
    {
        this.componentElements = newElements;
    }

    /**
     * Set the properties associated to this widget.
     * 
     * @param newSettings
     *            the properties associated to this widget
     */
    public void setSettings(Properties newSettings)
    {
        this.settings = newSettings;
    }

    /**
     * This is a no-op hook; the BIDI subclasses override it to set the direction attribute on the
     * table they wrap around their HTML.
     */
    public void insertDir(HTMLElement tableElement)
    {
    }

    /**
     * These hold the newInstance constructor parameter types after first use, starting out null.
     */
    static Class componentElementArrayClass;
    static Class propertiesClass;

    /**
     * ClassNotFoundException is rethrown as NoClassDefFoundError, which escapes newInstance's
     * catch block.
     */
    static Class classForName(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch (ClassNotFoundException ex)
        {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }

    /**
     * The base returns the text unchanged; BIDI subclasses override this to reorder, mark and
     * escape text.
     */
    public String convertBidi(String text, boolean symSwap)
    {
        return(text);
    }    
}
