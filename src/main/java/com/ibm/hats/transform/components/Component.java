/*
 * Abstract base for screen recognition components. Callers create one through newInstance, which
 * on bidi screens first tries a BIDI variant of the class and then the plain class, each built
 * through a constructor taking an HsrScreen. The component holds the host screen and a
 * ContextAttributes object that must be supplied through setContextAttributes before the context
 * accessors or logging can use it. recognize on a general ScreenRegion dispatches to the block or
 * linear overload, which subclasses implement. Static helpers convert 1-based screen positions and
 * search strings for tokens, delimiters and spaces.
 */
package com.ibm.hats.transform.components;

import com.ibm.hats.common.HCustomProperty;
import com.ibm.hats.common.ICustomPropertySupplier;
import com.ibm.hats.transform.BaseTransformationFunctions;
import com.ibm.hats.transform.context.ContextAttributes;
import com.ibm.hats.transform.elements.ComponentElement;
import com.ibm.hats.transform.regions.BlockScreenRegion;
import com.ibm.hats.transform.regions.LinearScreenRegion;
import com.ibm.hats.transform.regions.ScreenRegion;
import com.ibm.hsr.screen.HsrScreen;

import java.lang.reflect.Constructor;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;
import java.util.logging.Logger;

/**
  * An abstract class template for a Screen Transformation component.
 **/
public abstract class Component implements ICustomPropertySupplier {

  /** Standard 'class name' data member */
  public static final String CLASS_NAME = "com.ibm.hats.transform.Components.Component";

  /**
   * Screen the component reads from; set by the constructor only when non-null.
   */
  protected HsrScreen hostScreen;
  
  /**
   * Null until setContextAttributes is called. Until then setContextAttribute and
   * getContextAttribute throw NullPointerException, and logging calls fail inside their own try
   * blocks.
   */
  protected ContextAttributes contextAttributes;
  /**
   * Set to true when a block region is dispatched, and never reset here.
   */
  protected boolean flag = false; 

  /** Cached class object for HsrScreen, used to look up component constructors */
  static Class screenClass;

  /**
   * Constructor for the component.
   */
  public Component (HsrScreen hostScreen) {
    // Any exception from logging is swallowed, so logging problems never stop construction.
    if (ContextAttributes.anyLogging) try {((Logger)contextAttributes.get("hsrLogger")).entering(CLASS_NAME, "Component");} catch (Exception e) {}
    if (hostScreen != null)
      setHostScreen(hostScreen);
    if (ContextAttributes.anyLogging) try {((Logger)contextAttributes.get("hsrLogger")).exiting(CLASS_NAME, "Component");} catch (Exception e) {}
  }
  
  /**
   * The implementor should override this to perform the appropriate component recognition.
   * @param screenRegion the screen region to perform the recognition on
   * @param componentInfo component recognition settings for the component
   * @return the components recognized on the screen
   **/
  public abstract ComponentElement [] recognize (BlockScreenRegion screenRegion, Properties componentInfo);

  /**
   * The implementor should override this to perform the appropriate component recognition.
   * @param screenRegion the screen region to perform the recognition on
   * @param componentInfo component recognition settings for the component
   * @return the components recognized on the screen
   **/
   
  public abstract ComponentElement [] recognize (LinearScreenRegion screenRegion, Properties componentInfo);

  /**
   * Dispatches the recognize call to the appropriate routine for a block or linear screen region.
   * @param screenRegion the screen region to perform the recognition on
   * @param componentInfo component recognition settings for the component
   * @return the components recognized on the screen
   **/
  public ComponentElement [] recognize (ScreenRegion screenRegion, Properties componentInfo) {    
    if (ContextAttributes.anyLogging) try {((Logger)contextAttributes.get("hsrLogger")).entering(CLASS_NAME, "recognize", new Object[]{screenRegion, componentInfo});} catch (Exception e) {}
    // Any region that is not a block region is cast to LinearScreenRegion. Another type throws
    // ClassCastException, while null passes the cast and reaches the linear overload.
    if (screenRegion instanceof BlockScreenRegion){
      flag = true;
      ComponentElement[] result = recognize((BlockScreenRegion)screenRegion, componentInfo);
      if (ContextAttributes.anyLogging) try {((Logger)contextAttributes.get("hsrLogger")).exiting(CLASS_NAME, "recognize", result);} catch (Exception e) {}
      return result;
    } else {
      ComponentElement[] result = recognize((LinearScreenRegion)screenRegion, componentInfo);
      if (ContextAttributes.anyLogging) try {((Logger)contextAttributes.get("hsrLogger")).exiting(CLASS_NAME, "recognize", result);} catch (Exception e) {}
      return result;
    }
  }

