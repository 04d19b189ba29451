package com.ibm.hats.transform.components;

import java.util.Vector;

/**
 * A repeating row pattern found inside a subfile: the index of its first row, the number of
 * rows in one record (the span), the index of the last row the repeats cover, and the column
 * index vector of the pattern.
 */
public class Reference {

	// first row of the pattern
	private int index;

	// number of rows in one repeat of the pattern
	private int span;

	// last row covered by the repeats of the pattern
	private int endIndex;

	// column tokens of one repeat of the pattern
	private Vector indexVector;

	/**
	 * Constructor. The end index starts at the last row of a single repeat.
	 * @param index first row of the pattern
	 * @param span number of rows in one repeat
	 */
	public Reference(int index, int span) {
		this.index = index;
		this.span = span;
		this.endIndex = index + span - 1;
	}

	public int getIndex() {
		return index;
	}

	public int getSpan() {
		return span;
	}

	public int getEndIndex() {
		return endIndex;
	}

	public void setEndIndex(int endIndex) {
		this.endIndex = endIndex;
	}

	/**
	 * Returns the number of rows covered from the first row to the end index.
	 */
	public int getCoveredSize() {
		return endIndex - index + 1;
	}

	public void setIndexVector(Vector indexVector) {
		this.indexVector = indexVector;
	}
}
