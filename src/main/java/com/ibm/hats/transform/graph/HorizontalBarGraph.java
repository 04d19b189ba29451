/*
 * Draws each data set as horizontal bars inside the graph's display area. drawImage lets
 * BasicGraph draw first and then takes a subimage of the display bounds. getSubimage shares pixels
 * with its parent, so bars drawn into the subimage appear in the full image that is returned.
 * drawGraph gives each data point a band along the vertical axis, centered on its label position,
 * and splits the band into one bar per set. Each bar's horizontal size comes from the value
 * against the scale bounds, and the bar is labeled with the formatted value.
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

The HorizontalBarGraph renders GraphData to an image, horizontally
*/
public class HorizontalBarGraph extends BasicGraph {

    /**
    Constructor

    @param widget The graph widget supplying the data to be rendered
    @param settings The properties to be used for rendering
    */
    public HorizontalBarGraph(GraphWidget widget, Properties settings) {
        super(widget, settings, true);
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
        int graphicBorderX = 2;
        int graphicBorderY = 2;

        Color barBorderColor = (Color) graphSettings.get("scaleBorderLineColor");

        Graphics2D drawArea = getDrawArea(graphSettings, image);

        int[] pointLabelPos = getRelativeLabelPositions(displayBounds);

        List dataValueSets = data.getDataSets();
        int numSets = dataValueSets.size();
        int numPoints = pointLabelPos.length;
        if (numPoints == 0 || numSets == 0)
            return;

        int pointWidth;
        // Each band is 80% of the label spacing, or 80% of the area height when there is one
        // point; labels at 50 and 150 give an 80-pixel band.
        if (pointLabelPos.length == 1)
            pointWidth = (int) (image.getHeight() * .80);
        else
            pointWidth =
                (int) ((pointLabelPos[1] - pointLabelPos[0]) * .80);

        // Leaves a 2-pixel gap before each bar plus one more at the start. With an 80-pixel band
        // and 3 sets, each bar is (80 - 8) / 3 = 24 pixels thick.
        int dataPointWidth =
            (pointWidth - (graphicBorderY + numSets * graphicBorderY))
                / numSets;

        String[] setColors = data.getDataSetColors();

        Font valueFont = (Font) graphSettings.get("scaleFont");
        double pointValue;
        double[] valueSet;
        int pointTextX, pointTextWidth, pointTextY, pointTextHeight;
        int barTop, barHeight, barBaseY, barBaseX;

        double scaleLowBound = getScaleLowBound();
        double scaleHighBound = getScaleHighBound();
        double scaleRange = scaleHighBound - scaleLowBound;

        int barWidth;

        int width = image.getWidth();
        int zeroPos;
        Color setColor;
        String pointText;
        for (int i = 0; i < numSets; i++) {

            valueSet = (double[]) dataValueSets.get(i);
            numPoints = valueSet.length;
            // fixData ensures one color per set; a color string that Color.decode cannot parse
            // throws NumberFormatException.
            setColor = Color.decode(setColors[i]);

            for (int j = 0; j < numPoints; j++) {
                pointValue = valueSet[j];

                pointText = getScaleFormatter().format(pointValue);
                // In bidi mode the formatted number goes through reorderNumbers before it is
                // measured, so the measured size matches the text that is drawn.
                if (isBidi()) {
                    pointText = reorderNumbers(pointText);
                }
                pointTextWidth = getDisplayWidth(pointText, valueFont);
                pointTextHeight = getDisplayHeight(pointText, valueFont);

                // Top edge of set i's bar within the band: for label 50, band 80, thickness 24 and
                // i = 1, this is 50 - 40 + 2 + 26 = 38.
                barBaseY = pointLabelPos[j]
                    - pointWidth / 2
                    + (graphicBorderY + i * (graphicBorderY + dataPointWidth));
                // barTop is the x pixel at the value's end of the bar, and zeroPos is the x pixel
                // of zero; both come from calcPixelPos over the area width.
                barTop = calcPixelPos(pointValue, scaleRange, scaleLowBound, width);
                barHeight = dataPointWidth;
                barBaseX = 0;
                barWidth = 0;
                zeroPos = calcPixelPos(0.0, width);

                pointTextX = barTop;

                // An all-positive scale grows bars from the left edge and an all-negative scale
                // grows them from the right edge. A mixed scale grows them from the zero position
                // toward the value. The text start moves 4 pixels beyond the bar's end, leftward
                // in the negative cases.
                if (scaleLowBound >= 0) {
                    barBaseX = 0;
                    barWidth = barTop;
                    pointTextX += 2 * graphicBorderX;
                }
                else if (scaleHighBound <= 0) {
                    barBaseX = barTop;
                    barWidth = width - barTop - 1;
                    pointTextX += -2 * graphicBorderX;
                }
                else if (pointValue < 0) {
                    barBaseX = barTop;
                    barWidth = zeroPos - barTop;
                    pointTextX += -2 * graphicBorderX;
                }
                else {
                    barBaseX = zeroPos;
                    barWidth = barTop - zeroPos;
                    pointTextX += 2 * graphicBorderX;
                }

                // A zero value has no width, so it is shown as a vertical line at the base x
                // spanning the bar's thickness.
                if (pointValue != 0) {

                    Rectangle bar =
                        new Rectangle(barBaseX, barBaseY, barWidth, barHeight);

                    drawArea.setColor(setColor);
                    drawArea.fill(bar);
                    drawArea.setColor(barBorderColor);
                    drawArea.draw(bar);
                }
                else {
                    //a zero value is drawn as a flat line instead of a bar
                    Line2D flatBar =
                        new Line2D.Float(
                            barBaseX,
                            barBaseY,
                            barBaseX,
                            barBaseY + barHeight);
                    drawArea.setColor(setColor);
                    drawArea.draw(flatBar);
                }

                // The value is drawn rotated when it fits within the bar's thickness. It is also
                // rotated when horizontal text would run off the left edge for a negative value,
                // or off the right edge otherwise.
                boolean verticalText =
                    dataPointWidth >= pointTextWidth
                        || (pointValue < 0
                            && pointTextX - pointTextWidth < 0)
                        || (pointValue >= 0
                            && pointTextX + pointTextWidth
                                > image.getWidth());

                if (verticalText) {
                    drawArea.setColor(Color.gray);
                    drawArea.setFont(valueFont);
                    if (pointValue < 0) {
                        // Centers the rotated text along the bar's thickness. Negative values use
                        // a 90 degree angle and others -90, which is why the sign of the offset
                        // differs.
                        pointTextY =
                            barBaseY
                                + dataPointWidth / 2
                                + pointTextWidth / 2;
                        drawAngledText(
                            drawArea,
                            pointText,
                            pointTextX,
                            pointTextY,
                            90);
                    }
                    else {
                        pointTextY =
                            barBaseY
                                + dataPointWidth / 2
                                - pointTextWidth / 2;
                        drawAngledText(
                            drawArea,
                            pointText,
                            pointTextX,
                            pointTextY,
                            -90);
                    }
                }
                else {
                    // Horizontal text is centered vertically on the bar. For a negative value it
                    // is shifted left by its own width, so it ends at the bar's left end.
                    pointTextY =
                        barBaseY + dataPointWidth / 2 + pointTextHeight / 2;
                    drawArea.setColor(Color.gray);
                    drawArea.setFont(valueFont);
                    if (pointValue < 0)
                        pointTextX -= pointTextWidth;
                    drawArea.drawString(pointText, pointTextX, pointTextY);
                }

            }
        }
    }

}
