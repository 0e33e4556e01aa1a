/*
 * Script wrapper of a platform recommendation whose Factory carries a product factory, used to
 * turn the recommended platform product into a script Product.
 */
package dw.catalog;

import dw.object.ExtensibleObject;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * A recommendation of a product.
 */
public class Recommendation extends ExtensibleObject<com.dralelor.beehive.xcs.capi.catalog.Recommendation, Recommendation.Factory>
{
    /**
     * Wraps the platform's recommendation.
     */
    public static class Factory extends ExtensibleObject.AbstractFactory<Recommendation, com.dralelor.beehive.xcs.capi.catalog.Recommendation>
    {
        /**
         * Injected by the container; getRecommendedItem needs it.
         */
        @Autowired
        private Product.Factory productFactory;

        @Override
        public Recommendation ctor(com.dralelor.beehive.xcs.capi.catalog.Recommendation iobj)
        {
            return new Recommendation(this, iobj);
        }
    }

    private Recommendation(Factory factory, com.dralelor.beehive.xcs.capi.catalog.Recommendation iobj)
    {
        super(factory, iobj);
    }

    /**
     * The recommended product.
     */
    public Product getRecommendedItem()
    {
        // Reuses the product factory held by this wrapper's own factory; a null recommended item
        // is returned as null.
        return factory.productFactory.wrap(impl.getRecommendedItem());
    }
}
