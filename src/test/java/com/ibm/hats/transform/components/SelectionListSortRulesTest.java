/*
 * Builds a selection list from the rules-list screen with sorting on and the given sort key and
 * order. It then joins the item tokens in the order the list returns them, so each assertion reads
 * as one string.
 */
package com.ibm.hats.transform.components;

import static org.junit.Assert.assertEquals;

import java.util.Properties;

import org.junit.Test;

import com.ibm.hats.transform.context.WebContextAttributes;
import com.ibm.hats.transform.elements.ListItemComponentElement;
import com.ibm.hats.transform.elements.SelectionComponentElement;
import com.ibm.hats.transform.regions.BlockScreenRegion;

import standin.TextScreen;

/**
 * Selection list sorting (ListItemComponentElement.ListItemComparator) over the list
 * "10. zeta", "2. Beta", "B. alpha".
 */
public class SelectionListSortRulesTest {

	private static String sorted(String sortBy, String sortOrder) throws Exception {
		SelectionListComponent c = new SelectionListComponent(new TextScreen("src/test/resources/screens/rules-list.screen"));
		WebContextAttributes ctx = new WebContextAttributes();
		ctx.setCodePage(37);
		c.setContextAttributes(ctx);
		Properties p = new Properties();
		p.setProperty(SelectionListComponent.PROPERTY_SORT_SELECTIONS, "true");
		p.setProperty(SelectionListComponent.PROPERTY_SORT_BY, sortBy);
		p.setProperty(SelectionListComponent.PROPERTY_SORT_ORDER, sortOrder);
		// The first element recognised is taken as the selection list.
		SelectionComponentElement sce = (SelectionComponentElement) c.recognize(new BlockScreenRegion(1, 1, 6, 40), p)[0];
		StringBuilder sb = new StringBuilder();
		for (Object o : sce.getListItems().getElements()) {
			sb.append(((ListItemComponentElement) o).getItem()).append(' ');
		}
		// The trim drops the space appended after the last item.
		return sb.toString().trim();
	}

	@Test
	public void itemsSortNumbersByValueAndTextIgnoringCase() throws Exception {
		// Numeric items sort by value, so 2 comes before 10 even though "10" would sort before "2"
		// as text. The letter item follows them, and DESCENDING gives the exact reverse.
		assertEquals("2 10 B", sorted("ITEM", "ASCENDING"));
		assertEquals("B 10 2", sorted("ITEM", "DESCENDING"));
		// By description, "alpha", "Beta" and "zeta" are compared ignoring case, giving B, 2, 10.
		assertEquals("B 2 10", sorted("DESCRIPTION", "ASCENDING"));
	}
}
