/*
 * Reuses DropdownWidget with displayAsList set and the table always rendered, so the choices
 * appear as a listbox.
 */
package com.ibm.hats.transform.widgets;

import com.ibm.hats.transform.elements.ComponentElement;
import com.ibm.hats.transform.renderers.HTMLRenderer;

import java.util.Properties;

/**
 * A DropdownWidget displayed as a listbox.
 */
public class ListWidget extends DropdownWidget implements HTMLRenderer {

  public static final String CLASS_NAME = "com.ibm.hats.transform.widgets.ListWidget";

  static {
    // Adds a size of 5 to the defaults map reached through DropdownWidget.
    defaults.put("size", "5");
  }

  public ListWidget(ComponentElement[] componentElements, Properties props) {
    super(componentElements, props);
    displayAsList = true;
  }
  
  /**
   * Overrides the DropdownWidget method to always render the table.
   */
  protected boolean renderTable() {
      return true;
  }
}