  /**
   * Receives context attributes that the transformation engine might need to communicate
   * with the components or other context attributes.
   * @param name name pertaining to the context object
   * @param value value pertaining to the name
   **/
  public void setContextAttribute (String name, Object value) {
    contextAttributes.put(name, value);
  }

  /**
   * Gets any context attributes the components might need for communication with other
   * components or transformation functions.
   * @param name name of the value assigned to the context object attribute
   * @return the value assigned to the context object
   **/
  public Object getContextAttribute (String name) {
    return contextAttributes.get(name);
  }

  /**
   * Helper function.  Converts a position on the screen to a row number on the
   * screen based on the number of columns passed in
   * @param pos position on the screen
   * @param numColumns the number of columns on the screen
   * @return the row number
   **/
  public final static int convertPosToRow (int pos, int numColumns) {
    // Positions are 1-based and run row by row. With 80 columns, position 80 gives row 1 and
    // position 81 gives row 2.
    return (pos-1)/numColumns + 1;
  }

  /**
   * Helper function.  Converts a position on the screen to a column number on the
   * screen based on the number of columns passed in
   * @param pos position on the screen
   * @param numColumns the number of columns on the screen
   * @return the column number
   **/
  public final static int convertPosToCol (int pos, int numColumns) {
    // With 80 columns, position 80 gives column 80 and position 81 gives column 1.
    return (pos-1)%numColumns + 1;
  }

  /**
   * Helper function.  Converts row column data to a position on the
   * screen based on the number of columns passed in
   * @param row screen row number
   * @param col screen col number
   * @param numColumns the number of columns on the screen
   * @return the position on the screen
   **/
  public final static int convertRowColToPos (int row, int col, int numColumns) {
    // Inverse of the two conversions above: row 2, column 1 with 80 columns gives 81.
    return ((row-1)*numColumns)+col;
  }

  /**
  * Sets the host screen to the passed in <code>HsrScreen</code> object
  * @param hostScreen the host screen
  **/
  public void setHostScreen (HsrScreen hostScreen) {
    this.hostScreen = hostScreen;
  }

  /**
  * Gets the host screen
  * @return the host screen
  **/
  public HsrScreen getHostScreen () {
    return hostScreen;
  }
  
  /**
   * Returns the number of custom property pages for this component.  The implementor should override this to return the
   * amount of custom pages.
   * @return the number of pages
   **/
  public int getPropertyPageCount() {
    // The default of -1 marks a component with no custom property pages.
    return -1;
  }

	/**
	 * Returns a collection of property objects for this component.  The implementor should override this to provide custom
	 * properties for this component.
	 * @param iPageNumber the page to return properties for
	 * @param properties properties supplied for this component
	 * @param bundle the resource bundle (international)
	 * @return vector of properties pertaining to component
	 **/
	public Vector getCustomProperties (int iPageNumber, Properties properties, ResourceBundle bundle) {
		return null;
	}
  
  /**
   * If this component has a composite it will be returned here
   * @return the custom composite for this component
   **/
  public Class getCustomComposite() {
    return null;
  }

