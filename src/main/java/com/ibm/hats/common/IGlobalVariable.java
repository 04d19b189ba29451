package com.ibm.hats.common;

/**
 * A global variable of the runtime, holding one value or an indexed list of values.
 */
public interface IGlobalVariable {

	/**
	 * The value at index, starting at 0.
	 */
	public Object get(int index);

	/**
	 * Number of values held.
	 */
	public int size();
}
