/*
 * Base for the components run by the rendering-rules engine. Each recognizes host fields from a
 * field list shared by all rules of a rule set, marking the fields it uses as consumed so later
 * rules skip them. newInstance builds a pattern component by class name through its
 * (HsrScreen, ConsumableFieldList) constructor.
 */
package com.ibm.hats.transform.components;

import com.ibm.hats.transform.ConsumableFieldList;
import com.ibm.hsr.screen.HsrScreen;

import java.lang.reflect.Constructor;

public abstract class PatternComponent extends Component {

	public static final String CLASS_NAME = "com.ibm.hats.transform.components.PatternComponent";

	/**
	 * The field list shared with the other rules; null when the component was built without one.
	 */
	protected ConsumableFieldList consumableFieldList;

	public PatternComponent(HsrScreen hostScreen, ConsumableFieldList consumableFieldList) {
		super(hostScreen);
		this.consumableFieldList = consumableFieldList;
	}

	/**
	 * Loads the named class, through classLoader when one is given, and builds it with its public
	 * (HsrScreen, ConsumableFieldList) constructor. Any failure, including a class that is not a
	 * PatternComponent, gives null.
	 */
	public static PatternComponent newInstance(String className, ClassLoader classLoader, HsrScreen hs, ConsumableFieldList cfl) {
		try {
			Class componentClass = null;
			if (classLoader == null) {
				componentClass = Class.forName(className);
			} else {
				componentClass = Class.forName(className, true, classLoader);
			}
			Constructor constructor = componentClass.getConstructor(new Class[] {HsrScreen.class, ConsumableFieldList.class});
			PatternComponent result = (PatternComponent) constructor.newInstance(new Object[] {hs, cfl});
			return result;
		} catch (Exception e) {
		}
		return null;
	}
}
