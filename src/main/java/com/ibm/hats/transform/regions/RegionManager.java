/*
 * Arbitrates screen space between rendering items. It holds the component elements already
 * rendered inside one block boundary of a host screen, plus a per-position claim map (avail).
 * contendWith and the two runConsumptionComponent methods are the entry points. They find free
 * space with findUnusedLargeBlocks or by scanning avail, test collisions with the static
 * contention methods, and pass what survives to addToRenderedScreen. That method applies text
 * replacement, marks the claimed cells in avail under a rising marker, adds the elements to a
 * holder and writes each widget's output into a TableObject. Because every claim mutates avail,
 * later items only see the space that earlier items left free.
 */
package com.ibm.hats.transform.regions;

import com.ibm.hats.common.TextReplacementList;
import com.ibm.hats.transform.RenderingItem;
import com.ibm.hats.transform.TableObject;
import com.ibm.hats.transform.TextReplacementEngine;
import com.ibm.hats.transform.context.ContextAttributes;
import com.ibm.hats.transform.elements.ComponentElement;
import com.ibm.hats.transform.elements.ComponentElementList;
import com.ibm.hats.transform.elements.DialogRowComponentElement;
import com.ibm.hats.transform.elements.IDepthContentionResolution;
import com.ibm.hsr.screen.CommonScreenFunctions;
import com.ibm.hsr.screen.HsrScreen;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

/**
 * The vector's elements are the rendered ComponentElements in the order they were added.
 * retrieveComponentElementById and remainder use the vector index to identify them.
 */
public class RegionManager extends Vector {

	// Priority Queue for Components
	public final static String CLASSNAME = "com.ibm.hats.transform.regions.RegionManager";
	/**
	 * Block area this manager controls, in screen coordinates. Local positions and the avail array
	 * are measured from its top-left cell using its width, and much of the code casts it to
	 * BlockScreenRegion.
	 */
	public ScreenRegion outerBoundary = null;
	/**
	 * Host screen. Its column count splits block regions into rows and lays out printrem.
	 */
	public HsrScreen hs = null;

	/**
	 * OuterBoundary is Block ScreenRegion where this RegionManager applies.
	 **/

	public RegionManager(HsrScreen hostscreen, ScreenRegion boundaryToManage) {
		super();

		outerBoundary = boundaryToManage;
		hs = hostscreen;
		// The boundary is adjusted before initAvailableSpace runs, because avail is sized from
		// outerBoundary.size().
		outerBoundary.adjustForDefault(hs);
		initAvailableSpace();

		return;
	}

	// ----- Tree Traversal Logic ---------------------//
	// The activation attribute will trigger a search into the internal elements to
	// test for
	// collisions.
	public boolean traverseTreeOnContention = false;

	/**
	 * The id is the vector index. Ids at or beyond size() give null; negative ids go to elementAt
	 * unchecked.
	 */
	public ComponentElement retrieveComponentElementById(int id) {
		if (id >= size())
			return null;
		return ((ComponentElement) elementAt(id));
	}

	// ----------------------------------------------------------------------------------------//
	// ContendWith: This is the entry point for the arbitration between the priority queue and a
	// Component Element.
	// ----------------------------------------------------------------------------------------//

	private int counter = 0;

	/**
	 * Works in stages. An empty manager takes the whole array. Otherwise the array goes in whole
	 * only if the free-block search over its compound region returns exactly that region. Arrays
	 * flagged to stay together end there unrendered. The rest is tried one element at a time, and
	 * elements that still collide are filtered against each rendered element with depthContention;
	 * whatever survives is rendered at the end.
	 */
	public void contendWith(RenderingItem renderingitem, TableObject table) {

		try {
			// Here is the Form that we're processing:
			ComponentElement[] ce = renderingitem.cearray;
			// A null or empty element array claims nothing and renders nothing.
			if (ce == null) {
				return;
			}
			if (ce.length < 1) {
				return;
			}

			// No collision test is made here, so the elements are claimed as given even if they
			// overlap one another.
			if (size() == 0) { // nothing rendered yet.
				addToRenderedScreen(ce, renderingitem, table, this);
				return;
			}

			// The cast assumes compound returns a block spanning all the elements.
			BlockScreenRegion sr = (BlockScreenRegion) BlockScreenRegion.compound(ce);
			// Null means the compound region is not wholly inside outerBoundary or has no free
			// cell. More than one block means some of its cells are taken.
			BlockScreenRegion usable[] = findUnusedLargeBlocks(sr);

			if (usable != null && usable.length == 1) {
				// The whole region is still free, so it can be rendered as is.
				if (sr.equals(usable[0])) {
					addToRenderedScreen(ce, renderingitem, table, this);
					return;
				}

			}

			// If this is a list of CE's related by function (ie. SPANs on a data field),
			// then don't bother contending.

			if (renderingitem.useComponentElementArrayTogether())
				return;

			// For each of the elements, check if its region is entirely free.
			// If it is, render it right away.
			// If not, keep it for contention against the rendered items.

			ArrayList vk = new ArrayList();

			// Each element's consumed region is wrapped in a one-element array so compound yields
			// a block. A free element is claimed at once, which marks avail and appends it to the
			// manager, so later elements in this loop see it as taken.
			for (int k = 0; k < ce.length; k++) {
				ScreenRegion[] srarray = new ScreenRegion[1];
				ScreenRegion sr1 = ce[k].getConsumedRegion();
				srarray[0] = sr1;
				BlockScreenRegion sr2 = (BlockScreenRegion) BlockScreenRegion.compound(srarray);
				sr = sr2;
				usable = findUnusedLargeBlocks(sr);
				if (usable != null && usable.length == 1) {
					// The whole region is still free.
					if (sr.equals(usable[0]))
						addToRenderedScreen(ceArray(ce[k]), renderingitem, table, this);
					else
						vk.add(ce[k]);
				} else // Not entirely free.
				{
					vk.add(ce[k]);
				} // Not entirely free.
			}

			// The final survivors are claimed with this holder and copied into the manager
			// afterwards.
			Vector cebuffer = new Vector(); // Temporary holder for ComponentElements
			ComponentElement[] renderarray = new ComponentElement[vk.size()];
			// An empty vk gives a zero-length array, which skips both the filter loop and the
			// final render.
			renderarray = (ComponentElement[]) vk.toArray(renderarray);

			// Loop for each renderingiitem.
			for (int i = 0; i < size() && renderarray != null && renderarray.length >= 1; i++) {
				// size() is re-read on each pass, so elements claimed earlier in this call are
				// also contended against. Candidates clear of element i pass through unchanged;
				// colliding ones are dropped or replaced by their depth resolution.
				ComponentElement cei = (ComponentElement) elementAt(i); // Get a currently rendered item

				// Now look at the target item...
				ArrayList v = new ArrayList();
				for (int h = 0; h < renderarray.length; h++) {
					// While traverseTreeOnContention keeps its initial false, any collision
					// removes the candidate.
					ComponentElement[] cearray = depthContention(cei, renderarray[h], traverseTreeOnContention);
					if (cearray != null) {
						for (int a = 0; a < cearray.length; a++) {
							v.add(cearray[a]);
						}
					}
				}
				// Verify if anything remains
				// of this luckless renderingiitem.
				if (v.size() <= 0) {
					// We're done with the CE.
					renderarray = null;
					// No candidate survived element i, so nothing more of this item is rendered.
					break;
				}
				// The candidate array is rebuilt from v, keeping its order, for the next rendered
				// element.
				renderarray = new ComponentElement[v.size()];
				for (int a = 0; !v.isEmpty(); a++) {
					renderarray[a] = (ComponentElement) v.get(0);
					v.remove(0);
				}

			} // for ends

			if (renderarray != null && renderarray.length > 0) {
				addToRenderedScreen(renderarray, renderingitem, table, cebuffer);
			} else
				renderarray = null;

			for (int a = 0; a < cebuffer.size(); a++) {
				// add object to manager.
				addElement(cebuffer.elementAt(a));
			}
			return;
		} catch (Throwable t) {
			// Errors are only printed, so contendWith never throws and the caller cannot tell a
			// partial result from a full one.
			t.printStackTrace();
		}

	}

