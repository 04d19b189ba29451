/*
 * Draws a clustered vertical bar chart on top of the base graph image painted by BasicGraph.
 * drawImage lets the superclass paint first, then cuts out the graph display area and passes it to
 * drawGraph. drawGraph places one cluster at each label position and one bar per data set inside
 * each cluster. It scales each value to a pixel row between the scale's low and high bounds and
 * draws the bar in the series colour with a border. Each bar then gets a grey value label, drawn
 * horizontally or rotated depending on the space available.
 */
package com.ibm.hats.transform.graph;

import com.ibm.hats.transform.widgets.GraphWidget;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Line2D;
import java.awt.image.BufferedImage;
import java.util.List;
import java.util.Properties;

/**
 * Constructs a vertical bar graph.
 *
 */

public class VerticalBarGraph extends BasicGraph {
    

    /**
     * VerticalBarGraph constructor.
     * 
     * @param widget
     * @param inHTMLProperties
     */
    public VerticalBarGraph(GraphWidget widget, Properties inHTMLProperties) {
        super(widget, inHTMLProperties, false);
    }
    
    public BufferedImage drawImage() {

        /* Draw the base image, then draw the bars into the graph display area. */
        super.drawImage();
        Rectangle rect = getDefaultGraphDisplayBounds();
        // BufferedImage.getSubimage shares the parent's data array, so bars drawn into temp land
        // in getImage() shifted by the display area's origin. This lets drawGraph work in
        // coordinates local to that area.
        BufferedImage temp = getImage().getSubimage((int)rect.getMinX(),(int)rect.getMinY(),(int)rect.getWidth(),(int)rect.getHeight());
        drawGraph(temp, rect);
        
        return getImage();
        
    }
    
