/*
 * Provides the settings and text-splitting helpers shared by field widgets. setSettings turns the
 * property map into boolean flags for colors, extended attributes, alignment, read-only state,
 * links on protected text and monospace fonts. The static helpers cut screen text into pieces for
 * rendering: word segments that keep their trailing spaces, Arabic/Hebrew/Latin letter runs with
 * each other character on its own, and a leading-space, trimmed text, trailing-space triple for
 * links. Each splitter returns null for null input and a single piece for blank input.
 */
package com.ibm.hats.transform.widgets;

import com.ibm.hats.transform.BaseTransformationFunctions;
import com.ibm.hats.transform.elements.ComponentElement;
import com.ibm.hsr.screen.CommonScreenFunctions;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Widget class to represent an abstract model for fields.
 * Note:  This class provides no content --
 * it is meant to be extended by other more sophisticated subclasses.
 */
public abstract class AbstractFieldWidget extends Widget
{
    public static final String PROPERTY_PRESERVE_COLORS = "preserveColors";
    public static final String PROPERTY_MAP_EXTENDED_ATTRIBUTES = "mapExtendedAttributes";
    public static final String PROPERTY_CHARACTER_RENDERING = "characterRendering";
	public static final String PROPERTY_VERTICAL_SEGMENT_ALIGNMENT = "verticalSegmentAlignment";
	public static final String PROPERTY_OPTIMIZED_OUTPUT = "optimizedOutput";
	public static final String PROPERTY_READ_ONLY = "readOnly";
	public static final String PROPERTY_SHOW_LINKS_FOR_PROTECTED_FIELDS = "showLinksForProtectedFields";
	public static final String PROPERTY_RENDER_PROTECTED_TEXT_AS_LINKS = "renderProtectedTextAsLinks";
    public static final String PROPERTY_AUTO_KEY_FOR_PROTECTED_FIELD_LINKS = "autoKeyForProtectedFieldLinks";
    public static final String PROPERTY_PROTECTED_LINK_STYLE_CLASS = "protectedLinkStyleClass";
	public static final String PROPERTY_TRIM_LINKS = "trimLinks";
	
	public static final String PROPERTY_OMIT_EXTRANEOUS_TABLES = "omitExtraneousTables";
	
	// this property causes a span tag to be added to a td tag containing text.
	public static final String PROPERTY_ADD_SPAN_TAGS_TO_TEXT = "addSpanTagToText";
	
	// This property is used to just add the reverse color class to a TD tag.
	public static final String PROPERTY_ADD_REVERSE_COLOR_CLASS_TO_TD_TAG ="reverseColorForTD";

	public static final String PROPERTY_APPLY_EXTENDED_STYLE_TO_INSIDE_TD_TAG="extendedStyleInsideTD";
	
	public static final String PROPERTY_APPLY_EXTENDED_STYLE_TO_TD_TAG="extendedStyleForTD";
	public static final String PROPERTY_APPLY_UNDERLINE_STYLE_TO_INPUTS="applyUnderlineStyleToInputs";

	public static final String PROPERTY_APPLY_COLUMN_SEPARATOR_STYLE_TO_INPUTS="applyColumnSeparatorStyleToInputs";
  	
	// this property controls the addition of a nowrap attribute to a TD tag.
	public static final String PROPERTY_ADD_NOWRAP_TO_TD = "nowrap";
	
    // This property is used to add additional style attributes to a TD tag.
	public static final String PROPERTY_STYLES_FOR_TD = "stylesForTD";

	// This property is used to add additional style classes to a TD tag.
	public static final String PROPERTY_CLASSES_FOR_TD = "classesForTD";

	public static final String PROPERTY_FIELD_STYLE_CLASS = "fieldStyleClass";
	
    public static final String PROPERTY_ALIGNMENT = "alignment";
    public static final String ALIGNMENT_NORMAL = "NORMAL";
    public static final String ALIGNMENT_CHAR_BY_CHAR = "CHAR_BY_CHAR";
    public static final String ALIGNMENT_WORD_BY_WORD = "WORD_BY_WORD";

    public static final String PROPERTY_USING_MONOSPACE_FONT = "usingMonospaceFont";

