package com.ibm.hats.transform.widgets;

import com.ibm.hats.common.HCustomProperty;
import com.ibm.hats.transform.context.ContextAttributes;
import com.ibm.hats.transform.elements.ComponentElement;
import com.ibm.hats.transform.elements.FunctionKeyComponentElement;
import com.ibm.hats.transform.elements.ListItemComponentElement;
import com.ibm.hats.transform.elements.SelectionComponentElement;
import com.ibm.hats.transform.html.ButtonElement;
import com.ibm.hats.transform.html.HTMLElement;
import com.ibm.hats.transform.html.HTMLElementFactory;
import com.ibm.hats.transform.renderers.HTMLRenderer;
import com.ibm.hsr.screen.CommonScreenFunctions;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;
import java.util.logging.Logger;

/**
 * This widget is designed to give a command button type look to a cluster
 * of function key or list item component elements. It will produce
 * a set of HTML buttons with values set to the caption of the elements.
 * Any selection component elements rendered by this widget will be rendered
 * with their associated target fields.
 * 
 */
public class BasicButtonWidget extends AbstractButtonWidget implements HTMLRenderer {
	public final static String CLASS_NAME = "com.ibm.hats.transform.widgets.BasicButtonWidget";
	
	/**
	 * Shared by all instances; drawHTML and drawItem read layout, separator and trimCaptions
	 * fallbacks from here.
	 */
	public static Properties defaults = new Properties();
	static {
		defaults.put("captionType","DESCRIPTION");
		defaults.put("trimCaptions","true");
		defaults.put("columnsPerRow","1");
		defaults.put("layout", "TABLE");
		defaults.put("separator", " ");
		defaults.put(HTMLWidgetUtilities.getStyleClassPropertyName("table"), "" );
		defaults.put(HTMLWidgetUtilities.getStyleClassPropertyName("tableRow"), "" );
		defaults.put(HTMLWidgetUtilities.getStyleClassPropertyName("tableCell"), "" );
		defaults.put(HTMLWidgetUtilities.getStyleClassPropertyName("button"), HTMLWidgetUtilities.getDefaultElementStyle("button") );
		defaults.put("style", "");
	}
	
	protected HTMLElementFactory htmlElementFactory = null;
	
	//style class for buttons
    protected String buttonStyleClass = null;

	protected boolean inDefaultRendering = false;
    
	public BasicButtonWidget(ComponentElement[] componentElements, Properties settings) {
		super(componentElements, settings);
		
	}	
	
