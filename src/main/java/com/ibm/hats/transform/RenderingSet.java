/*
 * Holds an ordered list of RenderingItem objects under a name and a description, and converts it
 * to and from an XML renderingSet element. The element constructors create one RenderingItem for
 * each renderingItem element in document order. The toElement overloads reverse this: they write
 * the name and description attributes plus one child per item, and pass their feature flags on to
 * each item. clone and replicate return a new set filled with each item's clone. The raw ArrayList
 * accepts any object, but toElement and clone cast every entry to RenderingItem.
 */
package com.ibm.hats.transform;

import java.util.ArrayList;
import java.util.Iterator;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class RenderingSet extends ArrayList implements Cloneable
{
	private static final String CLASSNAME = RenderingSet.class.getName();
	public static final String DEFAULT_RENDERING_SET_NAME = "main";
	public static final String TAG_RENDERING_SET = "renderingSet";
	public static final String ATTR_NAME = "name";
	public static final String ATTR_DESC = "description";
	
	private String name = DEFAULT_RENDERING_SET_NAME;
	private String description = "";

	public RenderingSet ()
	{
		super();
	}
	
	public RenderingSet (String name)
	{
		setName(name);
	}

	/**
	 * Takes the name from the argument and ignores the element's name attribute. The description
	 * is copied as is; DOM getAttribute returns an empty string when the attribute is absent.
	 */
	public RenderingSet (Element set, String name)
	{
		setName(name);
		description = set.getAttribute(ATTR_DESC);
		NodeList renderingItemList =
		    set.getElementsByTagName("renderingItem");
		for (int j = 0; j < renderingItemList.getLength(); j++)
		{
			Element item = (Element) renderingItemList.item(j);
			this.add(new RenderingItem(item));
		}
	}
	
	public RenderingSet(Element set)
    {
	    String elem_name = set.getAttribute(ATTR_NAME);
	    // An empty or missing name attribute leaves the default "main" in place.
	    if ((elem_name != null) && !"".equals(elem_name))
	    	setName(elem_name);
	    
	    String elem_desc = set.getAttribute(ATTR_DESC);
	    if (elem_desc != null)
	    	setDescription(elem_desc);

	    // getElementsByTagName matches renderingItem elements at any depth, not only direct
	    // children, so nested ones are also added.
	    NodeList renderingItemList = set.getElementsByTagName("renderingItem");
	    for (int j = 0; j < renderingItemList.getLength(); j++)
	    {
	        Element item = (Element) renderingItemList.item(j);
	        this.add(new RenderingItem(item));
	    }
    }

	public void setName (String name)
	{
		this.name = name;
	}
	
	public String getName ()
	{
		return name;
	}

	public void setDescription (String description)
	{
		this.description = description;
	}
	
	public String getDescription ()
	{
		return description;
	}
	
	public String toString()
	{
		StringBuffer buffer = new StringBuffer("RenderingSet: "+name);
		buffer.append("\nDescription: "+description);
		Iterator lister = this.iterator();
		while (lister.hasNext())
		{
			buffer.append("\n").append(lister.next());
		}
		return buffer.toString();
	}
	
	public Element toElement(Document doc)
    {
		// The one-argument form always passes enptuiSupport as true.
		return toElement(doc, true);
	
	} 
	
	         public Element toElement(Document doc, boolean enptuiSupport)
	    {
	        Element set = doc.createElement(TAG_RENDERING_SET);
	        set.setAttribute(ATTR_NAME, name);
	        set.setAttribute(ATTR_DESC, description);

	        Iterator lister = this.iterator();
	        while (lister.hasNext())
	        {
	            RenderingItem next = (RenderingItem)lister.next();
	            Element nextElement = next.toElement(doc, enptuiSupport);
	            // An item whose toElement returns null is left out, so the element can have fewer
	            // children than the set has items.
	            if (nextElement != null)
	            	set.appendChild(nextElement);
	        }
	        return set;
	    } 
	    public Element toElement(Document doc, boolean enptuiSupport, boolean subfileSupport)
	    {
	        Element set = doc.createElement(TAG_RENDERING_SET);
	        set.setAttribute(ATTR_NAME, name);
	        set.setAttribute(ATTR_DESC, description);

	        Iterator lister = this.iterator();
	        while (lister.hasNext())
	        {
	            RenderingItem next = (RenderingItem)lister.next();
	            Element nextElement = next.toElement(doc, enptuiSupport, subfileSupport);
	            if (nextElement != null)
	            	set.appendChild(nextElement);
	        }
	        return set;
	    } 
	    	
	/**
	 * Differs from the other overloads only in the flags it forwards to each RenderingItem.
	 */
	public Element toElement(Document doc, boolean enptuiSupport, boolean subfileSupport, boolean lightPenSupport)
    {
	    Element set = doc.createElement(TAG_RENDERING_SET);
	    set.setAttribute(ATTR_NAME, name);
	    set.setAttribute(ATTR_DESC, description);

	    Iterator lister = this.iterator();
	    while (lister.hasNext())
	    {
	        RenderingItem next = (RenderingItem)lister.next();
	        Element nextElement = next.toElement(doc, enptuiSupport, subfileSupport, lightPenSupport);
	        if (nextElement != null)
	        {
	        	set.appendChild(nextElement);
	        }
	    }
	    return set;
	} 

    public RenderingSet replicate()
    {
        return (RenderingSet) clone();
    }

    public java.lang.Object clone()
    {
        // The copy is built with the no-argument constructor, so its name and description are that
        // constructor's values. Each entry is replaced, in index order, by the result of its own
        // clone().
        RenderingSet RSCopy = new RenderingSet();
        int size = this.size();
        RenderingItem next;
        RenderingItem RICopy;
        for (int i = 0; i < size; i++)
        {
            next = (RenderingItem) this.get(i);
            RICopy = (RenderingItem)next.clone();
            RSCopy.add(RICopy);
        }
        return RSCopy;    	
    }
}
