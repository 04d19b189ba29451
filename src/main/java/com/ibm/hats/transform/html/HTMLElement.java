/*
 * Models one HTML start tag as a tag name, a map of named attributes and a set of bare flags, and
 * writes it as markup. Setters such as setId, setStyle and appendClassName all go through
 * setAttribute, where a null value removes the attribute. Every render and buildTag variant ends
 * in buildTag(StringBuffer, boolean), which subclasses override to add content. renderEndTag
 * writes the closing tag separately. With preserveAttributeOrder, a parallel list records
 * first-insertion order and drives output; otherwise attributes follow HashMap iteration order.
 */
package com.ibm.hats.transform.html;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Base class for all HTML elements.
 * 
 */

public class HTMLElement {

    public static final String CLASSNAME = "com.ibm.hats.transform.html.HTMLElement";
   
    protected String tagName;
    /**
     * Attribute name to value. Names are case-sensitive keys, so "onClick" and "onclick" would be
     * separate entries.
     */
    protected Map attributes;
    /**
     * Valueless attributes, written as bare words after all named attributes in HashSet order.
     * Adding one twice has no effect.
     */
    protected Set flags;
    /**
     * Created only when preserveAttributeOrder is true. It holds each attribute name once, in the
     * order it was first set to a non-null value.
     */
    private List attributeOrder;
    private boolean preserveAttributeOrder;
    
    public static final String ATTR_NAME = "name";
    public static final String ATTR_ID = "id";
    public static final String ATTR_STYLE = "style";
    public static final String ATTR_CLASS_NAME = "class";
    public static final String ATTR_TYPE = "type";
    public static final String ATTR_VALUE = "value";
    public static final String ATTR_MAX_LENGTH = "maxLength";
    public static final String ATTR_SIZE = "size";
    public static final String ATTR_ON_CHANGE = "onChange";
    public static final String ATTR_ON_FOCUS = "onFocus";
    public static final String ATTR_ON_CLICK = "onClick";
    public static final String ATTR_ON_MOUSEOVER = "onmouseover";
    public static final String ATTR_ON_MOUSEDOWN = "onmousedown";
    public static final String ATTR_ON_BLUR = "onBlur";
    public static final String ATTR_ON_KEY_PRESS = "onKeyPress";
    public static final String ATTR_ON_KEY_UP = "onKeyUp";
    public static final String ATTR_ON_KEY_DOWN = "onKeyDown";
    public static final String ATTR_ACTION = "action";
    public static final String ATTR_ON_PASTE = "onPaste";
    public static final String ATTR_ON_DROP = "onDrop";
    public static final String ATTR_ON_CUT = "onCut";
    public static final String ATTR_HREF = "href";
    public static final String ATTR_TARGET = "target";    
    public static final String FLAG_MULTIPLE = "multiple";
    public static final String FLAG_SELECTED = "selected";
    public static final String ATTR_ACCESS_KEY = "accesskey";
    public static final String FLAG_CHECKED = "checked";
    public static final String FLAG_DISABLED = "disabled";
    public static final String FLAG_READ_ONLY = "readonly";
    public static final String ATTR_SRC = "src";
    public static final String ATTR_DIR = "dir";
    public static final String ATTR_ALT = "title";
    public static final String ATTR_IMG_ALT = "alt";
    public static final String ATTR_FOR = "for";

    
    
    public HTMLElement() {
        this(null);
    }

    public HTMLElement(String aTagName) {
    	this(aTagName, false);
    }

    public HTMLElement(String aTagName, boolean preserveAttributeOrder) {
        setTagName(aTagName);
        attributes = new HashMap();
        flags = new HashSet();
        this.preserveAttributeOrder = preserveAttributeOrder;
        if (preserveAttributeOrder) {
        	attributeOrder = new ArrayList();
        	
        }
    }

    public String render() {
        return render(false);
    }

    /**
     * singlePartTag selects a self-closing "/>" ending instead of ">".
     */
    public String render(boolean singlePartTag) {
        StringBuffer buf = new StringBuffer(256);
        buildTag(buf, singlePartTag);
        return buf.toString();
    }

    public void render(StringBuffer buf) {
        render(buf, false);
    }

    public void render(StringBuffer buf, boolean singlePartTag) {
        buildTag(buf, singlePartTag);
    } 

    /**
     * Set the tag name.
     */
    public void setTagName(String name) {
        tagName = name;
    }

    public String getTagName() {
        return tagName;
    }

    /**
     * Get the value that has been assigned to the CLASS attribute, or null.
     */
    public String getClassName() {
        return getAttribute(ATTR_CLASS_NAME); 
    }

    public String getId() {
        return getAttribute(ATTR_ID);
    }

    /**
     * Get the name that has been assigned to the NAME attribute, or null.
     */
    public String getName() {
        return getAttribute(ATTR_NAME); 
    }

