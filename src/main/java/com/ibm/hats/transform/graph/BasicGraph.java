package com.ibm.hats.transform.graph;

import com.ibm.hats.transform.widgets.GraphWidget;
import com.ibm.hsr.screen.CommonScreenFunctions;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.File;
import java.text.NumberFormat;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;

/**
 * Base for the bar and line graphs. drawImage draws the frame they share: the background, the
 * border of the plot area, the value scale, the data point labels, the axis titles and the legend.
 * The subclass then draws its bars or lines into the plot area given by
 * getDefaultGraphDisplayBounds.
 * <p>
 * The settings read are as follows:
 * <ul>
 * <li>backgroundColor - color filling the image when there is no background image
 * <li>defaultFont - font of the text, in Font.decode form such as "SansSerif-PLAIN-12"
 * <li>xAxisTitle, yAxisTitle - titles of the horizontal and the vertical axis
 * <li>axisColor - color of the plot border, the scale ticks and the bar borders
 * <li>labelColor - color of the titles, labels and scale values
 * <li>textAntialiasing - true or false
 * </ul>
 * The value scale runs along the horizontal axis of a horizontal graph and along the vertical axis
 * otherwise; the data points run along the other axis. A right-to-left screen orientation puts the
 * vertical axis on the right and the legend on the left.
 */
public abstract class BasicGraph extends Graph {

	/**
	 * Pixels left empty around the whole graph.
	 */
	private static final int BORDER = 10;

	/**
	 * Pixels between a label and what it labels.
	 */
	private static final int GAP = 4;

	/**
	 * Length of a scale tick in pixels.
	 */
	private static final int TICK = 4;

	/**
	 * Rough number of steps the value scale is divided into.
	 */
	private static final int SCALE_STEPS = 5;

	/**
	 * True when the values run along the horizontal axis.
	 */
	protected boolean horizontal;

	/**
	 * "ltr", "rtl", "ltrswap" or "rtlswap"; null when no BIDI orientation was set.
	 */
	private String screenOrientation;

	private NumberFormat scaleFormatter;

	/**
	 * The scale runs from scaleLowIndex * scaleStep to scaleHighIndex * scaleStep, with a tick at
	 * each step. It is found on first use, from the data.
	 */
	private boolean scaleFound;

	private double scaleStep;

	private int scaleLowIndex, scaleHighIndex;

	/**
	 * Constructor
	 * 
	 * @param widget The graph widget supplying the data to be rendered
	 * @param settings The properties to be used for rendering
	 * @param horizontal true when the values run along the horizontal axis
	 */
	protected BasicGraph(GraphWidget widget, Properties settings, boolean horizontal) {
		super(widget, settings);
		this.horizontal = horizontal;
	}

	/**
	 * Reads the frame settings into graphSettings. Called from the Graph constructor, so it uses no
	 * field of this class.
	 */
	public void loadDefaultSettings() {
		super.loadDefaultSettings();

		Font defaultFont = Font.decode(CommonScreenFunctions.getSettingProperty_String(settings,
				"defaultFont", "SansSerif-PLAIN-12", false));
		Color axisColor = Color.decode(CommonScreenFunctions.getSettingProperty_String(settings,
				"axisColor", "#000000", false));

		graphSettings.put("backgroundColor", Color.decode(CommonScreenFunctions
				.getSettingProperty_String(settings, "backgroundColor", "#ffffff", false)));
		graphSettings.put("axisColor", axisColor);
		// bars are outlined in the axis color
		graphSettings.put("scaleBorderLineColor", axisColor);
		graphSettings.put("labelColor", Color.decode(CommonScreenFunctions
				.getSettingProperty_String(settings, "labelColor", "#000000", false)));
		graphSettings.put("scaleFont", defaultFont);
		graphSettings.put("titleFont", defaultFont.deriveFont(Font.BOLD));
		graphSettings.put("xAxisTitle", CommonScreenFunctions.getSettingProperty_String(settings,
				"xAxisTitle", "", true));
		graphSettings.put("yAxisTitle", CommonScreenFunctions.getSettingProperty_String(settings,
				"yAxisTitle", "", true));
		graphSettings.put("textAntialiasing", Boolean.valueOf(CommonScreenFunctions
				.getSettingProperty_boolean(settings, "textAntialiasing", true)));
	}

