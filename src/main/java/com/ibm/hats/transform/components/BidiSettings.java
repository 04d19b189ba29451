package com.ibm.hats.transform.components;

/**
 * The direction options of a text pattern: match left-to-right text, match right-to-left text,
 * and match the screen reversed.
 */
public class BidiSettings implements Cloneable {

	public boolean matchLTR;
	public boolean matchRTL;
	public boolean matchScrRev;

	public BidiSettings(boolean matchLTR, boolean matchRTL, boolean matchScrRev) {
		this.matchLTR = matchLTR;
		this.matchRTL = matchRTL;
		this.matchScrRev = matchScrRev;
	}

	/**
	 * True when every option is set.
	 */
	public boolean isAllBidiOptionsSelected() {
		return matchLTR && matchRTL && matchScrRev;
	}

	public Object clone() {
		return new BidiSettings(matchLTR, matchRTL, matchScrRev);
	}
}
