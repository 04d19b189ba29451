package com.ibm.hats.transform;

import com.ibm.hats.common.TextReplacementList;
import com.ibm.hats.common.TextReplacementPair;
import com.ibm.hats.transform.components.Component;
import com.ibm.hats.transform.context.ContextAttributes;
import com.ibm.hats.transform.elements.ComponentElement;
import com.ibm.hats.transform.regions.BlockScreenRegion;
import com.ibm.hats.transform.regions.ScreenRegion;
import com.ibm.hats.transform.renderers.HTMLRenderer;
import com.ibm.hats.transform.widgets.Widget;
import com.ibm.hsr.screen.CommonScreenFunctions;
import com.ibm.hsr.screen.HsrScreen;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;
import java.util.StringTokenizer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * One entry of a RenderingSet: a component class and its settings, a widget class and its
 * settings, the screen region to recognize in, and the item's own text replacements.
 * <P>
 * The XML form is one element:
 * <pre>
 * &lt;renderingItem componentClassName="..." widgetClassName="..." row="1" col="1" erow="-1" ecol="-1"
 *     componentSettings="key:value|key:value|" widgetSettings="key:value|" textReplacement="from=to,matchCase|..."
 *     enabled="true" componentElementArrayTogether="false" searchRegionForConsumedRegion="false" fromCombScreen="false"/&gt;
 * </pre>
 * Coordinates below 1 stand for the screen's edges (see ScreenRegion.adjustForDefault). The
 * settings are settings strings: key:value pairs, each followed by "|", with a "|" inside a value
 * written as "&amp;vl.". textReplacement holds TextReplacementPair settings strings separated by
 * "|". Missing attributes take the values shown above, except that a missing setting string or
 * text replacement is empty.
 */
public class RenderingItem implements Cloneable
{
	public static final String TAG_RENDERING_ITEM = "renderingItem";
	public static final String ATTR_COMPONENT = TransformationConstants.ATTR_COMPONENT_CLASS_NAME;
	public static final String ATTR_WIDGET = TransformationConstants.ATTR_WIDGET_CLASS_NAME;
	public static final String ATTR_ROW = "row";
	public static final String ATTR_COL = "col";
	public static final String ATTR_EROW = "erow";
	public static final String ATTR_ECOL = "ecol";
	public static final String ATTR_COMPONENT_SETTINGS = "componentSettings";
	public static final String ATTR_WIDGET_SETTINGS = "widgetSettings";
	public static final String ATTR_TEXT_REPLACEMENT = "textReplacement";
	public static final String ATTR_ENABLED = "enabled";
	public static final String ATTR_ARRAY_TOGETHER = "componentElementArrayTogether";
	public static final String ATTR_SEARCH_REGION_CONSUMED = "searchRegionForConsumedRegion";
	public static final String ATTR_FROM_COMB_SCREEN = "fromCombScreen";

	/**
	 * Components of these packages need a host feature (ENPTUI, subfiles, light pen); toElement
	 * leaves their items out when the feature is not supported.
	 */
	public static final String ENPTUI_PREFIX = "com.ibm.hats.transform.components.Enptui";
	public static final String SUBFILE_PREFIX = "com.ibm.hats.transform.components.Subfile";
	public static final String LIGHT_PEN_PREFIX = "com.ibm.hats.transform.components.LightPen";

	protected String componentClassName = "";
	protected String widgetClassName = "";
	protected Properties componentSettings = new Properties();
	protected Properties widgetSettings = new Properties();
	protected ScreenRegion region = null;
	protected boolean enabled = true;
	protected TextReplacementList textReplacementList = null;
	protected boolean componentElementArrayTogether = false;
	protected boolean searchRegionForConsumedRegion = false;
	protected boolean fromCombScreen = false;

	// set by init and the runs
	protected HsrScreen hostScreen = null;
	protected ContextAttributes contextAttributes = null;
	protected Properties componentInfo = null;
	protected Properties widgetInfo = null;
	protected ScreenRegion consumedRegion = null;

	/**
	 * The component, created by createComponent or init.
	 */
	public Component component = null;

