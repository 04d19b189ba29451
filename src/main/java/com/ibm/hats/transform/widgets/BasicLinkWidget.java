/*
 * Renders function keys, selection-list items and URL elements as HTML hyperlinks. The output is
 * either a table grid or a run of links joined by a separator string. drawHTML reads the layout
 * settings and decides whether to wrap the output in a table. It then hands each function key,
 * each non-placeholder list item and each URL element to a drawItem overload, skipping elements of
 * other types. Every overload builds its link through htmlElementFactory, which drawHTML creates
 * on each non-empty call, so drawItem depends on drawHTML having run first. getCustomProperties
 * and getDefaultValues describe the same setting keys that drawHTML and drawItem read.
 */
package com.ibm.hats.transform.widgets;

import com.ibm.hats.common.HCustomProperty;
import com.ibm.hats.transform.context.ContextAttributes;
import com.ibm.hats.transform.elements.ComponentElement;
import com.ibm.hats.transform.elements.FunctionKeyComponentElement;
import com.ibm.hats.transform.elements.ListItemComponentElement;
import com.ibm.hats.transform.elements.SelectionComponentElement;
import com.ibm.hats.transform.elements.URLComponentElement;
import com.ibm.hats.transform.html.HTMLElement;
import com.ibm.hats.transform.html.HTMLElementFactory;
import com.ibm.hats.transform.html.LinkElement;
import com.ibm.hats.transform.renderers.HTMLRenderer;
import com.ibm.hsr.screen.CommonScreenFunctions;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;
import java.util.logging.Logger;

public class BasicLinkWidget extends AbstractLinkWidget implements HTMLRenderer
{
	public static final String CLASS_NAME =
			"com.ibm.hats.transform.widgets.BasicLinkWidget";
	/**
	 * Static and shared by every instance. It supplies fallbacks when the settings lack a key, and
	 * getDefaultValues returns this same object, so changes made through that return are seen
	 * everywhere.
	 */
	public static Properties defaults = new Properties();

	static
	{
		defaults.put("captionType", "BOTH");
		defaults.put("trimCaptions", "true");
		defaults.put("layout", "TABLE");
		defaults.put("columnsPerRow", "1");
		defaults.put("separator", " | ");
		defaults.put("target", "_blank");
		defaults.put(HTMLWidgetUtilities.getStyleClassPropertyName("link"),
					HTMLWidgetUtilities.getDefaultElementStyle("link"));
		defaults.put("style", "");
	}

	/**
	 * Replaced on each non-empty drawHTML call. If it is still null, the drawItem overloads throw
	 * a NullPointerException at createLink.
	 */
	protected HTMLElementFactory htmlElementFactory = null;

	protected String linkStyleClass;

	/**
	 * Renders the list of LinkComponentElements as a table of cells 
	 * or a set of hyperlinks separated by some text string.
	 */

