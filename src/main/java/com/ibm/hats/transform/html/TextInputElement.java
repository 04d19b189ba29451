/*
 * Represents an HTML text input whose settings are all kept as string attributes on the inherited
 * element. The type is set to "text" on creation. Integer setters store decimal strings, and the
 * integer getters parse them back.
 */
package com.ibm.hats.transform.html;

/**
 * This class is the superclass for HTML elements of type text. 
 *
 */
public class TextInputElement extends InputElement {
    
    /**
     * CSS ime-mode declarations kept as ready-made style text.
     */
    public static final String IME_ACTIVE = "ime-mode:active";
    public static final String IME_INACTIVE = "ime-mode:inactive";
    public static final String IME_AUTO = "ime-mode:auto";
    public static final String IME_DISABLED = "ime-mode:disabled";
    
    public TextInputElement() {
        super();
        setType("text");
    }

    /**
     * Returns -1 when maxLength is absent or not a valid integer, because any parsing exception is
     * swallowed.
     */
    public int getMaxLength() {
        int maxLength = -1;
        try {
            maxLength = new Integer(getAttribute(ATTR_MAX_LENGTH)).intValue();
        } catch (Exception ex) {}
        return maxLength;
    }

   public String getOnChange() {
      return (String) getAttribute(ATTR_ON_CHANGE);
   }

   /**
    * Applies the same -1 fallback as getMaxLength, here for the size attribute.
    */
   public int getSize () {
       int value = -1;
       try {
           value=  new Integer(getAttribute(ATTR_SIZE)).intValue();
       }catch (Exception ex) {}
       return value;
   }
    
   public String getOnKeyPress() {
      return (String) getAttribute(ATTR_ON_KEY_PRESS);
   }

   public void setOnKeyPress(String onKeyPress) {
      setAttribute(ATTR_ON_KEY_PRESS, onKeyPress);
   }


   public String getOnKeyUp() {
      return (String) getAttribute(ATTR_ON_KEY_UP);
   }

   public void setOnKeyUp(String onKeyUp) {
      setAttribute(ATTR_ON_KEY_UP, onKeyUp);
   }

   public void setOnKeyDown(String onKeyDown) {
      setAttribute(ATTR_ON_KEY_DOWN, onKeyDown);
   }

   public String getOnKeyDown() {
      return (String) getAttribute(ATTR_ON_KEY_DOWN);
   }

   public void setMaxLength(int maxLength) {
       setAttribute(ATTR_MAX_LENGTH, maxLength + "");
   }

   public void setOnChange (String onChangeString) {
       setAttribute(ATTR_ON_CHANGE, onChangeString); 
   }

   public void setSize (int size) {
       setAttribute(ATTR_SIZE, size + "");
   }

   /**
    * Stored under the title attribute, since ATTR_ALT holds "title".
    */
   public void setAlt(String alt) {
       setAttribute(ATTR_ALT, alt);
   }

   public String getAlt() {
       return getAttribute(ATTR_ALT);
    }
	
   public void setOnPaste(String onPasteString) {
       setAttribute(ATTR_ON_PASTE, onPasteString);	   
   }
   
   public String getOnPaste() {
       return (String) getAttribute(ATTR_ON_PASTE);
   }    
   
   public void setOnDrop(String onDropString) {
       setAttribute(ATTR_ON_DROP, onDropString);	   
   }
   
   public String getOnDrop() {
       return (String) getAttribute(ATTR_ON_DROP);
   }

   public void setOnCut(String onCutString) {
       setAttribute(ATTR_ON_CUT, onCutString);	   
   }
   
   public String getOnCut() {
       return (String) getAttribute(ATTR_ON_CUT);
   }
   
}
