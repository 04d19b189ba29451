/*
 * Builds HTML element objects from host-screen component elements: text and hidden inputs,
 * dropdowns, radio buttons, value popups, buttons, links and checkboxes. Each one gets generated
 * JavaScript event handlers, CSS class names and inline styles. Every creator reads the shared
 * contextAttributes (code page, form ID, DBCS settings, script language) and the widgetSettings
 * Properties held by the instance, and most finish through setClass and setStyle. createTextInput
 * is the longest path: it sizes the field for DBCS sessions, attaches base scripts, then layers
 * 5250 check attributes, input restrictions, optional value trimming and optional color and
 * extended-attribute styling, in that order. Element names follow an "in_start_length[_screenId]"
 * pattern, so popups, hidden targets and radio groups built for the same field can be matched by
 * name.
 */
package com.ibm.hats.transform.html;

import com.ibm.hats.common.IDBCSSettings;
import com.ibm.hats.transform.BaseTransformationFunctions;
import com.ibm.hats.transform.actions.AllowAlphaNumericShiftAction;
import com.ibm.hats.transform.actions.AllowAlphabeticOnlyAction;
import com.ibm.hats.transform.actions.AllowDBCSEitherAction;
import com.ibm.hats.transform.actions.AllowDBCSOnly3270Action;
import com.ibm.hats.transform.actions.AllowDBCSOnly5250Action;
import com.ibm.hats.transform.actions.AllowDBCSPureAction;
import com.ibm.hats.transform.actions.AllowDataLengthCheckingAction;
import com.ibm.hats.transform.actions.AllowDigitsOnlyAction;
import com.ibm.hats.transform.actions.AllowKatakanaShiftAction;
import com.ibm.hats.transform.actions.AllowNumericOnlyAction;
import com.ibm.hats.transform.actions.AllowSBCSOnlyAction;
import com.ibm.hats.transform.actions.AllowSignedNumericOnlyAction;
import com.ibm.hats.transform.actions.AllowUnicodeOnlyAction;
import com.ibm.hats.transform.actions.CheckInputAction;
import com.ibm.hats.transform.actions.ConvertToUpperCaseAction;
import com.ibm.hats.transform.actions.InhibitKeyboardEntryAction;
import com.ibm.hats.transform.actions.ScriptAction;
import com.ibm.hats.transform.actions.SendKeyAction;
import com.ibm.hats.transform.actions.SetCheckboxValueAction;
import com.ibm.hats.transform.actions.SetCursorPositionAction;
import com.ibm.hats.transform.actions.SetFocusFieldAction;
import com.ibm.hats.transform.actions.ValidValuesPopupCloseAction;
import com.ibm.hats.transform.actions.ValidValuesPopupOpenAction;
import com.ibm.hats.transform.actions.ValidValuesPopupPickAction;
import com.ibm.hats.transform.context.ContextAttributes;
import com.ibm.hats.transform.elements.ComponentElement;
import com.ibm.hats.transform.elements.ComponentElementList;
import com.ibm.hats.transform.elements.FieldComponentElement;
import com.ibm.hats.transform.elements.FunctionKeyComponentElement;
import com.ibm.hats.transform.elements.InputComponentElement;
import com.ibm.hats.transform.elements.ListItemComponentElement;
import com.ibm.hats.transform.elements.SelectionComponentElement;
import com.ibm.hats.transform.elements.URLComponentElement;
import com.ibm.hats.transform.html.BIDI.HTMLElementBIDIFactory;
import com.ibm.hats.transform.widgets.HTMLWidgetUtilities;
import com.ibm.hsr.screen.CommonScreenFunctions;
import com.ibm.hsr.screen.Hsr5250Attributes;
import com.ibm.hsr.screen.HsrAttributes;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * Instances hold mutable configuration (context, widget settings, CSS mapping, style overrides)
 * that each creator reads at call time. A setter changes only the elements created after it is
 * called.
 */
public class HTMLElementFactory {

	/**
	 * Fully qualified name of this class as a string constant.
	 */
	public static final String CLASSNAME = "com.ibm.hats.transform.html.HTMLElementFactory";
	/**
	 * These constants are keys into cssMapping, passed to setClass. The value the map returns, not
	 * the key itself, becomes the element's class name, and a key missing from the map leaves the
	 * class unset.
	 */
	public static final String SELECT_CLASS = "dropdown";
	public static final String OPTION_CLASS = "option";
	public static final String INPUT_CLASS = "inputField";
	public static final String POPUP_CLASS = "popupWindow";
	public static final String POPUP_TABLE_CLASS = "popupTable";
	public static final String POPUP_TR_CLASS = "popupTR";
	public static final String POPUP_TH_CLASS = "popupTH";
	public static final String POPUP_TD_CLASS = "popupTD";
	public static final String LINK_CLASS = "link";
	public static final String IMGLINK_CLASS = "imageLink";
	public static final String ITEMLINK_CLASS = "itemLink";
	public static final String RADIOBUTTON_CLASS = "radioButton";
	public static final String TABLE_CLASS = "table";
	public static final String TABLEROW_CLASS = "tableRow";
	public static final String TABLECELL_CLASS = "tableCell";
	public static final String TABLEODDROW_CLASS = "tableOddRow";
	public static final String TABLEEVENROW_CLASS = "tableEvenRow";
	public static final String TABLEHEADERROW_CLASS = "tableHeaderRow";
	public static final String TABLECAPTIONCELL_CLASS = "tableCaptionCell";
	public static final String LABEL_CLASS = "label";
	public static final String DESCRIPTION_CLASS = "description";
	public static final String BUTTON_CLASS = "button";
	public static final String CHECKBOX_CLASS = "checkbox";

	/**
	 * Maps class keys such as INPUT_CLASS to real CSS class names. While it is null, setClass does
	 * nothing, so elements get no class from this factory.
	 */
	private Map cssMapping = null;
	/**
	 * Inline style applied by setStyle to every element it is called on. Null or empty means no
	 * style is set.
	 */
	private String styleOverrides = null;
	/**
	 * Read by nearly every creator (code page, form ID, DBCS settings, script language), so it
	 * must be non-null before any create method is called.
	 */
	protected ContextAttributes contextAttributes;
	/**
	 * Boolean switches and style strings that steer createTextInput, such as "readOnly",
	 * "preserveColors", "mapExtendedAttributes", "blinkStyle" and "underlineStyle". Boolean keys
	 * are read with their defaults through getSettingProperty_boolean.
	 */
	protected Properties widgetSettings;

	/**
	 * Constructs an instance using the supplied context attribute settings and widget settings
	 */
	public HTMLElementFactory(ContextAttributes contextAttributes,
			Properties widgetSettings) {
		// Both arguments are kept by reference through the setters; nothing is copied here.
		setContextAttributes(contextAttributes);
		setWidgetSettings(widgetSettings);
	}

	/* begin generic component processing methods */

	/**
	 * Returns an HTML element representing the input component accepted as argument.
	 * 
	 * @param ce The component to build
	 */
	public HTMLElement createElementFromComponent(ComponentElement ce) {
		// do nothing
		return null;
	}

	/* end generic component processing methods */

	/* begin specific component processing methods */

