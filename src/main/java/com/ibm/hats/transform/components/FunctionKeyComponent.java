/*
 * Finds function-key labels such as "PF3=Exit" in a block region of a host screen and turns each
 * one into a FunctionKeyComponentElement holding the key text, its delimiter, its caption, the
 * full label and the screen region it covers. recognize() reads the settings from the properties,
 * falling back to the static defaults, and expands each "#" start delimiter into concrete key
 * names. It then reads the region one row at a time and passes the row text to one of two row
 * scanners, chosen by the searchType property. findFunctionKeysInRow parses each key and its
 * caption in a single pass. findFunctionKeysInRow2 first finds every key in the row and then cuts
 * each caption off where the next key begins. Both scanners read the DBCS, bidi and "dir" settings
 * from contextAttributes, props and hostScreen, and map string offsets back to screen rows and
 * columns.
 */
package com.ibm.hats.transform.components;

import com.ibm.hats.common.HCustomProperty;
import com.ibm.hats.common.IContextDependent;
import com.ibm.hats.common.IDBCSSettings;
import com.ibm.hats.transform.context.ContextAttributes;
import com.ibm.hats.transform.elements.BIDI.FunctionKeyComponentElementBIDI;
import com.ibm.hats.transform.elements.ComponentElement;
import com.ibm.hats.transform.elements.FunctionKeyComponentElement;
import com.ibm.hats.transform.regions.BlockScreenRegion;
import com.ibm.hats.transform.regions.LinearScreenRegion;
import com.ibm.hsr.screen.CommonScreenFunctions;
import com.ibm.hsr.screen.HsrBidiServices;
import com.ibm.hsr.screen.HsrScreen;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;
import java.util.logging.Logger;

/**
 * IContextDependent lets the tooling ask this component for its property page and whether it may
 * be used in a given context.
 */
public class FunctionKeyComponent extends Component implements IContextDependent
{
    public static final String CLASS_NAME = "com.ibm.hats.transform.components.FunctionKeyComponent";
    public final static String PROPERTY_START_DELIMITER = "startDelimiter";
    public final static String PROPERTY_DELIMITER = "delimiter";
    public final static String PROPERTY_VALUE_BEFORE_LEADING_TOKEN = "reqValueBeforeLeadingToken";
    public final static String PROPERTY_END_DELIMITER = "reqValueAfterDescription";
    public final static String PROPERTY_SEARCH_ORDER = "searchType";
    public final static String PROPERTY_SEARCH_ORDER_ENTIRE_KEY = "entireKey";
    public final static String PROPERTY_SEARCH_ORDER_ALL_ITEMS_FIRST = "allDelimitersFirst";
    
    /**
     * Defaults used for any setting that is missing or empty in the properties passed to
     * recognize. Each value lists several alternatives, which getMultipleValues splits into an
     * array. A "#" in a start delimiter is a placeholder that the expansion methods replace with
     * key numbers or names.
     */
    public static Properties defaults = new Properties();
    static
    {
        defaults.put(PROPERTY_START_DELIMITER , "PF#|F#| #=|#");
        defaults.put(PROPERTY_DELIMITER, "=| - |-| = |:");
        defaults.put(PROPERTY_END_DELIMITER, "  | ");
        defaults.put(PROPERTY_VALUE_BEFORE_LEADING_TOKEN, " ");
        defaults.put(PROPERTY_SEARCH_ORDER, PROPERTY_SEARCH_ORDER_ENTIRE_KEY);
        
    }
    public FunctionKeyComponent(HsrScreen screen)
    {
        super(screen);
    }
    
    /**
     * Returns the raw start delimiters from the properties. A "#" placeholder is still in them,
     * because expansion happens later in recognize.
     */
    public String[] getStartDelimiter(Properties p)
    {
       return CommonScreenFunctions.getMultipleValues(p.getProperty(PROPERTY_START_DELIMITER));
    }
    
    
    /**
     * Returns the values that must come right before a key for it to count. With the default
     * single space, a key is only accepted at the start of a row or after a blank.
     */
    public String[] getBeforeLeadingToken(Properties p)
    {
        return CommonScreenFunctions.getMultipleValues(p.getProperty(PROPERTY_VALUE_BEFORE_LEADING_TOKEN));
        
    }
    