	/**
	 * The clone of orig_i_list is emptied and refilled with the pieces from splitandremovelist, so
	 * the result is a list whose elements are sub-lists.
	 */
	public static ComponentElementList splitobjectlist(ComponentElement cei, ComponentElementList orig_i_list) {
		ComponentElementList[] cel = splitandremovelist(cei, orig_i_list);
		if (cel != null && cel.length > 0) {
			ComponentElementList clone_list = (ComponentElementList) orig_i_list.clone();
			while (clone_list.getElementCount() > 0)
				clone_list.removeElement(0);
			for (int g = 0; g < cel.length; g++) {
				clone_list.addElement(cel[g]);
			}

			return clone_list;
		}
		return null;

	}

	/**
	 * Finds the first element of orig that collides with cei and cuts orig around it. The pieces
	 * are: the part before it; then, if that element is itself a list, that list split
	 * recursively; then the pieces of the part after it. When nothing collides, a one-element
	 * array holding orig itself is returned. Pieces can be empty, for example the leading piece
	 * when the first element collides.
	 */
	public static ComponentElementList[] splitandremovelist(ComponentElement cei, ComponentElementList orig) {
		Vector v = new Vector();

		for (int i = 0; i < orig.getElementCount(); i++) {
			ComponentElement orig_i = orig.getElement(i);

			if (contention(cei, orig_i)) {

				ComponentElementList top = (ComponentElementList) orig.clone();
				ComponentElementList bottom = (ComponentElementList) orig.clone();

				// For example, with 5 elements and a collision at i = 2, bottom loses its first
				// three and keeps indices 3 and 4, while top drops its last three. The colliding
				// element ends up in neither.
				for (int j = 0; j < orig.getElementCount(); j++) {

					if (!(j > i) && bottom.getElementCount() > 0)
						bottom.removeElement(0);

					// top keeps only the elements before index i.
					if (!(j < i) && top.getElementCount() > 0)
						top.removeElement(top.getElementCount() - 1);
				}

				v.addElement(top);

				// Check if the overlapping item was another collection
				// If it is, it gets added to the generated collection.

				if (orig_i instanceof ComponentElementList) {

					ComponentElementList orig_i_list = (ComponentElementList) orig_i;
					ComponentElementList cel = splitobjectlist(cei, orig_i_list);
					if (cel != null) {
						v.addElement(cel);
					}
				}

				// Recursion on bottom stops once none of its elements collides. An empty bottom
				// comes back as one empty piece.
				ComponentElementList[] cel = splitandremovelist(cei, bottom);
				if (cel != null && cel.length > 0) {
					for (int g = 0; g < cel.length; g++) {
						v.addElement(cel[g]);
					}
				}

				// Pieces are copied out in insertion order: top, then the nested pieces, then the
				// tail pieces.
				ComponentElementList[] ret_value = new ComponentElementList[v.size()];
				for (int a = 0; !v.isEmpty(); a++) {
					ret_value[a] = (ComponentElementList) v.firstElement();
					v.removeElementAt(0);
				}
				return ret_value;

			} // if (contention)

		} // for i
		return new ComponentElementList[] { orig };

	} // splitlist

	// -- DEPTHCONTENTION - Helper method for Contender
	// It returns a Collection of ComponentElement that are thrown
	// back onto the pile of ComponentElements to resolve against a given
	// RenderingItem.

	public static ComponentElement[] depthContention(ComponentElement cei, ComponentElement cek, boolean depthsearch) {
		// if a collision between an item and a collection

		ComponentElement[] renderarray = null;

		// A candidate that does not collide with cei comes back alone and unchanged. A colliding
		// candidate is kept only when it implements IDepthContentionResolution, allows resolution
		// and depthsearch is true; its depthContentionResolution result is then cast to
		// ComponentElement[]. Every other collision returns null, which contendWith treats as
		// nothing left.
		if (contention(cei, cek)) {

			if (cek instanceof IDepthContentionResolution) { // Here we have the situation where one
				// renderingitem contends an Element_arraykind...
				IDepthContentionResolution oldce_k = (IDepthContentionResolution) cek;
				if (oldce_k.allowDepthContentionResolution() && depthsearch) {
					renderarray = (ComponentElement[]) oldce_k.depthContentionResolution(cei, cek);
				} else {
					renderarray = null;
				}
			} else { // Here we have the case in which they're simple items
				renderarray = null;
			}

		} else {
			renderarray = ceArray(cek);
		}
		return renderarray;
	}

	public static ComponentElement[] ceArray(ComponentElement ce) {
		return new ComponentElement[] { ce };

	}

	/**
	 * Collision is decided on the consumed regions alone.
	 */
	public static boolean contention(ComponentElement ce1, ComponentElement ce2) {
		ScreenRegion sr1 = ce1.getConsumedRegion();
		ScreenRegion sr2 = ce2.getConsumedRegion();
		return contention(sr1, sr2);

	}

