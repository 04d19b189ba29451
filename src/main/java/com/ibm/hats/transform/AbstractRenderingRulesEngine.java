/*
 * Finds pattern matches on a host screen region when the engine is built, then turns them into
 * rendered output when asked. Construction runs processScreen, which tries each enabled rule's
 * pattern component against the region. Each match found is stored in elementsFound as a
 * MatchingElement that pairs the rule with its match. preProcessHostTransformation then runs the
 * rule's rendering items over each match's dynamic region and stores the resulting component
 * arrays on that MatchingElement. Lookups from a component element, including the static
 * processMatchingElement, find its MatchingElement and hand it to the subclass's
 * processPatternMatchElement. The static newInstance methods create concrete engines by
 * reflection.
 */
package com.ibm.hats.transform;

import com.ibm.hats.transform.components.PatternComponent;
import com.ibm.hats.transform.context.ContextAttributes;
import com.ibm.hats.transform.elements.ComponentElement;
import com.ibm.hats.transform.elements.PatternMatchComponentElement;
import com.ibm.hats.transform.regions.BlockScreenRegion;
import com.ibm.hsr.screen.HsrScreen;

import java.lang.reflect.Constructor;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * Implements IRenderingRulesEngine.
 */
public abstract class AbstractRenderingRulesEngine implements IRenderingRulesEngine {

    public static final String CLASS_NAME = "com.ibm.hats.transform.IRenderingRulesEngine";

    /**
     * Holds MatchingElement objects; as a HashSet it iterates in no defined order, which decides
     * which entry a lookup returns first.
     */
    protected HashSet elementsFound;

    /**
     * Constructor.
     * 
     * @param ruleSet
     *            IRenderingRuleSet
     * @param hostScreen
     *            HsrScreen
     * @param region
     *            BlockScreenRegion
     */
    public AbstractRenderingRulesEngine(IRenderingRuleSet ruleSet, HsrScreen hostScreen, BlockScreenRegion region,
            ContextAttributes contextAttributes) {

        // Passing -1 as the screen id means processScreen stamps no screen id on the matches it
        // finds.
        this(ruleSet, hostScreen, region, contextAttributes, -1);
    }

    /**
     * Constructor.
     * 
     * @param ruleSet
     *            IRenderingRuleSet
     * @param hostScreen
     *            HsrScreen
     * @param region
     *            BlockScreenRegion
     * @param screenId
     *            int
     */
    public AbstractRenderingRulesEngine(IRenderingRuleSet ruleSet, HsrScreen hostScreen, BlockScreenRegion region,
            ContextAttributes contextAttributes, int screenId) {

        // The set must exist before processScreen runs, because processScreen adds to it.
        // processScreen runs while the object is still being constructed, before subclass field
        // initializers, so an override must not rely on subclass state.
        elementsFound = new HashSet();
        processScreen(ruleSet, hostScreen, region, contextAttributes, screenId);
    }

    /**
     * {@inheritDoc}
     */
    public void processScreen(IRenderingRuleSet ruleSet, HsrScreen hostScreen, BlockScreenRegion region,
            ContextAttributes contextAttributes) {
        processScreen(ruleSet, hostScreen, region, contextAttributes, -1);
    }

