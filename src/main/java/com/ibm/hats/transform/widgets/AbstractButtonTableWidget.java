/*
 * Holds the shared logic for widgets that lay buttons out in a table: it reads and clamps the
 * columns-per-row setting and decides which properties an editor may show. isPropertyAllowed
 * combines three context checks (being in a studio wizard, being in default rendering, and the
 * component class matching FunctionKeyComponent) and hides columnsPerRow only when all three hold.
 * The FunctionKeyComponent class is looked up once and cached in a static field that every
 * instance shares.
 */
package com.ibm.hats.transform.widgets;

import com.ibm.hats.common.IContextDependent;
import com.ibm.hats.transform.context.ContextAttributes;
import com.ibm.hats.transform.context.StudioContextAttributes;
import com.ibm.hats.transform.elements.ComponentElement;
import com.ibm.hsr.screen.CommonScreenFunctions;

import java.util.Properties;
import java.util.logging.Logger;

/**
 * This is the abstract base class for a button table widget.
 * 
 */
public abstract class AbstractButtonTableWidget extends Widget implements IContextDependent {
    /**
     * Cache for the FunctionKeyComponent class, filled lazily on the first isPropertyAllowed call
     * that names a component class and reused after that.
     */
    static Class functionKeyComponentClass;

    /**
     * Widget property ID's for the configuration of the widget.
     */
    public static final String PROPERTY_COLUMNS_PER_ROW = "columnsPerRow";

    /**
     * Always at least 1 after setSettings has run, because zero and negative values are replaced.
     */
    protected int columnsPerRow;

    /**
     * The AbstractButtonTable widget constructor.
     */
    public AbstractButtonTableWidget(ComponentElement[] componentElements, Properties settings) {
        super(componentElements, settings);

    }

    /**
     * Ascertain whether or not a property should be allowed in a particular context. This method is to be overridden in the derived widget classes.
     * 
     * @param name Name of the property.
     * @param contextAttributes Context attributes providing context information for interrogation.
     */
    public boolean isPropertyAllowed(String name, ContextAttributes contextAttributes) {
        // Any failure to log, such as a missing or non-Logger "hsrLogger" entry, is swallowed so
        // that logging never changes the result.
        if (ContextAttributes.anyLogging) {
            try {
                ((Logger) contextAttributes.get("hsrLogger")).entering("com.ibm.hats.transform.widgets.Widget", "isPropertyAllowed", new Object[]{name, contextAttributes});
            } catch (Exception ex) {
            }
        }
        boolean ret = true;
        boolean inWizard = false;

        // Only studio context attributes can report wizard mode; any other context is treated as
        // not in a wizard.
        if (contextAttributes instanceof StudioContextAttributes) {
            inWizard = ((StudioContextAttributes) contextAttributes).isInWizard();
        }

        boolean inDefaultRendering = contextAttributes.isInDefaultRendering();

        boolean isFunctionKeyComponent = false;

        try {
            String componentClassName = (String) contextAttributes.get("componentClassName");
            if (componentClassName != null) {
                ClassLoader classLoader = contextAttributes.getClassLoader();
                // Loads the class with initialize set to false, so its static initializers do not
                // run; it falls back to this widget's own loader when the context supplies none.
                Class componentClass = Class.forName(componentClassName, false, classLoader != null ? classLoader : getClass().getClassLoader());
                // isAssignableFrom is true when the named class is FunctionKeyComponent itself or
                // one of its subclasses. If FunctionKeyComponent cannot be found, classForName
                // throws an Error, which the catch below (Exception only) does not stop.
                isFunctionKeyComponent = (functionKeyComponentClass == null ? (functionKeyComponentClass = classForName("com.ibm.hats.transform.components.FunctionKeyComponent")) : functionKeyComponentClass).isAssignableFrom(componentClass);
            }
        } catch (Exception ex) {
            // An unloadable component class is not treated as a function key component.
        }

        // All four conditions must hold; in any other case, including a missing component class
        // name, every property stays allowed.
        if (inWizard && isFunctionKeyComponent && inDefaultRendering && name.equals(PROPERTY_COLUMNS_PER_ROW)) {
            ret = false;
        }
        if (ContextAttributes.anyLogging) {
            try {
                ((Logger) contextAttributes.get("hsrLogger")).exiting("com.ibm.hats.transform.widgets.Widget", "isPropertyAllowed", new Boolean(ret));
            } catch (Exception ex) {
            }
        }

        return ret;
    }

    public boolean isAllowed(ContextAttributes contextAttributes) {
        return true;
    }

    /**
     * Set the widget settings.
     */
    public void setSettings(Properties newSettings) {
        super.setSettings(newSettings);

        // Reads the inherited settings field, not newSettings, and defaults to 1 when the key is
        // absent.
        columnsPerRow = CommonScreenFunctions.getSettingProperty_int(settings, PROPERTY_COLUMNS_PER_ROW, 1);
        // For example, "0" or "-3" both end up as 1 column, which keeps later per-row arithmetic
        // from dividing by zero or going negative.
        if (columnsPerRow <= 0) {
            columnsPerRow = 1;
        }
    }

    /**
     * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError, so the
     * lookup can sit inside the conditional expression in isPropertyAllowed.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException cnfe) {
            throw new NoClassDefFoundError(cnfe.getMessage());
        }
    }
}