	public static boolean contention(ScreenRegion sr1, ScreenRegion sr2) {

		// Any region that is not of the block type is treated and cast as linear. Mixed pairs are
		// routed by argument order: a block first goes to collisionMixBlock, a linear region first
		// goes to collisionMixLine.
		boolean isSR1block = (sr1.type == BlockScreenRegion.type());
		boolean isSR2block = (sr2.type == BlockScreenRegion.type());

		if (isSR1block && isSR2block) {
			// Both Screen Regions are Blocks.
			return collisionBlock((BlockScreenRegion) sr1, (BlockScreenRegion) sr2);
		} else if (!isSR1block && !isSR2block) {
			// Both are LinearScreenRegions
			return collisionLine((LinearScreenRegion) sr1, (LinearScreenRegion) sr2);
		} else if (isSR1block && !isSR2block) {
			return collisionMixBlock((LinearScreenRegion) sr2, (BlockScreenRegion) sr1);
		} else // ((!isSR1block && isSR2block )
			return collisionMixLine((LinearScreenRegion) sr1, (BlockScreenRegion) sr2);

	}

	/**
	 * Both regions become arrays of blocks, and the first colliding pair returns true. Block
	 * bounds are inclusive, so pieces that only touch count as colliding.
	 */
	public static boolean collisionMixBlock(LinearScreenRegion lr, BlockScreenRegion br) {
		BlockScreenRegion[] lra_l = BlockScreenRegion.blockArrayfromLinearScreenRegion(lr);
		BlockScreenRegion[] lra_b = BlockScreenRegion.blockArrayfromBlockScreenRegion(br);
		for (int i = 0; i < lra_l.length; i++) {
			for (int j = 0; j < lra_b.length; j++) {
				if (collisionBlock(lra_l[i], lra_b[j])) {
					return true;
				}
			}
		}

		return false;

	}

	/**
	 * Both regions become line segments, the block being split with the linear region's column
	 * size. The first pair whose position ranges overlap returns true.
	 */
	public static boolean collisionMixLine(LinearScreenRegion lr, BlockScreenRegion br) {
		LinearScreenRegion[] lra_l = LinearScreenRegion.linearArrayfromLinearScreenRegion(lr);
		LinearScreenRegion[] lra_b = LinearScreenRegion.linearArrayfromBlockScreenRegion(br, lr.colSize());

		for (int i = 0; i < lra_l.length; i++) {
			for (int j = 0; j < lra_b.length; j++) {
				if (collisionLine(lra_l[i], lra_b[j])) {
					return true;
				}
			}
		}

		return false;

	}

	/**
	 * Each end pair becomes one position through convertRowColToPos with wrapcol. Two ranges
	 * collide when an end of either lies strictly inside the other, or when both ranges are
	 * identical. For example, 10-20 and 15-25 collide; 10-20 and 20-30 do not, because the shared
	 * end 20 is not strictly inside; 10-20 and 10-15 collide because 15 lies inside 10-20.
	 */
	public static boolean lineintersectline(int rx1, int ry1, int rx2, int ry2, int lx1, int ly1, int lx2, int ly2,
			int wrapcol) {
		int r1 = CommonScreenFunctions.convertRowColToPos(rx1, ry1, wrapcol);
		int r2 = CommonScreenFunctions.convertRowColToPos(rx2, ry2, wrapcol);
		int l1 = CommonScreenFunctions.convertRowColToPos(lx1, ly1, wrapcol);
		int l2 = CommonScreenFunctions.convertRowColToPos(lx2, ly2, wrapcol);

		if (r1 < l1 && r2 > l1) {
			return true;
		}
		if (r1 < l2 && r2 > l2) {
			return true;
		}
		if (l1 < r1 && l2 > r1) {
			return true;
		}
		if (l1 < r2 && l2 > r2) {
			return true;
		}

		// Identical ranges pass none of the strict tests above, so they are caught here.
		if (l1 == r1 && l2 == r2) {
			return true;
		}

		return false;

	}

	/**
	 * Bounds are inclusive, so a cell on the border counts as inside.
	 */
	public static boolean isCornerInsideRegion(int top, int left, int bottom, int right, int row, int col) {
		if (top <= row && bottom >= row && left <= col && right >= col) {
			return true;
		}
		return false;
	}

	/**
	 * Only lr1's column size serves as the wrap width for both regions.
	 */
	public static boolean collisionLine(LinearScreenRegion lr1, LinearScreenRegion lr2) {
		int rx1 = lr1.startCol;
		int rx2 = lr1.endCol;
		int ry1 = lr1.startRow;
		int ry2 = lr1.endRow;
		int lx1 = lr2.startCol;
		int lx2 = lr2.endCol;
		int ly1 = lr2.startRow;
		int ly2 = lr2.endRow;
		int colsize = lr1.colsize;

		return lineintersectline(rx1, ry1, rx2, ry2, lx1, ly1, lx2, ly2, colsize);

	}

	/**
	 * True when any of br2's four corners lies in br1. This test alone misses crossing rectangles
	 * where neither holds a corner of the other.
	 */
	public static boolean cornersInRegion(BlockScreenRegion br1, BlockScreenRegion br2) {
		if (isCornerInsideRegion(br1.startRow, br1.startCol, br1.endRow, br1.endCol, br2.startRow, br2.startCol))
			return true;
		if (isCornerInsideRegion(br1.startRow, br1.startCol, br1.endRow, br1.endCol, br2.endRow, br2.endCol))
			return true;
		if (isCornerInsideRegion(br1.startRow, br1.startCol, br1.endRow, br1.endCol, br2.startRow, br2.endCol))
			return true;
		if (isCornerInsideRegion(br1.startRow, br1.startCol, br1.endRow, br1.endCol, br2.endRow, br2.startCol))
			return true;

		return false;
	}

	/**
	 * Catches the cross-shaped overlap: br1's column span covers br2's while its row span lies
	 * within br2's, or the reverse. For example, rows 5-6 cols 1-20 against rows 1-10 cols 5-8
	 * share cells without either holding a corner of the other, and the first test returns true.
	 */
	public static boolean sharingArea(BlockScreenRegion br1, BlockScreenRegion br2) {
		if (br1.startCol <= br2.startCol
				&& br1.endCol >= br2.endCol
				&& br1.startRow >= br2.startRow
				&& br1.endRow <= br2.endRow) {
			return true;
		}
		if (br1.startCol >= br2.startCol
				&& br1.endCol <= br2.endCol
				&& br1.startRow <= br2.startRow
				&& br1.endRow >= br2.endRow) {
			return true;
		}

		return false;
	}
	/**
	 * Combines the corner tests in both directions with the cross test. Since bounds are
	 * inclusive, blocks sharing only a border row or column collide.
	 */
	public static boolean collisionBlock(BlockScreenRegion br1, BlockScreenRegion br2) {
		if (cornersInRegion(br1, br2))
			return true;
		if (cornersInRegion(br2, br1))
			return true;
		if (sharingArea(br1, br2))
			return true;
		if (sharingArea(br2, br1))
			return true;

		return false;

	}