    /**
     * Scans every row of the block region and collects the function keys found there. It returns
     * null instead of an empty array when no row yields a key.
     */
    public ComponentElement[] recognize(BlockScreenRegion brgn, Properties props)
    {
        if (ContextAttributes.anyLogging)
            try { ((Logger)contextAttributes.get("hsrLogger")).entering(CLASS_NAME, "recognize", new Object[]{brgn, props}); } catch (Exception ex){}
        
        // A null properties object is replaced by an empty one, so every setting below falls back
        // to its default.
        if (props == null)
            props = new Properties();

        //start delimiter
        String[] startDel = getStartDelimiter(props);
        // Only the value "allDelimitersFirst" (compared ignoring case) selects the two-pass
        // scanner. Any other value, or none, selects the single-pass entire-key scanner.
        String searchType = CommonScreenFunctions.getSettingProperty_String(props, PROPERTY_SEARCH_ORDER, PROPERTY_SEARCH_ORDER_ENTIRE_KEY);
        boolean expKeys = (PROPERTY_SEARCH_ORDER_ALL_ITEMS_FIRST.equalsIgnoreCase(searchType));
        // An empty start-delimiter setting counts as missing and falls back to the defaults. The
        // delimiter, trailing and leading settings below follow the same rule.
        if (startDel == null || startDel.length == 0)
            startDel = CommonScreenFunctions.getMultipleValues(defaults.getProperty(PROPERTY_START_DELIMITER));
        // The two modes expand "#" differently. createPossibleKeys adds zero-padded numbers such
        // as 01, while expandDelimiters adds PA1 to PA3, ENTER and CLEAR.
        startDel = ((expKeys) ? createPossibleKeys(startDel,props) : expandDelimiters(startDel, props));
        //delimiter
        String[] del = CommonScreenFunctions.getMultipleValues(props.getProperty(PROPERTY_DELIMITER));
        if (del == null || del.length == 0)
            del = CommonScreenFunctions.getMultipleValues(defaults.getProperty(PROPERTY_DELIMITER));
        //trailing delimiter
        String[] trailing_del = CommonScreenFunctions.getMultipleValues(props.getProperty(PROPERTY_END_DELIMITER));
        if (trailing_del == null || trailing_del.length == 0)
            trailing_del = CommonScreenFunctions.getMultipleValues(defaults.getProperty(PROPERTY_END_DELIMITER));
        //leading delimiter
        String[] bef_leadingTokenDelimiters = getBeforeLeadingToken(props);
        if (bef_leadingTokenDelimiters == null || bef_leadingTokenDelimiters.length == 0)
        	bef_leadingTokenDelimiters = CommonScreenFunctions.getMultipleValues(defaults.getProperty(PROPERTY_VALUE_BEFORE_LEADING_TOKEN));

        List ces = new ArrayList();
        // One buffer holds the columns from startCol to endCol inclusive, so a region from column
        // 2 to 79 gives 78 characters. Both buffers are reused for every row.
        char[] carr_line = new char[brgn.endCol - brgn.startCol + 1];
        // Holds the rest of the row to the right of the region. It lets the single-pass scanner
        // see a trailing delimiter that starts inside the region and ends outside it.
        char[] carr_follow = new char[hostScreen.getSizeCols() - brgn.endCol];
        int tmppos;

        for (int i = brgn.startRow; i <= brgn.endRow; i++)
        {
	        // Screen position of the row's first region column. The same value is passed to the
	        // scanners as startPos, so their string offsets can be turned back into screen
	        // positions.
	        tmppos = CommonScreenFunctions.convertRowColToPos(i, brgn.startCol, hostScreen.getSizeCols());
	        // SBCS screens are read as protected text only. DBCS screens are read as visible text.
	        if (hostScreen.isDbcsScreen())
	            hostScreen.getScreenText(carr_line, carr_line.length, tmppos, carr_line.length, HsrScreen.VISIBLE_TEXT_ONLY);
	        else
	            hostScreen.getScreenText(carr_line, carr_line.length, tmppos, carr_line.length, HsrScreen.PROTECTED_TEXT_ONLY);
	        // The following text is read only when the region stops before the last screen column.
	        // Otherwise carr_follow has length zero and stays empty.
	        if (hostScreen.getSizeCols() > brgn.endCol)
	        {
                tmppos = CommonScreenFunctions.convertRowColToPos(i, brgn.endCol + 1, hostScreen.getSizeCols());
	            hostScreen.getScreenText(carr_follow, carr_follow.length, tmppos, carr_follow.length, HsrScreen.PROTECTED_TEXT_ONLY);
	        }
	        // The two-pass scanner is not given the following text, so only the entire-key mode
	        // can extend a trailing-delimiter match past the region.
	        if(expKeys)
	            ces.addAll(findAllFunctionKeysSeparatelyInRow(new String(carr_line), convertRowColToPos(i, brgn.startCol, hostScreen.getSizeCols()),bef_leadingTokenDelimiters, startDel, del, trailing_del, props));
	        else
	            ces.addAll(findFunctionKeysInRow(new String(carr_line), convertRowColToPos(i, brgn.startCol, hostScreen.getSizeCols()),bef_leadingTokenDelimiters, startDel, del, trailing_del, props, new String(carr_follow)));
        }
        // Elements from all rows are returned in row order, and within a row in the order the
        // scanner produced them.
        if (ces.size() > 0)
        {
            ComponentElement retval[] = (ComponentElement[]) ces.toArray(new ComponentElement[ces.size()]);

            if (ContextAttributes.anyLogging)
                try { ((Logger)contextAttributes.get("hsrLogger")).exiting(CLASS_NAME, "recognize", retval); } catch (Exception ex){}                    

            return retval;
        }

        if (ContextAttributes.anyLogging)
            try { ((Logger)contextAttributes.get("hsrLogger")).exiting(CLASS_NAME, "recognize", null); } catch (Exception ex){}                    

        return null;
    }

    /**
     * Linear regions are not supported and always produce null.
     */
    public ComponentElement[] recognize(LinearScreenRegion lrgn, Properties props)
	{
		return null;
	}

    /**
     * Expands each start delimiter that contains "#" into one concrete key per number. The "#" is
     * replaced by 24 down to 1 and then by 09 down to 01. For example, "PF#" yields PF24 … PF1
     * followed by PF09 … PF01, 33 entries in total. Entries without "#" are kept unchanged.
     * Because the numbers run from high to low, a longer key such as PF12 is tried before its
     * prefix PF1 at the same position.
     */
    public String[] createPossibleKeys(String[] startDel, Properties props)
    {
        if (ContextAttributes.anyLogging)
            try { ((Logger)contextAttributes.get("hsrLogger")).entering(CLASS_NAME, "createPossibleKeys", startDel); } catch (Exception ex){}
        
        List v = new ArrayList();
        String prestr = null;
        String poststr = null;

        for (int i = 0; i < startDel.length; i++)
        {
            // Only the first "#" is replaced. Any later "#" stays in poststr as plain text.
            if (startDel[i].indexOf("#") != -1)
            {
                prestr = startDel[i].substring(0, startDel[i].indexOf("#"));
                poststr = startDel[i].substring(startDel[i].indexOf("#") + 1, startDel[i].length());

                for (int j = 24; j >= 1; j--)
                {
                    v.add(prestr + j + poststr);
                }

                // The zero-padded forms also match screens that label keys as PF01 to PF09.
                for (int k = 9; k >= 1; k--)
                {
                    v.add(prestr +"0"+ k + poststr);
                }
            }
            else
                v.add(startDel[i]);
        }

        String[] ret = new String[v.size()];
        
        String[] result = (String[])v.toArray(ret);

        if (ContextAttributes.anyLogging)
            try { ((Logger)contextAttributes.get("hsrLogger")).exiting(CLASS_NAME, "createPossibleKeys", result); } catch (Exception ex){}
        
        return result;
    }
    
