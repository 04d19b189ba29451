package com.ibm.hats.transform.widgets;

import com.ibm.hats.common.GraphSettingsValidator;
import com.ibm.hats.common.HCustomProperty;
import com.ibm.hats.common.ICustomPropertySupplier2;
import com.ibm.hats.common.ICustomPropertyValidator;
import com.ibm.hats.transform.IPathInfo;
import com.ibm.hats.transform.context.ContextAttributes;
import com.ibm.hats.transform.elements.ComponentElement;
import com.ibm.hats.transform.elements.TableCellComponentElement;
import com.ibm.hats.transform.elements.TableComponentElement;
import com.ibm.hats.transform.graph.GraphData;
import com.ibm.hsr.screen.CommonScreenFunctions;

import java.io.File;
import java.text.MessageFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * This is the GraphWidget. It extracts graph data from a table component element.
 * <p>
 * The settings read by the widget are as follows:
 * <ul>
 * <li>dataSetNumber - The number of data sets to be found in the widget data
 * <li>extractSource - "row" or "col", whether the data sets are table rows or columns
 * <li>extractLabels - true or false, whether the data point labels are taken from the table
 * <li>labelIndex - index of the data set holding the data point labels (1 for first dataset)
 * <li>extractDataSetLabels - true or false, whether the data set labels are taken from the table
 * <li>dataSetLabelIndex - index of the data point holding the data set labels (1 for first point)
 * <li>dataSourceN - table index of data set N. Note that these are numbered starting at 1
 * <li>dataSourceNLegend - legend text of data set N
 * <li>dataSourceNColor - color of data set N
 * <li>setBlanksToZero - true or false, whether values that cannot be parsed become zero
 * <li>backgroundImage, bgroot - name of the background image and the folder to fall back to
 * <li>alternateText - alternate text of the graph
 * </ul>
 */
@SuppressWarnings("unchecked")
public class GraphWidget extends Widget implements GraphData, ICustomPropertySupplier2 {

	public final static String CLASS_NAME = "com.ibm.hats.transform.widgets.GraphWidget";

	/**
	 * The name of the property used to set the number of data sets.
	 */
	public final static String PROPERTY_DATA_SET_NUMBER = "dataSetNumber";

	/**
	 * The name of the property used to set the source is rows or columns.
	 */
	public final static String PROPERTY_EXTRACT_SOURCE = "extractSource";

	/**
	 * The name of the property used to set the background image.
	 */
	public final static String PROPERTY_BACKGROUND_IMAGE = "backgroundImage";

	/**
	 * The name of the property used to set the root of the background image.
	 */
	public final static String PROPERTY_BACKGROUND_ROOT = "bgroot";

	/**
	 * The name of the property used to set whether the data point labels are extracted.
	 */
	public final static String PROPERTY_EXTRACT_LABELS = "extractLabels";

	/**
	 * The name of the property used to set the index of the data point labels.
	 */
	public final static String PROPERTY_LABEL_INDEX = "labelIndex";

	/**
	 * The name of the property used to set the dataset labels.
	 */
	public final static String PROPERTY_EXTRACT_DATA_SET_LABELS = "extractDataSetLabels";

	/**
	 * The name of the property used to set the dataset label index.
	 */
	public final static String PROPERTY_DATA_SET_LABEL_INDEX = "dataSetLabelIndex";

	/**
	 * The name of the property used to set the data source.
	 */
	public final static String PROPERTY_DATA_SOURCE_N = "dataSource{0}";

	/**
	 * The name of the property used to set the data source's color.
	 */
	public final static String PROPERTY_DATA_SOURCE_N_COLOR = "dataSource{0}Color";

	/**
	 * The name of the property used to set the data source's legend.
	 */
	public final static String PROPERTY_DATA_SOURCE_N_LEGEND = "dataSource{0}Legend";

	/**
	 * The name of the property used to set the alternate text for the graph.
	 */
	public final static String PROPERTY_ALTERNATE_TEXT = "alternateText";

	/**
	 * The name of the property used to set blank to zero ...
	 */
	public final static String PROPERTY_SET_BLANKS_TO_ZERO = "setBlanksToZero";

	/**
	 * The table holding the graph data
	 */
	protected TableComponentElement tce;

	/**
	 * Types of data source when extracting data
	 */
	public final static String SOURCE_ROW = "row";

	public final static String SOURCE_COL = "col";

	protected IPathInfo pathInfo; // for background image processing

	protected File imagePath;

	protected File bgImageFile;

	protected String imagePathName;
	protected boolean pathsFound = false;

	/**
	 * These settings belong to each GraphWidget instance. The constructor and buildSettings fill
	 * them in for this widget only.
	 */
	private boolean dataInRows;

	private boolean doExtractLegendLabels = false;

	private boolean doExtractPointLabels = false;

	private boolean setDataBlanksToZero = false;

	private int numDataSets = -1;

	private int legendLabelIndex = -1;

	private int pointLabelIndex = -1;

	protected List dataSets = null;

	protected String[] dataSetLabels = null;

	protected String[] pointLabels = null;