    /**
     * {@inheritDoc}
     */
    public void processScreen(IRenderingRuleSet ruleSet, HsrScreen hostScreen, BlockScreenRegion region,
            ContextAttributes contextAttributes, int screenId) {

        // With a missing rule set, screen or region nothing is recognized, and elementsFound stays
        // as it was (empty when called from a constructor).
        if (ruleSet == null || hostScreen == null || region == null)
            return;

        // One field list is shared by every rule's component. The loop below stops once
        // getConsumedCount reaches size, so rules later in the iterator are not tried after every
        // field is consumed.
        ConsumableFieldList cfl = new ConsumableFieldList(hostScreen, true, false);

        Iterator i = ruleSet.iterator();
        while (i.hasNext() && cfl.getConsumedCount() < cfl.size()) {
            IRenderingRule rr = (IRenderingRule) i.next();
            if (!rr.isEnabled())
                continue;
            // The component class is loaded through this engine's own class loader; a null result
            // (component not created) skips the rule.
            PatternComponent pc = PatternComponent.newInstance(rr.getComponentClassName(), this.getClass().getClassLoader(),
                    hostScreen, cfl);
            if (pc != null) {
                // No elements, or an empty array, means the rule did not match this region.
                ComponentElement[] cea = pc.recognize(region, rr.getComponentSettings());
                if (cea == null || cea.length <= 0)
                    continue;

                for (int j = 0; j < cea.length; j++) {
                    // Only pattern-match elements are recorded; any other element type returned by
                    // the component is dropped.
                    if (cea[j].type() == ComponentElement.type("com.ibm.hats.transform.elements.PatternMatchComponentElement")) {
                        // A screen id is stamped only when a real one (0 or more) was supplied.
                        if (screenId > -1)
                            cea[j].setScreenId(screenId);

                        MatchingElement me = new MatchingElement(rr, (PatternMatchComponentElement) cea[j]);
                        elementsFound.add(me);
                    }
                }
            }
        }
    }

    /**
     * Pre Process Host transformation.
     * 
     * @param hs
     *            HsrScreen Screen data object containing all host screen information.
     * @param ref
     *            Object
     * @param contextAttributes
     *            Context Attributes
     * @param settings
     *            Hashtable
     */
    public void preProcessHostTransformation(HsrScreen hs, Object ref, ContextAttributes contextAttributes,
            Hashtable settings) {

        Iterator i = elementsFound.iterator();
        while (i.hasNext()) {
            MatchingElement me = (MatchingElement) i.next();
            IRenderingRule rr = me.getRenderingRule();
            PatternMatchComponentElement pmce = me.getPatternMatchComponentElement();
            // The subclass supplies the rendering items for each rule; a null or empty result
            // leaves that match's stored result untouched.
            RenderingItem[] riArray = getRenderingItemsFromRenderingRule(rr, ref);

            if (riArray != null && riArray.length > 0) {
                ComponentElement[][] ceArrayArray = new ComponentElement[riArray.length][];
                for (int j = 0; j < riArray.length; j++) {
                    // Works on a clone, so setRegion and init act on the copy rather than on
                    // riArray[j] itself. The copy is then created, initialized and run in that
                    // order.
                    RenderingItem ri = (RenderingItem) riArray[j].clone();
                    ri.setRegion(pmce.getDynamicRegion());
                    ri.createComponent(hs);
                    ri.init(hs, contextAttributes, settings);
                    ComponentElement[] ceArray = ri.runComponent();
                    // runComponent must return a non-null array, since its length is read at once;
                    // null entries in it simply receive no screen id.
                    if (ceArray.length > 0) {
                        // Results inherit the screen id of the match they were rendered for.
                        for (int k = 0; k < ceArray.length; k++) {
                            if (ceArray[k] != null)
                                ceArray[k].setScreenId(pmce.getScreenId());
                        }
                    }
                    // Row j holds the output of rendering item j, so the outer index follows
                    // riArray.
                    ceArrayArray[j] = ceArray;
                }
                me.resultTransformComponentElementArrayArray = ceArrayArray;
            }
        }
    }

    /**
     * Gets whether we should apply Rendering Rules.
     * 
     * @param contextAttributes
     *            Context Attributes
     * @return true/false
     */
    public static boolean getApplyRenderingRules(ContextAttributes contextAttributes) {
        // With no context, rendering rules are treated as off.
        if (contextAttributes == null)
            return false;
        return contextAttributes.isApplyRenderingRules();
    }

