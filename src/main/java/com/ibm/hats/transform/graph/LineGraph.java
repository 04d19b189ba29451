/*
 * Draws each data set as a line through small circles, one circle per value at its label's x
 * position, inside the graph's display area. drawImage follows the same sequence as the bar graph:
 * BasicGraph draws first, then the series are drawn into a subimage. That subimage shares pixels
 * with the full image that is returned.
 */
package com.ibm.hats.transform.graph;

import com.ibm.hats.transform.widgets.GraphWidget;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.image.BufferedImage;
import java.util.List;
import java.util.Properties;

public class LineGraph extends BasicGraph {

    public static final String CLASSNAME = "com.ibm.hats.transform.graph.LineGraph";

    public LineGraph(GraphWidget widget, Properties settings) {
    	super(widget, settings, false);
    }
    
    public BufferedImage drawImage() {
    	super.drawImage();
        Rectangle displayBounds = getDefaultGraphDisplayBounds();
        BufferedImage barGraphImage =
            getImage().getSubimage(
                (int) displayBounds.getMinX(),
                (int) displayBounds.getMinY(),
                (int) displayBounds.getWidth(),
                (int) displayBounds.getHeight());

        drawGraph(barGraphImage, displayBounds);
        
        return getImage();
    }
    
    public void drawGraph(BufferedImage image, Rectangle displayBounds) {
    	Graphics2D drawArea = getDrawArea(graphSettings, image);

        int graphicBorderX = 2;
        int graphicBorderY = 2;

        int[] pointLabelPos = getRelativeLabelPositions(displayBounds);
        List dataValueSets = data.getDataSets();
        int numSets = dataValueSets.size();
        int numPoints = pointLabelPos.length;
        if (numPoints == 0 || numSets == 0)
            return;

        String[] setColors = data.getDataSetColors();

        Font valueFont = (Font) graphSettings.get("scaleFont");

        double pointValue;
        double[] valueSet;
        int lastPointPos, pointPos, lowPoint;

        double scaleLowBound = getScaleLowBound();
        double scaleHighBound = getScaleHighBound();
        double scaleRange = scaleHighBound - scaleLowBound;

        Color setColor;

        Line2D connectingLine;
        Ellipse2D pointCircle;

        for (int i = 0; i < numSets; i++) {
            valueSet = (double[]) dataValueSets.get(i);
            numPoints = valueSet.length;
            setColor = Color.decode(setColors[i]);
            // -1 marks that no earlier point exists in this set. lowPoint is the sentinel position
            // given to negative-infinity values.
            lastPointPos = -1;
            lowPoint = Integer.MIN_VALUE;

            for (int j = 0; j < numPoints; j++) {
                pointValue = valueSet[j];

                // The position from calcPixelPos is subtracted from the area height because image
                // y grows downward, which puts higher values nearer the top.
                pointPos = image.getHeight() - calcPixelPos(pointValue, scaleRange, scaleLowBound, image.getHeight());
                if (pointValue == Double.NEGATIVE_INFINITY)
                    pointPos = lowPoint;
                // A 4 by 4 pixel circle centered on the point.
                pointCircle =
                    new Ellipse2D.Double(
                        pointLabelPos[j] - graphicBorderX,
                        pointPos - graphicBorderY,
                        2 * graphicBorderX,
                        2 * graphicBorderY);

                drawArea.setColor(setColor);
                drawArea.draw(pointCircle);

                // No line is drawn to a negative-infinity point. Its position is then stored as
                // lastPointPos, so no line is drawn from the next point either. Any point with a
                // negative position breaks the line after it in the same way.
                if (lastPointPos >= 0 && pointPos != lowPoint) {
                    connectingLine =
                        new Line2D.Double(
                            pointLabelPos[j],
                            pointPos,
                            pointLabelPos[j - 1],
                            lastPointPos);
                    drawArea.setColor(setColor);
                    drawArea.draw(connectingLine);
                }

                lastPointPos = pointPos;
            }
        }

    }
    
    
}