	public BasicLinkWidget(ComponentElement[] componentElements, Properties s)
	{
		super(componentElements, s);
	}
	/**
	 * Builds the whole rendering in one StringBuffer: an optional table or div start tag, then
	 * per-element output, then the matching end tags.
	 */
	public StringBuffer drawHTML()
	{
		
		// Returns before logging and before the factory is replaced, so empty input writes nothing
		// and leaves the previous factory in place.
		if(componentElements == null || componentElements.length == 0)
			return new StringBuffer();
		
		// The logger lookup and cast sit inside a try, so a missing or wrong-typed logger never
		// stops rendering.
		if (ContextAttributes.anyLogging){
			try{
				((Logger) contextAttributes.get("hsrLogger")).entering(CLASS_NAME, "drawHTML");
			}
			catch(Exception ex){						
				//ignore
			}
		}		
		
		htmlElementFactory = HTMLElementFactory.newInstance(contextAttributes, settings);		

		// The CSS mapping and inline style overrides are set on the factory before it creates any
		// element in this call.
		htmlElementFactory.setCSSMapping(HTMLWidgetUtilities.processCSSOverrides(settings));
		htmlElementFactory.setStyleOverrides(settings.getProperty("style"));

		// Compared case-insensitively. Any other value, such as SEPARATED, selects the separated
		// layout.
		boolean tableLayout =
			(settings
				.getProperty("layout", defaults.getProperty("layout"))
				.equalsIgnoreCase("TABLE"));
		int columnsPerRow =
			CommonScreenFunctions.getSettingProperty_int(
				settings,
				"columnsPerRow",
				1);
		String separator =
			settings.getProperty(
				"separator",
				defaults.getProperty("separator"));
		// Clamping to at least 1 also keeps the modulo row checks below from dividing by zero.
		if (columnsPerRow < 1)
			columnsPerRow = 1;

		// Function keys only get a table when there is more than one of them;
		// a selection list always gets one
		boolean buildTable =
			tableLayout
				&& (((componentElements[0].type()
					== ComponentElement.type(
						"com.ibm.hats.transform.elements.FunctionKeyComponentElement"))
					|| (componentElements[0].type() == ComponentElement.type("com.ibm.hats.transform.elements.BIDI.FunctionKeyComponentElementBIDI")))
					&& componentElements.length > 1
				|| (componentElements[0].type()
					== ComponentElement.type(
						"com.ibm.hats.transform.elements.SelectionComponentElement")));

		// buildTable looks only at the first element's type. For example, with layout TABLE and
		// exactly one function key it is false, so no table, row or cell tags are written and the
		// key renders as a bare link.
		StringBuffer rendering = new StringBuffer(256);

		// The isBIDI field is recomputed on every call from the codepage. When it is true, the
		// value of the dir field is placed on the table, or on a wrapping div when no table is
		// built.
		isBIDI = (codepage == 420 || codepage == 424 || codepage == 803);

		HTMLElement tableElement = null;
		HTMLElement tableRowElement = null;
		HTMLElement tableCellElement = null;
		// The table, row and cell elements are created whenever the layout is TABLE, even if
		// buildTable is false. They are only rendered when buildTable is true, and the row and
		// cell elements are rendered repeatedly as start tags.
		if (tableLayout) {

			tableElement =
				htmlElementFactory.createGenericElement("table", "table");
			tableRowElement =
				htmlElementFactory.createGenericElement("tr", "tableRow");
			tableCellElement =
				htmlElementFactory.createGenericElement("td", "tableCell");
			
			if (isBIDI)
			{
				tableElement.setAttribute("dir", dir);
			} 
				
			if (buildTable)
			{
				tableElement.render(rendering);
			} 
			
		}

		HTMLElement divElement = null;
		// The div carries the dir attribute only when no table is built. It has to, because in
		// that case the table that received dir is never rendered.
		if (isBIDI && !buildTable)
		{
			divElement = new HTMLElement("div");
			divElement.setAttribute("dir", dir);
			divElement.render(rendering);
						
		}		
		
		// Elements that are not a function key, a selection or a URL produce no output.
		for (int i = 0; i < componentElements.length; i++) {

			//Determine whether we need a new row
			//No new rows for "separated" layout elements

			if ((componentElements[i].type() == ComponentElement.type("com.ibm.hats.transform.elements.FunctionKeyComponentElement"))
				|| (componentElements[i].type() == ComponentElement.type("com.ibm.hats.transform.elements.BIDI.FunctionKeyComponentElementBIDI"))) {

				//add a new row if beginning table or end of columnsPerRow reached

				if (buildTable
					&& (columnsPerRow == 1
						|| i == 0
						|| (i % columnsPerRow) == 0)) {
					// Rows start at each multiple of columnsPerRow, counted over the whole element
					// array. With columnsPerRow 3 and seven keys, rows open at indices 0, 3 and 6.
					tableRowElement.render(rendering);
				}

				if (buildTable) {
					tableCellElement.render(rendering);
				}

				drawItem(
					(FunctionKeyComponentElement) componentElements[i],
					rendering);

				// Separators are not added if table layout or
				// if this is element is the last in the list				
				if ((i < componentElements.length - 1) && (!buildTable))
				{
					// Written between consecutive function keys in the separated layout, never
					// after the last element of the array.
					rendering.append(HTMLWidgetUtilities.htmlEscape(separator));
				}
			}
			else {
				if (componentElements[i].type() == ComponentElement.type("com.ibm.hats.transform.elements.SelectionComponentElement")) 
					{
					// Counts every list item, placeholders included, so row breaks fall at the
					// same grid positions whether or not an item is a placeholder.
					int index = 0;
					SelectionComponentElement sce =
						((SelectionComponentElement) componentElements[i]);
					Iterator j = sce.getListItems().getIterator();

					while (j.hasNext()) {
						if (buildTable
							&& (columnsPerRow == 1
								|| (index == 0)
								|| (index % columnsPerRow) == 0)) {
							tableRowElement.render(rendering);
						}

						if (buildTable) {
							tableCellElement.render(rendering);
						}

						ListItemComponentElement lice =
							(ListItemComponentElement) j.next();

						// Placeholders draw no link. In a table they still write &nbsp; so the
						// cell keeps its place in the grid.
						if (lice.type()
							== ComponentElement.type("com.ibm.hats.transform.elements.PlaceholderListItemComponentElement")) {
							if (buildTable) 
								rendering.append("&nbsp;"); 
							
						}
						else {
							drawItem(lice, rendering);
						}

						// A placeholder adds neither a link nor a separator. For items A,
						// placeholder, B this yields "A | B" with the default separator.
						if ((!buildTable)
							&& (j.hasNext())
							&& !(
								lice.type()
									== ComponentElement.type("com.ibm.hats.transform.elements.PlaceholderListItemComponentElement")))
						{
							rendering.append(HTMLWidgetUtilities.htmlEscape(separator));
						}
						index++;
					}

					// If there is a target field we may need to put it
					// in a hidden field
					ArrayList al = htmlElementFactory.createTargetField(sce);
					// The factory may return an empty list, in which case nothing is added after
					// the items.
					for (int a = 0; a < al.size(); a++)
						((HTMLElement) al.get(a)).render(rendering);
				}
				else if (componentElements[i].type() == ComponentElement.type("com.ibm.hats.transform.elements.URLComponentElement"))
				{
					drawItem(
								(URLComponentElement) componentElements[i],
								rendering);
					// URL elements are joined by a non-breaking space regardless of the layout or
					// separator settings, and none follows the last element of the array.
					if(i < componentElements.length - 1)
					rendering.append("&nbsp;");
				}
			}
			
		}
		
		if (isBIDI && !buildTable)
		{
			// divElement is non-null here because this condition matches the one under which it
			// was created.
			divElement.renderEndTag(rendering);
		}
					

		if (buildTable)
		{
			tableElement.renderEndTag(rendering);
		}
				

		if (ContextAttributes.anyLogging){
			try{
				((Logger) contextAttributes.get("hsrLogger")).exiting(CLASS_NAME, "drawHTML");
			}
			catch(Exception ex){						
				//ignore
			}
		}			
		
		return rendering;
	}