    /**
     * Entry point for the all-delimiters-first mode. It passes an empty following text to
     * findFunctionKeysInRow2, so a trailing delimiter is never searched beyond the row.
     */
    public List findAllFunctionKeysSeparatelyInRow(String line, int startPos, String[] bef_leadingTokenDelimiters, String[] startDel, String[] del, String[] trailing_del, Properties props)
    {
        if (ContextAttributes.anyLogging)
            try { ((Logger)contextAttributes.get("hsrLogger")).entering(CLASS_NAME, "findAllFunctionKeysSeparatelyInRow", new Object[]{line,new Integer(startPos),bef_leadingTokenDelimiters, startDel, del, trailing_del, props}); } catch (Exception ex){}
    
        List ret = null;
        
        try
        {
            ret = findFunctionKeysInRow2(line, startPos, bef_leadingTokenDelimiters, startDel, del, trailing_del, props, "");
        }
        catch (Throwable t)
        {
            if (ContextAttributes.anyLogging)
                try { ((Logger)contextAttributes.get("hsrLogger")).throwing(this.getClass().getName(), "findAllFunctionKeysSeparatelyInRow", t); } catch (Exception ex){}
            
            // Any exception or error while scanning the row is logged and turned into an empty
            // list. The row then contributes no keys, and recognition carries on with the next
            // row.
            ret = new ArrayList();
        }
        
        if (ContextAttributes.anyLogging)
            try { ((Logger)contextAttributes.get("hsrLogger")).exiting(CLASS_NAME, "findAllFunctionKeysSeparatelyInRow", ret); } catch (Exception ex){}
        
        return ret;
    }
    