    /**
     * Paints into img in coordinates local to rect; rect is only passed on to
     * getRelativeLabelPositions. Nothing is drawn when there are no label positions or no data
     * sets.
     */
    public void drawGraph(BufferedImage img, Rectangle rect) {
    	int middleBarGapPixels = 2;
    	int interBarGapPixels = 2; 
    	Color border = (Color)graphSettings.get("scaleBorderLineColor");

    	int closingTagKernSize = middleBarGapPixels;
    	Graphics2D g2 = getDrawArea(graphSettings, img);
        int[] relativeLabelPositions = getRelativeLabelPositions(rect);	
        List dataValues = data.getDataSets();
        int numberOfDataSets = dataValues.size();

        int numberOfPoints = relativeLabelPositions.length; 
        if (numberOfPoints != 0 && numberOfDataSets != 0) {
        	// find cluster width (which minus aesthetic bar-to-bar gap is total allowed bar width)
        	int clusterWidth;
        	int totalClusterSeparationPixels = 0; 
        	// With a single cluster there is no neighbour to measure against, so the cluster takes
        	// 80% of the area width. Otherwise every cluster takes 80% of the distance between the
        	// first two label positions.
        	if (relativeLabelPositions.length == 1) {
        		clusterWidth = new Double((0.8*(double)img.getWidth())).intValue(); 
        	}
        	else{
        		clusterWidth = new Double((0.8*(double)(relativeLabelPositions[1] - relativeLabelPositions[0]))).intValue();
        	}
        	// Example: label positions 10 and 60 give clusterWidth 0.8*50 = 40. With 3 data sets
        	// the gaps total 2 + 3*2 = 8, so each bar is (40 - 8) / 3 = 10 pixels wide. Bar j=1 of
        	// the cluster centred at 60 then starts at x = 60 - 20 + 2 + 1*(2 + 10) = 54.
        	totalClusterSeparationPixels = middleBarGapPixels + ((numberOfDataSets)*interBarGapPixels);
        	
        	//find single bar width
        	int barWidth = (clusterWidth - totalClusterSeparationPixels) / numberOfDataSets;
        	String[] seriesColors = data.getDataSetColors();
        	
        	Font scaleFont = (Font)graphSettings.get("scaleFont");
        	double low = getScaleLowBound();
        	double high = getScaleHighBound();
        	double range = high - low;
        	int imageHeight = img.getHeight();
        	
        	//iterate over data sets (one bar per point in each cluster)
        	for (int j=0; j<numberOfDataSets; j++) {
        		double[] vals = (double[]) dataValues.get(j);
        		numberOfPoints = vals.length;
        		// Each colour string must be one Color.decode accepts, or it throws
        		// NumberFormatException. There must be at least as many colours as data sets.
        		Color point_color = Color.decode(seriesColors[j]);
        		for (int i=0; i<numberOfPoints; i++) {
        			double val = vals[i];
        			//get the formatted label for the point
                    String texVal = getScaleFormatter().format(val);
                    
                    // format for bidi.
                    if ( isBidi() )
                       texVal= reorderNumbers(texVal);
                    
        			int stringWidth = getDisplayWidth(texVal, scaleFont);
        			int stringHeight = getDisplayHeight(texVal, scaleFont);
	        		//getClusterCenterX - (clusterWidth/2) + bar-to-bar-gap + data set gap
	        	    int x = relativeLabelPositions[i] - (clusterWidth/2) + middleBarGapPixels + (j*(interBarGapPixels + barWidth));
	        	    int y = 0;
	        	    int height = 0;
	        	    
	        		// pixel row of the bar's end point
	        		int yval = imageHeight - calcPixelPos(val, range, low,imageHeight);
	        		// calculate y, height, and closingTagYBuffer (label above positive bars, below negative bars)
	        		int base = imageHeight - calcPixelPos(0.0,imageHeight);
	        		int closingTagYBuffer = yval;
	        		// An all-positive scale grows bars up from the bottom row, an all-negative
	        		// scale hangs them from the top row, and a mixed scale grows them up or down
	        		// from the zero row in base. Example: with imageHeight 100 and yval 40 on a
	        		// non-negative scale, height is 60 and y is 99 - 60 = 39. The label anchor
	        		// moves 4 pixels beyond the bar end.
	        		if (low >= 0) {
	        			y = imageHeight - 1;
	        			height = imageHeight - yval;
	        			y = y - (height);
	        			closingTagYBuffer = closingTagYBuffer - 2 * closingTagKernSize;
	        		}
	        		else if (high <= 0){
	        			y = 0;
	        			height = yval;
	        			closingTagYBuffer = closingTagYBuffer + 2 * closingTagKernSize;
	        		}
	        		else {
	        			if (val < 0) {
	        				y = base;
	                		height = yval - base;
	                		closingTagYBuffer = closingTagYBuffer + 2 * closingTagKernSize;
	        			}
	        			else {
	        				y = base;
	                		height = base - yval;
	        				y = y - (height);
	        				closingTagYBuffer = closingTagYBuffer - 2 * closingTagKernSize;
	        			}
	        		}

	        		// A zero value gives a zero-height bar, so a horizontal line in the series
	        		// colour marks it instead of a filled and bordered rectangle.
	        		if (val != 0) {
	        			Rectangle r = new Rectangle(x,
	       	        			y,
	       	        			barWidth,
	       	        			height);
	        			g2.setColor(point_color);
	       	        	g2.fill(r);  
	       	        	g2.setColor(border);
	       	        	g2.draw(r);
	        		}
	        		else {
	        			Line2D r = new Line2D.Float(x, y, x+barWidth, y);
	        			g2.setColor(point_color);
	       	        	g2.draw(r);
	        		}
	        		
	        		boolean bigString = false;
	        		
	        		// The label stays horizontal when its width fits the bar. It also stays
	        		// horizontal when, turned on its side, it would run past the bottom for a
	        		// negative bar or past the top for a positive one.
	        		if (barWidth >= stringWidth)
	        			bigString = true;
	        		else if (val < 0 && (closingTagYBuffer + stringWidth) > img.getHeight())
	        			bigString = true;
	        		else if (val >= 0 && (closingTagYBuffer - stringWidth) < 0)
	        			bigString = true;
	        		else
	        			bigString = false;
	        		
	        		if (bigString) {
		        		if (val < 0) {
		        			closingTagYBuffer = closingTagYBuffer + ((stringHeight/2) + closingTagKernSize);
		        		}
		        		int texVal_x = x + (barWidth/2) - (stringWidth/2);
		        		int texVal_y = closingTagYBuffer;
		        		g2.setColor(Color.gray);
		        		g2.setFont(scaleFont);
		        		g2.drawString(texVal, texVal_x, texVal_y);
	        		}
	        		else
	        		{
	        			// Rotated labels are anchored at closingTagYBuffer: -90 degrees for
	        			// negative bars and 90 for positive ones. The x offset for negative bars
	        			// nets out to the bar centre minus 2 pixels, and for positive bars to the
	        			// centre plus half the text height.
	        			if (val < 0)
	        			{
	        				int texVal_x = x + (barWidth/2) + (stringHeight/2);
	        				texVal_x -= (stringHeight/2) + middleBarGapPixels;
	        				g2.setColor(Color.gray);
		        			g2.setFont(scaleFont);
	        				drawAngledText( g2, texVal, texVal_x, closingTagYBuffer, -90 ) ;
	        			}
	        			else
	        			{
	        				int texVal_x = x + (barWidth/2) + (stringHeight/2);
		        			g2.setColor(Color.gray);
		        			g2.setFont(scaleFont);
	        				drawAngledText( g2, texVal, texVal_x, closingTagYBuffer, 90 );
	        			}
	        		}
	        	}
        	}
        }
    }
    


}
