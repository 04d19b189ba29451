/*
 * Holds the rendering context as a Hashtable keyed by the ATTR_ names, with typed getters and
 * setters on top. The constructor seeds the locale, code page, form ID, text orientation and
 * script language. Most object setters ignore null so an existing value survives, and the
 * overridden put turns a null value into a removal. Getters cast whatever is stored under their
 * key, so a value of another type put directly through the map fails at the getter. Boolean
 * getters report false when the key is absent.
 */
package com.ibm.hats.transform.context;

import com.ibm.hats.common.IDBCSSettings;
import com.ibm.hats.common.TextReplacementList;
import com.ibm.hats.transform.IPathInfo;
import com.ibm.hats.transform.IRenderingRulesEngine;
import com.ibm.hsr.screen.HsrBidiServices;

import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;

/**
 * Inherits Hashtable's synchronized access, and the put override is synchronized to match.
 */
public class ContextAttributes extends Hashtable
{
	public static final String ATTR_APP_DEFAULT_LOCALE = "appDefaultLocale";
	public static final String ATTR_APPLY_RENDERING_RULES = "applyRenderingRules";
	public static final String ATTR_APPLY_TEXT_REPLACEMENT = "applyTextReplacement";
	public static final String ATTR_CLASS_LOADER = "classLoader";
	public static final String ATTR_CLIENT_LOCALE = "clientLocale";
	public static final String ATTR_CODEPAGE = "codepage";
	public static final String ATTR_DBCS_SETTINGS = "dbcsSettings";
	public static final String ATTR_FORM_ID = "formID";
	public static final String ATTR_GLOBAL_VARIABLES = "globalVariables";
	public static final String ATTR_HSR_BIDI_SERVICES = "hsrBidiServices";
	public static final String ATTR_IN_DEFAULT_RENDERING = "inDefaultRendering";
	public static final String ATTR_IN_SCREEN_COMBINATION = "inScreenCombination";
	public static final String ATTR_IN_LINUX_OS = "inLinuxOS";
	public static final String ATTR_IN_VCT_CONTEXT = "inVCTContext";
	public static final String ATTR_PARMS_IN_TRANSFORM_HTML = "transformHTMLParams";
	public static final String ATTR_PATH_INFO_OBJECT = "pathInfoObject";
	public static final String ATTR_RENDERING_RULES_ENGINE = "renderingRulesEngine";
	public static final String ATTR_RUNTIME_RTL = "runtimeRTL";
	public static final String ATTR_SCRIPT_LANGUAGE = "scriptLanguage";
	public static final String ATTR_SCRIPTING_DISABLED = "scriptingDisabled";
	public static final String ATTR_SHARED_GLOBAL_VARIABLES = "sharedGlobalVariables";
	public static final String ATTR_TEXT_REPLACEMENTS = "textReplacements";
	public static final String LEFT_TO_RIGHT_TEXT = "ltr";
	public static final String RIGHT_TO_LEFT_TEXT = "rtl";
	public static final String ATTR_HSR_LOGGER = "hsrLogger";
    /**
     * Static, so the setting is shared by every instance in the class loader.
     */
    public static boolean anyLogging = false;
    /**
     * Static and mutable; getFormID reads it at call time, so changing it affects every instance
     * whose stored form ID is empty.
     */
    public static String defaultFormName = "HSRForm";

	/**
	 * Maps a colour index to its name, for example 4 gives "RED". The index must be 0 to 15, or an
	 * ArrayIndexOutOfBoundsException is thrown.
	 */
	public static String getColor(int i)
	{
		String[] colors = { "BLANK", "BLUE", "GREEN", "CYAN", "RED", "MAGENTA",
    		                "BROWN", "WHITE", "GRAY", "LBLUE", "LGREEN", "LCYAN",
    		                "LRED", "LMAGENTA", "YELLOW", "HWHITE" };
		return colors[i];
    }

    /**
     * Seeds each default through its setter, so the orientation and locale keys exist from the
     * start.
     */
    public ContextAttributes()
    {
        super();
        //Set application defaults
        setApplicationDefaultLocale(Locale.ENGLISH);
        setClientLocale(Locale.ENGLISH);
        setCodePage(37);
        setFormID(defaultFormName);
        setRuntimeTextOrientation(LEFT_TO_RIGHT_TEXT);
        setScriptLanguage("javascript");
    }

    /**
     * Falls back first to the JVM default locale and then to English when nothing is stored.
     */
    public Locale getApplicationDefaultLocale()
    {
        Locale defaultLocale = (Locale) this.get(ATTR_APP_DEFAULT_LOCALE);

        if(defaultLocale == null)
            defaultLocale = Locale.getDefault();

        if(defaultLocale == null)
            defaultLocale = Locale.ENGLISH;

        return defaultLocale;
    }

    public ClassLoader getClassLoader()
    {
        ClassLoader loader = (ClassLoader) this.get(ATTR_CLASS_LOADER);
        return loader;
    }

