// Stand-in for the platform's gift certificate line item: its shipment and the product list item it came from.
package com.dralelor.beehive.giftcert.capi;

import com.dralelor.beehive.bts.capi.orderprocess.LineItemGroup;
import com.dralelor.beehive.list.capi.product.ProductListItem;

public class GiftCertificateLineItem {

    private final LineItemGroup shipment;
    private final ProductListItem productListItem;

    public GiftCertificateLineItem(LineItemGroup shipment, ProductListItem productListItem) {
        this.shipment = shipment;
        this.productListItem = productListItem;
    }

    public LineItemGroup getShipment() {
        return shipment;
    }

    public ProductListItem getProductListItem() {
        return productListItem;
    }
}
