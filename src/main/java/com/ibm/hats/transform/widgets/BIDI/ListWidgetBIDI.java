package com.ibm.hats.transform.widgets.BIDI;

import com.ibm.hats.transform.elements.ComponentElement;
import com.ibm.hats.transform.renderers.HTMLRenderer;

import java.util.Properties;

/**
 * List form of the BIDI dropdown. It shares the dropdown conversion and differs only in the list
 * display and the default size.
 */
public class ListWidgetBIDI extends DropdownWidgetBIDI implements HTMLRenderer {

  public static final String CLASS_NAME = "com.ibm.hats.transform.widgets.ListWidget";

  static {
    // The default size for a list widget.  ONLY list widgets, to differentiate 
    // between a list widget and a dropdown widget (which will get the unspecified
    // value for size). 
    defaults.put("size", "5"); 
  }

  /**
   * The constructor that takes an element array and a properties object.
   * @param	elements	The element array associated with this widget
   * @param	settings  The properties associated with this widget
   */
  public ListWidgetBIDI(ComponentElement[] elements, Properties settings) {
    super(elements, settings);
    // Set after super returns, so the parent constructor still sees displayAsList unset.
    this.displayAsList = true;
  }

  /**
   * Override the same method in the parent class
   */
  protected boolean renderTable() {
    return true;
  }
}
