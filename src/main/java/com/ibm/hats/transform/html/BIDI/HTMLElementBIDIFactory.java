/*
 * Builds HTML form elements for host screens with bidirectional text, replacing the base factory's
 * text inputs, option elements, radio buttons, valid-values popups and submit buttons. Most
 * builders first resolve a screen orientation from the runtime text orientation, falling back to
 * the screen_orientation context attribute, and combine it with the dir, dirWidget and dirText
 * widget settings. For code page 420 the text passes through the static ArabicDataExchange, which
 * splits ligatures, may hand the buffer to the context's bidi services, and then applies symSwap
 * and numSwap. Option and radio captions are converted from visual to logical order through the
 * bidi services fetched at construction, unless the item disables reordering; in that case
 * direction markers are added instead. createPopup reuses createTextInput for its field and builds
 * one pick link per list item.
 */
package com.ibm.hats.transform.html.BIDI;

import com.ibm.hats.transform.BaseTransformationFunctions;
import com.ibm.hats.transform.actions.CheckInputAction;
import com.ibm.hats.transform.actions.ScriptAction;
import com.ibm.hats.transform.actions.SendKeyAction;
import com.ibm.hats.transform.actions.SetCursorPositionAction;
import com.ibm.hats.transform.actions.SetFocusFieldAction;
import com.ibm.hats.transform.actions.TextAreaActions;
import com.ibm.hats.transform.actions.ValidValuesPopupCloseAction;
import com.ibm.hats.transform.actions.ValidValuesPopupOpenAction;
import com.ibm.hats.transform.actions.ValidValuesPopupPickAction;
import com.ibm.hats.transform.context.ContextAttributes;
import com.ibm.hats.transform.context.StudioContextAttributes;
import com.ibm.hats.transform.elements.ComponentElementList;
import com.ibm.hats.transform.elements.FieldComponentElement;
import com.ibm.hats.transform.elements.FunctionKeyComponentElement;
import com.ibm.hats.transform.elements.ListItemComponentElement;
import com.ibm.hats.transform.elements.SelectionComponentElement;
import com.ibm.hats.transform.html.ButtonElement;
import com.ibm.hats.transform.html.HTMLElement;
import com.ibm.hats.transform.html.HTMLElementFactory;
import com.ibm.hats.transform.html.InputElement;
import com.ibm.hats.transform.html.LinkElement;
import com.ibm.hats.transform.html.OptionElement;
import com.ibm.hats.transform.html.PopupElement;
import com.ibm.hats.transform.html.RadioInputElement;
import com.ibm.hats.transform.html.TextAreaElement;
import com.ibm.hats.transform.html.TextInputElement;
import com.ibm.hats.transform.widgets.HTMLWidgetUtilities;
import com.ibm.hsr.screen.CommonScreenFunctions;
import com.ibm.hsr.screen.Hsr5250Attributes;
import com.ibm.hsr.screen.HsrBidiServices;

import java.util.ArrayList;
import java.util.Properties;

public class HTMLElementBIDIFactory extends HTMLElementFactory {

	public static final String CLASSNAME = "com.ibm.hats.transform.html.HTMLElementBIDIFactory";

	/**
	 * In ArabicDataExchange this character is replaced by a space before ligature splitting, so it
	 * never appears in that method's output.
	 */
	private static final char ATTR_BIDI_TAIL = 0x200B;

	/**
	 * Taken once from the context attributes at construction and may be null; when it is null,
	 * option and radio captions and values skip the visual-to-logical conversion. The static
	 * ArabicDataExchange does not use this field and takes its services from the context it is
	 * given.
	 */
	private HsrBidiServices hsrBidi = null;

	/**
	 * Constructs a new <code>HTMLElementBIDIFactory</code> that will use the
	 * settings in <code>widgetSettings</code> to create elements.
	 * 
	 * @param contextAttributes the HATS context attributes
	 * @param widgetSettings properties to be used when creating elements
	 */
	public HTMLElementBIDIFactory(ContextAttributes contextAttributes,
			Properties widgetSettings) {
		super(contextAttributes, widgetSettings);
		hsrBidi = contextAttributes.getHsrBidiServices();
	}

