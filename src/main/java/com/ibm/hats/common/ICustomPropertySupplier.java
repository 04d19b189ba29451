package com.ibm.hats.common;

import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * Implemented by components, widgets and the rendering engine to describe their settings to a
 * design-time tool, page by page.
 */
public interface ICustomPropertySupplier {

	/**
	 * Number of settings pages.
	 */
	public int getPropertyPageCount();

	/**
	 * The settings of one page, a Vector of HCustomProperty, labelled from bundle.
	 */
	public Vector getCustomProperties(int iPageNumber, Properties properties, ResourceBundle bundle);

	/**
	 * The default value of each setting of one page.
	 */
	public Properties getDefaultValues(int iPageNumber);

	/**
	 * The class of the editor for these settings, or null for the generic one.
	 */
	public Class getCustomComposite();
}