	/**
	 * The elements of the last runComponent call.
	 */
	public ComponentElement[] cearray = null;

	public RenderingItem(Element renderingItemElement)
	{
		componentClassName = renderingItemElement.getAttribute(ATTR_COMPONENT);
		widgetClassName = renderingItemElement.getAttribute(ATTR_WIDGET);
		region = new BlockScreenRegion(
			getIntAttribute(renderingItemElement, ATTR_ROW, -1),
			getIntAttribute(renderingItemElement, ATTR_COL, -1),
			getIntAttribute(renderingItemElement, ATTR_EROW, -1),
			getIntAttribute(renderingItemElement, ATTR_ECOL, -1));
		componentSettings = settingsFromString(renderingItemElement.getAttribute(ATTR_COMPONENT_SETTINGS));
		widgetSettings = settingsFromString(renderingItemElement.getAttribute(ATTR_WIDGET_SETTINGS));

		String replacements = renderingItemElement.getAttribute(ATTR_TEXT_REPLACEMENT);
		if (replacements.length() > 0)
		{
			textReplacementList = new TextReplacementList();
			StringTokenizer st = new StringTokenizer(replacements, CommonScreenFunctions.SETTING_KEY_KEY_SEPARATOR);
			while (st.hasMoreTokens())
			{
				textReplacementList.add(new TextReplacementPair(st.nextToken()));
			}
		}

		enabled = getBooleanAttribute(renderingItemElement, ATTR_ENABLED, true);
		componentElementArrayTogether = getBooleanAttribute(renderingItemElement, ATTR_ARRAY_TOGETHER, false);
		searchRegionForConsumedRegion = getBooleanAttribute(renderingItemElement, ATTR_SEARCH_REGION_CONSUMED, false);
		fromCombScreen = getBooleanAttribute(renderingItemElement, ATTR_FROM_COMB_SCREEN, false);
	}

	public Element toElement(Document doc, boolean enptuiSupport)
	{
		return toElement(doc, enptuiSupport, true, true);
	}

	public Element toElement(Document doc, boolean enptuiSupport, boolean subfileSupport)
	{
		return toElement(doc, enptuiSupport, subfileSupport, true);
	}

	/**
	 * Writes the item as a renderingItem element, or returns null when its component needs a
	 * feature that is not supported.
	 */
	public Element toElement(Document doc, boolean enptuiSupport, boolean subfileSupport, boolean lightPenSupport)
	{
		if (!enptuiSupport && componentClassName.startsWith(ENPTUI_PREFIX))
			return null;
		if (!subfileSupport && componentClassName.startsWith(SUBFILE_PREFIX))
			return null;
		if (!lightPenSupport && componentClassName.startsWith(LIGHT_PEN_PREFIX))
			return null;

		Element item = doc.createElement(TAG_RENDERING_ITEM);
		item.setAttribute(ATTR_COMPONENT, componentClassName);
		item.setAttribute(ATTR_WIDGET, widgetClassName);
		if (region != null)
		{
			item.setAttribute(ATTR_ROW, String.valueOf(region.startRow));
			item.setAttribute(ATTR_COL, String.valueOf(region.startCol));
			item.setAttribute(ATTR_EROW, String.valueOf(region.endRow));
			item.setAttribute(ATTR_ECOL, String.valueOf(region.endCol));
		}
		item.setAttribute(ATTR_COMPONENT_SETTINGS, settingsToString(componentSettings));
		item.setAttribute(ATTR_WIDGET_SETTINGS, settingsToString(widgetSettings));
		if (textReplacementList != null && textReplacementList.size() > 0)
		{
			StringBuffer sb = new StringBuffer();
			Iterator i = textReplacementList.iterator();
			while (i.hasNext())
			{
				String pair = ((TextReplacementPair) i.next()).toSettingsString();
				if (pair != null)
				{
					if (sb.length() > 0)
						sb.append(CommonScreenFunctions.SETTING_KEY_KEY_SEPARATOR);
					sb.append(pair);
				}
			}
			item.setAttribute(ATTR_TEXT_REPLACEMENT, sb.toString());
		}
		item.setAttribute(ATTR_ENABLED, String.valueOf(enabled));
		item.setAttribute(ATTR_ARRAY_TOGETHER, String.valueOf(componentElementArrayTogether));
		item.setAttribute(ATTR_SEARCH_REGION_CONSUMED, String.valueOf(searchRegionForConsumedRegion));
		item.setAttribute(ATTR_FROM_COMB_SCREEN, String.valueOf(fromCombScreen));
		return item;
	}

