package com.ibm.hats.transform.widgets;

import com.ibm.hats.common.HCustomProperty;
import com.ibm.hats.common.IContextDependent;
import com.ibm.hats.common.IDBCSSettings;
import com.ibm.hats.transform.AbstractRenderingRulesEngine;
import com.ibm.hats.transform.BaseTransformationFunctions;
import com.ibm.hats.transform.actions.ScriptAction;
import com.ibm.hats.transform.actions.SendKeyAction;
import com.ibm.hats.transform.actions.SetCursorPositionAction;
import com.ibm.hats.transform.context.ContextAttributes;
import com.ibm.hats.transform.context.StudioContextAttributes;
import com.ibm.hats.transform.elements.ComponentElement;
import com.ibm.hats.transform.elements.FieldComponentElement;
import com.ibm.hats.transform.elements.FieldRowComponentElement;
import com.ibm.hats.transform.html.BIDI.HTMLElementBIDIFactory;
import com.ibm.hats.transform.html.HTMLElement;
import com.ibm.hats.transform.html.HTMLElementFactory;
import com.ibm.hats.transform.html.LinkElement;
import com.ibm.hats.transform.html.TextInputElement;
import com.ibm.hats.transform.renderers.HTMLRenderer;
import com.ibm.hats.util.EmbeddedTagParser;
import com.ibm.hsr.screen.CommonScreenFunctions;
import com.ibm.hsr.screen.Hsr5250Attributes;

import java.util.Iterator;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * The Field Widget is the widget used to build either a list of fields or
 * a single field, rendering the current terminal screen into HTML.
 */
