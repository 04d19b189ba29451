/*
 * Base type for elements produced by screen recognition: each carries the screen region it
 * consumes, a screen id, and a small integer type id drawn from a shared registry of class names.
 * Subclasses supply preview text and text replacement, and may override the defaults for isMatch,
 * isConsumer and clone. Type ids let callers compare element kinds by integer rather than by
 * class.
 */
package com.ibm.hats.transform.elements;

import com.ibm.hats.common.TextReplacementPair;
import com.ibm.hats.transform.context.ContextAttributes;
import com.ibm.hats.transform.regions.ScreenRegion;

import java.util.LinkedList;

/**
 *
 * This class is the base class for all component elements returned by ComponentRecognitionEngines.
 * Specific object elements should derived from this class.
 *
 */
public abstract class ComponentElement implements Cloneable {

	public static final String CLASS_NAME = "com.ibm.hats.transform.elements.ComponentElement";

	/**
	 * All classes subclassed from ComponentElement have a type index.  This index is
	 * automatically assigned to each class the first time you call type.
	 */
	private static LinkedList ceRegistry = new LinkedList();

	/**
	 * Appends an unseen class name to the end of the shared list, so its index is fixed by
	 * first-call order: the first name registered gets 0, the next 1, and so on for as long as the
	 * registry lives. Both contains and indexOf scan the whole list.
	 */
	public static final synchronized int type(String classname) {
		if (!ceRegistry.contains(classname))
			ceRegistry.add(classname);
		return ceRegistry.indexOf(classname);
	}


	private int typeID = -1;

	/**
	 * Convenience method for retrieving a component element's type id.
	 */
	public final int type() {
		// Cached after the first call, with -1 meaning not yet looked up; the runtime class name
		// is used, so each subclass gets its own id.
		if (typeID < 0)
			typeID = type(getClass().getName());
		return typeID;
	}

	protected ScreenRegion consumedRegion;

	public ScreenRegion getConsumedRegion() {
		return consumedRegion;
	}

	public void setConsumedRegion(ScreenRegion region) {
		consumedRegion = region;
	}

	public abstract String getPreviewText();

	/**
	 * Method to calloverwrite the original text with "newpair" replacement text
	 * @param newpair element containing original and replacement string pair
	 * @param contextAttributes Transformation context attributes
	 */
	public abstract void doTextReplacement(TextReplacementPair newpair, ContextAttributes contextAttributes);

	/**
	 * Override this method to do the comparison between two component elements.  As long as the comparison would try
	 * to compare two component elements of the same type, doing a typeof comparison immediately while saving time.
	 */
	public boolean isMatch(ComponentElement ce) {
		// The default never matches, so only subclasses that override this ever report a match.
		return false;
	}


	/**
	 * Returns whether this component consumes its screen region.
	 * Returns true by default.
	 */
	public boolean isConsumer() {
		return true;
	}

	/**
	 * Clones ComponentElement
	 * Any subclasses with more complicated members will need to override this method appropriately.
	 * This implementation relies exclusively on the Cloneable interface.
	 */
	public Object clone() {
		Object o = null;

		try {
			// Object.clone makes a shallow copy, so the clone refers to the same consumed region
			// object.
			o = super.clone();
		} catch (Throwable t) {
			// Any failure yields null instead of an exception, so callers must check the result.
			o = null;
		}

		return o;
	}

	/**
	 * All component elements are tied to the screen they are parsed out of.
	 * Negative values for screenid are invalid.
	 */
	private int screenId = -1;

	/**
	 * Sets the screen id of the component
	 * @param id screen id
	 */
	public void setScreenId(int id) {
		screenId = id;
	}

	/**
	 * Returns the screen id of the component.  A value of -1 is invalid.
	 * @return screen id
	 */
	public int getScreenId() {
		return screenId;
	}

}
