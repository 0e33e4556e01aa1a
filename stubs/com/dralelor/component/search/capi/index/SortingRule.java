// Stand-in for the platform's sorting rule: a named rule for sorting a category's products.
package com.dralelor.component.search.capi.index;

public class SortingRule {

    private final String id;

    public SortingRule(String id) {
        this.id = id;
    }
}
