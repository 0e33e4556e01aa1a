// Stand-in for the platform's persistent catalog category: a catalog category with its product attribute model.
package com.dralelor.beehive.xcs.internal.catalog;

import com.dralelor.beehive.xcs.capi.catalog.CatalogCategory;
import com.dralelor.beehive.xcs.capi.catalog.ProductAttributeModel;
import com.dralelor.component.mvc.capi.catalog.Catalog;

public class CatalogCategoryPO extends CatalogCategory {

    private final ProductAttributeModel productAttributeModel = new ProductAttributeModel(this);

    public CatalogCategoryPO(String name, Catalog catalog) {
        super(name, catalog);
    }

    public CatalogCategoryPO(String name, CatalogCategory parent) {
        super(name, parent);
    }

    public ProductAttributeModel getProductAttributeModel() {
        return productAttributeModel;
    }
}