	public StringBuffer drawHTML() {
		// Nothing to render, so an empty buffer is returned before any logging or factory setup.
		if(componentElements == null || componentElements.length == 0) {
			return new StringBuffer();
		}
	
		//in default rendering?
		inDefaultRendering = contextAttributes.isInDefaultRendering();
		if (ContextAttributes.anyLogging) {
			try {
				((Logger) contextAttributes.get("hsrLogger")).entering(CLASS_NAME, "drawHTML");
			} catch (Exception e) {}
		}
		
		// The factory is rebuilt on each draw so the CSS mapping and style overrides follow the
		// current settings; drawItem relies on this field and must only run after this point.
		htmlElementFactory = HTMLElementFactory.newInstance(contextAttributes,settings);
		htmlElementFactory.setCSSMapping(HTMLWidgetUtilities.processCSSOverrides(settings));
		htmlElementFactory.setStyleOverrides(settings.getProperty("style"));
		//see whether the layout is tabular
		boolean tableLayout = settings.getProperty("layout", defaults.getProperty("layout")).equalsIgnoreCase("TABLE");
		//get the setting for number of columns per row, default is 1
		int columnsPerRow = CommonScreenFunctions.getSettingProperty_int(settings, "columnsPerRow", 1);
		//get the separator for non tabular layout
		String separator = settings.getProperty("separator", defaults.getProperty("separator"));
		// Zero or negative column counts fall back to 1; otherwise the modulo in the row test
		// would divide by zero.
		if(columnsPerRow < 1) {
			columnsPerRow = 1;
		}
		StringBuffer outBuffer = new StringBuffer(256);
		//declare the HTML elements used in the table
		HTMLElement htmlTable = null;
		HTMLElement htmlRow = null;
		HTMLElement htmlColumn = null;
		//see whether or not to build a table
		//a table will be built in two cases: table layout is set and the first element is a function key
		//with more than 1 element, or the first element is a selection component
		boolean buildTable = tableLayout && 
			(((componentElements[0].type() == ComponentElement.type("com.ibm.hats.transform.elements.FunctionKeyComponentElement") ||
			   componentElements[0].type() == ComponentElement.type("com.ibm.hats.transform.elements.BIDI.FunctionKeyComponentElementBIDI")) &&
			   componentElements.length > 1) ||
			  (componentElements[0].type() == ComponentElement.type("com.ibm.hats.transform.elements.SelectionComponentElement")));
		if(buildTable) {
			htmlTable = htmlElementFactory.createGenericElement("table", "table");
			htmlRow = htmlElementFactory.createGenericElement("tr", "tableRow");
			htmlColumn = htmlElementFactory.createGenericElement("td", "tableCell");
			// Direction attributes are added to the table before it is rendered, because only the
			// start tag is written here; the matching end tag is written after the loop.
			insertDir(htmlTable);
			htmlTable.render(outBuffer);
		}
		//build the output
		for (int i = 0; i < componentElements.length; i++) {
			// Elements that are neither function keys nor selections are skipped and produce no
			// output.
			if(componentElements[i].type() == ComponentElement.type("com.ibm.hats.transform.elements.FunctionKeyComponentElement") ||
			   componentElements[i].type() == ComponentElement.type("com.ibm.hats.transform.elements.BIDI.FunctionKeyComponentElementBIDI")) {
				//if a table should be built and layout is tabular, make a row if it is column one in a row
				if(buildTable) {
					// Starts a new row before the first cell and before every cell whose index is
					// a multiple of columnsPerRow; e.g. with 3 columns, rows open at elements 0, 3
					// and 6. Row end tags are never rendered here, so each row relies on the next
					// row's start tag or the table's end tag.
					if(columnsPerRow == 1 || i == 0 || i % columnsPerRow == 0) {
						htmlRow.render(outBuffer);
					}
				}
				//create a column if using a table
				if(buildTable) {
					htmlColumn.render(outBuffer);				
				}
				drawItem((FunctionKeyComponentElement)componentElements[i], outBuffer);
				//render a separator if not building a table
				if(!(i >= componentElements.length - 1) && !buildTable) {
					outBuffer.append(HTMLWidgetUtilities.htmlEscape(separator));
				}

			}
			else if (componentElements[i].type() == ComponentElement.type("com.ibm.hats.transform.elements.SelectionComponentElement")) {
				//selection component element, render a target field for the element in the
				//table or here
				int itemIndex = 0;
				SelectionComponentElement selectionComponentElement = (SelectionComponentElement)componentElements[i];
				Iterator elementIterator = selectionComponentElement.getListItems().getIterator();
				//if a table is being built, render the selection as table of buttons
				//if configured to be tabular
				while(elementIterator.hasNext()) {
					if(buildTable) {
						// Row breaks count from itemIndex, not from the element's position in
						// componentElements, so each selection element's list items start their
						// own grid at column one; e.g. with 2 columns, items 0, 2 and 4 each open
						// a row.
						if(columnsPerRow == 1 || itemIndex == 0 || itemIndex % columnsPerRow == 0) {
							htmlRow.render(outBuffer);
						}
					}
					if(buildTable) {
						htmlColumn.render(outBuffer);
					}
					ListItemComponentElement item = (ListItemComponentElement)elementIterator.next(); 
					if(item.type() == ComponentElement.type("com.ibm.hats.transform.elements.PlaceholderListItemComponentElement")) {
						if (buildTable) {
							// A placeholder keeps its grid cell with a non-breaking space so the
							// following buttons stay in their columns; in separated layout it
							// produces no output at all.
							outBuffer.append("&nbsp;");
						}						
					}
					else {
						drawItem(item, outBuffer);	
					}
					
					if(!buildTable) {
						if(elementIterator.hasNext()) {
							// No separator follows a placeholder, so a placeholder between two
							// items does not produce two separators next to each other.
							if (item.type() != ComponentElement.type("com.ibm.hats.transform.elements.PlaceholderListItemComponentElement")) {
								outBuffer.append(HTMLWidgetUtilities.htmlEscape(separator));
							}	
						}
						
					}
					itemIndex++;
				}
				//append the target fields for the selection
				ArrayList fields = htmlElementFactory.createTargetField(selectionComponentElement);
				for (int j = 0; j < fields.size(); j++) {
					((HTMLElement)fields.get(j)).render(outBuffer);
				}
			}
		}
	
		if(buildTable) {
			htmlTable.renderEndTag(outBuffer);
		}
	
		if (ContextAttributes.anyLogging) {
			try {
				((Logger) contextAttributes.get("hsrLogger")).exiting(CLASS_NAME, "drawHTML");
			} catch (Exception e){}
		}

		return outBuffer;
	}