	/**
	 * Copies the item with its own region, settings and text replacement list; the component and
	 * the results of earlier runs are not copied.
	 */
	public Object clone()
	{
		RenderingItem copy = null;
		try
		{
			copy = (RenderingItem) super.clone();
		}
		catch (CloneNotSupportedException e)
		{
			// Cloneable is implemented, so this does not happen.
			return null;
		}
		if (region != null)
			copy.region = (ScreenRegion) region.clone();
		copy.componentSettings = (Properties) componentSettings.clone();
		copy.widgetSettings = (Properties) widgetSettings.clone();
		if (textReplacementList != null)
			copy.textReplacementList = (TextReplacementList) textReplacementList.clone();
		copy.component = null;
		copy.cearray = null;
		copy.consumedRegion = null;
		return copy;
	}

	public ScreenRegion getRegion()
	{
		return region;
	}

	public void setRegion(ScreenRegion region)
	{
		this.region = region;
	}

	public String getComponentClassName()
	{
		return componentClassName;
	}

	public boolean isEnabled()
	{
		return enabled;
	}

	public boolean isFromCombScreen()
	{
		return fromCombScreen;
	}

	/**
	 * True when the elements of one run are claimed and drawn together, as one widget.
	 */
	public boolean useComponentElementArrayTogether()
	{
		return componentElementArrayTogether;
	}

	/**
	 * True when the item claims its whole search region rather than its elements' regions.
	 */
	public boolean useSearchRegionForConsumedRegion()
	{
		return searchRegionForConsumedRegion;
	}

	public void setConsumedRegion(ScreenRegion consumedRegion)
	{
		this.consumedRegion = consumedRegion;
	}

	public ContextAttributes getContextAttributes()
	{
		return contextAttributes;
	}

	/**
	 * Returns the item's own text replacements, or null.
	 */
	public TextReplacementList getTextReplacementList()
	{
		return textReplacementList;
	}

	/**
	 * Creates the component for the host screen.
	 */
	public void createComponent(HsrScreen hs)
	{
		ClassLoader loader = (contextAttributes != null) ? contextAttributes.getClassLoader() : null;
		component = Component.newInstance(componentClassName, loader, hs);
	}

	public void init(HsrScreen hs, ContextAttributes contextAttributes, Hashtable classSettings)
	{
		init(hs, contextAttributes, classSettings, null);
	}

	/**
	 * Prepares the item to run: the item gets its own copy of the context (a new one when none is
	 * given), the component and widget settings are the class settings of their classes overlaid
	 * with the item's settings, and the BIDI widget settings go over the widget settings. The
	 * component is created if it does not exist yet, and gets the item's context.
	 * 
	 * @param classSettings
	 *            Properties keyed by class name, or null
	 * @param bidiWidgetSettings
	 *            the BIDI widget settings, or null
	 */
	public void init(HsrScreen hs, ContextAttributes contextAttributes, Hashtable classSettings, Properties bidiWidgetSettings)
	{
		hostScreen = hs;
		if (contextAttributes != null)
			this.contextAttributes = (ContextAttributes) contextAttributes.clone();
		else
			this.contextAttributes = new ContextAttributes();

		componentInfo = combineSettings(classSettings, componentClassName, componentSettings);
		widgetInfo = combineSettings(classSettings, widgetClassName, widgetSettings);
		if (bidiWidgetSettings != null)
			widgetInfo.putAll(bidiWidgetSettings);

		if (component == null)
			createComponent(hs);
		if (component != null)
			component.setContextAttributes(this.contextAttributes);
	}

