/*
 * Renders each input field of a screen as a hyperlink whose caption comes from the element and
 * whose JavaScript href moves the cursor to that field, puts the selection value into it and sends
 * the auto-submit key. drawHTML reads the settings into instance fields and lays the items out
 * either as a table with columnsPerRow cells per row or inline with a separator, calling drawItem
 * for each item. drawItem and the input helpers depend on those fields and on the factory, so they
 * must run after drawHTML has set them. Each item also writes the field's own input, either hidden
 * or visible before or after the caption, and a matching rendering rule can replace that input.
 * getCustomProperties and isPropertyAllowed describe the settings to the editing tools.
 */
package com.ibm.hats.transform.widgets;

import com.ibm.hats.common.HCustomProperty;
import com.ibm.hats.common.IContextDependent;
import com.ibm.hats.transform.AbstractRenderingRulesEngine;
import com.ibm.hats.transform.context.ContextAttributes;
import com.ibm.hats.transform.context.StudioContextAttributes;
import com.ibm.hats.transform.elements.ComponentElement;
import com.ibm.hats.transform.elements.InputComponentElement;
import com.ibm.hats.transform.html.HTMLElement;
import com.ibm.hats.transform.html.HTMLElementFactory;
import com.ibm.hats.transform.html.LinkElement;
import com.ibm.hats.transform.html.TextInputElement;
import com.ibm.hats.transform.renderers.HTMLRenderer;
import com.ibm.hsr.screen.CommonScreenFunctions;

import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

public class ItemSelectionLinkWidget extends Widget implements HTMLRenderer, IContextDependent {
  public static final String CLASS_NAME = "com.ibm.hats.transform.widgets.ItemSelectionLinkWidget";

  public static final String PROPERTY_TARGET = "target";
  public static final String PROPERTY_AUTOSUBMITKEY = "autoSubmitKey";

  public static final String PROPERTY_SELECTIONVAL = "PROPERTY_SELECTIONVAL";
  public static final String PROPERTY_SHOW_INPUTS = "PROPERTY_SHOW_INPUTS";

  public static final String PROPERTY_DEFAULT_LINK_CLASS = "HATSPROTLINK HBLANK";

  /**
   * Shared static defaults, used as fallbacks in drawHTML and returned directly by
   * getDefaultValues, so a change to this object reaches every instance.
   */
  public static Properties defaults = new Properties();

  static {
    defaults.put("layout", "TABLE");
    defaults.put("columnsPerRow", "1");
    defaults.put("separator", " | ");
    defaults.put(HTMLWidgetUtilities.getStyleClassPropertyName("link"),
        PROPERTY_DEFAULT_LINK_CLASS);
    defaults.put("style", "");

    // No means the input is drawn hidden; drawItem compares against beforeCaptions and
    // afterCaptions ignoring case, and any other value also counts as hidden.
    defaults.put(PROPERTY_SHOW_INPUTS, "No");
    defaults.put(PROPERTY_SELECTIONVAL, "/");
    defaults.put(PROPERTY_AUTOSUBMITKEY, "[enter]");
  }

  protected HTMLElementFactory htmlElementFactory = null;

  protected String linkStyleClass;

  protected String captionType;
  protected String selectionVal;
  protected String autoSubmitKey;
  protected String showInputs;
  protected String styleOverride;

  public ItemSelectionLinkWidget(ComponentElement[] componentElement, Properties settings) {
    super(componentElement, settings);
  }