	/**
	 * Draws the frame of the graph on the image; the subclass draws the data into the plot area
	 * afterwards.
	 */
	public BufferedImage drawImage() {
		BufferedImage image = getImage();
		Graphics2D g = getDrawArea(graphSettings, image);

		// A background image has already been drawn by Graph.paintJPG; the color fills the image
		// only when there is none.
		File bgImageFile = getBGImageFile();
		if (bgImageFile == null || !bgImageFile.exists()) {
			g.setColor((Color) graphSettings.get("backgroundColor"));
			g.fillRect(0, 0, image.getWidth(), image.getHeight());
		}

		Rectangle displayBounds = getDefaultGraphDisplayBounds();

		drawScale(g, displayBounds);
		drawPointLabels(g, displayBounds);
		drawAxisTitles(g, displayBounds);
		drawLegend(g, displayBounds);

		g.dispose();
		return image;
	}

	/**
	 * Returns the plot area: the image less the border, the axis labels and titles and the legend.
	 */
	protected Rectangle getDefaultGraphDisplayBounds() {
		Font scaleFont = (Font) graphSettings.get("scaleFont");
		FontMetrics scaleMetrics = getGraphics().getFontMetrics(scaleFont);
		FontMetrics titleMetrics = getGraphics().getFontMetrics((Font) graphSettings.get("titleFont"));
		int scaleLabelWidth = getMaxDisplayWidth(getScaleLabels(), scaleFont);
		int pointLabelWidth = getMaxDisplayWidth(data.getDataPointLabels(), scaleFont);
		boolean rtl = isRightToLeft();

		// The vertical axis carries the data point labels of a horizontal graph and the scale of
		// the others.
		int sideAxis = TICK + GAP + (horizontal ? pointLabelWidth : scaleLabelWidth);
		if (((String) graphSettings.get("yAxisTitle")).length() > 0)
			sideAxis += titleMetrics.getHeight() + GAP;
		int legend = getLegendWidth();
		if (legend > 0)
			legend += GAP;

		int left = BORDER + (rtl ? legend : sideAxis);
		int right = BORDER + (rtl ? sideAxis : legend);
		int top = BORDER;
		int bottom = BORDER + TICK + GAP;

		if (horizontal) {
			// the values at both ends of the scale are centred on the plot's edges
			left = Math.max(left, BORDER + scaleLabelWidth / 2);
			right = Math.max(right, BORDER + scaleLabelWidth / 2);
			bottom += scaleMetrics.getHeight();
		}
		else {
			// the top value of the scale is centred on the plot's top edge
			top += scaleMetrics.getHeight() / 2;
			if (isPointLabelTurned(getWidth() - left - right))
				bottom += pointLabelWidth;
			else
				bottom += scaleMetrics.getHeight();
		}
		if (((String) graphSettings.get("xAxisTitle")).length() > 0)
			bottom += titleMetrics.getHeight() + GAP;

		return new Rectangle(left, top, Math.max(1, getWidth() - left - right),
				Math.max(1, getHeight() - top - bottom));
	}

	/**
	 * Returns a graphics context on the image, with text antialiasing as the settings ask.
	 */
	protected Graphics2D getDrawArea(Hashtable graphSettings, BufferedImage img) {
		Graphics2D drawArea = img.createGraphics();
		if (((Boolean) graphSettings.get("textAntialiasing")).booleanValue())
			drawArea.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
					RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		else
			drawArea.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
					RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
		return drawArea;
	}

	/**
	 * Returns the centre of each data point along the data point axis, relative to the plot area:
	 * x for a vertical graph, y for a horizontal one. The points share the axis equally, e.g. 4
	 * points on 400 pixels give 50, 150, 250 and 350. The count is the length of the first data set.
	 */
	protected int[] getRelativeLabelPositions(Rectangle displayBounds) {
		int numPoints = getNumDataPoints();
		int length = horizontal ? displayBounds.height : displayBounds.width;
		int[] positions = new int[numPoints];
		for (int i = 0; i < numPoints; i++)
			positions[i] = (2 * i + 1) * length / (2 * numPoints);
		return positions;
	}

	/**
	 * Returns the low end of the value scale, zero or below.
	 */
	protected double getScaleLowBound() {
		if (!scaleFound)
			findScale();
		return scaleLowIndex * scaleStep;
	}

	/**
	 * Returns the high end of the value scale, above zero unless every value is below zero.
	 */
	protected double getScaleHighBound() {
		if (!scaleFound)
			findScale();
		return scaleHighIndex * scaleStep;
	}

