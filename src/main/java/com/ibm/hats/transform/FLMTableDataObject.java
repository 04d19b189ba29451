package com.ibm.hats.transform;

import java.util.Properties;

/**
 * A cell of the free layout mode table. Cells that hold rendered content are marked as FLM cells
 * with a comment, the way the table is marked; spacer cells and cells holding only a blank are not.
 */
public class FLMTableDataObject extends TableDataObject
{
	private static final String CLASSNAME = "com.ibm.hats.transform.FLMTableDataObject";

	public static final String FLM_CELL_MARKER = "<!-- flm:cell -->";

	protected boolean flmCell = true;

	public FLMTableDataObject(Properties defaultRenderingSettings)
	{
		super(defaultRenderingSettings);
	}

	public void setFLMCell(boolean flmCell)
	{
		this.flmCell = flmCell;
	}

	/**
	 * Returns the cell markup, with the FLM marker first in the content of an FLM cell. Content that
	 * already is a cell is not wrapped again; the marker goes inside it.
	 */
	public String toString()
	{
		String content = data.toString();
		int start = content.indexOf('>') + 1;
		if (wrapData && content.trim().startsWith("<td"))
			return flmCell ? content.substring(0, start) + FLM_CELL_MARKER + content.substring(start) : content;
		if (flmCell && wrapData)
			return toMarkup(FLM_CELL_MARKER + content);
		return toMarkup(content);
	}
}
