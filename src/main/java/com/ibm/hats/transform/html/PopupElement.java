package com.ibm.hats.transform.html;

import java.util.ArrayList;

/**
 * The hidden "valid values" popup window of an input field. It is written as a DIV holding a
 * table: a header row with the close link, then one row per item link in the option list.
 * The field and the launcher are kept here for the widgets, which write them themselves, so
 * the popup's own rendering leaves them out. renderEndTag closes the DIV.
 *
 */
public class PopupElement extends HTMLElement {

	public static final String CLASSNAME = "com.ibm.hats.transform.html.PopupElement";

	private HTMLElement popupTable = null;
	private HTMLElement popupTR = null;
	private HTMLElement popupTH = null;
	private HTMLElement popupTD = null;
	private ButtonElement popupLauncher = null;
	private LinkElement popupCloser = null;
	private TextInputElement field = null;
	private ArrayList options = new ArrayList();

	public PopupElement() {
		super("div");
		// the window stays hidden until the launcher's script opens it
		setStyle("visibility: hidden; position: absolute");
	}

	public void setPopupTable(HTMLElement popupTable) {
		this.popupTable = popupTable;
	}

	public void setPopupTR(HTMLElement popupTR) {
		this.popupTR = popupTR;
	}

	public void setPopupTH(HTMLElement popupTH) {
		this.popupTH = popupTH;
	}

	public void setPopupTD(HTMLElement popupTD) {
		this.popupTD = popupTD;
	}

	public void setPopupLauncher(ButtonElement popupLauncher) {
		this.popupLauncher = popupLauncher;
	}

	public void setPopupCloser(LinkElement popupCloser) {
		this.popupCloser = popupCloser;
	}

	public HTMLElement getPopupCloser() {
		return popupCloser;
	}

	public void setField(TextInputElement field) {
		this.field = field;
	}

	public TextInputElement getField() {
		return field;
	}

	/**
	 * Returns the list of item LinkElements; items are added to it directly.
	 */
	public ArrayList getOptions() {
		return options;
	}

	public void buildTag(StringBuffer buf, boolean singlePartTag) {
		super.buildTag(buf, false);
		popupTable.render(buf);
		popupTR.render(buf);
		popupTH.render(buf);
		popupCloser.render(buf);
		popupCloser.renderEndTag(buf);
		popupTH.renderEndTag(buf);
		popupTR.renderEndTag(buf);
		for (int i = 0; i < options.size(); i++) {
			HTMLElement item = (HTMLElement) options.get(i);
			popupTR.render(buf);
			popupTD.render(buf);
			item.render(buf);
			item.renderEndTag(buf);
			popupTD.renderEndTag(buf);
			popupTR.renderEndTag(buf);
		}
		popupTable.renderEndTag(buf);
	}
}
