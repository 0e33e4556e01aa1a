/*
 * Script wrapper of a platform product attribute model with no behaviour of its own. The Factory's
 * ctor builds it, and callers go through wrap so a null platform model stays null; with a private
 * constructor, the Factory is the only way in from outside.
 */
package dw.catalog;

import dw.object.ExtensibleObject;

/**
 * The product attribute model of a category.
 */
public class ProductAttributeModel extends ExtensibleObject<com.dralelor.beehive.xcs.capi.catalog.ProductAttributeModel, ProductAttributeModel.Factory>
{
    /**
     * Wraps the platform's product attribute model.
     */
    public static class Factory extends ExtensibleObject.AbstractFactory<ProductAttributeModel, com.dralelor.beehive.xcs.capi.catalog.ProductAttributeModel>
    {
        @Override
        public ProductAttributeModel ctor(com.dralelor.beehive.xcs.capi.catalog.ProductAttributeModel iobj)
        {
            return new ProductAttributeModel(this, iobj);
        }
    }

    private ProductAttributeModel(Factory factory, com.dralelor.beehive.xcs.capi.catalog.ProductAttributeModel iobj)
    {
        super(factory, iobj);
    }
}
