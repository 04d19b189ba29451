/*
 * Renders text elements as HTML spans, one per element with <br> between them, using a style class
 * and inline style read once in the constructor. drawHTML builds an element factory, wraps the
 * output in an aligned div when the codepage calls for it, and calls drawSelection for each
 * element. Most methods log entry and exit through the context's hsrLogger when logging is on and
 * ignore any failure while doing so.
 */
package com.ibm.hats.transform.widgets;

import com.ibm.hats.common.HCustomProperty;
import com.ibm.hats.transform.context.ContextAttributes;
import com.ibm.hats.transform.elements.ComponentElement;
import com.ibm.hats.transform.elements.TextComponentElement;
import com.ibm.hats.transform.html.HTMLElement;
import com.ibm.hats.transform.html.HTMLElementFactory;
import com.ibm.hats.transform.renderers.HTMLRenderer;
import com.ibm.hsr.screen.CommonScreenFunctions;

import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;
import java.util.logging.Logger;

/**
 * Knows how to render label widgets.
 */
public class LabelWidget extends Widget implements HTMLRenderer {

  public static final String CLASS_NAME = "com.ibm.hats.transform.widgets.LabelWidget";

  public static final String PROPERTY_TRIM = "trim";

  protected HTMLElementFactory htmlElementFactory = null;

  /**
   * Shared static defaults, returned directly by getDefaultValues.
   */
  protected static Properties defaults = new Properties();
  static {
    defaults.put(PROPERTY_TRIM, "true");
    defaults.put(HTMLWidgetUtilities.getStyleClassPropertyName("label"),
        HTMLWidgetUtilities.getDefaultElementStyle("label"));
    defaults.put("style", "");
  }

  protected boolean trim;

  protected String style;

  protected String styleClass;

  /**
   * Only read in drawHTML; with this initial value isBIDI is false and no div is written.
   */
  protected int codepage = 31;

  protected boolean isBIDI = false;

  protected String dirWidget = null;

  public LabelWidget(ComponentElement[] componentElements, Properties settings) {
    super(componentElements, settings);

    // With null settings, trim stays false and both style fields stay null; with settings present,
    // trim falls back to true when absent.
    if (settings != null) {
      trim = CommonScreenFunctions.getSettingProperty_boolean(settings, PROPERTY_TRIM, true);
      styleClass = settings.getProperty(HTMLWidgetUtilities
          .getStyleClassPropertyName("label"));
      style = settings.getProperty("style");
    }
  }

  public StringBuffer drawHTML() {
    // Any logging failure, including a missing or wrongly typed hsrLogger, is swallowed so
    // rendering continues.
    if (ContextAttributes.anyLogging) {
      try {
        ((Logger) contextAttributes.get("hsrLogger")).entering(CLASS_NAME,
            "drawHTML");
      } catch (Exception ex) {
      }
    }
    if (componentElements == null || componentElements.length == 0) {
      if (ContextAttributes.anyLogging) {
        try {
          ((Logger) contextAttributes.get("hsrLogger")).exiting(CLASS_NAME,
              "drawHTML", new StringBuffer());
        } catch (Exception ex) {
        }
      }
      return new StringBuffer();
    }

    htmlElementFactory = HTMLElementFactory.newInstance(contextAttributes, settings);
    htmlElementFactory.setCSSMapping(HTMLWidgetUtilities.processCSSOverrides(settings));
    htmlElementFactory.setStyleOverrides(settings.getProperty("style"));
    StringBuffer buffer = new StringBuffer(256);

    // Recomputed on every call from codepage and true only for 420, 424 or 803.
    isBIDI = (codepage == 420 || codepage == 424 || codepage == 803);

    HTMLElement divElement = null;
    if (isBIDI) {
      divElement = new HTMLElement("div");
      // A dirWidget of ltr aligns left; any other value aligns right.
      divElement.setAttribute("align", dirWidget.equals("ltr") ? "left"
          : "right");
      divElement.render(buffer);
    }

    for (int i = 0; i < componentElements.length; i++) {

      // Each element must be a TextComponentElement; any other type throws ClassCastException.
      TextComponentElement tce = (TextComponentElement) componentElements[i];

      drawSelection(tce, buffer);
      // <br> goes only between lines, so nothing follows the last one.
      if (i < (componentElements.length - 1)) {
        buffer.append("<br>");
      }
    }

    if (isBIDI) {
      divElement.renderEndTag(buffer);
    }
    if (ContextAttributes.anyLogging) {
      try {
        ((Logger) contextAttributes.get("hsrLogger")).exiting(CLASS_NAME,
            "drawHTML", buffer);
      } catch (Exception ex) {
      }
    }
    return buffer;
  }

  /**
   * Draws the selection onto buffer
   */
  protected void drawSelection(TextComponentElement tce, StringBuffer buffer) {
    if (ContextAttributes.anyLogging) {
      try {
        ((Logger) contextAttributes.get("hsrLogger")).entering(CLASS_NAME,
            "drawSelection", new Object[] {
                tce, buffer
            });
      } catch (Exception ex) {
      }
    }
    // The span takes styleClass and style as fixed in the constructor rather than from the factory
    // created in drawHTML.
    HTMLElement spanElement = new HTMLElement("span");
    spanElement.setClassName(styleClass);
    spanElement.setStyle(style);

    String line = tce.getText();
    // Trimming drops leading and trailing whitespace, such as screen padding, when trim is on.
    if (trim) {
      line = line.trim();
    }
    spanElement.render(buffer);
    // The escaped text is written straight into the buffer between the span's start and end tags.
    HTMLWidgetUtilities.htmlEscape(line, buffer, true);
    spanElement.renderEndTag(buffer);
    if (ContextAttributes.anyLogging) {
      try {
        ((Logger) contextAttributes.get("hsrLogger")).exiting(CLASS_NAME,
            "drawSelection");
      } catch (Exception ex) {
      }
    }
  }

  /**
   * Lists trim, a separator, then the label style class and inline style, whose defaults are read
   * from defaults.
   */
  public Vector getCustomProperties(int iPageNumber, Properties properties, ResourceBundle bundle) {
    if (ContextAttributes.anyLogging) {
      try {
        ((Logger) contextAttributes.get("hsrLogger")).entering(CLASS_NAME,
            "getCustomProperties", new Object[] {
                new Integer(iPageNumber), properties, bundle
            });
      } catch (Exception ex) {
      }
    }
    Vector v = new Vector();
    v.add(HCustomProperty.new_Boolean(PROPERTY_TRIM, bundle.getString("TRIM"), true, null,
        "com.ibm.hats.doc.hats1377"));
    v.add(HCustomProperty.new_Separator());
    v.add(HCustomProperty.new_StyleClass(HTMLWidgetUtilities
        .getStyleClassPropertyName("label"), bundle
        .getString("STYLE_CLASS"), false, defaults
        .getProperty(HTMLWidgetUtilities.getStyleClassPropertyName("label")), null,
        "com.ibm.hats.doc.hats1355"));
    v.add(HCustomProperty.new_Style("style", bundle
        .getString("STYLE2"), false, defaults
        .getProperty("style"), null, "com.ibm.hats.doc.hats1209"));

    if (ContextAttributes.anyLogging) {
      try {
        ((Logger) contextAttributes.get("hsrLogger")).exiting(CLASS_NAME,
            "getCustomProperties", v);
      } catch (Exception ex) {
      }
    }
    return v;
  }

  public int getPropertyPageCount() {
    return 1;
  }

  public Properties getDefaultValues(int iPageNumber) {
    return defaults;
  }
}