    /**
     * Append a class to the classname attr.  Space default to seperate multiple classes.
     */    
    public void appendClassName(String className) {
    	// Null or empty input leaves the attribute untouched. The existing value is trimmed and
    	// joined with one space, so " a b " plus "c" gives "a b c".
    	if(null != className && !className.equals("")) {
	    	String oldclassName = getAttribute(ATTR_CLASS_NAME);
			if (oldclassName != null) {
				className = new StringBuffer().append(oldclassName.trim())
						.append(" ").append(className).toString();
			}			
	    	setAttribute(ATTR_CLASS_NAME, className);
    	}    	
    }

    /**
     * Set the class name to the class attribute.
     */
    public void setClassName(String cn) {
    	setAttribute(ATTR_CLASS_NAME, cn);
    }

    /**
     * Set the id attribute.
     */
    public void setId(String id) {
    	setAttribute(ATTR_ID, id);
    }

    /**
     * Set the name attribute.
     */
    public void setName(String name) {
    	setAttribute(ATTR_NAME, name);
    }
    /**
     * Set the direction attribute.
     */
    public void setDir(String dir) {
    	setAttribute(ATTR_DIR, dir);
    }
    /**
     * Gets the direction attribute.
     */
     public String getDir(){
             return getAttribute(ATTR_DIR);
     }  

    /**
     * Returns the style attribute
     */
    public String getStyle() {
        return getAttribute(ATTR_STYLE);
    }

    /**
     * Sets the style attribute, overriding any previous setting   
     */
    public void setStyle(String style) {
        setAttribute(ATTR_STYLE, style);
    }


    /**
     * Append a style to the style attr.  Will add the style in the proper style attr order.  
     * ie. First eligible thing added to the style attr will be the last eligible thing applied 
     * against the style.
     * ";" is added if not there. 
     */  
    public void appendStyle(String style) {
    	if(null != style && !style.equals("")) {
	    	String oldStyle = getAttribute(ATTR_STYLE);
	    	// The new style goes in front of the old one; later declarations in a style attribute
	    	// win, so a property set earlier keeps its value. Example: old "color:red" with new
	    	// "width:5" gives "width:5; color:red". With new "width:5;" the result is
	    	// "width:5;color:red", with no separator added.
	    	if (oldStyle != null) {
	    		// add style in the proper style attr order
	    		if (oldStyle.trim().startsWith(";") || style.trim().endsWith(";")) {
	    			style = new StringBuffer().append(style).append(oldStyle).toString();	    			
	    		}
	    		else {
	    			style = new StringBuffer().append(style).append("; ").append(oldStyle).toString();	    			
	    		}    		
	    	}			
	    	setAttribute(ATTR_STYLE, style);
    	}
    }

    public void buildTag(StringBuffer buf) {
        buildTag(buf, false);
    }

    /**
     * Attributes whose value is null or empty are skipped. Setting "" therefore hides an attribute
     * from output while keeping it in the map and order list.
     */
    public void buildTag(StringBuffer buf, boolean singlePartTag) {
        
        buf.append("<");
        buf.append(tagName);
      
        Iterator keys;
        // With preserved order the list only supplies names; values still come from the map.
        if( preserveAttributeOrder )
        	keys = attributeOrder.iterator();
        else
    	    keys = attributes.keySet().iterator();
        
        while (keys.hasNext()) {
            String name = (String) keys.next();
            String value = getAttribute(name);
            if (value != null && !value.equals("")) {
                buf.append(" ");
                buf.append(name);
                buf.append("=\"");
                buf.append(value);
                buf.append("\"");
            }
        }

        // Flags follow all attributes, each preceded by a space.
        Object [] flagArray = flags.toArray();
        for (int i=0; i<flagArray.length; i++) {
            String name = (String) flagArray[i];
            buf.append(" ");
            buf.append(name);
        }        
        if (singlePartTag) {
            buf.append("/>");
        }
        else {
            buf.append(">");
        }
    }

    public String renderEndTag() {
        StringBuffer buf = new StringBuffer(10);
        renderEndTag(buf);
        return buf.toString();
    }

	public void renderEndTag(StringBuffer buf) {
        buf.append("</");
        buf.append(tagName);
        buf.append(">");
    }

    public void setAttribute(String name, String value) {
        // A null value removes the name from both the map and the order list. A non-null value
        // replaces any earlier value, and a name already in the order list keeps its first
        // position.
        if (value == null) {
            attributes.remove(name);
            if( preserveAttributeOrder && null != attributeOrder )
            	attributeOrder.remove(name);
        }
        else {
            attributes.put(name, value);
            if(  preserveAttributeOrder && null != attributeOrder && !attributeOrder.contains(name) )
            	attributeOrder.add(name);
        }
    }

    public String getAttribute(String name) {
        return (String) attributes.get(name);
    }

    public boolean hasFlag(String flag) {
        return flags.contains(flag);
    }
    
    public void addFlag(String flag) {
        flags.add(flag);
    }

    public void removeFlag(String flag) {
        flags.remove(flag);
    }
}
