/*
 * Writes one table row as HTML: the row's style class if set, otherwise top-left alignment,
 * followed by the markup of each non-null cell in order. toWriter writes the same text that
 * toString returns.
 */
package com.ibm.hats.transform;

import java.io.IOException;
import java.io.Writer;
import java.util.Properties;

public class FLMTableRowObject extends TableRowObject {
	private static final String CLASSNAME =
		"com.ibm.hats.transform.FLMTableRowObject";

	public FLMTableRowObject(Properties defaultRenderingSettings) {
		super(defaultRenderingSettings);
	}

	public void toWriter(Writer out) throws IOException {
		out.write(toString());
	}

	public String toString() {
		StringBuffer sbuf = new StringBuffer();
		sbuf.append("\n<tr");
		if (tableRowStyleClassName != null) {
			sbuf.append(" class=\"" + tableRowStyleClassName + "\"");
		} else {
			sbuf.append(" valign=\"top\" align=\"left\"");
		}
		sbuf.append(">");
		for(int i = 0;i < size(); i++) {
			FLMTableDataObject tdo = (FLMTableDataObject) get(i);
			if(tdo != null) {
				sbuf.append(tdo.toString());
			}
		}
		sbuf.append("</tr>");
		return sbuf.toString();
	}	
}