	/**
	 * Returns a text input field from the component element passed as argument
	 */
	public TextInputElement createTextInput(FieldComponentElement ce) {
		// The element starts with its name, escaped value and size. DBCS rules may then shrink
		// maxLength, base scripts are attached, and optional settings are layered on. Later steps
		// combine their scripts with handlers set earlier.
		TextInputElement element = new TextInputElement();

		// A non-display field becomes a password input, so the browser masks its value.
		if (ce.isHidden())
			element.setType("password");
		element.setName(generateElementName(ce));
		// Right-trimmed and HTML-escaped. The result is the same string that createHiddenInput
		// produces for the same field.
		element.setValue(HTMLWidgetUtilities.htmlEscape(BaseTransformationFunctions.rightTrimString(ce.getText()), false));
		// Size and maxLength both start as the field length in screen positions. The DBCS branch
		// below may lower maxLength but never changes size.
		element.setSize(ce.getLength());
		element.setMaxLength(ce.getLength());

		boolean isDBCSSession = false;
		// Whether this is a DBCS session depends only on the code page being in the list in
		// isDbcsCodePage.
		int codepage = contextAttributes.getCodePage();
		if (isDbcsCodePage(codepage))
			isDBCSSession = true;

		// Stays true unless the classSettings entry exists and the DBCS settings turn
		// "showUnprotectedSISOSpace" off.
		boolean showUnprotectedSosiSpace = true;

		// The classSettings table is only checked for presence here. Its contents are not read; it
		// just gates access to the DBCS settings.
		Hashtable classSettings = (Hashtable) contextAttributes.get("classSettings");
		if (classSettings != null) {
			IDBCSSettings dbcsSettings = contextAttributes.getDBCSSettings();
			if (dbcsSettings != null) {
				showUnprotectedSosiSpace = CommonScreenFunctions.getSettingProperty_boolean(dbcsSettings,
					"showUnprotectedSISOSpace", true);
			}
		}

		if (isDBCSSession) {
			// A second, DBCS-aware right trim runs on the value that was already trimmed and
			// escaped.
			element.setValue(BaseTransformationFunctions.rightTrimStringDBCS(element.getValue()));
			HsrAttributes attrs = ce.getExtendedAttributes();

			if (attrs != null) {
				if (attrs instanceof Hsr5250Attributes) {
					Hsr5250Attributes attrs5250 = (Hsr5250Attributes) attrs;
					// Pure-DBCS fields get half the position count, so a 20-position field gets
					// maxLength 10.
					if (attrs5250.isDbcsPure()) {
						element.setMaxLength(ce.getLength() / 2);
					} else if (attrs.isDbcsOnly()) {
						if (showUnprotectedSosiSpace) {
							element.setMaxLength((ce.getLength() / 2) + 1);
							if (element.getValue().length() == (element.getMaxLength() - 1))
								element.setValue(element.getValue() + " ");
						} else {
							element.setValue(BaseTransformationFunctions.leftTrimString(element.getValue()));
							element.setMaxLength((ce.getLength() / 2) - 1);
						}
					} else if (attrs5250.isDbcsEither()) {
						// the field is in DBCS mode when its first character is DBCS
						boolean isJFieldMode = false;
						if (classSettings != null) {
							IDBCSSettings dbcsSettings = contextAttributes.getDBCSSettings();
							if (dbcsSettings != null) {
								String value = element.getValue();
								if (value != null) {
									value = stripShifts(value.toCharArray());
									if (value.length() > 0)
										isJFieldMode = dbcsSettings.isDBCSChar(value.charAt(0));
								}
							}
						}
						// Same arithmetic as the DBCS-only branch. The hidden-space case here does
						// not left-trim the value.
						if (isJFieldMode) {
							if (showUnprotectedSosiSpace) {
								element.setMaxLength((ce.getLength() / 2) + 1);
								if (element.getValue().length() == (element.getMaxLength() - 1))
									element.setValue(element.getValue() + " ");
							} else {
								element.setMaxLength((ce.getLength() / 2) - 1);
							}
						}
					}
				} else {
					// Non-5250 attributes (the 3270 case) halve the limit for DBCS-only fields,
					// with no SI/SO adjustment.
					if (attrs.isDbcsOnly())
						element.setMaxLength(ce.getLength() / 2);
				}
			}
		}
		
		/*attach scripts to this element */
		element.setOnFocus(new SetFocusFieldAction().generateScript("javascript", contextAttributes));
		element.setOnChange(new CheckInputAction().generateScript("javascript", contextAttributes));
		// A click moves the host cursor to the field's start position.
		element.setOnClick(new SetCursorPositionAction(ce.getStartPos()).generateScript("javascript", contextAttributes));
		// The class is applied before the optional appendClassName calls below, so color classes
		// are added to the mapped input class.
		setClass(element, INPUT_CLASS);
		setStyle(element);

		/*handle 3270 and 5250 specific attributes*/
		if (ce.is3270() || ce.is5250()) {
			// Check attributes apply only to 5250 fields, and they are on unless
			// "enableCheckAttributes" is false. addCheckAttributesSupport casts the extended
			// attributes to the 5250 type.
			if (ce.is5250()
				&& CommonScreenFunctions.getSettingProperty_boolean(widgetSettings, "enableCheckAttributes", true)) {
				element = addCheckAttributesSupport(element, ce);
			}
			// Input restrictions apply to both 3270 and 5250 fields unless
			// "enableInputRestrictions" is false.
			if (CommonScreenFunctions.getSettingProperty_boolean(widgetSettings, "enableInputRestrictions", true)) {
				element = addInputRestrictionsSupport(element, ce);
			}
		}

		/*optionally strip underscores from the value*/
		if (CommonScreenFunctions.getSettingProperty_boolean(widgetSettings, "stripUnderlinesOnInputs", false)) {
			element = stripUnderscoresFromValue(element);
		}

		/*optionally trim leading and trailing spaces from the value*/
		if (CommonScreenFunctions.getSettingProperty_boolean(widgetSettings, "trimSpacesOnInputs", false)) {
			element = trimSpacesFromValue(element);
		}

		// This runs last among the value edits. With hidden SI/SO spaces, the spaces left at
		// DBCS/SBCS boundaries are removed from the already trimmed value.
		if (!showUnprotectedSosiSpace)
			element = stripUnprotectedSISOSpaces(element);

		/*optionally make the element readonly*/
		if (CommonScreenFunctions.getSettingProperty_boolean(widgetSettings, "readOnly", false)) {
			// This only adds a flag; the restriction scripts attached above stay in place.
			element.addFlag("readonly");
		}

		/*optionally preserve colors*/
		if (CommonScreenFunctions.getSettingProperty_boolean(widgetSettings, "preserveColors", false)) {
			// The field's foreground color is used as an index into the color class table. Indexes
			// not below the table length add no class.
			if (HTMLWidgetUtilities.getForegroundColorStyleClasses().length > ce.getForegroundColor()) {
				element.appendClassName(HTMLWidgetUtilities.getForegroundColorStyleClasses()[ce.getForegroundColor()]);
			}
		}

		/*optionally map extended attributes*/
		if (CommonScreenFunctions.getSettingProperty_boolean(widgetSettings, "mapExtendedAttributes", false)) {
			if (ce.isBlink()) {
				// The configured string is appended to whatever style setStyle already set.
				element.appendStyle(widgetSettings.getProperty("blinkStyle"));
			}
			
			if (ce.isReverseVideo()) {
				// An explicit reverseVideoStyle setting wins. Otherwise a reversed variant of the
				// field's foreground colour class is used when the index is within the table.
				if (!widgetSettings.getProperty("reverseVideoStyle", "").equals("")) {
					// An explicit non-empty "reverseVideoStyle" wins. Otherwise the reversed
					// variant of the foreground color class is added, under the same index bound
					// as above.
					element.appendStyle(widgetSettings.getProperty("reverseVideoStyle"));					
				} else if (HTMLWidgetUtilities.getForegroundColorStyleClasses().length > ce.getForegroundColor()) {
					element.appendClassName(HTMLWidgetUtilities.getReversedVideoClass(HTMLWidgetUtilities.getForegroundColorStyleClasses()[ce
						.getForegroundColor()]));
				}
			}
			// Underline styling for inputs defaults to on, but it still only applies when
			// "mapExtendedAttributes" is on and the field is underlined.
			boolean applyUnderlineStyle = CommonScreenFunctions.getSettingProperty_boolean(widgetSettings,
				"applyUnderlineStyleToInputs", true);
			if (ce.isUnderline() && applyUnderlineStyle) {
				element.appendStyle(widgetSettings.getProperty("underlineStyle"));
			}

			// Column separators exist only on 5250 attribute objects. The instanceof test also
			// excludes null attributes.
			if (ce.is5250() && ce.getExtendedAttributes() instanceof Hsr5250Attributes) {
				Hsr5250Attributes attrs = (Hsr5250Attributes) ce.getExtendedAttributes();
				if (attrs != null && attrs.isColumnSeparator()) {
					boolean applySepStyle =
						CommonScreenFunctions.getSettingProperty_boolean(widgetSettings, "applyColumnSeparatorStyleToInputs",
							true);
					if (applySepStyle) {
						element.appendStyle(widgetSettings.getProperty("columnSeparatorStyle"));
					}
				}
			}
		}
		return element;
	}

	/**
	 * Returns a hidden input field from the component element passed as argument
	 */
	public InputElement createHiddenInput(FieldComponentElement ce) {
		// Uses the same name and escaped value as createTextInput, so it can carry a field's data
		// without showing it.
		InputElement element = new InputElement();
		element.setType("hidden");
		element.setName(generateElementName(ce));
		element.setValue(HTMLWidgetUtilities.htmlEscape(
			BaseTransformationFunctions.rightTrimString(ce.getText()), false));
		return element;
	}