	/**
	 * Chooses the caption by captionType, compared case-insensitively. BOTH gives the full
	 * caption, TOKEN gives the item, and any other value gives the plain caption. The text is
	 * trimmed when trimCaptions is true, which is the default, and HTML-escaped before it becomes
	 * the link's content.
	 */
	protected void drawItem(
		FunctionKeyComponentElement fkce,
		StringBuffer rendering)
	{
		
		if (ContextAttributes.anyLogging){
			try{
				((Logger) contextAttributes.get("hsrLogger")).entering(CLASS_NAME, "drawItem", new Object[] {fkce, rendering});
			}
			catch(Exception ex){						
				//ignore
			}
		}	
		
		LinkElement linkElement = htmlElementFactory.createLink(fkce);		
		
		String text = "";
		if (captionType.equalsIgnoreCase("BOTH"))
			text = fkce.getFullCaption();
		else if (captionType.equalsIgnoreCase("TOKEN"))
			text = fkce.getItem();
		else
			text = fkce.getCaption();

		if (settings
			.getProperty(
				"trimCaptions",
				defaults.getProperty("trimCaptions"))
			.equalsIgnoreCase("true"))
			text = HTMLWidgetUtilities.trimAllSpace(text);

		text = HTMLWidgetUtilities.htmlEscape(text);
						
		linkElement.setContent(text);		
		linkElement.render(rendering);
		linkElement.renderEndTag(rendering);

		if (ContextAttributes.anyLogging){
			try{
				((Logger) contextAttributes.get("hsrLogger")).exiting(CLASS_NAME, "drawItem");
			}
			catch(Exception ex){						
				//ignore
			}
		}			
		
	}