	/**
	 * The flags below are filled only by setSettings and keep their defaults until it runs with
	 * non-null settings.
	 */
	protected boolean mapForegroundColors;
	protected boolean mapExtendedAttributes;
    protected boolean characterRendering;
	protected boolean verticalSegmentAlignment;
    protected boolean allowPositionOnProtected;
    protected boolean renderProtectedAsLinks;
    protected String actionKey;
	protected boolean trimLinks;
    protected boolean readOnly;
    protected boolean usingMonoFont;	
	/**
	 * The AbstractField widget constructor.
	 */
	public AbstractFieldWidget(
		ComponentElement[] componentElements,
		Properties settings)
	{
		super(componentElements, settings);
	}

	/**
	 * Splits text into word segments that each keep their trailing spaces, so joining the segments
	 * gives back the input. Leading spaces form a segment of their own; for example, " ab" gives
	 * [" ", "ab"].
	 */
	protected static String[] getStringSegments(String s)
	{
		if(s == null)
		{
			return null;
		}
		else if( s.trim().equals("") ||
			s.indexOf(" ") == -1)
		{
			// Blank text or text with no space stays a single segment.
			return new String[]{s};
		}
		else
		{
			List l = new ArrayList();
			int indent = 0;
			for(int i = 0;i < s.length();i++)
			{
				// The last-character check comes before the space check, so the final segment
				// always runs from indent to the end of the string.
				if(i == s.length() -1)
				{
					// If the last character is a word, append the last word to the list.
					l.add(s.substring(indent,s.length()));
				}
				else if(s.charAt(i) == ' ')
				{
					// Jumps past the whole run of spaces. For "ab  cd e": at index 2 the run ends
					// at 4, giving "ab  "; at index 6 it ends at 7, giving "cd "; then the last
					// character gives "e".
					int symbolIndex = firstNonIndexOf(s,' ',i);
					// A run of spaces that reaches the end of the string ends the last segment:
					// "ab  " gives ["ab  "].
					if(symbolIndex == -1)
						symbolIndex = s.length();
					l.add(s.substring(indent,symbolIndex));
					if(symbolIndex == s.length())
						break;
					indent = symbolIndex;
					// Set one before symbolIndex because the loop's i++ moves it onto the next
					// word's first character.
					i = symbolIndex -1;
				}
			}
			return (String[])l.toArray(new String[l.size()]);
		}
	}    
	/**
	 * Returns the first index at or after start whose character is not c, or -1 for a null or
	 * empty string or when every remaining character is c.
	 */
	private static int firstNonIndexOf(String s, char c, int start){   
	      if(s == null || s.length() == 0){
	          return -1;
	      }
	      for(int i = start;i < s.length();i++){
	            if(s.charAt(i) != c)
	            	return i;
	      }
	   return -1;
	}
    /**
     * Splits text into maximal runs of letters, as judged by isCharacter, and emits every other
     * character as its own one-character segment, keeping their order. For example, "ab, 12" gives
     * ["ab", ",", " ", "1", "2"], because digits are not letters.
     */
    protected String[] getArabicStringSegments(String s)
    {
        if(s == null)
        {
            return null;
        }
        else if(s.trim().equals(""))
        {
            return new String[]{s};
        }
        List l = new ArrayList();
        char[] screenText = s.toCharArray();
        char[] buffer = new char[1];
        String temp=null;
        int length = 0;
        // i is advanced only by the inner loops
        for(int i = 0;i < screenText.length;)
        {
            // Emits each non-letter as its own segment until a letter is reached or the text ends.
            for ( ; i < screenText.length; i++){
                if ( isCharacter(screenText[i])){
                    break;
                } else {
                    buffer[0] = screenText[i];
                    l.add (new String (buffer));
                    temp = new String(temp+screenText[i]);
                }
             }
            length = 0;
      
            temp = new String("");
            // Collects the following run of letters; temp is reset just above, so only this run
            // ends up in the segment.
            for ( ; i < screenText.length; i++){
              if ( isCharacter(screenText[i])){
                  temp = new String(temp+screenText[i]);
                  length ++;
             } else {
                 break;
               }
             }
             // An empty run (text that ends on non-letters) adds nothing.
             if (length > 0 ) { l.add(temp); }
          }
          return (String[])l.toArray(new String[l.size()]);

    }
    