	/**
	 * Returns a list of hidden input fields from the component element passed as argument. This allows composite
	 * fields (targets) to be associated with a single visible field (itemsource).
	 */
	public ArrayList createTargetField(SelectionComponentElement sce) {
		// A null selection yields an empty list rather than null.
		ArrayList al = new ArrayList();
		if (sce == null)
			return al;

		// A screen ID of -1 means the selection has no separate screen, so only the source field
		// is emitted.
		if (sce.getScreenId() != -1) {
			// first determine how many targets we need
			Set targetids = new HashSet();

			// Items with no target, or whose target name was already emitted, are skipped. Two
			// items pointing at the field named "in_100_5_2" produce one hidden input.
			for (int t = 0; t < sce.getElementCount(); t++) {
				ListItemComponentElement li = (ListItemComponentElement) sce.getElement(t);
				if (li == null) {
					continue;
				}
				InputComponentElement target = li.getTarget();
				if (target == null)
					continue;
				// The target's own screen ID is used, so targets on different screens get distinct
				// names.
				String name = HTMLElementFactory.generateElementName(target);
				if (name == null || targetids.contains(name))
					continue;

				HTMLElement hidden = createHiddenInput(target);
				// createHiddenInput here always returns a new element. The null check matters only
				// when a subclass overrides it.
				if (hidden != null) {
					al.add(hidden);
					targetids.add(name);
				}
			}
			//add the source field at the end unless it was already added as a target
			InputComponentElement ice = sce.getField();
			// The source field goes last and is skipped when a target already has its name, so no
			// name appears twice in the list.
			if (ice != null && !targetids.contains(HTMLElementFactory.generateElementName(ice))) {
				HTMLElement hidden = createHiddenInput(ice);
				al.add(hidden);
			}
		} else {
			// In this branch the list always holds exactly one element.
			HTMLElement hidden = createHiddenInput(sce.getField());
			al.add(hidden);
		}
		return al;
	}

	/**
	 * Returns a dropdown menu element from the component element passed as argument. Shown/value pairs in the
	 * generated dropdown menu will vary according to the description type specified.
	 */
	public SelectElement createDropdown(SelectionComponentElement sce, String captionType) {
		// A minimum item length of 0 makes the blank option's value the empty string.
		return createDropdown(sce, captionType, 0);
	}

	public SelectElement createDropdown(SelectionComponentElement sce, String captionType, int minItemLength) {
		SelectElement element = new SelectElement();
		// The name uses the selection's screen ID rather than the field's own, so it matches the
		// names createTargetField gives.
		element.setName(generateElementName(sce.getField(), sce.getScreenId()));
		element.setOnFocus(new SetFocusFieldAction().generateScript("javascript", contextAttributes));
		element.setOnChange(new CheckInputAction().generateScript("javascript", contextAttributes));
		ArrayList options = element.getOptions();
		ListItemComponentElement item;
		OptionElement opt;
		OptionElement blank;
		ComponentElementList cel = sce.getListItems();
		StringBuffer blankValue = new StringBuffer("");
		// The blank option's value is minItemLength spaces. A value of 3 gives "   ".
		for (int i=0; i < minItemLength; i++)
			blankValue.append(" ");

		/* add a blank entry at the top of the list */
		blank = new OptionElement();
		blank.setDescription("");
		blank.setValue(blankValue.toString());
		options.add(blank);

		sce.getField().getText();

		for (int i = 0; i < cel.getElementCount(); i++) {
			item = (ListItemComponentElement) cel.getElement(i);
			opt = createOptionElement(item, captionType);
			// Items tied to a screen get an id naming their target field, or the source field when
			// there is no target. This is the same name as the hidden input from
			// createTargetField.
			if (item.getScreenId() > -1) {
				opt.setId(generateElementName((item.getTarget() != null) ? item.getTarget() : sce.getField()));
			}
			options.add(opt);
		}
		setClass(element, SELECT_CLASS);
		setStyle(element);
		return element;
	}

	/**
	 * Returns a dropdown menu element from the list of component elements specified. Shown/value pairs in the
	 * generated dropdown menu will vary according to the description type specified.
	 */
	public SelectElement createDropdown(ComponentElementList cel, String captionType) {
		// A list whose runtime type is a selection goes to the selection overload. Every other
		// list must hold only function-key elements, or the cast below throws.
		if (cel.type() == ComponentElement.type("com.ibm.hats.transform.elements.SelectionComponentElement"))
			return createDropdown((SelectionComponentElement) cel, captionType);

		SelectElement element = new SelectElement();
		// Choosing an option sends the key stored as the option's value.
		element.setOnChange(new SendKeyAction().generateScript("javascript", contextAttributes));

		ArrayList options = element.getOptions();
		FunctionKeyComponentElement item;
		OptionElement opt;
		OptionElement blank;
		/* add a blank entry at the top of the list */
		blank = new OptionElement();
		blank.setDescription("");
		// This overload's blank option always has an empty value.
		blank.setValue("");
		options.add(blank);

		for (int i = 0; i < cel.getElementCount(); i++) {
			item = (FunctionKeyComponentElement) cel.getElement(i);
			opt = createOptionElement(item, captionType);
			options.add(opt);
		}
		setClass(element, SELECT_CLASS);
		setStyle(element);
		return element;
	}

	/**
	 * Returns a radio button collection from the component element specified. All elements returned are wrapped in
	 * an ArrayList. Shown/value pairs in the generated radio buttons will vary according to the description type
	 * specified.
	 */
	public ArrayList createRadioButtons(SelectionComponentElement sce, String captionType) {
		// The default group name comes from the source field's own screen ID.
		String name = generateElementName(sce.getField());
		// One slot per list item. Placeholder items keep their slot as null, so callers must
		// handle null entries.
		ArrayList options = new ArrayList(sce.getListItems().getElementCount());
		ListItemComponentElement item;
		RadioInputElement opt;
		ComponentElementList cel = sce.getListItems();
		for (int i = 0; i < cel.getElementCount(); i++) {
			item = (ListItemComponentElement) cel.getElement(i);
			/*
			 * A null object is added into the list for a placeholder item so that the positions of the
			 * remaining items are kept.
			 */
			if (item.type() == ComponentElement.type("com.ibm.hats.transform.elements.PlaceholderListItemComponentElement")) {
				options.add(null);
				continue;
			}
			opt = createRadioButton(item, captionType);
			// Items that have a target and belong to a screen are grouped under the target's name
			// instead of the shared name.
			if (item.getTarget() != null && item.getScreenId() > -1)
				opt.setName(generateElementName((item.getTarget())));
			else
				opt.setName(name);
			options.add(opt);
		}
		return options;
	}

	/**
	 * Returns a radio button collection wrapped in an ArrayList from the list of component elements specified.
	 * Shown/value pairs in the generated radio buttons will vary according to the description type specified.
	 */
	public ArrayList createRadioButtons(ComponentElementList cel, String captionType) {
		// As with the dropdown overload, non-selection lists must hold only function-key elements.
		if (cel.type() == ComponentElement.type("com.ibm.hats.transform.elements.SelectionComponentElement"))
			return createRadioButtons((SelectionComponentElement) cel, captionType);

		ArrayList options = new ArrayList(cel.getElementCount());
		FunctionKeyComponentElement item;
		RadioInputElement opt;
		for (int i = 0; i < cel.getElementCount(); i++) {
			item = (FunctionKeyComponentElement) cel.getElement(i);
			opt = createRadioButton(item, captionType);
			options.add(opt);
		}
		return options;
	}

	/**
	 * Returns a popup element from the component element passed in as an argument
	 */
	public PopupElement createPopup(SelectionComponentElement sce) {
		// "DESCRIPTION" is not one of the special caption types in getCaption, so items show their
		// description. The item links do not auto-submit.
		return createPopup(sce, "DESCRIPTION", false);
	}