	/**
	 * Recognizes in the item's region. The result is also kept in cearray; it is never null.
	 */
	public ComponentElement[] runComponent()
	{
		return runComponent(region);
	}

	/**
	 * Recognizes in the given region. The result is also kept in cearray; it is never null.
	 */
	public ComponentElement[] runComponent(ScreenRegion sr)
	{
		ComponentElement[] result = null;
		if (component != null)
			result = component.recognize(sr, componentInfo);
		if (result == null)
			result = new ComponentElement[0];
		cearray = result;
		return result;
	}

	/**
	 * Draws the elements with the item's widget, through drawHTML for an HTML renderer and draw
	 * otherwise. Gives an empty buffer when the widget cannot be created.
	 */
	public StringBuffer runWidget(ComponentElement[] cea)
	{
		ClassLoader loader = (contextAttributes != null) ? contextAttributes.getClassLoader() : null;
		Widget widget = null;
		// on a bidi screen the widget's BIDI variant draws, as Component.newInstance picks the BIDI component
		int dot = widgetClassName.lastIndexOf('.');
		if (hostScreen != null && hostScreen.isBidi() && dot > 0)
			widget = Widget.newInstance(widgetClassName.substring(0, dot) + ".BIDI" + widgetClassName.substring(dot) + "BIDI", loader, cea, widgetInfo);
		if (widget == null)
			widget = Widget.newInstance(widgetClassName, loader, cea, widgetInfo);
		if (widget == null)
			return new StringBuffer();
		// set again, as the widgets' own field defaults overwrite what the constructor applied
		widget.setSettings(widgetInfo);
		widget.setContextAttributes(contextAttributes);
		if (widget instanceof HTMLRenderer)
			return ((HTMLRenderer) widget).drawHTML();
		return widget.draw();
	}

	/**
	 * A copy of the class settings stored under className (or empty Properties), with settings put
	 * over them.
	 */
	protected static Properties combineSettings(Hashtable classSettings, String className, Properties settings)
	{
		Properties result = new Properties();
		if (classSettings != null && classSettings.get(className) != null)
			result.putAll((Properties) classSettings.get(className));
		result.putAll(settings);
		return result;
	}

	/**
	 * Reads a settings string: key:value pairs separated by "|", "&amp;vl." standing for a "|"
	 * inside a value.
	 */
	protected static Properties settingsFromString(String s)
	{
		Properties p = new Properties();
		String[] pairs = CommonScreenFunctions.getMultipleValues(s);
		if (pairs != null)
		{
			for (int i = 0; i < pairs.length; i++)
			{
				int index = pairs[i].indexOf(CommonScreenFunctions.SETTING_KEY_VALUE_SEPARATOR);
				if (index > 0)
					p.setProperty(pairs[i].substring(0, index), pairs[i].substring(index + 1));
			}
		}
		return p;
	}

	/**
	 * Writes the settings string that settingsFromString reads.
	 */
	protected static String settingsToString(Properties p)
	{
		StringBuffer sb = new StringBuffer();
		Enumeration keys = p.keys();
		while (keys.hasMoreElements())
		{
			String key = (String) keys.nextElement();
			String value = CommonScreenFunctions.replaceString(p.getProperty(key),
				CommonScreenFunctions.SETTING_KEY_KEY_SEPARATOR, CommonScreenFunctions.SETTING_KEY_KEY_SEPARATOR_AS_CHARACTER);
			sb.append(key).append(CommonScreenFunctions.SETTING_KEY_VALUE_SEPARATOR).append(value).append(CommonScreenFunctions.SETTING_KEY_KEY_SEPARATOR);
		}
		return sb.toString();
	}

	protected static int getIntAttribute(Element e, String name, int defaultValue)
	{
		try
		{
			return Integer.parseInt(e.getAttribute(name).trim());
		}
		catch (NumberFormatException ex)
		{
			return defaultValue;
		}
	}

	protected static boolean getBooleanAttribute(Element e, String name, boolean defaultValue)
	{
		String value = e.getAttribute(name);
		if (value.length() == 0)
			return defaultValue;
		return Boolean.valueOf(value.trim()).booleanValue();
	}
}