	/* (non-Javadoc)
	 * @see com.ibm.hats.transform.html.HTMLElementFactory#createTextInput(com.ibm.hats.transform.elements.FieldComponentElement)
	 */
	public TextInputElement createTextInput(FieldComponentElement ce) {
		// Orientation falls back from the runtime text orientation to the screen_orientation
		// attribute when it is null or empty, then to ltr when that is null. An empty
		// screen_orientation value stays empty, so dir.equals("rtl") and dir.equals("ltr") are
		// then both false.
		int codepage = super.getContextAttributes().getCodePage();

		String dir = 
			super.getContextAttributes().getRuntimeTextOrientation();
		if (dir == null || dir.equals(""))
			dir = 
				(String) super.getContextAttributes().get("screen_orientation");
		if (dir == null)
			dir = "ltr";

		String textBidi = ce.getText();
		// A 5250 field counts as numeric if the generic flag says so, or if its 5250 attributes
		// mark it as digits-only or signed numeric. The flag later selects the TextAreaElement
		// numeric mode and the alt text, and it suppresses the opposite-direction check.
		boolean isNumeric = ce.isNumericOnly();
		if (ce.getExtendedAttributes() instanceof Hsr5250Attributes){
			Hsr5250Attributes attrs5250 = (Hsr5250Attributes) ce.getExtendedAttributes();
			if (attrs5250.isDigitsOnly() || attrs5250.isSignedNumeric())
				isNumeric = true;
		}

		// scripts are only attached when running outside the studio
		boolean isRuntime = false;
		// The key, focus, blur and paste handlers and the textarea actions below are attached only
		// when scripting is enabled and either the context is not a studio context or it reports
		// that it is not in the studio.
		if (!contextAttributes.isScriptingDisabled() 
				&& (!(contextAttributes instanceof StudioContextAttributes)
				|| !((StudioContextAttributes) contextAttributes).isInStudio()))
			isRuntime = true;

		TextInputElement element;
		// Three element shapes are possible: Unicode fields get a plain text input, visible
		// non-Unicode fields get a TextAreaElement that handles direction itself, and hidden
		// fields get a password input. Later steps test isHidden and isUnicodeField together, so
		// the first and third shapes are treated alike.
		if (ce.isUnicodeField()){
			element = new TextInputElement();
			setStyle(element);
			if (isRuntime)
				element.setOnKeyUp("keyUpInput(event)");
		}else if (!ce.isHidden()){
			boolean oppositeToScreen = false;
			// XOR rule: a non-numeric field is opposite to the screen when exactly one of two
			// conditions holds, the field being RTL or the dirWidget setting being present. For
			// example, an RTL field with dirWidget set is not opposite.
			if (!isNumeric && ce.getIsRTL() ^ 
					(widgetSettings != null && widgetSettings.containsKey("dirWidget")))
				oppositeToScreen = true;
			element = new TextAreaElement(dir.equals("rtl"), 
				                            isNumeric, 
				                            oppositeToScreen, 
				                            super.getContextAttributes());
			// The textarea takes the style overrides directly, or an empty string when there are
			// none, instead of going through setStyle.
			element.setStyle(super.getStyleOverrides() != null ? super.getStyleOverrides() : "");
			if (isRuntime)
				((TextAreaElement) element).setTextAreaActions(new TextAreaActions()
					.generateScript("javascript", super.getContextAttributes()));
		}else{
			element = new TextInputElement();
			element.setType("password");
			setStyle(element);
		}

		// Alt text is a non-breaking space entity for numeric fields and a direction marker
		// character for hidden RTL fields. Every other field gets an empty string.
		if (isNumeric)
			element.setAlt("&nbsp;");
		else if (ce.isHidden() && ce.getIsRTL())
			element.setAlt("\u202d");
		else
			element.setAlt("");

		// The Arabic conversion runs only for code page 420. The swapping flags are read from
		// context attributes and unboxed, and they take effect only when dir is rtl. The data is
		// treated as LTR visual when dir is ltr.
		if (codepage == 420)
		{
			boolean isSymmetricSwapping =
				(Boolean) super.getContextAttributes().get("symmetricSwapping");
			boolean isNumericSwapping =
				(Boolean) super.getContextAttributes().get("numericSwapping");
			String arabicOrientation = null;
			// When the arabicOrientation attribute is absent it stays null, and ArabicDataExchange
			// then keeps the isLTRVisualData flag passed to it.
			if (super.getContextAttributes().get("arabicOrientation") != null)
				arabicOrientation = 
					new String((String) super.getContextAttributes().get("arabicOrientation"));
			textBidi = 
				ArabicDataExchange( textBidi, 
				                    dir.equals("ltr"),
				                    arabicOrientation,
				                    dir.equals("rtl") && isSymmetricSwapping,
				                    dir.equals("rtl") && isNumericSwapping,
				                    false,
				                    super.getContextAttributes());
		}

		// The text is HTML-escaped after the Arabic conversion, so the conversion runs on the
		// raw text.
		textBidi = HTMLWidgetUtilities.htmlEscape(textBidi, false);
		element.setName(generateElementName(ce));
		element.setMaxLength(ce.getLength());
		element.setSize(ce.getLength());
		// Visible non-Unicode fields keep the full value. Password and Unicode inputs are
		// right-trimmed and, at runtime, also get focus and keydown handlers.
		if (!ce.isHidden() && !ce.isUnicodeField()){
			element.setValue(textBidi);
		}else{
			if (isRuntime){
				element.setOnFocus("setFocusInput(this, '" + 
					contextAttributes.get("formID") + "')");
				element.setAttribute("onkeydown", "keyDownInput(event)");
			}
			element.setValue(BaseTransformationFunctions.rightTrimString(textBidi));
		}
		// Every element gets the change check and a click handler that moves the host cursor to
		// the field's start position.
		element.setOnChange(new CheckInputAction()
			.generateScript("javascript", super.getContextAttributes()));
		element.setOnClick(new SetCursorPositionAction(ce.getStartPos())
			.generateScript("javascript", super.getContextAttributes()));
		setClass(element, "inputField");

		// Input restrictions are on by default for 3270 and 5250 fields, and check-attribute
		// support applies only to 5250. Both may return a different element, so the result is
		// reassigned.
		if (ce.is3270() || ce.is5250()){
			if (CommonScreenFunctions.getSettingProperty_boolean(widgetSettings, "enableInputRestrictions", true))
				element = addInputRestrictionsSupport(element, ce);
			if (ce.is5250() 
					&& CommonScreenFunctions.getSettingProperty_boolean(widgetSettings, "enableCheckAttributes", true))
				element = addCheckAttributesSupport(element, ce);
		}
		// Underline stripping and space trimming are off by default. They run after the
		// restriction steps, on whatever element those steps returned.
		if (CommonScreenFunctions.getSettingProperty_boolean(widgetSettings, "stripUnderlinesOnInputs", false))
			element = stripUnderscoresFromValue(element);
		if (CommonScreenFunctions.getSettingProperty_boolean(widgetSettings, "trimSpacesOnInputs", false))
			element = trimSpacesFromValue(element);

		// Visible fields get blur, paste and keypress handlers; hidden and Unicode inputs get a
		// different keypress handler. combineScriptActions is used so a handler already set by the
		// earlier steps is kept alongside the new one.
		if (isRuntime){
			if (!ce.isHidden() && !ce.isUnicodeField()){
				element.setOnBlur(ScriptAction.combineScriptActions(element.getOnBlur(), "killFocus(this,event)"));
				element.setOnPaste(ScriptAction.combineScriptActions(element.getOnPaste(), "pasteText(this)"));
				element.setOnKeyPress(ScriptAction.combineScriptActions(element.getOnKeyPress(), "keyPress(event)"));
			}else{
				element.setOnKeyPress(ScriptAction.combineScriptActions(element.getOnKeyPress(), "keyPressInput(event)"));
			}
		}

		// The colour class is added only when the foreground colour index is inside the class
		// table, so an out-of-range index adds nothing.
		if (CommonScreenFunctions.getSettingProperty_boolean(widgetSettings, "preserveColors", false)
				&& HTMLWidgetUtilities.getForegroundColorStyleClasses().length > ce.getForegroundColor())
			element.appendClassName(HTMLWidgetUtilities.getForegroundColorStyleClasses()[ce.getForegroundColor()]);

		// Each extended attribute appends its configured style. Only the column separator needs
		// the 5250 attribute object, so it alone checks the type.
		if (CommonScreenFunctions.getSettingProperty_boolean(widgetSettings, "mapExtendedAttributes", false)){
			if (ce.isBlink())
				element.appendStyle(widgetSettings.getProperty("blinkStyle"));
			// Reverse video uses the configured style when it is non-empty; otherwise it uses the
			// reversed form of the foreground colour class when the index is within the table.
			if (ce.isReverseVideo()){
				if (!widgetSettings.getProperty("reverseVideoStyle", "").equals(""))
					element.appendStyle(widgetSettings.getProperty("reverseVideoStyle"));
				else if (HTMLWidgetUtilities.getForegroundColorStyleClasses().length > ce.getForegroundColor())
					element.appendClassName(HTMLWidgetUtilities.getReversedVideoClass(
						HTMLWidgetUtilities.getForegroundColorStyleClasses()[ce.getForegroundColor()]));
			}
			if (ce.isUnderline())
				element.appendStyle(widgetSettings.getProperty("underlineStyle"));
			if (ce.is5250() && ce.getExtendedAttributes() instanceof Hsr5250Attributes){
				Hsr5250Attributes attrs = (Hsr5250Attributes) ce.getExtendedAttributes();
				if (attrs != null && attrs.isColumnSeparator())
					element.appendStyle(widgetSettings.getProperty("columnSeparatorStyle"));
			}
		}
		return element;
	}

