package com.ibm.hats.transform.components;

import com.ibm.hats.common.HCustomProperty;
import com.ibm.hats.common.IContextDependent;
import com.ibm.hats.common.IDBCSSettings;
import com.ibm.hats.transform.context.ContextAttributes;
import com.ibm.hats.transform.elements.ComponentElement;
import com.ibm.hats.transform.elements.URLComponentElement;
import com.ibm.hats.transform.regions.BlockScreenRegion;
import com.ibm.hats.transform.regions.LinearScreenRegion;
import com.ibm.hats.transform.regions.ScreenRegion;
import com.ibm.hsr.screen.CommonScreenFunctions;
import com.ibm.hsr.screen.HsrScreen;
import com.ibm.hsr.screen.HsrScreenField;
import com.ibm.hsr.screen.IScreenFieldList;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;
import java.util.logging.Logger;

/**
 * Recognizes URL components on a blockscreen. This component will split a logical field containing a
 * url onto multiple lines, if the url wraps around the margin. When identifying the url, the recognizer
 * assumes the hyperlink ends at the next space. This wrapping of the url to multiple lines may not
 * exactly match the presentation of the plain host screen. 
 */
public class URLComponent extends Component implements IContextDependent
{	
	public static final String CLASS_NAME = "com.ibm.hats.transform.components.URLComponent";
	
	/**
	 * property that idendifies the starting indicator for the url
	 */
	public static final String PROPERTY_URL_START_INDICATOR = "urlStartIndicator";
	
	public static Properties defaults = new Properties();
	static{
		defaults.put(PROPERTY_URL_START_INDICATOR, "https://|http://|ftp://");
	}
	
	/**
	 * @param screen  The host screen to use.
	 */
	public URLComponent(HsrScreen screen) {
		super(screen);
	}

	/* (non-Javadoc)
	 * @see com.ibm.hats.transform.components.Component#recognize(com.ibm.hats.transform.regions.BlockScreenRegion, java.util.Properties)
	 */
	public ComponentElement[] recognize(BlockScreenRegion region, Properties settings)
	{		
		if(ContextAttributes.anyLogging) {
			// Logging failures are ignored so they never interrupt recognition.
			try {((Logger)contextAttributes.get("hsrLogger")).entering(CLASS_NAME, "recognize", new Object[]{region, settings});}catch(Exception e){}
		}

		List ret = null;
		
		// The indicator setting is a multi-value string; the default lists https, http and ftp
		// prefixes.
		String[] startIndicators = CommonScreenFunctions.getMultipleValues(settings.getProperty("urlStartIndicator", defaults.getProperty("urlStartIndicator")));
		IDBCSSettings dbcsObj = contextAttributes.getDBCSSettings();
		IScreenFieldList fieldList = hostScreen.getFieldList();
		
		// For all fields
		for(int i = 0; i < fieldList.getFieldCount(); i++)
		{
			HsrScreenField field = fieldList.getField(i);
			// If fields start in region
			if(region.isInRegion(field.getStartRow(), field.getStartCol()))
			{
				// Check for url
				String text = field.getFieldString();

				if(text != null && !text.trim().equals(""))
				{
					// Both indexes must be set for a match; only index 0, the url start within the
					// field text, is used below.
					int[] urlIndex = Component.findFirstIndexOf(text, startIndicators);
					if(urlIndex[0] != -1 && urlIndex[1] != -1)
					{
						// found url, compute the rest of the area and make it a component
						// if " " is present, we assume that is the end.
						// if DBCS, check if it is at a boundary and if not, find the next instance of " "
						int urlEndIndex = text.indexOf(" ", urlIndex[0]);
						if(urlEndIndex != -1)
						{
							int temp = urlEndIndex;
							// Keep skipping to the next space while the space has a DBCS character
							// on either side, since such a space lies inside double-byte text and
							// does not end the url. The search starts at a space found at or after
							// the url start, so temp-1 is never below zero. If no later space
							// qualifies, the url runs to the end of the field.
							while(temp != -1 && temp + 1 < text.length() && dbcsObj != null
									&& (dbcsObj.isDBCSChar(text.charAt(temp+1)) || dbcsObj.isDBCSChar(text.charAt(temp-1))))
								temp = text.indexOf(" ", temp+1);
							urlEndIndex = (temp == -1) ? text.length() : temp;
						}else
							urlEndIndex = text.length();
						
						String url = text.substring(urlIndex[0], urlEndIndex);
						if(hostScreen.isDbcsScreen() && dbcsObj != null)
						{
							// On DBCS screens, shrink the text and then drop every space, so the
							// link target holds no padding. The caption is built from this reduced
							// string too.
							url = dbcsObj.getDBCSShrunkString(url);
							StringBuffer temp = new StringBuffer(url.length());
							int len = url.length();
							for(int j = 0; j < len; j++)
							{
								char focus = url.charAt(j);
								if(focus != ' ')
									temp.append(focus);
							}
							url = temp.toString();
						}
						if(ret == null)
							ret = new ArrayList();
						
						
						
						String caption = null;
						ScreenRegion consumedRegion = null;
						int urlStartPos = field.getStartPosition() + urlIndex[0];
						// The end index is exclusive, so subtract 1 to get the screen position of
						// the last url character.
						int urlEndPos = field.getStartPosition() + urlEndIndex - 1;
						
						// A url that crosses a row boundary consumes whole rows, from column 1 to
						// the last column, and its caption gets line breaks at the same places the
						// host wraps it.
						if(convertPosToRow(urlStartPos, hostScreen.getSizeCols()) != convertPosToRow(urlEndPos, hostScreen.getSizeCols()))
						{
							consumedRegion = new BlockScreenRegion(convertPosToRow(urlStartPos, hostScreen.getSizeCols()), 1, convertPosToRow(urlEndPos, hostScreen.getSizeCols()), hostScreen.getSizeCols());
							caption = addLineBreaks(url, convertPosToCol(urlStartPos, hostScreen.getSizeCols()), hostScreen.getSizeCols());
						}else
						{
							consumedRegion = new BlockScreenRegion(convertPosToRow(urlStartPos, hostScreen.getSizeCols()),
																	  	  	 convertPosToCol(urlStartPos, hostScreen.getSizeCols()),
																	  	  	 convertPosToRow(urlStartPos, hostScreen.getSizeCols()),
																	  	  	 convertPosToCol(urlEndPos, hostScreen.getSizeCols()));
							caption = url;
						}
						
						URLComponentElement ce = new URLComponentElement(url, caption); 
						ce.setConsumedRegion(consumedRegion);
						ret.add(ce);
					}
				}
			}else if(field.getStartPosition() > convertRowColToPos(region.endRow, region.endCol, hostScreen.getSizeCols()))
			{
				// Past end of region, don't bother with the rest of the fields.
				break;
			}
		}
		
		// Return null rather than an empty array when no url is found.
		if(ret != null && ret.size() > 0)
		{
		    ComponentElement[] result = (ComponentElement[]) ret.toArray(
					new ComponentElement[ret.size()]);
			if(ContextAttributes.anyLogging) {
				try {((Logger)contextAttributes.get("hsrLogger")).exiting(CLASS_NAME, "recognize", result);}catch(Exception e){}
			}
		    return result;
		}else
		{
			if(ContextAttributes.anyLogging) {
				try {((Logger)contextAttributes.get("hsrLogger")).exiting(CLASS_NAME, "recognize", null);}catch(Exception e){}
			}
			return null;
		}
	}
	
