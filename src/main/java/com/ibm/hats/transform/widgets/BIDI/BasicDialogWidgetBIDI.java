/*
 * BasicDialogWidgetBIDI changes the base dialog only in which field widget it creates: it builds
 * BIDI field widgets, so dialog fields get bidirectional handling.
 */
package com.ibm.hats.transform.widgets.BIDI;

import com.ibm.hats.transform.elements.ComponentElement;
import com.ibm.hats.transform.widgets.BasicDialogWidget;
import com.ibm.hats.transform.widgets.FieldWidget;

import java.util.Properties;

/**
 * BIDI dialog widget that creates BIDI field widgets.
 * 
 */
public class BasicDialogWidgetBIDI extends BasicDialogWidget
{

	private static final String CLASSNAME = "com.ibm.hats.transform.widgets.BIDI.BasicDialogWidgetBIDI";

	public BasicDialogWidgetBIDI(ComponentElement[] componentElements,
			Properties settings) {
		super(componentElements, settings);
	}
	
	protected FieldWidget createFieldWidget(ComponentElement[] cef, Properties settings)
	{
		// Each call returns a new FieldWidgetBIDI built from the given elements and settings.
		return new FieldWidgetBIDI(cef, settings);
	}

}
