/*
 * Base radio-button widget that declares the setting keys its subclasses read and decides which of
 * them the property editor may show. It reports a single property page and is allowed in every
 * context. It hides the hints-source property only while a studio wizard is editing a component
 * other than the hints-capable input component. The class it compares against is looked up once
 * and cached in a static field shared by all instances.
 */
package com.ibm.hats.transform.widgets;

import com.ibm.hats.transform.context.ContextAttributes;
import com.ibm.hats.transform.context.StudioContextAttributes;
import com.ibm.hats.transform.elements.ComponentElement;

import java.util.Properties;
import java.util.logging.Logger;

public class AbstractRadioButtonWidget extends Widget
{
  // Widget properties
  public static final String PROPERTY_SOURCE_VARIABLE = "useGlobalVariable";
  public static final String PROPERTY_VALUE_VARIABLE = "valueVariable";
  public static final String PROPERTY_CAPTION_VARIABLE = "captionVariable";
  public static final String PROPERTY_SOURCE_STRING = "useString";
  public static final String PROPERTY_LIST_ITEMS = "stringListItems";
  public static final String PROPERTY_SHARED_GVS = "sharedGVs";
  /**
   * Only this key is ever filtered by isPropertyAllowed; every other property is always allowed.
   */
  public static final String PROPERTY_SOURCE_HINTS = "useHints";
  public static final String PROPERTY_COLUMNS_PER_ROW = "columnsPerRow";

  public AbstractRadioButtonWidget(ComponentElement[] componentElements,
      Properties settings)
  {
    super(componentElements, settings);
  }

  public int getPropertyPageCount()
  {
    return 1;
  }

  public boolean isPropertyAllowed(String property,
      ContextAttributes contextAttributes)
  {
    if (ContextAttributes.anyLogging)
    {
      try
      {
        ((Logger) contextAttributes.get("hsrLogger")).entering(
            "com.ibm.hats.transform.widgets.Widget",
            "isPropertyAllowed",
            new Object[] {property, contextAttributes});
      } catch (Exception ex)
      {}
    }
    // Contexts that are not studio contexts leave this false, so the hints check below is skipped
    // and the method returns true.
    boolean inWizard = false;
    if (contextAttributes instanceof StudioContextAttributes)
    {
      inWizard = ((StudioContextAttributes) contextAttributes).isInWizard();
    }

    // Check for the Use Hints property
    if (inWizard && property.equals(PROPERTY_SOURCE_HINTS))
    {
      String componentClassName = (String) contextAttributes
          .get("componentClassName");
      if (componentClassName != null)
      {
        try
        {
          ClassLoader cl = contextAttributes.getClassLoader();
          // The component class is resolved without running its static initializers, using the
          // context's class loader when it has one and this widget's loader otherwise.
          Class c = Class.forName(componentClassName, false, (cl != null) ? cl : this.getClass().getClassLoader());
          // The reference class is loaded on first use and kept in the static field; any unequal
          // class, a subclass included, makes the hints property unavailable.
          if (!c.equals(inputWithHintsComponentClass == null ? (inputWithHintsComponentClass = classForName("com.ibm.hats.transform.components.InputWithHintsComponent")) : inputWithHintsComponentClass))
          {
            if (ContextAttributes.anyLogging)
            {
              try
              {
                ((Logger) contextAttributes.get("hsrLogger")).exiting(
                    "com.ibm.hats.transform.widgets.Widget",
                    "isPropertyAllowed",
                    new Boolean(false));
              } catch (Exception ex)
              {}
            }
            return false;
          }
        } catch (Exception ex)
        {
          // A lookup failure, such as an unknown component class name, is only printed, and the
          // method then falls through to allow the property.
          ex.printStackTrace();
        }
      }
    }
    if (ContextAttributes.anyLogging)
    {
      try
      {
        ((Logger) contextAttributes.get("hsrLogger")).exiting(
            "com.ibm.hats.transform.widgets.Widget",
            "isPropertyAllowed",
            new Boolean(true));
      } catch (Exception ex)
      {}
    }
    return true;
  }

  public boolean isAllowed(ContextAttributes contextAttributes)
  {
    return true;
  }

  static Class inputWithHintsComponentClass;


  /**
   * Loads with this class's own loader and turns a missing class into NoClassDefFoundError, which
   * is an Error, so the catch of Exception in isPropertyAllowed does not intercept it.
   */
  static Class classForName(String name)
  {
    Class c = null;
    try
    {
      c = Class.forName(name);
    } catch (ClassNotFoundException ex)
    {
      throw new NoClassDefFoundError(ex.getMessage());
    }
    return c;
  }

}
