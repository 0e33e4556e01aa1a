// Stand-in for the platform's product list item (a wish list entry): its type, product and option model.
package com.dralelor.beehive.list.capi.product;

import com.dralelor.beehive.xcs.capi.option.ProductOptionModel;
import com.dralelor.beehive.xcs.capi.product.Product;

public class ProductListItem {

    private final ProductListItemTypeEnum type;
    private final Product product;
    private final ProductOptionModel productOptionModel;

    public ProductListItem(ProductListItemTypeEnum type, Product product, ProductOptionModel productOptionModel) {
        this.type = type;
        this.product = product;
        this.productOptionModel = productOptionModel;
    }

    public ProductListItemTypeEnum getType() {
        return type;
    }

    public Product getProduct() {
        return product;
    }

    public ProductOptionModel getProductOptionModel() {
        return productOptionModel;
    }
}
