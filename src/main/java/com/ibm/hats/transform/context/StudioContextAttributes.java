/*
 * Holds the flags and paths that describe a transformation run in the studio, stored in the
 * inherited attribute map under the ATTR_ keys declared here. Each boolean getter casts the stored
 * value and treats a missing key as false, so a flag can be asked for before it is ever set. The
 * constructor seeds the in-studio flag, turns scripting off and stores a temporary directory, so a
 * new instance already reports isInStudio() as true. Two derived checks, isCreateFLMTable and
 * isGenerateComponentTag, combine these flags with each other or with per-element state.
 */
package com.ibm.hats.transform.context;

import com.ibm.hats.transform.elements.ComponentElement;
import com.ibm.hats.transform.elements.FieldComponentElement;

import java.io.File;

public class StudioContextAttributes extends ContextAttributes {

    public static final String 	ATTR_IN_COMPONENT_PREVIEW 			= "inComponentPreview";
	public static final String 	ATTR_IN_STUDIO 						= "inStudio";
    public static final String 	ATTR_IN_WIDGET_PREVIEW 				= "inWidgetPreview";
    public static final String 	ATTR_IN_WIZARD						= "inWizard";
    public static final String 	ATTR_IS_FREE_LAYOUT_MODE			= "isFreeLayoutMode";
    public static final String 	ATTR_OUTPUT_TAGS_IN_DEFAULT_RENDERING = "outputTagsInDefaultRendering";
    public static final String 	ATTR_STUDIO_PROJECT_PATH			= "projectPath";
    public static final String  ATTR_STUDIO_TEMPORARY_PATH			= "studioTemporaryPath";
    /**
     * Computed once when the class loads by resolving the name as a child of the java.io.tmpdir
     * system property directory.
     */
    public static final String	TRANSFORM_TEMPORARY_PATH			= new File(System.getProperty("java.io.tmpdir"), "studio_Transform").getPath();
    
	public StudioContextAttributes(){
	    super();
	    
	    // Every instance starts with scripting disabled; a caller can change that only after
	    // construction.
	    setScriptingDisabled(true);
	    
		// Add studio mode context key
		setIsInStudio(true);
		
		// Add temporary path for transform
        setStudioTemporaryPath(new File(TRANSFORM_TEMPORARY_PATH));
	}
    
    public String getStudioProjectPath() {
        return (String) get(StudioContextAttributes.ATTR_STUDIO_PROJECT_PATH);
    }
    
    public File getStudioTemporaryPath() {
        return (File) get(StudioContextAttributes.ATTR_STUDIO_TEMPORARY_PATH);
    }

    /**
     * True only when both flags are stored as true; either key being absent counts as false.
     */
    public boolean isCreateFLMTable(){
		return isOutputTagInDefaultRendering() && isFreeLayoutMode();		
	}

	public boolean isFreeLayoutMode(){	
		Boolean isFLM = (Boolean)get( ATTR_IS_FREE_LAYOUT_MODE );
		if( isFLM==null ){
			return false;
		}
		// Unboxing cannot meet null here because a missing key already returned false above.
		return isFLM;
	}
	
	/**
	 * Non-field elements always get a tag, while a FieldComponentElement is skipped when it is
	 * holder-only, or when it is protected and all blank and includeEmptyProtectedFields is not
	 * true. For example, a protected field whose text is "   " gives false unless that attribute
	 * is stored as true.
	 */
	public boolean isGenerateComponentTag( ComponentElement componentElement ){
		// Read under a literal key that has no ATTR_ constant; absent means false.
		Boolean includeEmptyProtectedFields = (Boolean)get("includeEmptyProtectedFields");
		if( includeEmptyProtectedFields==null ){
			includeEmptyProtectedFields = Boolean.FALSE;
		}
		if( componentElement instanceof FieldComponentElement ){
			FieldComponentElement ce = (FieldComponentElement)componentElement;
			if( ce.isHolderOnly() ){
				return false;
			}
			// isAllBlank trims the text, so reaching it requires the field's text to be non-null.
			if( includeEmptyProtectedFields==false && ce.isProtected()==true && ce.isAllBlank() ){
				return false;
			}
		}
		return true;
	}

	public boolean isInComponentPreview(){
		Boolean inCompPreview = (Boolean)get(ATTR_IN_COMPONENT_PREVIEW);
		if( inCompPreview == null ){
			return false;
		}
		return inCompPreview.booleanValue();
	}

	public boolean isInStudio(){
		Boolean inStudio = (Boolean)get(ATTR_IN_STUDIO);
		if(inStudio == null){
			return false;
		}
		return inStudio.booleanValue();
	}	

	public boolean isInWidgetPreview(){
		// The literal key equals ATTR_IN_WIDGET_PREVIEW, so this reads what setIsInWidgetPreview
		// stores.
		Boolean inWidgetPreview = (Boolean)get("inWidgetPreview");
		if (inWidgetPreview == null) {
			return false;
		}
		return inWidgetPreview.booleanValue();
	}
	
	public boolean isInWizard(){	
		Boolean inWizard = (Boolean)get(ATTR_IN_WIZARD);
		if( inWizard == null ){
			return false;
		}
		return inWizard.booleanValue();
	}

	public boolean isOutputTagInDefaultRendering(){
		Boolean tagsInDR = (Boolean)get(ATTR_OUTPUT_TAGS_IN_DEFAULT_RENDERING);
		if( tagsInDR == null ){
			return false;
		}
		return tagsInDR.booleanValue();
	}
	
	public void setIsFreeLayoutMode( boolean isFreeLayoutMode ){
		put( ATTR_IS_FREE_LAYOUT_MODE, new Boolean(isFreeLayoutMode) );
	}
	
	public void setIsInComponentPreview(boolean isInComponentPreview) {
		put(ATTR_IN_COMPONENT_PREVIEW, new Boolean(isInComponentPreview));
	}
	
	public void setIsInStudio(boolean isInStudio) {
		put(ATTR_IN_STUDIO, new Boolean(isInStudio));
	}

	public void setIsInWidgetPreview(boolean isInWidgetPreview) {
		put(ATTR_IN_WIDGET_PREVIEW, new Boolean(isInWidgetPreview));
	}
	
	public void setIsInWizard(boolean isInWizard){
		put(ATTR_IN_WIZARD, new Boolean(isInWizard) );
	}

	public void setIsOutputTagInDefaultRendering(boolean isOutputTagInDefaultRendering){
		put(ATTR_OUTPUT_TAGS_IN_DEFAULT_RENDERING, new Boolean(isOutputTagInDefaultRendering));
	}
	
    /**
     * A null path is ignored and leaves any earlier value in place, so this setter cannot clear
     * the key.
     */
    public void setStudioProjectPath(String projectPath) {
        if (projectPath!=null) {
            put(StudioContextAttributes.ATTR_STUDIO_PROJECT_PATH, projectPath);
        } 
    }
    
    /**
     * Null is ignored, so the directory stored by the constructor stays until a non-null File
     * replaces it.
     */
    public void setStudioTemporaryPath(File tempPath) {
        if (tempPath!=null) {
            put(StudioContextAttributes.ATTR_STUDIO_TEMPORARY_PATH, tempPath);
        } 
    }  
}
