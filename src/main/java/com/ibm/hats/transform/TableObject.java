/*
 * Builds an HTML table whose rows mirror a rectangular screen region. The table is a Vector of
 * TableRowObject with one row per region row, optionally preceded by a spacer row holding one cell
 * per column. init must run before addData, because addData looks up rows by index in the list
 * that init builds. addData places each piece of content in the row for its starting screen row,
 * ordered by starting column. toWriter then serializes the rows, taking table attributes from the
 * style properties and, for bidirectional screens, writing a text direction.
 */
package com.ibm.hats.transform;

import com.ibm.hats.transform.regions.BlockScreenRegion;
import com.ibm.hats.transform.regions.RegionManager;
import com.ibm.hats.transform.widgets.HTMLWidgetUtilities;
import com.ibm.hsr.screen.HsrScreen;

import java.util.Properties;
import java.util.Vector;

public class TableObject extends Vector
{
	private static final String CLASSNAME = TableObject.class.getName();

	protected BlockScreenRegion area = null;
	protected Properties defaultRenderingSettings = null;
	protected String tableStyleClassName = null;

	protected HsrScreen hostScreen = null;
	/**
	 * When true, init puts the spacer row at index 0, so every region row sits one index later;
	 * addData adds 1 to match.
	 */
	private boolean includeSpacerRow = true;

	public TableObject(BlockScreenRegion space, Properties defaultRenderingSettings)
	{
		this(space, defaultRenderingSettings, true);
	}

	public TableObject(BlockScreenRegion space, Properties defaultRenderingSettings, boolean includeSpacerRow)
	{
		super();
		area = space;
		this.defaultRenderingSettings = defaultRenderingSettings;
		if (defaultRenderingSettings != null)
			tableStyleClassName = defaultRenderingSettings.getProperty(HTMLWidgetUtilities.getStyleClassPropertyName("table"));
		this.includeSpacerRow = includeSpacerRow;
	}

	public void addRow(TableRowObject tr)
	{
		addElement(tr);
	}

	public void toWriter(java.io.Writer out, long time) throws java.io.IOException
	{
		toWriter(out, time, false);
	}

	public void toWriter(java.io.Writer out, long time, boolean WidgetReversed) throws java.io.IOException
	{
		out.write("\n<table");
		if (tableStyleClassName != null)
			out.write(" class=\"" + tableStyleClassName + "\"");
		else
		{
			out.write(" border=\"" + border + "\"");
			out.write(" cellpadding=0 cellspacing=0");
		}
		
		if (hostScreen != null && hostScreen.isBidi() && (hostScreen.getHsrBidiServices() != null))
		{
			// The XOR flips the direction when the widget is reversed. An RTL screen writes rtl,
			// or ltr when reversed; an LTR screen writes ltr, or rtl when reversed.
			if (hostScreen.getHsrBidiServices().isRTLScreen() ^ WidgetReversed)
				out.write(" dir='rtl' ");
			else
				out.write(" dir='ltr' ");
			
			if(WidgetReversed)
				out.write(" id='hatsPrepopulatedReversedRTLTable' ");
			else
				out.write(" id='hatsPrepopulatedRTLTable' ");
		}
			
		out.write(">");
		
		for (int i = 0; i < size(); i++)
        {
            TableRowObject tro = (TableRowObject) get(i);
			if (tro != null)
			{
				tro.toWriter(out);
			}
		}
		
		out.write("\n</table>");
		// time is a start timestamp in milliseconds. A value of 0 or less skips the timing
		// comment, and the overloads without it pass 0.
		if (time > 0)
		{
			long elapsed = System.currentTimeMillis() - time;
			out.write("<!--ttr:"+elapsed+"ms-->");
		}
	}

	public void toWriter(java.io.Writer out) throws java.io.IOException
	{
		toWriter(out, 0L);
	}
	public String mapTable()
	{
		String result = "";
		for (int i = 0; i < (size()); i++)
		{
			// Each line is the row index, a space, and that row's own map. The count includes the
			// spacer row when present.
			result = result + i + " " + ((TableRowObject) elementAt(i)).mapTable()+ "\n";
		}
		return result;
	}

	/**
	 * Written as the border attribute only when no table style class is configured.
	 */
	public int border = 0;
	public static final String TTSPACE = "<tt>&nbsp;";