    /**
     * {@inheritDoc}
     */
    public PatternMatchComponentElement getMatchingComponentElement(ComponentElement ce) {
        MatchingElement me = getMatchingElement(ce);
        if (me != null)
            return me.patternMatchComponentElement;
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public IRenderingRule getMatchingRenderingRule(ComponentElement ce) {
        MatchingElement me = getMatchingElement(ce);
        if (me != null)
            return me.renderingRule;
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public MatchingElement getMatchingElement(ComponentElement ce) {
        // Returns null when there is nothing to search or no element is given.
        if (elementsFound == null || ce == null)
            return null;

        Iterator i = elementsFound.iterator();
        while (i.hasNext()) {
            MatchingElement me = (MatchingElement) i.next();
            // Linear scan that returns the first entry whose matched element the given element
            // matches; if several match, the set's iteration order decides which one is returned.
            if (ce.isMatch(me.patternMatchComponentElement.getMatchedElement())) {
                return me;
            }
        }
        return null;
    }

    /**
     * Processes the pattern match element in a specific manner.
     * 
     * @param me
     *            Matching Element
     * @param contextAttributes
     *            Context Attributes
     * @return String
     */
    public String processPatternMatchElement(MatchingElement me, ContextAttributes contextAttributes) {
        // Unpacks the pair and delegates to the subclass's abstract overload.
        return processPatternMatchElement(me.renderingRule, me.patternMatchComponentElement, contextAttributes);
    }

    /**
     * Processes the pattern match element in a specific manner.
     * 
     * @param rr
     *            Rendering Rule
     * @param pmce
     *            PatternMatchComponentElement
     * @param contextAttributes
     *            Context Attributes
     * @return text representation
     */
    public abstract String processPatternMatchElement(IRenderingRule rr, PatternMatchComponentElement pmce,
            ContextAttributes contextAttributes);

    /**
     * Gets number of elements found.
     * 
     * @return number of elements found
     */
    public int getNumElementsFound() {
        return elementsFound.size();
    }

    /**
     * Process the matching Component Element.
     * 
     * @param ce
     *            ComponentElement
     * @param contextAttributes
     *            Context Attributes
     * @return String
     */
    public static String processMatchingElement(ComponentElement ce, ContextAttributes contextAttributes) {
        // Returns null when rules are off, when the context holds no engine, or when the element
        // matches nothing. Otherwise the engine stored in the context renders it.
        if (!getApplyRenderingRules(contextAttributes))
            return null;
        if (contextAttributes != null) {
            IRenderingRulesEngine rre = contextAttributes.getRenderingRulesEngine();
            if (rre != null) {
                MatchingElement me = rre.getMatchingElement(ce);
                if (me != null) {
                    return rre.processPatternMatchElement(me, contextAttributes);
                }
            }
        }
        return null;
    }

    /**
     * Sets whether we should apply Rendering Rules.
     * 
     * @param value
     *            true/false
     * @param contextAttributes
     *            Context Attributes
     */
    public static void setApplyRenderingRules(boolean value, ContextAttributes contextAttributes) {
        // A null context makes this a no-op.
        if (contextAttributes == null)
            return;
        contextAttributes.setApplyRenderingRules(value);
    }

    /**
     * Gets Rendering Items from Rendering Rule.
     * 
     * @param rr
     *            Rendering Rule
     * @param ref
     *            Object
     * @return RenderingItem[]
     */
    public abstract RenderingItem[] getRenderingItemsFromRenderingRule(IRenderingRule rr, Object ref);

    // ///////////////////////////////////////////////////////////////
    // static classes for loading class using reflection
    //
    static Class ruleSetClass, hsrScreenClass, blockScreenRegionClass, contextAttributesClass;

    /**
     * Creates a new RenderingRulesEngine of the specified type.
     * 
     * @param className
     *            String
     * @param classLoader
     *            ClassLoader
     * @param ruleSet
     *            IRenderingRuleSet
     * @param hostScreen
     *            HsrScreen
     * @param region
     *            BlockScreenRegion
     * @param contextAttributes
     *            Context Attributes
     * @return IRenderingRulesEngine
     */
    public static IRenderingRulesEngine newInstance(String className, ClassLoader classLoader, IRenderingRuleSet ruleSet,
            HsrScreen hostScreen, BlockScreenRegion region, ContextAttributes contextAttributes) {

        // Any failure, such as an unknown class, no matching public constructor or an exception
        // thrown inside that constructor, is printed, and null is returned.
        IRenderingRulesEngine rre = null;
        try {
            Class c = null;
            if (classLoader == null) {
                c = Class.forName(className);
            } else {
                c = classLoader.loadClass(className);
            }

            // The concrete class needs a public constructor with exactly these four parameter
            // types. The Class objects are looked up once and kept in the static fields.
            Constructor cons = c.getConstructor(new Class[] { (ruleSetClass == null ? ruleSetClass = classForName("com.ibm.hats.transform.IRenderingRuleSet") : ruleSetClass),
                    (hsrScreenClass == null ? hsrScreenClass = classForName("com.ibm.hsr.screen.HsrScreen") : hsrScreenClass),
                    (blockScreenRegionClass == null ? blockScreenRegionClass = classForName("com.ibm.hats.transform.regions.BlockScreenRegion")
                            : blockScreenRegionClass),
                    (contextAttributesClass == null ? contextAttributesClass = classForName("com.ibm.hats.transform.context.ContextAttributes")
                            : contextAttributesClass) });
            // Constructing the engine runs its screen recognition immediately, through the
            // constructor chain above.
            rre = (IRenderingRulesEngine) cons.newInstance(new Object[] { ruleSet, hostScreen, region, contextAttributes });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return rre;
    }

    /**
     * Creates a new RenderingRulesEngine of the specified type.
     * 
     * @param className
     *            String
     * @param classLoader
     *            ClassLoader
     * @param ruleSet
     *            IRenderingRuleSet
     * @param hostScreen
     *            HsrScreen
     * @param region
     *            BlockScreenRegion
     * @param contextAttributes
     *            Context Attributes
     * @param screenId
     *            int
     * @return IRenderingRulesEngine
     */
    public static IRenderingRulesEngine newInstance(String className, ClassLoader classLoader, IRenderingRuleSet ruleSet,
            HsrScreen hostScreen, BlockScreenRegion region, ContextAttributes contextAttributes, int screenId) {

        // Same as the four-argument factory, but selects the constructor that also takes the
        // screen id.
        IRenderingRulesEngine rre = null;
        try {
            Class c = null;
            if (classLoader == null) {
                c = Class.forName(className);
            } else {
                c = classLoader.loadClass(className);
            }

            // Integer.TYPE selects a primitive int parameter; the reflective call below passes
            // screenId boxed as an Integer.
            Constructor cons = c.getConstructor(new Class[] { (ruleSetClass == null ? ruleSetClass = classForName("com.ibm.hats.transform.IRenderingRuleSet") : ruleSetClass),
                    (hsrScreenClass == null ? hsrScreenClass = classForName("com.ibm.hsr.screen.HsrScreen") : hsrScreenClass),
                    (blockScreenRegionClass == null ? blockScreenRegionClass = classForName("com.ibm.hats.transform.regions.BlockScreenRegion")
                            : blockScreenRegionClass),
                    (contextAttributesClass == null ? contextAttributesClass = classForName("com.ibm.hats.transform.context.ContextAttributes")
                            : contextAttributesClass), Integer.TYPE });
            rre = (IRenderingRulesEngine) cons.newInstance(new Object[] { ruleSet, hostScreen, region, contextAttributes,
                    new Integer(screenId) });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return rre;
    }

    /**
     * Turns the checked ClassNotFoundException into NoClassDefFoundError. That is an Error, so it
     * escapes the catch (Exception) blocks in newInstance instead of producing a null result.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
