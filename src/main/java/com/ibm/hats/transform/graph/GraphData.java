package com.ibm.hats.transform.graph;

import java.util.List;

/**
 * The data a graph draws: the data sets with their colors and legend labels, and the labels of
 * the data points they share.
 */
public interface GraphData {

	/**
	 * @return List, containing the data sets as arrays of double values
	 */
	public List getDataSets();

	/**
	 * @param dataSets List, containing the data sets as arrays of double values
	 */
	public void setDataSets(List dataSets);

	/**
	 * @return String[], the legend label of each data set
	 */
	public String[] getDataSetLabels();

	/**
	 * @param dataSetLabels String[], the legend label of each data set
	 */
	public void setDataSetLabels(String[] dataSetLabels);

	/**
	 * @return String[], the label of each data point
	 */
	public String[] getDataPointLabels();

	/**
	 * @param pointLabels String[], the label of each data point
	 */
	public void setDataPointLabels(String[] pointLabels);

	/**
	 * @return String[], the HTML color (#rrggbb) of each data set
	 */
	public String[] getDataSetColors();

	/**
	 * @param dataSetColors String[], the HTML color (#rrggbb) of each data set
	 */
	public void setDataSetColors(String[] dataSetColors);

}
