/*
 * One selectable entry of a selection list or hint list: the item (the token typed into the
 * target field), its description and the full caption as read from the screen. A recognizer may
 * add the target input field, the script actions run when the entry is chosen, the action key and
 * a default flag. The nested ListItemComparator orders entries by item or by description.
 */
package com.ibm.hats.transform.elements;

import com.ibm.hats.common.TextReplacementPair;
import com.ibm.hats.transform.TextReplacementEngine;
import com.ibm.hats.transform.context.ContextAttributes;

import java.util.Comparator;
import java.util.List;

public class ListItemComponentElement extends ComponentElement {

	public static final String CLASS_NAME = "com.ibm.hats.transform.elements.ListItemComponentElement";

	private String item;
	private String description;
	private String fullCaption;

	/**
	 * Script actions run when this entry is selected; null until a recognizer sets them.
	 */
	private List onSelectActions;

	/**
	 * The input field the item is written into when the entry is selected.
	 */
	private InputComponentElement target;

	private String mnemonic;

	private boolean isDefault = false;

	private boolean disableReordering = true;

	public ListItemComponentElement(String item, String description, String fullCaption) {
		super();
		setItem(item);
		setDescription(description);
		setFullCaption(fullCaption);
	}

	public String getItem() {
		return item;
	}

	public void setItem(String item) {
		this.item = item;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getFullCaption() {
		return fullCaption;
	}

	public void setFullCaption(String fullCaption) {
		this.fullCaption = fullCaption;
	}

	public List getOnSelectActions() {
		return onSelectActions;
	}

	public void setOnSelectActions(List actions) {
		onSelectActions = actions;
	}

	public InputComponentElement getTarget() {
		return target;
	}

	public void setTarget(InputComponentElement target) {
		this.target = target;
	}

	/**
	 * Stores the action key sent when this entry is selected.
	 */
	public void setMnemonic(String mnemonic) {
		this.mnemonic = mnemonic;
	}

	public boolean isDefault() {
		return isDefault;
	}

	public void setIsDefault(boolean isDefault) {
		this.isDefault = isDefault;
	}

	public boolean isDisableReordering() {
		return disableReordering;
	}

	public void setDisableReordering(boolean disableReordering) {
		this.disableReordering = disableReordering;
	}

	/**
	 * The preview is the full caption as it appears on the screen.
	 */
	public String getPreviewText() {
		return fullCaption != null ? fullCaption : "";
	}

	/**
	 * Replaces text in the description and full caption. The item is the value written into the
	 * target field, so it keeps its host value.
	 */
	public void doTextReplacement(TextReplacementPair newpair, ContextAttributes contextAttributes) {
		description = TextReplacementEngine.replaceText(description, newpair, false, contextAttributes);
		fullCaption = TextReplacementEngine.replaceText(fullCaption, newpair, false, contextAttributes);
	}

	/**
	 * Orders list items by their item (sortBy 0) or by their description (sortBy 1), ascending or
	 * descending. Two texts that are both whole numbers are compared by value, so "2" comes before
	 * "10"; other texts are compared alphabetically, ignoring case.
	 */
	public static class ListItemComparator implements Comparator {

		private int sortBy;
		private boolean ascending;

		public ListItemComparator(int sortBy, boolean ascending) {
			this.sortBy = sortBy;
			this.ascending = ascending;
		}

		public int compare(Object o1, Object o2) {
			ListItemComponentElement lice1 = (ListItemComponentElement)o1;
			ListItemComponentElement lice2 = (ListItemComponentElement)o2;

			String s1 = (sortBy == 0) ? lice1.getItem() : lice1.getDescription();
			String s2 = (sortBy == 0) ? lice2.getItem() : lice2.getDescription();

			int result;
			try {
				result = Integer.parseInt(s1.trim()) - Integer.parseInt(s2.trim());
			} catch (NumberFormatException e) {
				result = s1.compareToIgnoreCase(s2);
			}

			return ascending ? result : -result;
		}
	}
}