	/**
	 * Row and column are made 1-based relative to outerBoundary's top-left cell and turned into a
	 * position using the boundary width; callers subtract 1 to index avail. For example, a
	 * boundary starting at row 3, column 5 puts a region starting at row 4, column 7 at local row
	 * 2, column 3.
	 */
	public int generateStartofRegion(ScreenRegion sr) {
		// Shifts the given position to the manger's co-ordinates. 
		// Used by the manager to differentiate between local co-ordinates and 
		// global ones.

		int row = sr.startRow - outerBoundary.startRow + 1;
		int col = sr.startCol - outerBoundary.startCol + 1;

		return CommonScreenFunctions.convertRowColToPos(row, col, ((BlockScreenRegion) outerBoundary).width());
	}
	public boolean isInManagedRegion(ScreenRegion sr) {
		return isInRegion((BlockScreenRegion) outerBoundary, sr);
	}

	/**
	 * A linear region counts as inside only if every block it splits into is wholly inside border.
	 * Types other than block and linear are never inside.
	 */
	public boolean isInRegion(BlockScreenRegion border, ScreenRegion sr) {
		if (sr.type == BlockScreenRegion.type()) {
			// is block sr type
			return isInRegionBlock(border, (BlockScreenRegion) sr);

		} else if (sr.type == LinearScreenRegion.type()) {
			// Linear regions are converted into blocks for the test.
			BlockScreenRegion[] bsra = BlockScreenRegion.blockArrayfromLinearScreenRegion((LinearScreenRegion) sr);
			for (int j = 0; j < bsra.length; j++) {
				if (!isInRegionBlock(border, bsra[j])) {
					return false;
				}
			}
			return true;
		}
		return false;
	}

	/**
	 * Containment is checked from br2's top-left and bottom-right corners, which is enough for
	 * rectangles.
	 */
	public static boolean isInRegionBlock(BlockScreenRegion br1, BlockScreenRegion br2) {

		if (isCornerInsideRegion(br1.startRow, br1.startCol, br1.endRow, br1.endCol, br2.startRow, br2.startCol)) {
			if (isCornerInsideRegion(br1.startRow, br1.startCol, br1.endRow, br1.endCol, br2.endRow, br2.endCol)) {
				return true;
			}

		}
		return false;

	}
	/**
	 * Changes sr in place to its part inside outerBoundary. A block with no overlap keeps its
	 * coordinates, because overlappingRegion returns null. A linear region keeps its own
	 * coordinates, since createOverlapBlock copies it unchanged.
	 */
	public void makeRegionIntoManagedRegion(ScreenRegion sr) {
		sr.adjustForDefault(hs);
		ScreenRegion srO = createOverlapBlock(((BlockScreenRegion) outerBoundary), sr);
		if (srO != null) {
			sr.startRow = srO.startRow;
			sr.startCol = srO.startCol;
			sr.endRow = srO.endRow;
			sr.endCol = srO.endCol;

		}
	}

	/**
	 * Returns sr itself when it already fits. Otherwise it returns a new region: a clipped block,
	 * null for a block outside the boundary, or an unchanged copy of a linear region.
	 */
	public ScreenRegion fitRegionIntoManagedRegion(ScreenRegion sr) {
		// test to see if fitting is necessary...
		if (isInManagedRegion(sr)) {
			return sr;
		} else
			return createOverlapBlock(((BlockScreenRegion) outerBoundary), sr);
	}

	public boolean isCompleteManagedRegion(ScreenRegion sr) {
		if (outerBoundary.equals(sr))
			return true;
		else
			return false;
	}
	/**
	 * For example, block1 rows 1-24 cols 1-80 and block2 rows 20-30 cols 70-90 give rows 20-24
	 * cols 70-80. Blocks that share just one border give a one-cell-thick result rather than null.
	 */
	public static BlockScreenRegion overlappingRegion(BlockScreenRegion block1, BlockScreenRegion block2) {
		// will fit block2 into block1, or null if they don't collide
		if (!RegionManager.collisionBlock(block1, block2))
			return null;

		int srow = block2.startRow;
		int scol = block2.startCol;
		int erow = block2.endRow;
		int ecol = block2.endCol;

		if (block1.startRow > srow)
			srow = block1.startRow;
		if (block1.startCol > scol)
			scol = block1.startCol;
		if (block1.endRow < erow)
			erow = block1.endRow;
		if (block1.endCol < ecol)
			ecol = block1.endCol;

		return new BlockScreenRegion(srow, scol, erow, ecol);

	}

	/**
	 * Only the linear branch uses the copied coordinates. The block branch returns null when the
	 * blocks do not touch.
	 */
	public static ScreenRegion createOverlapBlock(BlockScreenRegion outerblock, ScreenRegion innerblock) {
		// Blocks are fitted into outerblock; linear regions are copied unchanged.
		int srow = innerblock.startRow;
		int scol = innerblock.startCol;
		int erow = innerblock.endRow;
		int ecol = innerblock.endCol;

		if (innerblock.type == BlockScreenRegion.type()) {
			return overlappingRegion(outerblock, (BlockScreenRegion) innerblock);
		} else {
			return new LinearScreenRegion(srow, scol, erow, ecol, ((LinearScreenRegion) innerblock).colsize);
		}
	}

