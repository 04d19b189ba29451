/*
 * Holds a group of elements forming a disabled area, plus one integer side value that stays -1
 * until setSide stores another.
 */
package com.ibm.hats.transform.elements;

public class DisabledAreaComponentElement extends ComponentElementList {

	public static final String CLASS_NAME = "com.ibm.hats.transform.elements.DisabledAreaComponentElement";

	public DisabledAreaComponentElement(){
	}
	
	public DisabledAreaComponentElement(ComponentElement[] array){
		super(array);
	}

	private int bordertype = -1;

	public int getSide() {
		return bordertype;
	}
	
	public void setSide(int edge) {
		bordertype = edge;
	}	

}