	/**
	 * Returns a popup element from the component element passed in as an argument Shown/value pairs in the
	 * generated popup will vary according to the description type specified.
	 */
	public PopupElement createPopup(SelectionComponentElement sce, String captionType, boolean autoSubmit) {
		// The popup is assembled from a styled table skeleton, a visible input, an open button, a
		// close link and one pick link per item.
		PopupElement popup = new PopupElement();

		setClass(popup, POPUP_CLASS);
		setStyle(popup);

		/*init child table*/
		HTMLElement table = createGenericElement("table", POPUP_TABLE_CLASS);
		popup.setPopupTable(table);

		/*init child table row*/
		HTMLElement tr = createGenericElement("tr", POPUP_TR_CLASS);
		popup.setPopupTR(tr);

		/*init child table header*/
		HTMLElement th = createGenericElement("th", POPUP_TH_CLASS);
		popup.setPopupTH(th);

		/*init child table data*/
		HTMLElement td = createGenericElement("td", POPUP_TD_CLASS);
		popup.setPopupTD(td);

		/*init source field and launcher*/
		TextInputElement field = createTextInput(sce.getField());
		popup.setField(field);
		// The popup ID is the form ID, an underscore and the field name, such as "form1_in_100_5".
		// The open, close and pick scripts all refer to it.
		popup.setId(getValidValuesPopupId(field.getName()));

		ButtonElement launcher = new ButtonElement();
		launcher.setOnClick("javascript:" + new ValidValuesPopupOpenAction(popup.getId()).generateScript(
			"javascript", contextAttributes));
		// This button label is a fixed literal.
		launcher.setValue("Values");
		setClass(launcher, IMGLINK_CLASS);
		setStyle(launcher);
		popup.setPopupLauncher(launcher);

		/*init popup close link*/
		LinkElement closer = new LinkElement();
		closer.setHref("javascript:" + new ValidValuesPopupCloseAction(popup.getId()).generateScript(
				"javascript", contextAttributes));
		closer.setContent("close");
		setClass(closer, LINK_CLASS);
		setStyle(closer);
		popup.setPopupCloser(closer);

		/*init popup contents*/
		LinkElement link;
		OptionElement opt;
		ArrayList options = popup.getOptions();
		ComponentElementList cel = sce.getListItems();
		String desc;
		String value;
		ListItemComponentElement item;
		for (int i = 0; i < cel.getElementCount(); i++) {
			item = (ListItemComponentElement) cel.getElement(i);
			opt = createOptionElement(item, captionType);
			desc = opt.getDescription();
			// The pick script gets the raw item token. Only the visible description goes through
			// the escaping in createOptionElement.
			value = item.getItem();

			link = new LinkElement();
			// Each pick link writes its item value into the popup's input, which it finds by the
			// input's name.
			link.setHref("javascript:" + new ValidValuesPopupPickAction(field.getName(), value).generateScript(
				"javascript", contextAttributes));

			if (autoSubmit) {
				// Auto-submit adds a guarded call, giving for example "javascript:<pick>;
				// if(!isKeySent){ms('[enter]','form1');}". The isKeySent check skips the send when
				// a key was already sent.
				link.setHref(link.getHref() + "; if(!isKeySent){" + "ms('[enter]','" + contextAttributes.getFormID()
					+ "');" + "}");
			}

			link.setContent(desc);
			setClass(link, ITEMLINK_CLASS);
			setStyle(link);
			options.add(link);
		}
		return popup;
	}

	/**
	 * Returns a button element from the function key component passed in as an argument
	 */
	public ButtonElement createButton(FunctionKeyComponentElement fkce) {
		ButtonElement element = new ButtonElement();
		// The caption is escaped. The click runs the component's own on-select action list.
		element.setValue(HTMLWidgetUtilities.htmlEscape(fkce.getCaption()));
		element.setOnClick(ScriptAction.generateScript(fkce.getOnSelectActions(), "javascript",
			contextAttributes));
		setClass(element, BUTTON_CLASS);
		setStyle(element);
		return element;
	}

	/**
	 * Returns a radio button element from the function key component passed in as an argument. Shown/value pairs in
	 * the generated radio button will vary according to the description type specified.
	 */
	public RadioInputElement createRadioButton(FunctionKeyComponentElement fkce, String captionType) {
		RadioInputElement element = new RadioInputElement();
		// This overload sets no value or name; the value-bearing overload is the one that takes a
		// list item.
		String desc = getCaption(fkce, captionType);

		element.setDescription(HTMLWidgetUtilities.htmlEscape(desc));
		element.setOnClick(ScriptAction.generateScript(fkce.getOnSelectActions(), "javascript",
			contextAttributes));

		setClass(element, RADIOBUTTON_CLASS);
		setStyle(element);
		// Descriptions are wrapped in a FONT element carrying the description class, built through
		// createGenericElement.
		element.setDescriptionWrapper(createGenericElement("FONT", DESCRIPTION_CLASS));
		return element;
	}

	/**
	 * Returns a radio button element from the list item component passed in as an argument. Shown/value pairs in
	 * the generated radio button will vary according to the description type specified.
	 */
	public RadioInputElement createRadioButton(ListItemComponentElement item, String captionType) {
		RadioInputElement element = new RadioInputElement();
		String desc = getCaption(item, captionType);
		// The raw token becomes the escaped radio value, while getCaption picks the text shown.
		String value = item.getItem();

		element.setDescription(HTMLWidgetUtilities.htmlEscape(desc));
		element.setValue(HTMLWidgetUtilities.htmlEscape(value, false));
		element.setOnFocus(new SetFocusFieldAction().generateScript("javascript", contextAttributes));
		element.setOnChange(new CheckInputAction().generateScript("javascript", contextAttributes));

		// A default item starts checked. The group name is left for createRadioButtons to set.
		if (item.isDefault()) {
			element.setChecked(true);
		}
		setClass(element, RADIOBUTTON_CLASS);
		setStyle(element);
		element.setDescriptionWrapper(createGenericElement("FONT", DESCRIPTION_CLASS));
		return element;
	}

	/**
	 * Returns a dropdown menu option element based on the component list item passed in as an argument. Shown/value
	 * pairs in the generated option will vary according to the description type specified.
	 */
	public OptionElement createOptionElement(ListItemComponentElement item, String captionType) {
		// The value is always the item token. Only the shown text depends on captionType.
		String desc = getCaption(item, captionType);
		String value = item.getItem();

		OptionElement opt = new OptionElement();
		opt.setValue(HTMLWidgetUtilities.htmlEscape(value, false));
		opt.setDescription(HTMLWidgetUtilities.htmlEscape(desc));
		if (item.isDefault()) {
			opt.setSelected(true);
		}

		setClass(opt, OPTION_CLASS);
		setStyle(opt);
		return opt;
	}

	/**
	 * Returns a dropdown menu option element based on the function key component passed in as an argument. Shown
	 * value pairs in the generated option will vary according to the description type specified.
	 */
	public OptionElement createOptionElement(FunctionKeyComponentElement fkce, String captionType) {
		OptionElement opt = new OptionElement();
		opt.setDescription(HTMLWidgetUtilities.htmlEscape(getCaption(fkce, captionType)));
		// The value is the key of the first on-select action. That action must be a SendKeyAction,
		// and an empty list or any other action type throws.
		opt.setValue(HTMLWidgetUtilities.htmlEscape(((SendKeyAction) fkce.getOnSelectActions().get(0)).getKey(), false));
		setClass(opt, OPTION_CLASS);
		setStyle(opt);
		return opt;
	}

	/**
	 * Returns a submit element from the component passed in as an argument
	 */
	public InputElement createSubmitButton(FieldComponentElement fce) {
		InputElement element = new InputElement();

		element.setType("button");
		// The order matters: the cursor moves to the field's start before the field's action key
		// is sent.
		List actions = new ArrayList(2);
		actions.add(new SetCursorPositionAction(fce.getStartPos()));
		actions.add(new SendKeyAction(fce.getActionKey()));
		element.setOnClick(ScriptAction.generateScript(actions, "javascript", contextAttributes));
		setClass(element, BUTTON_CLASS);
		setStyle(element);
		return element;
	}

	/**
	 * Returns a link element from the function key component passed in as an argument
	 */
	public LinkElement createLink(FunctionKeyComponentElement fkce) {
		LinkElement element = new LinkElement();
		// On-select actions run as a javascript: URL rather than an onclick handler.
		element.setHref("javascript:" + ScriptAction.generateScript(fkce.getOnSelectActions(), "javascript",
			contextAttributes));
		element.setContent(HTMLWidgetUtilities.htmlEscape(fkce.getCaption()));
		setClass(element, LINK_CLASS);
		setStyle(element);
		return element;
	}

	/**
	 * Returns a button element from the list item component passed in as an argument
	 */
	public ButtonElement createButton(ListItemComponentElement lice) {
		ButtonElement element = new ButtonElement();
		element.setValue(HTMLWidgetUtilities.htmlEscape(lice.getDescription()));
		element.setOnClick(ScriptAction.generateScript(lice.getOnSelectActions(), "javascript", contextAttributes));
		setClass(element, BUTTON_CLASS);
		setStyle(element);
		return element;
	}

