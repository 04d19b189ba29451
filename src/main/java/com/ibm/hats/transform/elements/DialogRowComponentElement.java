/*
 * Holds one dialog row: the child elements inherited from ComponentElementList plus a border
 * string, an integer border type and the block region of the whole border. The constructor just
 * stores these through the setters with no checks, so any of them may be null or any value.
 */
package com.ibm.hats.transform.elements;

import com.ibm.hats.transform.regions.BlockScreenRegion;

public class DialogRowComponentElement extends ComponentElementList {

	public static final String CLASS_NAME = "com.ibm.hats.transform.elements.DialogRowComponentElement";

	private String border;
	private int borderType;
	private BlockScreenRegion totalBorderRegion;

	public DialogRowComponentElement ( String border, int borderType, BlockScreenRegion totalBorderRegion ){
		super();
		setBorder(border);
		setBorderType(borderType);
		setTotalBorderRegion(totalBorderRegion);
	}

	public String getBorder() {
		return border;
	}

	public void setBorder(String newBorder) {
		border = newBorder;
	}

	public BlockScreenRegion getTotalBorderRegion() {
		return totalBorderRegion;
	}

	public void setTotalBorderRegion(BlockScreenRegion newTotalBorderRegion) {
		totalBorderRegion = newTotalBorderRegion;
	}

	public int getBorderType() {
		return borderType;
	}

	public void setBorderType(int newBorderType) {
		borderType = newBorderType;
	}
}