	/**
	 *  Performs special processing for Arabic data
   * 
 	 * @param inputString Arabic text to be processed
 	 * @param isLTRVisualData is the data coming from the host in Left to Right semantics
 	 * @param arabicOrientation specifies the direction of text on the screen
 	 * @param swapBrackets should the symmetrical characters be swapped
 	 * @param swapNumerals should the numeral characters be swapped
   * @return processed Arabic data in the orientation needed for the UI
   * 
   * Use {@link #ArabicDataExchange(String, boolean, String, boolean, boolean, boolean, ContextAttributes)}
   * instead. 
   */
  public static String ArabicDataExchange(
  	String inputString, 
  	boolean isLTRVisualData, 
  	String arabicOrientation, 
  	boolean swapBrackets,
  	boolean swapNumerals)
  {
  	// Delegates with dirTextEnabled false and no context, so there is no Linux flag from the
  	// context and no bidi services. Whether ligatures are split is then decided by the os.name
  	// system property alone.
  	return ArabicDataExchange(
  		inputString, 
  		isLTRVisualData, 
  		arabicOrientation, 
  		swapBrackets, 
  		swapNumerals, 
  		false, 
  		null);
  }
 
  /**
   *  Performs special processing for Arabic data
   * 
   * @param inputString Arabic text to be processed
   * @param isLTRVisualData is the data coming from the host in Left to Right semantics
   * @param arabicOrientation specifies the direction of text on the screen
   * @param swapBrackets should the symmetrical characters be swapped
   * @param swapNumerals should the numeral characters be swapped
   * @param dirTextEnabled - is the intrabox text LTR or RTL
   * @param contextAttributes - The context attributes. This provides
   *   access to platform specific implementations to perform various operations
   * 
   * @return processed Arabic data in the orientation needed for the UI
   */
  public static String ArabicDataExchange(
  	String inputString, 
  	boolean isLTRVisualData, 
  	String arabicOrientation, 
  	boolean swapBrackets,
  	boolean swapNumerals,
  	boolean dirTextEnabled,
  	ContextAttributes contextAttributes)
  {
  	// convertData starts true and is cleared when os.name contains Linux or the context reports
  	// Linux. When it is cleared, ligatures are copied unchanged and the bidi services are not
  	// called, but the bracket and numeral swaps still apply.
  	boolean islinuxRuntime = false;
  	boolean convertData = true;
  	if (contextAttributes != null){
  			islinuxRuntime = contextAttributes.isInLinuxOS();
  	}
		Properties p = System.getProperties();
  	if ((p.get("os.name").toString().indexOf("Linux")) > -1 || islinuxRuntime){
			convertData = false;
		}
  	
    // Null or empty input returns an empty string. This check comes after the platform lookup, so
    // that lookup runs even for empty input.
    if (inputString == null || inputString.length() < 1)
      return "";
		        
    String ret = new String(inputString);

    char[] buffer = ret.toCharArray(); 

		boolean currentOrientation = isLTRVisualData;

		// A non-null arabicOrientation overrides the caller's flag unless dirTextEnabled is set.
		// For example, arabicOrientation "rtl" with dirTextEnabled false makes isLTRVisualData
		// false whatever the caller passed.
		if ((arabicOrientation != null)&& !dirTextEnabled)
			isLTRVisualData= arabicOrientation.equals("ltr");
			
		StringBuffer strbuffer = new StringBuffer("");
		short[] AlefType = {(short)65153,(short)65154,(short)65155,(short)65156,
			(short)65159,(short)65160,(short)65165,(short)65166 };
		boolean LamAlefChar = false;
		// Each input char is copied into strbuffer, and each ligature becomes two chars, so the
		// output can be longer than the input.
		for (int idx = 0; idx < buffer.length; idx++) 
		{
			char inputChar = buffer[idx]; 
			if (inputChar == ATTR_BIDI_TAIL)
				inputChar = ' ';
			//Split LamAlef ligatures into Lam and Alef, ordered by
			// the visual direction of the data.
			LamAlefChar = (inputChar >= 65269 && inputChar <= 65276);
			if (LamAlefChar && convertData)
			{
				// Subtracting 65269 maps the eight codes 65269 to 65276 onto the eight AlefType
				// entries; for example, 65271 picks AlefType[2]. The Alef-type char is written
				// first for LTR visual data and second otherwise, with 65245 on the other side.
				char ChAlefType = (char) AlefType[inputChar - 65269]; 
				if (isLTRVisualData)
				{
					strbuffer.append(ChAlefType);
					strbuffer.append((char)65245);
				}
				else
				{

					strbuffer.append((char)65245);
					strbuffer.append(ChAlefType);
				}
				
		  }
			else
			{
				strbuffer.append(inputChar);
			}
		}    

		// buffer now holds the expanded text. handleFEData receives this array, and the string is
		// built from the same array afterwards, so any change made in place is kept.
		buffer = strbuffer.toString().toCharArray(); 

		if (convertData && contextAttributes != null) {
		  HsrBidiServices hsrBidi = contextAttributes.getHsrBidiServices();
		  if(hsrBidi != null) { 									
			hsrBidi.handleFEData(buffer);
		  }
		}

		String strBuffer = new String(buffer);

		// The bracket swap runs before the numeral swap. The two change disjoint sets of chars, so
		// their order does not affect the result.
		if (swapBrackets)
			strBuffer = symSwap(strBuffer);
		if (swapNumerals)
			strBuffer = numSwap (strBuffer);

		return strBuffer;
  }
	