public class FieldWidget extends AbstractFieldWidget implements HTMLRenderer,
IContextDependent
{

	public final static String CLASS_NAME = "com.ibm.hats.transform.widgets.FieldWidget";

	// These properties set the values for the selected style or styleClass
	// on the result HTML page -- these are the defaults unless modified by a property
	public static final String PROPERTY_BLINK_STYLE = "blinkStyle";
	public static final String PROPERTY_REVERSE_VIDEO_STYLE = "reverseVideoStyle";
	public static final String PROPERTY_UNDERLINE_STYLE = "underlineStyle";
	public static final String PROPERTY_COLUMN_SEPARATOR_STYLE = "columnSeparatorStyle";
	public static final String MONOSPACE_FONT_STYLE_CLASS = "HF"; // name of style class used to enable monospaced font

	// protected local variables
	protected HTMLElementFactory htmlElementFactory;
	protected String blinkStyle;
	protected String underlineStyle;
	protected String reverseVideoStyle;
	protected String columnSeparatorStyle;
	protected String protectedLinkStyleClass;
	protected boolean optimizedOutput;
	protected boolean omitExtraneousTables;
	protected boolean addSpan;
	protected boolean addRevClassToTD;
	protected boolean extendedStyleInsideTD;
	protected boolean extendedStyleForTD;
	protected boolean addNowrap;
	protected String classesForTD;
	protected String stylesForTD;
	protected String tableStyleClass;
	protected String tableCellStyleClass;
	protected String fieldStyleClass;
	protected String style;

	/**
	 * Default code page; replaced by the session's code page when rendering.
	 */
	protected int codepage = 31;

	/**
	 * Set to <CODE>true</CODE> when a DBCS session is detected.
	 */
	protected boolean isDBCSSession = false;

	/**
	 * This boolean indicates whether we are rendering accented characters
	 * as single bytes.
	 */
	protected boolean useAccentedCharacters = false;

	/**
	 * BIDI Support -- Set to <CODE>true</CODE> when the code page is
	 * Bidi.
	 */
	protected boolean isBIDI = false;

	/**
	 * BIDI Support --String value of the final Bi-directional value applied
	 * to the focus values in the HTML.
	 */
	protected String dir = null;

	/**
	 * BIDI Support -- String value of the desired Bi-directional setting of
	 * the text.
	 */
	protected String dirText = null;

	/**
	 * BIDI Support -- Denotes whether the string should reversed. This is
	 * used when a character based bi-directional runtime is used to render
	 * a logical screen.
	 */
	protected boolean reversed = false;

	/**
	 * BIDI Support -- true if a symmetric swap has been requested.
	 */
	protected boolean isSymmetricSwapping;

	/**
	 * BIDI Support -- if a numeric swap was requested.
	 */
	protected boolean isNumericSwapping;

	/**
	 * BIDI Support -- Variable used to hold the property 'arabicOrientation'
	 * which is used only for the Arabic code page
	 */
	protected String arabicOrientation = null;

	/**
	 * BIDI Support -- Property set by the user which tells the HTML builder
	 * what directionality to gives the <CODE>BDO</CODE> tag.
	 */
	protected String ScreenOrient = null;
    
    protected boolean isLinuxRuntime = false;    // indicates whether we are in a Linux Rumtime environment
    protected boolean isInsideVCTView = false;   // indicates whether the HTML being generated will be delivered within a VCT view

	// public definition of default values for properties
	public static Properties defaults = new Properties();

	protected boolean inDefaultRendering;

	static
	{
		defaults.put("alignment", "NORMAL");
		defaults.put("optimizedOutput", "true");
		defaults.put("readOnly", "false");
		defaults.put("showLinksForProtectedFields", "false");
		defaults.put("renderProtectedTextAsLinks", "false");
		defaults.put("autoKeyForProtectedFieldLinks", "");
		defaults.put("trimLinks", "true");
		defaults.put("protectedLinkStyleClass", "HATSPROTLINK");
		defaults.put("omitExtraneousTables", "false");
		defaults.put("preserveColors", "true");
		defaults.put("mapExtendedAttributes", "false");
		defaults.put(PROPERTY_BLINK_STYLE, "font-style: italic");
		defaults.put(PROPERTY_REVERSE_VIDEO_STYLE, "");
		defaults.put(PROPERTY_UNDERLINE_STYLE, "text-decoration: underline");
		defaults.put(PROPERTY_COLUMN_SEPARATOR_STYLE, "border-width: 1px; border-style: solid");
		defaults.put("stripUnderlinesOnInputs", "false");
		defaults.put("trimSpacesOnInputs", "false");
		defaults.put(HTMLWidgetUtilities.getStyleClassPropertyName("table"),"HATSFIELDTABLE");
		defaults.put("fieldStyleClass", "HATSFIELD");
		defaults.put("style", "");
		defaults.put("addSpanTagToText", "false");
		defaults.put("reverseColorForTD", "true");
		defaults.put("extendedStyleInsideTD", "true");
		defaults.put("extendedStyleForTD", "true");
		defaults.put("stylesForTD", "");
		defaults.put("classesForTD", "");
		defaults.put("usingMonospaceFont","true");
	}

	/**
	 * Constructor. Creates an instance of the FieldWidget
	 * @param componentElements
	 * @param settings
	 */
	public FieldWidget(ComponentElement[] componentElements, Properties settings)
	{
		super(componentElements, settings);
	}

	public StringBuffer drawHTML()
	{
		// Code page, DBCS and accented-character flags are refreshed before the empty check, so
		// they match the current session even when nothing is drawn.
		codepage = contextAttributes.getCodePage();
		isDBCSSession = HTMLElementFactory.isDbcsCodePage(codepage);
		Boolean uac = (Boolean) contextAttributes.get("useAccentedCharacters");
		if (uac != null)
		{
			useAccentedCharacters = uac.booleanValue();
		}
		
		// With no elements, the output is empty: no table tags are written at all.
		if ((componentElements == null) || (componentElements.length == 0))
		{
			return new StringBuffer();
		}

		htmlElementFactory =
			HTMLElementFactory.newInstance(contextAttributes, settings);

		// Only these three code pages turn on the Bidi handling in this widget. Later code treats
		// 420 on its own as the Arabic code page.
		isBIDI = codepage == 420 || codepage == 424 || codepage == 803;
		StringBuffer buffer = new StringBuffer(128 * componentElements.length);
		// In default rendering the fields are written without an enclosing table, except in the
		// Studio widget preview, which always gets the table.
		boolean buildTable = !inDefaultRendering;
		
		if((contextAttributes instanceof StudioContextAttributes)){
			buildTable = (((StudioContextAttributes)contextAttributes).isInWidgetPreview() || !inDefaultRendering);
		}
		
		HTMLElement tableElement = new HTMLElement("table");

		// an empty table style class is treated as no class
		tableElement.setClassName(
			"".equals(tableStyleClass) ? null : tableStyleClass);
		tableElement.setStyle(style);
		tableElement.setAttribute("cellpadding", "0");
		tableElement.setAttribute("cellspacing", "0");
		if (isBIDI)
		{
			tableElement.setAttribute("dir", dir);
		}

		if (buildTable)
		{
			tableElement.render(buffer);
		}

		// This stays -1 unless at least one field row was drawn. It then holds the column count of
		// the last row drawn.
		int colspan = -1;
		
		for (int i = 0; i < componentElements.length; i++)
		{
			if (buildTable)
			{
				// start <TR> table row
				buffer.append("<tr>");
			}

			ComponentElement ce = componentElements[i];
			if (ce.type()
				== ComponentElement.type(
					"com.ibm.hats.transform.elements.FieldRowComponentElement"))
			{
				colspan = drawFieldList((FieldRowComponentElement) ce, buffer);
			}
			else if (
				ce.type()
					== ComponentElement.type(
						"com.ibm.hats.transform.elements.FieldComponentElement"))
			{
				drawField((FieldComponentElement) ce, buffer);
			}

			if (buildTable)
			{
				buffer.append("</tr>");
			}
		}

		// don't build padding row if in character rendering mode OR omitExtraneousTables is set
		if (colspan != -1
			&& !characterRendering
			&& componentElements.length > 1
			&& buildTable
			&& !omitExtraneousTables)
		{
			HTMLElement holderCell = new HTMLElement("td");

			holderCell.setStyle(style);
			holderCell.appendStyle(stylesForTD);
			holderCell.appendClassName(classesForTD);

			if (addNowrap)
			{
				holderCell.addFlag("nowrap");
			}

			buffer.append("<tr>");
	
			for (int i = 0; i < colspan; i++)
			{
				// The same holder cell is rendered once per column. Its start tag is followed by a
				// non-breaking space so the cell is not collapsed.
				holderCell.render(buffer);
				buffer.append("<tt>&nbsp;");
			}
			buffer.append("</tr>");
		}

		if (buildTable)
		{
			buffer.append("</table>");
		}

		return buffer;
	}

	/**
	 * Draws one row of fields and returns the sum of their lengths, which drawHTML uses as the
	 * column count for its padding row. For example, fields of length 5 and 10 return 15.
	 */
	protected int drawFieldList(FieldRowComponentElement frce, StringBuffer buffer)
	{
		int colspan = 0;
		// BIDI -- isBIDI is true when codepage is 420, 424, or 803. If Split get reversed, need
		//        this reversal when it is not due to the presence of the dir property in the widget.

		if (isBIDI && settings.containsKey("dirText") ^ settings.containsKey("dirWidget"))
		{
			FieldRowComponentElement newfrce = new FieldRowComponentElement();
			int firstPos = -1;
			int count = 0;
			// Each run of consecutive split fields is copied in reverse order, and all other
			// fields keep their place. For example, A, S1, S2, S3, B becomes A, S3, S2, S1, B.
			for (int i = 0; i < frce.getElementCount(); i++)
			{
				if (((FieldComponentElement) frce.getElement(i)).isSplit())
				{
					// if firstPos = -1 then this is the first
					// split so set firstPos
					if (firstPos == -1)
					{
						firstPos = i;
					}
					// activate counter
					count++;
				}
				else
				{
					// this is NOT a split
					// if firstPos is > -1 then there was a split
					// that is done so add the row in its reversed
					// order (count thru)
					if (firstPos != -1)
					{
						// This flushes the pending split run backwards from its last index down to
						// firstPos, then adds the non-split element at i.
						for (int j = firstPos + count - 1; j >= firstPos; j--)
						{
							newfrce.addElement(frce.getElement(j));
						}
						newfrce.addElement(frce.getElement(i));
						// reset vars
						firstPos = -1;
						count = 0;
					}
					// if not a split and we are not in one, then just add.
					else
					{
						newfrce.addElement(frce.getElement(i));
					}
				}
			}
			// if the last item is a split, that we must add it as well.
			if (firstPos != -1)
			{
				for (int j = firstPos + count - 1; j >= firstPos; j--)
				{
					newfrce.addElement(frce.getElement(j));
				}
			}
			// From here on, the reordered copy is drawn. The caller's element is not changed.
			frce = newfrce;
		}
		
		Iterator i = frce.getIterator();

		while (i.hasNext())
		{
			ComponentElement ce = (ComponentElement) i.next();
			if (ce.type()
				== ComponentElement.type(
					"com.ibm.hats.transform.elements.FieldComponentElement"))
			{
				FieldComponentElement fce = (FieldComponentElement) ce;
				// Colspan counts screen columns, taken from the field length rather than the
				// rendered text length.
				colspan += fce.getLength();
				drawField(fce, buffer);
			}
		}
		return colspan;
	}

	protected void drawField(FieldComponentElement fce, StringBuffer buffer)
	{
		drawField(fce, buffer, "td");
	}

	protected void drawField(
		FieldComponentElement fce,
		StringBuffer buffer,
		String renderTag)
	{
		int currPos;

		// get the color and style settings to apply to this HTML element
		String foregroundColorStyleClass = null;
		String reverseColorStyleClass = null;

		// The foreground color index of the field's first position picks a style class only when
		// that index is within the class table. Otherwise the field style class is used.
		if (mapForegroundColors
			&& HTMLWidgetUtilities.getForegroundColorStyleClasses().length
				> fce.getForegroundColor(0, fce.getStartPos()))
		{
			foregroundColorStyleClass =
				HTMLWidgetUtilities.getForegroundColorStyleClasses()[fce
					.getForegroundColor(0, fce.getStartPos())];
		}
		else
		{
			foregroundColorStyleClass = fieldStyleClass;
		}

		// pull out some values from contextAttributes
		IDBCSSettings dbcsObj = contextAttributes.getDBCSSettings();

		// This local copy shadows the field of the same name. The DBCS test in character rendering
		// uses this copy, while the segment count uses this.useAccentedCharacters.
		boolean useAccentedCharacters = false;
		Boolean uac = (Boolean) contextAttributes.get("useAccentedCharacters");
		if (uac != null)
		{
			useAccentedCharacters = uac.booleanValue();
		}

		String extendedStyle = null;
		boolean applyStyle;

		// Each extended attribute style is added only when its attribute is set and its style is
		// non-empty, joined with ";". If none apply, extendedStyle stays null.
		if (mapExtendedAttributes)
		{
			StringBuffer temp = new StringBuffer(48);

			if (fce.isBlink()
				&& blinkStyle != null
				&& !blinkStyle.equals(""))
			{
				if (temp.length() != 0)
				{
					temp.append(";");
				}

				temp.append(blinkStyle);
			}

			if (fce.isReverseVideo())
			{
				// The reverse-video class is derived from the chosen foreground class, so it must
				// be computed after the foreground class is chosen.
				reverseColorStyleClass =
					HTMLWidgetUtilities.getReversedVideoClass(
						foregroundColorStyleClass);
			}

			if (fce.isReverseVideo()
				&& reverseVideoStyle != null
				&& !reverseVideoStyle.equals(""))
			{
				if (temp.length() != 0)
				{
					temp.append(";");
				}

				temp.append(reverseVideoStyle);
			}

			if (fce.isUnderline()
				&& underlineStyle != null
				&& !underlineStyle.equals(""))
			{
				if (temp.length() != 0)
				{
					temp.append(";");
				}

				temp.append(underlineStyle);
			}

			if (fce.is5250())
			{
				// Column separators come only from 5250 extended attributes. A null attribute
				// object adds nothing.
				Hsr5250Attributes attrs =
					(Hsr5250Attributes) fce.getExtendedAttributes();

				if (attrs != null)
				{

					if (attrs.isColumnSeparator()
						&& columnSeparatorStyle != null
						&& !columnSeparatorStyle.equals(""))
					{
						if (temp.length() != 0)
						{
							temp.append(";");
						}

						temp.append(columnSeparatorStyle);
					}
				}
			}

			extendedStyle =
				temp.length() == 0 ? null : temp.toString();
		}

		// apply style property to extended attribute style
		if (style != null)
		{
			if (extendedStyle != null)
			{
				extendedStyle = extendedStyle + ";" + style;
			}
			else
			{
				extendedStyle = style;
			}
		}

		// start building the TD element
		HTMLElement cellElement = new HTMLElement(renderTag);

		// assign classes and styles to the TD

		// the color class is only applied to td and a elements
		if (renderTag.equalsIgnoreCase("td") || renderTag.equalsIgnoreCase("a"))
		{
			cellElement.setClassName(foregroundColorStyleClass);

			// if mono spaced checkbox is set, append "HF" class name to the cellElement
			if (usingMonoFont) {
				cellElement.appendClassName(MONOSPACE_FONT_STYLE_CLASS);
			}

		}

		if (addRevClassToTD)
		{
			cellElement.appendClassName(reverseColorStyleClass);
		}

		// apply extendedStyle or style
		if (extendedStyleForTD)
			cellElement.setStyle(extendedStyle);
		else
			cellElement.setStyle(style);

		HTMLElement dbcsCellElement = null;

		cellElement.appendStyle(stylesForTD);
		cellElement.appendClassName(classesForTD);

		if (addNowrap)
		{
			cellElement.addFlag("nowrap");
		}

		if (!fce.isProtected() && !readOnly)
		{
			// output field is unprotected -- render it as an INPUT text field

			cellElement.setAttribute(
				"colspan",
				((fce.getLength() != 1)
					? (fce.getLength() + "")
					: null));
			cellElement.render(buffer);

			// check for any defined rules for this input field
			String ruleReplacement = AbstractRenderingRulesEngine.processMatchingElement(fce,contextAttributes);

			if (ruleReplacement!= null){
				buffer.append(ruleReplacement);
			} else {
			
				// The underline and column separator styles are removed from a copy, so the cell
				// and any spans keep the full extendedStyle.
				String xStyleCopy = extendedStyle;
	
				applyStyle =
					CommonScreenFunctions.getSettingProperty_boolean(
						settings,
						"applyUnderlineStyleToInputs",
						true);
	
				if (!applyStyle
					&& xStyleCopy != null
					&& underlineStyle != null
					&& !underlineStyle.equals(""))
				{
					// Only the first occurrence of the style text is removed. For "font-style:
					// italic;text-decoration: underline", the result is "font-style: italic;". The
					// leftover separator is kept.
					int styleIndex = xStyleCopy.indexOf(underlineStyle);
					if (styleIndex >= 0)
					{
						StringBuffer xsc2 = new StringBuffer(xStyleCopy);
						xsc2.delete(styleIndex, styleIndex + underlineStyle.length());
						xStyleCopy = xsc2.toString();
					}
				}
	
				applyStyle =
					CommonScreenFunctions.getSettingProperty_boolean(
						settings,
						"applyColumnSeparatorStyleToInputs",
						true);
	
				if (!applyStyle
					&& xStyleCopy != null
					&& columnSeparatorStyle != null
					&& !columnSeparatorStyle.equals(""))
				{
					int styleIndex = xStyleCopy.indexOf(columnSeparatorStyle);
					if (styleIndex >= 0)
					{
						StringBuffer xsc2 = new StringBuffer(xStyleCopy);
						xsc2.delete(styleIndex, styleIndex + columnSeparatorStyle.length());
	
						xStyleCopy = xsc2.toString();
					}
				}
	
				TextInputElement tie = htmlElementFactory.createTextInput(fce);
				tie.setClassName(foregroundColorStyleClass);
				
				// if mono spaced checkbox is set, append "HF" class name to the TextInputElement
				if (usingMonoFont) {
					tie.appendClassName(MONOSPACE_FONT_STYLE_CLASS);
				}
				
				// set width of short input fields when no monospaced font is used
				if ((fce.getLength() <= 3) && !usingMonoFont)
					tie.appendStyle("width: "+tie.getSize()+"em");
				
				tie.appendClassName(reverseColorStyleClass);
	
				if (extendedStyleInsideTD)
					tie.appendStyle(xStyleCopy);
				else
					tie.appendStyle(style);
	
				tie.render(buffer);
			}
		}
		else
		{
			// output a protected field
			String text = fce.isHidden() ? BaseTransformationFunctions.createEmptyString(fce.getLength()) : fce.getText();
			// Arabic code page: convert the text for display
			if (codepage == 420 && text != null && (!verticalSegmentAlignment || EmbeddedTagParser.containsTag(text))) {
				text = HTMLElementBIDIFactory.ArabicDataExchange(text,"ltr".equals(dirText),arabicOrientation, 
						"rtl".equals(dirText) && !isSymmetricSwapping, "rtl".equals(dirText) && isNumericSwapping,
						settings.containsKey("dirText"), contextAttributes );
			}
	
			// For the other two Bidi code pages, mirrored characters are swapped when the screen
			// orientation is rtl. ScreenOrient must be non-null on these code pages.
			if ((codepage ==  424  || codepage == 803)&& ScreenOrient.equals("rtl")){
				StringBuffer temp = new StringBuffer(text);
				HTMLWidgetUtilities.doSymSwap(temp);
				text = temp.toString();
			}
			
			// Character-by-character rendering puts each screen character in its own cell. On code
			// page 420 it falls through to the paths below.
			if (characterRendering && codepage !=420)
			{
				// Character by character rendering does not send the text through ArabicDataExchange,
				// so swap the symmetric characters here
				if (isBIDI && settings.containsKey("dirWidget")){
					StringBuffer temp = new StringBuffer(text);
					HTMLWidgetUtilities.doSymSwap(temp);
					text = temp.toString();
				}//if
				// A blank, optimized, default-rendered field longer than one column collapses to a
				// single spanning cell holding one non-breaking space.
				if ((optimizedOutput)
					&& (inDefaultRendering)
					&& (text.trim().equals(""))
					&& (text.length() > 1)
					&& (!allowPositionOnProtected
                        || (allowPositionOnProtected && trimLinks)))
				{
					cellElement.setAttribute(
						"colspan",
						((fce.getLength() != 1)
							? (fce.getLength() + "")
							: null));
					cellElement.render(buffer);
					// if we got this far, it's because we have an optimized output case
	
					// if we are adding a span tag, we're gonna have to use it here!
					if (addSpan)
					{
						// The entity is passed unescaped. Escaping it would show the literal text
						// on the page.
						internalMakeSpan(
							"&nbsp;",
							buffer,
							foregroundColorStyleClass,
							reverseColorStyleClass,
							extendedStyle,
							false);
					}
					else
					{
						buffer.append("&nbsp;");
					}
				}
				else
				{
					currPos = fce.getStartPos();
	
					char[] charArray = text.toCharArray();
					String data = "";
					boolean isSpace = false;
					boolean linkAdded = false;
					for (int i = 0; i < charArray.length; i++)
					{
						if (isBIDI)
						{
						    // when reversed, read the characters from the other end of the array
						    int pos = i;
						    if (reversed){
							   pos = (charArray.length-i)-1;
						    }
							// Spaces become non-breaking spaces so that each cell keeps its width.
							if(charArray[pos] != ' '){
								data = new String(charArray,pos,1);
								isSpace = false;
							} else {
								data = "&nbsp;";
								isSpace = true;                                        
							}
						} else {
	
							if (charArray[i] != ' ')
							{
								data = new String(charArray, i, 1);
								isSpace = false;
							}
							else
							{
								data = "&nbsp;";
								isSpace = true;
							}
						}
	
						boolean dbcsChar = false;
	
						if (dbcsObj != null)
						{
							dbcsChar =
								dbcsObj.isDBCSChar(
									charArray[i],
									Integer.toString(codepage),
									false,
									useAccentedCharacters);
						}
	
						// A double-byte character covers two screen columns. It gets its own cell
						// with colspan 2, and the screen position advances by 2.
						if (isDBCSSession && dbcsChar)
						{
								// The DBCS cell is built once per field and reused for every
								// double-byte character. Only its id and action change per
								// character.
								if (dbcsCellElement == null)
								{
									dbcsCellElement = new HTMLElement(renderTag);
									dbcsCellElement.setClassName(foregroundColorStyleClass);
									if (addRevClassToTD) 
										dbcsCellElement.appendClassName(reverseColorStyleClass);
									if (extendedStyleForTD)
										dbcsCellElement.setStyle(extendedStyle);
									else
										dbcsCellElement.setStyle(style);
								  
									dbcsCellElement.setAttribute("colspan", "2");
									dbcsCellElement.appendStyle(stylesForTD);
									dbcsCellElement.appendClassName(classesForTD);
	
									if (addNowrap)
									{
										dbcsCellElement.addFlag("nowrap");
									}
								}
	
								// A cell is made a positioning target only when links are not used
								// and the character is not a space that trimLinks would skip.
								if (allowPositionOnProtected
									&& !renderProtectedAsLinks
									&& !(trimLinks && isSpace))
								{
									dbcsCellElement.setId(htmlElementFactory.generatePositionId(currPos));
									dbcsCellElement.setAttribute("action", actionKey);
								}
								else
								{
									// Id and action are cleared explicitly, because the same
									// element object is rendered again for every character.
									dbcsCellElement.setId(null);
									dbcsCellElement.setAttribute("action", null);
								}
	
								dbcsCellElement.render(buffer);
								currPos++;
							currPos++;
						}
						else
						{
	
							if (allowPositionOnProtected
								&& !renderProtectedAsLinks
								&& !(trimLinks && isSpace))
							{
								cellElement.setId(htmlElementFactory.generatePositionId(currPos));
	
								cellElement.setAttribute("action", actionKey);
							}
							else
							{
								cellElement.setId(null);
								cellElement.setAttribute("action", null);
							}
	
							cellElement.render(buffer);
							currPos++;
						}
	
						// This is reset for every character so that the closing anchor is written
						// only for a link opened in this pass.
						linkAdded = false;
	
						if (allowPositionOnProtected
							&& !(trimLinks && isSpace)
							&& renderProtectedAsLinks)
						{
							linkAdded = true;
							
							if (isBIDI)
							{
								// The link position uses the same reversed index as the character
								// shown, so a click sets the cursor on the column that displays
								// it.
								int pos = i;
								if (reversed){
									pos = (charArray.length-i)-1;
								}
								buffer.append(
										buildCursorPositioningLink(
											fce.getStartPos() + pos,
											foregroundColorStyleClass,
											reverseColorStyleClass));
							} else {
								buffer.append(
										buildCursorPositioningLink(
											fce.getStartPos() + i,
											foregroundColorStyleClass,
											reverseColorStyleClass));
							}
	
						}
	
						if (isSpace)
						{
	
							// The space is already the "&nbsp;" entity, so the span writes it
							// without escaping.
							if (addSpan && !linkAdded)
							{
								internalMakeSpan(
									data,
									buffer,
									foregroundColorStyleClass,
									reverseColorStyleClass,
									extendedStyle,
									false);
							}
							else
							{
								buffer.append(data);
							}
	
						}
						else
						{
	
							if (addSpan && !linkAdded)
							{
								internalMakeSpan(
									data,
									buffer,
									foregroundColorStyleClass,
									reverseColorStyleClass,
									extendedStyle);
							}
							else
							{
								HTMLWidgetUtilities.htmlEscape(data, buffer);
							}
	
						}
						
						if (linkAdded)
						{
							buffer.append("</a>");
						}
					}
	
				}
	
			}
			else if (verticalSegmentAlignment && !EmbeddedTagParser.containsTag(text))
			{
				// Word-by-word rendering gives each segment its own cell. Arabic text is segmented
				// by its own method.
				String[] segments = null;
	
				if (codepage == 420) 
				{ 
					segments = getArabicStringSegments(text);
				} else {
					segments = getStringSegments(text);
				}
				
				// The segment order is reversed under the same condition as the split-field
				// reordering: exactly one of dirText and dirWidget is set.
				if (isBIDI && settings.containsKey("dirText") ^ settings.containsKey("dirWidget")){
					String[] bidisegments = new String[segments.length];
					for (int segrev=0; segrev<segments.length;segrev++) {
						bidisegments[segrev] = new String(segments[(segments.length-1)-segrev]);
					}//for segrev
				
					segments = bidisegments;
				}
	
				String leadingWS = null;
				String trimmedText = null;
				String trailingWS = null;
				int colspan = 0;
	
				int dbcsCharCount = 0;
				int posOffset = 0;
	
				for (int i = 0; i < segments.length; i++)
				{                    
					//current segment is DBCS -- calculate appropriate colspan value for table cell
					if (isDBCSSession)
					{
						if (dbcsObj != null)
						{
							dbcsCharCount =
								dbcsObj.getDBCSCharacterCount(
									segments[i],
									Integer.toString(codepage),
									this.useAccentedCharacters);
						}
						else
						{
							dbcsCharCount = segments[i].length();
						}
	
						colspan = segments[i].length() + dbcsCharCount;
					}
					//current segment is not DBCS -- default to length of segment for table cell colspan attr
					else
					{
						colspan = segments[i].length();
					}
					cellElement.setAttribute(
						"colspan",
						(colspan != 1) ? (colspan + "") : null);
						
					// Arabic code page: convert the segment text for display
					if (codepage == 420 && segments[i] != null)
					{
					     // Each segment is converted after its colspan is computed, so the colspan
					     // still reflects the original segment length.
					     segments[i] = HTMLElementBIDIFactory.ArabicDataExchange(segments[i],"ltr".equals(dirText),arabicOrientation, 
							 "rtl".equals(dirText) && !isSymmetricSwapping, "rtl".equals(dirText) && isNumericSwapping,
							 settings.containsKey("dirText"), contextAttributes );
				    }
	
					// The cell id uses the segment's screen offset, which is the start position
					// plus the columns of all earlier segments.
					if (allowPositionOnProtected && !renderProtectedAsLinks)
					{
						cellElement.setId(htmlElementFactory.generatePositionId(fce.getStartPos() + posOffset));
						cellElement.setAttribute("action", actionKey);
					}
	
					cellElement.render(buffer);
	
					//Add BIDI supports to verticalSegmentAlignment case.
					HTMLElement bdoElement = null;
					//When the dirText property is set, reverse the letter
					//ordering of each segment.
					if (isBIDI && settings.containsKey("dirText")){
						// The letter order within a segment is reversed only when the dirText
						// property is set. The segment order was already handled above.
						segments[i] = HTMLWidgetUtilities.reverseWidget(segments[i],false).toString();
					}
					// apply the RTL character replacements
					if (isBIDI){
						segments[i] = HTMLWidgetUtilities.HandleRTLReplacement(segments[i], true);
					}
	                // On the Linux runtime or inside a VCT view, a directional override character
	                // is put before the text instead of opening a bdo element.
	                if (isBIDI && (isLinuxRuntime || isInsideVCTView)){
	                    // prefix with a directional override character
	                    // LRO:\u202D    RLO:\u202E
                    	segments[i] = (ScreenOrient.equals("rtl")?new String("\u202E"+segments[i]):new String("\u202D"+segments[i]));
	                }else if (isBIDI){                   // we are NOT on the Linux runtime OR in VCT view
						bdoElement = new HTMLElement("bdo");
	
						bdoElement.setAttribute("dir", ScreenOrient);
						if (allowPositionOnProtected && !renderProtectedAsLinks)
						{
							bdoElement.setId(htmlElementFactory.generatePositionId(fce.getStartPos() + posOffset));
						}
						bdoElement.render(buffer);
					}
					if (allowPositionOnProtected && renderProtectedAsLinks)
					{
	
						leadingWS = "";
						trimmedText = segments[i];
						trailingWS = "";
	
						if (trimLinks)
						{
							String[] temp = getTrimmedLinkSegments(trimmedText);
	
							leadingWS = temp[0];
							trimmedText = temp[1];
							trailingWS = temp[2];
						}
	
						if (!leadingWS.equals(""))
						{
							if (addSpan)
							{
								internalMakeSpan(
									leadingWS,
									buffer,
									foregroundColorStyleClass,
									reverseColorStyleClass,
									extendedStyle);
							}
							else
							{
								HTMLWidgetUtilities.htmlEscape(
									leadingWS,
									buffer);
							}
						}
	
	
						// A segment that is all blank after trimming gets a single non-breaking
						// space instead of an empty link.
						if (trimLinks && trimmedText.trim().equals(""))
						{
							if (addSpan)
							{
								internalMakeSpan(
									"&nbsp;",
									buffer,
									foregroundColorStyleClass,
									reverseColorStyleClass,
									extendedStyle,
									false);
							}
							else
							{
								buffer.append("&nbsp;");
							}
						}
						else
						{
							buffer.append(
								buildCursorPositioningLink(
									fce.getStartPos() + posOffset,
									foregroundColorStyleClass,
									reverseColorStyleClass));
	
							HTMLWidgetUtilities.htmlEscape(trimmedText, buffer);
	
							buffer.append("</a>");
						}
	
						if (!trailingWS.equals(""))
						{
							if (addSpan)
							{
								internalMakeSpan(
									trailingWS,
									buffer,
									foregroundColorStyleClass,
									reverseColorStyleClass,
									extendedStyle);
							}
							else
							{
								HTMLWidgetUtilities.htmlEscape(
									trailingWS,
									buffer);
							}
						}
					}
					else if (segments[i].trim().equals("") && !addSpan)
					{
						// A blank segment without spans gets a non-breaking space so the cell does
						// not collapse.
						buffer.append("&nbsp;");
					}
					else if (addSpan)
					{
						internalMakeSpan(
							segments[i],
							buffer,
							foregroundColorStyleClass,
							reverseColorStyleClass,
							extendedStyle);
					}
					else
					{
						HTMLWidgetUtilities.htmlEscape(segments[i], buffer);
					}
					// The offset advances by the segment's screen columns, its colspan.
					posOffset += colspan;
					// close the bdo element opened above
					if(isBIDI && !isLinuxRuntime && !isInsideVCTView){
						bdoElement.renderEndTag(buffer);
					}
				}//for i (segment)
			}
			// not character or word by word rendering
			else
			{
				// DBCS text in a single cell must not wrap, or the cell would be taller than one
				// screen row.
				if (isDBCSSession) {
					cellElement.addFlag("nowrap");
				}
				cellElement.setAttribute(
					"colspan",
					((fce.getLength() != 1)
						? (fce.getLength() + "")
						: null));
	
					
				if (allowPositionOnProtected && !renderProtectedAsLinks)
				{
					cellElement.setId(htmlElementFactory.generatePositionId(fce.getStartPos()));
					cellElement.setAttribute("action", actionKey);
				}
				cellElement.render(buffer);
	
				// if the text is blank and we are in the size reduced optimized version,
				// and length is greater than one and we are 
				// not clickable or (clickable and trimming links)
				if ((optimizedOutput)
					&& (inDefaultRendering)
					&& (text.trim().equals(""))
					&& (text.length() > 1)
					&& (!allowPositionOnProtected
						|| (allowPositionOnProtected && trimLinks)
						|| (allowPositionOnProtected && !renderProtectedAsLinks)))
	
				{
					// if we are adding a span tag, we're gonna have to use it here!
					if (addSpan)
					{
						internalMakeSpan(
							"&nbsp;",
							buffer,
							foregroundColorStyleClass,
							reverseColorStyleClass,
							extendedStyle,
							false);
					}
					else
					{
						buffer.append("&nbsp;");
					}
	
				}
				else
				{
	
					//Add RTL supports
					HTMLElement bdoElement = null;
					//When the dirText property is set, reverse the letter
					//ordering -- what would be text == "DCBA" will become text ==
					//"ABCD".
					if (isBIDI && settings.containsKey("dirText"))
					{
						// The whole field text is reversed here, as in the comment above: "DCBA"
						// becomes "ABCD".
						text = (HTMLWidgetUtilities.reverseWidget(text,false).toString());
					}

					// apply the RTL character replacements
					if (isBIDI){
						text = HTMLWidgetUtilities.HandleRTLReplacement(text, true);
					}
	                if (isBIDI && (isLinuxRuntime || isInsideVCTView)){
	                    // prefix with a directional override character
	                    // LRO:\u202D    RLO:\u202E
	                    text = (ScreenOrient.equals("rtl")?new String("\u202E"+text):new String("\u202D"+text));
	                }else if (isBIDI){                      // we are NOT on the Linux runtime OR in VCT view
						bdoElement = new HTMLElement("bdo");

						bdoElement.setAttribute("dir", ScreenOrient);
						if (allowPositionOnProtected && !renderProtectedAsLinks)
						{
							bdoElement.setId(htmlElementFactory.generatePositionId(fce.getStartPos()));
						}
						bdoElement.render(buffer);
					}
					
					if (allowPositionOnProtected && renderProtectedAsLinks)
					{
	
						String leadingWS = "";
						String trimmedText = text;
						String trailingWS = "";
	
						if (trimLinks)
						{
							// The three parts are leading space, trimmed text and trailing space.
							// Only the middle part is made a link.
							String[] temp = getTrimmedLinkSegments(text);
	
							leadingWS = temp[0];
							trimmedText = temp[1];
							trailingWS = temp[2];
						}
	
						if (!leadingWS.equals(""))
						{
							if (addSpan)
							{
								internalMakeSpan(
									leadingWS,
									buffer,
									foregroundColorStyleClass,
									reverseColorStyleClass,
									extendedStyle);
							}
							else
							{
								HTMLWidgetUtilities.htmlEscape(
									leadingWS,
									buffer);
							}
						}
	
						if (trimLinks && trimmedText.trim().equals(""))
						{
							if (addSpan)
							{
								internalMakeSpan(
									"&nbsp;",
									buffer,
									foregroundColorStyleClass,
									reverseColorStyleClass,
									extendedStyle,
									false);
							}
							else
							{
								buffer.append("&nbsp;");
							}
						}
						else
						{
							buffer.append(
								buildCursorPositioningLink(
									fce.getStartPos(),
									foregroundColorStyleClass,
									reverseColorStyleClass));
	
							HTMLWidgetUtilities.htmlEscape(trimmedText, buffer);
	
							buffer.append("</a>");
						}
	
						if (!trailingWS.equals(""))
						{
							if (addSpan)
							{
								internalMakeSpan(
									trailingWS,
									buffer,
									foregroundColorStyleClass,
									reverseColorStyleClass,
									extendedStyle);
							}
							else
							{
								HTMLWidgetUtilities.htmlEscape(
									trailingWS,
									buffer);
							}
						}
					}
					else if (addSpan)
					{
						internalMakeSpan(
							text,
							buffer,
							foregroundColorStyleClass,
							reverseColorStyleClass,
							extendedStyle);
					}
					else
					{
						HTMLWidgetUtilities.htmlEscape(text, buffer);
					}
					
					// The condition matches the one that opened the bdo element, so it is never
					// closed when it was not opened.
					if(isBIDI && !isLinuxRuntime && !isInsideVCTView){
						bdoElement.renderEndTag(buffer);
					}
				}                
			}
		}
	}

	public Properties getDefaultValues(int iPageNumber)
	{
		return defaults;
	}

	public int getPropertyPageCount()
	{
		return 1; // currently only one page
	}

	public Vector getCustomProperties(
		int iPageNumber,
		Properties properties,
		ResourceBundle bundle)
	{
		Vector v = new Vector();
		HCustomProperty c;

		// Display names and stored codes are matched by position. Adding an alignment means adding
		// it to both arrays at the same index.
		String[] prefillValues =
			new String[] {
				bundle.getString("ALIGNMENT_NORMAL"),
				bundle.getString("ALIGNMENT_CHAR_BY_CHAR"),
				bundle.getString("ALIGNMENT_WORD_BY_WORD")};
		String[] prefillCodes =
			new String[] { "NORMAL", "CHAR_BY_CHAR", "WORD_BY_WORD" };
		c =
			HCustomProperty.new_Enumeration(
				"alignment",
				bundle.getString("ALIGNMENT"),
				false,
				prefillValues,
				prefillCodes,
				"NORMAL",
				null,
				"com.ibm.hats.doc.hats1329");
		v.add(c);

		c =
			HCustomProperty.new_Boolean(
				"readOnly",
				bundle.getString("FIELD_READ_ONLY"),
				false,
				null,
				"com.ibm.hats.doc.hats1339");
		v.add(c);

		v.add(HCustomProperty.new_Separator());

		c =
			HCustomProperty.new_Boolean(
				"showLinksForProtectedFields",
				bundle.getString("ALLOW_POSITION_ON_PROTECTED"),
				false,
				null,
				"com.ibm.hats.doc.hats1340");
		v.add(c);

		c =
			HCustomProperty.new_Boolean(
				"renderProtectedTextAsLinks",
				bundle.getString("RENDER_AS_LINKS"),
				false,
				null,
				"com.ibm.hats.doc.hats2728");
		// These child properties are shown under the parent property named here.
		c.setParent(
			"showLinksForProtectedFields");
		v.add(c);

		c =
			HCustomProperty.new_StyleClass(
				"protectedLinkStyleClass",
				bundle.getString("LINK_STYLE_CLASS"),
				false,
				defaults.getProperty("protectedLinkStyleClass"),
				null,
				"com.ibm.hats.doc.hats1360");
		c.setParent(
			"renderProtectedTextAsLinks");
		v.add(c);

		c =
			HCustomProperty.new_String(
				"autoKeyForProtectedFieldLinks",
				bundle.getString("ACTION_KEY"),
				CommonScreenFunctions.getSettingProperty_boolean(defaults, "showLinksForProtectedFields", false),
				new String[] { "[enter]", "[pf1]", "[pf4]" },
				defaults.getProperty("PROPERTY_SHOW_LINKS_FOR_PROTECTED_FIELDS"),
				null,
				"com.ibm.hats.doc.hats1325");
		c.setParent("showLinksForProtectedFields");
		v.add(c);

		c =
			HCustomProperty.new_Boolean(
				"trimLinks",
				bundle.getString("TRIM_LINKS"),
				true,
				null,
				"com.ibm.hats.doc.hats1326");
		c.setParent(
			"showLinksForProtectedFields");
		v.add(c);

		v.add(HCustomProperty.new_Separator());

		c =
			new HCustomProperty(
				"preserveColors",
				14,
				bundle.getString("ENABLE_FOREGROUND_COLORS"),
				true,
				null,
				null,
				"true",
				null,
				"com.ibm.hats.doc.hats1361");
		v.add(c);

		c =
			HCustomProperty.new_StyleClass(
				"fieldStyleClass",
				bundle.getString("FIELD_STYLE_CLASS"),
				false,
				defaults.getProperty("fieldStyleClass"),
				null,
				"com.ibm.hats.doc.hats2887");
		c.setParent(
			"preserveColors");
		v.add(c);

		HCustomProperty mea =
			HCustomProperty.new_Boolean(
				"mapExtendedAttributes",
				bundle.getString("ENABLE_EXTENDED_ATTRIBUTES"),
				false,
				null,
				"com.ibm.hats.doc.hats1370");
		v.add(mea);

		c =
			HCustomProperty.new_Style(
				PROPERTY_BLINK_STYLE,
				bundle.getString("BLINK_STYLE"),
				false,
				defaults.getProperty(PROPERTY_BLINK_STYLE),
				null,
				"com.ibm.hats.doc.hats1371");
		c.setParent(mea.getName());
		v.add(c);

		c =
			HCustomProperty.new_Style(
				PROPERTY_REVERSE_VIDEO_STYLE,
				bundle.getString("REVERSE_VIDEO_STYLE"),
				false,
				defaults.getProperty(PROPERTY_REVERSE_VIDEO_STYLE),
				null,
				"com.ibm.hats.doc.hats1372");
		c.setParent(mea.getName());
		v.add(c);

		c =
			HCustomProperty.new_Style(
				PROPERTY_UNDERLINE_STYLE,
				bundle.getString("UNDERLINE_STYLE"),
				false,
				defaults.getProperty(PROPERTY_UNDERLINE_STYLE),
				null,
				"com.ibm.hats.doc.hats1373");
		c.setParent(mea.getName());
		v.add(c);

		c =
			HCustomProperty.new_Style(
				PROPERTY_COLUMN_SEPARATOR_STYLE,
				bundle.getString("COLUMN_SEPARATOR_STYLE2"),
				false,
				defaults.getProperty(PROPERTY_COLUMN_SEPARATOR_STYLE),
				null,
				"com.ibm.hats.doc.hats1374");
		c.setParent(mea.getName());
		v.add(c);

        c =
			new HCustomProperty(
				"usingMonospaceFont",
				14,
				bundle.getString("USE_MONOSPACE_FONT"),
				false,
				null,
				null,
				"true", // default value is TRUE
				null,
				"com.ibm.hats.doc.hats2729");
		v.add(c);

		v.add(HCustomProperty.new_Separator());

		c =
			HCustomProperty.new_Boolean(
				"stripUnderlinesOnInputs",
				bundle.getString("STRIP_UNDERLINES_ON_INPUT"),
				false,
				null,
				"com.ibm.hats.doc.hats2798");
		v.add(c);

		c =
			HCustomProperty.new_Boolean(
				"trimSpacesOnInputs",
				bundle.getString("TRIM_SPACES_ON_INPUT3"),
				false,
				null,
				"com.ibm.hats.doc.hats2801");
		v.add(c);

		v.add(HCustomProperty.new_Separator());

		v.add(
			HCustomProperty.new_StyleClass(
				HTMLWidgetUtilities.getStyleClassPropertyName("table"),
				bundle.getString("TABLE_STYLE_CLASS4"),
				false,
				defaults.getProperty(HTMLWidgetUtilities.getStyleClassPropertyName("table")),
				null,
				"com.ibm.hats.doc.hats1207"));

		v.add(
			HCustomProperty.new_Style(
				"style",
				bundle.getString("STYLE"),
				false,
				defaults.getProperty("style"),
				null,
				"com.ibm.hats.doc.hats1209"));

		return v;
	}

	// Helper methods

	protected String buildCursorPositioningLink(int pos)
	{
		return buildCursorPositioningLink(pos, null);
	}

	protected String buildCursorPositioningLink(int pos, String className)
	{
		SetCursorPositionAction scpa = new SetCursorPositionAction(pos);

		// add the action key if necessary
		SendKeyAction ska = null;
		// A key action is added after the cursor positioning only when an action key is set.
		// Otherwise the link just moves the cursor.
		if (actionKey != null && !actionKey.equals(""))
		{
			ska = new SendKeyAction(actionKey);
		}

		LinkElement element = new LinkElement();

		String script =
			ScriptAction.combineScriptActions(
				scpa.generateScript(contextAttributes),
				ska != null ? ska.generateScript(contextAttributes) : null);
		// The href is always a javascript: URL. It is empty when no script was generated.
		element.setHref(
			(script != null && script.trim().length() != 0)
				? "javascript:" + script
				: "javascript:");

		// add class name and global attributes
		element.appendClassName(className);
		element.appendClassName(protectedLinkStyleClass);
		element.setStyle(style);

		return element.render();
	}

	protected String buildCursorPositioningLink(int pos, String foregroundColorStyleClass, String reverseColorStyleClass)
	{
		// The two class names are joined with a single space into one class attribute value.
		return buildCursorPositioningLink(pos, foregroundColorStyleClass + " " + reverseColorStyleClass);
	}

	/**
	 * This overload escapes the text. Callers passing an entity must use the overload with
	 * escapeHTML false.
	 */
	protected void internalMakeSpan(
		String text,
		StringBuffer buffer,
		String foregroundColorStyleClass,
		String reverseColorStyleClass,
		String extendedStyle)
	{
		internalMakeSpan(
			text,
			buffer,
			foregroundColorStyleClass,
			reverseColorStyleClass,
			extendedStyle,
			true);
	}

	/**
	 * Create a SPAN element that will wrap the cell contents.
	 * 
	 * @param text The text to be deliever into the SPAN element.  Might be escaped if escapeHTML is <code>true</code>.
	 * @param buffer The output buffer to render the contents of the SPAN element into.
	 * @param foregroundColorStyleClass The class name of the style for a foreground color
	 * @param reverseColorStyleClass The class name of the style for a reverse video color
	 * @param extendedStyle The style applied to the SPAN element when extendedStyleInsideTD is set
	 * @param escapeHTML <code>true</code> if escaping should occur; <code>false</code> otherwise.
	 */
	protected void internalMakeSpan(
		String text,
		StringBuffer buffer,
		String foregroundColorStyleClass,
		String reverseColorStyleClass,
		String extendedStyle,
		boolean escapeHTML)
	{
		HTMLElement spanElement = new HTMLElement("SPAN");

		spanElement.setClassName(foregroundColorStyleClass);
		spanElement.appendClassName(reverseColorStyleClass);
		
		// The span gets the extended style only when extendedStyleInsideTD is set. Its classes are
		// set in every case.
		if (extendedStyleInsideTD) 
			spanElement.setStyle(extendedStyle);
				
		spanElement.render(buffer);

		if (escapeHTML)
		{
			HTMLWidgetUtilities.htmlEscape(text, buffer);
		}
		else
		{
			buffer.append(text);
		}

		spanElement.renderEndTag(buffer);
	}

	public void setSettings(Properties newSettings)
	{
		// The parent's settings are applied first, and the code below reads mapExtendedAttributes
		// and verticalSegmentAlignment.
		super.setSettings(newSettings);

		if (settings != null)
		{
			// Extended attribute styles are read only when mapping is on. Otherwise they keep
			// their earlier values and drawField ignores them.
			if (mapExtendedAttributes)
			{
				blinkStyle = settings.getProperty(PROPERTY_BLINK_STYLE);
				reverseVideoStyle =
					settings.getProperty(PROPERTY_REVERSE_VIDEO_STYLE);
				underlineStyle = settings.getProperty(PROPERTY_UNDERLINE_STYLE);
				columnSeparatorStyle =
					settings.getProperty(PROPERTY_COLUMN_SEPARATOR_STYLE);
			}
			
			addSpan =
				CommonScreenFunctions.getSettingProperty_boolean(
					settings,
					"addSpanTagToText",
					false);
			addRevClassToTD =
				CommonScreenFunctions.getSettingProperty_boolean(
					settings,
					"reverseColorForTD",
					true);
			extendedStyleInsideTD =
				CommonScreenFunctions.getSettingProperty_boolean(
					settings,
					"extendedStyleInsideTD",
					true);
			extendedStyleForTD =
				CommonScreenFunctions.getSettingProperty_boolean(
					settings,
					"extendedStyleForTD",
					true);
	        // By default, cells do not wrap in word-by-word rendering. An explicit nowrap setting
	        // overrides this.
	        boolean defaultForNowrap = verticalSegmentAlignment;
			addNowrap =
				CommonScreenFunctions.getSettingProperty_boolean(
					settings,
					"nowrap",
					defaultForNowrap);

			classesForTD =
				settings.getProperty(
					"classesForTD",
					defaults.getProperty("classesForTD"));
			stylesForTD =
				settings.getProperty(
					"stylesForTD",
					defaults.getProperty("stylesForTD"));

			omitExtraneousTables =
				CommonScreenFunctions.getSettingProperty_boolean(
					settings,
					"omitExtraneousTables",
					false);
			optimizedOutput =
				CommonScreenFunctions.getSettingProperty_boolean(
					settings,
					"optimizedOutput",
					true);

			// No default is applied to these, so a missing table style class leaves the table
			// without a class.
			tableStyleClass =
				settings.getProperty(HTMLWidgetUtilities.getStyleClassPropertyName("table"));
			tableCellStyleClass =
				settings.getProperty(
					HTMLWidgetUtilities.getStyleClassPropertyName("tableCell"));

			style = settings.getProperty("style");

			protectedLinkStyleClass =
				settings.getProperty(
					"protectedLinkStyleClass",
					defaults.getProperty("protectedLinkStyleClass"));

			fieldStyleClass = settings.getProperty("fieldStyleClass", defaults.getProperty("fieldStyleClass"));
		}         
	}
 
	public void setContextAttributes(ContextAttributes contextAttributes)
	{
		super.setContextAttributes(contextAttributes);

		// Default rendering is cached when the context is set, and drawHTML and drawField use this
		// cached value.
		inDefaultRendering = contextAttributes.isInDefaultRendering();
	}
	
	public boolean isPropertyAllowed(String name, ContextAttributes contextAttributes) {		
		boolean ret = true;		
		boolean inWizard = false;
						
		if((contextAttributes instanceof StudioContextAttributes)){
			inWizard = ((StudioContextAttributes)contextAttributes).isInWizard();		
		}
		
		boolean inDefaultRendering = contextAttributes.isInDefaultRendering();
		
		// The table style class is hidden only in the Studio wizard during default rendering. All
		// other properties are always allowed.
		if((inWizard && inDefaultRendering) && name.equals(HTMLWidgetUtilities.getStyleClassPropertyName("table"))){
			ret = false;		    
		}		
		
		return ret;
	}

	public boolean isAllowed(ContextAttributes contextAttributes) {
		return true;
	}
    
    public void setHtmlElementFactory(HTMLElementFactory htmlFactory){ 
        this.htmlElementFactory = htmlFactory;
    }
}
