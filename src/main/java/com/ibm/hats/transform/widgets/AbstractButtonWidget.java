/*
 * Holds the common settings and editor-visibility rules for button widgets. setSettings reads the
 * caption type and falls back to DESCRIPTION when the value is missing or not one of the three
 * known types. isPropertyAllowed hides layout, separator and columnsPerRow when a studio wizard,
 * in default rendering, is editing a component whose class matches FunctionKeyComponent. The class
 * lookup for that check is cached in a static field shared by all instances, and the public
 * constants are also used by AbstractLinkWidget.
 */
package com.ibm.hats.transform.widgets;

import com.ibm.hats.common.IContextDependent;
import com.ibm.hats.transform.context.ContextAttributes;
import com.ibm.hats.transform.context.StudioContextAttributes;
import com.ibm.hats.transform.elements.ComponentElement;

import java.util.Properties;
import java.util.logging.Logger;

/**
 * This is the abstract base class for a button widget.
 * 
 */
public abstract class AbstractButtonWidget extends Widget implements IContextDependent {
  /**
   * Used as the source class name in the entering and exiting log records.
   */
  public static final String CLASS_NAME = AbstractButtonWidget.class.getName();
  /**
   * Lazily filled, shared cache of the FunctionKeyComponent class for the check in
   * isPropertyAllowed.
   */
  static Class functionKeyComponentClass;

  //////////////////////////////////////////
  // Widget property ID's for configuration of the widget.
  //////////////////////////////////////////
  public static final String PROPERTY_CAPTION_TYPE = "captionType";
    public static final String PROPERTY_LAYOUT = "layout";
    public static final String PROPERTY_COLUMNS_PER_ROW = "columnsPerRow";
    public static final String PROPERTY_SEPARATOR = "separator";

    //////////////////////////////////////////
    // Caption types for the leading caption for a button.
    //////////////////////////////////////////

    /**
     * The caption is derived from the leading token.
     */
    public static final String CAPTION_TYPE_LEADING_TOKEN = "TOKEN";

  /**
   * The caption is derived from the description of the underlying function key for the button.
   */
  public static final String CAPTION_TYPE_DESCRIPTION = "DESCRIPTION";

  /**
   * Both the leading token and the description are used for the caption.
   */
  public static final String CAPTION_TYPE_BOTH = "BOTH";
  
    //////////////////////////////////////////
    // Layout types for a button.
    //////////////////////////////////////////

    /**
     * The buttons are laid out in an HTML table.
     */
    public static final String LAYOUT_TABLE = "TABLE";

  /**
   * The buttons are laid out separated by some separator characters.
   */
  public static final String LAYOUT_SEPARATED = "SEPARATED";

  /**
   * Caption type to be used for the button.
   */
  protected String captionType;

  /**
   * The AbstractButton widget constructor. Note: subclass will have to define content for the caption.
   */
  public AbstractButtonWidget(ComponentElement[] componentElements, Properties settings) {
    super(componentElements, settings);
  }

  /**
   * Ascertain whether or not a property should be allowed in a particular context. This method is to be overridden in the derived widget classes.
   * 
   * @param name Name of the property.
   * @param contextAttributes Context attributes providing context information for interrogation.
   */
  public boolean isPropertyAllowed(String name, ContextAttributes contextAttributes) {
    // Logging is best effort: a missing or wrongly typed "hsrLogger" entry throws inside the try
    // and is ignored.
    if (ContextAttributes.anyLogging) {
      try {
        ((Logger) contextAttributes.get("hsrLogger")).entering(CLASS_NAME, "isPropertyAllowed", new Object[] { name, contextAttributes });
      } catch (Exception ex) {
      }
    }
    boolean ret = true;
    boolean inWizard = false;

    // Wizard mode can only be true for studio context attributes; any other context counts as
    // outside a wizard.
    if (contextAttributes instanceof StudioContextAttributes) {
      inWizard = ((StudioContextAttributes) contextAttributes).isInWizard();
    }

    boolean inDefaultRendering = contextAttributes.isInDefaultRendering();

    boolean isFunctionKeyComponent = false;

    // With no "componentClassName" entry, the component is simply not a function key component,
    // and nothing is hidden.
    try {
      String componentClassName = (String) contextAttributes.get("componentClassName");
      if (componentClassName != null) {
        ClassLoader classLoader = contextAttributes.getClassLoader();
        // Passing false means the class is loaded without being initialized; the widget's own
        // loader is used when the context gives no loader.
        Class componentClass = Class.forName(componentClassName, false, classLoader != null ? classLoader : getClass().getClassLoader());
        // True when the named class is FunctionKeyComponent or one of its subclasses. A
        // NoClassDefFoundError from classForName is an Error, so it escapes the catch below.
        isFunctionKeyComponent = (functionKeyComponentClass == null ? (functionKeyComponentClass = classForName("com.ibm.hats.transform.components.FunctionKeyComponent")) : functionKeyComponentClass).isAssignableFrom(componentClass);
      }
    } catch (Exception ex) {
      // An unloadable component class is not treated as a function key component.
    }

    // Exactly these three layout-related properties are hidden, and only when all three context
    // conditions hold; captionType stays editable.
    if (inWizard && isFunctionKeyComponent && inDefaultRendering && (name.equals(PROPERTY_LAYOUT) || name.equals(PROPERTY_SEPARATOR) || name.equals(PROPERTY_COLUMNS_PER_ROW))) {
      ret = false;
    }
    if (ContextAttributes.anyLogging) {
      try {
        ((Logger) contextAttributes.get("hsrLogger")).exiting(CLASS_NAME, "isPropertyAllowed", new Boolean(ret));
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
  public void setSettings(Properties settings) {
    // The parameter shadows the inherited settings field, so the null check and reads below use
    // the argument that was passed in.
    super.setSettings(settings);

    // With null settings, captionType keeps its previous value, which is null on a fresh instance.
    if (settings != null) {
      // DESCRIPTION is used when the key is absent.
      captionType = settings.getProperty(PROPERTY_CAPTION_TYPE, CAPTION_TYPE_DESCRIPTION);
      // BOTH, DESCRIPTION and TOKEN are matched ignoring case and kept as typed: "both" stays
      // "both", and "token" stays "token".
      if (!captionType.equalsIgnoreCase(CAPTION_TYPE_BOTH) && !captionType.equalsIgnoreCase(CAPTION_TYPE_DESCRIPTION) && !captionType.equalsIgnoreCase(CAPTION_TYPE_LEADING_TOKEN)) {
        captionType = CAPTION_TYPE_DESCRIPTION;
      }
    }
  }
  
  /**
   * Wraps the checked ClassNotFoundException as an unchecked NoClassDefFoundError, so the lookup
   * can be used inline in an expression.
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
