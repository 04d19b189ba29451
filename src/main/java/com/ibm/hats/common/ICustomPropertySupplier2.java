package com.ibm.hats.common;

/**
 * A property supplier whose settings editor is named by its class name.
 */
public interface ICustomPropertySupplier2 extends ICustomPropertySupplier {

	/**
	 * Class name of the editor for these settings.
	 */
	public String getCustomCompositeName();
}
