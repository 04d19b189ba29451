package com.ibm.hats.common;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

/**
 * The table components read column breaks and excluded rows or columns as NumberedSets, and write
 * the breaks back into the settings with toString, to be parsed again.
 */
public class NumberedSetRulesTest {

	private static String values(NumberedSet ns) {
		return Arrays.toString(ns.getFullSet());
	}

	@Test
	public void parsesRangesWithinBoundsAndRoundTrips() {
		NumberedSet ns = new NumberedSet(" 7,1, 3,5-6,x,,-2,8-15", 0, 10);
		assertEquals("[1, 3, 5, 6, 7, 8, 9, 10]", values(ns));
		assertEquals("1,3,5-10", ns.toString());
		assertEquals(values(ns), values(new NumberedSet(ns.toString())));
		assertEquals("1,2", new NumberedSet("2,1").toString());
		assertEquals("", new NumberedSet(null, 1, 5).toString());

		// narrowing the bounds drops values outside them and keeps new ones out
		ns.setMaxForSet(6);
		ns.setMinForSet(3);
		ns.addToSet(9);
		assertEquals("3,5,6", ns.toString());
	}
}
