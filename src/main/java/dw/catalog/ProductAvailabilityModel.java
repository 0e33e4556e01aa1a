package dw.catalog;

import dw.object.ExtensibleObject;

/**
 * The availability of a product on a site.
 */
public class ProductAvailabilityModel
        extends ExtensibleObject<com.dralelor.beehive.xcs.capi.product.ProductAvailabilityModel, ProductAvailabilityModel.Factory>
{
    /**
     * Wraps the platform's product availability model.
     */
    public static class Factory
            extends ExtensibleObject.AbstractFactory<ProductAvailabilityModel, com.dralelor.beehive.xcs.capi.product.ProductAvailabilityModel>
    {
        @Override
        public ProductAvailabilityModel ctor(com.dralelor.beehive.xcs.capi.product.ProductAvailabilityModel iobj)
        {
            return new ProductAvailabilityModel(this, iobj);
        }
    }

    private ProductAvailabilityModel(Factory factory, com.dralelor.beehive.xcs.capi.product.ProductAvailabilityModel iobj)
    {
        super(factory, iobj);
    }

    /**
     * Whether the product can be ordered: it is in stock on the site.
     */
    public boolean isOrderable()
    {
        return impl.isOrderable();
    }
}
