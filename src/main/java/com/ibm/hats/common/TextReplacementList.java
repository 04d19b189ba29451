package com.ibm.hats.common;

import java.util.Vector;

/**
 * An ordered list of TextReplacementPair. The text replacement engines are built reflectively
 * with a constructor taking this class, so its name must stay.
 */
public class TextReplacementList extends Vector {

	public TextReplacementList() {
		super();
	}
}