	protected String[] dataSetColors = null;

	/**
	 * Constructor
	 */
	public GraphWidget(ComponentElement[] componentElements, Properties settings) {
		this(componentElements, settings, false);
	}

	public GraphWidget(ComponentElement[] componentElements, Properties settings, boolean makeSettings) {
		super(componentElements, settings);
		// With no table element, tce stays null and no data is extracted. The data getters then
		// return null, and the length and index getters would fail on tce.
		if (componentElements == null || componentElements[0] == null)
			return;
		tce = (TableComponentElement) componentElements[0];
		// Settings are inferred from the table when asked for or when the data set count or any
		// dataSourceN is missing. They must be built before extractDataRefInfo, which reads them
		// back.
		if (makeSettings || moreSettingsRequired(settings))
			buildSettings();
		extractDataRefInfo();
		extractDataSets();
	}

	private void extractDataRefInfo() {

		if (ContextAttributes.anyLogging) {
			try {
				java.util.logging.Logger hsrLogger = (java.util.logging.Logger) contextAttributes
						.get("hsrLogger");
				hsrLogger.entering(CLASS_NAME, "extractDataRefInfo");
			} catch (Exception e) {
			}
		}

		numDataSets = CommonScreenFunctions.getSettingProperty_int(settings,
				PROPERTY_DATA_SET_NUMBER, 0);

		legendLabelIndex = CommonScreenFunctions.getSettingProperty_int(
				settings, PROPERTY_DATA_SET_LABEL_INDEX, -1);

		pointLabelIndex = CommonScreenFunctions.getSettingProperty_int(
				settings, PROPERTY_LABEL_INDEX, -1);

		String extractType = CommonScreenFunctions.getSettingProperty_String(
				settings, PROPERTY_EXTRACT_SOURCE, SOURCE_ROW, false);

		// Any extractSource value other than "row", including a null value, is treated as column
		// data.
		dataInRows = (extractType != null && extractType.equals(SOURCE_ROW));

		// The legend index must be a 1-based data point position inside the table. If it is out of
		// range, legend extraction is turned off even when the setting asks for it.
		doExtractLegendLabels = CommonScreenFunctions
				.getSettingProperty_boolean(settings,
						PROPERTY_EXTRACT_DATA_SET_LABELS, false)
				&& (legendLabelIndex > 0)
				&& (legendLabelIndex <= getMaxDataPointIndex());

		// The point label index must be a 1-based data set position inside the table, or point
		// label extraction is turned off.
		doExtractPointLabels = CommonScreenFunctions
				.getSettingProperty_boolean(settings,
						PROPERTY_EXTRACT_LABELS, false)
				&& (pointLabelIndex > 0)
				&& (pointLabelIndex <= getMaxDataSetIndex());

		setDataBlanksToZero = CommonScreenFunctions
				.getSettingProperty_boolean(settings,
						PROPERTY_SET_BLANKS_TO_ZERO, false);

		if (ContextAttributes.anyLogging) {
			try {
				java.util.logging.Logger hsrLogger = (java.util.logging.Logger) contextAttributes
						.get("hsrLogger");
				hsrLogger.exiting(CLASS_NAME, "extractDataRefInfo");
			} catch (Exception e) {
			}
		}
	}

