package com.ibm.hats.common;

/**
 * Validator attached to the table settings written as NumberedSet strings (column breaks,
 * excluded rows and columns).
 */
public class TableColumnBreakValidator implements ICustomPropertyValidator {
}