  public StringBuffer drawHTML() {
    if (componentElements == null || componentElements.length == 0) {
      return new StringBuffer();
    }
    // A new factory is built on each call from the current context and settings; drawTextInput and
    // drawHiddenTextInput read this field, so they rely on drawHTML having run first.
    htmlElementFactory = HTMLElementFactory.newInstance(contextAttributes, settings);
    htmlElementFactory.setCSSMapping(HTMLWidgetUtilities.processCSSOverrides(settings));
    htmlElementFactory.setStyleOverrides(settings.getProperty("style"));

    selectionVal = settings.getProperty(PROPERTY_SELECTIONVAL, defaults
        .getProperty(PROPERTY_SELECTIONVAL));
    autoSubmitKey = settings.getProperty(PROPERTY_AUTOSUBMITKEY, defaults
        .getProperty(PROPERTY_AUTOSUBMITKEY));
    styleOverride = settings.getProperty("style", defaults
        .getProperty("style"));
    linkStyleClass = settings.getProperty(HTMLWidgetUtilities
        .getStyleClassPropertyName("link"), defaults
        .getProperty(HTMLWidgetUtilities.getStyleClassPropertyName("link")));

    // A key made only of spaces becomes the empty string, so the link script passes '' to ms
    // instead of the blanks.
    if (autoSubmitKey.trim().length() == 0) {
      autoSubmitKey = "";
    }

    showInputs = settings.getProperty(PROPERTY_SHOW_INPUTS, defaults
        .getProperty(PROPERTY_SHOW_INPUTS));

    // Any layout value other than TABLE, ignoring case, selects the separated layout.
    boolean tableLayout = settings.getProperty("layout", defaults
        .getProperty("layout")).equalsIgnoreCase("TABLE");
    int columnsPerRow = CommonScreenFunctions.getSettingProperty_int(settings,
        "columnsPerRow", 1);
    String separator = settings.getProperty("separator", defaults
        .getProperty("separator"));
    // Zero or negative counts are raised to 1 so the modulo below never divides by zero.
    if (columnsPerRow < 1)
      columnsPerRow = 1;
    StringBuffer buffer = new StringBuffer(256);

    HTMLElement tableElement = null;
    HTMLElement tableRowElement = null;
    HTMLElement tableCellElement = null;

    if (tableLayout) {
      tableElement = htmlElementFactory
          .createGenericElement("table", "table");
      tableRowElement = htmlElementFactory.createGenericElement("tr", "tableRow");
      tableCellElement = htmlElementFactory
          .createGenericElement("td", "tableCell");
      tableElement.render(buffer);
    }

    HTMLElement divElement = null;

    int index = 0;
    for (int i = 0; i < componentElements.length; i++) {
      // A row opens whenever index is a multiple of columnsPerRow; with 3 columns and 7 items,
      // rows begin at items 0, 3 and 6, and the last row holds a single cell.
      if (tableLayout && (columnsPerRow == 1 || index == 0 || index % columnsPerRow == 0)) {
        tableRowElement.render(buffer);
      }
      if (tableLayout) {
        tableCellElement.render(buffer);
      }

      // The cast requires every element to be an InputComponentElement; any other type throws
      // ClassCastException.
      drawItem((InputComponentElement) componentElements[i], buffer);
      // In the separated layout the escaped separator goes only between items, so 3 items get 2
      // separators and none trails the last.
      if (!tableLayout && i + 1 < componentElements.length) {
        buffer.append(HTMLWidgetUtilities.htmlEscape(separator));
      }
      index++;
    }

    if (tableLayout) {
      tableElement.renderEndTag(buffer);
    }
    // addDir returns the buffer unchanged here; a subclass can override it to add a dir attribute.
    buffer = addDir(buffer);

    return buffer;

  }

  protected void drawItem(InputComponentElement ice, StringBuffer buffer) {
    boolean renderInputBeforeCaption = false;
    boolean renderInputAfterCaption = false;

    LinkElement element = new LinkElement();
    int fieldPos = ice.getStartPos();
    int fieldLen = ice.getLength();

    if (showInputs.equalsIgnoreCase("beforeCaptions")) {
      renderInputBeforeCaption = true;
    }

    if (showInputs.equalsIgnoreCase("afterCaptions")) {
      renderInputAfterCaption = true;
    }

    StringBuffer sb = new StringBuffer();
    String sel1 = sb.append(selectionVal).append(autoSubmitKey).toString();
    String formID = contextAttributes.getFormID();
    // An absent or empty form ID falls back to ContextAttributes.defaultFormName, so the script
    // always names a form.
    if (formID == null || formID.length() == 0) {
      formID = ContextAttributes.defaultFormName;
    }
    // For a field at position 85 of length 2, with selection value / and key [enter], the script
    // reads setCursorPosition(85, 'F');checkInput2('in_85_2', '/','hidden');ms('[enter]', 'F'),
    // where F is the resolved form ID; the in_position_length name refers to the input drawn for
    // the same field.
    String itemScript = new StringBuffer().append("setCursorPosition(").append(fieldPos).append(
        ", '").append(formID).append("');checkInput2('in_").append(fieldPos).append("_").append(
        fieldLen).append("', '").append(selectionVal).append("','hidden');ms('").append(autoSubmitKey)
        .append("', '").append(formID).append("')").toString();
    element.setHref(new StringBuffer().append("javascript:").append(itemScript).toString());

    // The caption passes through convertBidi first and is then HTML-escaped into the link text.
    String caption = convertBidi(ice.getCaption(), true);
    element.setContent(HTMLWidgetUtilities.htmlEscape(caption, true));

    ice.getForegroundColor(0);
    element.setClassName(linkStyleClass);
    element.setStyle(styleOverride);
    // Exactly one input is written per item, hidden here when neither caption position was chosen.
    if (!renderInputBeforeCaption && !renderInputAfterCaption) {
      drawHiddenTextInput(ice, "", buffer);
    }

    if (renderInputBeforeCaption) {
      drawTextInput(ice, "", buffer);
    }
    element.render(buffer);
    element.renderEndTag(buffer);
    if (renderInputAfterCaption) {
      drawTextInput(ice, "", buffer);
    }
  }