  /**
   * Gets a list of default values that the widget will use if no values are passed in | created by the developer
   * @param iPageNumber the page to set default values for
   * @return properties with member values set to the defaults set by the developer
   **/
  public Properties getDefaultValues (int iPageNumber) {
    if (ContextAttributes.anyLogging) try {((Logger)contextAttributes.get("hsrLogger")).entering(CLASS_NAME, "getDefaultValues", new Object[]{new Integer(iPageNumber)});} catch (Exception e) {}
    Properties p = new Properties();
		
	// Throws MissingResourceException if the bundle cannot be found.
	ResourceBundle bundle = ResourceBundle.getBundle("com.ibm.hats.msgs.hsrComponentWidget");
	
    // the default implementation calls this component's getCustomProperties function to get the properties and then sets
    // each property to its default value.  Subclasses can override this.
    Vector v = getCustomProperties(iPageNumber, p, bundle);
    // A null vector, a null entry, or an entry with no default adds nothing, so a component
    // without custom properties gets empty Properties.
    if (v != null){    	
	    for(int i = 0; i < v.size(); i++) {
	    	HCustomProperty hcm = (HCustomProperty)v.get(i);
	      if (hcm != null) {
	        if (hcm.getDefaultValue() != null)
	          // set the actual value of the property to the default value
	          p.put(hcm.getName(), hcm.getDefaultValue());
	      }
	    }
    }
    if (ContextAttributes.anyLogging) try {((Logger)contextAttributes.get("hsrLogger")).exiting(CLASS_NAME, "getDefaultValues", p);} catch (Exception e) {}
    return p;
  }


/**
 *  Gets a new instance of a component.
 *
 *
 * @param      className    String name of the component class
 * @param      classLoader  If the component class is not in the CLASSPATH, this is the
 * 						    ClassLoader for the component class.  If the componentClass name is in the CLASSPATH
 *    						(which should be the case for most transforms) then this can be null
 * @param      hs           the host screen passed to the component's constructor
 * @return     Component    the new component, or null if it could not be created
 */
public static Component newInstance(String className, ClassLoader classLoader, HsrScreen hs) {

		// On a bidi screen, look for a BIDI component first before reverting back to the default component.
		// The BIDI component is expected in a "BIDI" subpackage of the component's package, with a "BIDI" suffix on its class name
		if (hs != null && hs.isBidi()) {
			// Builds the BIDI class name by inserting a "BIDI" package and appending "BIDI", so
			// "a.b.Foo" becomes "a.b.BIDI.FooBIDI". A name with no package separator, or one
			// starting with a dot, skips this attempt.
			int compindex = className.lastIndexOf(".");
			if (compindex>0) {
				String bidicomponentname = new String(new StringBuffer().append(className.substring(0, compindex)).append(".BIDI").append(className.substring(compindex)).append("BIDI").toString());
				try {
					Class componentClass = null;
					if (classLoader == null)  {
						componentClass = Class.forName(bidicomponentname);
					}  else {
						componentClass = Class.forName(bidicomponentname, true, classLoader);
					}
					if (componentClass != null) {
						// The HsrScreen class is looked up once and cached in the static field. A
						// lookup failure is a NoClassDefFoundError, which these catch(Exception)
						// blocks do not catch.
						Constructor constructor = componentClass.getConstructor(new Class[] {screenClass == null ? (screenClass = Component.loadClass("com.ibm.hsr.screen.HsrScreen")) : screenClass});
						if (constructor != null) {
							Component result = (Component) constructor.newInstance(new Object[] {hs});
							return result;
						}
					}
				} catch (Exception ignored) {
				}
			}
		}		
		
		try {
			Class componentClass = null;
			if  (classLoader == null)  {
				componentClass = Class.forName(className);
			}  else {
				componentClass = Class.forName(className, true, classLoader);
			}
			// Requires a public constructor taking HsrScreen. Any exception from loading or
			// building the class ends in the null return.
			Constructor constructor = componentClass.getConstructor(new Class[] {screenClass == null ? (screenClass = Component.loadClass("com.ibm.hsr.screen.HsrScreen")) : screenClass});
			Component result = (Component) constructor.newInstance(new Object[] {hs});
			return result;
		} catch (Exception e) {
		}
		return null;
}

public ContextAttributes getContextAttributes(){
    return contextAttributes;
  }

public void setContextAttributes(ContextAttributes contextAttributes){
 this.contextAttributes = contextAttributes;
} 

  
  /**
  * Processes all of the shifts in the buffer
  * @param buffer the screen buffer
  **/
  public void processShifts (char [] buffer) {
    if (ContextAttributes.anyLogging) try {((Logger)contextAttributes.get("hsrLogger")).entering(CLASS_NAME, "processShifts", new Object[]{buffer});} catch (Exception e) {}
    int size = buffer.length;
    // Rewrites the listed character values in place: 14 and 15 become 32, 28 becomes 42, and 30
    // becomes 59. All other values are left unchanged.
    for (int i=0; i<size; i++)
      if ((buffer[i] == 14) ||
         (buffer[i] == 15))
        buffer[i] = 32;
      else
      if ((buffer[i] == 28)){
        buffer[i] = 42;
      }
      else
      if (buffer[i] == 30)
        buffer[i] = 59;
    if (ContextAttributes.anyLogging) try {((Logger)contextAttributes.get("hsrLogger")).exiting(CLASS_NAME, "processShifts");} catch (Exception e) {}
  }

	/**
	 * Finds the first index in the string object in which any (at least one) of the specified "look for"
	 * strings occurs, ignoring case.
	 * @param  input  string to locate string token in
	 * @param  lookFors  string tokens to look for in the input string
	 * @return an array holding the location of the first match and the index of the matching
	 * "look for" string.  If no "look for" strings are given, {0, -1} is returned; if none of the
	 * strings are located, {-1, -1} is returned.
	 */
	public static int [] findFirstIndexOf(String input, String [] lookFors) {
		return findFirstIndexOf(input, lookFors, 0);
	}

