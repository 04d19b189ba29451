package com.ibm.hats.transform.context;

/**
 * The context of a transformation run by a web runtime, which knows the client's browser.
 */
public class WebContextAttributes extends ContextAttributes {

	public static final String ATTR_IN_IE_VIEWER = "inIEViewer";

	public WebContextAttributes() {
		super();
	}

	/**
	 * True when the client is an Internet Explorer viewer; false unless set to Boolean.TRUE under
	 * ATTR_IN_IE_VIEWER.
	 */
	public boolean isInIEViewer() {
		Boolean inIE = (Boolean) get(ATTR_IN_IE_VIEWER);
		if (inIE == null)
			return false;
		return inIE.booleanValue();
	}
}