    /**
     * Two-pass row scanner. The first pass records where every key's caption starts and creates an
     * element holding only the key text and delimiter. The second pass gives each element its
     * caption, full caption and region, with each caption limited to end before the next key
     * begins. fkeys and ret are filled together, so entry c of each refers to the same key, and
     * the second pass depends on that.
     */
    public List findFunctionKeysInRow2(String line, int startPos, String[] bef_leadingTokenDelimiters, String[] startDel, String[] del, String[] trailing_del, Properties props, String follow_str)
    {
        if (ContextAttributes.anyLogging)
            try { ((Logger)contextAttributes.get("hsrLogger")).entering(CLASS_NAME, "findFunctionKeysInRow2", new Object[]{line,new Integer(startPos),bef_leadingTokenDelimiters, startDel, del, trailing_del, props, follow_str}); } catch (Exception ex){}

		String codepageString = null;
		boolean useAccentedCharacters = false;
        List ret = new ArrayList();

		// On DBCS sessions the row is also converted to a form with doubled characters. It is used
		// only at the end, to find each label's real screen span.
		IDBCSSettings dbcsObj = contextAttributes.getDBCSSettings();
		String dbcsLine = line;
		if (dbcsObj != null) {
            Boolean uac = (Boolean)contextAttributes.get("useAccentedCharacters");
            if (uac != null)
                useAccentedCharacters = ((Boolean)uac).booleanValue();
            codepageString = Integer.toString(contextAttributes.getCodePage());
			dbcsLine = dbcsObj.getDBCSDoubledString(line, codepageString,useAccentedCharacters);
		}
		int searchIndex = 0;
        
        String dir = "dir";
        // Just the presence of a "dir" property, whatever its value, makes the row be scanned
        // reversed.
        boolean blDirKey = props.containsKey(dir);
        String arabicLine = null;

        // For Arabic screens, arabicLine keeps the row before lam-alef expansion and FE data
        // handling, reversed when "dir" is set. Captions are later cut from it, while matching
        // runs on the processed line.
        if (hostScreen != null && hostScreen.isArabic() && (bef_leadingTokenDelimiters.length + startDel.length) > 0)
        {
            if (blDirKey)
            {
                StringBuffer sb = new StringBuffer(line).reverse();
                arabicLine = sb.toString();
            }
            else
                arabicLine = line;
        	
        	char[] buffer = line.toCharArray();
        	
 		    HsrBidiServices hsrBidi = null;
		    if (hostScreen != null) 
					   hsrBidi = hostScreen.getHsrBidiServices();
			boolean isrtlscreen = false;
		    if (hsrBidi != null) {
					isrtlscreen = hsrBidi.isRTLScreen()||hsrBidi.getRuntimeRtl();
					buffer = hsrBidi.expandLamAlef(buffer, buffer.length, !isrtlscreen);
					hsrBidi.handleFEData(buffer);
			}
			line = new String(buffer);
        }
        
        // The row is reversed after the Arabic processing, so matching runs on the reversed text.
        // Region columns are mirrored back further down.
        if(blDirKey)
        {
            StringBuffer sb = new StringBuffer(line).reverse();
        	line = sb.toString();
		}
		
        // Start delimiters are matched against an upper-cased copy, so letters in a start
        // delimiter must be upper case to match. The leading-value and delimiter checks compare
        // against the line's original case.
        String upperCse_line = line.toUpperCase();
    	// -1 means no start delimiter occurs (in the upper-cased text), and the row is
    	// skipped.
    	int minmin = findFirstIndexOfDelimiter(upperCse_line, startDel);
    	// Scanning begins at the earliest start-delimiter hit, which skips the part of the row
    	// with no key text.
    	if(minmin!=-1) {
                
            List fkeys = new ArrayList();
        
            char[] orgchar = line.toCharArray();
            
            for (int i = minmin; i < line.length(); i++)
            {
                for (int t1 = 0; t1 < startDel.length; t1++)
                {
                    // Start delimiters are tried in list order, so the first entry that matches at
                    // i is tested first. This is why the expanded lists put higher numbers first.
                    if (upperCse_line.startsWith(startDel[t1],i))
                    {
                        // the key is only accepted if it follows one of the required leading values
                        int t = 0;
                		while (t < bef_leadingTokenDelimiters.length)
            			{
                    		// A leading value is skipped only when i is past the row start, the
                    		// value is non-empty, and the text right before i differs from it. A
                    		// key at offset 0, or any empty leading value, therefore always
                    		// passes.
                    		if (i != 0 && !bef_leadingTokenDelimiters[t].equals("") && (i - bef_leadingTokenDelimiters[t].length()<0 || !line.substring(i - bef_leadingTokenDelimiters[t].length(), i).equals(bef_leadingTokenDelimiters[t])))
                    		{
                    			t++;
                    			continue;
                    		}
                            for (int t2 = 0; t2 < del.length; t2++)
                            {
                                // Delimiters are tried in order, and the first that fits is used.
                                // An empty delimiter matches immediately, so the caption then
                                // starts right after the key text.
                                if ((i + startDel[t1].length() + del[t2].length()) <= line.length() && (del[t2].length() == 0 || line.substring(i + startDel[t1].length(), i + startDel[t1].length() + del[t2].length()).equals(del[t2])))
                                {
                                    int captionStart = (i + startDel[t1].length() + del[t2].length());
                                    // This records the caption start before any blanks are
                                    // skipped. The second pass uses it to find the key's beginning
                                    // and to bound the previous caption.
                                    fkeys.add(new Integer(captionStart));
                                    //a caption is at least one character long, so continue the search after it
                                    i = captionStart + 1;
                                    //reverse back functionkey prefix in visual.
                                    String start_del = startDel[t1];
                                    FunctionKeyComponentElement fkce1;

                                    // On bidi screens the key text of a reversed row is flipped
                                    // back to reading order before it is stored.
                                    if (hostScreen != null && hostScreen.isBidi())
                                    {
                                        if (blDirKey)
                                        {
                                            StringBuffer sb = new StringBuffer(startDel[t1]).reverse();
                                            start_del = sb.toString();
                                        }
                                        fkce1 = new FunctionKeyComponentElementBIDI(start_del, del[t2]);
                                    }
                                    else
                                        fkce1 = new FunctionKeyComponentElement(start_del, del[t2]);
                                    ret.add(fkce1);

                          			break;
                                }
                            }
                            // Once one leading value has passed, the remaining leading values are
                            // not tried, whether or not a delimiter matched.
                            break;
                    	}
                    }
                }
            }
            int fkeycount = fkeys.size();
            int fkeystart, captionStart, fkeyendmax, nextitemdelimlength, itemdelimlength, beginIndex, endIndex, endRowPosition, startRowPosition, endColPosition, startColPosition;
            String data, caption, full_caption;
            if(fkeycount>0) {
            	for(int c=0; c<fkeycount; c++) {
            		fkeystart = ((Integer)fkeys.get(c)).intValue();
            		fkeyendmax = line.length()-1;
            		// A caption ends one character before the next key's text. For "PF3=Exit
            		// PF12=Cancel", PF12's caption starts at 14 and its key and delimiter take 5
            		// characters, so PF3's caption can reach at most offset 8.
            		if(c<fkeycount-1) {
            			FunctionKeyComponentElement nextfkce = (FunctionKeyComponentElement)ret.get(c+1);
            			nextitemdelimlength = nextfkce.getItem().length()+nextfkce.getDelimiter().length();
            			fkeyendmax = ((Integer)fkeys.get(c+1)).intValue()-nextitemdelimlength-1;
            		}
            		
            		captionStart = fkeystart;
            		// Leading blanks are skipped, but never past fkeyendmax, so an all-blank
            		// caption keeps at least one character.
            		while(captionStart<fkeyendmax) {
            			if(orgchar[captionStart] == ' ') {
            				captionStart++;
            			}else {
            				break;
            			}
            		}
            		data = line.substring(captionStart, fkeyendmax+1);
            		
            		endIndex = -1;
            		// Trailing delimiters are tried in order until one is found inside the
            		// caption's text. With the defaults, "PF3=Exit PF12=Cancel" gives data "Exit
            		// "; the two-space delimiter is missing, the single space is at 4, and the
            		// caption ends at 3 + 4 = offset 7.
            		for (int i3 = 0; i3 < trailing_del.length && endIndex < 0; i3++)
                    {
                        endIndex = data.indexOf(trailing_del[i3]) - 1;
                        if (endIndex < 0 && follow_str.length() > 0)
                        {
                            // Only when following text is supplied does it get a second chance.
                            // The delimiter-length prefix of the following text is added so that a
                            // delimiter crossing the region edge can be found.
                            String s = data + follow_str.substring(0, Math.min(trailing_del[i3].length(), follow_str.length()));
                            endIndex = s.indexOf(trailing_del[i3]) - 1;
                        }
                    }
                    // Return back with full string, in case no trailing delimiter found.
                    if (endIndex < 0)
                    {
                        endIndex =  data.length()-1;
                    }
            		endIndex = endIndex + captionStart;
                    FunctionKeyComponentElement fkce = (FunctionKeyComponentElement)ret.get(c);
                    itemdelimlength = fkce.getItem().length()+fkce.getDelimiter().length();
            		// The key text and delimiter are counted back from the unskipped caption
            		// start. The full caption "PF3=Exit" therefore runs from offset 0 to 7 in the
            		// example.
            		beginIndex = fkeystart-itemdelimlength;
                    caption = "";
                    full_caption = caption;
            		
            		if (hostScreen != null && hostScreen.isBidi())
            		{
            			// Bidi captions are cut from the unprocessed copy when there is one, using
            			// offsets found on the processed line. Reversed rows are then flipped back
            			// to reading order.
            			if (arabicLine != null)
            			{
            				caption = arabicLine.substring(captionStart, endIndex + 1);
            				full_caption = arabicLine.substring(beginIndex, endIndex + 1);
            			}
            			else
            			{
            				caption = line.substring(captionStart, endIndex + 1);
            				full_caption = line.substring(beginIndex, endIndex + 1);
            			}
            			if (blDirKey)
            			{
            				StringBuffer sb1 = new StringBuffer(caption).reverse();
            				caption = sb1.toString();
            				sb1 = new StringBuffer(full_caption).reverse();
            				full_caption = sb1.toString();
            			}
            		}
            		else
            		{
            			caption = line.substring(captionStart, endIndex + 1);
            			full_caption = line.substring(beginIndex, endIndex + 1);
            		}
                    fkce.setCaption(caption);
                    fkce.setFullCaption(full_caption);
            		
                    BlockScreenRegion bsr;
                    // On DBCS screens, string offsets do not match screen columns. The doubled
                    // full caption is therefore searched for in the doubled row to get the real
                    // span.
                    if (hostScreen.isDbcsScreen())
                    {
                    	String dbcsFullCaption = fkce.getFullCaption();
                		if (dbcsObj != null) {
	            			dbcsFullCaption = dbcsObj.getDBCSDoubledString(dbcsFullCaption, codepageString,useAccentedCharacters);
                		}
                		int start = dbcsLine.indexOf(dbcsFullCaption, searchIndex);
                		int end = start + dbcsFullCaption.length() - 1;
                		if (start >= 0)
                		{
		                    bsr = new BlockScreenRegion(CommonScreenFunctions.convertPosToRow(start + startPos, hostScreen.getSizeCols()), CommonScreenFunctions.convertPosToCol(start + startPos, hostScreen.getSizeCols()), CommonScreenFunctions.convertPosToRow(end + startPos, hostScreen.getSizeCols()), CommonScreenFunctions.convertPosToCol(end + startPos, hostScreen.getSizeCols()));
		                    // The next search starts from this label's end, so a later key with
		                    // the same label text maps to its own place and not to this one. If
		                    // the label is not found, the plain string offsets are used instead.
		                    searchIndex = end;
                		}
                		else
                		{
		                    bsr = new BlockScreenRegion(CommonScreenFunctions.convertPosToRow(beginIndex + startPos, hostScreen.getSizeCols()), CommonScreenFunctions.convertPosToCol(beginIndex + startPos, hostScreen.getSizeCols()), CommonScreenFunctions.convertPosToRow(endIndex + startPos, hostScreen.getSizeCols()), CommonScreenFunctions.convertPosToCol(endIndex + startPos, hostScreen.getSizeCols()));
                		}
                    }
            		else if(blDirKey) {
	                    // In a reversed row, offset k is screen offset length-1-k. On an
	                    // 80-character row, a label at reversed offsets 0 to 7 therefore covers
	                    // the row's last eight columns, 72 to 79.
	                    endColPosition =  CommonScreenFunctions.convertPosToCol(line.length() -  beginIndex - 1+startPos, hostScreen.getSizeCols());
	                    startColPosition =  CommonScreenFunctions.convertPosToCol(line.length() - endIndex - 1+startPos, hostScreen.getSizeCols());
	                    endRowPosition =  CommonScreenFunctions.convertPosToRow(line.length() -  beginIndex - 1+startPos, hostScreen.getSizeCols());
	                    startRowPosition =  CommonScreenFunctions.convertPosToRow(line.length() - endIndex - 1+startPos, hostScreen.getSizeCols());
	                    bsr = new BlockScreenRegion(startRowPosition, startColPosition, endRowPosition, endColPosition);
            		} else {
	                    bsr = new BlockScreenRegion(CommonScreenFunctions.convertPosToRow(beginIndex + startPos, hostScreen.getSizeCols()), CommonScreenFunctions.convertPosToCol(beginIndex + startPos, hostScreen.getSizeCols()), CommonScreenFunctions.convertPosToRow(endIndex + startPos, hostScreen.getSizeCols()), CommonScreenFunctions.convertPosToCol(endIndex + startPos, hostScreen.getSizeCols()));                    	
            		}
                    fkce.setConsumedRegion(bsr);
            	}
            }
            fkeys.clear();
            fkeys = null;
    	}
        if (ContextAttributes.anyLogging)
            try { ((Logger)contextAttributes.get("hsrLogger")).exiting(CLASS_NAME, "findFunctionKeysInRow2", ret); } catch (Exception ex){}

        return ret;
    }
    