	/**
	 * Finds a scale that holds zero and every value, in round steps of 1, 2 or 5 times a power of
	 * ten, e.g. values from -3 to 42 give -10 to 50 in steps of 10. Negative infinity marks a cell
	 * that could not be read and is left out.
	 */
	private void findScale() {
		double min = 0.0;
		double max = 0.0;
		List dataSets = data.getDataSets();
		for (int i = 0; i < dataSets.size(); i++) {
			double[] values = (double[]) dataSets.get(i);
			for (int j = 0; j < values.length; j++) {
				if (values[j] == Double.NEGATIVE_INFINITY)
					continue;
				if (values[j] < min)
					min = values[j];
				if (values[j] > max)
					max = values[j];
			}
		}
		// only zeros, or no data at all
		if (min == max)
			max = 1.0;

		double roughStep = (max - min) / SCALE_STEPS;
		double magnitude = Math.pow(10, Math.floor(Math.log10(roughStep)));
		double fraction = roughStep / magnitude;
		if (fraction <= 1)
			scaleStep = magnitude;
		else if (fraction <= 2)
			scaleStep = 2 * magnitude;
		else if (fraction <= 5)
			scaleStep = 5 * magnitude;
		else
			scaleStep = 10 * magnitude;

		scaleLowIndex = (int) Math.floor(min / scaleStep);
		scaleHighIndex = (int) Math.ceil(max / scaleStep);
		scaleFound = true;
	}

	/**
	 * Returns the formatter of the values written on the scale and beside the bars.
	 */
	protected NumberFormat getScaleFormatter() {
		if (scaleFormatter == null)
			scaleFormatter = NumberFormat.getInstance();
		return scaleFormatter;
	}

	/**
	 * Returns the pixel offset of value from the low end of a scale: 0 at low, pixels at
	 * low + range.
	 */
	protected int calcPixelPos(double value, double range, double low, int pixels) {
		return (int) ((value - low) / range * pixels);
	}

	/**
	 * Returns the pixel offset of value from the low end of this graph's scale.
	 */
	protected int calcPixelPos(double value, int pixels) {
		double low = getScaleLowBound();
		return calcPixelPos(value, getScaleHighBound() - low, low, pixels);
	}

	/**
	 * Draws text turned about its start (x,y) by angle degrees counterclockwise: 90 reads upward
	 * from (x,y), -90 reads downward.
	 */
	protected void drawAngledText(Graphics2D g, String text, int x, int y, int angle) {
		AffineTransform transform = g.getTransform();
		g.rotate(-Math.toRadians(angle), x, y);
		g.drawString(text, x, y);
		g.setTransform(transform);
	}

	/**
	 * Returns the width of text in pixels.
	 */
	protected int getDisplayWidth(String text, Font font) {
		return getGraphics().getFontMetrics(font).stringWidth(text);
	}

	/**
	 * Returns the height of text above its baseline in pixels.
	 */
	protected int getDisplayHeight(String text, Font font) {
		return (int) font.getLineMetrics(text, getGraphics().getFontRenderContext()).getAscent();
	}

	/**
	 * Sets the screen orientation, "ltr" or "rtl"; a "swap" suffix, as in "rtlswap", asks for
	 * numeric swapping.
	 */
	public void setScreenOrientation(String screenOrientation) {
		this.screenOrientation = screenOrientation;
	}

	/**
	 * Returns true when a BIDI screen orientation was set.
	 */
	protected boolean isBidi() {
		return screenOrientation != null;
	}

	private boolean isRightToLeft() {
		return screenOrientation != null && screenOrientation.startsWith("rtl");
	}

	/**
	 * Returns a formatted number as it shows on the screen: right to left, the minus sign goes to
	 * the end ("-12.5" shows as "12.5-"); with numeric swapping the digits become Arabic-Indic
	 * digits.
	 */
	protected String reorderNumbers(String number) {
		if (isRightToLeft() && number.startsWith("-"))
			number = number.substring(1) + "-";
		if (screenOrientation.endsWith("swap")) {
			char[] ch = number.toCharArray();
			for (int i = 0; i < ch.length; i++) {
				if (ch[i] >= '0' && ch[i] <= '9')
					ch[i] = (char) (ch[i] - '0' + '\u0660');
			}
			number = new String(ch);
		}
		return number;
	}

