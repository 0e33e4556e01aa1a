// Stand-in for the platform's product category assignment: a product placed in a category at a position, online or not.
package com.dralelor.beehive.xcs.capi.catalog;

import com.dralelor.beehive.xcs.capi.product.Product;

public class ProductCategoryAssignment {

    private final Product product;
    private final double position;
    private boolean online = true;

    ProductCategoryAssignment(Product product, double position) {
        this.product = product;
        this.position = position;
    }

    public Product getProduct() {
        return product;
    }

    public double getPosition() {
        return position;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }
}
