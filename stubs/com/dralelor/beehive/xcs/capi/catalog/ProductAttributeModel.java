// Stand-in for the platform's product attribute model of a category.
package com.dralelor.beehive.xcs.capi.catalog;

public class ProductAttributeModel {

    private final CatalogCategory category;

    public ProductAttributeModel(CatalogCategory category) {
        this.category = category;
    }
}