	/**
	 * Renders one function key as a button. captionType BOTH uses the full caption, TOKEN the key
	 * item, and any other value the description caption.
	 */
	protected void drawItem(FunctionKeyComponentElement element, StringBuffer outBuffer) {
		if (ContextAttributes.anyLogging) {
			try {
				((Logger) contextAttributes.get("hsrLogger")).entering(CLASS_NAME, "drawItem", new Object[] { element, outBuffer});
			} catch (Exception e){}
		}
		ButtonElement button = htmlElementFactory.createButton(element);
		String caption = null;

		if(captionType.equalsIgnoreCase("BOTH")) {
			caption = element.getFullCaption();
		}
		else if(captionType.equalsIgnoreCase("TOKEN")) {
			caption = element.getItem();
		}
		else {
			//description 
			caption = element.getCaption();
		}
		// Trimming is turned off only by a value other than "true", case ignored; a missing
		// setting uses the default of "true".
		if(settings.getProperty("trimCaptions", defaults.getProperty("trimCaptions")).equalsIgnoreCase("true")) {
			caption = HTMLWidgetUtilities.trimAllSpace(caption);
		}
		// Escaped before it is set, so captions taken from the screen cannot insert markup into
		// the button value.
		button.setValue(HTMLWidgetUtilities.htmlEscape(caption));
		button.render(outBuffer);
		if (ContextAttributes.anyLogging) {
			try {
				((Logger) contextAttributes.get("hsrLogger")).exiting(CLASS_NAME, "drawItem");
			} catch (Exception e){}
		}
	}
	
	/**
	 * Same as the function key version, except that the description comes from getDescription.
	 */
	protected void drawItem(ListItemComponentElement element, StringBuffer outBuffer) {
		if (ContextAttributes.anyLogging) {
			try {
				((Logger) contextAttributes.get("hsrLogger")).entering(CLASS_NAME, "drawItem", new Object[] { element, outBuffer});
			} catch (Exception e){}
		}
		ButtonElement button = htmlElementFactory.createButton(element);
		String caption = null;

		if(captionType.equalsIgnoreCase("BOTH")) {
			caption = element.getFullCaption();
		}
		else if(captionType.equalsIgnoreCase("TOKEN")) {
			caption = element.getItem();
		}
		else {
			//description 
			caption = element.getDescription();
		}
		if(settings.getProperty("trimCaptions", defaults.getProperty("trimCaptions")).equalsIgnoreCase("true")) {
			caption = HTMLWidgetUtilities.trimAllSpace(caption);
		}
		button.setValue(HTMLWidgetUtilities.htmlEscape(caption));
		button.render(outBuffer);
		if (ContextAttributes.anyLogging) {
			try {
				((Logger) contextAttributes.get("hsrLogger")).exiting(CLASS_NAME, "drawItem");
			} catch (Exception e){}
		}
	}
	
	/**
	 * Returns the default values of the properties and the property CustomTypes
	 * 
	 * @param iPageNumber
	 *            the wizard page number the default values should be returned
	 *            for
	 * @return Properties the default values of the properties.
	 */
	public Properties getDefaultValues(int iPageNumber) {
		// Returns the shared static instance for every page number, so callers that change it
		// change the defaults for all widgets of this class.
		return defaults;
	}
	
