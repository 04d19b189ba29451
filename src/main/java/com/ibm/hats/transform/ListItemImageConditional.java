/*
 * Picks an image for a list item by testing conditions against the item's text. Each conditional
 * names a source (the item token, its description, or both), an operator (contains or equals),
 * values separated by '|', and an image. createList reads many conditionals from a ';'-separated
 * settings string, each made of four ','-separated parts. findMatch returns the first conditional
 * whose test succeeds. For BIDI code pages, findMatch first converts the tested text to logical
 * order and turns Arabic-Indic digits into ASCII digits.
 */
package com.ibm.hats.transform;

import com.ibm.hats.common.TextReplacementPair;
import com.ibm.hats.transform.context.ContextAttributes;
import com.ibm.hsr.screen.HsrBidiServices;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

public class ListItemImageConditional {
    public static final String SOURCE_ITEM = "TOKEN";
    public static final String SOURCE_DESCRIPTION = "DESCRIPTION";
    public static final String SOURCE_FULL_CAPTION = "BOTH";

    public static final String OPERATOR_EQUALS = "equals";
    public static final String OPERATOR_CONTAINS = "contains";
    
    /**
     * Compared case-insensitively with the SOURCE_ constants; any value other than DESCRIPTION or
     * BOTH tests the item token.
     */
    private String source;
    private String operator;
    /**
     * Holds one or more alternatives separated by '|'; a match on any one of them is enough.
     */
    private String value;
    private String image;
    
    private static String encode(String val){
        return TextReplacementPair.replaceSpecialCharacters(val);  
    }
        
    private static String decode(String val){
        return TextReplacementPair.replaceMapCharacters(val);          	
    }
    
    /**
     * An empty value yields no '|' tokens, so a conditional built here never matches until a value
     * is set.
     */
    public ListItemImageConditional() {
        super();
        source = SOURCE_DESCRIPTION;
        operator = OPERATOR_CONTAINS;
        value = "";
        image = "";
    }
    
    public ListItemImageConditional(String setting){
        super();
        StringTokenizer st = new StringTokenizer(setting,",");
        // Anything other than exactly four parts leaves all four fields null, and findMatch then
        // skips this conditional because its value is null.
        if (st.countTokens() == 4) {
            source = decode(st.nextToken());
            operator = decode(st.nextToken());
            value = decode(st.nextToken());
            image = decode(st.nextToken());
        }
    }

    /**
     * Each argument is decoded here, unlike in the setters, which store their value as given.
     */
    public ListItemImageConditional(String source, String operator, String value, String image) {
        super();
        this.source = decode(source);
        this.operator = decode(operator);
        this.value = decode(value);
        this.image = decode(image);
    }

    public String getImage() {
        return image;
    }

    public void setImage(String val) {
        this.image = val;
    }
    
    /**
     * Returns the operator.
     * @return String
     */
    public String getOperator() {
        return operator;
    }

    /**
     * Sets the operator.
     * @param operator The operator to set
     */
    public void setOperator(String operator) {
        this.operator = operator;
    }

    /**
     * Returns the source.
     * @return String
     */
    public String getSource() {
        return source;
    }

    /**
     * Sets the source.
     * @param source The source to set
     */
    public void setSource(String source) {
        this.source = source;
    }

    /**
     * Returns the value.
     * @return String
     */
    public String getValue() {
        return value;
    }

    /**
     * Sets the value.
     * @param value The value to set
     */
    public void setValue(String value) {
        this.value = value;
    }
    
    /**
     * Encodes each part and joins the parts with commas, in the same order in which the
     * one-argument constructor decodes them.
     */
    public String toSettingString() {
        return encode(source) + "," + 
        	   encode(operator) + "," +
        	   encode(value) + "," + 
        	   encode(image);
    }
    
    /**
     * Creates a list of ListItemImageConditionals from the passed
     * settings string.
     * @param settingString The settings string, including multiple listItemImageConditional settings
     * @return The list
     */
    public static List createList(String settingString) {
        List conditionals = new ArrayList();
        
        if (settingString != null) {
            // StringTokenizer skips empty tokens, so ";;" adds nothing; a null string gives an
            // empty list.
            StringTokenizer st = new StringTokenizer(settingString, ";");
            
            while (st.hasMoreTokens()) {
                String token = st.nextToken();
                conditionals.add(new ListItemImageConditional(token));
            }
        }
        
        return conditionals;
    }
    