	/*
	 *	Swaps symmetric characters
	 *	( ) and < > 
	 */
	public static String symSwap(String str){
		// Each of the four chars is exchanged with its partner in a single pass. The else-if chain
		// stops a char from being swapped back within the same step; for example, "a(b)<c" becomes
		// "a)b(>c".
		char[] buffer = str.toCharArray(); 
		for (int i = 0; i <buffer.length; i++)
		{
			if (buffer[i] == ')'){
			 buffer[i] = '(';
			}else if (buffer[i] == '('){
			 buffer[i] = ')';
			}else if (buffer[i] == '>'){
			 buffer[i] = '<';
			}else if (buffer[i] == '<'){
			 buffer[i] = '>';
			}
		}
		return new String(buffer);		
	}

	/*
	 * Swaps the numerical characters in Latin range (0 - 9) and Arabic-Indic range (0660 - 0669)
	 */
	public static String numSwap(String str){
		char[] buffer = str.toCharArray(); 
			// Latin and Arabic-Indic digits differ by the fixed offset 0x0630, so each digit moves
			// to the other range: '5' (0x0035) becomes 0x0665, and 0x0665 becomes '5'. All other
			// chars are left as they are.
			for (int i = 0; i < buffer.length; i++)
			{
				if (buffer[i] >= 0x0030 && buffer[i] <= 0x0039)
					buffer[i] = (char)(buffer[i] +(0x0660 - 0x0030));
				else if
					(buffer[i] >= 0x0660 && buffer[i] <= 0x0669)
					buffer[i] = (char)(buffer[i] -(0x0660 - 0x0030));
			}
		return new String(buffer);	
	}