	/**
	 * Builds a fresh map instead of reading avail: each covered cell holds the element's vector
	 * index. That index can differ from the marker in avail, because one claim can cover several
	 * elements. Later elements overwrite earlier ones where they overlap, and null elements or
	 * regions are skipped.
	 */
	public short[] remainder() {
		// Returns, per position, the index of the element consuming it, or -1 if free.

		short[] avail = new short[1];
		if (outerBoundary != null) {
			avail = new short[outerBoundary.size()];
		}

		for (int h = 0; h < avail.length; h++)
			avail[h] = -1; // initializing.

		for (int i = 0; i < size(); i++) {
			ComponentElement ce = (ComponentElement) elementAt(i);
			if (ce == null)
				continue;

			ScreenRegion sr1 = ce.getConsumedRegion();
			if (sr1 == null)
				continue;
			LinearScreenRegion[] lra;
			if (sr1.type == BlockScreenRegion.type())
				lra = LinearScreenRegion.linearArrayfromBlockScreenRegion((BlockScreenRegion) sr1, hs.getSizeCols());
			else
				lra = LinearScreenRegion.linearArrayfromLinearScreenRegion((LinearScreenRegion) sr1);

			if (lra == null)
				continue;

			for (int k = 0; k < lra.length; k++) {
				int start = generateStartofRegion(lra[k]) - 1;

				for (int m = 0; m < lra[k].length(); m++) {
					avail[m + start] = (short) i;
				}
			}

		}
		return avail;
	}
	/**
	 * Claim map for outerBoundary, indexed by local position minus 1. Each cell holds -1 when
	 * free, or the marker of the claim that took it. The claim methods write it;
	 * findUnusedLargeBlocks and the two-argument runConsumptionComponent read it.
	 */
	short[] avail = new short[1];

	/**
	 * Resets every cell to free by copying the leading avail.length entries of initavailarray. The
	 * copy requires avail to be no longer than that template.
	 */
	public void initAvailableSpace() {
		// Loaded from a pre-initialized table rather than filled every time.
		if (outerBoundary != null) {
			avail = new short[outerBoundary.size()];
		} else {
			// Assumption:  Null outerBoundary == ENTIRE SCREEN ZONE.
			avail = new short[hs.getScreenSize()];
		}
		System.arraycopy(initavailarray, 0, avail, 0, avail.length);

	}

	/**
	 * Shared template of -1 entries, filled once by the static block below. Any change to its
	 * contents changes what later managers start with.
	 */
	public static short[] initavailarray = new short[3564];

	static {
		for (int h = 0; h < initavailarray.length; h++)
			initavailarray[h] = -1;
	}

	/**
	 * Claims one element's region under a caller-chosen marker without adding the element to the
	 * manager. It returns the live avail array, not a copy.
	 */
	public short[] addComponentElementToTracking(ComponentElement ce, int marker) {
		// Modifies avail.

		if (ce != null)

			{
			ScreenRegion sr = ce.getConsumedRegion();
			markScreenRegionAsConsumed(sr, marker);
		}

		return avail;
	}