    public Locale getClientLocale()
    {
        return (Locale)this.get(ATTR_CLIENT_LOCALE);
    }

    /**
     * Returns 37 when no code page is stored, which matches the constructor's default.
     */
    public int getCodePage()
    {
        Integer codepage = (Integer)this.get(ATTR_CODEPAGE);

        if(codepage != null)
            return codepage.intValue();

        return 37;
    }

    public IDBCSSettings getDBCSSettings()
    {
        return (IDBCSSettings)this.get(ATTR_DBCS_SETTINGS);
    }

    /**
     * An empty string counts as missing, so a form ID of "" yields defaultFormName.
     */
    public String getFormID()
    {
        String formID = (String)this.get(ATTR_FORM_ID);

        if(formID == null || formID.length() <= 0)
            formID = defaultFormName;

        return formID;
    }

    public Hashtable getGlobalVariables()
    {
        return (Hashtable)this.get(ATTR_GLOBAL_VARIABLES);
    }

    public HsrBidiServices getHsrBidiServices()
    {
        return (HsrBidiServices)this.get(ATTR_HSR_BIDI_SERVICES);
    }

    public IPathInfo getPathInfo()
    {
        return (IPathInfo)this.get(ATTR_PATH_INFO_OBJECT);
    }

    public IRenderingRulesEngine getRenderingRulesEngine()
    {
        return (IRenderingRulesEngine)this.get(ATTR_RENDERING_RULES_ENGINE);
    }

    /**
     * The stored string is returned with its original case, so "RTL" stays "RTL". Any value other
     * than ltr or rtl, compared ignoring case, reads as "ltr".
     */
    public String getRuntimeTextOrientation()
    {
        String orientation = (String)this.get(ATTR_RUNTIME_RTL);

        // This relies on the key being present, which the constructor and
        // setRuntimeTextOrientation ensure unless it has been removed directly.
        if(!orientation.equalsIgnoreCase(LEFT_TO_RIGHT_TEXT) &&
           !orientation.equalsIgnoreCase(RIGHT_TO_LEFT_TEXT))
        {
            orientation = LEFT_TO_RIGHT_TEXT;
        }
        return orientation;
    }

    public String getScriptLanguage()
    {
    	String script = (String)this.get(ATTR_SCRIPT_LANGUAGE);
    	if (script == null || script.length() <= 0)
    		script = "javascript";
    	return script;
    }

    public Hashtable getSharedGlobalVariables()
    {
        return (Hashtable)this.get(ATTR_SHARED_GLOBAL_VARIABLES);
    }

    public TextReplacementList getTextReplacements()
    {
        return (TextReplacementList)this.get(ATTR_TEXT_REPLACEMENTS);
    }

    public Map getTransformationHTMLParameters()
    {
        return (Map)this.get(ATTR_PARMS_IN_TRANSFORM_HTML);
    }

    /**
     * This getter and the other boolean getters below report false when the key is absent.
     */
    public boolean isApplyRenderingRules()
    {
        Boolean applyRR = (Boolean)this.get(ATTR_APPLY_RENDERING_RULES);

        if(applyRR == null)
            return false;

        return applyRR.booleanValue();
    }

    public boolean isApplyTextReplacement()
    {
        Boolean applyTR = (Boolean)this.get(ATTR_APPLY_TEXT_REPLACEMENT);

        if(applyTR == null)
            return false;

        return applyTR.booleanValue();
    }

    public boolean isInDefaultRendering()
    {
        Boolean isInDefaultRendering = (Boolean)this.get(ATTR_IN_DEFAULT_RENDERING);
        if(isInDefaultRendering == null)
            return false;
        return isInDefaultRendering.booleanValue();
    }
    
    public boolean isInScreenCombination()
    {
        Boolean isInScreenCombination = (Boolean)this.get(ATTR_IN_SCREEN_COMBINATION);
        if(isInScreenCombination == null)
            return false;
        return isInScreenCombination.booleanValue();
    }

    public boolean isInLinuxOS()
    {
        Boolean inLinux = (Boolean)this.get(ATTR_IN_LINUX_OS);

        if(inLinux == null)
            return false;

        return inLinux.booleanValue();
    }

    public boolean isInVCTContext()
    {
        Boolean inVCT = (Boolean)this.get(ATTR_IN_VCT_CONTEXT);

        if(inVCT == null)
            return false;

        return inVCT.booleanValue();
    }

    public boolean isScriptingDisabled()
    {
    	Boolean scriptingDisabled = (Boolean)this.get(ATTR_SCRIPTING_DISABLED);
    	if (scriptingDisabled == null)
    		return false;
    	return scriptingDisabled.booleanValue();
    }

    /**
     * A null locale is ignored, so the previous value stays. The setters for the class loader,
     * client locale, DBCS settings, form ID, global variables, bidi services, path info, rules
     * engine, script language and text replacements follow the same rule.
     */
    public void setApplicationDefaultLocale(Locale defaultLocale)
    {
        if(defaultLocale != null)
            this.put(ATTR_APP_DEFAULT_LOCALE, defaultLocale);
    }