	/**
	 * Follows the same steps as the function-key overload, except that the fallback caption for
	 * values other than BOTH and TOKEN is the item's description.
	 */
	protected void drawItem(
		ListItemComponentElement lice,
		StringBuffer rendering)
	{
		
		if (ContextAttributes.anyLogging){
			try{
				((Logger) contextAttributes.get("hsrLogger")).entering(CLASS_NAME, "drawItem", new Object[] {lice, rendering});
			}
			catch(Exception ex){						
				//ignore
			}
		}	
		
		LinkElement linkElement = htmlElementFactory.createLink(lice);
										
		String text = null;
		if (captionType.equalsIgnoreCase("BOTH"))
			text = lice.getFullCaption();
		else if (captionType.equalsIgnoreCase("TOKEN"))
			text = lice.getItem();
		else
			text = lice.getDescription();

		if (settings
			.getProperty(
				"trimCaptions",
				defaults.getProperty("trimCaptions"))
			.equalsIgnoreCase("true"))
			text = HTMLWidgetUtilities.trimAllSpace(text);

		linkElement.setContent(HTMLWidgetUtilities.htmlEscape(text));
		linkElement.render(rendering);
		linkElement.renderEndTag(rendering);

		if (ContextAttributes.anyLogging){
			try{
				((Logger) contextAttributes.get("hsrLogger")).exiting(CLASS_NAME, "drawItem");
			}
			catch(Exception ex){						
				//ignore
			}
		}
								
	}
	
	/**
	 * Trimming is written back into the element through setCaption, so the element itself keeps
	 * the trimmed caption afterwards. This overload sets no content on the link. It only adds a
	 * target attribute, taken from settings and defaulting to _blank.
	 */
	protected void drawItem(
		URLComponentElement urlce, StringBuffer rendering) {

		String text = null;

		if (urlce != null) {
			if (settings
				.getProperty(
					"trimCaptions",
					defaults.getProperty("trimCaptions"))
				.equalsIgnoreCase("true")) {
				text = HTMLWidgetUtilities.trimAllSpace(urlce.getCaption());
				urlce.setCaption(text);
			}

		}		

		LinkElement linkElement = htmlElementFactory.createLink(urlce);	
		
		linkElement.setTarget(settings
			.getProperty(
				"target",
				defaults.getProperty("target")));
		linkElement.render(rendering);		
		linkElement.renderEndTag(rendering);
			
		
	}

	/**
	 * Only one property page is offered, and getDefaultValues ignores the page number it is given.
	 */
	public int getPropertyPageCount()
	{
		return 1;
	}
	public Properties getDefaultValues(int iPageNumber)
	{
		return defaults;
	}