    /**
     * Single-pass row scanner. Each time a key text, a passing leading value and a delimiter
     * match, it skips blanks, finds the caption's end using the trailing delimiters, builds the
     * element with its region, and jumps past the label. A key whose caption end cannot be settled
     * is dropped, and scanning goes on.
     */
    public List findFunctionKeysInRow(String line, int startPos, String[] bef_leadingTokenDelimiters, String[] startDel, String[] del, String[] trailing_del, Properties props, String follow_str)
    {
        if (ContextAttributes.anyLogging)
            try { ((Logger)contextAttributes.get("hsrLogger")).entering(CLASS_NAME, "findFunctionKeysInRow", new Object[]{bef_leadingTokenDelimiters, startDel, del, trailing_del, props, follow_str}); } catch (Exception ex){}

        String codepageString = null;
        boolean useAccentedCharacters = false;
        List ret = new ArrayList();
        int searchIndex = 0;
        String arabicLine = null;
		IDBCSSettings dbcsObj = contextAttributes.getDBCSSettings();
		String dbcsLine = line;
		if (dbcsObj != null) {
            Boolean uac = (Boolean)contextAttributes.get("useAccentedCharacters");
            if (uac != null)
                useAccentedCharacters = ((Boolean)uac).booleanValue();
            codepageString = Integer.toString(contextAttributes.getCodePage());
			dbcsLine = dbcsObj.getDBCSDoubledString(line, codepageString,useAccentedCharacters);
		}
        
        HsrBidiServices hsrBidi = null;
        if (hostScreen != null)
        	hsrBidi = hostScreen.getHsrBidiServices();
        // Unlike the two-pass scanner, the Arabic path here also requires bidi services to be
        // available.
        if (hsrBidi != null && hostScreen.isArabic() && (bef_leadingTokenDelimiters.length + startDel.length) > 0) {
            String dir = "dir";
            boolean blDirKey = props.containsKey(dir);
            if(blDirKey) {
                StringBuffer sb = new StringBuffer(line).reverse();
                arabicLine = sb.toString();
            }else {
                arabicLine = new String(line);
            }
        	
        	char[] buffer = line.toCharArray();

        	boolean isrtlscreen = hsrBidi.isRTLScreen()||hsrBidi.getRuntimeRtl();

        	buffer = hsrBidi.expandLamAlef(buffer, buffer.length, !isrtlscreen);
        	hsrBidi.handleFEData(buffer);
			line = new String(buffer);

        }
        
        // The "dir" check is repeated outside the Arabic block, so reversal applies to every
        // screen type.
        String dir = "dir";
        if(props.containsKey(dir)){
            StringBuffer sb = new StringBuffer(line).reverse();
        	line = sb.toString();
		}

        String upperCse_line = line.toUpperCase();
    	int minmin = findFirstIndexOfDelimiter(upperCse_line, startDel);
    	if(minmin!=-1) {
            char[] orgchar = line.toCharArray();
            
    		int endIndex = 0;
            
            for (int i = minmin; i < line.length(); i++)
            {
                for (int t1 = 0; t1 < startDel.length; t1++)
                {
                    if (upperCse_line.startsWith(startDel[t1],i))
                    {
                        // the key is only accepted if it follows one of the required leading values
                        int bi = 0;
                		while (bi < bef_leadingTokenDelimiters.length)
            			{
                    		// Same leading-value rule as in the two-pass scanner: offset 0, an
                    		// empty value, or an exact match of the text just before the key text
                    		// lets the key through.
                    		if (i != 0 && !bef_leadingTokenDelimiters[bi].equals("") && (i - bef_leadingTokenDelimiters[bi].length()<0 || !line.substring(i - bef_leadingTokenDelimiters[bi].length(), i).equals(bef_leadingTokenDelimiters[bi])))
                    		{
                    			bi++;
                    			continue;
                    		}
                            for (int t2 = 0; t2 < del.length; t2++)
                            {
                                // The delimiter must fit inside the row. An empty delimiter always
                                // matches, placing the caption right after the key text.
                                if ((i + startDel[t1].length() + del[t2].length()) <= line.length() && (del[t2].length() == 0 || line.substring(i + startDel[t1].length(), i + startDel[t1].length() + del[t2].length()).equals(del[t2])))
                                {

                                    int captionStart = (i + startDel[t1].length() + del[t2].length());
                                    //skip the whitespace before the caption
                                    for(int t = captionStart; t < line.length(); t++)
                                    {
                                        if(orgchar[t] == ' ')
                                        {
                                            captionStart++;
                                        }
                                        else
                                            break;
                                    }

                                    endIndex = -1;
                                    // Trailing delimiters are searched from the caption start to
                                    // the end of the row, not just up to the next key. With the
                                    // defaults, "PF3=Sign Off  PF12=Cancel" finds the two-space
                                    // delimiter at 12, so the caption is "Sign Off" and the single
                                    // space inside it does not end it.
                                    for (int i3 = 0; i3 < trailing_del.length && endIndex < 0; i3++)
                                    {
                                        endIndex = line.indexOf(trailing_del[i3], captionStart) - 1;
                                        if (endIndex < 0 && follow_str.length() > 0)
                                        {
                                            // The whole row plus the delimiter-length start of the
                                            // following text is searched, so a delimiter that
                                            // begins at the region's last columns still ends the
                                            // caption.
                                            String s = line + follow_str.substring(0, Math.min(trailing_del[i3].length(), follow_str.length()));
                                            endIndex = s.indexOf(trailing_del[i3], captionStart) - 1;
                                        }
                                    }
                                    // Return back with full string, in case no trailing delimiter found.
                                    if (endIndex < 0 && follow_str.length() <= 0)
                                    {
                                        endIndex = line.length()-1;
                                    }
                                    // With following text present and no delimiter found, the
                                    // caption runs to the row end only if it has no blank, or only
                                    // a blank in the row's last column. Otherwise endIndex stays
                                    // -1 and this key is skipped.
                                    if (endIndex < 0)
                                    {
                                        int spaceIndex = line.indexOf(" ", captionStart);
                                        if (spaceIndex == -1 || spaceIndex == line.length() - 1)
                                        {
                                            endIndex =  line.length()-1;
                                        }
                                    }
                                    
                                    // Unlike the two-pass scanner, the full caption here begins at
                                    // i, the matched key text, after the leading value.
                                    if (endIndex >= 0)
                                    {
                                        FunctionKeyComponentElement fkce;

                                        if (hostScreen != null && hostScreen.isBidi())
                                        {
                                            String start_del = startDel[t1];
                                            String caption;
                                            String full_caption;
                                            if (arabicLine != null)
                                            {
                                                caption = arabicLine.substring(captionStart, endIndex + 1);
                                                full_caption = arabicLine.substring(i, endIndex + 1);
                                            }
                                            else
                                            {
                                                caption = line.substring(captionStart, endIndex + 1);
                                                full_caption = line.substring(i, endIndex + 1);
                                            }

                                            if (props.containsKey(dir))
                                            {
                                                StringBuffer sb = new StringBuffer(caption).reverse();
                                                caption = sb.toString();
                                                sb = new StringBuffer(full_caption).reverse();
                                                full_caption = sb.toString();
                                                sb = new StringBuffer(start_del).reverse();
                                                start_del = sb.toString();
                                            }
                                            // Bidi elements get captions in reading order: cut
                                            // from the unprocessed copy when there is one, and
                                            // flipped back when the row was reversed.
                                            fkce = new FunctionKeyComponentElementBIDI(start_del, del[t2], caption, full_caption);
                                        }
                                        else{
                                            fkce = new FunctionKeyComponentElement(startDel[t1], del[t2], line.substring(captionStart, endIndex + 1), line.substring(i, endIndex + 1));
                                        }

                                        BlockScreenRegion bsr;
                                        // The DBCS span lookup works as in the two-pass scanner.
                                        // searchIndex carries over between keys in this row and
                                        // starts again at 0 for each row.
                                        if (hostScreen.isDbcsScreen())
                                        {
                                        	String dbcsFullCaption = fkce.getFullCaption();
                                    		if (dbcsObj != null) {
                                    			dbcsFullCaption = dbcsObj.getDBCSDoubledString(fkce.getFullCaption(), codepageString,useAccentedCharacters);
                                    		
                                    		}
                                    		int start = dbcsLine.indexOf(dbcsFullCaption, searchIndex);
                                    		int end = start + dbcsFullCaption.length() - 1;
                                    		if (start >= 0)
                                    		{
        			                            bsr = new BlockScreenRegion(CommonScreenFunctions.convertPosToRow(start + startPos, hostScreen.getSizeCols()), CommonScreenFunctions.convertPosToCol(start + startPos, hostScreen.getSizeCols()), CommonScreenFunctions.convertPosToRow(end + startPos, hostScreen.getSizeCols()), CommonScreenFunctions.convertPosToCol(end + startPos, hostScreen.getSizeCols()));
        			                            searchIndex = end;
                                    		}
                                    		else
                                    		{
        			                            bsr = new BlockScreenRegion(CommonScreenFunctions.convertPosToRow(i + startPos, hostScreen.getSizeCols()), CommonScreenFunctions.convertPosToCol(i + startPos, hostScreen.getSizeCols()), CommonScreenFunctions.convertPosToRow(endIndex + startPos, hostScreen.getSizeCols()), CommonScreenFunctions.convertPosToCol(endIndex + startPos, hostScreen.getSizeCols()));
                                    		}
                                        }
                                		else if(props.containsKey(dir)) {
                                			// Reversed offsets are mirrored as length-1-k, so the
                                			// label's last reversed offset becomes its leftmost
                                			// screen column.
                                			int endColPosition =  CommonScreenFunctions.convertPosToCol(line.length() - 1 - i + startPos, hostScreen.getSizeCols());
                                			int startColPosition =  CommonScreenFunctions.convertPosToCol(line.length() - 1 - endIndex + startPos, hostScreen.getSizeCols());
                                			int endRowPosition =  CommonScreenFunctions.convertPosToRow(line.length() - 1 - i + startPos, hostScreen.getSizeCols());
                                			int startRowPosition =  CommonScreenFunctions.convertPosToRow(line.length() - 1 - endIndex + startPos, hostScreen.getSizeCols());
                                			bsr = new BlockScreenRegion(startRowPosition, startColPosition, endRowPosition, endColPosition);

                                		} else {
                                    		bsr = new BlockScreenRegion(CommonScreenFunctions.convertPosToRow(i + startPos, hostScreen.getSizeCols()), CommonScreenFunctions.convertPosToCol(i + startPos, hostScreen.getSizeCols()), CommonScreenFunctions.convertPosToRow(endIndex + startPos, hostScreen.getSizeCols()), CommonScreenFunctions.convertPosToCol(endIndex + startPos, hostScreen.getSizeCols()));                    		
                                		}
                                        fkce.setConsumedRegion(bsr);
                                        ret.add(fkce);

                                        // Ends the delimiter loop, because the first matching
                                        // delimiter decides the element.
                                        t2 = del.length;
                                        // Jumps past the whole label. With the loop's own
                                        // increment, scanning resumes one character after it, so
                                        // caption text is not scanned for keys.
                                        i += fkce.getFullCaption().length();
                                    }
                                }
                            }
                            break;
                    	}
                    }
                }
            }

        }
        if (ContextAttributes.anyLogging)
            try { ((Logger)contextAttributes.get("hsrLogger")).exiting(CLASS_NAME, "findFunctionKeysInRow", ret); } catch (Exception ex){}

        return ret;
    }