        public void init(HsrScreen hs, boolean labelrc)
        {
		// With no region given, the table covers the whole screen, starting at row 1, column 1.
		if (area == null)
			area = new BlockScreenRegion(1, 1, hs.getSizeRows(), hs.getSizeCols());

		int sizerows = area.height();
		int sizecols = area.width();

        // hostScreen is kept only for DBCS or bidirectional screens, so the direction attributes
        // in toWriter and the nowrap in addData apply only to those screens.
        if (hs != null && (hs.isDbcsScreen() || hs.isBidi())) {
        	hostScreen = hs;
        }		

		// Create rows
		for (int i = 0; i < sizerows; ++i)
		{
			TableRowObject tr_ = new TableRowObject(defaultRenderingSettings);
			if (labelrc)
			{
				TableDataObject td_ = new TableDataObject(defaultRenderingSettings);
				// Only the first row gets a label. Both checks pass for 0, so the comment reads
				// "<!--000 row-->".
				if(i == 0)
				{
					// Add row comment
				    StringBuffer sb_ = new StringBuffer();
					sb_.append("<!--");
					if (i > -1 && i < 10)
						sb_.append("0");
					if (i > -1 && i < 100)
						sb_.append("0");
					sb_.append(i);
					sb_.append(" row");
					sb_.append("-->");
					sb_.append(TTSPACE);
					td_.addObject(sb_);
				}
				tr_.addData(td_);
			}
			addRow(tr_);
		}
		if (includeSpacerRow)
		{
			// formatting row, for col size setting
			TableRowObject trf = new TableRowObject(defaultRenderingSettings);
			for (int j = 0; j < sizecols; ++j)
			{
				TableDataObject tdf = new TableDataObject(defaultRenderingSettings);
				if (labelrc)
				{
					StringBuffer sbf = new StringBuffer();
					sbf.append("<!--");
					// Pads column numbers to three digits: 7 passes both checks and gives "<!--007
					// col-->", 42 passes one and gives "042", and 120 is written unchanged.
					if (j > -1 && j < 10)
						sbf.append("0");
					if (j > -1 && j < 100)
						sbf.append("0");
					sbf.append(j);
					sbf.append(" col");
					sbf.append("-->");
					tdf.addObject(sbf);
				}
				tdf.addObject(TTSPACE);
				trf.addData(tdf);
			}
			// The spacer is inserted only after all region rows exist, which shifts them all down
			// by one.
			insertElementAt(trf, 0);
		}
	}

	public void addData(StringBuffer sb, BlockScreenRegion sr)
	{
		addData(sb, sr, true);
	}
	public void addData(StringBuffer sb, BlockScreenRegion sr, boolean createtd)
	{
		// if the data is not in this region then nothing to do
		if (RegionManager.isInRegionBlock(area, sr) == false)
			return;
		try
		{
		    // For example, area startRow 5 and sr startRow 7 with the spacer give index 7 - 5 + 1
		    // = 3.
		    int internalsrStartRow =  sr.startRow - area.startRow + (includeSpacerRow ? 1 : 0);
		    TableRowObject tr = (TableRowObject) elementAt(internalsrStartRow);
			TableDataObject td = new TableDataObject(defaultRenderingSettings);
            if ( hostScreen != null && hostScreen.isDbcsScreen() )
                td.nowrap = true;
			td.setRegion(sr);
			td.setWrapData(createtd);
			// Check rows for the column index order
			int place = tr.size();
			// The new cell goes before the first cell whose startCol is greater. For example, with
			// cells at columns 1 and 10, a cell at 5 gets place 1. A cell with an equal startCol
			// goes after the existing one, and if no cell is greater, place stays at size and the
			// cell is appended.
			for (int i = 0; i < tr.size(); ++i)
			{
				TableDataObject tdi = (TableDataObject)tr.elementAt(i);
				if (tdi.getRegion() != null && tdi.getRegion().startCol > td.getRegion().startCol)
				{
					place = i;
					break;
				}
			}
			if (place < tr.size() && place >= 0)
				tr.insertElementAt(td, place);
			else
				tr.addElement(td);

			td.addObject(sb);
		}
		catch (Exception E)
		{
			// A row index outside the list throws here and is printed, and the content is not
			// added.
			E.printStackTrace();
		}
	}

}