	/**
	 * Returns a link element from the list item component passed in as an argument
	 */
	public LinkElement createLink(ListItemComponentElement lice) {
		LinkElement element = new LinkElement();
		element.setHref("javascript:" + ScriptAction.generateScript(lice.getOnSelectActions(), "javascript",
			contextAttributes));
		element.setContent(HTMLWidgetUtilities.htmlEscape(lice.getDescription()));
		setClass(element, LINK_CLASS);
		setStyle(element);
		return element;
	}

	/**
	 * Returns a link element from the URL component passed in as an argument
	 */
	public LinkElement createLink(URLComponentElement urlce) {
		LinkElement element = new LinkElement();
		// The URL is used as the href unchanged, while the caption is escaped.
		element.setHref(urlce.getUrl());
		element.setContent(HTMLWidgetUtilities.htmlEscape(urlce.getCaption()));
		setClass(element, LINK_CLASS);
		setStyle(element);
		return element;
	}

	/**
	 * Returns a checkbox element from the component passed in as an argument
	 */
	public CheckboxElement createCheckbox(InputComponentElement ice) {
		CheckboxElement element = new CheckboxElement();
		element.setName(generateElementName(ice));

		/*attach scripts to this element */
		element.setOnFocus(new SetFocusFieldAction().generateScript("javascript", contextAttributes));
		// A click first moves the cursor to the field, then sets the checkbox value. The element
		// gets no value here.
		List actions = new ArrayList(2);
		actions.add(new SetCursorPositionAction(ice.getStartPos()));
		actions.add(new SetCheckboxValueAction());
		element.setOnClick(ScriptAction.generateScript(actions, "javascript", contextAttributes));
		setClass(element, CHECKBOX_CLASS);
		setStyle(element);
		return element;
	}

	/**
	 * Creates an accessibility element based on the target and caption passed in as arguments.
	 */
	public AccessibilityLabelElement createAccessibilityLabel(HTMLElement target, String description) {
		AccessibilityLabelElement label = new AccessibilityLabelElement();
		// The label points at the target's current ID, so the target's ID must be set before this
		// call.
		label.setTarget(target.getId());
		label.setContent(description);
		return label;
	}

	/**
	 * Creates a plain HTML element of the given type.
	 */
	public HTMLElement createGenericElement(String tagName) {
		// Only the style override is applied here; this overload assigns no class.
		HTMLElement element = new HTMLElement();
		element.setTagName(tagName);
		setStyle(element);
		return element;
	}

	/**
	 * Creates a plain HTML element of the given type.
	 */
	public HTMLElement createGenericElement(String tagName, String classKey) {
		// The style override comes first, then the mapped class.
		HTMLElement element = new HTMLElement();
		element.setTagName(tagName);
		setStyle(element);
		setClass(element, classKey);
		return element;
	}

	/* end specific component processing */

	/* begin element naming code */

	public static String generateElementName(FieldComponentElement fce) {
		// Uses the field's own screen ID. Callers with a different screen context use the
		// two-argument form.
		return generateElementName(fce, fce.getScreenId());
	}

	public static String generateElementName(FieldComponentElement fce, int screenid) {
		// Screen IDs of -1 or below give the short form. Start 245 with length 10 gives
		// "in_245_10", and screen 3 gives "in_245_10_3".
		if (screenid > -1)
			return generateElementName(fce.getStartPos(), fce.getLength(), screenid);
		else
			return generateElementName(fce.getStartPos(), fce.getLength());
	}

	public static String generateElementName(int startPos, int length) {
		return new StringBuffer("in_").append(startPos).append("_").append(length).toString();
	}

	public static String generateElementName(int startPos, int length, int screenId) {
		return new StringBuffer("in_").append(startPos).append("_").append(length).append("_").append(screenId).toString();
	}

	public String generatePositionId(int pos) {
		// Position IDs use the "p_" prefix by default.
		return generatePositionId(pos, "p_");
	}

	public String generatePositionId(int pos, String prefix) {
		String formId = contextAttributes.getFormID();
		// The form ID is appended only when it is non-null, non-empty and not the default form
		// name. Position 81 on form "f2" gives "p_81_f2"; on the default form it gives "p_81".
		return new StringBuffer().append(prefix).append(pos).append(
			(formId != null && !formId.equals("") && !formId.equals(ContextAttributes.defaultFormName))
				? ("_" + formId) : "").toString();
	}

	/* end utility element naming code */

	/* begin setters/getters */

	public Map getCSSMapping() {
		return cssMapping;
	}

	public String getStyleOverrides() {
		return styleOverrides;
	}

	public void setStyle(HTMLElement e) {
		// The override replaces any existing style. Steps that need extra styling call appendStyle
		// after this.
		if (styleOverrides != null && !styleOverrides.equals(""))
			e.setStyle(styleOverrides);
	}

	public void setClass(HTMLElement e, String key) {
		if (cssMapping == null)
			return;

		// A missing mapping leaves any existing class name untouched.
		String value = (String) cssMapping.get(key);

		if (value == null)
			return;
		else
			e.setClassName(value);
	}

	public void setCSSMapping(Map m) {
		cssMapping = m;
	}

	public void setStyleOverrides(String styleOverrides) {
		this.styleOverrides = styleOverrides;

	}

	public ContextAttributes getContextAttributes() {
		return contextAttributes;
	}

	public void setContextAttributes(ContextAttributes attribs) {
		contextAttributes = attribs;
	}

	/* begin utility code */

	public String getValidValuesPopupId(String fieldName) {
		// A null form ID is appended as "null" by StringBuffer, giving IDs such as
		// "null_in_100_5".
		return new StringBuffer().append(contextAttributes.getFormID()).append("_").append(fieldName).toString();
	}

