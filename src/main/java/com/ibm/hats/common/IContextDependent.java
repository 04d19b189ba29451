package com.ibm.hats.common;

import com.ibm.hats.transform.context.ContextAttributes;

/**
 * Implemented by components and widgets that may be used, or may offer some of their settings,
 * only in some contexts.
 */
public interface IContextDependent {

	/**
	 * Whether this object may be used in the given context.
	 */
	public boolean isAllowed(ContextAttributes contextAttributes);

	/**
	 * Whether the named setting may be used in the given context.
	 */
	public boolean isPropertyAllowed(String propertyName, ContextAttributes contextAttributes);
}