	/**
	 * Builds the property-page descriptors in display order, with labels taken from SRB. The
	 * stored choice values TOKEN, DESCRIPTION, BOTH, TABLE and SEPARATED are the strings that
	 * drawHTML and drawItem compare against.
	 */
	public Vector getCustomProperties(
		int iPageNumber,
		Properties p,
		ResourceBundle SRB)
	{
		if (ContextAttributes.anyLogging){
			try{
				((Logger) contextAttributes.get("hsrLogger")).entering(CLASS_NAME, "getCustomProperties", 
					new Object[] {new Integer(iPageNumber), p, SRB});
			}
			catch(Exception ex){						
				//ignore
			}
		}
		
		Vector customProperties = new Vector();
		HCustomProperty prop;
		customProperties.add(
			new HCustomProperty(
				"captionType",
				4,
				SRB.getString("CAPTION_TYPE"),
				true,
				new String[] {
					SRB.getString("CAPTION_SHOW_LEADING_TOKEN"),
					SRB.getString("CAPTION_SHOW_DESCRIPTION"),
					SRB.getString("CAPTION_SHOW_BOTH")},
				new String[] { "TOKEN", "DESCRIPTION", "BOTH"},
				defaults.getProperty("captionType"),
				null,"com.ibm.hats.doc.hats2791"));

		customProperties.add(
			HCustomProperty.new_Boolean(
				"trimCaptions",
				SRB.getString("Trim_caption"),
				true,null,"com.ibm.hats.doc.hats1377"));
				
		customProperties.add(HCustomProperty.new_Separator());

		customProperties.add(
			new HCustomProperty(
				"layout",
				4,
				SRB.getString("LAYOUT"),
				false,
				new String[] {
					SRB.getString("TABLE_LAYOUT"),
					SRB.getString("SEPARATED_LAYOUT")},
				new String[] { "TABLE", "SEPARATED"},
				defaults.getProperty("layout"),
				null,"com.ibm.hats.doc.hats2793"));

		// The default of 1 matches both the defaults table and the fallback that drawHTML passes
		// to getSettingProperty_int.
		prop =
			HCustomProperty
				.new_IntGreaterZero(
					"columnsPerRow",
					SRB.getString("NUMBER_COLUMNS_PER_ROW"),				
					false,
					1,null,"com.ibm.hats.doc.hats1281");
		// Linked to layout so columnsPerRow is only enabled when TABLE is chosen. The separator
		// below is tied to SEPARATED in the same way.
		prop.setParent("layout");
		prop.setChildEnablementValues(new String[] { "TABLE" });
		customProperties.add(prop);
		prop =
			HCustomProperty.new_String(
				"separator",
				SRB.getString("Separator"),
				false,
				new String[] { " | ", "<br>", "<p>"},
				defaults.getProperty("separator"),
				null,"com.ibm.hats.doc.hats2794");
		prop.setParent("layout");
		prop.setChildEnablementValues(new String[] { "SEPARATED" });			
		customProperties.add(prop);

		customProperties.add(
			new HCustomProperty(
				"target",
				4,
				SRB.getString("TARGET"),
				false,
				new String[] {
					SRB.getString("TARGET_BLANK"),
					SRB.getString("TARGET_SELF"),
					SRB.getString("TARGET_PARENT"),
					SRB.getString("TARGET_TOP")},
				new String[] {
					"_blank",
					"_self",
					"_parent",
					"_top"},
				defaults.getProperty("target"),
				null,"com.ibm.hats.doc.hats2886"));
		// Separates the layout and target group from the two styling properties that drawHTML
		// passes to the factory.
		customProperties.add(HCustomProperty.new_Separator());
		customProperties.add(
				HCustomProperty
					.new_StyleClass(
						HTMLWidgetUtilities
							.getStyleClassPropertyName("link"),
						SRB.getString("LINK_STYLE_CLASS2"),
						false,
						defaults.getProperty(
							HTMLWidgetUtilities
								.getStyleClassPropertyName("link")),
						null,"com.ibm.hats.doc.hats1327"));
		customProperties.add(
				HCustomProperty
					.new_Style(
						"style",
						SRB.getString("STYLE2"),
						false,
						defaults.getProperty(
							"style"),
						null,"com.ibm.hats.doc.hats1209"));				
					
		
		if (ContextAttributes.anyLogging){
			try{
				((Logger) contextAttributes.get("hsrLogger")).exiting(CLASS_NAME, "getCustomProperties", customProperties);
			}
			catch(Exception ex){						
				//ignore
			}
		}
		
		return customProperties;
		
	}
	
}
