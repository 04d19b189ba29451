package com.ibm.hats.transform;

import com.ibm.hats.transform.regions.BlockScreenRegion;
import com.ibm.hats.transform.widgets.HTMLWidgetUtilities;

import java.util.Properties;

/**
 * One cell of the default rendering table. The cell spans one table column per screen column and
 * one table row per screen row of its region. When the data is not wrapped, the content is written
 * as it is, because it already holds its own cells.
 */
public class TableDataObject
{
	private static final String CLASSNAME = TableDataObject.class.getName();

	protected Properties defaultRenderingSettings = null;
	protected String tableCellStyleClassName = null;
	protected StringBuffer data = new StringBuffer();
	protected BlockScreenRegion region = null;
	protected boolean wrapData = true;
	/**
	 * When true the cell is written with the nowrap flag.
	 */
	public boolean nowrap = false;

	public TableDataObject(Properties defaultRenderingSettings)
	{
		this.defaultRenderingSettings = defaultRenderingSettings;
		if (defaultRenderingSettings != null)
			tableCellStyleClassName = defaultRenderingSettings.getProperty(HTMLWidgetUtilities.getStyleClassPropertyName("tableCell"));
	}

	public void addObject(StringBuffer sb)
	{
		data.append(sb);
	}

	public void addObject(String s)
	{
		data.append(s);
	}

	public void setRegion(BlockScreenRegion region)
	{
		this.region = region;
	}

	public BlockScreenRegion getRegion()
	{
		return region;
	}

	/**
	 * @param wrapData false to write the content without a cell of its own
	 */
	public void setWrapData(boolean wrapData)
	{
		this.wrapData = wrapData;
	}

	public void toWriter(java.io.Writer out) throws java.io.IOException
	{
		out.write(toString());
	}

	/**
	 * Returns the cell markup.
	 */
	public String toString()
	{
		return toMarkup(data.toString());
	}

	/**
	 * Wraps content in the cell's td element, unless the data is not wrapped.
	 */
	protected String toMarkup(String content)
	{
		if (!wrapData)
			return content;
		StringBuffer sb = new StringBuffer();
		sb.append("\n<td");
		if (region != null)
		{
			if (region.width() > 1)
				sb.append(" colspan=\"" + region.width() + "\"");
			if (region.height() > 1)
				sb.append(" rowspan=\"" + region.height() + "\"");
		}
		if (tableCellStyleClassName != null)
			sb.append(" class=\"" + tableCellStyleClassName + "\"");
		if (nowrap)
			sb.append(" nowrap");
		sb.append(">");
		sb.append(content);
		sb.append("</td>");
		return sb.toString();
	}

	/**
	 * Returns the cell's place in the table map: its column range, or "*" for a cell without a
	 * region.
	 */
	public String mapTable()
	{
		if (region == null)
			return "*";
		return "[" + region.startCol + "-" + region.endCol + "]";
	}
}
