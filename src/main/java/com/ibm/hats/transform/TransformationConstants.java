/*
 * Holds only constants, with no state or behaviour: keys under which transformation settings and
 * request objects are passed, bidirectional-text option keys, tag templates for components and
 * default rendering, folder and package names, field-attribute tokens, and form field names. Each
 * one is a static final String or char, so Java inlines the value into every class that uses it.
 * Changing a value therefore needs those callers recompiled, not only this class.
 */
package com.ibm.hats.transform;

/**
 * A set of constant values used throughout the transformation engine.
 */
public class TransformationConstants 
{
    private static final String CLASSNAME = TransformationConstants.class.getName();
    
    //
    // Constants used in transformation.
    //	
    public static final String ATTR_PAGE_CONTEXT = "pageContext";
    /**
     * Each ATTR_ value is the text of a key, so changing one changes the key that every writer and
     * reader of that setting must use.
     */
    public static final String ATTR_SERVLET_CONTEXT = "servletContext";
    public static final String ATTR_HTTP_REQUEST = "httpRequest";
    public static final String ATTR_GLOBAL_VARIABLES = "globalVariables";
    public static final String ATTR_SHARED_GLOBAL_VARIABLES = "sharedGlobalVariables";
    public static final String ATTR_HTTP_RESPONSE = "httpResponse";
    public static final String ATTR_TEXT_REPLACEMENTS = "textReplacements";
    public static final String ATTR_IN_STUDIO = "inStudio";
    public static final String ATTR_STUDIO_TEMPORARY_PATH = "studioTemporaryPath";
    public static final String ATTR_STUDIO_PROJECT_PATH = "projectPath";
    public static final String ATTR_TRANSFORM_INFO = "transformInfo";
    public static final String ATTR_COMPONENT_CLASS_NAME = "componentClassName";
    public static final String ATTR_WIDGET_CLASS_NAME = "widgetClassName";
    public static final String ATTR_FORM_ID = "formID";
    public static final String ATTR_RENDERING_RULES_ENGINE = "renderingRulesEngine";
    public static final String ATTR_APPLY_RENDERING_RULES = "applyRenderingRules";
    public static final String ATTR_SCRIPTING_DISABLED = "scriptingDisabled";
    public static final String ATTR_SCRIPT_LANGUAGE = "scriptLanguage";
    public static final String ATTR_IN_DEFAULT_RENDERING = "inDefaultRendering"; 
    public static final String ATTR_IN_SCREEN_COMBINATION = "inScreenCombination";
    public static final String ATTR_CLASS_SETTINGS = "classSettings";
    public static final String ATTR_IN_WIDGET_PREVIEW = "inWidgetPreview";
    public static final String ATTR_IN_WIZARD = "inWizard";
    public static final String ATTR_IN_VCT_CONTEXT = "inVCTContext";
    public static final String ATTR_IN_COMPONENT_PREVIEW = "inComponentPreview";
    public static final String ATTR_CLASS_LOADER = "classLoader";
    public static final String ATTR_OUTPUT_TAGS_IN_DEFAULT_RENDERING = "outputTagsInDefaultRendering";
    public static final String ATTR_INCLUDE_EMPTY_PROTECTED_FIELDS = "includeEmptyProtectedFields";
    public static final String ATTR_IS_FREE_LAYOUT_MODE = "isFreeLayoutMode";
    
    //==========BiDi==========
    public static final String ATTR_USE_ACCENTED_CHARACTER = "useAccentedCharacters";
    /**
     * These keys name bidirectional-text options. ATTR_DIRECTION's value is the same text as the
     * HTML dir attribute that TableObject writes.
     */
    public static final String ATTR_CODEPAGE = "codepage";
    public static final String ATTR_SCREEN_ORIENTATION = "screen_orientation";
    public static final String ATTR_SYMMETRIC_SWAPPING = "symmetricSwapping";
    public static final String ATTR_NUMERIC_SWAPPING = "numericSwapping";
    public static final String ATTR_ARABIC_ORIENTATION = "arabicOrientation";
    public static final String ATTR_RUNTIME_RTL = "runtimeRTL";
    
    public static final String ATTR_DIRECTION_TEXT = "dirText";
    public static final String ATTR_DIRECTION = "dir";
    public static final String ATTR_DIRECTION_WIDGET = "dirWidget";
    //=====================================
    
    
    // Common properties
    public static final String PROPERTY_STYLE = "style";
    public static final String CSS_SUFFIX = "StyleClass"; 
    
