package com.ibm.hats.common;

/**
 * Validator attached to the graph widget's row and column settings.
 */
public class GraphSettingsValidator implements ICustomPropertyValidator {
}