	/* (non-Javadoc)
	 * @see com.ibm.hats.transform.html.HTMLElementFactory#createOptionElement(com.ibm.hats.transform.elements.ListItemComponentElement)
	 */
	public OptionElement createOptionElement(ListItemComponentElement item, 
		String captionType) {
		
		// get the caption text from the host
		String desc = getCaption(item, captionType);

		// The caption goes through the shared string builder below, which reorders it unless the
		// item disables reordering.
		OptionElement opt = createOptionElement(desc, item.isDisableReordering());

		// set the value of the OptionElement from item.getItem(), converted to
		// logical order when reordering is enabled.  This is what will be
		// passed on to the host when the user selects a 'list' item.
		String value = item.getItem();
		// With no bidi services or a null value, the host value is submitted without conversion.
		if (!item.isDisableReordering())
			if (hsrBidi != null && value!= null){
   		  value = hsrBidi.convertVisualToLogical(value, 
				                	       					 true, 
				                         					 true);
			}		
		opt.setValue(value);

		if (item.isDefault()) {
			opt.setSelected(true);
		}
		return opt;
	}

	/* (non-Javadoc)
	 * @see com.ibm.hats.transform.html.HTMLElementFactory#createOptionElement(com.ibm.hats.transform.elements.FunctionKeyComponentElement)
	 */
	public OptionElement createOptionElement(FunctionKeyComponentElement fkce, 
		String captionType) {
		// get the caption text from the host
		String desc = getCaption(fkce, captionType);
		// Function key captions always pass true, so they are never reordered and only get the
		// direction marker. The value is the key of the first select action, which is cast to
		// SendKeyAction.
		OptionElement opt = createOptionElement(desc, true);
		// just set the value of the OptionElement to SendKeyAction.getKey().  
		opt.setValue(((SendKeyAction) fkce.getOnSelectActions().get(0)).getKey());
		return opt;
	}

