package com.ibm.hats.common;

/**
 * Describes one editable setting of a component, widget or rendering engine for the design-time
 * property editor: its name (the settings key), a type code, the label shown, whether it is
 * required, the choices offered, the default value, an optional validator and a help id.
 * Component.getDefaultValues and Widget.getDefaultValues read the name and default value of each
 * property to build the default settings.
 *
 * Type codes, as used by the callers:
 * 0 string, 1 integer, 3 boolean, 4 enumeration (values are the labels shown, valueIds the values
 * stored), 6 file, 7 colour, 8 integer greater than zero, 9 integer of zero or more, 14 boolean
 * that enables its children, 15 label, 16 style class, 17 CSS style, 18 boolean that enables its
 * children when false, 19 separator, 20 font, 21 restore column defaults, 22 image file.
 */
public class HCustomProperty {

	private String name;
	private int type;
	private String description;
	private boolean isRequired;
	private String[] values;
	private String[] valueIds;
	private String defaultValue;
	private ICustomPropertyValidator validator;
	private String helpId;

	/**
	 * Name of the property that enables this one, or null.
	 */
	private String parent = null;
	/**
	 * Values of the parent for which this property is enabled, or null for the parent's default
	 * sense.
	 */
	private String[] childEnablementValues = null;
	private boolean indentUnderParent = true;
	private boolean bold = false;

	public HCustomProperty(
		String name,
		int type,
		String description,
		boolean isRequired,
		String[] values,
		String[] valueIds,
		String defaultValue,
		ICustomPropertyValidator validator,
		String helpId) {
		this.name = name;
		this.type = type;
		this.description = description;
		this.isRequired = isRequired;
		this.values = values;
		this.valueIds = valueIds;
		this.defaultValue = defaultValue;
		this.validator = validator;
		this.helpId = helpId;
	}

	public static HCustomProperty new_Boolean(String name, String description, boolean defaultValue, ICustomPropertyValidator validator, String helpId) {
		return new HCustomProperty(name, 3, description, false, null, null, String.valueOf(defaultValue), validator, helpId);
	}

	/**
	 * A string; values are the suggestions offered.
	 */
	public static HCustomProperty new_String(String name, String description, boolean isRequired, String[] values, String defaultValue, ICustomPropertyValidator validator, String helpId) {
		return new HCustomProperty(name, 0, description, isRequired, values, null, defaultValue, validator, helpId);
	}

	public static HCustomProperty new_Style(String name, String description, boolean isRequired, String defaultValue, ICustomPropertyValidator validator, String helpId) {
		return new HCustomProperty(name, 17, description, isRequired, null, null, defaultValue, validator, helpId);
	}

	public static HCustomProperty new_StyleClass(String name, String description, boolean isRequired, String defaultValue, ICustomPropertyValidator validator, String helpId) {
		return new HCustomProperty(name, 16, description, isRequired, null, null, defaultValue, validator, helpId);
	}

	public static HCustomProperty new_IntGreaterZero(String name, String description, boolean isRequired, int defaultValue, ICustomPropertyValidator validator, String helpId) {
		return new HCustomProperty(name, 8, description, isRequired, null, null, String.valueOf(defaultValue), validator, helpId);
	}

	public static HCustomProperty new_Int(String name, String description, boolean isRequired, int defaultValue, ICustomPropertyValidator validator, String helpId) {
		return new HCustomProperty(name, 1, description, isRequired, null, null, String.valueOf(defaultValue), validator, helpId);
	}

	/**
	 * A choice among values; displayLabels are shown, values are stored.
	 */
	public static HCustomProperty new_Enumeration(String name, String description, boolean isRequired, String[] displayLabels, String[] values, String defaultValue, ICustomPropertyValidator validator, String helpId) {
		return new HCustomProperty(name, 4, description, isRequired, displayLabels, values, defaultValue, validator, helpId);
	}

	/**
	 * A boolean whose children are enabled when it is false.
	 */
	public static HCustomProperty new_ReverseParentBoolean(String name, String description, boolean defaultValue, ICustomPropertyValidator validator, String helpId) {
		return new HCustomProperty(name, 18, description, false, null, null, String.valueOf(defaultValue), validator, helpId);
	}

	/**
	 * Text shown alone; it has no name and no default value, so it adds no setting.
	 */
	public static HCustomProperty new_Label(String text) {
		return new HCustomProperty(null, 15, text, false, null, null, null, null, null);
	}

	/**
	 * A separating line between groups of properties; it adds no setting.
	 */
	public static HCustomProperty new_Separator() {
		return new HCustomProperty(null, 19, null, false, null, null, null, null, null);
	}

	/**
	 * A separator shown only while the named parent enables it.
	 */
	public static HCustomProperty new_Separator(String parentName) {
		HCustomProperty separator = new_Separator();
		separator.setParent(parentName);
		return separator;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getType() {
		return type;
	}

	public String getDescription() {
		return description;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	public void setParent(String parentName) {
		this.parent = parentName;
	}

	public void setChildEnablementValues(String[] values) {
		this.childEnablementValues = values;
	}

	public void setIndentUnderParent(boolean indent) {
		this.indentUnderParent = indent;
	}

	public void setBold(boolean bold) {
		this.bold = bold;
	}
}
