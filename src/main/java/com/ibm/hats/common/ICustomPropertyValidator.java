package com.ibm.hats.common;

/**
 * Checks the value of an HCustomProperty; used by the design-time tool that edits the
 * properties.
 */
public interface ICustomPropertyValidator {
}
