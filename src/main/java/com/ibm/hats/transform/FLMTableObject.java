/*
 * Builds the HTML table used in the FLM case, with a spacer first row and one row per row of the
 * area; addData places each cell in its row ordered by starting column. init must run before
 * addData, because it creates the rows that addData indexes. toWriter stores the BIDI reversal
 * flag and then writes the markup that toString produces.
 */
package com.ibm.hats.transform;

import com.ibm.hats.transform.regions.BlockScreenRegion;
import com.ibm.hats.transform.regions.RegionManager;
import com.ibm.hsr.screen.HsrScreen;

import java.io.IOException;
import java.io.Writer;
import java.util.Properties;

public class FLMTableObject extends TableObject {
	private static final String CLASSNAME =
		"com.ibm.hats.transform.FLMTableObject";
		
	/**
	 * Set by toWriter before toString runs; it flips the dir attribute and selects the table id.
	 */
	private boolean bidiWidgetReversed = false;

	public FLMTableObject(BlockScreenRegion space1, Properties defaultRenderingSettings1) {
		super(space1, defaultRenderingSettings1);
	}
	 /**
	  * Writes the table without BIDI reversal.
	  */
	 public void toWriter(Writer out, long time) throws IOException {
	 		 toWriter(out, time,false);
	}
	
	 public void toWriter(Writer out, long time, boolean WidgetReversed) throws IOException {
	 	bidiWidgetReversed = WidgetReversed;
		out.write(toString());
	}

	public String toString() {
		StringBuffer sbuf = new StringBuffer("");
		sbuf.append("\n<table");
		if (tableStyleClassName != null) {
			sbuf.append(" class=\"" + tableStyleClassName + "\"");
		} else {
			sbuf.append(" border=\"" + border + "\"");
			sbuf.append(" cellpadding=0 cellspacing=0");
			if (hostScreen != null ){
				if (hostScreen.isBidi()){
					if (hostScreen.getHsrBidiServices() != null) {
						// XOR: an RTL screen gets dir='rtl' unless reversed, and an LTR screen
						// gets dir='ltr' unless reversed; for example, an RTL screen with a
						// reversed widget gets 'ltr'.
						if (hostScreen.getHsrBidiServices().isRTLScreen() ^ bidiWidgetReversed){
							sbuf.append(" dir='rtl'  ");
						} else {
							sbuf.append(" dir='ltr' ");
						}
						if (bidiWidgetReversed){
							sbuf.append(" id='hatsPrepopulatedReversedRTLTable' ");
						} else {
							sbuf.append(" id='hatsPrepopulatedRTLTable' ");
						}
					}
				}
			}

		}
		sbuf.append(">\n");
		sbuf.append("<!-- flm:table -->\n");
		sbuf.append("<tbody>\n");
		for (int i = 0; i < size(); i++) {
			FLMTableRowObject tro = (FLMTableRowObject) get(i);
			// Null rows are skipped rather than written.
			if(tro != null) {
				sbuf.append(tro.toString());
			}
		}
		sbuf.append("\n</tbody>");
		sbuf.append("\n</table>");
		return sbuf.toString();
	}

	public void init(HsrScreen hs, boolean labelrc) {
		// Without an area, the table covers the whole screen starting at row 1, column 1.
		if (area == null) {
			area = new BlockScreenRegion(1, 1, hs.getSizeRows(), hs.getSizeCols());
		}
		if (hs != null && hs.isBidi()) {
			// kept for the bidi table attributes
			this.hostScreen = hs;
		}
		int sizerows = area.height();
		int sizecols = area.width();

		// Creates height + 1 rows: row 0 is the spacer row, and rows 1 to height match the area's
		// rows, which is the offset addData uses.
		for(int i = 0;i < (sizerows + 1);i++) {
			FLMTableRowObject tr_ = new FLMTableRowObject(defaultRenderingSettings);
			this.addRow(tr_);
		} //end create rows.

		//add space on first row
		FLMTableRowObject trf = (FLMTableRowObject)this.firstElement();
		// Fills the spacer row with one non-FLM &nbsp; cell per area column.
		for (int j=0; j<sizecols;j++){
			FLMTableDataObject tdf = new FLMTableDataObject(defaultRenderingSettings);
			tdf.addObject("&nbsp;");
			tdf.setFLMCell(false);
			trf.addData(tdf);
		}

	}


	/**
	* A clean way to add data
	* into the TableObject
	**/
	public void addData(StringBuffer sb,BlockScreenRegion sr,boolean createtd) {

		// Regions outside the area are ignored.
		if (! RegionManager.isInRegionBlock(area, sr) ) return;

		try{
			// The row index is offset by one for the spacer row: with an area starting at row 5, a
			// region starting at row 7 goes into row 3.
			int internalsrStartRow = sr.startRow - area.startRow + 1;
			FLMTableRowObject tr = (FLMTableRowObject)this.elementAt( internalsrStartRow);

			FLMTableDataObject td = new FLMTableDataObject(defaultRenderingSettings);
			td.setRegion(sr);
			td.setWrapData(createtd);

			// A cell holding only &nbsp; is marked as not an FLM cell, like the spacer cells.
			if (sb.toString().equals("&nbsp;")){
				td.setFLMCell(false);
			}
		
			// Inserts the cell before the first cell whose region starts at a later column,
			// keeping the row ordered by column. With cells at columns 2 and 10, a new cell at
			// column 6 goes to position 1. Cells without a region are passed over, and if no cell
			// starts later the new one is appended.
			int place = tr.size();//better to add at last if nothing found.
			for (int i=0; i<tr.size(); i++){
				FLMTableDataObject tdi = (FLMTableDataObject) tr.elementAt(i);
				if (tdi.getRegion() != null){
					if (tdi.getRegion().startCol > td.getRegion().startCol){
						place = i;
						break;
					}
				}
			}

			if (place < tr.size() && place >=0){
								
				tr.insertElementAt(td,place);
			} else {
				tr.addElement(td);
			}
			
			td.addObject(sb);
		} catch (Exception E) {
			// Any failure is printed and the data is dropped without telling the caller.
			E.printStackTrace();
		}
	}

}
