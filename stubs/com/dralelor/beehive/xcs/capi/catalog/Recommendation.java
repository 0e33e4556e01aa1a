// Stand-in for the platform's recommendation: a typed recommendation of a product, available until its optional end date.
package com.dralelor.beehive.xcs.capi.catalog;

import com.dralelor.beehive.xcs.capi.product.Product;

import java.util.Date;

public class Recommendation {

    private final Product product;
    private final int type;
    private Date validTo;

    Recommendation(Product product, int type) {
        this.product = product;
        this.type = type;
    }

    public Product getRecommendedItem() {
        return product;
    }

    public int getRecommendationType() {
        return type;
    }

    public void setValidTo(Date validTo) {
        this.validTo = validTo;
    }

    /** Not past its end date, if it has one. */
    public boolean isAvailable() {
        return validTo == null || new Date().before(validTo);
    }
}