	private void extractDataSets() {

		if (ContextAttributes.anyLogging) {
			try {
				java.util.logging.Logger hsrLogger = (java.util.logging.Logger) contextAttributes
						.get("hsrLogger");
				hsrLogger.entering(CLASS_NAME, "extractDataSets");
			} catch (Exception e) {
			}
		}

		dataSets = new ArrayList();
		List dataSetLabels = new ArrayList();
		List pointLabels = new ArrayList();
		List dataSetColors = new ArrayList();

		int numSets = getNumDataSets();
		// This loop makes one more pass than there are data sets. The final pass (i == numSets +
		// 1) reads only the point labels and never adds a data set.
		for (int i = 1; i <= numSets + 1; i++) {

			String[] params = { "" + i };
			String PROPERTY_DATA_SOURCE_I = MessageFormat.format(
					PROPERTY_DATA_SOURCE_N, params);
			String PROPERTY_DATA_SOURCE_I_COLOR = MessageFormat.format(
					PROPERTY_DATA_SOURCE_N_COLOR, params);
			String PROPERTY_DATA_SOURCE_I_LEGEND = MessageFormat.format(
					PROPERTY_DATA_SOURCE_N_LEGEND, params);

			int setIndex = CommonScreenFunctions.getSettingProperty_int(
					settings, PROPERTY_DATA_SOURCE_I, -1);

			String setColor = CommonScreenFunctions.getSettingProperty_String(
					settings, PROPERTY_DATA_SOURCE_I_COLOR, "#000000", false);

			String setLegend = CommonScreenFunctions.getSettingProperty_String(
					settings, PROPERTY_DATA_SOURCE_I_LEGEND, "", false);
			setLegend = convertBidi(setLegend, false);

			// the extra last pass extracts the data point labels
			boolean validSetIndex = (i != numSets + 1 && setIndex > 0 && setIndex <= getMaxDataSetIndex());
			boolean doPointLabels = (i == numSets + 1 && doExtractPointLabels);

			// This is computed on every pass because numPoints is changed inside the loops below.
			// getDataSetLength already subtracts one when the legend position lies inside each
			// set.
			int numPoints = getDataSetLength();
			if (doPointLabels) {
				setIndex = pointLabelIndex;
				validSetIndex = (setIndex > 0 && setIndex <= getMaxDataSetIndex());
				if (validSetIndex)
					for (int tableIndex = 1; tableIndex <= numPoints; tableIndex++) {
						String data = getTableValue(setIndex, tableIndex);
						boolean noLegendCollision = !doExtractLegendLabels
								|| tableIndex != legendLabelIndex;
						if (noLegendCollision) {
							pointLabels.add(data);
						} else {
							// Skipping the legend position keeps pointLabels aligned one to one
							// with the data points of each set. The bound grows so the last label
							// is still read.
							numPoints++;
						}
					}
			}

			else if (validSetIndex) {

				// extract information from data set
				String[] points = new String[numPoints];
				int pointIndex = 0;

				// When legends are not extracted, the configured legend text is added here, once
				// per valid set. This keeps dataSetLabels in step with dataSets.
				if (!doExtractLegendLabels)
					dataSetLabels.add(setLegend);
				// numPoints is raised inside the loop each time the legend row or column is
				// skipped, so the loop runs one extra table index and still fills every slot of
				// points. Without that, the last data point would be lost and one slot would
				// remain null.
				for (int tableIndex = pointIndex + 1; tableIndex <= numPoints
						|| (doExtractLegendLabels && tableIndex == legendLabelIndex); tableIndex++) {
					String data = getTableValue(setIndex, tableIndex);
					if (doExtractLegendLabels && legendLabelIndex == tableIndex) {
						dataSetLabels.add(data);
						// The legend cell takes a table position but no slot in points. The upper
						// bound grows by one so the remaining cells still fill the array exactly.
						numPoints++;
					} else {
						points[pointIndex++] = data;
					}
				}
				dataSets.add(points);
				dataSetColors.add(setColor);
			}
		}

		dataSets = convertToValue(dataSets);
		this.pointLabels = convertToStringArray(pointLabels);
		this.dataSetLabels = convertToStringArray(dataSetLabels);
		this.dataSetColors = convertToStringArray(dataSetColors);

		if (ContextAttributes.anyLogging) {
			try {
				java.util.logging.Logger hsrLogger = (java.util.logging.Logger) contextAttributes
						.get("hsrLogger");
				hsrLogger.exiting(CLASS_NAME, "extractDataSets");
			} catch (Exception e) {
			}
		}
	}