	/**
	 * Returns the smallest offset at which any delimiter occurs, or -1 if none does. It stops
	 * early once offset 0 is found. An empty delimiter gives offset 0, so the whole row is
	 * scanned.
	 */
	protected static int findFirstIndexOfDelimiter(String line, String[] delimiters)
	{
		int minIndex = -1;
		for (int i = 0; i < delimiters.length && minIndex != 0; i++) {
			int t = line.indexOf(delimiters[i]);
			if (t != -1 && (minIndex == -1 || t < minIndex)) {
				minIndex = t;
			}
		}
		return minIndex;
	}
	
    /**
     * Expansion for the entire-key mode. Each "#" entry becomes the numbers 24 down to 1, then PA1
     * to PA3, ENTER and CLEAR, so "PF#" yields 29 entries such as PF24 and PFENTER. Entries
     * without "#" are kept unchanged, and only the first "#" is replaced.
     */
    public String[] expandDelimiters(String[] startDel, Properties props)
    {
        if (ContextAttributes.anyLogging)
            try { ((Logger)contextAttributes.get("hsrLogger")).entering(CLASS_NAME, "expandDelimiters", new Object[]{startDel, props}); } catch (Exception ex){}

        List v = new ArrayList();
        String prestr = null;
        String poststr = null;

        for (int i = 0; i < startDel.length; i++)
        {
            if (startDel[i].indexOf("#") != -1)
            {
                prestr = startDel[i].substring(0, startDel[i].indexOf("#"));
                poststr = startDel[i].substring(startDel[i].indexOf("#") + 1, startDel[i].length());

                for (int j = 24; j >= 1; j--)
                {
                    v.add(prestr + j + poststr);
                }
                
                for (int k = 1; k <= 3; k++)
                {
                    v.add(prestr +"PA"+ k + poststr);
                }
                v.add(prestr +"ENTER"+ poststr);
                v.add(prestr +"CLEAR"+ poststr);
            }
            else
                v.add(startDel[i]);
        }

        String[] ret = new String[v.size()];
        
        String[] result = (String[])v.toArray(ret);

        if (ContextAttributes.anyLogging)
            try { ((Logger)contextAttributes.get("hsrLogger")).exiting(CLASS_NAME, "expandDelimiters", result); } catch (Exception ex){}
        
        
        return result;
    }