	/**
	 * Returns the number of data points, the length of the first data set.
	 */
	private int getNumDataPoints() {
		List dataSets = data.getDataSets();
		if (dataSets.size() == 0)
			return 0;
		return ((double[]) dataSets.get(0)).length;
	}

	/**
	 * Returns the text of the scale value at each tick, from the low end up.
	 */
	private String[] getScaleLabels() {
		if (!scaleFound)
			findScale();
		String[] labels = new String[scaleHighIndex - scaleLowIndex + 1];
		for (int i = 0; i < labels.length; i++) {
			labels[i] = getScaleFormatter().format((scaleLowIndex + i) * scaleStep);
			if (isBidi())
				labels[i] = reorderNumbers(labels[i]);
		}
		return labels;
	}

	private int getMaxDisplayWidth(String[] texts, Font font) {
		int maxWidth = 0;
		for (int i = 0; i < texts.length; i++)
			maxWidth = Math.max(maxWidth, getDisplayWidth(texts[i], font));
		return maxWidth;
	}

	/**
	 * Data point labels under a vertical graph are turned to read upward when the widest does not
	 * fit its share of the plot width.
	 */
	private boolean isPointLabelTurned(int plotWidth) {
		int numPoints = getNumDataPoints();
		if (horizontal || numPoints == 0)
			return false;
		return getMaxDisplayWidth(data.getDataPointLabels(), (Font) graphSettings.get("scaleFont"))
				> plotWidth / numPoints - GAP;
	}

	/**
	 * Returns the width of the legend: a color square and the label of each data set, or 0 when
	 * the data sets have no labels.
	 */
	private int getLegendWidth() {
		String[] labels = data.getDataSetLabels();
		if (labels.length == 0)
			return 0;
		Font scaleFont = (Font) graphSettings.get("scaleFont");
		return getGraphics().getFontMetrics(scaleFont).getAscent() + GAP
				+ getMaxDisplayWidth(labels, scaleFont);
	}

	/**
	 * Draws the plot border, the zero line of a scale that crosses zero, and the scale ticks and
	 * values.
	 */
	private void drawScale(Graphics2D g, Rectangle displayBounds) {
		Font scaleFont = (Font) graphSettings.get("scaleFont");
		FontMetrics metrics = g.getFontMetrics(scaleFont);
		Color axisColor = (Color) graphSettings.get("axisColor");
		Color labelColor = (Color) graphSettings.get("labelColor");
		boolean rtl = isRightToLeft();
		double low = getScaleLowBound();
		double high = getScaleHighBound();
		double range = high - low;
		String[] labels = getScaleLabels();

		int plotLeft = displayBounds.x - 1;
		int plotRight = displayBounds.x + displayBounds.width;
		int plotBottom = displayBounds.y + displayBounds.height;

		g.setColor(axisColor);
		g.drawRect(plotLeft, displayBounds.y - 1, displayBounds.width + 1, displayBounds.height + 1);
		if (low < 0 && high > 0) {
			if (horizontal) {
				int x = displayBounds.x + calcPixelPos(0.0, range, low, displayBounds.width);
				g.drawLine(x, displayBounds.y, x, plotBottom - 1);
			}
			else {
				int y = plotBottom - calcPixelPos(0.0, range, low, displayBounds.height);
				g.drawLine(displayBounds.x, y, plotRight - 1, y);
			}
		}

		g.setFont(scaleFont);
		for (int i = 0; i < labels.length; i++) {
			double value = (scaleLowIndex + i) * scaleStep;
			int textWidth = metrics.stringWidth(labels[i]);
			if (horizontal) {
				int x = displayBounds.x + calcPixelPos(value, range, low, displayBounds.width);
				g.setColor(axisColor);
				g.drawLine(x, plotBottom, x, plotBottom + TICK);
				g.setColor(labelColor);
				g.drawString(labels[i], x - textWidth / 2, plotBottom + TICK + GAP + metrics.getAscent());
			}
			else {
				int y = plotBottom - calcPixelPos(value, range, low, displayBounds.height);
				int baseline = y + metrics.getAscent() / 2;
				if (rtl) {
					g.setColor(axisColor);
					g.drawLine(plotRight, y, plotRight + TICK, y);
					g.setColor(labelColor);
					g.drawString(labels[i], plotRight + TICK + GAP, baseline);
				}
				else {
					g.setColor(axisColor);
					g.drawLine(plotLeft - TICK, y, plotLeft, y);
					g.setColor(labelColor);
					g.drawString(labels[i], plotLeft - TICK - GAP - textWidth, baseline);
				}
			}
		}
	}