    public void setApplyRenderingRules(boolean applyRules)
    {
        this.put(ATTR_APPLY_RENDERING_RULES, new Boolean(applyRules));
    }

    public void setApplyTextReplacement(boolean applyTextReplacement)
    {
        this.put(ATTR_APPLY_TEXT_REPLACEMENT, new Boolean(applyTextReplacement));
    }

    public void setClassLoader(ClassLoader classLoader )
    {
        if(classLoader != null)
        {
            this.put(ATTR_CLASS_LOADER, classLoader);
        }
    }

    public void setClientLocale(Locale clientLocale)
    {
        if(clientLocale != null)
            this.put(ATTR_CLIENT_LOCALE, clientLocale);
    }

    /**
     * The int is boxed as an Integer because getCodePage casts to that type.
     */
    public void setCodePage(int codepage)
    {
        Integer cdpg = new Integer(codepage);
        this.put(ATTR_CODEPAGE, cdpg);
    }

    public void setDBCSSettings(IDBCSSettings dbcsSettings)
    {
        if(dbcsSettings != null)
            this.put(ATTR_DBCS_SETTINGS, dbcsSettings);
    }

    public void setFormID(String formID)
    {
        if(formID != null)
            this.put(ATTR_FORM_ID, formID);
    }

    public void setGlobalVariables(Hashtable globalVars)
    {
        if(globalVars != null)
            this.put(ATTR_GLOBAL_VARIABLES, globalVars);
    }

    public void setHsrBidiServices(HsrBidiServices hsrBidi)
    {
        if(hsrBidi != null)
            this.put(ATTR_HSR_BIDI_SERVICES, hsrBidi);
    }

    public void setIsInDefaultRendering(boolean isDefaultRender)
    {
        this.put(ATTR_IN_DEFAULT_RENDERING, new Boolean(isDefaultRender));
    }

    public void setIsInVCTContext(boolean inVCT)
    {
        this.put(ATTR_IN_VCT_CONTEXT, new Boolean(inVCT));
    }

    public void setIsLinuxOS(boolean isLinux)
    {
        this.put(ATTR_IN_LINUX_OS, new Boolean(isLinux));
    }

    public void setPathInfo(IPathInfo pathInfo)
    {
        if(pathInfo != null)
        {
            this.put(ATTR_PATH_INFO_OBJECT, pathInfo);
        }
    }

    public void setRenderingRulesEngine(IRenderingRulesEngine renderingRulesEngine)
    {
        if(renderingRulesEngine != null)
        {
            this.put(ATTR_RENDERING_RULES_ENGINE, renderingRulesEngine);
        }
    }

    /**
     * Unrecognised values such as "up" are stored as "ltr". The setter dereferences the argument,
     * so it needs a non-null orientation.
     */
    public void setRuntimeTextOrientation(String orientation)
    {
        if(!orientation.equalsIgnoreCase(LEFT_TO_RIGHT_TEXT) &&
           !orientation.equalsIgnoreCase(RIGHT_TO_LEFT_TEXT))
        {
            this.put(ATTR_RUNTIME_RTL, LEFT_TO_RIGHT_TEXT);
        }
        else
        {
            this.put(ATTR_RUNTIME_RTL, orientation);
        }
    }

    public void setScriptingDisabled(boolean disabled)
    {
    	this.put(ATTR_SCRIPTING_DISABLED, new Boolean(disabled));
    }

    public void setScriptLanguage(String scriptLanguage)
    {
        if(scriptLanguage != null)
            this.put(ATTR_SCRIPT_LANGUAGE, scriptLanguage);
    }

    public void setSharedGlobalVariables(Hashtable sharedGlobalVars)
    {
        if(sharedGlobalVars != null)
            this.put(ATTR_SHARED_GLOBAL_VARIABLES, sharedGlobalVars);
    }

    public void setTextReplacements(TextReplacementList replacementList)
    {
        if(replacementList != null)
            this.put(ATTR_TEXT_REPLACEMENTS, replacementList);
    }

    public void setTransformationHTMLParameters(Map htmlParmMap)
    {
        if(htmlParmMap != null)
            this.put(ATTR_PARMS_IN_TRANSFORM_HTML, htmlParmMap);
    }

    /**
     * A null key throws, as in Hashtable. A null value removes the mapping and returns the
     * previous value instead of storing null, which Hashtable would reject.
     */
    public synchronized Object put(Object key, Object value)
    {
        if (key == null)
        {
            throw new NullPointerException();
        }

        // If the value is null, be sure to remove the key/value mapping
        // instead of storing it.
        // If it is not null, call the super put.
        if (value == null)
        {
            // The old value is read before removal so the caller gets the same return value that
            // Hashtable.put gives for a replacement.
            Object oldValue = get(key);
            remove(key);
            return oldValue;
        }
        else return super.put(key, value) ;
    }

}