	//--------------- IContextDependent iface implementation

	/**
	 * @see com.ibm.hats.common.IContextDependent#getPropertyPageCount()
	 */
	public int getPropertyPageCount()
	{
		// All custom properties are listed on a single page, page 0.
		return 1;
	}
   	
   	/**
   	 * Builds the editable settings with their labels from the resource bundle and their defaults.
   	 * The searchType setting is not among them.
   	 */
   	public Vector getCustomProperties(int pageIdx, Properties defaultProps, ResourceBundle stringsRB)
	{
        if (ContextAttributes.anyLogging)
            try { ((Logger)contextAttributes.get("hsrLogger")).entering(CLASS_NAME, "getCustomProperties", new Object[]{new Integer(pageIdx), defaultProps, stringsRB}); } catch (Exception ex){}
        
		Vector v = new Vector();
		// Leading-value and trailing-delimiter settings have no preset choices. The
		// start-delimiter and delimiter settings offer their defaults plus single alternatives and
		// an empty entry.
		v.add(new HCustomProperty("reqValueBeforeLeadingToken", 0, stringsRB.getString("STRING_BEFORE_LEADING_TOKEN"), false, null, null, defaults.getProperty("reqValueBeforeLeadingToken"), null, "com.ibm.hats.doc.hats1164"));
		v.add(new HCustomProperty(PROPERTY_START_DELIMITER, 0, stringsRB.getString("START_DELIMITER"), false, new String[] {defaults.getProperty(PROPERTY_START_DELIMITER), "PF#", "F#", " #=", ""}, null, defaults.getProperty(PROPERTY_START_DELIMITER), null, "com.ibm.hats.doc.hats1162"));
		v.add(new HCustomProperty(PROPERTY_DELIMITER, 0, stringsRB.getString("DELIMITER"), false, new String[] {defaults.getProperty(PROPERTY_DELIMITER), "=", " - ", "-", "#= ", ":", " "}, null, defaults.getProperty(PROPERTY_DELIMITER), null, "com.ibm.hats.doc.hats1163"));
		v.add(new HCustomProperty("reqValueAfterDescription", 0, stringsRB.getString("STRING_AFTER_DESCRIPTION"), false, null, null, defaults.getProperty("reqValueAfterDescription"), null, "com.ibm.hats.doc.hats1165"));
		
		if (ContextAttributes.anyLogging)
            try { ((Logger)contextAttributes.get("hsrLogger")).exiting(CLASS_NAME, "getCustomProperties", v); } catch (Exception ex){}

		return v;
	}
	
    /**
     * The component is refused inside a screen combination. A null context is treated as allowed.
     */
    public boolean isAllowed(ContextAttributes attribs)
    {
        boolean isInScreenCombination = false;
        if(attribs != null)
        {
            isInScreenCombination = attribs.isInScreenCombination();
        }
        return !isInScreenCombination;
    }

    /**
     * Every property follows the component's own rule, whatever its name.
     */
    public boolean isPropertyAllowed(String propName, ContextAttributes attribs)
    {
        return isAllowed(attribs);
    }
}
