/*
 * Renders a block region of a host screen as an HTML table by running the items of a rendering set
 * against it. The constructors record the screen, region, context and settings, and take or build
 * a RegionManager. renderHTML builds a TableObject, or an FLMTableObject when a studio context
 * asks for one, and initialises it from the screen. It then has renderSetToTable run each enabled
 * item through the region manager into the table, and writes the table out. The region manager is
 * shared across items, so item order decides which item gets which screen area.
 */
package com.ibm.hats.transform;

import com.ibm.hats.common.HCustomProperty;
import com.ibm.hats.common.ICustomPropertySupplier;
import com.ibm.hats.common.TextReplacementList;
import com.ibm.hats.transform.components.AbstractTableComponent;
import com.ibm.hats.transform.context.ContextAttributes;
import com.ibm.hats.transform.context.StudioContextAttributes;
import com.ibm.hats.transform.regions.BlockScreenRegion;
import com.ibm.hats.transform.regions.RegionManager;
import com.ibm.hats.transform.regions.ScreenRegion;
import com.ibm.hsr.screen.HsrScreen;
import com.ibm.hsr.screen.HsrScreenField;
import com.ibm.hsr.screen.IScreenFieldList;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DefaultRenderingEngine  implements ICustomPropertySupplier {
	public static final String CLASS_NAME = "com.ibm.hats.transform.DefaultRenderingEngine";

	public static final String PROPERTY_RENDERING_SET = "renderingSet";
	public static final String PROPERTY_APPLY_GLOBAL_RULES = "globalRules";
	public static final String PROPERTY_APPLY_COMPONENT_WIDGETS = "componentWidgets";
	public static final String DEFAULT_RENDERING_SET_NAME = "main";
	
	public static final String TAG_DEFAULT_RENDERING = "defaultRendering";
		
	/**
	 * Holds the set returned by replicate() on the constructor argument; renderHTML renders this
	 * set, and renderSetToTable drops its disabled items in place.
	 */
	public RenderingSet renderingSet = null;
	public HsrScreen hostScreen = null;
	public ScreenRegion region = null;
	public boolean applyGlobalRules = true;
	public ContextAttributes contextAttributes = null;
	public TextReplacementList textReplacement = null;
	/**
	 * Settings keyed by class name; renderHTML reads the Properties stored under CLASS_NAME, and
	 * the whole table is passed to each item's init.
	 */
	public Hashtable classSettings = null;
	/**
	 * One manager is used by every item of a renderSetToTable pass, so later items see the regions
	 * earlier items were given.
	 */
	private RegionManager regionmanager = null;
	/**
	 * Optional BIDI options: a "dirWidget" value of "1" makes renderHTML write the table reversed
	 * on BIDI screens. The map goes to each item's init unless the item comes from a comb screen.
	 */
	public Properties BIDIWidgetSettings = null;
	
	public DefaultRenderingEngine(
		RenderingSet rset,
		HsrScreen host,
		BlockScreenRegion region,
		boolean applyGlobalRules,
		ContextAttributes contextAttrs,
		Hashtable classSettings,Properties BIDIWgtSettings) {
			// The chained constructor leaves BIDIWidgetSettings null, so it is set here after that
			// call returns.
			this(rset, host, region, applyGlobalRules, contextAttrs, classSettings);
			this.BIDIWidgetSettings = BIDIWgtSettings;
		}
		
	public DefaultRenderingEngine(
		RenderingSet rset,
		HsrScreen host,
		BlockScreenRegion region,
		boolean applyGlobalRules,
		ContextAttributes contextAttrs,
		Hashtable classSettings) {
			// Builds a RegionManager over the same screen and region the engine renders.
			this(rset, host, region, applyGlobalRules, contextAttrs, classSettings, new RegionManager(host, region));
	}
	
	public DefaultRenderingEngine(
	RenderingSet rset,
	HsrScreen host,
	BlockScreenRegion region,
	boolean applyGlobalRules,
	ContextAttributes contextAttrs,
	Hashtable classSettings,
	RegionManager regionmgr) {
		this.hostScreen = host;
		this.renderingSet = rset.replicate();
		this.region = region;
		this.applyGlobalRules = applyGlobalRules;
		this.contextAttributes = contextAttrs;
		if (contextAttrs != null) {
			// Text replacements are read only when a context is given; otherwise textReplacement
			// stays null.
			this.textReplacement = this.contextAttributes.getTextReplacements();
		} else {
			this.contextAttributes = contextAttrs = new ContextAttributes();
		}
		// A null regionmgr falls back to a new manager over host and region, the same one the
		// six-argument constructor builds.
		this.regionmanager = (regionmgr != null) ? regionmgr : new RegionManager(host, region);
		this.classSettings = classSettings;
	}

	public DefaultRenderingEngine(
		RenderingSet rset,
		HsrScreen host,
		BlockScreenRegion region,
		boolean applyGlobalRules,
		ContextAttributes contextAttrs,
		Hashtable classSettings,
		RegionManager regionmgr,Properties BIDIWgtSettings) {
			this(rset, host, region, applyGlobalRules, contextAttrs, classSettings, regionmgr);
			this.BIDIWidgetSettings = BIDIWgtSettings;
	}
	
	/**
	 * Passes the item's region to the manager's makeRegionIntoManagedRegion; renderSetToTable
	 * calls this for each item before init and before the item is run.
	 */
	public void makeRenderingItemRegionFit(RenderingItem renderingitem) {
		ScreenRegion sr = renderingitem.getRegion();
		regionmanager.makeRegionIntoManagedRegion(sr);
	}

	public TableObject renderSetToTable(RenderingSet renderingset, TableObject table) {
 		
		if (renderingset != null) {
			if (ContextAttributes.anyLogging) {
				// Any failure while logging, including a missing logger or a null
				// contextAttributes, is swallowed, so logging never stops rendering.
				try {
					((Logger) contextAttributes.get("hsrLogger"))
						.logp(Level.FINEST, CLASS_NAME, "renderSetToTable", this.showHostFields());
				} catch (Exception e) {
					
				}
			}
			// Disabled items are collected first and removed after the loop, because removing them
			// while indexing would shift positions and skip items.
			ArrayList al = new ArrayList();
			for (int i = 0; i < renderingset.size(); i++) {
				RenderingItem tr = (RenderingItem) renderingset.get(i);
				if (!tr.isEnabled()) {
					al.add(tr);
				}
			}
			renderingset.removeAll(al);
			Iterator renderingsetiterator = renderingset.iterator();
			while (renderingsetiterator.hasNext()) {
				RenderingItem renderingitem = (RenderingItem) renderingsetiterator.next();
				if (ContextAttributes.anyLogging) {
					try {
						((Logger) contextAttributes.get("hsrLogger"))
							.logp(Level.FINER, CLASS_NAME, "renderSetToTable", "RenderingItem=" + renderingitem);
					} catch (Exception e) {
						
					}
				}
				
				makeRenderingItemRegionFit(renderingitem);

				// Items from a comb screen are initialised without the BIDI widget settings; all
				// other items receive them.
				if (renderingitem.isFromCombScreen()) {
					renderingitem.init(hostScreen, contextAttributes, classSettings);
				} else {
					renderingitem.init(hostScreen, contextAttributes, classSettings, BIDIWidgetSettings);
				}

				if (renderingitem.getComponentClassName().startsWith("com.ibm.hats.transform.components.Enptui")) {
					if (ContextAttributes.anyLogging) {
						try {
							((Logger) contextAttributes.get("hsrLogger"))
								.logp(Level.FINEST, CLASS_NAME, "renderSetToTable", "Before RenderingItem", regionmanager.printrem());
						} catch (Exception e) {
							
						}
					}
				}
								
					// A FieldComponent consumes the whole area only when it is the last item and
					// its region is a complete managed region. Table and subfile components also
					// consume their regions, with the extra true flag. Every other item goes
					// through runContentionComponent.
					if ((!renderingsetiterator.hasNext())
						&& (renderingitem
							.getComponentClassName()
							.equals("com.ibm.hats.transform.components.FieldComponent"))
						&& regionmanager.isCompleteManagedRegion(renderingitem.getRegion())){
						//fields and at the end. let the complete area be consumed by the fields component.
						regionmanager.runConsumptionComponent(renderingitem, table);
					} else {
						if (renderingitem.component instanceof AbstractTableComponent) {
							regionmanager.runConsumptionComponent(renderingitem, table, true);
						} else if ((renderingitem
								.getComponentClassName()
								.equals("com.ibm.hats.transform.components.SubfileComponent")) 
								|| (renderingitem
								.getComponentClassName()
								.equals("com.ibm.hats.transform.components.SubfileComponentV6"))){
							regionmanager.runConsumptionComponent(renderingitem, table, true);
						} else {
							regionmanager.runContentionComponent(renderingitem, table);
						}
					}
				
				if (renderingitem.getComponentClassName().startsWith("com.ibm.hats.transform.components.Enptui")){
					if (ContextAttributes.anyLogging) {
						try {
							((Logger) contextAttributes.get("hsrLogger"))
								.logp(Level.FINEST, CLASS_NAME, "renderSetToTable", "After RenderingItem", regionmanager.printrem());
						} catch (Exception e) {
							
						}
					}
				}
			}
		}
		// Returns the same table it was given; a null rendering set leaves the table unchanged.
		return table;
	}

	/**
	 * Builds a multi-line log text giving the field count and, for each field, its protection and
	 * display flags, start, length, end and text.
	 */
	public String showHostFields(){
		StringBuffer buf = new StringBuffer(10000);
		IScreenFieldList fieldList = hostScreen.getFieldList();
		buf.append("There are " + fieldList.getFieldCount() + " fields;");
		for (int i=0; i < fieldList.getFieldCount(); i++){
			  HsrScreenField hsField = fieldList.getField(i);
			  String hsFieldLogString = 
				"HsrScreenField[ protected=" + hsField.getFieldAttributes().isProtected() +
				", display=" + hsField.getFieldAttributes().isDisplay() +
				", start=" + hsField.getStartPosition() +
				", length=" + hsField.getLength() +
				", end=" + hsField.getEndPosition() +
				", data=" + hsField.getFieldText() + "]";

			buf.append("\n  Field "+i+"="+hsFieldLogString);
		}
		return buf.toString();
	}

	public void renderHTML(Writer out) throws IOException {
		renderHTML(out, true);
	}
	
	public void renderHTML(Writer out, boolean includeSpacerRow) throws IOException {
		long startTime = System.currentTimeMillis();
		// Only block regions are rendered; for any other region type nothing is written to out.
		if (region.type == BlockScreenRegion.type()) {			
			TableObject table;
			// classSettings must be non-null here; the Properties under CLASS_NAME become the
			// table's default settings.
			table = new TableObject(
				(BlockScreenRegion) region,
				(Properties) classSettings.get(DefaultRenderingEngine.CLASS_NAME), includeSpacerRow);

			if (contextAttributes instanceof StudioContextAttributes) {
				if (((StudioContextAttributes) contextAttributes).isCreateFLMTable()) {
					// The FLM table is built without includeSpacerRow, so that option has no
					// effect on it.
					table = new FLMTableObject(
							(BlockScreenRegion) region,
							(Properties) classSettings.get(DefaultRenderingEngine.CLASS_NAME));
				}
			}
			
			table.init(hostScreen, false);	
			renderSetToTable(renderingSet, table);		    
			// On a BIDI screen the table is reversed only when BIDIWidgetSettings holds
			// "dirWidget" equal to "1"; startTime is passed to toWriter in both branches.
			if (hostScreen != null && hostScreen.isBidi()) {
				boolean reversed = false;
				if (this.BIDIWidgetSettings != null && this.BIDIWidgetSettings.containsKey("dirWidget") &&
					((String) this.BIDIWidgetSettings.get("dirWidget")).equals("1")) {
						reversed = true;
					}
				table.toWriter(out, startTime,reversed);
			} else {
				table.toWriter(out, startTime);
			}

		}
	}

	public String renderHTML() {
		return renderHTML(true);
	}
	
	/**
	 * Any exception while rendering is logged at SEVERE together with the host field dump, and the
	 * result becomes an empty string, so callers never see the exception.
	 */
	public String renderHTML(boolean includeSpacerRow) {
		try {
			StringWriter writer = new StringWriter(1024);
			renderHTML(writer, includeSpacerRow);
			return writer.toString();
		} catch (Exception ex) {
			if (ContextAttributes.anyLogging) {
				try {
					((Logger) contextAttributes.get("hsrLogger"))
						.logp(Level.SEVERE, CLASS_NAME, "renderHTML", this.showHostFields(), "Exception: "+ex.getMessage());
				} catch (Exception e) {					
				}
			}
			return "";
		}
	}

	/**
	 * There is a single property page, so getCustomProperties and getDefaultValues ignore their
	 * page number.
	 */
	public int getPropertyPageCount() {
		return 1;
	}


	public Vector getCustomProperties(int iPageNumber, java.util.Properties properties, java.util.ResourceBundle bundle) {
		Vector v = new Vector();
		v.add(new HCustomProperty(PROPERTY_RENDERING_SET, 0, bundle.getString("RENDERING_SET"), false, null, null, "default", null, ""));
		v.add(new HCustomProperty(PROPERTY_APPLY_GLOBAL_RULES, 3, bundle.getString("APPLY_GLOBAL_RULES"), true, null, null, "true", null, ""));
		v.add(new HCustomProperty(PROPERTY_APPLY_COMPONENT_WIDGETS, 3, bundle.getString("APPLY_COMPONENT_WIDGETS"), true, null, null, "true", null, ""));

		return v;
	}

	public Properties getDefaultValues(int iPageNumber) {
		Properties p = new Properties();
		// The rendering set defaults to DEFAULT_RENDERING_SET_NAME, and both flags default to the
		// string "true".
		p.put(PROPERTY_RENDERING_SET, DEFAULT_RENDERING_SET_NAME);
		p.put(PROPERTY_APPLY_GLOBAL_RULES, "true");
		p.put(PROPERTY_APPLY_COMPONENT_WIDGETS, "true");
		return p;
	}

	/**
	 * No custom editor class is supplied.
	 */
	public Class getCustomComposite() {
		return null;
	}
}
