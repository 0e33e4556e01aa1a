/*
 * Script wrapper of a platform product; its Factory also holds the availability model factory, so
 * each Product reaches it through the factory that made it.
 */
package dw.catalog;

import com.dralelor.beehive.core.capi.domain.DomainProvider;

import dw.object.ExtensibleObject;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * A product of the catalog.
 */
public class Product extends ExtensibleObject<com.dralelor.beehive.xcs.capi.product.Product, Product.Factory>
{
    /**
     * Wraps the platform's product.
     */
    public static class Factory extends ExtensibleObject.AbstractFactory<Product, com.dralelor.beehive.xcs.capi.product.Product>
    {
        @Autowired
        private ProductAvailabilityModel.Factory availabilityModelFactory;

        @Override
        public Product ctor(com.dralelor.beehive.xcs.capi.product.Product iobj)
        {
            return new Product(this, iobj);
        }
    }

    private Product(Factory factory, com.dralelor.beehive.xcs.capi.product.Product iobj)
    {
        super(factory, iobj);
    }

    /**
     * The product's availability on the current site.
     */
    public ProductAvailabilityModel getAvailabilityModel()
    {
        // Asks the platform product for its availability model on the current site domain, then
        // wraps it; a null model yields null rather than a wrapper.
        return factory.availabilityModelFactory.wrap(impl.getAvailabilityModel(DomainProvider.getInstance().getSiteDomain()));
    }
}