	/**
	 * Splits the region into row segments (blocks by the host screen's column count) and writes
	 * marker over each segment's cells from its local start. Writing stops at the end of avail,
	 * and an exception in one segment is printed without stopping the next. A null region changes
	 * nothing.
	 */
	public short[] markScreenRegionAsConsumed(ScreenRegion sr, int marker) {
		// Modifies avail.
		if (sr != null)

			{
			LinearScreenRegion[] lra;

			if (sr.type == BlockScreenRegion.type())
				lra = LinearScreenRegion.linearArrayfromBlockScreenRegion((BlockScreenRegion) sr, hs.getSizeCols());
			else
				lra = LinearScreenRegion.linearArrayfromLinearScreenRegion((LinearScreenRegion) sr);

			if (lra != null)
				for (int k = 0; k < lra.length; k++) {
					// Subtracting 1 turns the 1-based local position into an array index.
					int start = generateStartofRegion(lra[k]) - 1;
					int m = 0;
					try {
						// end condition is if a CE runs off the current screen zone
						for (m = 0; m < lra[k].length() && (m + start) < avail.length; m++)
							{
							avail[m + start] = (short) marker;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

		}
		return avail;

	}

	public String printrem() {
		StringBuffer myScreen = new StringBuffer(10000);
		myScreen.append(" screen:\n");

		for (int iii = 1; iii <= hs.getSizeCols(); iii++) {
			if (iii < 10)
				myScreen.append("-");
			myScreen.append("-" + iii);
		}

		myScreen.append("\n");
		for (int iii = 0; iii < avail.length; iii++) {
			if (avail[iii] < 100) {
				myScreen.append(" ");
			}
			if (avail[iii] >= 0 && avail[iii] < 10) {
				myScreen.append("0");
			}
			myScreen.append(avail[iii]);
			if ((iii + 1) % hs.getSizeCols() == 0)
				myScreen.append("   @" + (((iii + 1) / hs.getSizeCols())) + "\n");
		}
		myScreen.append("\n");
		return myScreen.toString();
	}

	/**
	 * Applies text replacement to the elements before any widget runs, then claims and renders
	 * them in one of three ways chosen by the rendering item. The replacement list holds the
	 * item's entries followed by the context attributes' entries. Every claimed element is added
	 * to holder, which is the manager itself except for contendWith's final batch.
	 */
	public void addToRenderedScreen(ComponentElement[] cea, RenderingItem renderingitem, TableObject table, Vector holder) {
		// Modifies avail.

		if (cea != null) {
			ContextAttributes ca = renderingitem.getContextAttributes();
			TextReplacementList allTextReplacements = new TextReplacementList();
			Hashtable classSettings = null;

			TextReplacementList renderingItemList = renderingitem.getTextReplacementList();
			if (renderingItemList != null) {
				allTextReplacements.addAll(renderingItemList);
			}

			if (ca != null) {
				TextReplacementList otherReplacements = ca.getTextReplacements();
				if (otherReplacements != null) {
					allTextReplacements.addAll(otherReplacements);
				}
				classSettings = (Hashtable) ca.get("classSettings");
			}

			// When neither source gives an entry, no engine is created and textReplacements is
			// left untouched.
			if (allTextReplacements != null && allTextReplacements.size() > 0) {
				String treClassName = null;
				if (classSettings != null) {
					// Users can specify a different TextReplacementEngine with the textReplacementEngineClass attribute
					Properties transformSettings = (Properties) classSettings.get("com.ibm.hats.transform");
					if (transformSettings != null) {
						treClassName = transformSettings.getProperty("textReplacementEngineClass");
					}
				}
				// treClassName stays null unless classSettings supplies an override;
				// TextReplacementEngine decides what null selects.
				TextReplacementEngine tre = TextReplacementEngine.newInstance(treClassName, null, allTextReplacements);
				initTextReplacementEngine(tre);
				tre.processComponentElements(cea, ca);
				if (ca != null)
					ca.put("textReplacements", tre.getTextReplacementList());
			}

			if ((renderingitem).useComponentElementArrayTogether()) {
				// The whole array is claimed and rendered as one.
				ScreenRegion sr = claimRenderingItemScreenRegion(cea, renderingitem, holder);
				outputWidgetToTable(cea, renderingitem, table, sr);

			}
			else if ((renderingitem).useSearchRegionForConsumedRegion()) {

				// The search region is claimed; each element is rendered in its own region.
				claimRenderingItemScreenRegion(cea, renderingitem, holder);
				for (int j = 0; j < cea.length; j++) {
					ComponentElement ce = cea[j];
					outputWidgetToTable(ceArray(ce), renderingitem, table, ce.getConsumedRegion());

				}

			} else {

				// Each element gets its own marker, claim and widget run.
				for (int j = 0; j < cea.length; j++) {
					ComponentElement ce = cea[j];
					claimScreenRegion(ce, renderingitem, holder);
					outputWidgetToTable(ceArray(ce), renderingitem, table, ce.getConsumedRegion());
				}

			}

		}

	}
	/**
	 * Claims one region for a group under a single marker. The region is the item's search region
	 * when the item asks for it, else the compound of several elements, else the lone element's
	 * region. The region is also recorded on the item, which gets null when cea is null.
	 */
	public ScreenRegion claimRenderingItemScreenRegion(
			ComponentElement[] cea,
			RenderingItem renderItem,
			Vector holder) {

		ScreenRegion sr = null;
		if (cea != null) {
			for (int i = 0; i < cea.length; i++)
				if (holder != null)
					holder.addElement(cea[i]);

			if (renderItem != null && renderItem.useSearchRegionForConsumedRegion())
				sr = renderItem.getRegion();
			else if (cea.length > 1) {
				sr = BlockScreenRegion.compound(cea);
			} else
				sr = cea[0].getConsumedRegion();

			// counter only grows, so each claim made here gets a marker distinct from this
			// manager's earlier claims.
			int marker = counter++;
			markScreenRegionAsConsumed(sr, marker);
		}

		if (renderItem != null)
			renderItem.setConsumedRegion(sr);
		return sr;

	}
	/**
	 * Claims one element's consumed region under a fresh marker and adds the element to holder
	 * when one is given.
	 */
	public ScreenRegion claimScreenRegion(ComponentElement cel, RenderingItem renderItem, Vector holder) {
		ScreenRegion sr = null;

		if (cel != null) {
			if (holder != null)
				holder.addElement(cel);

			sr = cel.getConsumedRegion();
			int marker = counter++;
			markScreenRegionAsConsumed(sr, marker);

		}
		return sr;

	}

	/**
	 * The widget runs before sr and tableObj are checked, so it runs even when nothing reaches the
	 * table. A linear region is replaced by the compound block of its segments. The addData flag
	 * is false for field-row and dialog-row elements and true otherwise, and only cea[0] decides
	 * it.
	 */
	public void outputWidgetToTable(ComponentElement[] cea, RenderingItem renderItem, TableObject tableObj, ScreenRegion sr) {

		if (cea == null || renderItem == null) {
			return;
		}

		if (cea.length < 1) {
			return;
		}

		StringBuffer sb = renderItem.runWidget(cea);

		int type = cea[0].type();

		if (sr == null || tableObj == null) {
			return;
		}
		if (sr.type == LinearScreenRegion.type()) {

			BlockScreenRegion bsr =
				(BlockScreenRegion) BlockScreenRegion.compound(
					LinearScreenRegion.linearArrayfromLinearScreenRegion((LinearScreenRegion) sr));

			// exceptions for field row and dialog row
			tableObj.addData(
				sb,
				bsr,
				(type
					!= ComponentElement.type("com.ibm.hats.transform.elements.FieldRowComponentElement")
					&& !(cea[0] instanceof DialogRowComponentElement)));

		} else {
			BlockScreenRegion bsr = (BlockScreenRegion) sr;

			tableObj.addData(
				sb,
				bsr,
				(type
					!= ComponentElement.type("com.ibm.hats.transform.elements.FieldRowComponentElement")
					&& !(cea[0] instanceof DialogRowComponentElement)));
		}
	}

/**
 * Wraps a single element in an array and delegates.
 */
public void outputWidgetToTable(ComponentElement cel, RenderingItem renderItem, TableObject tableObj, ScreenRegion sr) {
	outputWidgetToTable(ceArray(cel), renderItem, tableObj, sr);
}

	/**
	 * runComponent's return value only gates the call. contendWith reads the item's cearray field,
	 * not this local array.
	 */
	public void runContentionComponent(RenderingItem renderingitem, TableObject table) {

		if (renderingitem == null)
			return;

		ComponentElement[] cea = renderingitem.runComponent();
		if (cea != null) {
			contendWith(renderingitem, table);
		}

	}

	/**
	 * With blocksearch true, the item's region is cast to a block and searched once for the
	 * largest free blocks. The component is then run and rendered in each block. The block list is
	 * fixed before any rendering, and its blocks do not overlap one another.
	 */
	public void runConsumptionComponent(RenderingItem renderingitem, TableObject table, boolean blocksearch) {

		if (blocksearch == false) {
			runConsumptionComponent(renderingitem, table);
			return;
		}

		if (renderingitem == null)
			return;
		BlockScreenRegion search = (BlockScreenRegion) renderingitem.getRegion(); // find all available 

		if (search == null)
			return;

		// Null means the search region is not inside outerBoundary or has no free cell.
		BlockScreenRegion[] unused = findUnusedLargeBlocks(search);
		if (unused == null)
			return;
		if (unused.length == 0)
			return;

		for (int i = 0; i < unused.length; i++) {
			ScreenRegion sr = unused[i];

			if (sr != null) {

				ComponentElement[] cea = renderingitem.runComponent(sr);

				addToRenderedScreen(cea, renderingitem, table, this);
			}
		}

	}
	/**
	 * Debug text listing the blocks, separated by commas.
	 */
	public String printBlocks(BlockScreenRegion[] unused) {
		StringBuffer sb = new StringBuffer();
		sb.append("BlockScreenRegion[]{");
		for (int i = 0; i < unused.length; i++) {
			sb.append(unused[i].toString());
			if (i < unused.length - 1)
				sb.append(", ");

		}

		sb.append("}");
		return sb.toString();
	}

	/**
	 * An empty manager runs the component over the whole boundary. Otherwise, for a block search
	 * region, it walks avail for runs of free cells. Each run is turned into blocks in
	 * boundary-local coordinates using the boundary width, shifted to screen coordinates and
	 * rendered into. A non-block search region renders nothing once the manager holds elements.
	 */
	public void runConsumptionComponent(RenderingItem renderingitem, TableObject table) {
		if (renderingitem == null)
			return;
		BlockScreenRegion search = (BlockScreenRegion) renderingitem.getRegion(); // find all available
		if (size() == 0) {
			ComponentElement[] cea = renderingitem.runComponent(outerBoundary);
			addToRenderedScreen(cea, renderingitem, table, this);
			return;
		}

		if (renderingitem.getRegion().type == BlockScreenRegion.type()) {
			// mod is avail itself, so cells claimed while rendering earlier runs are already
			// marked when the scan reaches them.
			short[] mod = avail;

			int offset = CommonScreenFunctions.convertRowColToPos(outerBoundary.startRow, outerBoundary.startCol, hs.getSizeCols());

			int maxsize = (outerBoundary.endCol - outerBoundary.startCol) + 1;

			for (int i = 0; i < mod.length; i++) {
				if (mod[i] == -1) {

					int start = i;
					while (i < mod.length && mod[i] == -1)
						i++;

					int length = i - start;
					start = start + 1; // positions are 1-based

					// For example, a free run at indices 12-14 becomes a region starting at
					// position 13 with length 3.
					LinearScreenRegion lsr = new LinearScreenRegion(start, length, maxsize);
					BlockScreenRegion[] bsra = BlockScreenRegion.blockArrayfromLinearScreenRegion(lsr);		

					if (bsra != null)
						for (int a = 0; a < bsra.length; a++) {
							ScreenRegion sr = bsra[a];
							if (sr != null) {
								// For example, with the boundary at row 3, column 5, a local block
								// at row 1, column 1 moves to row 3, column 5.
								sr.startCol += outerBoundary.startCol - 1; // adjust for margins
								sr.startRow += outerBoundary.startRow - 1;

								sr.endCol += outerBoundary.startCol - 1;
								sr.endRow += outerBoundary.startRow - 1;
								ComponentElement[] cea = renderingitem.runComponent(sr);
								addToRenderedScreen(cea, renderingitem, table, this);
							}
						}

				}

			}
		}

	}

	protected BlockScreenRegion[] findAllAvailableRegions(
		short[] available,
		BlockScreenRegion fence,
		BlockScreenRegion searcharea,
		int colsize) {

		// Free areas of the fence are found first, then clipped to searcharea.
		BlockScreenRegion[] bsrl = findAvailableAreas(available, fence, colsize);
		bsrl = fitAreaListToBlockRegion(bsrl, searcharea);
		return bsrl;

	}

	/**
	 * Blocks inside search are kept as they are; the others are clipped, and those not touching
	 * search are dropped. Returns null when no block remains.
	 */
	protected BlockScreenRegion[] fitAreaListToBlockRegion(
		BlockScreenRegion[] srl,
		BlockScreenRegion search) {
		Vector v = new Vector();
		for (int i = 0; i < srl.length; i++) {
			if (isInRegionBlock(search, srl[i])) {
				v.addElement(srl[i]);
			} else {

				ScreenRegion overlap = createOverlapBlock(search, srl[i]);
				if (overlap != null) {
					v.addElement(overlap);
				}
			}

		}
		BlockScreenRegion[] ret_value = null;
		if (v.size() != 0) {
			ret_value = (BlockScreenRegion[]) new BlockScreenRegion[v.size()];
			for (int b = 0; !v.isEmpty(); b++) {
				ret_value[b] = (BlockScreenRegion) v.firstElement();
				v.removeElementAt(0);
			}
		}
		return ret_value;

	}

	/**
	 * Each run of -1 cells becomes a linear region starting at the run's index offset by the
	 * fence's start position, which is then split into blocks with colsize. Returns null when no
	 * cell is free.
	 */
	protected BlockScreenRegion[] findAvailableAreas(short[] avail, BlockScreenRegion fence, int colsize) {

		Vector v = new Vector();
		short[] mod = avail;
		int firstpost = CommonScreenFunctions.convertRowColToPos(fence.startRow, fence.startCol, colsize);
		for (int i = 0; i < mod.length; i++) {
			if (mod[i] == -1) {

				int start = i;
				// i ends one past the run, so the cell that stops the run is skipped.
				while (i < mod.length && mod[i] == -1)
					i++;

				int length = i - start;

				int startScreen = start + firstpost;

				LinearScreenRegion lsr = new LinearScreenRegion(startScreen, length, colsize);

				BlockScreenRegion[] bsra = BlockScreenRegion.blockArrayfromLinearScreenRegion(lsr);
				if (bsra != null)
					for (int a = 0; a < bsra.length; a++) {
						v.addElement(bsra[a]);
					}
			}

		}

		BlockScreenRegion[] ret_value = null;
		if (v.size() != 0) {
			ret_value = (BlockScreenRegion[]) new BlockScreenRegion[v.size()];
			for (int b = 0; !v.isEmpty(); b++) {
				ret_value[b] = (BlockScreenRegion) v.firstElement();
				v.removeElementAt(0);
			}
		}
		return ret_value;
	}

	/**
	 * Calculates the largest regions within the search area that are free from
	 * interference to use with a render.
	 */

	public BlockScreenRegion[] findUnusedLargeBlocks(BlockScreenRegion search) {

		// Greedy cover. rect is a copy of avail cut to search and is scanned row by row. At each
		// still-free cell the method measures the free run to the right and downward, then
		// compares two candidates: a block as wide as the right run, limited in height by its
		// shortest column, and a block as tall as the down run, limited in width by its shortest
		// row. It keeps the larger, taking the down-first block on ties.
		List v = new ArrayList();
		int colsize = hs.getSizeCols();
		short qual = -1;
		// Cells already given to a block become -2, which differs from the free value and from the
		// non-negative markers counter hands out, so blocks never overlap.
		short mark = -2;
		short[] rect = createShortRect(search, (BlockScreenRegion) outerBoundary, avail, colsize);
		if (rect == null)
			return null;

		for (int i = 0; i < rect.length; i++) {

			if (rect[i] == qual) {

				// the rectangle is assumed to begin at the zero
				// point of the search area.
				int osrow =
					CommonScreenFunctions.convertPosToRow(i + 1, search.width()) - 1;
				int oscol =
					CommonScreenFunctions.convertPosToCol(i + 1, search.width()) - 1;

				int srow = search.startRow() + osrow;
				int scol = search.startCol() + oscol;

				// We can walk to the right until the edge of the search
				// area: rows unchanged, coulumns + 1++n 
				// we can walk down to the edge of search area: 
				// rows change: + 1 ++ n, cols unchanged 

				int right =
					shortmaxwidth(
						rect,
						qual,
						osrow,
						oscol,
						search.width() - 1,
						search.width());

				int down =
					shortmaxheight(
						rect,
						qual,
						osrow,
						oscol,
						search.height() - 1,
						search.width());

				// To the right, depth
				int newr = down;
				for (int r = 0; r < right; r++) {
					int a =
						shortmaxheight(
							rect,
							qual,
							osrow,
							oscol + r,
							osrow + down - 1,
							search.width());
					if (a < newr)
						newr = a;
				}

				int arear = right * newr;

				// down, width
				int newd = right;
				for (int d = 0; d < down; d++) {
					int b =
						shortmaxwidth(
							rect,
							qual,
							osrow + d,
							oscol,
							oscol + right - 1,
							search.width());

					if (b < newd)
						newd = b;
				}

				int aread = down * newd;

				// the larger of the two areas is picked.

				BlockScreenRegion bsr = null;

				// For example, take a 3x2 search whose top row is free, free, free and whose
				// bottom row is free, free, taken. At cell (0,0), right = 3 and down = 2. The
				// right-first block is 3 wide by 1 tall (area 3); the down-first block is 2 by 2
				// (area 4), so the 2x2 block wins. The leftover cell (0,2) later becomes a 1x1
				// block.
				if (aread >= arear) {
					// convert top-level search coords to BlockScreenRegion

					bsr =
						new BlockScreenRegion(
							srow,
							scol,
							srow + down - 1,
							scol + newd - 1);

				} else {
					// convert top-level search coords to BlockScreenRegion
					bsr =
						new BlockScreenRegion(
							srow,
							scol,
							srow + newr - 1,
							scol + right - 1);
				}

				v.add(bsr);
				// Marking uses the chosen block's own height and width, in search-local
				// coordinates.
				int oerow = osrow + bsr.height();
				int oecol = oscol + bsr.width();

				for (int y = osrow; y < oerow; y++) {
					for (int z = oscol; z < oecol; z++) {
						// row , col to [ 1 , size ]

						int w =
							CommonScreenFunctions.convertRowColToPos(
								y + 1,
								z + 1,
								search.width())
								- 1;

						rect[w] = mark;

					}
				}

			}

		}

		BlockScreenRegion[] bsrarray = null;
		if (v.size() > 0)
			bsrarray =
				(BlockScreenRegion[]) v.toArray(new BlockScreenRegion[v.size()]);
		return bsrarray;

	} // findUnusedLargeblocks;

	// code must assume that the bounding is of Block Regioin Type
	// and that the region in question is of block region type

	public static short[] createShortRect(BlockScreenRegion bsr, BlockScreenRegion bound, short buffer[], int colsize) {
		// Here we'll test to see if region is Inbounds, and if so will return me a short array.
		if (!isInRegionBlock(bound, bsr)) {
			// Returns null unless bsr lies wholly inside bound.
			return null;
		}

		// shift the bound
		int startrow = 0;
		// Offsets of bsr within bound. Containment keeps them non-negative.
		if (bound.startRow() <= bsr.startRow())
			startrow = bsr.startRow() - bound.startRow();

		int startcol = 0;
		if (bound.startCol() <= bsr.startCol())
			startcol = bsr.startCol() - bound.startCol();

		// copy lefthand
		int boundwidth = bound.width();
		int bsrwidth = bsr.width();
		int height = bsr.height();
		int area = bsr.size();

		short[] bsrMap = new short[area];

		// Row-major index into buffer with bound's width as the stride. For example, bound at row
		// 3, col 5 with width 10, and bsr at row 4, col 7 that is 3 wide and 2 tall, starts at
		// 1*10+2 = 12 and copies indices 12-14, then 22-24.
		int bufferLocation = startrow * boundwidth + startcol;
		try {
			int bsrMapLocation = 0;
			int rowcopylength = bsrwidth;

			for (int i = 0; i < height; i++) {
				System.arraycopy(buffer, bufferLocation, bsrMap, bsrMapLocation, rowcopylength);
				bufferLocation += boundwidth;
				bsrMapLocation += bsrwidth;
			}

		} catch (Exception e) {
			// A buffer too short for the copy gives null instead of an exception.
			return null;
		}

		return bsrMap;

	}

	/**
	 * Prints each value right-aligned to three characters, one line per row of bsr.
	 */
	public static String printshortarray(short[] mine, BlockScreenRegion bsr) {

		StringBuffer sb = new StringBuffer();
		for (int x = 0; x < bsr.height(); x++) {
			for (int y = 0; y < bsr.width(); y++) {
				String d = String.valueOf(mine[(x * bsr.width() + y)]);
				while (d.length() < 3) {
					d = " " + d;
				}
				sb.append(d);
			}
			sb.append("\n");
		}
		return sb.toString();

	}
	/**
	 * Counts matching cells rightward from (startrow, startcol), stopping at the first mismatch,
	 * at endcol or at the buffer end. Returns 0 when the start cell does not match. Rows and
	 * columns are 0-based here. For example, three free cells with startcol 0 and endcol 2 return
	 * 3.
	 */
	public static int shortmaxwidth(
		short[] buffer,
		short val,
		int startrow,
		int startcol,
		int endcol,
		int colsize) {
		int start = CommonScreenFunctions.convertRowColToPos(startrow + 1, startcol + 1, colsize) - 1;
		int end = CommonScreenFunctions.convertRowColToPos(startrow + 1, endcol + 1, colsize) - 1;

		int i = start;

		if (i >= buffer.length)
			return 0;

		while (i < buffer.length && buffer[i] == val) {
			i++;

			if ((i >= buffer.length) || i > end)
				break;

		} //while

		i = i - start;
		return i;

	}

	/**
	 * Counts matching cells downward in one column, stopping at a mismatch, after endrow or past
	 * the buffer end. For example, from row 0 with endrow 1 and both cells free, the count reaches
	 * 2 and stops.
	 */
	public static int shortmaxheight(
		short[] buffer,
		short val,
		int startrow,
		int startcol,
		int endrow,
		int colsize) {
		int index = CommonScreenFunctions.convertRowColToPos(startrow + 1, startcol + 1, colsize) - 1;
		int i = 0;

		if (index >= buffer.length)
			return 0;

		while (index < buffer.length && buffer[index] == val) {
			i++;
			index = CommonScreenFunctions.convertRowColToPos(i + startrow + 1, startcol + 1, colsize) - 1;
			if (index >= buffer.length || (i + startrow) > endrow)
				break;
		}

		return i;

	}

	/**
	 * Called after the engine is created and before it processes elements, so a subclass can
	 * configure it first. The default does nothing.
	 */
	protected void initTextReplacementEngine(TextReplacementEngine tre) {
		// Subclasses can do stuff with this engine
	}

} // class ends