	/**
	 * Returns the number of property Pages this HTML renderer has.
	 * 
	 * @return int number of property pages
	 */
	public int getPropertyPageCount() {
		return 1;
	}

	/**
	 * Returns a Vector of the property descriptors for the component
	 * 
	 * @param iPageNumber
	 *            The page of property descriptors being requested. Note there 1
	 *            prop pages in this case
	 * @param props
	 *            The properties object containing the properties for the
	 *            HTMLRenderer
	 * @param bund
	 *            The resource bundle for rendering the Labels.
	 */
	public Vector getCustomProperties(int iPageNumber, Properties props, ResourceBundle bund) {
		if (ContextAttributes.anyLogging) {
			try {
				((Logger) contextAttributes.get("hsrLogger")).entering(CLASS_NAME, "getCustomProperties", new Object[] { new Integer(iPageNumber), props, bund });
			} catch (Exception e){}
		}
		Vector returnVector = new Vector();

		returnVector.add(
				new HCustomProperty(
					"captionType", 
					4, 
					bund.getString("CAPTION_TYPE"), 
					true,
					new String[] {
						bund.getString("CAPTION_SHOW_LEADING_TOKEN"),
						bund.getString("CAPTION_SHOW_DESCRIPTION"),
						bund.getString("CAPTION_SHOW_BOTH")
					}, 
					new String[] {
						"TOKEN",
						"DESCRIPTION",
						"BOTH"
					},
						defaults.getProperty("captionType"), 
					null, 
					"com.ibm.hats.doc.hats2791"));
	
		returnVector.add(
				HCustomProperty.new_Boolean(
					"trimCaptions", 
					bund.getString("Trim_caption"), 
					true, 
					null, 
					"com.ibm.hats.doc.hats1377"));
	
		returnVector.add(
				new HCustomProperty(
					"layout",
					4,
					bund.getString("LAYOUT"),
					false,
					new String[] {
						bund.getString("TABLE_LAYOUT"),
						bund.getString("SEPARATED_LAYOUT")
					},
					new String[] {
						"TABLE",
						"SEPARATED"
					},
					defaults.getProperty("layout"),
					null,
					"com.ibm.hats.doc.hats2792"));
	
		// Only shown or enabled while layout is TABLE, through the parent link set up below.
		HCustomProperty prop = HCustomProperty.new_IntGreaterZero(
			"columnsPerRow", 
			bund.getString("NUMBER_COLUMNS_PER_ROW"), 
			false, 
			1, 
			null, 
			"com.ibm.hats.doc.hats1203");
			// Indented lines configure the property just created before it is added to the vector.
			prop.setParent("layout");
			prop.setChildEnablementValues(new String[] {"TABLE"});
		returnVector.add(prop);
	
		// The offered choices are raw markup, but drawHTML escapes the separator before writing it
		// out.
		prop = HCustomProperty.new_String(
			"separator", 
			bund.getString("Separator"), 
			false, 
			new String[] {" | ","<br>","<p>"}, 
			defaults.getProperty("separator"), 
			null, 
			"com.ibm.hats.doc.hats1246");
			prop.setParent("layout");
			prop.setChildEnablementValues(new String[] {"SEPARATED"});
		returnVector.add(prop);
	
		// add separator
		returnVector.add(HCustomProperty.new_Separator());
	
		returnVector.add(
				HCustomProperty.new_StyleClass(
					HTMLWidgetUtilities.getStyleClassPropertyName("button"), 
					bund.getString("BUTTON_STYLE_CLASS"), 
					false, 
					defaults.getProperty(HTMLWidgetUtilities.getStyleClassPropertyName("button")), 
					null, 
					"com.ibm.hats.doc.hats1208"));
	
		HCustomProperty style = HCustomProperty.new_Style(
					"style", 
					bund.getString("STYLE2"), 
					false, 
					defaults.getProperty("style"), 
					null, 
					"com.ibm.hats.doc.hats1209");

		returnVector.add(style);
		
		if (ContextAttributes.anyLogging) {
			try {
				((Logger) contextAttributes.get("hsrLogger")).exiting(CLASS_NAME, "getCustomProperties", returnVector);
			} catch (Exception e){}
		}
		return returnVector;
	}
}
