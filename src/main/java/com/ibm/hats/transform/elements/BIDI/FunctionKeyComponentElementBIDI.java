/*
 * Turns a function-key caption into a host aid key string such as [pf3], [pa1], [enter] or
 * [clear]. Each keyword is accepted either as spelled or with its letters reversed (AP, RETNE,
 * RAELC). calculateAidKey uppercases the caption and picks the first matching keyword. For PA and
 * for the PF fallback it asks extractNumberFromString for the key number, which defaults to 1.
 */
package com.ibm.hats.transform.elements.BIDI;

import com.ibm.hats.transform.elements.FunctionKeyComponentElement;

public class FunctionKeyComponentElementBIDI extends FunctionKeyComponentElement {
    
    
    public static final String CLASS_NAME =
        "com.ibm.hats.transform.elements.BIDI.FunctionKeyComponentElementBIDI";

    public FunctionKeyComponentElementBIDI(
        String item,
        String delimiter,
        String caption,
        String fullCaption) {
        super(item, delimiter, caption, fullCaption);
    }

    public FunctionKeyComponentElementBIDI(
        String item,
        String delimiter) {
        super(item, delimiter);
    }

    protected String calculateAidKey(String value) {
        String aid;
        value = value.toUpperCase();
        // PA is tested first, so a caption containing both PA and ENTER yields a PA key. Any
        // caption that matches no keyword becomes a PF key.
        if (value.indexOf("PA") != -1 || value.indexOf("AP") != -1) {
            aid = "[pa" + extractNumberFromString(value) + "]";
        } else
            if (value.indexOf("ENTER") != -1 || value.indexOf("RETNE") != -1) {
                aid = "[enter]";
            } else
                if (value.indexOf("CLEAR") != -1 || value.indexOf("RAELC") != -1) {
                    aid = "[clear]";
                } else {
                    aid = "[pf" + extractNumberFromString(value) + "]";
                }
        return aid;
    }

    /**
     * Scans from the right and prepends digits, so PF12 gives 12. A digit directly followed by A
     * or F marks reversed text: that digit and at most one digit before it are appended in scan
     * order and the scan stops, so 21FP also gives 12. With no digit, or with a result below 1
     * such as from PF0, it returns 1.
     */
    protected static int extractNumberFromString(String text) {
        String intString = "";
        int ret = 1;
        boolean isDigitFound = false;
        char[] charArray = text.toCharArray();
        for(int i=charArray.length-1; i>=0; i--) {
            if (Character.isDigit(charArray[i])) {
                isDigitFound = true;
                // Only uppercase A and F match here, which calculateAidKey ensures by uppercasing
                // first.
                if (i < charArray.length-1 && (charArray[i+1]=='A' || charArray[i+1]=='F')) {
                    intString = intString + charArray[i];
                    if (i>0 && Character.isDigit(charArray[i-1]))
                        intString = intString + charArray[i-1];
                    break;
                }
                else {
                    intString = charArray[i] + intString;
                }
            }
        }
        if (isDigitFound) {
            ret = Integer.parseInt(intString);
            if (ret < 1) ret = 1;
        }
        return ret;
    }
    
}