	/* Adds input restriction scripts for 5250 fields and for 3270 fields. */
	public TextInputElement addInputRestrictionsSupport(TextInputElement tie, FieldComponentElement fce) {
		// Protected fields and fields without extended attributes come back unchanged.
		if (fce.isProtected() || !(fce.getExtendedAttributes() != null))
			return tie;

		// Each matched attribute block overwrites isSBCSOnly, so the last matching block decides
		// it. The two flags then choose the closing scripts: an SBCS-only keypress in DBCS
		// sessions, and an alphanumeric fallback when no field type matched.
		boolean isSBCSOnly = true;
		boolean isFieldTypeFound = false;
		boolean isDBCSSession = false;
		// This recomputes the same DBCS-session test as createTextInput, so the method also works
		// when called on its own.
		int codepage = contextAttributes.getCodePage();
		if (isDbcsCodePage(codepage))
			isDBCSSession = true;

		HsrAttributes attrs = fce.getExtendedAttributes();
		String lang = contextAttributes.getScriptLanguage();
		// 5250 attribute objects take this branch. All other attribute types are treated as 3270.
		if (fce.getExtendedAttributes() instanceof Hsr5250Attributes) {
			Hsr5250Attributes attrs5250 = (Hsr5250Attributes) fce.getExtendedAttributes();

			/* alpha only */
			if (attrs5250.isAlpha()) {
				// Each restriction is appended to the keypress, paste, drop, blur and click
				// handlers, so typed text, pasted or dropped text and focus changes are all
				// checked. combineScriptActions keeps the handler already there.
				tie.setOnKeyPress(ScriptAction.combineScriptActions(lang, tie.getOnKeyPress(), new AllowAlphabeticOnlyAction()
					.generateScript(contextAttributes)));
				tie.setOnPaste(ScriptAction.combineScriptActions(lang, tie.getOnPaste(), new AllowAlphabeticOnlyAction()
					.generateScript(contextAttributes)));
				tie.setOnDrop(ScriptAction.combineScriptActions(lang, tie.getOnDrop(), new AllowAlphabeticOnlyAction()
					.generateScript(contextAttributes)));
				tie.setOnBlur(ScriptAction.combineScriptActions(lang, tie.getOnBlur(), new AllowAlphabeticOnlyAction()
					.generateScript(contextAttributes)));
				tie.setOnClick(ScriptAction.combineScriptActions(lang, tie.getOnClick(), new AllowAlphabeticOnlyAction()
					.generateScript(contextAttributes)));
				// The ime-mode style tracks each type: inactive for single-byte types, active for
				// DBCS types, disabled when entry is inhibited.
				tie.appendStyle("ime-mode:inactive");
				isSBCSOnly = true;
				isFieldTypeFound = true;
			}
			/* digits only */
			if (attrs5250.isDigitsOnly()) {
				tie.setOnKeyPress(ScriptAction.combineScriptActions(lang, tie.getOnKeyPress(), new AllowDigitsOnlyAction()
					.generateScript(contextAttributes)));
				tie.setOnPaste(ScriptAction.combineScriptActions(lang, tie.getOnPaste(), new AllowDigitsOnlyAction()
					.generateScript(contextAttributes)));
				tie.setOnDrop(ScriptAction.combineScriptActions(lang, tie.getOnDrop(), new AllowDigitsOnlyAction()
					.generateScript(contextAttributes)));
				tie.setOnBlur(ScriptAction.combineScriptActions(lang, tie.getOnBlur(), new AllowDigitsOnlyAction()
					.generateScript(contextAttributes)));
				tie.setOnClick(ScriptAction.combineScriptActions(lang, tie.getOnClick(), new AllowDigitsOnlyAction()
					.generateScript(contextAttributes)));
				tie.appendStyle("ime-mode:inactive");
				isSBCSOnly = true;
				isFieldTypeFound = true;
			}
			/* signed numeric only */
			if (attrs5250.isSignedNumeric()) {
				tie.setOnKeyPress(ScriptAction.combineScriptActions(lang, tie.getOnKeyPress(), new AllowSignedNumericOnlyAction()
					.generateScript(contextAttributes)));
				tie.setOnPaste(ScriptAction.combineScriptActions(lang, tie.getOnPaste(), new AllowSignedNumericOnlyAction()
					.generateScript(contextAttributes)));
				tie.setOnDrop(ScriptAction.combineScriptActions(lang, tie.getOnDrop(), new AllowSignedNumericOnlyAction()
					.generateScript(contextAttributes)));
				tie.setOnBlur(ScriptAction.combineScriptActions(lang, tie.getOnBlur(), new AllowSignedNumericOnlyAction()
					.generateScript(contextAttributes)));
				tie.setOnClick(ScriptAction.combineScriptActions(lang, tie.getOnClick(), new AllowSignedNumericOnlyAction()
					.generateScript(contextAttributes)));
				tie.appendStyle("ime-mode:inactive");
				isSBCSOnly = true;
				isFieldTypeFound = true;
			}
			/* numeric only */
			if (attrs5250.isNumericOnly()) {
				tie.setOnKeyPress(ScriptAction.combineScriptActions(lang, tie.getOnKeyPress(), new AllowNumericOnlyAction()
					.generateScript(contextAttributes)));
				tie.setOnPaste(ScriptAction.combineScriptActions(lang, tie.getOnPaste(), new AllowNumericOnlyAction()
					.generateScript(contextAttributes)));
				tie.setOnDrop(ScriptAction.combineScriptActions(lang, tie.getOnDrop(), new AllowNumericOnlyAction()
					.generateScript(contextAttributes)));
				tie.setOnBlur(ScriptAction.combineScriptActions(lang, tie.getOnBlur(), new AllowNumericOnlyAction()
					.generateScript(contextAttributes)));
				tie.setOnClick(ScriptAction.combineScriptActions(lang, tie.getOnClick(), new AllowNumericOnlyAction()
					.generateScript(contextAttributes)));
				tie.appendStyle("ime-mode:inactive");
				isSBCSOnly = true;
				isFieldTypeFound = true;
			}
			/* input inhibited */
			if (attrs5250.isKeyboardEntryInhibited()) {
				// Inhibited fields also block keyup and cut. isSBCSOnly becomes false, so neither
				// closing script is added.
				tie.setOnKeyPress(ScriptAction.combineScriptActions(lang, tie.getOnKeyPress(), new InhibitKeyboardEntryAction()
					.generateScript(contextAttributes)));
				tie.setOnKeyUp(ScriptAction.combineScriptActions(lang, tie.getOnKeyUp(), new InhibitKeyboardEntryAction()
					.generateScript(contextAttributes)));
				tie.setOnBlur(ScriptAction.combineScriptActions(lang, tie.getOnBlur(), new InhibitKeyboardEntryAction()
					.generateScript(contextAttributes)));
				tie.setOnClick(ScriptAction.combineScriptActions(lang, tie.getOnClick(), new InhibitKeyboardEntryAction()
					.generateScript(contextAttributes)));
				tie.setOnPaste(ScriptAction.combineScriptActions(lang, tie.getOnPaste(), new InhibitKeyboardEntryAction()
					.generateScript(contextAttributes)));
				tie.setOnDrop(ScriptAction.combineScriptActions(lang, tie.getOnDrop(), new InhibitKeyboardEntryAction()
					.generateScript(contextAttributes)));
				tie.setOnCut(ScriptAction.combineScriptActions(lang, tie.getOnCut(), new InhibitKeyboardEntryAction()
					.generateScript(contextAttributes)));
				tie.appendStyle("ime-mode:disabled");
				isSBCSOnly = false;
				isFieldTypeFound = true;
			}
			// DBCS attribute blocks act only in DBCS sessions. In other sessions a DBCS-only field
			// with no other match gets the alphanumeric fallback.
			if (isDBCSSession && attrs.isDbcsOnly()) {
				tie.setOnKeyPress(ScriptAction.combineScriptActions(lang, tie.getOnKeyPress(), new AllowDBCSOnly5250Action()
					.generateScript(contextAttributes)));
				tie.setOnPaste(ScriptAction.combineScriptActions(lang, tie.getOnPaste(), new AllowDBCSOnly5250Action()
					.generateScript(contextAttributes)));
				tie.setOnDrop(ScriptAction.combineScriptActions(lang, tie.getOnDrop(), new AllowDBCSOnly5250Action()
					.generateScript(contextAttributes)));
				tie.setOnBlur(ScriptAction.combineScriptActions(lang, tie.getOnBlur(), new AllowDBCSOnly5250Action()
					.generateScript(contextAttributes)));
				tie.setOnClick(ScriptAction.combineScriptActions(lang, tie.getOnClick(), new AllowDBCSOnly5250Action()
					.generateScript(contextAttributes)));
				tie.appendStyle("ime-mode:active");
				isSBCSOnly = false;
				isFieldTypeFound = true;
			}
			if (isDBCSSession && attrs5250.isDbcsPure()) {
				tie.setOnKeyPress(ScriptAction.combineScriptActions(lang, tie.getOnKeyPress(), new AllowDBCSPureAction()
					.generateScript(contextAttributes)));
				tie.setOnPaste(ScriptAction.combineScriptActions(lang, tie.getOnPaste(), new AllowDBCSPureAction()
					.generateScript(contextAttributes)));
				tie.setOnDrop(ScriptAction.combineScriptActions(lang, tie.getOnDrop(), new AllowDBCSPureAction()
					.generateScript(contextAttributes)));
				tie.setOnBlur(ScriptAction.combineScriptActions(lang, tie.getOnBlur(), new AllowDBCSPureAction()
					.generateScript(contextAttributes)));
				tie.setOnClick(ScriptAction.combineScriptActions(lang, tie.getOnClick(), new AllowDBCSPureAction()
					.generateScript(contextAttributes)));
				tie.appendStyle("ime-mode:active");
				isSBCSOnly = false;
				isFieldTypeFound = true;
			}
			// Open fields get length checking on key up and down as well, since mixed data length
			// can change with each key. No ime-mode is set.
			if (isDBCSSession && attrs.isDbcsOpen()) {
				isSBCSOnly = false;
				isFieldTypeFound = true;
				tie.setOnBlur(ScriptAction.combineScriptActions(lang, tie.getOnBlur(), new AllowDataLengthCheckingAction()
					.generateScript(contextAttributes)));
				tie.setOnClick(ScriptAction.combineScriptActions(lang, tie.getOnClick(), new AllowDataLengthCheckingAction()
					.generateScript(contextAttributes)));
				tie.setOnKeyUp(ScriptAction.combineScriptActions(lang, tie.getOnKeyUp(), new AllowDataLengthCheckingAction()
					.generateScript(contextAttributes)));
				tie.setOnKeyDown(ScriptAction.combineScriptActions(lang, tie.getOnKeyDown(), new AllowDataLengthCheckingAction()
					.generateScript(contextAttributes)));
				tie.setOnKeyPress(ScriptAction.combineScriptActions(lang, tie.getOnKeyPress(), new AllowDataLengthCheckingAction()
					.generateScript(contextAttributes)));
				tie.setOnPaste(ScriptAction.combineScriptActions(lang, tie.getOnPaste(), new AllowDataLengthCheckingAction()
					.generateScript(contextAttributes)));
				tie.setOnDrop(ScriptAction.combineScriptActions(lang, tie.getOnDrop(), new AllowDataLengthCheckingAction()
					.generateScript(contextAttributes)));
			}
			if (isDBCSSession && attrs5250.isDbcsEither()) {
				tie.setOnKeyPress(ScriptAction.combineScriptActions(lang, tie.getOnKeyPress(), new AllowDBCSEitherAction()
					.generateScript(contextAttributes)));
				tie.setOnPaste(ScriptAction.combineScriptActions(lang, tie.getOnPaste(), new AllowDBCSEitherAction()
					.generateScript(contextAttributes)));
				tie.setOnDrop(ScriptAction.combineScriptActions(lang, tie.getOnDrop(), new AllowDBCSEitherAction()
					.generateScript(contextAttributes)));
				tie.setOnBlur(ScriptAction.combineScriptActions(lang, tie.getOnBlur(), new AllowDBCSEitherAction()
					.generateScript(contextAttributes)));
				tie.setOnClick(ScriptAction.combineScriptActions(lang, tie.getOnClick(), new AllowDBCSEitherAction()
					.generateScript(contextAttributes)));

				// The mode is worked out the same way as in createTextInput. It is exposed as a
				// "true" or "false" attribute for client script and also picks the ime-mode.
				boolean isJFieldMode = false;
				Hashtable classSettings = (Hashtable) contextAttributes.get("classSettings");
				if (classSettings != null) {
					IDBCSSettings dbcsSettings = contextAttributes.getDBCSSettings();
					if (dbcsSettings != null) {
						String value = tie.getValue();
						if (value != null) {
							value = stripShifts(value.toCharArray());
							if (value.length() > 0)
								isJFieldMode = dbcsSettings.isDBCSChar(value.charAt(0));
						}
					}
				}
				tie.setAttribute("jFieldMode", Boolean.toString(isJFieldMode));
				if (isJFieldMode)
					tie.appendStyle("ime-mode:active");
				else
					tie.appendStyle("ime-mode:inactive");

				isSBCSOnly = false;
				isFieldTypeFound = true;
			}
			// Katakana shift leaves isSBCSOnly true, so these fields also get the SBCS-only
			// keypress script at the end.
			if (isDBCSSession && attrs5250.isKatakanaShift()) {
				tie.setOnKeyPress(ScriptAction.combineScriptActions(lang, tie.getOnKeyPress(), new AllowKatakanaShiftAction()
					.generateScript(contextAttributes)));
				tie.setOnPaste(ScriptAction.combineScriptActions(lang, tie.getOnPaste(), new AllowKatakanaShiftAction()
					.generateScript(contextAttributes)));
				tie.setOnDrop(ScriptAction.combineScriptActions(lang, tie.getOnDrop(), new AllowKatakanaShiftAction()
					.generateScript(contextAttributes)));
				tie.setOnBlur(ScriptAction.combineScriptActions(lang, tie.getOnBlur(), new AllowKatakanaShiftAction()
					.generateScript(contextAttributes)));
				tie.setOnClick(ScriptAction.combineScriptActions(lang, tie.getOnClick(), new AllowKatakanaShiftAction()
					.generateScript(contextAttributes)));
				tie.appendStyle("ime-mode:active");
				isSBCSOnly = true;
				isFieldTypeFound = true;
			}

			// This block changes neither flag. A Unicode field with no other type match therefore
			// also receives the alphanumeric fallback.
			if (attrs5250.isUnicodeField()) {
				tie.setOnKeyPress(ScriptAction.combineScriptActions(lang, tie.getOnKeyPress(), new AllowUnicodeOnlyAction()
					.generateScript(contextAttributes)));
			}

		} else { // 3270 attributes
			/* numeric only */
			if (attrs.isNumeric()) {
				// For 3270 only numeric, DBCS-only and DBCS-open attributes add scripts.
				tie.setOnKeyPress(ScriptAction.combineScriptActions(lang, tie.getOnKeyPress(), new AllowNumericOnlyAction()
					.generateScript(contextAttributes)));
				tie.setOnPaste(ScriptAction.combineScriptActions(lang, tie.getOnPaste(), new AllowNumericOnlyAction()
					.generateScript(contextAttributes)));
				tie.setOnDrop(ScriptAction.combineScriptActions(lang, tie.getOnDrop(), new AllowNumericOnlyAction()
					.generateScript(contextAttributes)));
				tie.setOnBlur(ScriptAction.combineScriptActions(lang, tie.getOnBlur(), new AllowNumericOnlyAction()
					.generateScript(contextAttributes)));
				tie.setOnClick(ScriptAction.combineScriptActions(lang, tie.getOnClick(), new AllowNumericOnlyAction()
					.generateScript(contextAttributes)));
				tie.appendStyle("ime-mode:inactive");
				isSBCSOnly = true;
				isFieldTypeFound = true;
			}
			if (isDBCSSession && attrs.isDbcsOnly()) {
				tie.setOnKeyPress(ScriptAction.combineScriptActions(lang, tie.getOnKeyPress(), new AllowDBCSOnly3270Action()
					.generateScript(contextAttributes)));
				tie.setOnPaste(ScriptAction.combineScriptActions(lang, tie.getOnPaste(), new AllowDBCSOnly3270Action()
					.generateScript(contextAttributes)));
				tie.setOnDrop(ScriptAction.combineScriptActions(lang, tie.getOnDrop(), new AllowDBCSOnly3270Action()
					.generateScript(contextAttributes)));
				tie.setOnBlur(ScriptAction.combineScriptActions(lang, tie.getOnBlur(), new AllowDBCSOnly3270Action()
					.generateScript(contextAttributes)));
				tie.setOnClick(ScriptAction.combineScriptActions(lang, tie.getOnClick(), new AllowDBCSOnly3270Action()
					.generateScript(contextAttributes)));
				tie.appendStyle("ime-mode:active");
				isSBCSOnly = false;
				isFieldTypeFound = true;
			}
			if (isDBCSSession && attrs.isDbcsOpen()) {
				isSBCSOnly = false;
				isFieldTypeFound = true;
				tie.setOnBlur(ScriptAction.combineScriptActions(lang, tie.getOnBlur(), new AllowDataLengthCheckingAction()
					.generateScript(contextAttributes)));
				tie.setOnClick(ScriptAction.combineScriptActions(lang, tie.getOnClick(), new AllowDataLengthCheckingAction()
					.generateScript(contextAttributes)));
				tie.setOnKeyUp(ScriptAction.combineScriptActions(lang, tie.getOnKeyUp(), new AllowDataLengthCheckingAction()
					.generateScript(contextAttributes)));
				tie.setOnKeyDown(ScriptAction.combineScriptActions(lang, tie.getOnKeyDown(), new AllowDataLengthCheckingAction()
					.generateScript(contextAttributes)));
				tie.setOnKeyPress(ScriptAction.combineScriptActions(lang, tie.getOnKeyPress(), new AllowDataLengthCheckingAction()
					.generateScript(contextAttributes)));
				tie.setOnPaste(ScriptAction.combineScriptActions(lang, tie.getOnPaste(), new AllowDataLengthCheckingAction()
					.generateScript(contextAttributes)));
				tie.setOnDrop(ScriptAction.combineScriptActions(lang, tie.getOnDrop(), new AllowDataLengthCheckingAction()
					.generateScript(contextAttributes)));
			}
		}

		// This also covers fields where no type matched, since isSBCSOnly starts true.
		if (isDBCSSession && isSBCSOnly) {
			tie.setOnKeyPress(ScriptAction.combineScriptActions(lang, tie.getOnKeyPress(), new AllowSBCSOnlyAction()
				.generateScript(contextAttributes)));
		}

		// The fallback runs only when no block matched, and inhibited or DBCS blocks always count
		// as a match.
		if (isSBCSOnly && !isFieldTypeFound) {
			tie.setOnKeyPress(ScriptAction.combineScriptActions(lang, tie.getOnKeyPress(), new AllowAlphaNumericShiftAction()
				.generateScript(contextAttributes)));
			tie.setOnPaste(ScriptAction.combineScriptActions(lang, tie.getOnPaste(), new AllowAlphaNumericShiftAction()
				.generateScript(contextAttributes)));
			tie.setOnDrop(ScriptAction.combineScriptActions(lang, tie.getOnDrop(), new AllowAlphaNumericShiftAction()
				.generateScript(contextAttributes)));
			tie.setOnBlur(ScriptAction.combineScriptActions(lang, tie.getOnBlur(), new AllowAlphaNumericShiftAction()
				.generateScript(contextAttributes)));
			tie.setOnClick(ScriptAction.combineScriptActions(lang, tie.getOnClick(), new AllowAlphaNumericShiftAction()
				.generateScript(contextAttributes)));
			tie.appendStyle("ime-mode:inactive");
		}
		return tie;
	}

