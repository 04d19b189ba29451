/*
 * Groups component elements in an ordered list and acts as one element over them: its consumed
 * region is the compound of the children's regions, its preview text joins theirs, and text
 * replacement and screen id are pushed down to every child. The list is exposed live through
 * getElements and getIterator, so a caller that changes it changes what the next region or preview
 * computes. Subclasses add row or area meaning on top of this holder.
 */
package com.ibm.hats.transform.elements;

import com.ibm.hats.common.TextReplacementPair;
import com.ibm.hats.transform.ITextReplacementFilter;
import com.ibm.hats.transform.context.ContextAttributes;
import com.ibm.hats.transform.regions.BlockScreenRegion;
import com.ibm.hats.transform.regions.ScreenRegion;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/**
 *
 * A generic holder object, which returns the compound bounding region
 * of its contained component elements.
 *
 */
public class ComponentElementList extends ComponentElement {

	public static final String CLASS_NAME = "com.ibm.hats.transform.elements.ComponentElementList";

    /**
     * Holds ComponentElement objects; the casts below throw ClassCastException on any other type.
     */
    protected List elements = new ArrayList();

    public ComponentElementList() {}

    /**
     * Array entries must be non-null, since each is asked for its screen id. The list adopts the
     * first screen id that is not -1, and the overridden setScreenId copies it onto entries
     * already added. Example: entries with ids -1, 5, 7 give the list id 5, the first entry
     * becomes 5, and the third keeps 7 because it is added afterwards.
     */
    public ComponentElementList(ComponentElement[] elements) {
        this();

        if (elements != null) {
            for (int i = 0; i < elements.length; i++) {
				if (elements[i].getScreenId() != -1 && getScreenId() == -1)
					setScreenId(elements[i].getScreenId());

                this.elements.add(elements[i]);
            }		
        }
    }

	public void addElement(ComponentElement element) {
		elements.add(element);
	}

	public void addElements(Collection c){
		elements.addAll(c);		
	}

	public void removeElement(ComponentElement element){
		elements.remove(element);	
	}

	public void removeElement(int index){
		elements.remove(index);	
	}

	public ListIterator getIterator() {
		return elements.listIterator();
	}

	public int getElementCount() {
		return elements.size();
	}

	public ComponentElement getElement(int index) {
		return (ComponentElement)elements.get(index);
	}

    public ScreenRegion getConsumedRegion(){

        // Recomputed from the children on every call, replacing any region stored earlier through
        // setConsumedRegion.
        setConsumedRegion(ComponentElementList.computeConsumedRegion(elements));

        return consumedRegion;
    }

    /**
     * Collects each element's region in list order, nulls included, and leaves the combining to
     * BlockScreenRegion.compound.
     */
    public static ScreenRegion computeConsumedRegion(List elems) {
        ScreenRegion regions[] = new ScreenRegion[elems.size()];
        for (int i = 0; i < elems.size(); i++) {
            ComponentElement ce = (ComponentElement)elems.get(i);
            regions[i] = ce.getConsumedRegion();
        }
        ScreenRegion rect = BlockScreenRegion.compound(regions);
        return rect;
    }

	public String getPreviewText() { return getPreviewText ("\n"); }

	public String getPreviewText(String separator) { 
		StringBuffer buffer = new StringBuffer (256);
		ComponentElement ce;
		for (Iterator i = elements.iterator(); i.hasNext();) {
			ce = (ComponentElement)i.next();
			buffer.append (ce.getPreviewText());
			// The separator goes only between entries, so an empty list gives "" and a single
			// entry gives its text alone.
			if (i.hasNext())
				buffer.append (separator);
		}

		return buffer.toString();
	}

	/**
	 * @param separator
	 * @param RTL_flag
	 * @param RTLScreen
	 */
	public String getPreviewText(String separator, boolean RTL_flag, boolean RTLScreen) { 
		// RTLScreen reverses the characters of each entry, and RTL_flag prepends entries and
		// separators so their order is reversed. Example: entries "AB" and "CD" with separator "|"
		// and RTL_flag set give "CD|AB"; with RTLScreen also set they give "DC|BA".
		StringBuffer buffer = new StringBuffer (256);
		ComponentElement ce;
		Iterator i = elements.iterator();
		for (; i.hasNext();) {
			StringBuffer str;
			ce = (ComponentElement)i.next();
			str = new StringBuffer(ce.getPreviewText());

			// Reverse the field
			if (RTLScreen){
				str.reverse();
			}

			if(RTL_flag){
				buffer.insert(0, str.toString());
			}
			else{
				buffer.append (str.toString());
			}

			if (i.hasNext()) {
				if(RTL_flag){
					buffer.insert(0, separator);
				}
				else{
					buffer.append (separator);
				}
			}
		}
		return buffer.toString();
	}
	/**
	 * Method to calloverwrite the original text with "newpair" replacement text
	 * @param newpair element containing original and replacement string pair
	 * @param contextAttributes attributes from the runtime environment
	 */
	public void doTextReplacement(TextReplacementPair newpair, ContextAttributes contextAttributes) {
	    doTextReplacement(newpair, contextAttributes,null);
	}
	    
    /**
     * Method to call overwrite the original text with "newpair" replacement text
     * @param newpair element containing original and replacement string pair
     * @param contextAttributes attributes from the runtime environment
     * @param filters the filters to screen out certain text replacement
     */
    public void doTextReplacement(TextReplacementPair newpair, ContextAttributes contextAttributes, ITextReplacementFilter[] filters) {
		ComponentElement ce;
		for (Iterator i = elements.iterator(); i.hasNext();) {
			ce = (ComponentElement)i.next();
		    boolean allow = true;
		    
		    // Every filter must allow the replacement for this element; the loop stops at the
		    // first refusal, and a null or empty filter array allows everything.
		    if (filters!=null && filters.length>0){
		        for (int j=0; j<filters.length && allow; ++j){
		            allow = allow && filters[j].allowReplacement(newpair, contextAttributes, ce);
		        }
		    }
		    
			// Null entries are skipped rather than dereferenced.
			if (allow && ce!=null) 
				ce.doTextReplacement(newpair,contextAttributes);
		}
	}	

	/**
	 * Returns the live backing list, not a copy.
	 */
	public List getElements() { return elements; }

	public void setScreenId(int id) {
		super.setScreenId(id);

		// Pushes the id down to every non-null child, so nested lists pass it on to their own
		// children in turn.
		if (elements != null) {
			for (Iterator i = elements.iterator(); i.hasNext();) {
				ComponentElement ce = (ComponentElement)i.next();

				if (ce != null)
					ce.setScreenId(id);
			}
		}
	}

	/**
	 * The copy has its own element list, holding the same child objects, so removing or adding
	 * elements on it leaves this list as it is.
	 */
	public Object clone() {
		ComponentElementList cloned = (ComponentElementList) super.clone();
		if (cloned != null)
			cloned.elements = new ArrayList(elements);
		return cloned;
	}

	/**
	 * Create new list from old list.  This keeps a strong reference to the elements of the old list.
	 */

	public Object cloneList() {
		// The copy is always a plain ComponentElementList that shares the same child objects, so
		// subclass state such as a row's border and the consumed region are not carried over.
		ComponentElementList cloned = new ComponentElementList();
		// Set while the copy is still empty, so the shared children keep their own screen ids.
		cloned.setScreenId(getScreenId());
		for (Iterator i = elements.iterator(); i.hasNext();) {
			ComponentElement ce = (ComponentElement)i.next();
			cloned.addElement(ce);
		}
		return cloned;
	}
}
