package dw.catalog;

import dw.object.ExtensibleObject;

/**
 * A sorting rule for the products of a category.
 */
public class SortingRule extends ExtensibleObject<com.dralelor.component.search.capi.index.SortingRule, SortingRule.Factory>
{
    /**
     * Wraps the platform's sorting rule.
     */
    public static class Factory extends ExtensibleObject.AbstractFactory<SortingRule, com.dralelor.component.search.capi.index.SortingRule>
    {
        @Override
        public SortingRule ctor(com.dralelor.component.search.capi.index.SortingRule iobj)
        {
            return new SortingRule(this, iobj);
        }
    }

    private SortingRule(Factory factory, com.dralelor.component.search.capi.index.SortingRule iobj)
    {
        super(factory, iobj);
    }
}
