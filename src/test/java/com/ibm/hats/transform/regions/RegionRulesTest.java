package com.ibm.hats.transform.regions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

import com.ibm.hats.transform.elements.ComponentElement;
import com.ibm.hats.transform.elements.TextComponentElement;

import standin.TextScreen;

/**
 * The region rules RegionManager rests on: splitting linear runs, compounding, value equality.
 * The screen is 6 rows of 40 columns.
 */
public class RegionRulesTest {

	private static RegionManager manager() throws Exception {
		return new RegionManager(new TextScreen("src/test/resources/screens/rules-list.screen"), new BlockScreenRegion(0, 0, 0, 0));
	}

	/** A run from (2,30) wrapping to (4,10). */
	private static LinearScreenRegion wrapped() {
		return new LinearScreenRegion(2, 30, 4, 10, 40);
	}

	@Test
	public void linearRunsSplitIntoBlocksAndRows() throws Exception {
		assertEquals("[(2,30)-(2,40), (3,1)-(3,40), (4,1)-(4,10)]", Arrays.toString(BlockScreenRegion.blockArrayfromLinearScreenRegion(wrapped())));
		assertEquals("[(2,1)-(3,40)]", Arrays.toString(BlockScreenRegion.blockArrayfromLinearScreenRegion(new LinearScreenRegion(41, 80, 40))));
		assertEquals("[(4,5)-(4,9)]", Arrays.toString(BlockScreenRegion.blockArrayfromLinearScreenRegion(new LinearScreenRegion(4, 5, 4, 9, 40))));
		assertEquals(0, BlockScreenRegion.blockArrayfromLinearScreenRegion(new LinearScreenRegion(81, 0, 40)).length);

		// contention of a block with a wrapped run sees only the cells the run covers
		assertTrue(RegionManager.contention(new BlockScreenRegion(3, 5, 3, 6), wrapped()));
		assertFalse(RegionManager.contention(new BlockScreenRegion(2, 1, 2, 20), wrapped()));
		assertFalse(RegionManager.contention(new BlockScreenRegion(4, 12, 5, 40), wrapped()));

		// claiming the run marks it row by row: only the rest of rows 2 and 4 stays free
		RegionManager rm = manager();
		rm.markScreenRegionAsConsumed(wrapped(), 0);
		assertEquals("[(2,1)-(2,29), (4,11)-(4,40)]", Arrays.toString(rm.findUnusedLargeBlocks(new BlockScreenRegion(2, 1, 4, 40))));
	}

	@Test
	public void compoundBoundsTheElementsSkippingNulls() throws Exception {
		TextComponentElement block = new TextComponentElement("a"), run = new TextComponentElement("b");
		block.setConsumedRegion(new BlockScreenRegion(2, 5, 2, 8));
		run.setConsumedRegion(new LinearScreenRegion(3, 30, 4, 2, 40));
		ComponentElement[] cea = { block, null, new TextComponentElement("no region"), run };
		// the claim of a multi-element item is the bounding block; the wrapped run spans every column
		assertEquals(new BlockScreenRegion(2, 1, 4, 40), manager().claimRenderingItemScreenRegion(cea, null, null));
		assertEquals(new BlockScreenRegion(2, 5, 2, 8), BlockScreenRegion.compound(new ScreenRegion[] { null, block.getConsumedRegion() }));
		assertNull(BlockScreenRegion.compound(new ComponentElement[] { null, new TextComponentElement("c") }));
	}

	@Test
	public void equalRegionsAreSameShapeAndCoordinates() throws Exception {
		RegionManager rm = manager();
		// default coordinates resolve to the whole screen
		assertTrue(rm.isCompleteManagedRegion(new BlockScreenRegion(1, 1, 6, 40)));
		assertFalse(rm.isCompleteManagedRegion(new LinearScreenRegion(1, 1, 6, 40, 40)));
		assertFalse(rm.isCompleteManagedRegion(new BlockScreenRegion(1, 1, 6, 39)));

		// a free search area comes back as one block equal to it: contendWith renders such an item unsplit
		BlockScreenRegion search = new BlockScreenRegion(2, 2, 3, 5);
		BlockScreenRegion[] free = rm.findUnusedLargeBlocks(search);
		assertEquals(1, free.length);
		assertEquals(search, free[0]);
		rm.markScreenRegionAsConsumed(new BlockScreenRegion(3, 5, 3, 5), 0);
		assertFalse(search.equals(rm.findUnusedLargeBlocks(search)[0]));
	}
}