  protected void drawTextInput(InputComponentElement ice, String caption, StringBuffer buffer) {
    // When a rendering rule matches the element, its markup is appended in place of the default
    // text input.
    String ruleReplacement = AbstractRenderingRulesEngine.processMatchingElement(ice,
        contextAttributes);
    if (ruleReplacement != null) {
      buffer.append(ruleReplacement);
    } else {
      TextInputElement tie = htmlElementFactory.createTextInput(ice);
      // makeAccessible receives the buffer before the input renders, so any markup it writes comes
      // ahead of the input.
      HTMLWidgetUtilities.makeAccessible(tie, caption, htmlElementFactory, contextAttributes,
          buffer);
      tie.render(buffer);
    }

  }

  protected void drawHiddenTextInput(InputComponentElement ice, String caption, StringBuffer buffer) {
    String ruleReplacement = AbstractRenderingRulesEngine.processMatchingElement(ice,
        contextAttributes);
    // As in drawTextInput, a matching rule's markup replaces the hidden input.
    if (ruleReplacement != null) {
      buffer.append(ruleReplacement);
    } else {
      HTMLElement hidden = htmlElementFactory.createHiddenInput(ice);
      hidden.render(buffer);
    }

  }

  public int getPropertyPageCount() {
    return 1;
  }

  public Properties getDefaultValues(int iPageNumber) {
    return defaults;
  }

  /**
   * Builds the property sheet: layout first, then columnsPerRow, enabled only when layout is
   * TABLE, and separator, enabled only when it is SEPARATED; then the widget's own input,
   * selection and key options, then styling. The stored values offered here, such as TABLE,
   * SEPARATED, No, beforeCaptions and afterCaptions, are the strings drawHTML and drawItem compare
   * against.
   */
  public Vector getCustomProperties(int iPageNumber, Properties properties, ResourceBundle bundle) {
    Vector v = new Vector();

    v.add(new HCustomProperty("layout", 4,
        bundle.getString("LAYOUT"), false, new String[] {
            bundle.getString("TABLE_LAYOUT"), bundle.getString("SEPARATED_LAYOUT")
        }, new String[] {
            "TABLE", "SEPARATED"
        }, defaults.getProperty("layout"), null, "com.ibm.hats.doc.hats2793"));

    HCustomProperty hcp = HCustomProperty.new_IntGreaterZero("columnsPerRow",
        bundle.getString("NUMBER_COLUMNS_PER_ROW"), false, 1, null, "com.ibm.hats.doc.hats1354");
    hcp.setParent("layout");
    hcp.setChildEnablementValues(new String[] {
      "TABLE"
    });
    v.add(hcp);

    hcp = HCustomProperty.new_String("separator", bundle.getString("Separator"),
        false, new String[] {
            " | ", "<br>", "<p>"
        }, defaults.getProperty("separator"), null, "com.ibm.hats.doc.hats2794");
    hcp.setParent("layout");
    hcp.setChildEnablementValues(new String[] {
      "SEPARATED"
    });
    v.add(hcp);

    v.add(HCustomProperty.new_Separator());

    // specific to ItemSelectionLinkWidget
    v.add(new HCustomProperty(PROPERTY_SHOW_INPUTS, 4, bundle
        .getString("SHOW_INPUT_FIELD"), true, new String[] { bundle.getString("NO_INPUT_FIELD"),
        bundle.getString("LEFT_OF_CAPTIONS"), bundle.getString("RIGHT_OF_CAPTIONS")
    }, new String[] {
        "No", "beforeCaptions", "afterCaptions"
    }, defaults.getProperty(PROPERTY_SHOW_INPUTS), null, "com.ibm.hats.doc.hats2839"));

    v.add(new HCustomProperty(PROPERTY_SELECTIONVAL, 0, bundle
        .getString("SELECTION_VALUE2"), false, new String[] {
        "/", "S", "1"
    }, null, defaults.getProperty(PROPERTY_SELECTIONVAL), null, "com.ibm.hats.doc.hats2840"));

    // An empty choice is kept as '' by drawHTML and passed to ms as an empty key.
    v.add(new HCustomProperty(PROPERTY_AUTOSUBMITKEY, 0, bundle
        .getString("KEY_TO_AUTOMATICALLY_PRESS"), false, new String[] {
        "", "[enter]", "[pf1]", "[pf2]", "[pf3]"
    }, null, defaults.getProperty(PROPERTY_AUTOSUBMITKEY), null, "com.ibm.hats.doc.hats2841"));

    v.add(HCustomProperty.new_Separator());

    v.add(HCustomProperty.new_StyleClass(HTMLWidgetUtilities
        .getStyleClassPropertyName("link"), bundle
        .getString("LINK_STYLE_CLASS2"), false, defaults
        .getProperty(HTMLWidgetUtilities.getStyleClassPropertyName("link")), null,
        "com.ibm.hats.doc.hats1327"));
    v.add(HCustomProperty.new_Style("style", bundle
        .getString("STYLE2"), false, defaults
        .getProperty("style"), null, "com.ibm.hats.doc.hats1209"));

    return v;
  }