	/**
	 * Takes a url and then adds line breaks to signify that is was wrapped
	 * @param value String to add line breaks to
	 * @param startCol start column
	 * @param numCols number of columns on the host
	 * @return String containing the url with line breaks
	 */
	protected String addLineBreaks(String value, int startCol, int numCols)
	{
		// The extra capacity is only a starting size; the buffer grows if more line separators are
		// needed.
		StringBuffer ret = new StringBuffer(value.length() + 3);
		int index = 0;
		while(index < value.length())
		{
			String segment = null;
			if(startCol > 1)
			{
				// The first segment fills the rest of the starting row. For example, startCol 75
				// on an 80-column screen takes 6 characters. This always reads from index 0, so it
				// only runs on the first pass.
				segment = value.substring(0, Math.min(value.length(), numCols - startCol + 1));
				startCol = 1;
			}else
			{
				if((value.length() - index) < numCols)
					segment = value.substring(index, value.length());
				else
					segment = value.substring(index, index + numCols);
			}
			
			ret.append(segment);
			
			index += segment.length();
			if(index < value.length())
			    ret.append(System.getProperty("line.separator"));
			
			// Stop once a segment is all blanks, so trailing padding does not produce further
			// empty lines.
			if(segment.trim().equals(""))
				break;
		}
		return ret.toString();
	}

	
	/* (non-Javadoc)
	 * @see com.ibm.hats.transform.components.Component#recognize(com.ibm.hats.transform.regions.LinearScreenRegion, java.util.Properties)
	 */
	public ComponentElement[] recognize(LinearScreenRegion region, Properties settings) 
	{
		// Linear regions are not supported; this always returns null.
		return null;
	}
	
	public int getPropertyPageCount()
	{
		super.getPropertyPageCount();
		return 1;
	}

	public Vector getCustomProperties(int iPageNumber, Properties properties, ResourceBundle bundle)
	{
		if(ContextAttributes.anyLogging) {
			try {((Logger)contextAttributes.get("hsrLogger")).entering(CLASS_NAME, "getCustomProperties", new Object[]{new Integer(iPageNumber), properties, bundle});}catch(Exception e){}
		}
		Vector v = new Vector();
		v.add(HCustomProperty.new_String(PROPERTY_URL_START_INDICATOR, bundle.getString("URL_START_INDICATOR"), true, null, defaults.getProperty(PROPERTY_URL_START_INDICATOR), null, "com.ibm.hats.doc.hats2885"));
				
		if(ContextAttributes.anyLogging) {
			try {((Logger)contextAttributes.get("hsrLogger")).exiting(CLASS_NAME, "getCustomProperties", v);}catch(Exception e){}
		}
		return v;
	}

	public Properties getDefaultValues(int iPageNumber)
	{
		// Return a copy, so callers cannot change the shared static defaults.
		return (Properties)URLComponent.defaults.clone();
	}
	
	/**
	 * The component is not allowed in a screen combination. A null context counts as allowed.
	 */
	public boolean isAllowed(ContextAttributes contextAttributes)
	{
		boolean isInScreenCombination = false;
		if(contextAttributes != null)
		{
			isInScreenCombination = contextAttributes.isInScreenCombination();
		}
		return !isInScreenCombination;
	}

	/* (non-Javadoc)
	 * @see com.ibm.hats.common.IContextDependent#isPropertyAllowed(java.lang.String, com.ibm.hats.transform.context.ContextAttributes)
	 */
	public boolean isPropertyAllowed(String name, ContextAttributes contextAttributes)
	{
		return isAllowed(contextAttributes);
	}
}