	/**
	 * The caller must pass a field whose extended attributes are the 5250 type, or the cast below
	 * throws. createTextInput calls this only for 5250 fields.
	 */
	public TextInputElement addCheckAttributesSupport(TextInputElement tie, FieldComponentElement fce) {
		if (fce.isProtected() || !(fce.getExtendedAttributes() != null))
			return tie;

		Hsr5250Attributes attrs = (Hsr5250Attributes) fce.getExtendedAttributes();
		String lang = contextAttributes.getScriptLanguage();
		/* auto uppercase event*/
		if (attrs.isMonocase()) {
			// Monocase fields convert to upper case on the same five events the restrictions use.
			tie.setOnKeyPress(ScriptAction.combineScriptActions(lang, tie.getOnKeyPress(), new ConvertToUpperCaseAction()
				.generateScript(this.contextAttributes)));
			tie.setOnPaste(ScriptAction.combineScriptActions(lang, tie.getOnPaste(), new ConvertToUpperCaseAction()
				.generateScript(this.contextAttributes)));
			tie.setOnDrop(ScriptAction.combineScriptActions(lang, tie.getOnDrop(), new ConvertToUpperCaseAction()
				.generateScript(this.contextAttributes)));
			tie.setOnBlur(ScriptAction.combineScriptActions(lang, tie.getOnBlur(), new ConvertToUpperCaseAction()
				.generateScript(this.contextAttributes)));
			tie.setOnClick(ScriptAction.combineScriptActions(lang, tie.getOnClick(), new ConvertToUpperCaseAction()
				.generateScript(this.contextAttributes)));
		}

		if (attrs.isRightFillBlank() || attrs.isRightFillZero() || attrs.isFieldExitRequired()) {
			// The attribute is set only when one of these three holds. Otherwise it is left absent
			// rather than set to "false".
			tie.setAttribute("disableAutoAdvance", "true");
		}

		// Each flag is written as the string "true" or "false" for client script to read.
		tie.setAttribute("autoEnter", attrs.isAutoEnter() + "");
		tie.setAttribute("fieldExitRequired", attrs.isFieldExitRequired() + "");
		tie.setAttribute("entryRequired", attrs.isRequired() + "");
		tie.setAttribute("fillRequired", attrs.isFillRequired() + "");
		return tie;
	}