	/* (non-Javadoc)
	 * @see com.ibm.hats.transform.html.HTMLElementFactory#createSubmitButton(com.ibm.hats.transform.elements.FieldComponentElement)
	 */
	public InputElement createSubmitButton(FieldComponentElement fce) {
		// generate submit button the normal way, then add the LTR direction
		// style to position the button correctly in RTL screens
		InputElement element = super.createSubmitButton(fce);
		element.appendStyle("direction: ltr");
		return element;
	}
	public OptionElement createOptionElement(String desc, boolean isDisableReordering) {

	  int codepage = super.getContextAttributes().getCodePage();

	  String screenOrientation = 
	  	super.getContextAttributes().getRuntimeTextOrientation(); 

	  if (screenOrientation == null || screenOrientation.equals(""))
 		  screenOrientation = 
 		  	(String) super.getContextAttributes().get("screen_orientation"); 
	  
	  if (screenOrientation == null)
	 	 screenOrientation="ltr";
			

	  String dirAttribute = screenOrientation;
	  if (widgetSettings.containsKey("dir") ^
				widgetSettings.containsKey("dirWidget"))
		dirAttribute = ( screenOrientation.equals("rtl")) ? "ltr" : "rtl";
		// The marker character prefixed to captions that keep visual order. It is chosen from the
		// orientation before any dirText flip.
		String dirMarker=(screenOrientation.equals("rtl")) ? "\u202e" : "\u202d";
		// For code page 420 the caption passes twice through ArabicDataExchange with the same LTR
		// and dirText flags. The first pass swaps brackets only when dirText and symmetric
		// swapping are both on; the second swaps them for rtl when symmetric swapping is off.
		// Numerals are swapped in both passes when rtl and numeric swapping hold, so each digit is
		// swapped twice and returns to its original range.
		if (codepage == 420)
		{
			boolean isSymmetricSwapping =
 			(Boolean) super.getContextAttributes().get("symmetricSwapping");
			boolean isNumericSwapping =
  			(Boolean) super.getContextAttributes().get("numericSwapping");
			String arabicOrientation = 
			 	(String) super.getContextAttributes().get("arabicOrientation");
			// With dirText the orientation is flipped. It stays flipped for the later steps and
			// for the option's dir attribute.
			if (widgetSettings.containsKey("dirText"))
				screenOrientation = (screenOrientation.equals("ltr")) ? "rtl":"ltr";				
			//Pass the text first through the orientation build data convert
  		desc = 
  			ArabicDataExchange( desc, 
  				                  screenOrientation.equals("ltr"),
  												  arabicOrientation,
  												  widgetSettings.containsKey("dirText") && isSymmetricSwapping,
  												  screenOrientation.equals("rtl") && isNumericSwapping ,
  												  widgetSettings.containsKey("dirText"),
  												  super.getContextAttributes());
			//Pass the text again to reverse the DIR_TEXT effect and perform correct Numeral and symmetrical swapping
  		desc = 
  			ArabicDataExchange( desc, 
  				                  screenOrientation.equals("ltr"),
  												  arabicOrientation,
  												  screenOrientation.equals("rtl") && ! isSymmetricSwapping ,
  												  screenOrientation.equals("rtl") &&  isNumericSwapping ,
  												  widgetSettings.containsKey("dirText"),
  												  super.getContextAttributes());
		}
		// Outside code page 420, RTL captions that keep visual order get the symmetric swap.
		// dirText then reverses the caption through reverseWidget on any code page.
		StringBuffer out = new StringBuffer(desc);
		if (codepage != 420 && screenOrientation.equals("rtl") && isDisableReordering){
			HTMLWidgetUtilities.doSymSwap(out);
			desc = out.toString();
		}
		if (widgetSettings.containsKey("dirText")){
			out = HTMLWidgetUtilities.reverseWidget(out, false);
			desc = out.toString();
		}
		
		// Reorderable captions are converted from visual to logical order and prefixed with a
		// fixed marker character. Captions that keep visual order get the orientation marker
		// instead. With reordering enabled and no bidi services, no marker is added.
		if (!isDisableReordering){
			if (hsrBidi!=null){
		    	desc = "\u202d" + 
        				 hsrBidi.convertVisualToLogical(desc,
                        										true, 
                        						  			  true,
                        										true);
			}
		}else
			desc = dirMarker + desc;		

		// The RTL replacement runs before escaping. The escaped caption is stored together with
		// the possibly flipped orientation as the option's dir.
		desc = HTMLWidgetUtilities.HandleRTLReplacement(desc, false);	
		OptionElement opt = new OptionElement();
		setClass(opt, "option");
		setStyle(opt);
		opt.setDescription(HTMLWidgetUtilities.htmlEscape(desc));
		opt.setDir(screenOrientation);
		return opt;
	}

	/* (non-Javadoc)
	 * @see com.ibm.hats.transform.html.HTMLElementFactory#createRadioButton(com.ibm.hats.transform.elements.FunctionKeyComponentElement)
	 */
	public RadioInputElement createRadioButton(FunctionKeyComponentElement fkce, 
		String captionType) {
		RadioInputElement element = new RadioInputElement();
		// get the caption text from the host
		String desc = getCaption(fkce, captionType);
		// set the OnClick script from the function key's select actions
		element.setOnClick(ScriptAction.generateScript(fkce.getOnSelectActions(), 
			                                             "javascript", 
			                                              contextAttributes));
		setClass(element, "radioButton");
		setStyle(element);
		// Function key radio buttons keep visual order and pass no value. The shared helper sets
		// only their description.
		disableRadioButtonReordering(element, desc, null, true);
		element.setDescriptionWrapper(createGenericElement("FONT", "description"));
		return element;
	}

	/* (non-Javadoc)
	 * @see com.ibm.hats.transform.html.HTMLElementFactory#createRadioButton(com.ibm.hats.transform.elements.ListItemComponentElement)
	 */
	public RadioInputElement createRadioButton(ListItemComponentElement item, 
	String captionType) {
		RadioInputElement element = new RadioInputElement();
		// get the caption text from the host
		String desc = getCaption(item, captionType);
		String value = item.getItem();
		// The raw item value is handed to the helper, which converts it only when reordering is
		// enabled.
		element.setOnFocus(new SetFocusFieldAction()
			.generateScript("javascript", contextAttributes));
		element.setOnChange(new CheckInputAction()
			.generateScript("javascript", contextAttributes));

		if (item.isDefault()) {
			element.setChecked(true);
		}
		setClass(element, "radioButton");
		setStyle(element);
		disableRadioButtonReordering(element, desc, value, item.isDisableReordering());
		element.setDescriptionWrapper(createGenericElement("FONT", "description"));
		return element;
	}
	
