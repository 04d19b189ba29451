package com.ibm.hats.transform.components;

import com.ibm.hats.common.HCustomProperty;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * Builds the settings tree for subfile recognition; the returned Vector is the whole output, and
 * each entry names its parent property so it can be shown under that property.
 */
public class SubfileComponent extends Component {

    //legal value for subfileLeadingTokenType element
    public String LEADINGTOKEN_DIGIT = "DIGIT";
    /**
     * These are the stored values for the leading token type choice, kept apart from the bundle
     * captions shown beside them, so captions can be translated without changing what is saved.
     */
    public String LEADINGTOKEN_LETTER = "LETTER";
    public String LEADINGTOKEN_EITHER = "EITHER";

    
    /**
     * The iPageNumber and properties arguments are not read here; every entry comes from the fixed
     * names below and from transformerSelectorBundle, so a key absent from that bundle fails the
     * whole call inside ResourceBundle.getString.
     */
    public Vector getCustomProperties(int iPageNumber, Properties properties, ResourceBundle transformerSelectorBundle) {
    	Vector v = new Vector();
    	// The name strings below are what settings are stored under, so changing one detaches
    	// anything already saved under the old name.
    	String PROPERTY_SUBFILE_PASS1_USE_DEFAULT = "subfilePass1UseDefault";
    	String PROPERTY_SUBFILE_PASS1_TOKENS_FOR_HEADER = "subfilePass1TokensForHeader";
    	String PROPERTY_SUBFILE_PASS1_TOKENS_FOR_MORE_MARKER = "subfilePass1TokensForMoreMarker";
    	String PROPERTY_SUBFILE_PASS1_COLORS_FOR_HEADER = "subfilePass1ColorsForHeader";
    	
    	String PROPERTY_SUBFILE_PASS1_HEADER_BY_TOKEN = "subfilePass1HeaderByToken";
    	String PROPERTY_SUBFILE_PASS1_HEADER_BY_HIGH_INTENSITY = "subfilePass1HeaderByHighIntensity";
    	String PROPERTY_SUBFILE_PASS1_HEADER_BY_COLOR = "subfilePass1HeaderByColor";
    	String PROPERTY_SUBFILE_PASS1_MARKER_BY_TOKEN = "subfilePass1MarkerByToken";
    	String PROPERTY_SUBFILE_PASS1_MARKER_BY_HIGH_INTENSITY = "subfilePass1MarkerByHighIntensity";
    	String PROPERTY_SUBFILE_PASS1_MARKER_BY_EMPTY_LINE = "subfilePass1MarkerByEmptyLine";

    	String PROPERTY_SUBFILE_PASS1_START_ROW_FOR_EMPTY_LINE       = "subfilePass1StartRowForEmptyLine";
    	String PROPERTY_SUBFILE_PASS1_END_ROW_FOR_EMPTY_LINE         = "subfilePass1EndRowForEmptyLine";
    	
    	String PROPERTY_SUBFILE_PASS1_START_ROW_FOR_MARKER_TOKEN     = "subfilePass1StartRowForMarkerToken";
    	String PROPERTY_SUBFILE_PASS1_END_ROW_FOR_MARKER_TOKEN       = "subfilePass1EndRowForMarkerToken";
    	String PROPERTY_SUBFILE_PASS1_START_COL_FOR_MARKER_TOKEN     = "subfilePass1StartColForMarkerToken";
    	String PROPERTY_SUBFILE_PASS1_END_COL_FOR_MARKER_TOKEN       = "subfilePass1EndColForMarkerToken";
    	
    	String PROPERTY_SUBFILE_PASS1_START_ROW_FOR_MARKER_HIGH_INTENSITY     = "subfilePass1StartRowForMarkerHighIntensity";
    	String PROPERTY_SUBFILE_PASS1_END_ROW_FOR_MARKER_HIGH_INTENSITY       = "subfilePass1EndRowForMarkerHighIntensity";
    	String PROPERTY_SUBFILE_PASS1_START_COL_FOR_MARKER_HIGH_INTENSITY     = "subfilePass1StartColForMarkerHighIntensity";
    	String PROPERTY_SUBFILE_PASS1_END_COL_FOR_MARKER_HIGH_INTENSITY       = "subfilePass1EndColForMarkerHighIntensity";
    	    	
    	String PROPERTY_SUBFILE_PASS1_COLORS_FOR_HEADER_TOKEN = "subfilePass1ColorsForHeaderToken";
    	String PROPERTY_SUBFILE_PASS1_CHECK_COLOR_FOR_HEADER_TOKEN = "subfilePass1CheckColorForHeaderToken";
    	
    	String PROPERTY_SUBFILE_PASS1_VALUE_BEFORE_LEADING_TOKEN = "subfilePass1ReqValueBeforeLeadingToken";
    	String PROPERTY_SUBFILE_PASS1_LEADING_TOKEN_TYPE = "subfilePass1LeadingTokenType";
    	String PROPERTY_SUBFILE_PASS1_TOKENS_FOR_DELIMITER = "subfilePass1TokensForDelimiter";
    	String PROPERTY_SUBFILE_PASS1_MUST_CHECK_COLOR = "subfilePass1MustCheckColor";
    	String PROPERTY_SUBFILE_PASS1_MUST_CHECK_HIGH_INTENSITY = "subfilePass1MustCheckHighIntensity";
    	String PROPERTY_SUBFILE_PASS1_MUST_BE_COLORS = "subfilePass1MustBeColors";
    	String PROPERTY_SUBFILE_PASS1_MUST_BE_HIGH_INTENSITY = "subfilePass1MustBeHighIntensity";
    	
    	String PROPERTY_SUBFILE_PASS1_COLUMN_DELIMITER = "subfilePass1ColumnDelimiter";
    	
    	
    	
    	
    	// This flag is the root of the tree: every label, separator and section below is parented,
    	// directly or through another property, to this name.
    	v.add(new HCustomProperty(PROPERTY_SUBFILE_PASS1_USE_DEFAULT, 14,
    			transformerSelectorBundle.getString("SUBFILE_PASS1_USE_DEFAULT"),
    			true, null, null, "true", null, "com.ibm.hats.doc.hats1102"));
    	v.add(HCustomProperty.new_Separator(PROPERTY_SUBFILE_PASS1_USE_DEFAULT));

    	HCustomProperty hcp;
    	// Recognition of subfile's action section
    	hcp = HCustomProperty.new_Label(transformerSelectorBundle.getString("SUBFILE_ACTION_RECO"));
    	hcp.setName("actionSectionLabel");
    	hcp.setParent(PROPERTY_SUBFILE_PASS1_USE_DEFAULT);
    	hcp.setBold(true);
    	v.add(hcp);
    	// Type 15 with an empty default holds only the instruction text from the bundle; the
    	// setParent call after it links it to the root by its name.
    	v.add(new HCustomProperty("PASS1_ACTION_GROUP_LABEL", 15, transformerSelectorBundle.getString("SUBFILE_PASS1_ACTION_INSTRUCTION"),
    			false, null, null, "", null, null));
    	// setParent on the Vector is given the names of entries already added, so each setParent
    	// call must come after the v.add of the names it lists.
    	setParent(v, PROPERTY_SUBFILE_PASS1_USE_DEFAULT, new String[] {"PASS1_ACTION_GROUP_LABEL"});
    	v.add(new HCustomProperty(PROPERTY_SUBFILE_PASS1_VALUE_BEFORE_LEADING_TOKEN, 0,
    			transformerSelectorBundle.getString("STRING_BEFORE_LEADING_TOKEN"),
    			false, new String[]{" ", "  "}, null, " ", null, "com.ibm.hats.doc.hats1182")); 
    	// The captions array and the value array are matched by position, so DIGIT, LETTER and
    	// EITHER must stay in the same order as the three bundle captions.
    	v.add(new HCustomProperty(PROPERTY_SUBFILE_PASS1_LEADING_TOKEN_TYPE, 4,
    			transformerSelectorBundle.getString("LEADING_TOKEN_TYPE"),
    			true, new String[] {transformerSelectorBundle.getString("TOKEN_DIGIT"), transformerSelectorBundle.getString("TOKEN_LETTER"), transformerSelectorBundle.getString("CAPTION_SHOW_BOTH")},
    			new String[] {LEADINGTOKEN_DIGIT, LEADINGTOKEN_LETTER, LEADINGTOKEN_EITHER}, LEADINGTOKEN_DIGIT, null, "com.ibm.hats.doc.hats1103"));
    	v.add(new HCustomProperty(PROPERTY_SUBFILE_PASS1_TOKENS_FOR_DELIMITER, 0,
    			transformerSelectorBundle.getString("DELIMITER"),
    			true, new String[]{".", " - ", ":", " "}, null, "=", null, "com.ibm.hats.doc.hats1104")); 
    	setParent(v, PROPERTY_SUBFILE_PASS1_USE_DEFAULT,
    			new String [] {PROPERTY_SUBFILE_PASS1_VALUE_BEFORE_LEADING_TOKEN,
    			PROPERTY_SUBFILE_PASS1_LEADING_TOKEN_TYPE,
    			PROPERTY_SUBFILE_PASS1_TOKENS_FOR_DELIMITER});   	
    	v.add(new HCustomProperty(PROPERTY_SUBFILE_PASS1_MUST_CHECK_COLOR,3,
    			transformerSelectorBundle.getString("SUBFILE_PASS1_MUST_CHECK_COLOR"),
    			true, null, null, "false", null, "com.ibm.hats.doc.hats1105"));
    	setParent(v, PROPERTY_SUBFILE_PASS1_USE_DEFAULT,
    			new String[] {PROPERTY_SUBFILE_PASS1_MUST_CHECK_COLOR});
    	// new_String offers the sixteen color names as choices with BLUE as default; this entry is
    	// parented to the must check color flag rather than to the root, so it sits under that
    	// flag.
    	hcp = HCustomProperty.new_String(PROPERTY_SUBFILE_PASS1_MUST_BE_COLORS,
    			transformerSelectorBundle.getString("SUBFILE_PASS1_MUST_BE_COLORS"), 
    			true, new String[] {"BLANK","BLUE","GREEN","CYAN","RED","MAGENTA","BROWN","WHITE","GRAY","LBLUE","LGREEN","LCYAN","LRED","LMAGENTA","YELLOW","HWHITE"}, "BLUE", null,
    			"com.ibm.hats.doc.hats1106");
    	hcp.setParent(PROPERTY_SUBFILE_PASS1_MUST_CHECK_COLOR);
    	v.add(hcp);
      	v.add(new HCustomProperty(PROPERTY_SUBFILE_PASS1_MUST_CHECK_HIGH_INTENSITY,3,
    			transformerSelectorBundle.getString("SUBFILE_PASS1_MUST_CHECK_HIGH_INTENSITY"),
    			true, null, null, "false", null, "com.ibm.hats.doc.hats1107"));
    	setParent(v, PROPERTY_SUBFILE_PASS1_USE_DEFAULT,
    			new String[] {PROPERTY_SUBFILE_PASS1_MUST_CHECK_HIGH_INTENSITY});
      	v.add(new HCustomProperty(PROPERTY_SUBFILE_PASS1_MUST_BE_HIGH_INTENSITY,3,
    			transformerSelectorBundle.getString("SUBFILE_PASS1_MUST_BE_HIGH_INTENSITY"),
    			true, null, null, "true", null, "com.ibm.hats.doc.hats1108"));
      	// Must be high intensity goes under must check high intensity, not under the root, making
      	// it a second-level setting like the color list above.
      	setParent(v, PROPERTY_SUBFILE_PASS1_MUST_CHECK_HIGH_INTENSITY,
    			new String[] {PROPERTY_SUBFILE_PASS1_MUST_BE_HIGH_INTENSITY});
      	
      	v.add(HCustomProperty.new_Separator(PROPERTY_SUBFILE_PASS1_USE_DEFAULT));
      	
      	// Recognition of subfile's header section
      	hcp = HCustomProperty.new_Label(transformerSelectorBundle.getString("SUBFILE_HEADER_RECO"));
      	hcp.setName("headerSectionLabel");
      	hcp.setParent(PROPERTY_SUBFILE_PASS1_USE_DEFAULT);
      	hcp.setBold(true);
      	v.add(hcp);
      	v.add(new HCustomProperty("PASS1_HEADER_GROUP_LABEL", 15, transformerSelectorBundle.getString("SUBFILE_PASS1_HEADER_INSTRUCTION"),
    			false, null, null, "", null, null));
      	setParent(v, PROPERTY_SUBFILE_PASS1_USE_DEFAULT, new String[] {"PASS1_HEADER_GROUP_LABEL"});    			

    	// Header by token defaults to true while header by high intensity and header by color
    	// default to false, so out of the box only token matching is switched on for the header.
    	HCustomProperty c = HCustomProperty.new_Boolean(PROPERTY_SUBFILE_PASS1_HEADER_BY_TOKEN, transformerSelectorBundle.getString("SUBFILE_PASS1_HEADER_BY_TOKEN"), 
    			true, null, "com.ibm.hats.doc.hats1109");
    	c.setParent(PROPERTY_SUBFILE_PASS1_USE_DEFAULT);
    	v.add(c);
    	// The second choice joins two tokens with "|"; the trailing space in "Opt " is part of the
    	// token and must be kept.
    	c = HCustomProperty.new_String(PROPERTY_SUBFILE_PASS1_TOKENS_FOR_HEADER, transformerSelectorBundle.getString("SUBFILE_PASS1_TOKENS_FOR_HEADER"), 
                true, new String[] {"Opt ", "Opt |?"}, "Opt ", null, "com.ibm.hats.doc.hats1110");
    	c.setParent(PROPERTY_SUBFILE_PASS1_HEADER_BY_TOKEN);
    	v.add(c);
    	c = HCustomProperty.new_Boolean(PROPERTY_SUBFILE_PASS1_CHECK_COLOR_FOR_HEADER_TOKEN, transformerSelectorBundle.getString("SUBFILE_PASS1_CHECK_COLOR_FOR_HEADER_TOKEN"), 
                false, null, "com.ibm.hats.doc.hats1111");
    	c.setParent(PROPERTY_SUBFILE_PASS1_HEADER_BY_TOKEN);
    	v.add(c);
       	// This color list hangs off the check color flag, which in turn hangs off header by token,
       	// giving three levels below the root.
       	c = HCustomProperty.new_String(PROPERTY_SUBFILE_PASS1_COLORS_FOR_HEADER_TOKEN, transformerSelectorBundle.getString("SUBFILE_PASS1_COLORS_FOR_HEADER_TOKEN"), 
    			true, new String[] {"BLANK","BLUE","GREEN","CYAN","RED","MAGENTA","BROWN","WHITE","GRAY","LBLUE","LGREEN","LCYAN","LRED","LMAGENTA","YELLOW","HWHITE"}, "BLUE", null,
    			"com.ibm.hats.doc.hats1112");
    	c.setParent(PROPERTY_SUBFILE_PASS1_CHECK_COLOR_FOR_HEADER_TOKEN);
    	v.add(c);

    	c = HCustomProperty.new_Boolean(PROPERTY_SUBFILE_PASS1_HEADER_BY_HIGH_INTENSITY, transformerSelectorBundle.getString("SUBFILE_PASS1_HEADER_BY_HIGH_INTENSITY"), 
                false, null, "com.ibm.hats.doc.hats1113");
    	c.setParent(PROPERTY_SUBFILE_PASS1_USE_DEFAULT);
    	v.add(c);
  
    	c = HCustomProperty.new_Boolean(PROPERTY_SUBFILE_PASS1_HEADER_BY_COLOR, transformerSelectorBundle.getString("SUBFILE_PASS1_HEADER_BY_COLOR"), 
                false, null, "com.ibm.hats.doc.hats1114");
    	c.setParent(PROPERTY_SUBFILE_PASS1_USE_DEFAULT);
    	v.add(c);
    	c = HCustomProperty.new_String(PROPERTY_SUBFILE_PASS1_COLORS_FOR_HEADER, transformerSelectorBundle.getString("SUBFILE_PASS1_COLORS_FOR_HEADER"), 
    			true, new String[] {"BLANK","BLUE","GREEN","CYAN","RED","MAGENTA","BROWN","WHITE","GRAY","LBLUE","LGREEN","LCYAN","LRED","LMAGENTA","YELLOW","HWHITE"}, "BLUE", null,
    			"com.ibm.hats.doc.hats1115");
    	c.setParent(PROPERTY_SUBFILE_PASS1_HEADER_BY_COLOR);
    	v.add(c);
    	
    	v.add(HCustomProperty.new_Separator(PROPERTY_SUBFILE_PASS1_USE_DEFAULT));
    	
    	// Recognition of subfile's table section
    	hcp = HCustomProperty.new_Label(transformerSelectorBundle.getString("SUBFILE_TABLE_RECO"));
    	hcp.setName("tableSectionLabel");
    	hcp.setParent(PROPERTY_SUBFILE_PASS1_USE_DEFAULT);
    	hcp.setBold(true);
    	v.add(hcp);
    	// The table section adds only the column delimiter, so unlike the other sections it has no
    	// instruction entry.
    	c = HCustomProperty.new_String(PROPERTY_SUBFILE_PASS1_COLUMN_DELIMITER,
    			transformerSelectorBundle.getString("COLUMN_DELIMITER"),
    			true, new String[] {" ","|","+"}, " ", null,
    			"com.ibm.hats.doc.hats1172");
    	c.setParent(PROPERTY_SUBFILE_PASS1_USE_DEFAULT);
    	v.add(c);
      	
    	v.add(HCustomProperty.new_Separator(PROPERTY_SUBFILE_PASS1_USE_DEFAULT));
    	
    	// Recognition of subfile's marker section
    	hcp = HCustomProperty.new_Label(transformerSelectorBundle.getString("SUBFILE_MARKER_RECO"));
    	hcp.setName("markerSectionLabel");
    	hcp.setParent(PROPERTY_SUBFILE_PASS1_USE_DEFAULT);
    	hcp.setBold(true);
    	v.add(hcp);
    	v.add(new HCustomProperty("PASS1_MARKER_GROUP_LABEL", 15, transformerSelectorBundle.getString("SUBFILE_PASS1_MARKER_INSTRUCTION"),
    			false, null, null, "", null, null));
    	setParent(v, PROPERTY_SUBFILE_PASS1_USE_DEFAULT, new String[] {"PASS1_MARKER_GROUP_LABEL"});  
    	c = HCustomProperty.new_Boolean(PROPERTY_SUBFILE_PASS1_MARKER_BY_TOKEN, transformerSelectorBundle.getString("SUBFILE_PASS1_MARKER_BY_TOKEN"), 
    			true, null, "com.ibm.hats.doc.hats1116");
    	c.setParent(PROPERTY_SUBFILE_PASS1_USE_DEFAULT);
    	v.add(c);
    	// The default "More...|Bottom" holds two marker texts joined by "|", in the same form as
    	// the header tokens.
    	c = HCustomProperty.new_String(PROPERTY_SUBFILE_PASS1_TOKENS_FOR_MORE_MARKER, transformerSelectorBundle.getString("SUBFILE_PASS1_TOKENS_FOR_MORE_MARKER"), 
                true, new String[] {"More...|Bottom", "+"}, "More...|Bottom", null, "com.ibm.hats.doc.hats1117");
    	c.setParent(PROPERTY_SUBFILE_PASS1_MARKER_BY_TOKEN);
    	v.add(c);
    	
    	// The row and column bounds default to 1..24 and 1..80, which is a 24 by 80 screen, and
    	// new_IntGreaterZero accepts only positive whole numbers. The start and end pairs are not
    	// checked against each other here.
    	c = HCustomProperty.new_IntGreaterZero(PROPERTY_SUBFILE_PASS1_START_ROW_FOR_MARKER_TOKEN,transformerSelectorBundle.getString("SUBFILE_PASS1_START_ROW_FOR_MARKER_TOKEN"),
    			false, 1, null, "com.ibm.hats.doc.hats1118");
    	c.setParent(PROPERTY_SUBFILE_PASS1_MARKER_BY_TOKEN);
    	v.add(c);
    	
    	c = HCustomProperty.new_IntGreaterZero(PROPERTY_SUBFILE_PASS1_START_COL_FOR_MARKER_TOKEN,transformerSelectorBundle.getString("SUBFILE_PASS1_START_COL_FOR_MARKER_TOKEN"),
    			false, 1, null, "com.ibm.hats.doc.hats1120");
    	c.setParent(PROPERTY_SUBFILE_PASS1_MARKER_BY_TOKEN);
    	v.add(c);
    	
       	// The end row is added after the start column, so the stored order is start row, start
       	// column, end row, end column, while the bundle keys and doc ids follow row then column.
       	c = HCustomProperty.new_IntGreaterZero(PROPERTY_SUBFILE_PASS1_END_ROW_FOR_MARKER_TOKEN,transformerSelectorBundle.getString("SUBFILE_PASS1_END_ROW_FOR_MARKER_TOKEN"),
    			false, 24, null, "com.ibm.hats.doc.hats1119");
    	c.setParent(PROPERTY_SUBFILE_PASS1_MARKER_BY_TOKEN);
    	v.add(c);
    	
    	c = HCustomProperty.new_IntGreaterZero(PROPERTY_SUBFILE_PASS1_END_COL_FOR_MARKER_TOKEN,transformerSelectorBundle.getString("SUBFILE_PASS1_END_COL_FOR_MARKER_TOKEN"),
    			false, 80, null, "com.ibm.hats.doc.hats1121");
    	c.setParent(PROPERTY_SUBFILE_PASS1_MARKER_BY_TOKEN);
    	v.add(c);
    	
    	c = HCustomProperty.new_Boolean(PROPERTY_SUBFILE_PASS1_MARKER_BY_HIGH_INTENSITY, transformerSelectorBundle.getString("SUBFILE_PASS1_MARKER_BY_HIGH_INTENSITY"), 
                false, null, "com.ibm.hats.doc.hats1122");
    	c.setParent(PROPERTY_SUBFILE_PASS1_USE_DEFAULT);
    	v.add(c);
    	
    	c = HCustomProperty.new_IntGreaterZero(PROPERTY_SUBFILE_PASS1_START_ROW_FOR_MARKER_HIGH_INTENSITY,transformerSelectorBundle.getString("SUBFILE_PASS1_START_ROW_FOR_MARKER_HIGH_INTENSITY"),
    			false, 1, null, "com.ibm.hats.doc.hats1123");
    	c.setParent(PROPERTY_SUBFILE_PASS1_MARKER_BY_HIGH_INTENSITY);
    	v.add(c);
    	
    	c = HCustomProperty.new_IntGreaterZero(PROPERTY_SUBFILE_PASS1_END_ROW_FOR_MARKER_HIGH_INTENSITY,transformerSelectorBundle.getString("SUBFILE_PASS1_END_ROW_FOR_MARKER_HIGH_INTENSITY"),
    			false, 24, null, "com.ibm.hats.doc.hats1124");
    	c.setParent(PROPERTY_SUBFILE_PASS1_MARKER_BY_HIGH_INTENSITY);
    	v.add(c);
    	
    	c = HCustomProperty.new_IntGreaterZero(PROPERTY_SUBFILE_PASS1_START_COL_FOR_MARKER_HIGH_INTENSITY,transformerSelectorBundle.getString("SUBFILE_PASS1_START_COL_FOR_MARKER_HIGH_INTENSITY"),
    			false, 1, null, "com.ibm.hats.doc.hats1125");
    	c.setParent(PROPERTY_SUBFILE_PASS1_MARKER_BY_HIGH_INTENSITY);
    	v.add(c);
    	
       	c = HCustomProperty.new_IntGreaterZero(PROPERTY_SUBFILE_PASS1_END_COL_FOR_MARKER_HIGH_INTENSITY,transformerSelectorBundle.getString("SUBFILE_PASS1_END_COL_FOR_MARKER_HIGH_INTENSITY"),
    			false, 80, null, "com.ibm.hats.doc.hats1126");
    	c.setParent(PROPERTY_SUBFILE_PASS1_MARKER_BY_HIGH_INTENSITY);
    	v.add(c);
    	
    	// Marker by empty line gets only a start and end row; the whole width of each row is
    	// searched, so there are no column bounds.
    	c = HCustomProperty.new_Boolean(PROPERTY_SUBFILE_PASS1_MARKER_BY_EMPTY_LINE, transformerSelectorBundle.getString("SUBFILE_PASS1_MARKER_BY_EMPTY_LINE"), 
                false, null, "com.ibm.hats.doc.hats1127");
    	c.setParent(PROPERTY_SUBFILE_PASS1_USE_DEFAULT);
    	v.add(c);
    	
    	c = HCustomProperty.new_IntGreaterZero(PROPERTY_SUBFILE_PASS1_START_ROW_FOR_EMPTY_LINE,transformerSelectorBundle.getString("SUBFILE_PASS1_START_ROW_FOR_EMPTY_LINE"),
    			false, 1, null, "com.ibm.hats.doc.hats1128");
    	c.setParent(PROPERTY_SUBFILE_PASS1_MARKER_BY_EMPTY_LINE);
    	v.add(c);
    	
       	c = HCustomProperty.new_IntGreaterZero(PROPERTY_SUBFILE_PASS1_END_ROW_FOR_EMPTY_LINE,transformerSelectorBundle.getString("SUBFILE_PASS1_END_ROW_FOR_EMPTY_LINE"),
    			false, 24, null, "com.ibm.hats.doc.hats1129");
    	c.setParent(PROPERTY_SUBFILE_PASS1_MARKER_BY_EMPTY_LINE);
    	v.add(c);

    	

    	// Callers get the entries in the order added, which is also the order of sections and
    	// separators: action, header, table, marker.
    	return v;
    }
    
    
    
}
