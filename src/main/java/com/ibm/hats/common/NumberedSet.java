package com.ibm.hats.common;

import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.TreeSet;

/**
 * A set of integers kept within optional bounds, read from a settings string such as
 * "1,3,5-7": numbers and ranges separated by commas. Values outside [min,max] are dropped.
 * toString writes the set back in the same form, so the string parses back into an equal set.
 */
public class NumberedSet implements Cloneable {

	private TreeSet set = new TreeSet();
	private int min;
	private int max;

	/**
	 * Parses spec, keeping only values from min to max inclusive. A null or empty spec gives an
	 * empty set.
	 */
	public NumberedSet(String spec, int min, int max) {
		this.min = min;
		this.max = max;
		parse(spec);
	}

	/**
	 * Parses spec without bounds.
	 */
	public NumberedSet(String spec) {
		this(spec, Integer.MIN_VALUE, Integer.MAX_VALUE);
	}

	/**
	 * Each comma-separated entry is a number or a range "low-high"; entries that are not numbers
	 * are skipped.
	 */
	private void parse(String spec) {
		if (spec == null)
			return;
		StringTokenizer st = new StringTokenizer(spec, ",");
		while (st.hasMoreTokens()) {
			String token = st.nextToken().trim();
			if (token.length() == 0)
				continue;
			try {
				// A dash after the first character separates a range; a leading dash is a sign.
				int dash = token.indexOf('-', 1);
				if (dash > 0) {
					int low = Integer.parseInt(token.substring(0, dash).trim());
					int high = Integer.parseInt(token.substring(dash + 1).trim());
					// Only the part of the range within the bounds can be kept.
					low = Math.max(low, min);
					high = Math.min(high, max);
					for (int i = low; i <= high; i++)
						addToSet(i);
				} else {
					addToSet(Integer.parseInt(token));
				}
			} catch (NumberFormatException e) {
				// not a number: the entry is skipped
			}
		}
	}

	public boolean isInSet(int value) {
		return set.contains(Integer.valueOf(value));
	}

	public int size() {
		return set.size();
	}

	/**
	 * All values in ascending order.
	 */
	public Integer[] getFullSet() {
		return (Integer[]) set.toArray(new Integer[set.size()]);
	}

	/**
	 * Adds value if it is within the bounds.
	 */
	public void addToSet(int value) {
		if (value >= min && value <= max)
			set.add(Integer.valueOf(value));
	}

	public void addToSet(Integer value) {
		addToSet(value.intValue());
	}

	public void removeFromSet(int value) {
		set.remove(Integer.valueOf(value));
	}

	/**
	 * Sets the upper bound; values above it are dropped.
	 */
	public void setMaxForSet(int max) {
		this.max = max;
		set = new TreeSet(set.headSet(Integer.valueOf(max), true));
	}

	/**
	 * Sets the lower bound; values below it are dropped.
	 */
	public void setMinForSet(int min) {
		this.min = min;
		set = new TreeSet(set.tailSet(Integer.valueOf(min), true));
	}

	/**
	 * The largest value, or 0 when the set is empty.
	 */
	public int getMaxInSet() {
		if (set.isEmpty())
			return 0;
		return ((Integer) set.last()).intValue();
	}

	public Object clone() {
		try {
			NumberedSet ns = (NumberedSet) super.clone();
			ns.set = new TreeSet(set);
			return ns;
		} catch (CloneNotSupportedException e) {
			// Cloneable is implemented, so this does not happen.
			return null;
		}
	}

	/**
	 * The values in ascending order, runs of three or more consecutive values written as
	 * ranges: "1,3,5-7".
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		Integer[] values = getFullSet();
		int i = 0;
		while (i < values.length) {
			int low = values[i].intValue();
			int j = i;
			while (j + 1 < values.length && values[j + 1].intValue() == values[j].intValue() + 1)
				j++;
			int high = values[j].intValue();
			if (sb.length() > 0)
				sb.append(",");
			if (j - i >= 2)
				sb.append(low).append("-").append(high);
			else {
				sb.append(low);
				if (j > i)
					sb.append(",").append(high);
			}
			i = j + 1;
		}
		return sb.toString();
	}
}
