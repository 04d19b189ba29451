package com.ibm.hats.transform.widgets;

/**
 * Property names and values used by the subfile widgets.
 * 
 */
public interface SubfileWidgetConstants{

	/**
	 * widget property name of caption type define the caption type of action field
	 */
	public static final String PROPERTY_CAPTION_TYPE = "subfileCaptionType";

	/**
	 * widget property name of showing actions
	 */
	public static final String PROPERTY_SUBFILE_SHOW_ACTIONS = "subfileShowActions";

	/**
	 * widget property name of the number of rows per record define the number of rows per record
	 */
	public static final String PROPERTY_SUBFILE_NUMBER_OF_ROWS_PER_RECORD = "subfileNumberOfRowsPerRecord";

	/**
	 * widget property name of auto submit define the auto submit true or false
	 */
	public static final String PROPERTY_AUTOSUBMIT = "subfileAutoSubmit";

	/**
	 * widget property name of show submit button define the visibility of submit button
	 */
	public static final String PROPERTY_SHOW_SUBMIT_BUTTON = "subfileShowSubmitButton";

	/**
	 * widget property name of the caption of submit button define the caption of submit button
	 */
	public static final String PROPERTY_SUBMIT_BUTTON_CAPTION = "subfileSubmitButtonCaption";

	
	
	/**
	 * widget property name of type define the type of actions of subfile
	 */
	
	public static final String PROPERTY_ACTIONS_TYPE = "subfileActionsType";
	
	/**
	 * widget property name of location define the location of actions of subfile
	 */
	public static final String PROPERTY_ACTIONS_LOCATION = "subfileActionsLocation";
	

	/**
	 * The type is push button.
	 */
	public static final String CAPTION_TYPE_BUTTON = "BUTTON";
	
	/**
	 * The type is link.
	 */
	public static final String CAPTION_TYPE_LINK = "LINK";

	/**
	 * Actions are placed above the subfile.
	 */
	public static final String LOCATION_TYPE_ABOVE = "ABOVE";

	/**
	 * Actions are placed below the subfile.
	 */
	public static final String LOCATION_TYPE_BELOW = "BELOW";

	/**
	 * Actions are placed both above and below the subfile.
	 */
	public static final String LOCATION_TYPE_BOTH = "BOTH";

	/**
	 * component class name for Visual Table
	 */
	public static final String TABLE_COMPONENT_CLASS_NAME_VISUAL = "com.ibm.hats.transform.components.VisualTableComponent";

	/**
	 * component class name for field table
	 */
	public static final String TABLE_COMPONENT_CLASS_NAME_FIELD = "com.ibm.hats.transform.components.FieldTableComponent";
	
	/**
	 * component class name for Table
	 */
	public static final String TABLE_COMPONENT_CLASS_NAME_TABLE = "com.ibm.hats.transform.components.TableComponent";
	

	/**
	 * value used when no table component is set
	 */
	public static final String TABLE_COMPONENT_CLASS_NAME_NONE = "none";
}//end public interface SubfileWidgetConstants