    //=========================================
    // The component tag used to track and replace the component
    public static final String COMPONENT_TAG = "<HATS:Component type=\"{0}\" widget=\"{1}\" row=\"{2}\" col=\"{3}\" erow=\"{4}\" ecol=\"{5}\" componentSettings=\"{6}\" widgetSettings=\"{7}\" textReplacement=\"{8}\" />";
    /**
     * The component tag templates fill numbered slots by position. COMPONENT_TAG uses {0} to {8}
     * for type, widget, row, col, erow, ecol, componentSettings, widgetSettings and
     * textReplacement. This dynamic form replaces the four coordinate slots with a single
     * dynamicRegion slot, so its slots run from {0} to {5}. Each slot sits inside double quotes,
     * so a substituted value that contains a raw double quote ends its attribute early.
     */
    public static final String DYNAMIC_COMPONENT_TAG = "<HATS:Component type=\"{0}\" widget=\"{1}\" dynamicRegion=\"{2}\" componentSettings=\"{3}\" widgetSettings=\"{4}\" textReplacement=\"{5}\" />";

    // The default rendering tag used to track and replace the default rendering
    public static final String DEFAULT_RENDERING_TAG = "<HATS:DefaultRendering row=\"{0}\" col=\"{1}\" erow=\"{2}\" ecol=\"{3}\" renderingSet=\"{4}\" applyGlobalRules=\"{5}\" applyTextReplacement=\"{6}\" settings=\"{7}\" />";
    
    // Transformation package
    public static final String TRANSFORM_PACKAGE = "com.ibm.hats.transform";
    
    // Properties class for component widgets
    public static final String COMPONENT_WIDGET_PROPERTIES_CLASS = "com.ibm.hats.msgs.hsrComponentWidget";
    
    /**
     * These are bare folder names with no separators; any path built from them has to add its own.
     */
    public static final String COMMON_FOLDER = "common";
    public static final String COMMON_IMAGE_FOLDER = "images";
    public static final String COMMON_STYLESHEET_FOLDER = "stylesheets";
    
    ///////////////////////////////////////////////
    //Field Attribute Constants
         

    public static final String ATTR_MOD_10 = "mod10";              
    /**
     * These are longer key names for input rules on a field, separate from the short FA_ tokens
     * below.
     */
    public static final String ATTR_MOD_11 = "mod11";
    public static final String ATTR_AUTO_ENTER = "autoEnter";
    public static final String ATTR_FILL_REQUIRED = "fillRequired";
    public static final String ATTR_ENTRY_REQUIRED = "entryRequired";    
    public static final String ATTR_FIELD_EXIT_REQUIRED = "fieldExitRequired";
    public static final String ATTR_DISABLE_AUTO_ADVANCE = "disableAutoAdvance";
    
    //Field Attribute constants
    public static final String FA_ATTRSTART = "{";
    /**
     * Together with FA_ATTRSTART, these delimit a group of FA_ tokens. For example, joining p and
     * hi with them gives "{p hi}".
     */
    public static final String FA_ATTREND = "}";
    public static final String FA_ATTRSEPARATOR = " ";
    /**
     * This one is a char rather than a String, so it matches a single character, for example from
     * charAt, and never equals a String.
     */
    public static final char FA_ATTRREV = '!';
    //field attributes
    public static final String FA_P = "p";    //Protected field
    public static final String FA_H = "h";    //Hidden field
    public static final String FA_NO = "no";   //Numeric Only field
    public static final String FA_HI = "hi"; //High Intensity/highlighted field
    /**
     * FA_BGC and FA_FGC end in an underscore and act as prefixes. "b_" also starts with FA_B's
     * "b", so a startsWith("b") test matches both, and the longer token must be checked first.
     */
    public static final String FA_BGC = "b_"; //Color
    public static final String FA_FGC = "f_"; //Color  
    public static final String FA_RV = "rv"; //Reverse text
    public static final String FA_UL = "ul"; //Underline text
    public static final String FA_B =  "b"; //Backgroud color in string
    public static final String FA_C =  "c"; // Font color in string
        
    /**Other DOM command fields*/
    public static final String FORM_COMMAND = "COMMAND";
    /**
     * FORM_KEYBOARDTOGGLE is mixed case while the others are upper case, so an exact-case
     * comparison must use the values exactly as written.
     */
    public static final String FORM_CURSORPOSITION = "CURSORPOSITION";
    public static final String FORM_KEYBOARDTOGGLE = "KeyboardToggle";
    public static final String FORM_SESSIONNUMBER = "SESSIONNUMBER";
    
    /** ID  HTML Attribute**/
    public static final String ID_NAME_SEPARATOR= "_";
    /**
     * For example, joining ID_NAME_ID, the separator and a suffix such as 12 gives "in_12".
     */
    public static final String ID_NAME_ID = "in";
    
    /**
     * These short keys differ from ATTR_HTTP_REQUEST and ATTR_HTTP_RESPONSE above, so "request"
     * and "httpRequest" are separate keys.
     */
    public static final String ATTR_REQUEST = "request";
    public static final String ATTR_RESPONSE = "response";
    public static final String ATTR_SESSION = "session";
    public static final String ATTR_CONTEXT = "context";


}
