/*
 * Implemented by elements that hold other elements and can give up part of their content when
 * another element collides with them. RegionManager asks such an element whether it allows this
 * and, if so, for the elements that remain after the collision.
 */
package com.ibm.hats.transform.elements;

public interface IDepthContentionResolution {

	/**
	 * Whether a colliding element may be resolved against this element's content.
	 */
	public boolean allowDepthContentionResolution();

	/**
	 * Returns the elements that remain when cei collides with cek, or null when nothing remains.
	 */
	public ComponentElement[] depthContentionResolution(ComponentElement cei, ComponentElement cek);
}