	private void findValidImagePaths() {

		if (ContextAttributes.anyLogging) {
			try {
				java.util.logging.Logger hsrLogger = (java.util.logging.Logger) contextAttributes
						.get("hsrLogger");
				hsrLogger.entering(CLASS_NAME, "findValidImagePaths");
			} catch (Exception e) {
			}
		}

		// The paths are found once, on the first path getter, and then cached. pathsFound becomes
		// true even when no path info exists, so later calls do not retry.
		pathsFound = false;
		pathInfo = contextAttributes.getPathInfo();
		if (pathInfo != null) {
			pathsFound = true;
			imagePath = pathInfo.getClientFolderPath();
			imagePathName = pathInfo.getClientFolderLink();

			String bgImageName = CommonScreenFunctions
					.getSettingProperty_String(settings,
							PROPERTY_BACKGROUND_IMAGE, null, false);

			String bgroot = CommonScreenFunctions.getSettingProperty_String(
					settings, PROPERTY_BACKGROUND_ROOT, null, false);

			File resourcePath = pathInfo.getResourceFolderPath();
			if (bgImageName != null) {

				boolean foundImage = false;
				if (resourcePath != null) {
					// The image is looked up first under the resource folder's common/images
					// directory. Only if it is not there is it looked up under bgroot.
					bgImageFile = new File(pathInfo.getResourceFolderPath()
							.getAbsolutePath()
							+ java.io.File.separator
							+ "common"
							+ java.io.File.separator
							+ "images"
							+ java.io.File.separator
							+ bgImageName);
					if (bgImageFile.exists()) {
						foundImage = true;
					}
				}

				if (!foundImage && bgroot != null) {
					// bgroot is joined directly to the image name, so it must already end with a
					// separator.
					bgImageFile = new File(bgroot + bgImageName);
					if (bgImageFile.exists()) {
						foundImage = true;
					}
				}
			}
		}

		if (ContextAttributes.anyLogging) {
			try {
				java.util.logging.Logger hsrLogger = (java.util.logging.Logger) contextAttributes
						.get("hsrLogger");
				hsrLogger.exiting(CLASS_NAME, "findValidImagePaths");
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Method getDataSets.
	 * 
	 * @return List, containing data sets as arrays of double values
	 * @see com.ibm.hats.transform.graph.GraphData#getDataSets()
	 */
	public List getDataSets() {
		return dataSets;
	}

	/**
	 * Method setDataSets.
	 * 
	 * @param dataSets
	 *            List, containing data sets as arrays of double values
	 * @see com.ibm.hats.transform.graph.GraphData#setDataSets(List)
	 */
	public void setDataSets(List dataSets) {
		this.dataSets = dataSets;
	}

	/**
	 * Method getDataSetLabels.
	 * 
	 * @return String[], containing the labels for each data set in the graph
	 * @see com.ibm.hats.transform.graph.GraphData#getDataSetLabels()
	 */
	public String[] getDataSetLabels() {
		return dataSetLabels;
	}

	/**
	 * Method setDataSetLabels.
	 * 
	 * @param dataSetLabels
	 *            String[], containing the labels for each data set in the graph
	 * @see com.ibm.hats.transform.graph.GraphData#setDataSetLabels(String[])
	 */
	public void setDataSetLabels(String[] dataSetLabels) {
		this.dataSetLabels = dataSetLabels;
	}

	/**
	 * Method getDataPointLabels.
	 * 
	 * @return String[] containing the labels for each data point in the graph
	 * @see com.ibm.hats.transform.graph.GraphData#getDataPointLabels()
	 */
	public String[] getDataPointLabels() {
		return pointLabels;
	}

	/**
	 * Method setDataPointLabels.
	 * 
	 * @param pointLabels
	 *            String[] containing the labels for each data point in the graph
	 * @see com.ibm.hats.transform.graph.GraphData#setDataPointLabels(String[])
	 */
	public void setDataPointLabels(String[] pointLabels) {
		this.pointLabels = pointLabels;
	}

	/**
	 * Method getDataSetColors.
	 * 
	 * @return String[], containing HTML color values for each data set.
	 * @see com.ibm.hats.transform.graph.GraphData#getDataSetColors()
	 */
	public String[] getDataSetColors() {
		return dataSetColors;
	}

	/**
	 * Method setDataSetColors.
	 * 
	 * @param dataSetColors
	 *            String[], containing HTML color values for each data set.
	 * @see com.ibm.hats.transform.graph.GraphData#setDataSetColors(String[])
	 */
	public void setDataSetColors(String[] dataSetColors) {
		this.dataSetColors = dataSetColors;
	}

	/**
	 * Method getGraphImagePath.
	 * 
	 * @return File, location where the created graph image will be stored
	 * @see com.ibm.hats.transform.graph.GraphData#getGraphImagePath()
	 */
	public File getGraphImagePath() {
		if (!pathsFound)
			findValidImagePaths();
		return imagePath;
	}

	public File getBGImageFile() {
		if (!pathsFound)
			findValidImagePaths();
		return bgImageFile;
	}

	/**
	 * Method getVirtualImagePathName.
	 * 
	 * @return String, to be used in the image src value
	 * @see com.ibm.hats.transform.graph.GraphData#getVirtualImagePathName()
	 */
	public String getVirtualImagePathName() {
		if (!pathsFound)
			findValidImagePaths();
		return imagePathName;
	}

	/**
	 * Method getLocalImagePathName.
	 * 
	 * @return String, to be used for creating the graph image
	 * @see com.ibm.hats.transform.graph.GraphData#getLocalImagePathName()
	 */
	public String getLocalImagePathName() {
		if (!pathsFound)
			findValidImagePaths();
		// If no path info was available, imagePath stays null and this call throws.
		return imagePath.getAbsolutePath();
	}

	/**
	 * Method getAlternateText.
	 * 
	 * @return String, most brief description of graph contents
	 * @see com.ibm.hats.transform.graph.GraphData#getAlternateText()
	 */
	public String getAlternateText() {
		return CommonScreenFunctions.getSettingProperty_String(settings,
				PROPERTY_ALTERNATE_TEXT, null, false);
	}

	/**
	 * Method getDataSetLength.
	 * 
	 * @return int, the number of data points in each data set
	 * @see com.ibm.hats.transform.graph.GraphData#getDataSetLength()
	 */
	public int getDataSetLength() {
		int setLength;
		if (dataInRows)
			setLength = tce.getColumnCount();
		else
			setLength = tce.getRowCount();
		// Once the legend position is removed, each set holds one fewer point than the table
		// dimension.
		if (doExtractLegendLabels)
			return setLength - 1;
		return setLength;
	}

	/**
	 * Method getNumDataSets.
	 * 
	 * @return int, the number of data sets to display
	 * @see com.ibm.hats.transform.graph.GraphData#getNumDataSets()
	 */
	public int getNumDataSets() {
		return numDataSets;
	}

	protected int getMaxDataSetIndex() {
		if (dataInRows)
			return tce.getRowCount();
		return tce.getColumnCount();
	}

	protected int getMaxDataPointIndex() {
		if (dataInRows)
			return tce.getColumnCount();
		return tce.getRowCount();
	}

	private String getTableValue(int dataSet, int dataPoint) {
		TableCellComponentElement tCell = null;
		if (dataInRows)
			tCell = tce.getCell(dataSet, dataPoint);
		else
			tCell = tce.getCell(dataPoint, dataSet);
		// dataSet and dataPoint are 1-based table positions. With column data the arguments are
		// swapped, so the set indexes the column.
		return tCell.getText();
	}

	private static String[] convertToStringArray(List stringList) {
		int listLen = stringList.size();
		String[] converted = new String[listLen];
		for (int i = 0; i < listLen; i++) {
			converted[i] = (String) stringList.get(i);
		}
		return converted;
	}

	/**
	 * Checks if the minimum settings are available for the specific data sources specified in the
	 * widget
	 */
	public static boolean moreSettingsRequired(Properties settings) {
		boolean inferSettings = false;
		int dataSetNumber = CommonScreenFunctions.getSettingProperty_int(
				settings, PROPERTY_DATA_SET_NUMBER, -1);
		// A missing or negative data set count always requires inference. A count of zero requires
		// none.
		if (dataSetNumber < 0)
			inferSettings = true;
		else {
			// check if some of the dataset sources are missing
			for (int i = 1; i <= dataSetNumber; i++) {
				String[] params = { "" + i };
				inferSettings = inferSettings
						|| (null == settings.getProperty(MessageFormat.format(
								PROPERTY_DATA_SOURCE_N, params)));
			}
		}
		return inferSettings;
	}

	/**
	 * Infers the graph settings from the given table and stores them in the settings.
	 */
	public static Properties buildSettings(ComponentElement[] cea,
			Properties settings) {
		GraphWidget gw = new GraphWidget(cea, settings, true);
		return gw.getSettings();
	}

	private void buildSettings() {

		if (ContextAttributes.anyLogging) {
			try {
				java.util.logging.Logger hsrLogger = (java.util.logging.Logger) contextAttributes
						.get("hsrLogger");
				hsrLogger.entering(CLASS_NAME, "buildSettings");
			} catch (Exception e) {
			}
		}

		String extractType = CommonScreenFunctions.getSettingProperty_String(
				settings, PROPERTY_EXTRACT_SOURCE, SOURCE_ROW, false);

		ResourceBundle bundle = ResourceBundle
				.getBundle("com.ibm.hats.msgs.hsrComponentWidget");

		int numRows = tce.getRowCount();
		int numCols = tce.getColumnCount();

		// An empty table leaves the settings untouched. extractDataRefInfo then reads whatever
		// they already hold.
		if (numRows < 1 || numCols < 1) {
			if (ContextAttributes.anyLogging) {
				try {
					java.util.logging.Logger hsrLogger = (java.util.logging.Logger) contextAttributes
							.get("hsrLogger");
					hsrLogger.exiting(CLASS_NAME, "buildSettings");
				} catch (Exception e) {
				}
			}
			return; // empty table, no setup
		}

		// Unlike extractDataRefInfo, this compares without a null check. It relies on the "row"
		// default when the setting is absent.
		dataInRows = extractType.equals(SOURCE_ROW);

		int maxSets = getMaxDataSetIndex();
		int maxPoints = getMaxDataPointIndex();

		NumberFormat numberParser = NumberFormat.getInstance();
		legendLabelIndex = -1;
		pointLabelIndex = -1;

		// the data set and the data point with the fewest numeric values hold the labels

		if (maxSets > 1 && maxPoints > 1) {
			// Example: with 6 points per set, a set becomes the label set only if fewer than 3 of
			// its cells parse as numbers. The set with the fewest numeric cells wins, and on a tie
			// the earlier set is kept because the test is strict.
			int minNumInSet = maxPoints / 2;
			int[] numAtPoint = new int[maxPoints];
			int minNumAtPoint = maxSets / 2;
			for (int i = 1; i < maxSets + 1; i++) {
				int numInSet = 0;
				for (int j = 1; j < maxPoints + 1; j++) {
					String pointString = getTableValue(i, j).trim();
					try {
						// NumberFormat.parse needs only a numeric prefix, so text such as "12abc"
						// counts as numeric here. An empty string throws ParseException and is not
						// counted.
						numberParser.parse(pointString);
						numInSet++;
						numAtPoint[j - 1]++;
					} catch (ParseException e) {
						// skip over strings
					}
				}
				if (numInSet < minNumInSet) {
					minNumInSet = numInSet;
					pointLabelIndex = i;
				}
			}
			for (int i = 0; i < maxPoints; i++) {
				if (numAtPoint[i] < minNumAtPoint) {
					minNumAtPoint = numAtPoint[i];
					legendLabelIndex = i + 1; // 1-based
				}
			}
		}

		doExtractLegendLabels = (legendLabelIndex != -1);
		doExtractPointLabels = (pointLabelIndex != -1);

		// The label set is removed from the count. Every other row or column becomes a data set.
		if (doExtractPointLabels)
			numDataSets = maxSets - 1; // subtract labels
		else
			numDataSets = maxSets;

		settings.setProperty(PROPERTY_DATA_SET_NUMBER, "" + numDataSets);

		// Index settings are never written below 1, even when no labels were found; the extract
		// flags record whether they apply.
		settings.setProperty(PROPERTY_LABEL_INDEX, ""
				+ (pointLabelIndex < 1 ? 1 : pointLabelIndex));

		settings.setProperty(PROPERTY_EXTRACT_LABELS, new Boolean(
				doExtractPointLabels).toString());

		settings.setProperty(PROPERTY_DATA_SET_LABEL_INDEX, ""
				+ (legendLabelIndex < 1 ? 1 : legendLabelIndex));

		settings.setProperty(PROPERTY_EXTRACT_DATA_SET_LABELS, new Boolean(
				doExtractLegendLabels).toString());

		// lastNum numbers the dataSource settings 1, 2, 3 and skips the label set. Example: with 4
		// sets and label set 2, dataSource1..3 point at table sets 1, 3 and 4.
		int lastNum = 1;
		for (int i = 1; i < maxSets + 1; i++) {

			String[] num = { "" + lastNum };
			if (pointLabelIndex != i) {
				lastNum = lastNum + 1;

				// Add in the missing dataSource settings
				settings.setProperty(MessageFormat.format(PROPERTY_DATA_SOURCE_N,
						num), "" + i);

				settings.setProperty(MessageFormat.format(
						PROPERTY_DATA_SOURCE_N_COLOR, num),
						getRandomColor(i));

				if (!doExtractLegendLabels)
					settings.setProperty(MessageFormat.format(
							PROPERTY_DATA_SOURCE_N_LEGEND, num),
							MessageFormat.format(
									bundle.getString("GRAPH_WIDGET_SERIES"), num)
									.toString());
			}
		}

		if (ContextAttributes.anyLogging) {
			try {
				java.util.logging.Logger hsrLogger = (java.util.logging.Logger) contextAttributes
						.get("hsrLogger");
				hsrLogger.exiting(CLASS_NAME, "buildSettings");
			} catch (Exception e) {
			}
		}

		return;
	}

	protected List convertToValue(List dataSets) {

		List dataValueSets = new ArrayList();
		int numSets = dataSets.size();
		for (int i = 0; i < numSets; i++) {
			String[] set = (String[]) dataSets.get(i);
			int numPoints = set.length;
			double[] valueSet = new double[numPoints];
			for (int j = 0; j < numPoints; j++) {
				valueSet[j] = convertToValue(set[j]);
			}
			dataValueSets.add(valueSet);
		}
		return dataValueSets;
	}

	protected double convertToValue(String rawData) {
		try {
			// A trailing minus sign, as in "12-", is moved to the front so "12-" parses as -12.
			if (rawData.trim().endsWith("-"))
				rawData = "-" + rawData.trim();
			// The parse result is a double; text that fails to parse falls to the catch below.
			return NumberFormat.getInstance().parse(rawData.trim()).doubleValue();
		} catch (Exception e) {
			// Values that cannot be parsed become 0.0 when blanks are set to zero. Otherwise they
			// become negative infinity, which lets them be told apart from a real zero.
			if (setDataBlanksToZero)
				return 0.0;
			return Double.NEGATIVE_INFINITY;
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.hats.common.ICustomPropertySupplier2#getCustomProperties(int,
	 * java.util.Properties, java.util.ResourceBundle)
	 */
	public Vector getCustomProperties(int iPageNumber, Properties properties,
			ResourceBundle bundle) {

		if (ContextAttributes.anyLogging) {
			try {
				java.util.logging.Logger hsrLogger = (java.util.logging.Logger) contextAttributes
						.get("hsrLogger");
				hsrLogger.entering(CLASS_NAME, "getCustomProperties",
						new Object[] { new Integer(iPageNumber), properties, bundle });
			} catch (Exception e) {
			}
		}

		Vector v = new Vector();

		if (iPageNumber == 1) {
			// minimal data set input page
			Vector s = getCustomProperties(3, properties, bundle);
			for (int i = 0; i < s.size(); i++) {
				String[] excludes = { PROPERTY_DATA_SET_NUMBER,
						PROPERTY_LABEL_INDEX, PROPERTY_DATA_SET_LABEL_INDEX,
						PROPERTY_EXTRACT_LABELS, PROPERTY_EXTRACT_DATA_SET_LABELS };

				HCustomProperty p = (HCustomProperty) s.get(i);
				boolean exclude = false;
				for (int j = 0; j < excludes.length; j++) {
					if (p.getName().equals(excludes[j])) {
						exclude = true;
						break;
					}
				}
				if (!exclude)
					v.add(p);
			}

		} else if (iPageNumber == 2) {

			try {
				// Any failure while building page 2, such as a missing bundle key, leaves a
				// partial or empty list.
				int count = CommonScreenFunctions.getSettingProperty_int(
						properties, PROPERTY_DATA_SET_NUMBER, 0);

				boolean extractDataSetLabels = CommonScreenFunctions
						.getSettingProperty_boolean(properties,
								PROPERTY_EXTRACT_DATA_SET_LABELS, true);

				String source = CommonScreenFunctions.getSettingProperty_String(
						properties, PROPERTY_EXTRACT_SOURCE, SOURCE_ROW);

				if (source.equals(SOURCE_ROW))
					source = bundle.getString("GRAPH_WIDGET_SET_ROW");
				else
					source = bundle.getString("GRAPH_WIDGET_SET_COLUMN");

				String[] num;
				for (int i = 1; i <= count; i++) {
					num = new String[] { i + "", source };

					v.add(new HCustomProperty(MessageFormat.format(
							PROPERTY_DATA_SOURCE_N, num), 1, MessageFormat
							.format(bundle.getString("GRAPH_WIDGET_DATA_SET"),
									num), true, null, null, "" + i, null,
							"com.ibm.hats.doc.hats1531"));

					v.add(new HCustomProperty(MessageFormat.format(
							PROPERTY_DATA_SOURCE_N_COLOR, num), 7, bundle
							.getString("GRAPH_WIDGET_SET_COLOR"), false, null,
							null, getRandomColor(i), null,
							"com.ibm.hats.doc.hats1532"));

					if (!extractDataSetLabels) {
						v.add(new HCustomProperty(MessageFormat.format(
								PROPERTY_DATA_SOURCE_N_LEGEND, num), 0, bundle
								.getString("GRAPH_WIDGET_SET_LEGEND"), false,
								null, null, MessageFormat.format(
										bundle.getString("GRAPH_WIDGET_SERIES"),
										num), null, "com.ibm.hats.doc.hats1533"));
					}
				}
			} catch (Exception e) {
			}

		} else if (iPageNumber == 3) {
			v.add(new HCustomProperty(PROPERTY_DATA_SET_NUMBER, 8,
					bundle.getString("GRAPH_WIDGET_DATA_SET_COUNT"), true, null,
					null, "1", null, "com.ibm.hats.doc.hats1251"));

			v.add(new HCustomProperty(PROPERTY_EXTRACT_SOURCE, 4,
					bundle.getString("GRAPH_WIDGET_DATA_SOURCE"), true,
					new String[] { bundle.getString("ROW"),
							bundle.getString("COLUMN") }, new String[] { SOURCE_ROW,
							SOURCE_COL }, SOURCE_COL, null,
					"com.ibm.hats.doc.hats1252"));

			v.add(new HCustomProperty("width", 8, bundle
					.getString("WIDTH_PIXELS"), true, null, null, "400", null,
					"com.ibm.hats.doc.hats1253"));

			v.add(new HCustomProperty("height", 8, bundle
					.getString("HEIGHT_PIXELS"), true, null, null, "400", null,
					"com.ibm.hats.doc.hats1254"));

			v.add(new HCustomProperty("backgroundColor", 7,
					bundle.getString("BACKGROUND_COLOR"), true, null, null,
					"#ffffff", null, "com.ibm.hats.doc.hats1255"));

			v.add(new HCustomProperty(PROPERTY_BACKGROUND_IMAGE,
					6, bundle.getString("BACKGROUND_IMAGE"),
					false, new String[] { "*.jpg", "*.jpeg", "*.gif", "*" },
					null, "", null, "com.ibm.hats.doc.hats1256"));

			v.add(new HCustomProperty("defaultFont", 20,
					bundle.getString("GRAPH_WIDGET_DEFAULT_FONT"), false, null,
					null, "SansSerif-PLAIN-12", null, "com.ibm.hats.doc.hats0000"));

			v.add(new HCustomProperty("xAxisTitle", 0, bundle
					.getString("GRAPH_WIDGET_X_AXIS"), false, null, null, bundle
					.getString("GRAPH_WIDGET_X_AXIS_VALUE"), null,
					"com.ibm.hats.doc.hats1258"));

			v.add(new HCustomProperty("yAxisTitle", 0, bundle
					.getString("GRAPH_WIDGET_Y_AXIS"), false, null, null, bundle
					.getString("GRAPH_WIDGET_Y_AXIS_VALUE"), null,
					"com.ibm.hats.doc.hats1259"));

			v.add(new HCustomProperty("axisColor", 7, bundle
					.getString("GRAPH_WIDGET_AXIS_COLOR"), false, null, null,
					"#000000", null, "com.ibm.hats.doc.hats1260"));

			v.add(new HCustomProperty("labelColor", 7, bundle
					.getString("GRAPH_WIDGET_LABEL_COLOR"), false, null, null,
					"#000000", null, "com.ibm.hats.doc.hats1261"));

			v.add(HCustomProperty.new_Boolean("textAntialiasing", bundle
					.getString("GRAPH_WIDGET_TEXT_ANTIALIASING"), true, null,
					"com.ibm.hats.doc.hats1375"));

			v.add(HCustomProperty.new_Boolean(PROPERTY_EXTRACT_LABELS, bundle
					.getString("GRAPH_WIDGET_EXTRACT_LABELS"), true, null,
					"com.ibm.hats.doc.hats1542"));

			v.add(new HCustomProperty(PROPERTY_LABEL_INDEX, 8,
					bundle.getString("GRAPH_WIDGET_COLUMN"), false, null, null, "1",
					graphSettingsValidator, "com.ibm.hats.doc.hats1543"));

			v.add(HCustomProperty.new_Boolean(PROPERTY_EXTRACT_DATA_SET_LABELS,
					bundle.getString("GRAPH_WIDGET_EXTRACT_DATA_SET_LABELS"), true,
					null, "com.ibm.hats.doc.hats1544"));

			v.add(new HCustomProperty(PROPERTY_DATA_SET_LABEL_INDEX, 8,
					bundle.getString("GRAPH_WIDGET_ROW"), false, null, null, "1",
					graphSettingsValidator, "com.ibm.hats.doc.hats1545"));

			v.add(new HCustomProperty(PROPERTY_ALTERNATE_TEXT, 0,
					bundle.getString("GRAPH_WIDGET_ALTERNATE_TEXT"), false, null,
					null, bundle.getString("GRAPH_WIDGET_ALTERNATE_TEXT_VALUE"),
					null, "com.ibm.hats.doc.hats1376"));

		}

		if (ContextAttributes.anyLogging) {
			try {
				java.util.logging.Logger hsrLogger = (java.util.logging.Logger) contextAttributes
						.get("hsrLogger");
				hsrLogger.exiting(CLASS_NAME, "getCustomProperties", v);
			} catch (Exception e) {
			}
		}

		return v;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.hats.common.ICustomPropertySupplier2#getCustomComposite()
	 */
	public Class getCustomComposite() {
		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.hats.common.ICustomPropertySupplier2#getCustomCompositeName()
	 */
	public String getCustomCompositeName() {
		return CUSTOM_COMPOSITE_CLASS_NAME;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.hats.common.ICustomPropertySupplier2#getPropertyPageCount()
	 */
	public int getPropertyPageCount() {
		return 3;
	}

	private static final ICustomPropertyValidator graphSettingsValidator = new GraphSettingsValidator();

	private static final String CUSTOM_COMPOSITE_CLASS_NAME = "com.ibm.hats.studio.composites.GraphSettingsComposite";

	/*
	 * Supported colors for the graph widget. [0, 0, 255], //blue [0, 255, 0],
	 * //green [255, 0, 0], //red [255, 255, 0], //yellow [255, 0, 255], //pink [0, 255, 255],
	 * //aquamarine [192, 0, 0], //brown [0, 192, 0], //darkgreen [0, 0, 192], //darkblue [192, 192,
	 * 0], //darkyellow [192, 0, 192], //purple [0, 192, 192] //darkaquamarine
	 */
	private final static int[] declaredColors = { 0, 0, 255, 0, 255, 0, 255,
			0, 0, 255, 255, 0, 255, 0, 255, 0, 255, 255, 192, 0, 0, 0, 192, 0,
			0, 0, 192, 192, 192, 0, 192, 0, 192, 0, 192, 192

	};

	public static String getRandomColor(int dataSetNumber) {
		// the color depends only on the dataset number
		if (dataSetNumber < 1)
			dataSetNumber = 1;
		// Example with 12 colors: set 1 gives (1 % 12 - 1) * 3 = 0, the first triple; set 12 gives
		// (0 - 1) * 3 = -3, which is remapped below to the last triple; set 13 wraps back to the
		// first. Colors therefore cycle every 12 data sets.
		int baseIndex = ((dataSetNumber % (declaredColors.length / 3)) - 1) * 3;
		// A negative base only arises when the set number is a multiple of the color count; it
		// maps to the last triple (index 33) so the three reads below stay inside the array.
		if (baseIndex < 0)
			baseIndex = (declaredColors.length / 3 - 1) * 3;
		int r = declaredColors[baseIndex + 0];
		int g = declaredColors[baseIndex + 1];
		int b = declaredColors[baseIndex + 2];

		// convert an int to a hex value
		return "#" + formatInt(r) + formatInt(g) + formatInt(b);
	}

	private static String formatInt(int num) {
		String ret = Integer.toHexString(num);
		// Each channel is padded to two hex digits, so 0 becomes "00" and the result is always a
		// seven-character #rrggbb value.
		if (ret.length() < 2)
			ret = "0" + ret;
		return ret;
	}

	/**
	 * Shared parser; convertToValue makes its own, as a NumberFormat is not thread-safe
	 */
	public final static NumberFormat numberFormat = NumberFormat.getInstance();


	/**
	 * Returns the img tag for a graph image written by Graph.paintJPG. The src attribute is left
	 * empty when there is no virtual image path or the image could not be written.
	 */
	protected StringBuffer drawImageTag(File imageFile) {
		StringBuffer screen = new StringBuffer();
		String imagePathName = getVirtualImagePathName();
		String alternateText = getAlternateText();
		String alternateTextAttribute = "";
		if (alternateText != null)
			alternateTextAttribute = "alt=\"" + alternateText + "\"";

		screen.append("<img src=\"");
		if (imagePathName != null && imageFile != null)
			screen.append(imagePathName).append("/").append(imageFile.getName());
		screen.append("\" " + alternateTextAttribute + " />");
		return screen;
	}
}