	/**
	 * As above except lets you specify a start index for the search.
	 * @param  input  string to locate string token in
	 * @param  lookFors  string tokens to look for in the input string
	 * @param  startAt  offset within input String to start searching
	 * @return   int[]
	 */
	public static int [] findFirstIndexOf(String input, String [] lookFors, int startAt) {
		if (input != null) {
			// Null or empty lookFors returns {0, -1}, while a null input always returns {-1, -1}.
			if ((lookFors == null) || (lookFors.length == 0))
				return new int [] {0, -1};
			// Positions form the outer loop, so the earliest match in the input wins, and at equal
			// positions the lower lookFors index wins. For example, "ab==>" with {"=>", "==>"}
			// gives {2, 1}. An empty look-for string matches at startAt at once, and a null
			// element throws NullPointerException.
			for (int i=startAt; i < input.length(); i++) {
				for (int j=0; j<lookFors.length; j++) {
					if(lookFors[j].length()==0) {
						return new int [] {i, j};
					}
					else { 
						// The bounds check keeps substring in range for candidates that would run
						// past the end of the input.
						if (i + lookFors[j].length() <= input.length()) {
							if (input.substring(i, i + lookFors[j].length()).equalsIgnoreCase(lookFors[j]))
							return new int [] {i, j};
						}	
					}	
				}
			}
		}
        return new int [] {-1,-1};
	}

	/**
	 * Finds the first index in the character buffer in which any (at least one) of the specified "look for"
	 * strings occurs, ignoring case.
	 * @param  input  characters to locate string token in
	 * @param  lookFors  string tokens to look for in the input
	 * @return returns the int[] for the first occurrence of a lookFors item
	 */
	public static int [] findFirstIndexOf(char [] input, String [] lookFors) {
		return findFirstIndexOf(new String(input), lookFors);
	}

	/**
	 * Finds the first delimiter, in delimiter order, that occurs in the string.
	 * @param  input  string to search
	 * @param  delimiters  delimiters to look for
	 * @param  startAt  not used
	 * @return   int[] holding the delimiter's location and its index in delimiters
	 */
	public static int [] findFirstDelimiterIndex(String input, String [] delimiters, int startAt) {
		if (input != null) {
			if ((delimiters == null) || (delimiters.length == 0))
				return new int [] {0, -1};
			// Delimiter order wins over position, so "a;b,c" with {",", ";"} gives {3, 0} even
			// though ";" comes first. Matching is case-sensitive, unlike findFirstIndexOf.
			for (int i=0; i<delimiters.length; i++) {
				int j = input.indexOf(delimiters[i]);
				if (j != -1)
					return new int [] {j, i};
			}
		}
        return new int [] {-1,-1};
	}

	/**
	 * Finds the index of the first character that is not a space.
	 * @param  input  string to search
	 * @return   int, or -1 if there is none
	 */
	public static int findFirstNonWhitespaceIndex(String input) {
		return findFirstNonWhitespaceIndex(input, 0);
	}

	/**
	 * Finds the index of the first character that is not a space, starting at startIndex.
	 * @param  input  string to search
	 * @param  startIndex  index to start searching at
	 * @return   int, or -1 if there is none
	 */
	public static int findFirstNonWhitespaceIndex(String input, int startIndex) {
		if (input == null) {
			return -1;
		}
		
		return findFirstNonWhitespaceIndex(input.toCharArray(), startIndex);
	}

	/**
	 * Finds the index of the first character that is not a space, starting at startIndex.
	 * @param  input  characters to search
	 * @param  startIndex  index to start searching at
	 * @return   int, or -1 if there is none
	 */
	public static int findFirstNonWhitespaceIndex(char [] input, int startIndex) {
		int ret = -1;
		
		if (input == null) {
			return ret;
		}
		
		for (int ii=startIndex; ii<input.length; ii++) {
			// Only the space character counts as whitespace; tabs and other blanks are returned as
			// found. A startIndex past the end returns -1.
			if (input[ii] != ' ') {
				ret = ii;
				break;
			}
		}
		
		return ret;
	}

	/**
	 * Calculate the number of trailing spaces in a String.
	 * @param  input  string to examine
	 * @return   int
	 */
	public static int getTrailingSpaceCount(String input) {
		int ret = 0;
		
		// Null, empty or space-free input returns 0 without calling the trim helper.
		if ((input == null) || input.equals("") || (input.indexOf(" ") == -1)) {
			return ret;
		}
		
		// The count is the characters rightTrimString drops from the end, so "ab  " gives 4 - 2 =
		// 2.
		ret = input.length() - BaseTransformationFunctions.rightTrimString(input).length();
		
		return ret;
	}

	/**
 	 *  Gets the class with the given name
 	 *  @param  className
 	 *	@return Class 
 	 *	@throws NoClassDefFoundError if the class cannot be found
	 **/
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} 
		catch (ClassNotFoundException e) {
			// Turns the checked exception into an Error, so callers such as newInstance do not
			// catch it.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
	
}
