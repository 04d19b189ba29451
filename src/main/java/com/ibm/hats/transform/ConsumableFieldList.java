package com.ibm.hats.transform;

import com.ibm.hsr.screen.HsrScreen;
import com.ibm.hsr.screen.HsrScreenField;
import com.ibm.hsr.screen.IScreenFieldList;

import java.util.Vector;

/**
 * A snapshot of the fields of a host screen, in screen order, each with a consumed flag. The
 * pattern components of one rendering rules pass share one list, so a field claimed by an earlier
 * rule is not available to later ones.
 */
public class ConsumableFieldList {

	protected Vector fields = new Vector();
	protected boolean[] consumed;

	/**
	 * @param hs
	 *            the host screen whose fields are listed
	 * @param includeUnprotected
	 *            true to list the unprotected (input) fields
	 * @param includeProtected
	 *            true to list the protected fields
	 */
	public ConsumableFieldList(HsrScreen hs, boolean includeUnprotected, boolean includeProtected) {
		IScreenFieldList fieldList = hs.getFieldList();
		if (fieldList != null) {
			for (int i = 0; i < fieldList.getFieldCount(); i++) {
				HsrScreenField field = fieldList.getField(i);
				if (field.isProtected() ? includeProtected : includeUnprotected)
					fields.addElement(field);
			}
		}
		consumed = new boolean[fields.size()];
	}

	public int size() {
		return fields.size();
	}

	/**
	 * Returns the field at index, or null when there is no such index.
	 */
	public HsrScreenField getField(int index) {
		if (index < 0 || index >= fields.size())
			return null;
		return (HsrScreenField) fields.elementAt(index);
	}

	public boolean isFieldConsumed(int index) {
		return consumed[index];
	}

	public void setIsFieldConsumed(int index, boolean isConsumed) {
		consumed[index] = isConsumed;
	}

	/**
	 * Returns the number of fields marked as consumed.
	 */
	public int getConsumedCount() {
		int count = 0;
		for (int i = 0; i < consumed.length; i++) {
			if (consumed[i])
				count++;
		}
		return count;
	}
}
