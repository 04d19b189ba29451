/*
 * Builds an in-memory table of default settings from XML text assembled in code, with one
 * Properties object for each named class. Each private fragment method returns one or more class
 * elements holding setting elements with name and value attributes. getMergeDefaultSettings wraps
 * the fragments in a single classSettings root, convertStringToDocument parses that text into a
 * DOM, and initDefaultSettings walks every class element, filling the public static
 * defaultSettings Hashtable through getPropertySettings. The table and the settingsInitted flag
 * are static and shared by all callers, and each successful parse replaces the table instead of
 * adding to it. No value is converted, so numbers and flags stay strings for whoever reads them.
 */
package com.ibm.hsr.engine;

import java.io.StringReader;
import java.util.Hashtable;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Apart from the constructor, everything here is static and nothing reads instance state, so
 * creating an instance only affects the shared settingsInitted flag.
 */
public class DefaultSettings {

/**
 * Opens the single root element that the parsed document needs. XML allows only one top-level
 * element, so without this header and the trailer the concatenated class fragments would fail to
 * parse as soon as a second class element appeared.
 */
public static final String DEFAULT_SETTINGS_HEADER="<classSettings>\n";
/**
 * Closes the root opened by DEFAULT_SETTINGS_HEADER. The leading newline is whitespace between
 * elements; it becomes a text node that initDefaultSettings never visits, because that method
 * searches by element name.
 */
public static final String DEFAULT_SETTINGS_TRAILER="\n</classSettings>";
/**
 * Names the root element that DEFAULT_SETTINGS_HEADER and DEFAULT_SETTINGS_TRAILER spell out as
 * literal text. initDefaultSettings reaches the root through getDocumentElement, not by this name,
 * so it is the header and trailer literals that must stay in step with each other.
 */
public static final String CLASS_SETTINGS_TAG = "classSettings";
/**
 * Element name that initDefaultSettings searches for. The fragment methods write the tag as
 * literal text rather than using this constant, so renaming it also means editing every fragment.
 */
public static final String CLASS_TAG = "class";
/**
 * Element name that getPropertySettings searches for under each class. Like CLASS_TAG, it is
 * repeated as literal text in every fragment, so it cannot be renamed in one place.
 */
public static final String SETTING_TAG = "setting";
/**
 * Attribute read both for a class's key in the table and for each setting's key in its Properties.
 * DOM getAttribute returns an empty string when the attribute is absent, so a class or setting
 * written without a name would be stored under the key "" rather than skipped.
 */
public static final String NAME_ATTR = "name";
/**
 * Attribute that holds each setting's value. The parser expands entity references and keeps
 * literal spaces, so value=" " stores a one-character string and value="" stores an empty string.
 * Both differ from a setting that was never written, for which getProperty returns null.
 */
public static final String VALUE_ATTR = "value";

/**
 * Maps each class name string to the Properties of its settings. It is null until a call to
 * initDefaultSettings first gets past parsing. Each later successful call assigns a fresh
 * Hashtable, so a caller who kept the old reference keeps seeing the old contents.
 */
public static Hashtable defaultSettings;

/**
 * Set to true only after initDefaultSettings has stored every class element without an exception,
 * and reset to false by the constructor. A failure partway through the loop leaves the flag with
 * whatever value it had before the call.
 */
private static boolean settingsInitted = false;

/**
 * Resets the shared flag for every caller but leaves defaultSettings untouched, so afterwards the
 * flag reads false while the table may still hold entries from an earlier call.
 */
public DefaultSettings() {
    settingsInitted = false;
}

/**
 * Rebuilds defaultSettings from the merged XML and returns the same reference it stores in the
 * static field. Any Throwable, a parse error or an Error alike, is printed and swallowed, so
 * callers never receive an exception. If parsing fails, the previous table comes back, which is
 * null on the first call. If a later step fails, the returned table holds only the classes read so
 * far. Example: after a successful call, the TextComponent class name maps to a Properties holding
 * preserveLineBreaks set to the string "true".
 */
public static Hashtable initDefaultSettings() {
    try {

        // Building and parsing happen before the static field is touched, so malformed fragment
        // text leaves the old table in place instead of an empty one.
        Document doc = convertStringToDocument(getMergeDefaultSettings());
        Element classSettingsElement = doc.getDocumentElement();


        // The table is created fresh rather than cleared, so each successful call discards entries
        // from earlier calls. It is assigned before the root check, so a null root would leave an
        // empty table rather than the previous one.
        defaultSettings = new Hashtable();

        // Guards both the loop and the flag, so the settings are marked initialized only when a
        // root element exists.
        if (classSettingsElement != null) {
            // getElementsByTagName returns matching descendants in document order, not only direct
            // children, so a class element nested anywhere under the root would also be read. The
            // returned list is live, but nothing here changes the document while iterating.
            NodeList classList = classSettingsElement.getElementsByTagName(CLASS_TAG);

            // Visits classes in the order getMergeDefaultSettings appended the fragments. That
            // method makes 29 fragment calls, one of which writes two class elements, so a
            // successful parse yields 30 entries.
            for (int i = 0; i < classList.getLength(); i++) {
                // The cast holds because getElementsByTagName returns only Element nodes; the
                // whitespace text between fragments never appears in this list.
                Element theClass = (Element)classList.item(i);
                // Used as the Hashtable key exactly as written, with no trimming, so callers must
                // look a class up by its full qualified name.
                String className = theClass.getAttribute( NAME_ATTR );
                // A class written as an empty element, such as the FieldComponent entry, yields an
                // empty Properties rather than no entry. A lookup therefore finds the class but
                // none of its settings.
                Properties p = getPropertySettings(theClass);
                // put replaces any earlier entry with the same class name, so when two class
                // elements share a name only the later one's settings remain. Settings are not
                // merged across them.
                defaultSettings.put(className, p);

            }
            // Reached only once every class element has been stored; an exception inside the loop
            // jumps to the catch with the flag unchanged.
            settingsInitted = true;
        }
    }
	catch (Throwable t) {
		// The trace goes to System.out, not System.err. The method then falls through and returns
		// whatever defaultSettings holds at that moment.
		t.printStackTrace(System.out);
	}
    // Returns the static field itself, not a copy. Changes a caller makes to the returned table or
    // its Properties are seen by every other reader of defaultSettings until the next rebuild.
    return defaultSettings;
}

/**
 * Parses a complete XML string into a DOM using a default DocumentBuilderFactory, so the builder
 * is neither namespace-aware nor validating. Malformed text surfaces as a SAXException that
 * propagates to initDefaultSettings. A new factory and builder are created on every call.
 */
private static Document convertStringToDocument(String xml) throws Exception {
	Document doc = null;
	// A StringReader supplies characters rather than bytes, so the merged text needs no encoding
	// declaration.
	java.io.StringReader reader = new java.io.StringReader(xml);
	javax.xml.parsers.DocumentBuilderFactory factory = javax.xml.parsers.DocumentBuilderFactory.newInstance();
	javax.xml.parsers.DocumentBuilder builder = factory.newDocumentBuilder();
	org.xml.sax.InputSource input = new InputSource(reader);
	// The merged text starts with the root's start tag and ends with its end tag and has no
	// prolog. The XML declaration is optional, so the parse succeeds without one.
	doc = builder.parse(input);
	return doc;
}


/**
 * Collects every setting element under one class into a Properties keyed by name, each mapped to
 * its value string. Values are added with put, but they are always String objects, so getProperty
 * returns them. A setting name repeated inside one class keeps only its last value. Example: the
 * LabelWidget class yields three entries, with labelStyleClass mapped to a style class name, style
 * mapped to an empty string, and trim mapped to "true".
 */
private static Properties getPropertySettings(Element theClass) {

    Properties p = new Properties();
    // Searches only the descendants of this class element, so settings that belong to other
    // classes are not picked up.
    NodeList settingList = theClass.getElementsByTagName(SETTING_TAG);

		// An empty list, as for a self-closing class element, skips the loop and returns the empty
		// Properties.
		for (int j = 0; j < settingList.getLength(); j++) {
			Element theSetting = (Element)settingList.item(j);
			// Both attributes come back as strings, never null, so put cannot throw for a missing
			// attribute. A missing value would be stored as an empty string.
			p.put(theSetting.getAttribute(NAME_ATTR), theSetting.getAttribute(VALUE_ATTR));
		}

	return p;
}
/**
 * Returns one class fragment for the command line component with a single token setting. No
 * fragment is a document by itself; each parses only once getMergeDefaultSettings places it inside
 * the root element.
 */
private static String getCommandLineComponent() {
//<!-- ============================================================== -->
//<!-- classSettings classname="com.ibm.hats.transform.components.CommandLineComponent" -->

	StringBuffer buf = new StringBuffer();

    // The space after each tag is whitespace between elements. It becomes text content of the root
    // and has no effect on the table.
    buf.append("<class name=\"com.ibm.hats.transform.components.CommandLineComponent\"> ");
    // The value contains '>', which may appear unescaped inside an attribute value. A literal '<'
    // or '&' would not parse and must be written as &lt; or &amp;.
    buf.append("<setting name=\"token\" value=\"==>\"/> ");
    // The closing tag must match the opening one. A mismatch in any single fragment makes the
    // whole merged document fail to parse, which leaves defaultSettings as it was before the call.
    buf.append("</class> ");


    return buf.toString();
}

/**
 * Returns the dialog component fragment, which holds border patterns, size minimums and matching
 * flags. Numbers such as minCols and minRows are stored as text, so readers of the table must
 * convert them.
 */
private static String getDialogComponent() {
//<!-- ============================================================== -->
//<!-- classSettings classname="com.ibm.hats.transform.components.DialogComponent" -->

    StringBuffer buf = new StringBuffer();

    buf.append("<class name=\"com.ibm.hats.transform.components.DialogComponent\"> ");
    buf.append("<setting name=\"acceptOutsideCursorAt\" value=\"1\"/> ");
    // The value is stored whole; nothing in this class splits it at the '|' characters or
    // interprets the braces.
    buf.append("<setting name=\"horizontalBorder\" value=\"{p rv}|.|-|_\"/> ");
    buf.append("<setting name=\"interact\" value=\"false\"/> ");
    buf.append("<setting name=\"matchSides\" value=\"true\"/> ");
    buf.append("<setting name=\"minCols\" value=\"3\"/> ");
    buf.append("<setting name=\"minRows\" value=\"3\"/> ");
    buf.append("<setting name=\"takeFirstMatch\" value=\"false\"/> ");
    buf.append("<setting name=\"validateCursor\" value=\"true\"/> ");
    // &amp; is decoded by the XML parser, so the stored value holds a single '&'.
    buf.append("<setting name=\"verticalBorder\" value=\"{p rv}|:|&amp;vl.\"/> ");
    buf.append("</class> ");

    return buf.toString();

}

/**
 * Returns two class elements in one string: an empty FieldComponent entry followed by the
 * FieldTableComponent entry. Because the string is appended as a unit, both keys appear in the
 * table together, and the empty element still produces a key with no settings.
 */
private static String getFieldComponent() {
//<!-- ============================================================== -->
//<!-- classSettings classname="com.ibm.hats.transform.components.FieldTableComponent"	-->
//<!-- ============================================================== -->
//<!-- classSettings classname="com.ibm.hats.transform.components.FieldComponent"	-->

    StringBuffer buf = new StringBuffer();

    // Self-closing, so getPropertySettings finds no setting elements under it.
    buf.append("<class name=\"com.ibm.hats.transform.components.FieldComponent\"/> ");

    buf.append("<class name=\"com.ibm.hats.transform.components.FieldTableComponent\"> ");
    buf.append("<setting name=\"minRows\" value=\"5\"/> ");
    buf.append("<setting name=\"minColumns\" value=\"4\"/> ");
    buf.append("<setting name=\"includeEmptyRows\" value=\"false\"/> ");
    // Empty values are stored as empty strings. getProperty on excludeRows returns "" rather than
    // null, which a reader can tell apart from a setting that was never written.
    buf.append("<setting name=\"excludeRows\" value=\"\"/> ");
    buf.append("<setting name=\"excludeCols\" value=\"\"/> ");
    buf.append("</class> ");


    return buf.toString();
}

/**
 * Returns the function key component fragment. Several values carry leading or trailing spaces;
 * reqValueAfterDescription, for example, begins with two spaces. Attribute values keep literal
 * spaces, so these are stored exactly as written.
 */
private static String getFunctionKeyComponent() {
//<!-- ============================================================== -->
//<!-- classSettings classname="com.ibm.hats.transform.components.FunctionKeyComponent"	-->

    StringBuffer buf = new StringBuffer();

    buf.append("<class name=\"com.ibm.hats.transform.components.FunctionKeyComponent\"> ");
    // Stored as one string, including the spaces around the hyphens and equals signs. Any edit
    // must keep those spaces, because the parser does not trim them.
    buf.append("<setting name=\"delimiter\" value=\"=| - |-| = |:\"/> ");
    buf.append("<setting name=\"reqValueAfterDescription\" value=\"  | \"/> ");
    buf.append("<setting name=\"reqValueBeforeLeadingToken\" value=\" \"/> ");
    buf.append("<setting name=\"startDelimiter\" value=\"PF#|F#| #=|#\"/> ");
    buf.append("</class> ");


    return buf.toString();

}

/**
 * Returns the input component fragment. Its caption settings reappear with the same values in the
 * InputWithHintsComponent fragment, but each class gets its own Properties, so changing one
 * fragment does not change the other.
 */
private static String getInputComponent() {
//<!-- ============================================================== -->
//<!-- classSettings classname="com.ibm.hats.transform.components.InputComponent"	-->

    StringBuffer buf = new StringBuffer();

    buf.append("<class name=\"com.ibm.hats.transform.components.InputComponent\"> ");
    buf.append("<setting name=\"clipInputFields\" value=\"true\"/> ");
    buf.append("<setting name=\"extractCaptions\" value=\"true\"/> ");
    buf.append("<setting name=\"stripAfterDelimiters\" value=\":|-|.\"/> ");
    buf.append("<setting name=\"stripCaptions\" value=\"true\"/> ");
    buf.append("<setting name=\"stripReplaceWith\" value=\":\"/> ");
    buf.append("<setting name=\"trimCaptions\" value=\"true\"/> ");
    buf.append("</class> ");

    return buf.toString();



}

/**
 * Returns the input-with-hints fragment: the caption settings it shares with InputComponent, plus
 * the hint delimiters. Several values mix brackets with spaces, as in hintsEnd and hintsSeparator,
 * and those spaces are kept in the stored strings.
 */
private static String getInputWithHintsComponent() {
//<!-- ============================================================== -->
//<!-- classSettings classname="com.ibm.hats.transform.components.InputWithHintsComponent"	-->

    StringBuffer buf = new StringBuffer();

    buf.append("<class name=\"com.ibm.hats.transform.components.InputWithHintsComponent\"> ");
    buf.append("<setting name=\"clipInputFields\" value=\"true\"/> ");
    buf.append("<setting name=\"extractCaptions\" value=\"true\"/> ");
    buf.append("<setting name=\"hintsDelimiter\" value=\"=|-\"/> ");
    // The value ends with a space, which the parser keeps in the stored string.
    buf.append("<setting name=\"hintsEnd\" value=\")|]|}|>| \"/> ");
    buf.append("<setting name=\"hintsLeadingTokenType\" value=\"EITHER\"/> ");
    buf.append("<setting name=\"hintsSeparator\" value=\",| or \"/> ");
    // &lt; is decoded to '<' by the parser. A raw '<' here would make the whole merged document
    // fail to parse.
    buf.append("<setting name=\"hintsStart\" value=\"(|[|{|&lt;| \"/> ");
    buf.append("<setting name=\"minimumReqHints\" value=\"1\"/> ");
    buf.append("<setting name=\"stripAfterDelimiters\" value=\":|-|.\"/> ");
    buf.append("<setting name=\"stripCaptions\" value=\"true\"/> ");
    buf.append("<setting name=\"stripReplaceWith\" value=\":\"/> ");
    buf.append("<setting name=\"trimCaptions\" value=\"true\"/> ");
    buf.append("</class> ");

    return buf.toString();

}

/**
 * Returns the selection list fragment. targetFieldRow and targetFieldCol hold the text "-1"; the
 * minus sign is part of the string, and converting it to a number is left to whoever reads the
 * table.
 */
private static String getSelectionListComponent() {
//<!-- ============================================================== -->
//<!-- classSettings classname="com.ibm.hats.transform.components.SelectionListComponent"	-->

    StringBuffer buf = new StringBuffer();

    buf.append("<class name=\"com.ibm.hats.transform.components.SelectionListComponent\"> ");
    buf.append("<setting name=\"leadingTokenType\" value=\"EITHER\"/> ");
    buf.append("<setting name=\"delimiter\" value=\". |- \"/> ");
    buf.append("<setting name=\"targetFieldRow\" value=\"-1\"/> ");
    buf.append("<setting name=\"sortOrder\" value=\"ASCENDING\"/> ");
    buf.append("<setting name=\"targetFieldCol\" value=\"-1\"/> ");
    buf.append("<setting name=\"minimumReqOptions\" value=\"2\"/> ");
    buf.append("<setting name=\"maxLeadingTokenLength\" value=\"4\"/> ");
    buf.append("<setting name=\"maxSpaceAfterDelimiter\" value=\"5\"/> ");
    // Two spaces, stored as a two-character string.
    buf.append("<setting name=\"stringAfterCaption\" value=\"  \"/> ");
    buf.append("<setting name=\"sortSelections\" value=\"false\"/> ");
    buf.append("<setting name=\"target\" value=\"NEXT\"/> ");
    buf.append("<setting name=\"reqValueBeforeLeadingToken\" value=\"  \"/> ");
    buf.append("<setting name=\"sortBy\" value=\"ITEM\"/> ");
    buf.append("<setting name=\"convertActionNumber\" value=\"true\"/> ");
    // Square brackets need no escaping in XML, so the value is stored exactly as [enter].
    buf.append("<setting name=\"actionKey\" value=\"[enter]\"/> ");
    buf.append("<setting name=\"placeholders\" value=\"ACTUAL\"/> ");
    buf.append("</class> ");



    return buf.toString();

}

/**
 * Returns the subfile component fragment, the largest group of settings. It covers grouping
 * labels, the action field position, and pass-one rules for finding headers and markers by token,
 * color or intensity. Element order inside the class does not matter to the table, because each
 * setting becomes a key in an unordered Properties.
 */
private static String getSubfileComponent() {
//<!-- ============================================================== -->
//<!-- classSettings classname="com.ibm.hats.transform.components.SubfileComponent"	-->

    StringBuffer buf = new StringBuffer();

    buf.append("<class name=\"com.ibm.hats.transform.components.SubfileComponent\"> ");
    // The empty label values are stored as empty strings, not left out.
    buf.append("<setting name=\"PASS1_ACTION_GROUP_LABEL\" value=\"\"/> ");

    buf.append("<setting name=\"PASS1_HEADER_GROUP_LABEL\" value=\"\"/> ");

    buf.append("<setting name=\"PASS1_MARKER_GROUP_LABEL\" value=\"\"/> ");

    buf.append("<setting name=\"subfileActionFieldLength\" value=\"1\"/> ");
    buf.append("<setting name=\"subfileActionFieldStartCol\" value=\"1\"/> ");
    buf.append("<setting name=\"subfileDetectActionInputFieldPos\" value=\"false\"/> ");
    buf.append("<setting name=\"subfileFixedNumberOfRows\" value=\"false\"/> ");

    buf.append("<setting name=\"subfileNumberOfRowsPerRecord\" value=\"1\"/> ");
    buf.append("<setting name=\"subfileOverrideActionFieldLength\" value=\"false\"/> ");
    buf.append("<setting name=\"subfileOverrideActionFieldStartCol\" value=\"false\"/> ");

    buf.append("<setting name=\"subfilePass1CheckColorForHeaderToken\" value=\"false\"/> ");
    buf.append("<setting name=\"subfilePass1ColorsForHeader\" value=\"BLUE\"/> ");
    buf.append("<setting name=\"subfilePass1ColorsForHeaderToken\" value=\"BLUE\"/> ");
    buf.append("<setting name=\"subfilePass1ColumnDelimiter\" value=\" \"/> ");
    // Bounds such as 80 and 24 are stored as separate strings with no range check here, so nothing
    // ties a start value to its end value.
    buf.append("<setting name=\"subfilePass1EndColForMarkerHighIntensity\" value=\"80\"/> ");
    buf.append("<setting name=\"subfilePass1EndColForMarkerToken\" value=\"80\"/> ");
    buf.append("<setting name=\"subfilePass1EndRowForEmptyLine\" value=\"24\"/> ");
    buf.append("<setting name=\"subfilePass1EndRowForMarkerHighIntensity\" value=\"24\"/> ");
    buf.append("<setting name=\"subfilePass1EndRowForMarkerToken\" value=\"24\"/> ");
    buf.append("<setting name=\"subfilePass1HeaderByColor\" value=\"false\"/> ");
    buf.append("<setting name=\"subfilePass1HeaderByHighIntensity\" value=\"false\"/> ");
    buf.append("<setting name=\"subfilePass1HeaderByToken\" value=\"true\"/> ");
    buf.append("<setting name=\"subfilePass1LeadingTokenType\" value=\"DIGIT\"/> ");
    buf.append("<setting name=\"subfilePass1MarkerByEmptyLine\" value=\"false\"/> ");
    buf.append("<setting name=\"subfilePass1MarkerByHighIntensity\" value=\"false\"/> ");
    buf.append("<setting name=\"subfilePass1MarkerByToken\" value=\"true\"/> ");
    buf.append("<setting name=\"subfilePass1MustBeColors\" value=\"BLUE\"/> ");
    buf.append("<setting name=\"subfilePass1MustBeHighIntensity\" value=\"true\"/> ");
    buf.append("<setting name=\"subfilePass1MustCheckColor\" value=\"false\"/> ");
    buf.append("<setting name=\"subfilePass1MustCheckHighIntensity\" value=\"false\"/> ");
    buf.append("<setting name=\"subfilePass1ReqValueBeforeLeadingToken\" value=\" \"/> ");
    buf.append("<setting name=\"subfilePass1StartColForMarkerHighIntensity\" value=\"1\"/> ");
    buf.append("<setting name=\"subfilePass1StartColForMarkerToken\" value=\"1\"/> ");
    buf.append("<setting name=\"subfilePass1StartRowForEmptyLine\" value=\"1\"/> ");
    buf.append("<setting name=\"subfilePass1StartRowForMarkerHighIntensity\" value=\"1\"/> ");
    buf.append("<setting name=\"subfilePass1StartRowForMarkerToken\" value=\"1\"/> ");
    buf.append("<setting name=\"subfilePass1TokensForDelimiter\" value=\"=\"/> ");
    buf.append("<setting name=\"subfilePass1TokensForHeader\" value=\"Opt \"/> ");
    // Stored whole, including the three dots; nothing here splits the value at '|'.
    buf.append("<setting name=\"subfilePass1TokensForMoreMarker\" value=\"More...|Bottom\"/> ");
    buf.append("<setting name=\"subfilePass1UseDefault\" value=\"true\"/> ");
    // The value is a fully qualified class name held as a string. This class only stores it and
    // does not load it.
    buf.append("<setting name=\"tableComponentClassName\" value=\"com.ibm.hats.transform.components.VisualTableComponent\"/> ");
    buf.append("</class> ");

    return buf.toString();


}

/**
 * Returns the fragment for SubfileComponentV6, a separate key from SubfileComponent, with its own
 * region bounds for actions, data, headers and markers. Some setting names appear in both
 * fragments, such as subfileActionFieldLength, but they sit under different class keys, so the
 * values never mix.
 */
private static String getSubfileComponentV6() {
//<!-- ============================================================== -->
//<!-- classSettings classname="com.ibm.hats.transform.components.SubfileComponentV6"	-->

    StringBuffer buf = new StringBuffer();

    buf.append("<class name=\"com.ibm.hats.transform.components.SubfileComponentV6\"> ");
    buf.append("<setting name=\"subfileActionEndCol\" value=\"80\"/> ");
    buf.append("<setting name=\"subfileActionEndRow\" value=\"12\"/> ");
    buf.append("<setting name=\"subfileActionFieldLength\" value=\"1\"/> ");
    buf.append("<setting name=\"subfileActionFieldStartCol\" value=\"1\"/> ");
    // The apostrophe needs no escaping because the attribute is delimited by double quotes.
    // Switching to single-quote delimiters would require &apos; here.
    buf.append("<setting name=\"subfileActionHighIntensity\" value=\"Don't Care\"/> ");
    buf.append("<setting name=\"subfileActionStartCol\" value=\"1\"/> ");
    buf.append("<setting name=\"subfileActionStartRow\" value=\"3\"/> ");
    buf.append("<setting name=\"subfileCheckColorForHeaderToken\" value=\"false\"/> ");
    buf.append("<setting name=\"subfileColorsForHeader\" value=\"BLUE\"/> ");
    buf.append("<setting name=\"subfileColorsForHeaderToken\" value=\"BLUE\"/> ");
    buf.append("<setting name=\"subfileColumnDelimiter\" value=\" \"/> ");
    buf.append("<setting name=\"subfileDataEndCol\" value=\"80\"/> ");
    buf.append("<setting name=\"subfileDataEndRow\" value=\"22\"/> ");
    buf.append("<setting name=\"subfileDataStartCol\" value=\"1\"/> ");
    buf.append("<setting name=\"subfileDataStartRow\" value=\"4\"/> ");
    buf.append("<setting name=\"subfileEmptyActions\" value=\"false\"/> ");
    buf.append("<setting name=\"subfileEmptyData\" value=\"false\"/> ");
    buf.append("<setting name=\"subfileHeaderByColor\" value=\"false\"/> ");
    buf.append("<setting name=\"subfileHeaderByHighIntensity\" value=\"true\"/> ");
    buf.append("<setting name=\"subfileHeaderByToken\" value=\"false\"/> ");
    buf.append("<setting name=\"subfileHeaderEndCol\" value=\"80\"/> ");
    buf.append("<setting name=\"subfileHeaderEndRow\" value=\"16\"/> ");
    buf.append("<setting name=\"subfileHeaderStartCol\" value=\"1\"/> ");
    buf.append("<setting name=\"subfileHeaderStartRow\" value=\"3\"/> ");
    buf.append("<setting name=\"subfileLeadingTokenType\" value=\"EITHER\"/> ");
    buf.append("<setting name=\"subfileMarkerByEmptyLine\" value=\"false\"/> ");
    buf.append("<setting name=\"subfileMarkerByHighIntensity\" value=\"true\"/> ");
    buf.append("<setting name=\"subfileMarkerByToken\" value=\"true\"/> ");
    buf.append("<setting name=\"subfileMarkerEndCol\" value=\"80\"/> ");
    buf.append("<setting name=\"subfileMarkerEndRow\" value=\"24\"/> ");
    // The start values 41 and 13 and the end values 80 and 24 are stored as independent strings;
    // nothing here checks one against another.
    buf.append("<setting name=\"subfileMarkerStartCol\" value=\"41\"/> ");
    buf.append("<setting name=\"subfileMarkerStartRow\" value=\"13\"/> ");
    buf.append("<setting name=\"subfileMustBeColors\" value=\"BLUE\"/> ");
    buf.append("<setting name=\"subfileMustCheckColor\" value=\"false\"/> ");
    buf.append("<setting name=\"subfileNoVisibleTextRequiredForHighIntensity\" value=\"false\"/> ");
    buf.append("<setting name=\"subfileOverrideActionFieldLength\" value=\"false\"/> ");
    buf.append("<setting name=\"subfileOverrideActionFieldStartCol\" value=\"false\"/> ");
    buf.append("<setting name=\"subfileTokensForDelimiter\" value=\"=\"/> ");
    buf.append("<setting name=\"subfileTokensForHeader\" value=\"Opt \"/> ");
    buf.append("<setting name=\"subfileTokensForMoreMarker\" value=\"More...|Bottom|+\"/> ");
    buf.append("<setting name=\"subfileValueBeforeLeadingToken\" value=\" \"/> ");
    // The text none is stored like any other value, whereas the SubfileComponent entry gives a
    // class name for the same setting.
    buf.append("<setting name=\"tableComponentClassName\" value=\"none\"/> ");
    buf.append("</class> ");

    return buf.toString();


}

/**
 * Returns the text component fragment, whose single setting preserveLineBreaks is stored as the
 * string "true".
 */
private static String getTextComponent() {
//<!-- ============================================================== -->
//<!-- classSettings classname="com.ibm.hats.transform.components.TextComponent" -->

    StringBuffer buf = new StringBuffer();

    buf.append("<class name=\"com.ibm.hats.transform.components.TextComponent\"> ");
    buf.append("<setting name=\"preserveLineBreaks\" value=\"true\"/> ");
    buf.append("</class> ");

    return buf.toString();

}

/**
 * Returns the visual table component fragment. It repeats the FieldTableComponent values and adds
 * columnDelimiter, a single space stored as a one-character string.
 */
private static String getVisualTableComponent() {

	//<!-- ============================================================== -->
	//<!-- classSettings classname="com.ibm.hats.transform.components.VisualTableComponent"	-->

    StringBuffer buf = new StringBuffer();

    buf.append("<class name=\"com.ibm.hats.transform.components.VisualTableComponent\"> ");
    buf.append("<setting name=\"minRows\" value=\"5\"/> ");
    buf.append("<setting name=\"minColumns\" value=\"4\"/> ");
    buf.append("<setting name=\"includeEmptyRows\" value=\"false\"/> ");
    buf.append("<setting name=\"columnDelimiter\" value=\" \"/> ");
    buf.append("<setting name=\"excludeRows\" value=\"\"/> ");
    buf.append("<setting name=\"excludeCols\" value=\"\"/> ");
    buf.append("</class> ");


	return buf.toString();

}

/**
 * Returns the fragment for the default rendering engine class, which sits in a different package
 * from the components and widgets. The table is keyed on the full name, so the package is part of
 * the lookup key.
 */
private static String getDefaultRendering() {
//<!-- ============================================================== -->
//<!-- classSettings classname="com.ibm.hats.transform.DefaultRenderingEngine" -->

    StringBuffer buf = new StringBuffer();

    buf.append("<class name=\"com.ibm.hats.transform.DefaultRenderingEngine\"> ");
    buf.append("<setting name=\"applicationDefaultRenderingSetName\" value=\"main\"/> ");
    buf.append("</class> ");

    return buf.toString();

}

/**
 * Returns the button table widget fragment, which is mostly style class names plus columnsPerRow
 * as the text "1". Widgets are keyed by class name just like components, so both kinds share one
 * Hashtable.
 */
private static String getButtonTableWidget() {
//<!-- ============================================================== -->
//<!-- classSettings classname="com.ibm.hats.transform.widgets.ButtonTableWidget"	-->


    StringBuffer buf = new StringBuffer();

    buf.append("<class name=\"com.ibm.hats.transform.widgets.ButtonTableWidget\"> ");
    buf.append("<setting name=\"buttonStyleClass\" value=\"HATSBUTTON\"/> ");
    buf.append("<setting name=\"columnsPerRow\" value=\"1\"/> ");
    buf.append("<setting name=\"labelStyleClass\" value=\"HATSCAPTION\"/> ");
    buf.append("<setting name=\"style\" value=\"\"/> ");
    buf.append("<setting name=\"tableCaptionCellStyleClass\" value=\"HATSBUTTONTABLECELL\"/> ");
    buf.append("<setting name=\"tableCellStyleClass\" value=\"HATSBUTTONTABLECELL\"/> ");
    buf.append("<setting name=\"tableRowStyleClass\" value=\"HATSTABLEROW\"/> ");
    buf.append("<setting name=\"tableStyleClass\" value=\"HATSTABLE\"/> ");
    buf.append("</class> ");

    return buf.toString();



}

/**
 * Returns the basic button widget fragment. Unlike the button table widget, its table style class
 * settings are empty strings.
 */
private static String getButtonWidget() {
//<!-- ============================================================== -->
//<!-- classSettings classname="com.ibm.hats.transform.widgets.BasicButtonWidget"	-->

    StringBuffer buf = new StringBuffer();

    buf.append("<class name=\"com.ibm.hats.transform.widgets.BasicButtonWidget\"> ");
    buf.append("<setting name=\"buttonStyleClass\" value=\"HATSBUTTON\"/> ");
    buf.append("<setting name=\"captionType\" value=\"DESCRIPTION\"/> ");
    buf.append("<setting name=\"columnsPerRow\" value=\"1\"/> ");
    buf.append("<setting name=\"layout\" value=\"TABLE\"/> ");
    // A single space, stored as such.
    buf.append("<setting name=\"separator\" value=\" \"/> ");
    buf.append("<setting name=\"style\" value=\"\"/> ");
    buf.append("<setting name=\"tableCellStyleClass\" value=\"\"/> ");
    buf.append("<setting name=\"tableRowStyleClass\" value=\"\"/> ");
    buf.append("<setting name=\"tableStyleClass\" value=\"\"/> ");
    buf.append("</class> ");

    return buf.toString();




}

/**
 * Returns the basic checkbox widget fragment. selectValue and deselectValue are the one-letter
 * strings Y and N, stored as text.
 */
private static String getCheckboxWidget() {
//<!-- ============================================================== -->
//<!-- classSettings classname="com.ibm.hats.transform.widgets.BasicCheckboxWidget"	-->

    StringBuffer buf = new StringBuffer();

    buf.append("<class name=\"com.ibm.hats.transform.widgets.BasicCheckboxWidget\"> ");
    buf.append("<setting name=\"caption\" value=\"\"/> ");
    buf.append("<setting name=\"captionSource\" value=\"COMPONENT\"/> ");
    buf.append("<setting name=\"checkboxStyleClass\" value=\"HATSCHECKBOX\"/> ");
    buf.append("<setting name=\"columnsPerRow\" value=\"1\"/> ");
    buf.append("<setting name=\"deselectValue\" value=\"N\"/> ");
    buf.append("<setting name=\"inputFieldStyleClass\" value=\"HATSINPUT\"/> ");
    buf.append("<setting name=\"labelStyleClass\" value=\"HATSCAPTION\"/> ");
    buf.append("<setting name=\"selectValue\" value=\"Y\"/> ");
    buf.append("<setting name=\"style\" value=\"\"/> ");
    buf.append("<setting name=\"tableCaptionCellStyleClass\" value=\"\"/> ");
    buf.append("<setting name=\"tableCellStyleClass\" value=\"\"/> ");
    buf.append("<setting name=\"tableRowStyleClass\" value=\"\"/> ");
    buf.append("<setting name=\"tableStyleClass\" value=\"HATSTABLE\"/> ");
    buf.append("</class> ");

    return buf.toString();



}

/**
 * Returns the basic dialog widget fragment. Several values are inline CSS declarations with two
 * properties joined by a semicolon. The semicolon has no meaning to XML, so each value is stored
 * as one string. The mixed indentation in this method never reaches the output, because only the
 * quoted literals are appended.
 */
private static String getDialogWidget() {
//<!-- ============================================================== -->
//<!-- classSettings classname="com.ibm.hats.transform.widgets.BasicDialogWidget"	--> 
 
    StringBuffer buf = new StringBuffer();

    buf.append("<class name=\"com.ibm.hats.transform.widgets.BasicDialogWidget\"> ");
	
	// Each corner value joins two border declarations with ';', and getPropertySettings stores the
	// whole string.
	buf.append("<setting name=\"borderBLCornerStyle\" value=\"border-left: outset 2px;border-bottom: outset 2px\"/> ");
    buf.append("<setting name=\"borderBRCornerStyle\" value=\"border-right: outset 2px;border-bottom: outset 2px\"/> ");
	
	
	buf.append("<setting name=\"borderClass\" value=\"HWF\"/> ");
	
	 
     buf.append("<setting name=\"borderFooterStyle\" value=\"border-bottom: outset 2px\"/> ");
     buf.append("<setting name=\"borderHeaderStyle\" value=\"border-top: outset 2px\"/> ");
	
	buf.append("<setting name=\"borderTLCornerStyle\" value=\"border-left: outset 2px;border-top: outset 2px\"/> ");
    buf.append("<setting name=\"borderTRCornerStyle\" value=\"border-right: outset 2px;border-top: outset 2px\"/> ");
	
	buf.append("<setting name=\"disabledClass\" value=\"HDF\"/> ");
	buf.append("<setting name=\"leftBorderStyle\" value=\"border-left: outset 2px\"/> ");
	buf.append("<setting name=\"removeBorderCharacters\" value=\"true\"/> ");


    buf.append("<setting name=\"removeDisabledCharacters\" value=\"false\"/> ");
	buf.append("<setting name=\"rightBorderStyle\" value=\"border-right: outset 2px\"/> ");
	
    buf.append("<setting name=\"specialBorders\" value=\"true\"/> ");
    buf.append("</class> ");

    return buf.toString();

}

/**
 * Returns the dropdown widget fragment, covering caption source, global variable use and string
 * list items. captionVariable, stringListItems and valueVariable default to empty strings.
 */
private static String getDropdownWidget() {
//<!-- ============================================================== -->
//<!-- classSettings classname="com.ibm.hats.transform.widgets.DropdownWidget"	-->

    StringBuffer buf = new StringBuffer();

    buf.append("<class name=\"com.ibm.hats.transform.widgets.DropdownWidget\"> ");
    buf.append("<setting name=\"autoSubmitOnSelect\" value=\"false\"/> ");
    buf.append("<setting name=\"caption\" value=\"\"/> ");
    buf.append("<setting name=\"captionSource\" value=\"COMPONENT\"/> ");
    buf.append("<setting name=\"captionType\" value=\"DESCRIPTION\"/> ");
    buf.append("<setting name=\"captionVariable\" value=\"\"/> ");
    buf.append("<setting name=\"columnsPerRow\" value=\"1\"/> ");
    buf.append("<setting name=\"dropdownStyleClass\" value=\"HATSDROPDOWN\"/> ");
    buf.append("<setting name=\"labelStyleClass\" value=\"HATSCAPTION\"/> ");
    buf.append("<setting name=\"optionStyleClass\" value=\"HATSOPTION\"/> ");
    buf.append("<setting name=\"sharedGVs\" value=\"false\"/> ");
    buf.append("<setting name=\"size\" value=\"1\"/> ");
    buf.append("<setting name=\"stringListItems\" value=\"\"/> ");
    buf.append("<setting name=\"style\" value=\"\"/> ");
    buf.append("<setting name=\"tableCaptionCellStyleClass\" value=\"\"/> ");
    buf.append("<setting name=\"tableCellStyleClass\" value=\"\"/> ");
    buf.append("<setting name=\"tableRowStyleClass\" value=\"\"/> ");
    buf.append("<setting name=\"tableStyleClass\" value=\"HATSTABLE\"/> ");
    buf.append("<setting name=\"useGlobalVariable\" value=\"false\"/> ");
    buf.append("<setting name=\"useHints\" value=\"true\"/> ");
    buf.append("<setting name=\"useString\" value=\"true\"/> ");
    buf.append("<setting name=\"valueVariable\" value=\"\"/> ");
    buf.append("</class> ");

    return buf.toString();

}

/**
 * Returns the field widget fragment. Style values such as blinkStyle and columnSeparatorStyle are
 * CSS text containing colons and semicolons, which need no escaping inside an XML attribute.
 */
private static String getFieldWidget() {
//<!-- ============================================================== -->
//<!-- classSettings classname="com.ibm.hats.transform.widgets.FieldWidget"	-->

    StringBuffer buf = new StringBuffer();

    buf.append("<class name=\"com.ibm.hats.transform.widgets.FieldWidget\"> ");
    buf.append("<setting name=\"addSpanTagToText\" value=\"false\"/> ");
    buf.append("<setting name=\"alignment\" value=\"NORMAL\"/> ");
    buf.append("<setting name=\"autoKeyForProtectedFieldLinks\" value=\"\"/> ");
    buf.append("<setting name=\"blinkStyle\" value=\"font-style: italic\"/> ");
    buf.append("<setting name=\"columnSeparatorStyle\" value=\"border-width: 1px; border-style: solid\"/> ");
    buf.append("<setting name=\"extendedStyleForTD\" value=\"true\"/> ");
    buf.append("<setting name=\"extendedStyleInsideTD\" value=\"true\"/> ");
    buf.append("<setting name=\"linkStyleClass\" value=\"HATSPROTLINK\"/> ");
    buf.append("<setting name=\"mapExtendedAttributes\" value=\"false\"/> ");
    buf.append("<setting name=\"omitExtraneousTables\" value=\"false\"/> ");
    buf.append("<setting name=\"preserveColors\" value=\"true\"/> ");
    buf.append("<setting name=\"readOnly\" value=\"false\"/> ");
    buf.append("<setting name=\"reverseColorForTD\" value=\"true\"/> ");
    // reverseVideoStyle is an empty string here, while the subfile widget fragments use a single
    // space; these are distinct stored values.
    buf.append("<setting name=\"reverseVideoStyle\" value=\"\"/> ");
    buf.append("<setting name=\"showLinksForProtectedFields\" value=\"false\"/> ");
    buf.append("<setting name=\"style\" value=\"\"/> ");
    buf.append("<setting name=\"tableStyleClass\" value=\"HATSFIELDTABLE\"/> ");
    buf.append("<setting name=\"trimLinks\" value=\"true\"/> ");
    buf.append("<setting name=\"underlineStyle\" value=\"text-decoration: underline\"/> ");
    buf.append("</class> ");

    return buf.toString();

}

/**
 * Returns the horizontal bar graph widget fragment. Color values begin with '#', which is ordinary
 * text in an attribute, and width and height are both the string "400".
 */
private static String getHorizontalBarGraphWidget() {
//<!-- ============================================================== -->
//<!-- classSettings classname="com.ibm.hats.transform.widgets.HorizontalBarGraphWidget"	-->

    StringBuffer buf = new StringBuffer();

    buf.append("<class name=\"com.ibm.hats.transform.widgets.HorizontalBarGraphWidget\"> ");
    buf.append("<setting name=\"alternateText\" value=\"Graph.jpg\"/> ");
    buf.append("<setting name=\"axisColor\" value=\"#000000\"/> ");
    buf.append("<setting name=\"backgroundColor\" value=\"#ffffff\"/> ");
    buf.append("<setting name=\"backgroundImage\" value=\"\"/> ");
    buf.append("<setting name=\"extractSource\" value=\"col\"/> ");
    buf.append("<setting name=\"height\" value=\"400\"/> ");
    buf.append("<setting name=\"labelColor\" value=\"#000000\"/> ");
    buf.append("<setting name=\"textAntialiasing\" value=\"true\"/> ");
    buf.append("<setting name=\"width\" value=\"400\"/> ");
    buf.append("<setting name=\"xAxisTitle\" value=\"X-axis\"/> ");
    // The trailing space after Y-axis is part of the stored value.
    buf.append("<setting name=\"yAxisTitle\" value=\"Y-axis \"/> ");
    buf.append("</class> ");

    return buf.toString();

}

/**
 * Returns the input widget fragment. maxlen and size are both the string "5", and the two override
 * flags are the string "false".
 */
private static String getInputWidget() {
//<!-- ============================================================== -->
//<!-- classSettings classname="com.ibm.hats.transform.widgets.InputWidget"	-->

    StringBuffer buf = new StringBuffer();

    buf.append("<class name=\"com.ibm.hats.transform.widgets.InputWidget\"> ");
    buf.append("<setting name=\"caption\" value=\"\"/> ");
    buf.append("<setting name=\"captionSource\" value=\"COMPONENT\"/> ");
    buf.append("<setting name=\"checkboxStyleClass\" value=\"HATSINPUT\"/> ");
    buf.append("<setting name=\"columnsPerRow\" value=\"1\"/> ");
    buf.append("<setting name=\"inputFieldStyleClass\" value=\"HATSINPUT\"/> ");
    buf.append("<setting name=\"labelStyleClass\" value=\"HATSCAPTION\"/> ");
    buf.append("<setting name=\"maxlen\" value=\"5\"/> ");
    buf.append("<setting name=\"overrideMaxLen\" value=\"false\"/> ");
    buf.append("<setting name=\"overrideSize\" value=\"false\"/> ");
    buf.append("<setting name=\"size\" value=\"5\"/> ");
    buf.append("<setting name=\"style\" value=\"\"/> ");
    buf.append("<setting name=\"tableCaptionCellStyleClass\" value=\"\"/> ");
    buf.append("<setting name=\"tableCellStyleClass\" value=\"\"/> ");
    buf.append("<setting name=\"tableRowStyleClass\" value=\"\"/> ");
    buf.append("<setting name=\"tableStyleClass\" value=\"HATSTABLE\"/> ");
    buf.append("</class> ");

    return buf.toString();

}

/**
 * Returns the label widget fragment, in which style is empty and trim is the string "true".
 */
private static String getLabelWidget() {
//<!-- ============================================================== -->
//<!-- classSettings classname="com.ibm.hats.transform.widgets.LabelWidget"	-->

    StringBuffer buf = new StringBuffer();

    buf.append("<class name=\"com.ibm.hats.transform.widgets.LabelWidget\"> ");
    buf.append("<setting name=\"labelStyleClass\" value=\"HATSCAPTION\"/> ");
    buf.append("<setting name=\"style\" value=\"\"/> ");
    buf.append("<setting name=\"trim\" value=\"true\"/> ");
    buf.append("</class> ");

    return buf.toString();


}

/**
 * Returns the basic link widget fragment. Its separator is a space, a '|' and a space, stored as
 * three characters.
 */
private static String getLinkWidget() {
//<!-- ============================================================== -->
//<!-- classSettings classname="com.ibm.hats.transform.widgets.BasicLinkWidget"	-->

    StringBuffer buf = new StringBuffer();

    buf.append("<class name=\"com.ibm.hats.transform.widgets.BasicLinkWidget\"> ");
    buf.append("<setting name=\"captionType\" value=\"BOTH\"/> ");
    buf.append("<setting name=\"columnsPerRow\" value=\"1\"/> ");
    buf.append("<setting name=\"emenubarStyleClass\" value=\"HATSEMENUBAR\"/> ");
    buf.append("<setting name=\"layout\" value=\"TABLE\"/> ");
    buf.append("<setting name=\"linkStyleClass\" value=\"HATSLINK\"/> ");
    buf.append("<setting name=\"separator\" value=\" | \"/> ");
    buf.append("<setting name=\"style\" value=\"\"/> ");
    buf.append("</class> ");

    return buf.toString();

}

/**
 * Returns the popup widget fragment, with style classes for the launcher and for the popup table.
 * closeCaption and launcherCaption hold literal text, whereas the SubfilePopupWidget fragment puts
 * %NLS:...% strings under the same names.
 */
private static String getPopupWidget() {

//<!-- ============================================================== -->
//<!-- classSettings classname="com.ibm.hats.transform.widgets.PopupWidget" -->

    StringBuffer buf = new StringBuffer();

    buf.append("<class name=\"com.ibm.hats.transform.widgets.PopupWidget\"> ");
    buf.append("<setting name=\"caption\" value=\"\"/> ");
    buf.append("<setting name=\"captionSource\" value=\"COMPONENT\"/> ");
    buf.append("<setting name=\"captionType\" value=\"DESCRIPTION\"/> ");
    buf.append("<setting name=\"captionVariable\" value=\"\"/> ");
    buf.append("<setting name=\"closeCaption\" value=\"Close\"/> ");
    buf.append("<setting name=\"columnsPerRow\" value=\"1\"/> ");
    buf.append("<setting name=\"inputFieldStyleClass\" value=\"HATSINPUT\"/> ");
    buf.append("<setting name=\"itemLinkStyleClass\" value=\"HATSPOPUPITEMLINK\"/> ");
    buf.append("<setting name=\"labelStyleClass\" value=\"HATSCAPTION\"/> ");
    buf.append("<setting name=\"launcherButtonStyleClass\" value=\"HATSBUTTON\"/> ");
    buf.append("<setting name=\"launcherCaption\" value=\"Values...\"/> ");
    // An image file name stored as a plain string; nothing here checks that the file exists.
    buf.append("<setting name=\"launcherImage\" value=\"validValues.gif\"/> ");
    buf.append("<setting name=\"launcherLinkStyleClass\" value=\"HATSLINK\"/> ");
    buf.append("<setting name=\"launcherType\" value=\"BUTTON\"/> ");
    buf.append("<setting name=\"linkStyleClass\" value=\"HATSLINK\"/> ");
    buf.append("<setting name=\"popupTDStyleClass\" value=\"HATSPOPUPTD\"/> ");
    buf.append("<setting name=\"popupTHStyleClass\" value=\"HATSPOPUPTH\"/> ");
    buf.append("<setting name=\"popupTRStyleClass\" value=\"HATSPOPUPTR\"/> ");
    buf.append("<setting name=\"popupTableStyleClass\" value=\"HATSPOPUPTABLE\"/> ");
    buf.append("<setting name=\"popupWindowStyleClass\" value=\"HATSPOPUP\"/> ");
    buf.append("<setting name=\"sharedGVs\" value=\"false\"/> ");
    buf.append("<setting name=\"stringListItems\" value=\"\"/> ");
    buf.append("<setting name=\"style\" value=\"\"/> ");
    buf.append("<setting name=\"tableCaptionCellStyleClass\" value=\"\"/> ");
    buf.append("<setting name=\"tableCellStyleClass\" value=\"\"/> ");
    buf.append("<setting name=\"tableRowStyleClass\" value=\"\"/> ");
    buf.append("<setting name=\"tableStyleClass\" value=\"HATSTABLE\"/> ");
    buf.append("<setting name=\"useGlobalVariable\" value=\"false\"/> ");
    buf.append("<setting name=\"useHints\" value=\"true\"/> ");
    buf.append("<setting name=\"useString\" value=\"true\"/> ");
    buf.append("<setting name=\"valueVariable\" value=\"\"/> ");
    buf.append("</class> ");

    return buf.toString();

}

/**
 * Returns the radio button widget fragment. It shares the caption, global variable and string list
 * settings with the dropdown widget fragment, and adds the radio button and description style
 * classes.
 */
private static String getRadioButtonWidget() {
//<!-- ============================================================== -->
//<!-- classSettings classname="com.ibm.hats.transform.widgets.RadioButtonWidget"	-->

    StringBuffer buf = new StringBuffer();

    buf.append("<class name=\"com.ibm.hats.transform.widgets.RadioButtonWidget\"> ");
    buf.append("<setting name=\"autoSubmitOnSelect\" value=\"false\"/> ");
    buf.append("<setting name=\"caption\" value=\"\"/> ");
    buf.append("<setting name=\"captionSource\" value=\"COMPONENT\"/> ");
    buf.append("<setting name=\"captionType\" value=\"DESCRIPTION\"/> ");
    buf.append("<setting name=\"captionVariable\" value=\"\"/> ");
    buf.append("<setting name=\"columnsPerRow\" value=\"1\"/> ");
    buf.append("<setting name=\"descriptionStyleClass\" value=\"HATSTEXT\"/> ");
    buf.append("<setting name=\"labelStyleClass\" value=\"HATSCAPTION\"/> ");
    buf.append("<setting name=\"radioButtonStyleClass\" value=\"HATSRADIOBUTTON\"/> ");
    buf.append("<setting name=\"sharedGVs\" value=\"false\"/> ");
    buf.append("<setting name=\"showSubmitButton\" value=\"false\"/> ");
    buf.append("<setting name=\"stringListItems\" value=\"\"/> ");
    buf.append("<setting name=\"style\" value=\"\"/> ");
    buf.append("<setting name=\"tableCaptionCellStyleClass\" value=\"\"/> ");
    buf.append("<setting name=\"tableCellStyleClass\" value=\"\"/> ");
    buf.append("<setting name=\"tableRowStyleClass\" value=\"\"/> ");
    buf.append("<setting name=\"tableStyleClass\" value=\"HATSTABLE\"/> ");
    buf.append("<setting name=\"useGlobalVariable\" value=\"false\"/> ");
    buf.append("<setting name=\"useHints\" value=\"true\"/> ");
    buf.append("<setting name=\"useString\" value=\"true\"/> ");
    buf.append("<setting name=\"valueVariable\" value=\"\"/> ");
    buf.append("</class> ");

    return buf.toString();

}

/**
 * Returns the fragment for SLDropdownWidget. autoSubmitOnSelect is "true" here, while the
 * DropdownWidget fragment sets it to "false"; each class keeps its own value.
 */
private static String getSLDropdownWidget() {
//<!-- ============================================================== -->
//<!-- classSettings classname="com.ibm.hats.transform.widgets.SLDropdownWidget"	-->

    StringBuffer buf = new StringBuffer();

    buf.append("<class name=\"com.ibm.hats.transform.widgets.SLDropdownWidget\"> ");
    buf.append("<setting name=\"autoSubmitOnSelect\" value=\"true\"/> ");
    buf.append("<setting name=\"buttonStyleClass\" value=\"HATSBUTTON\"/> ");
    buf.append("<setting name=\"captionType\" value=\"BOTH\"/> ");
    buf.append("<setting name=\"columnsPerRow\" value=\"1\"/> ");
    buf.append("<setting name=\"dropdownStyleClass\" value=\"HATSDROPDOWN\"/> ");
    buf.append("<setting name=\"labelStyleClass\" value=\"HATSCAPTION\"/> ");
    buf.append("<setting name=\"optionStyleClass\" value=\"HATSOPTION\"/> ");
    buf.append("<setting name=\"showSubmitButton\" value=\"false\"/> ");
    buf.append("<setting name=\"size\" value=\"1\"/> ");
    buf.append("<setting name=\"style\" value=\"\"/> ");
    buf.append("<setting name=\"submitButtonCaption\" value=\"\"/> ");
    buf.append("<setting name=\"tableCaptionCellStyleClass\" value=\"\"/> ");
    buf.append("<setting name=\"tableCellStyleClass\" value=\"\"/> ");
    buf.append("<setting name=\"tableRowStyleClass\" value=\"\"/> ");
    buf.append("<setting name=\"tableStyleClass\" value=\"HATSTABLE\"/> ");
    buf.append("</class> ");

    return buf.toString();

}

/**
 * Returns the fragment for BasicSLRadioButtonWidget. captionSource is VALUE here, rather than the
 * COMPONENT used by the checkbox, dropdown, input, popup and radio button fragments.
 */
private static String getSLRadioButtonWidget() {
//<!-- ============================================================== -->
//<!-- classSettings classname="com.ibm.hats.transform.widgets.BasicSLRadioButtonWidget"	-->

    StringBuffer buf = new StringBuffer();

    buf.append("<class name=\"com.ibm.hats.transform.widgets.BasicSLRadioButtonWidget\"> ");
    buf.append("<setting name=\"autoSubmitOnSelect\" value=\"true\"/> ");
    buf.append("<setting name=\"buttonStyleClass\" value=\"HATSBUTTON\"/> ");
    buf.append("<setting name=\"caption\" value=\"\"/> ");
    buf.append("<setting name=\"captionSource\" value=\"VALUE\"/> ");
    buf.append("<setting name=\"captionType\" value=\"BOTH\"/> ");
    buf.append("<setting name=\"columnsPerRow\" value=\"1\"/> ");
    buf.append("<setting name=\"descriptionStyleClass\" value=\"HATSTEXT\"/> ");
    buf.append("<setting name=\"labelStyleClass\" value=\"HATSCAPTION\"/> ");
    buf.append("<setting name=\"radioButtonStyleClass\" value=\"HATSRADIOBUTTON\"/> ");
    buf.append("<setting name=\"showSubmitButton\" value=\"false\"/> ");
    buf.append("<setting name=\"style\" value=\"\"/> ");
    buf.append("<setting name=\"submitButtonCaption\" value=\"\"/> ");
    buf.append("<setting name=\"tableCaptionCellStyleClass\" value=\"\"/> ");
    buf.append("<setting name=\"tableCellStyleClass\" value=\"\"/> ");
    buf.append("<setting name=\"tableRowStyleClass\" value=\"\"/> ");
    buf.append("<setting name=\"tableStyleClass\" value=\"HATSTABLE\"/> ");
    buf.append("</class> ");

    return buf.toString();

}

/**
 * Returns the subfile widget fragment. blinkStyle, columnSeparatorStyle, reverseVideoStyle and
 * underlineStyle are single spaces here, and mapExtendedAttributes is "true", unlike in the
 * SubfileWidgetV6 fragment.
 */
private static String getSubfileWidget() {
//<!-- ============================================================== -->
//<!-- classSettings classname="com.ibm.hats.transform.widgets.SubfileWidget"	-->

    StringBuffer buf = new StringBuffer();

    buf.append("<class name=\"com.ibm.hats.transform.widgets.SubfileWidget\"> ");
    buf.append("<setting name=\"blinkStyle\" value=\" \"/> ");
    buf.append("<setting name=\"buttonRowStyleClass\" value=\"HATSTABLEHEADER\"/> ");
    buf.append("<setting name=\"buttonStyleClass\" value=\"HATSBUTTON\"/> ");
    buf.append("<setting name=\"columnSeparatorStyle\" value=\" \"/> ");
    buf.append("<setting name=\"dropdownStyleClass\" value=\"HATSDROPDOWN\"/> ");
    buf.append("<setting name=\"mapExtendedAttributes\" value=\"true\"/> ");
    buf.append("<setting name=\"optionStyleClass\" value=\"HATSOPTION\"/> ");
    buf.append("<setting name=\"preserveColors\" value=\"true\"/> ");
    buf.append("<setting name=\"reverseVideoStyle\" value=\" \"/> ");
    buf.append("<setting name=\"style\" value=\"\"/> ");
    buf.append("<setting name=\"subfileAutoSubmit\" value=\"true\"/> ");
    buf.append("<setting name=\"subfileCaptionType\" value=\"BOTH\"/> ");
    buf.append("<setting name=\"subfileShowSubmitButton\" value=\"false\"/> ");
    buf.append("<setting name=\"subfileSubmitButtonCaption\" value=\"Submit\"/> ");
    buf.append("<setting name=\"tableCellStyleClass\" value=\"HATSTABLECELL\"/> ");
    buf.append("<setting name=\"tableEvenRowStyleClass\" value=\"HATSTABLEEVENROW\"/> ");
    buf.append("<setting name=\"tableHeaderRowStyleClass\" value=\"HATSTABLEHEADER\"/> ");
    buf.append("<setting name=\"tableOddRowStyleClass\" value=\"HATSTABLEODDROW\"/> ");
    buf.append("<setting name=\"tableStyleClass\" value=\"HATSTABLE\"/> ");
    buf.append("<setting name=\"underlineStyle\" value=\" \"/> ");
    buf.append("</class> ");

    return buf.toString();

}

/**
 * Returns a fragment whose class name is SubfileWidgetV6, the same key that getSubfileWidgetV6
 * writes, with the same settings as that method. initDefaultSettings keeps only the last class
 * element for a given name, so merged text containing both fragments yields a single entry.
 */
private static String getSubfileCheckboxWidget() {
//<!-- ============================================================== -->
//<!-- classSettings classname="com.ibm.hats.transform.widgets.SubfileWidgetV6"	-->

    StringBuffer buf = new StringBuffer();

    buf.append("<class name=\"com.ibm.hats.transform.widgets.SubfileWidgetV6\"> ");
    buf.append("<setting name=\"blinkStyle\" value=\"font-style: italic\"/> ");
    buf.append("<setting name=\"buttonRowStyleClass\" value=\"HATSTABLEHEADER\"/> ");
    buf.append("<setting name=\"buttonStyleClass\" value=\"HATSBUTTON\"/> ");
    buf.append("<setting name=\"columnSeparatorStyle\" value=\"border-width: 1px; border-style: solid\"/> ");
    buf.append("<setting name=\"dropdownStyleClass\" value=\"HATSDROPDOWN\"/> ");
    buf.append("<setting name=\"mapExtendedAttributes\" value=\"false\"/> ");
    buf.append("<setting name=\"optionStyleClass\" value=\"HATSOPTION\"/> ");
    buf.append("<setting name=\"preserveColors\" value=\"true\"/> ");
    buf.append("<setting name=\"reverseVideoStyle\" value=\" \"/> ");
    buf.append("<setting name=\"style\" value=\"\"/> ");
    buf.append("<setting name=\"subfileAutoSubmit\" value=\"true\"/> ");
    buf.append("<setting name=\"subfileCaptionType\" value=\"BOTH\"/> ");
    buf.append("<setting name=\"subfileNumberOfRowsPerRecord\" value=\"1\"/> ");
    buf.append("<setting name=\"subfileShowActions\" value=\"false\"/> ");
    buf.append("<setting name=\"subfileShowSubmitButton\" value=\"false\"/> ");
    buf.append("<setting name=\"subfileSubmitButtonCaption\" value=\"Submit\"/> ");
    buf.append("<setting name=\"tableCellStyleClass\" value=\"HATSTABLECELL\"/> ");
    buf.append("<setting name=\"tableEvenRowStyleClass\" value=\"HATSTABLEEVENROW\"/> ");
    buf.append("<setting name=\"tableHeaderRowStyleClass\" value=\"HATSTABLEHEADER\"/> ");
    buf.append("<setting name=\"tableOddRowStyleClass\" value=\"HATSTABLEODDROW\"/> ");
    buf.append("<setting name=\"tableStyleClass\" value=\"HATSTABLE\"/> ");
    buf.append("<setting name=\"underlineStyle\" value=\"text-decoration: underline\"/> ");
    buf.append("</class> ");

    return buf.toString();

}

/**
 * Returns the subfile popup widget fragment. closeCaption, launcherCaption and
 * subfileSubmitButtonCaption hold %NLS:...% strings, which this class stores literally without
 * substitution. launcherType is written Button here but BUTTON in the PopupWidget fragment, and
 * the stored strings differ in case.
 */
private static String getSubfilePopupWidget() {
//<!-- ============================================================== -->
//<!-- classSettings classname="com.ibm.hats.transform.widgets.SubfilePopupWidget"	-->

    StringBuffer buf = new StringBuffer();

    buf.append("<class name=\"com.ibm.hats.transform.widgets.SubfilePopupWidget\"> ");
    buf.append("<setting name=\"blinkStyle\" value=\"font-style: italic\"/> ");
    buf.append("<setting name=\"buttonRowStyleClass\" value=\"HATSTABLEHEADER\"/> ");
    buf.append("<setting name=\"buttonStyleClass\" value=\"HATSBUTTON\"/> ");
    buf.append("<setting name=\"closeCaption\" value=\"%NLS:POPUP_CLOSE%\"/> ");
    buf.append("<setting name=\"columnSeparatorStyle\" value=\"border-width: 1px; border-style: solid\"/> ");
    buf.append("<setting name=\"inputFieldStyleClass\" value=\"HATSINPUT\"/> ");
    buf.append("<setting name=\"itemLinkStyleClass\" value=\"HATSPOPUPITEMLINK\"/> ");
    buf.append("<setting name=\"launcherButtonStyleClass\" value=\"HATSBUTTON\"/> ");
    buf.append("<setting name=\"launcherCaption\" value=\"%NLS:VALUES_BUTTON%\"/> ");
    buf.append("<setting name=\"launcherImage\" value=\"validValues.gif\"/> ");
    buf.append("<setting name=\"launcherLinkStyleClass\" value=\"HATSLINK\"/> ");
    buf.append("<setting name=\"launcherType\" value=\"Button\"/> ");
    buf.append("<setting name=\"linkStyleClass\" value=\"HATSLINK\"/> ");
    buf.append("<setting name=\"mapExtendedAttributes\" value=\"false\"/> ");
    buf.append("<setting name=\"popupWindowStyleClass\" value=\"HATSPOPUP\"/> ");
    buf.append("<setting name=\"preserveColors\" value=\"true\"/> ");
    buf.append("<setting name=\"reverseVideoStyle\" value=\" \"/> ");
    buf.append("<setting name=\"style\" value=\"\"/> ");
    buf.append("<setting name=\"subfileAutoSubmit\" value=\"true\"/> ");
    buf.append("<setting name=\"subfileCaptionType\" value=\"BOTH\"/> ");
    buf.append("<setting name=\"subfileNumberOfRowsPerRecord\" value=\"1\"/> ");
    buf.append("<setting name=\"subfileShowActions\" value=\"false\"/> ");
    buf.append("<setting name=\"subfileShowSubmitButton\" value=\"false\"/> ");
    buf.append("<setting name=\"subfileSubmitButtonCaption\" value=\"%NLS:SUBMIT_BUTTON%\"/> ");
    buf.append("<setting name=\"tableCellStyleClass\" value=\"HATSTABLECELL\"/> ");
    buf.append("<setting name=\"tableEvenRowStyleClass\" value=\"HATSTABLEEVENROW\"/> ");
    buf.append("<setting name=\"tableHeaderRowStyleClass\" value=\"HATSTABLEHEADER\"/> ");
    buf.append("<setting name=\"tableOddRowStyleClass\" value=\"HATSTABLEODDROW\"/> ");
    buf.append("<setting name=\"tableStyleClass\" value=\"HATSTABLE\"/> ");
    buf.append("<setting name=\"underlineStyle\" value=\"text-decoration: underline\"/> ");
    buf.append("</class> ");

    return buf.toString();

}

/**
 * Returns the SubfileWidgetV6 fragment that getMergeDefaultSettings appends. Compared with the
 * SubfileWidget fragment, it adds subfileNumberOfRowsPerRecord and subfileShowActions, and uses
 * CSS text instead of single spaces for the blink, column separator and underline styles.
 */
private static String getSubfileWidgetV6() {
//<!-- ============================================================== -->
//<!-- classSettings classname="com.ibm.hats.transform.widgets.SubfileWidgetV6"	-->
    StringBuffer buf = new StringBuffer();

    buf.append("<class name=\"com.ibm.hats.transform.widgets.SubfileWidgetV6\"> ");
    buf.append("<setting name=\"blinkStyle\" value=\"font-style: italic\"/> ");
    buf.append("<setting name=\"buttonRowStyleClass\" value=\"HATSTABLEHEADER\"/> ");
    buf.append("<setting name=\"buttonStyleClass\" value=\"HATSBUTTON\"/> ");
    buf.append("<setting name=\"columnSeparatorStyle\" value=\"border-width: 1px; border-style: solid\"/> ");
    buf.append("<setting name=\"dropdownStyleClass\" value=\"HATSDROPDOWN\"/> ");
    buf.append("<setting name=\"mapExtendedAttributes\" value=\"false\"/> ");
    buf.append("<setting name=\"optionStyleClass\" value=\"HATSOPTION\"/> ");
    buf.append("<setting name=\"preserveColors\" value=\"true\"/> ");
    buf.append("<setting name=\"reverseVideoStyle\" value=\" \"/> ");
    buf.append("<setting name=\"style\" value=\"\"/> ");
    buf.append("<setting name=\"subfileAutoSubmit\" value=\"true\"/> ");
    buf.append("<setting name=\"subfileCaptionType\" value=\"BOTH\"/> ");
    buf.append("<setting name=\"subfileNumberOfRowsPerRecord\" value=\"1\"/> ");
    buf.append("<setting name=\"subfileShowActions\" value=\"false\"/> ");
    buf.append("<setting name=\"subfileShowSubmitButton\" value=\"false\"/> ");
    buf.append("<setting name=\"subfileSubmitButtonCaption\" value=\"Submit\"/> ");
    buf.append("<setting name=\"tableCellStyleClass\" value=\"HATSTABLECELL\"/> ");
    buf.append("<setting name=\"tableEvenRowStyleClass\" value=\"HATSTABLEEVENROW\"/> ");
    buf.append("<setting name=\"tableHeaderRowStyleClass\" value=\"HATSTABLEHEADER\"/> ");
    buf.append("<setting name=\"tableOddRowStyleClass\" value=\"HATSTABLEODDROW\"/> ");
    buf.append("<setting name=\"tableStyleClass\" value=\"HATSTABLE\"/> ");
    buf.append("<setting name=\"underlineStyle\" value=\"text-decoration: underline\"/> ");
    buf.append("</class> ");

    return buf.toString();



}

/**
 * Returns the table widget fragment, the last one merged. headerColumns and headerRows are empty
 * strings, and border is the text "0".
 */
private static String getTableWidget() {
//<!-- ============================================================== -->
//<!-- classSettings classname="com.ibm.hats.transform.widgets.TableWidget"	-->

    StringBuffer buf = new StringBuffer();

    buf.append("<class name=\"com.ibm.hats.transform.widgets.TableWidget\"> ");
    buf.append("<setting name=\"border\" value=\"0\"/> ");
    buf.append("<setting name=\"headerColumns\" value=\"\"/> ");
    buf.append("<setting name=\"headerRows\" value=\"\"/> ");
    buf.append("<setting name=\"readOnly\" value=\"false\"/> ");
    buf.append("<setting name=\"style\" value=\"\"/> ");
    buf.append("<setting name=\"tableCellStyleClass\" value=\"HATSTABLECELL\"/> ");
    buf.append("<setting name=\"tableEvenRowStyleClass\" value=\"HATSTABLEEVENROW\"/> ");
    buf.append("<setting name=\"tableHeaderRowStyleClass\" value=\"HATSTABLEHEADER\"/> ");
    buf.append("<setting name=\"tableOddRowStyleClass\" value=\"HATSTABLEODDROW\"/> ");
    buf.append("<setting name=\"tableStyleClass\" value=\"HATSTABLE\"/> ");
    buf.append("<setting name=\"trimHeaders\" value=\"true\"/> ");
    // The extra newline is whitespace inside the root. Like the trailer's leading newline, it
    // produces only a text node that the element search skips.
    buf.append("</class> \n");

    return buf.toString();




 }



/**
 * Joins the root start tag, every fragment in a fixed order and the root end tag into one string
 * for convertStringToDocument. The order sets document order and therefore the order in which
 * initDefaultSettings stores entries. With distinct class names the order changes nothing in the
 * table, but for a repeated name the fragment appended later wins.
 */
private static String getMergeDefaultSettings() {
    // Starting the buffer with the header puts the root start tag first; the trailer appended at
    // the end must close it for the text to parse.
    StringBuffer buf = new StringBuffer(DEFAULT_SETTINGS_HEADER);
	// A fragment method contributes to the table only if it is appended here, because this string
	// is the only input initDefaultSettings parses.
	buf.append(getCommandLineComponent());
	buf.append(getDialogComponent());
	// This call contributes two class elements, FieldComponent and FieldTableComponent.
	buf.append(getFieldComponent());
	buf.append(getFunctionKeyComponent());
	buf.append(getInputComponent());
	buf.append(getInputWithHintsComponent());
	buf.append(getSelectionListComponent());
	buf.append(getSubfileComponent());
	buf.append(getSubfileComponentV6());
	buf.append(getTextComponent());
	buf.append(getVisualTableComponent());
	buf.append(getDefaultRendering());
	buf.append(getButtonTableWidget());
	buf.append(getButtonWidget());
	buf.append(getCheckboxWidget());
	buf.append(getDialogWidget());
	buf.append(getDropdownWidget());
	buf.append(getFieldWidget());
	buf.append(getHorizontalBarGraphWidget());
	buf.append(getInputWidget());
	buf.append(getLabelWidget());
	buf.append(getLinkWidget());
	buf.append(getPopupWidget());
	buf.append(getRadioButtonWidget());
	buf.append(getSLDropdownWidget());
	buf.append(getSLRadioButtonWidget());
	buf.append(getSubfileWidget());
	// The SubfileWidgetV6 key in the table comes from this fragment.
	buf.append(getSubfileWidgetV6());
	buf.append(getTableWidget());

	// Must come after every fragment. Anything appended after the trailer would be content outside
	// the root and would make the parse fail.
	buf.append(DEFAULT_SETTINGS_TRAILER);
	return buf.toString();
}



}