    /**
     * Performs checking against a list of conditionals and returns the first one that matches
     * 
     * @param conditionals The list of conditionals of listItemImageConditional objects
     * @param item The list item
     * @param description The token description
     * @param fullCaption The combination of both values (description + item)
     * @return The conditional if found, null otherwise
     */
    public static ListItemImageConditional findMatch(List conditionals, String item, String description, String fullCaption){
    	return findMatch(conditionals, item, description, fullCaption,null);
    }
    
    /**
     * Performs checking against a list of conditionals and returns the first one that matches
     * 
     * @param conditionals The list of conditionals of listItemImageConditional objects
     * @param item The list item
     * @param description The token description
     * @param fullCaption The combination of both values (description + item)
     * @param attrs Context attributes, this is used for Bidi. Can be passed <code>null</code>.
     * @return The conditional if found, null otherwise
     */
    public static ListItemImageConditional findMatch(List conditionals, String item, String description, String fullCaption, ContextAttributes attrs){
        ListItemImageConditional match = null;
           
        Iterator it = conditionals.iterator();
        // Conditionals are tried in list order, and the first match ends the search.
        while(it.hasNext() && match == null){
            ListItemImageConditional conditional = (ListItemImageConditional) it.next();
            
            String value = null;
            if (SOURCE_DESCRIPTION.equalsIgnoreCase(conditional.getSource())) {
                value = description;
            } else if (SOURCE_FULL_CAPTION.equalsIgnoreCase(conditional.getSource())) {
                value = fullCaption;
            } else {
                value = item;
            }
            
            if(value != null && conditional.getValue() != null){
                // The text is converted only for the three code pages isBIDI accepts, and only
                // when a BIDI service is available. Arabic-Indic digits are turned into ASCII
                // before the visual-to-logical conversion. The conditional's own value is never
                // converted.
                if (attrs != null && isBIDI(attrs.getCodePage())){
           	 	     HsrBidiServices hsr = attrs.getHsrBidiServices();
           	 	     if (hsr != null){
           	 	     	value = ListItemImageConditional.swapArabicNumbers(value);
						value = hsr.convertVisualToLogical(value, !(hsr.isRTLScreen()), !(hsr.isRTLScreen()), hsr.isSymmetricSwap());
           	 	     }
           	     }
           	     
                StringTokenizer st = new StringTokenizer(conditional.getValue(),"|");
            	
            	while(st.hasMoreTokens() && match == null) {
            		String temp = st.nextToken();
	                // contains is case-insensitive and compares alternatives untrimmed: for value
	                // "yes|ok" and description "Press OK", "press ok" contains "ok", so it
	                // matches. Any other operator is treated as equals, which trims both sides but
	                // is case-sensitive.
	                if (OPERATOR_CONTAINS.equalsIgnoreCase(conditional.getOperator())){
	                    if(value.toLowerCase().indexOf(temp.toLowerCase()) != -1){
	                        match = conditional;
	                        break;
	                    }
	                } else { // operator equals
	                    if(value != null && temp.trim().equals(value.trim())){
	                        match = conditional;
	                        break;
	                    }
	                }
            	}
            }
        }
        
        return match;
    }
    
    /* 
     * This method checks for Bidi code page.
     */
    private static boolean isBIDI ( int cp ) {
   	 	 boolean bidi = false;
   	 	 if (cp == 420	|| cp == 424 || cp == 803 ) {
  	  	 	 bidi = true;
   	 	 }
  	 	 return bidi;
    }

    /**
     * Maps characters 1632 to 1641 (U+0660 to U+0669) to ASCII '0' to '9' by subtracting 1584, so
     * 1637 becomes 53, which is '5'; all other characters are kept as they are.
     */
    public static String swapArabicNumbers (String str) {
        char []buffer = str.toCharArray();
        for (int i=0;i< buffer.length; i++){
			char c = buffer[i];
			// arabic + indic numbers
			if ((c >= 1632) && (c <= 1641)){			
			    buffer[i] = (char) (c - 1584 );
			    continue;
			}				 
		}        		
        return new String(buffer);        
    }  
}