	/**
	 * Draws the data point labels beside the plot (horizontal graph) or under it.
	 */
	private void drawPointLabels(Graphics2D g, Rectangle displayBounds) {
		Font scaleFont = (Font) graphSettings.get("scaleFont");
		FontMetrics metrics = g.getFontMetrics(scaleFont);
		String[] labels = data.getDataPointLabels();
		int[] positions = getRelativeLabelPositions(displayBounds);
		boolean turned = isPointLabelTurned(displayBounds.width);

		g.setColor((Color) graphSettings.get("labelColor"));
		g.setFont(scaleFont);
		for (int i = 0; i < labels.length && i < positions.length; i++) {
			int textWidth = metrics.stringWidth(labels[i]);
			if (horizontal) {
				int y = displayBounds.y + positions[i] + metrics.getAscent() / 2;
				if (isRightToLeft())
					g.drawString(labels[i], displayBounds.x + displayBounds.width + TICK + GAP, y);
				else
					g.drawString(labels[i], displayBounds.x - 1 - TICK - GAP - textWidth, y);
			}
			else {
				int x = displayBounds.x + positions[i];
				int y = displayBounds.y + displayBounds.height + TICK + GAP;
				// a turned label reads upward and ends next to the plot
				if (turned)
					drawAngledText(g, labels[i], x + metrics.getAscent() / 2, y + textWidth, 90);
				else
					g.drawString(labels[i], x - textWidth / 2, y + metrics.getAscent());
			}
		}
	}

	/**
	 * Draws the x axis title centred under the graph and the y axis title, reading upward, at the
	 * side of the vertical axis.
	 */
	private void drawAxisTitles(Graphics2D g, Rectangle displayBounds) {
		FontMetrics metrics = g.getFontMetrics((Font) graphSettings.get("titleFont"));
		String xAxisTitle = (String) graphSettings.get("xAxisTitle");
		String yAxisTitle = (String) graphSettings.get("yAxisTitle");

		g.setColor((Color) graphSettings.get("labelColor"));
		g.setFont(metrics.getFont());
		if (xAxisTitle.length() > 0) {
			g.drawString(xAxisTitle,
					displayBounds.x + (displayBounds.width - metrics.stringWidth(xAxisTitle)) / 2,
					getHeight() - BORDER - metrics.getDescent());
		}
		if (yAxisTitle.length() > 0) {
			int x;
			if (isRightToLeft())
				x = getWidth() - BORDER - metrics.getDescent();
			else
				x = BORDER + metrics.getAscent();
			drawAngledText(g, yAxisTitle, x,
					displayBounds.y + (displayBounds.height + metrics.stringWidth(yAxisTitle)) / 2, 90);
		}
	}

	/**
	 * Draws a color square and the label of each data set, one to a line, from the top of the
	 * plot; on the right, or on the left right to left.
	 */
	private void drawLegend(Graphics2D g, Rectangle displayBounds) {
		String[] labels = data.getDataSetLabels();
		String[] colors = data.getDataSetColors();
		int legendWidth = getLegendWidth();
		if (legendWidth == 0)
			return;
		Font scaleFont = (Font) graphSettings.get("scaleFont");
		FontMetrics metrics = g.getFontMetrics(scaleFont);
		int square = metrics.getAscent();
		int x = isRightToLeft() ? BORDER : getWidth() - BORDER - legendWidth;

		g.setFont(scaleFont);
		for (int i = 0; i < labels.length; i++) {
			int y = displayBounds.y + i * metrics.getHeight();
			int squareX, textX;
			if (isRightToLeft()) {
				squareX = x + legendWidth - square;
				textX = squareX - GAP - metrics.stringWidth(labels[i]);
			}
			else {
				squareX = x;
				textX = x + square + GAP;
			}
			g.setColor(Color.decode(colors[i]));
			g.fillRect(squareX, y, square, square);
			g.setColor((Color) graphSettings.get("axisColor"));
			g.drawRect(squareX, y, square, square);
			g.setColor((Color) graphSettings.get("labelColor"));
			g.drawString(labels[i], textX, y + square);
		}
	}

}
