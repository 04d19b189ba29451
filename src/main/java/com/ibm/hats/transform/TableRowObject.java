/*
 * Represents one HTML table row as a Vector of TableDataObject cells, which are written in list
 * order and can be summarised as one line of plain text.
 */
package com.ibm.hats.transform;

import com.ibm.hats.transform.widgets.HTMLWidgetUtilities;

import java.util.Properties;
import java.util.Vector;

public class TableRowObject extends Vector
{
	private static final String CLASSNAME = TableRowObject.class.getName();
    
	protected Properties defaultRenderingSettings = null;
	protected String tableRowStyleClassName = null;
	
    public TableRowObject(Properties defaultRenderingSettings)
    {
        super();
        this.defaultRenderingSettings = defaultRenderingSettings;
        if (defaultRenderingSettings != null)
       		tableRowStyleClassName = defaultRenderingSettings.getProperty(HTMLWidgetUtilities.getStyleClassPropertyName("tableRow"));
        
    }
    
    public void addData(TableDataObject td)
    {
        addElement(td);
    }
    
    public void toWriter(java.io.Writer out) throws java.io.IOException
    {
        out.write("\n<tr");
        // A configured tableRow style class replaces the default valign and align attributes.
        if (tableRowStyleClassName != null)
        	out.write(" class=\""+tableRowStyleClassName+"\"");
        else
        	out.write(" valign=\"top\" align=\"left\"");
        out.write(">");    
        for (int i = 0; i < this.size(); i++)
        {
            TableDataObject tdo = (TableDataObject) get(i);
            // Null entries are skipped, so they produce no cell.
            if (tdo != null)
            {
                tdo.toWriter(out);
            }
        }
    }
    
    public String mapTable()
    {
        String result ="";
        for (int i = 0; i < this.size(); i++)
        {
            TableDataObject tdo = (TableDataObject) elementAt(i);
            if (tdo != null)
            { 
                result = result + tdo.mapTable();
            }
            // The space is added even for a null entry, so each position keeps its separator. For
            // example, cells "A" and null give "A  ".
            result = result + " ";
        }
        return result;
    }    
}