  public void setSettings(Properties settings) {
    super.setSettings(settings);
  }

  /**
   * Always false for this widget.
   */
  protected boolean is_rtl() {
    return false;
  }
  
  /*
   *  This method should be overwritten by children widgets who want the 
   *  DIR attribute to be added to their HTML
   *  
   */
  protected StringBuffer addDir (StringBuffer s) {
    return s;
  }

  /**
   * Class object for FunctionKeyComponent, loaded on first use in isPropertyAllowed and reused
   * after that.
   */
  private static Class functionKeyComponentClass;

  /**
   * Hides layout, separator and columnsPerRow only in a studio wizard, in default rendering, and
   * for a component class that passes the FunctionKeyComponent check; every other property and
   * case is allowed.
   */
  public boolean isPropertyAllowed(String name, ContextAttributes contextAttributes) {
    boolean ret = true;
    boolean inWizard = false;
    // With any other kind of context the wizard flag stays false, so no property is filtered.
    if (contextAttributes instanceof StudioContextAttributes) {
      inWizard = ((StudioContextAttributes) contextAttributes).isInWizard();
    }
    boolean inDefaultRendering = contextAttributes.isInDefaultRendering();

    boolean isFunctionKeyComponent = false;
    try {
      String componentClassName = (String) contextAttributes.get("componentClassName");
      if (componentClassName != null) {
        ClassLoader cl = contextAttributes.getClassLoader();
        Class c;
        // The named class is loaded without being initialised, through the context's class loader
        // or, when that is null, this class's own loader.
        c = Class.forName(componentClassName, false, cl != null ? cl : getClass().getClassLoader());

        // True when the named class is FunctionKeyComponent itself or one of its subclasses.
        isFunctionKeyComponent = (functionKeyComponentClass == null ? (functionKeyComponentClass = classForName("com.ibm.hats.transform.components.FunctionKeyComponent"))
                : functionKeyComponentClass).isAssignableFrom(c);
      }
    } catch (Exception ex) {
      // ignore any failure and assume element is not a FunctionKeyComponent
    }
    // if we are in the wizard
    if (inWizard &&
    // if the element is a function key component
        isFunctionKeyComponent &&
        // and we are in default rendering
        inDefaultRendering &&
        // and the property is one of the set we want to filter out
        (name.equals("layout") || name.equals("separator") || name
            .equals("columnsPerRow"))) {
      // we want to remove it
      ret = false;
    }
    return ret;
  }

  public boolean isAllowed(ContextAttributes contextAttributes) {
    return true;
  }

  /**
   * Loads a class through the caller's loader and turns ClassNotFoundException into
   * NoClassDefFoundError with the same message.
   */
  static Class classForName(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
  
}
