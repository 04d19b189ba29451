/*
 * Stand-in for the runtime's rendering-rules engine (with Rule and RuleSet): the rule's output is
 * the matched element drawn with the rule's widget.
 */
package standin;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Properties;

import com.ibm.hats.transform.AbstractRenderingRulesEngine;
import com.ibm.hats.transform.IRenderingRule;
import com.ibm.hats.transform.IRenderingRuleSet;
import com.ibm.hats.transform.RenderingItem;
import com.ibm.hats.transform.context.ContextAttributes;
import com.ibm.hats.transform.elements.ComponentElement;
import com.ibm.hats.transform.elements.PatternMatchComponentElement;
import com.ibm.hats.transform.regions.BlockScreenRegion;
import com.ibm.hsr.screen.HsrScreen;

public class RulesEngine extends AbstractRenderingRulesEngine {

	public RulesEngine(IRenderingRuleSet ruleSet, HsrScreen hostScreen, BlockScreenRegion region, ContextAttributes contextAttributes) {
		super(ruleSet, hostScreen, region, contextAttributes);
	}

	/**
	 * Draws the matched element with the rule's widget; rules are off while it draws.
	 */
	public String processPatternMatchElement(IRenderingRule rr, PatternMatchComponentElement pmce, ContextAttributes contextAttributes) {
		Rule rule = (Rule) rr;
		contextAttributes.setApplyRenderingRules(false);
		try {
			return Runner.draw(rule.widgetName, new ComponentElement[] { pmce.getMatchedElement() }, rule.widgetSettings, contextAttributes);
		} finally {
			contextAttributes.setApplyRenderingRules(true);
		}
	}

	public RenderingItem[] getRenderingItemsFromRenderingRule(IRenderingRule rr, Object ref) {
		return new RenderingItem[0];
	}

	/**
	 * A rendering rule: a pattern component with its settings, and the widget that draws its match.
	 */
	public static class Rule implements IRenderingRule {
		String componentName, widgetName;
		Properties componentSettings = new Properties(), widgetSettings = new Properties();

		Rule(String componentName, String widgetName) {
			this.componentName = componentName;
			this.widgetName = widgetName;
		}

		public String getAssociatedScreen() {
			return null;
		}

		public String getDescription() {
			return componentName + " drawn with " + widgetName;
		}

		public boolean isEnabled() {
			return true;
		}

		public String getTransformationFragment() {
			return null;
		}

		public String getName() {
			return getDescription();
		}

		public String getComponentClassName() {
			return componentName;
		}

		public Properties getComponentSettings() {
			return componentSettings;
		}

		public BlockScreenRegion getRegion() {
			return null;
		}
	}

	/**
	 * The rules, in order.
	 */
	public static class RuleSet extends ArrayList implements IRenderingRuleSet {
		public IRenderingRule getRule(int i) {
			return (IRenderingRule) get(i);
		}
	}
}
