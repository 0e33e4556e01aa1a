// Stand-in for the platform's sorting rule manager: sorting rules assigned to categories per domain, the nearest parent's rule applying where a category has none.
package com.dralelor.component.search.capi.index;

import com.dralelor.beehive.core.capi.domain.Domain;
import com.dralelor.beehive.xcs.capi.catalog.CatalogCategory;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class SortingRuleMgr {

    private final Map<Domain, Map<CatalogCategory, SortingRule>> rules = new HashMap<Domain, Map<CatalogCategory, SortingRule>>();

    /** Gives the category its own sorting rule in the domain. */
    public void assignSortingRule(CatalogCategory category, Domain domain, SortingRule rule) {
        rules.computeIfAbsent(domain, d -> new HashMap<CatalogCategory, SortingRule>()).put(category, rule);
    }

    /** The category's own rule in the domain, else the nearest parent's; null when none has one. */
    public SortingRule getEffectiveSortingRule(CatalogCategory category, Domain domain) {
        Map<CatalogCategory, SortingRule> assigned = rules.getOrDefault(domain, Collections.<CatalogCategory, SortingRule>emptyMap());
        for (CatalogCategory c = category; c != null; c = c.getParent()) {
            SortingRule rule = assigned.get(c);
            if (rule != null) {
                return rule;
            }
        }
        return null;
    }
}