	/**
	 * Sets the description and value of a radio button.  The caption is converted
	 * for the screen orientation and wrapped in a FONT element that fixes its
	 * direction with a bidi override.
	 * 
	 * @param element Radio Button to be updated
	 * @param desc The caption text
	 * @param value The value of the element, or null to leave it unset
	 * @param isDisableReordering If true the caption and value are kept in visual order
	 */
	public void disableRadioButtonReordering(
		RadioInputElement element, 
		String desc,
		String value,
		boolean isDisableReordering) {
		// Orientation comes from the runtime text orientation, or from screen_orientation when
		// that is null or empty.
		String screenOrientation = 
			super.getContextAttributes().getRuntimeTextOrientation();
		if (screenOrientation == null || screenOrientation.equals(""))
		  screenOrientation = 
		  	(String) super.getContextAttributes().get("screen_orientation");
		
		int codepage = super.getContextAttributes().getCodePage();

		String dirAttribute = screenOrientation;
		if (widgetSettings.containsKey("dir") ^
				widgetSettings.containsKey("dirWidget"))
		  dirAttribute = ( screenOrientation.equals("rtl")) ? "ltr" : "rtl";
		  
		String dirMarker="";
		String dirMarkerEnd="";
		// The FONT wrapper forces an rtl override only for RTL screens with reordering disabled.
		// Every other case forces ltr, including reordered captions, which are in logical order by
		// that point.
		if(screenOrientation.equals("rtl") && isDisableReordering)
			dirMarker=" <FONT STYLE = \"direction: rtl; unicode-bidi: bidi-override\" >";
		else
			dirMarker=" <FONT STYLE = \"direction: ltr; unicode-bidi: bidi-override\" >";
		dirMarkerEnd="</FONT>";

		// A single Arabic pass runs for code page 420, with the orientation flipped first under
		// dirText. Brackets are swapped for rtl only when symmetric swapping is off, and numerals
		// are swapped for rtl when numeric swapping is on.
		if (codepage == 420)
		{
			boolean isSymmetricSwapping =
 	  		(Boolean) super.getContextAttributes().get("symmetricSwapping");
			boolean isNumericSwapping =
  			(Boolean) super.getContextAttributes().get("numericSwapping");
			String arabicOrientation = 
			 	(String) super.getContextAttributes().get("arabicOrientation");
			if (widgetSettings.containsKey("dirText"))
				screenOrientation = (screenOrientation.equals("ltr")) ? "rtl":"ltr";				

			desc = ArabicDataExchange(
  				desc, 
  				screenOrientation.equals("ltr"),
					arabicOrientation,
  				screenOrientation.equals("rtl") && ! isSymmetricSwapping,
  				screenOrientation.equals("rtl") && isNumericSwapping ,
  				widgetSettings.containsKey("dirText"),
  				super.getContextAttributes());

		}
		
		// These are the same symmetric swap and dirText reverse steps used for options. The
		// reverse applies on every code page.
		StringBuffer out = new StringBuffer(desc);
		if (codepage != 420 && screenOrientation.equals("rtl") && isDisableReordering){
			HTMLWidgetUtilities.doSymSwap(out);
			desc = out.toString();
		}
		if (widgetSettings.containsKey("dirText")){
			out = HTMLWidgetUtilities.reverseWidget(out, false);
			desc = out.toString();
		}

		// The caption uses the four-argument conversion and the value uses the three-argument one.
		// For function key buttons the value stays null and is never set on the element.
		if (!isDisableReordering){
			if (hsrBidi!=null){
				desc = hsrBidi.convertVisualToLogical(desc, 
																							true, 
                        													  true,
                        													  true);
				if (value != null)
					value = hsrBidi.convertVisualToLogical(value, true, true);

			}}
		// The wrapper markup is added before escaping; htmlEscape keeps embedded tags, so the FONT
		// tag stays markup and only the caption is HTML-escaped.
		desc = dirMarker + desc + dirMarkerEnd;	
		if (value != null)
			element.setValue(value);
		desc = HTMLWidgetUtilities.HandleRTLReplacement(desc, false);	
		element.setDescription(HTMLWidgetUtilities.htmlEscape(desc));	
	}

	
	/* (non-Javadoc)
	 * @see com.ibm.hats.transform.html.HTMLElementFactory#createPopup(com.ibm.hats.transform.elements.SelectionComponentElement)
	 */
	public PopupElement createPopup(SelectionComponentElement sce) {
	  int codepage = super.getContextAttributes().getCodePage();

	  String screenOrientation = 
	  	super.getContextAttributes().getRuntimeTextOrientation(); 

	  boolean inStudio = false;
	  // inStudio is set only when the runtime orientation is null or empty and the
	  // screen_orientation attribute is used instead.
	  if (screenOrientation == null || screenOrientation.equals("")){
 		  screenOrientation = 
 		  	(String) super.getContextAttributes().get("screen_orientation"); 
			inStudio = true;
	  }
	  
	  if (screenOrientation == null)
	 	 screenOrientation="ltr";

		PopupElement popup = new PopupElement();
		setClass(popup, "popupWindow");
		setStyle(popup);
		
		// create the individual parts of the popup element
		HTMLElement table = createGenericElement("table", "popupTable");
		popup.setPopupTable(table);
		
		HTMLElement tr = createGenericElement("tr", "popupTR");
		popup.setPopupTR(tr);
		
		HTMLElement th = createGenericElement("th", "popupTH");
		popup.setPopupTH(th);
		
		HTMLElement td = createGenericElement("td", "popupTD");
		popup.setPopupTD(td);
		
		// The popup field is built by this factory's createTextInput, so it gets the full bidi
		// handling. Its name seeds the popup id and every pick action.
		TextInputElement field = createTextInput(sce.getField());
		popup.setField(field);
		popup.setId(getValidValuesPopupId(field.getName()));
		
		// The launcher and the closer each carry a javascript: script bound to the popup id. The
		// launcher's label is the fixed text "Values".
		ButtonElement launcher = new ButtonElement();
		launcher.setOnClick("javascript:" + 
			new ValidValuesPopupOpenAction(popup.getId()).generateScript("javascript", 
				super.getContextAttributes()));		
		launcher.setValue("Values");
		setClass(launcher, "imageLink");
		setStyle(launcher);
		popup.setPopupLauncher(launcher);
		
		LinkElement closer = new LinkElement();
		closer.setHref("javascript:" + 
			new ValidValuesPopupCloseAction(popup.getId()).generateScript("javascript",
				super.getContextAttributes()));
		closer.setContent("close");
		setClass(closer, "link");
		setStyle(closer);
		popup.setPopupCloser(closer);

		// The popup dir is the orientation, inverted when exactly one of dir and dirWidget is set.
		// For example, rtl with only dirWidget gives ltr, and rtl with both gives rtl. The
		// inStudio branch sets the same value the orientation already gives.
		String dirAttribute = screenOrientation;
	  if (widgetSettings.containsKey("dir") ^
			 widgetSettings.containsKey("dirWidget"))
			dirAttribute = ( screenOrientation.equals("rtl")) ? "ltr" : "rtl";		  
  	else if (inStudio){
				if (screenOrientation.equals("rtl"))
					dirAttribute="rtl";
				else
					dirAttribute="ltr";
	  }
					
		popup.setDir(dirAttribute);

		ArrayList options = popup.getOptions();
		ComponentElementList cel = sce.getListItems();
		// Declared outside the loop. Under code page 420 with dirText it is set to the flip of
		// screenOrientation, so every item sees the same value.
		String iScreenOrientation = screenOrientation;
		for (int i = 0; i < cel.getElementCount(); i++) {
			ListItemComponentElement item = (ListItemComponentElement) cel.getElement(i);
			String desc = item.getDescription();
			String value = item.getItem();

			// Only items that disable reordering are transformed. Other items use the host
			// description and value unchanged.
			if (item.isDisableReordering()){
				String dirMarker = (screenOrientation.equals("rtl")) ? "\u202e" : "\u202d";
				// The description and the value are handled apart: the description may get the
				// symmetric swap and reverseWidget, while the value gets only a plain char reverse
				// under dirText.
				StringBuffer out = new StringBuffer(desc);
				StringBuffer outv = new StringBuffer(value);
				if (codepage != 420 && screenOrientation.equals("rtl")){
					HTMLWidgetUtilities.doSymSwap(out);
				}
				if (widgetSettings.containsKey("dirText")){
					out = HTMLWidgetUtilities.reverseWidget(out, false);
					outv = outv.reverse();
				}				
			// For code page 420, the value and the description go through ArabicDataExchange with
			// identical flags, and each gets the orientation marker prefix. Otherwise the marker
			// is prefixed to the swapped or reversed text alone.
			if (codepage == 420)
				{
					boolean isSymmetricSwapping =
 	  				(Boolean) super.getContextAttributes().get("symmetricSwapping");
					boolean isNumericSwapping =
  					(Boolean) super.getContextAttributes().get("numericSwapping");
					String arabicOrientation = 
			 				(String) super.getContextAttributes().get("arabicOrientation");
					if (widgetSettings.containsKey("dirText"))
						iScreenOrientation = (screenOrientation.equals("ltr")) ? "rtl":"ltr";				
 
					value = dirMarker + ArabicDataExchange( 
  					       outv.toString(), 
												 iScreenOrientation.equals("ltr"),
												 arabicOrientation,
  											 iScreenOrientation.equals("rtl") && ! isSymmetricSwapping ,
  											 iScreenOrientation.equals("rtl") && isNumericSwapping ,
  											 widgetSettings.containsKey("dirText"),
  											 super.getContextAttributes());
  											 
					desc= dirMarker + 
						ArabicDataExchange(
						out.toString(),
 							iScreenOrientation.equals("ltr"),
  						arabicOrientation,
							iScreenOrientation.equals("rtl") && ! isSymmetricSwapping ,
  						iScreenOrientation.equals("rtl") && isNumericSwapping ,
  						widgetSettings.containsKey("dirText"),
  						super.getContextAttributes());
  						
				}else{
					desc = dirMarker + out.toString();
					value = dirMarker +outv.toString();
				}
				
			}
			// Each option is a link whose pick action writes the possibly marked value into the
			// popup field. The description is HTML-escaped unless it is null.
			LinkElement link = new LinkElement();
			link.setHref("javascript:" + 
				new ValidValuesPopupPickAction(field.getName(), value).
					generateScript("javascript", super.getContextAttributes()));
			link.setContent(desc != null ? HTMLWidgetUtilities.htmlEscape(desc) : desc);
			setClass(link, "itemLink");
			setStyle(link);
			options.add(link);
		}
		return popup;
	}
}