	/*strips trailing underscores off of the input value and pads with space*/
	public TextInputElement stripUnderscoresFromValue(TextInputElement tie) {
		String oldValue = tie.getValue();
		// Only trailing underscores change. "AB_C__" becomes "AB_C  ", "___" becomes three spaces,
		// and embedded underscores stay.
		if (oldValue != null && oldValue.indexOf('_') != -1) {
			int newLength = oldValue.length();
			for (int i = oldValue.length() - 1; i >= 0 && oldValue.charAt(i) == '_'; i--) {
				newLength--;
			}

			if (newLength != oldValue.length()) {
				String newValue =
					new StringBuffer().append(oldValue.substring(0, newLength)).append(
						BaseTransformationFunctions.createEmptyString(oldValue.length() - newLength)).toString();
				tie.setValue(newValue);
			}
		}
		return tie;
	}

	public TextInputElement trimSpacesFromValue(TextInputElement tie) {
		String oldValue = tie.getValue();
		// The value is trimmed only when it contains a space. A value with tabs but no space is
		// left as it is.
		if (oldValue != null && oldValue.indexOf(' ') != -1) {
			tie.setValue(oldValue.trim());
		}
		return tie;
	}

	/* end utility code */

	/* begin creator code */

	/**
	 * Return an instance of a HTML Element factory. A BIDI factory is returned for the BIDI code pages 420, 424
	 * and 803.
	 */
	public static HTMLElementFactory newInstance(ContextAttributes contextAttributes, Properties widgetSettings) {
		boolean isBIDI = false;
		int codepage = contextAttributes.getCodePage();
		// The code page is read once here. Changing the context's code page later does not change
		// which factory class is in use.
		isBIDI = (codepage == 420 || codepage == 424 || codepage == 803);

		if (isBIDI)
			return new HTMLElementBIDIFactory(contextAttributes, widgetSettings);

		return new HTMLElementFactory(contextAttributes, widgetSettings);
	}

	/* end creator code */

	public void setWidgetSettings(Properties widgetSettings) {
		this.widgetSettings = widgetSettings;
	}

	public static String getCaption(ListItemComponentElement lice, String captionType) {
		// Only exact, case-sensitive "TOKEN" and "BOTH" are special. Null, empty or any other
		// string, including "token", shows the description.
		if (captionType == null || captionType.equals(""))
			return lice.getDescription();
		else if (captionType.equals("TOKEN"))
			return lice.getItem();
		else if (captionType.equals("BOTH"))
			return lice.getFullCaption();
		else
			return lice.getDescription();
	}

	public static String getCaption(FunctionKeyComponentElement fkce, String captionType) {
		// Same rules as the list-item overload, falling back to the function key's caption.
		if (captionType == null || captionType.equals(""))
			return fkce.getCaption();
		else if (captionType.equals("TOKEN"))
			return fkce.getItem();
		else if (captionType.equals("BOTH"))
			return fkce.getFullCaption();
		else
			return fkce.getCaption();
	}

	public static boolean isDbcsCodePage(int codepage) {
		// An exact match against a fixed list. Both createTextInput and
		// addInputRestrictionsSupport rely on it to decide DBCS handling.
		if (codepage == 290 ||
			codepage == 930 ||
			codepage == 933 ||
			codepage == 935 ||
			codepage == 937 ||
			codepage == 939 ||
			codepage == 942 ||
			codepage == 948 ||
			codepage == 949 ||
			codepage == 950 ||
			codepage == 964 ||
			codepage == 1364 ||
			codepage == 1371 ||
			codepage == 1381 ||
			codepage == 1388 ||
			codepage == 1390 ||
			codepage == 1399)
			return true;
		else
			return false;
	}

	private TextInputElement stripUnprotectedSISOSpaces(TextInputElement tie) {
		String oldValue = tie.getValue();
		// A null value is left as null.
		if (oldValue != null)
			tie.setValue(stripShifts(oldValue.toCharArray()));

		return tie;
	}

	/**
	 * Removes single spaces that sit at a DBCS/non-DBCS boundary: a leading space before a DBCS
	 * character, a trailing space after one, and an embedded space with DBCS on exactly one side.
	 * If " ab X" has X as a DBCS character, the result is " abX". Without DBCS settings nothing
	 * counts as DBCS, so the text comes back unchanged.
	 */
	private String stripShifts(char[] buffer) {
		IDBCSSettings dbcsObj = contextAttributes.getDBCSSettings();
		int cp = contextAttributes.getCodePage();
		String codePageString = String.valueOf(cp);
		boolean useAccentedCharacters = false;
		// Defaults to false when the context has no "useAccentedCharacters" entry. The flag is
		// passed to every DBCS character test.
		Boolean uac = (Boolean) contextAttributes.get("useAccentedCharacters");
		if (null != uac)
			useAccentedCharacters = uac.booleanValue();

		StringBuffer sb = new StringBuffer();
		sb.append(buffer);
		int size = sb.length();

		// The end checks need at least two characters to compare a space with its neighbour.
		if (size > 1) {
			// strip unprotected lead/trail SOSI
			if (sb.charAt(0) == ' ' && dbcsObj != null && dbcsObj.isDBCSChar(sb.charAt(1), codePageString, false, useAccentedCharacters)) {
				sb.deleteCharAt(0);
				size--;
			}
			if (sb.charAt(size - 1) == ' ' && dbcsObj != null && dbcsObj.isDBCSChar(sb.charAt(size - 2), codePageString, false, useAccentedCharacters)) {
				sb.deleteCharAt(size - 1);
				size--;
			}
		}
		// strip unprotected embedded SISO
		for (int i = 1; i < size - 1; i++) {
			if (sb.charAt(i) == ' ') {
				boolean isPrevCharDBCS = false;
				boolean isNextCharDBCS = false;
				if (dbcsObj != null) {
					isPrevCharDBCS = dbcsObj.isDBCSChar(sb.charAt(i - 1), codePageString, false, useAccentedCharacters);
					isNextCharDBCS = dbcsObj.isDBCSChar(sb.charAt(i + 1), codePageString, false, useAccentedCharacters);
				}
				if ((!isPrevCharDBCS && isNextCharDBCS) || (isPrevCharDBCS && !isNextCharDBCS)) {
					sb.deleteCharAt(i);
					size--;
				}
			}
		}
		return sb.toString();
	}
}