   /**
    * Counts as a letter only within these exclusive bounds: 0xFE71–0xFEFE and 0x0621–0x067E,
    * 0x05D0–0x05FE, and ASCII A–Z and a–z; digits, spaces and punctuation are all non-letters.
    */
   protected boolean isCharacter(char letter){
      if ( (letter > 0xFE70 && letter < 0xFEFF) || (letter > 0x0620 && letter < 0x067F)){
         return true;  // Arabic
      } else if ( letter > 0x05CF && letter < 0x05FF){
         return true; // Hebrew
      } else if ( (letter > 0x40 && letter < 0x5b) || (letter > 0x60 && letter < 0x7b) ){
         return true;  // English
      }
      return false;
  }
	public void setSettings(Properties newSettings)
	{
		super.setSettings(newSettings);

		// With null settings, every flag keeps its previous value.
		if (settings != null)
		{
			mapForegroundColors =
				CommonScreenFunctions.getSettingProperty_boolean(
					settings,
					PROPERTY_PRESERVE_COLORS,
					false);
			mapExtendedAttributes =
				CommonScreenFunctions.getSettingProperty_boolean(
					settings,
					PROPERTY_MAP_EXTENDED_ATTRIBUTES,
					false);

            // One alignment setting drives two flags; the match is case-sensitive, so NORMAL or
            // any other value leaves both false.
            String alignmentSetting = CommonScreenFunctions.getSettingProperty_String(
                settings,
                PROPERTY_ALIGNMENT,
                ALIGNMENT_NORMAL);
            characterRendering = alignmentSetting.equals(ALIGNMENT_CHAR_BY_CHAR);
            verticalSegmentAlignment = alignmentSetting.equals(ALIGNMENT_WORD_BY_WORD);
            readOnly = CommonScreenFunctions.getSettingProperty_boolean(
                    settings,
                    PROPERTY_READ_ONLY,
                    false);
			allowPositionOnProtected =
				CommonScreenFunctions.getSettingProperty_boolean(
						settings,
					PROPERTY_SHOW_LINKS_FOR_PROTECTED_FIELDS,
					false);
			renderProtectedAsLinks =
				CommonScreenFunctions.getSettingProperty_boolean(
						settings,
						PROPERTY_RENDER_PROTECTED_TEXT_AS_LINKS,
					false);
            // An empty string is the default when no key is configured.
            actionKey =
                CommonScreenFunctions.getSettingProperty_String(
                    settings,
                    PROPERTY_AUTO_KEY_FOR_PROTECTED_FIELD_LINKS,
                    "");
            trimLinks=CommonScreenFunctions.getSettingProperty_boolean( 
            		settings,
            		PROPERTY_TRIM_LINKS,
            		false);           
            usingMonoFont = CommonScreenFunctions.getSettingProperty_boolean(
					settings,
					PROPERTY_USING_MONOSPACE_FONT,
					false);

		}
	}
	/**
	 * Returns the leading whitespace, the trimmed text and the trailing whitespace, so a link can
	 * be drawn around only the visible text.
	 */
	protected static String[] getTrimmedLinkSegments(String text)
	{
			if(text == null)
			{	
				return null;
			}
			else if( text.trim().equals(""))
			{
				// Blank text goes entirely in the middle slot with empty sides.
				return new String[] {"",text,""};
			}
			else
			{
				String leftText = "";
				String trimmedText = text;
				String rightText = "";
				int fceLen = trimmedText.length();
				// The side lengths are how much leftTrimString and rightTrimString shorten the
				// text; for "  Go " with spaces stripped, leftCount is 2 and rightCount is 1,
				// giving ["  ", "Go", " "].
				int leftCount = fceLen - BaseTransformationFunctions.leftTrimString(trimmedText).length();
				int rightCount = fceLen - BaseTransformationFunctions.rightTrimString(trimmedText).length();	
				leftText = trimmedText.substring(0,leftCount);
				rightText = trimmedText.substring(fceLen - rightCount,trimmedText.length());
				trimmedText = trimmedText.trim();
				return new String[] {leftText,trimmedText,rightText};
			}
	}
	
}
