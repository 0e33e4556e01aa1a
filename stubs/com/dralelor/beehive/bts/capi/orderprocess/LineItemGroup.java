// Stand-in for the platform's shipment: its shipping method, whose cost is the shipment's price, and its line items.
package com.dralelor.beehive.bts.capi.orderprocess;

import com.dralelor.beehive.foundation.quantity.Money;
import com.dralelor.beehive.giftcert.capi.GiftCertificateLineItem;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class LineItemGroup {

    private final LineItemCtnr lineItemCtnr;
    private ShippingMethod shippingMethod;

    public LineItemGroup(LineItemCtnr lineItemCtnr) {
        this.lineItemCtnr = lineItemCtnr;
    }

    public LineItemCtnr getLineItemCtnr() {
        return lineItemCtnr;
    }

    public ShippingMethod getShippingMethod() {
        return shippingMethod;
    }

    public void setShippingMethod(ShippingMethod shippingMethod) {
        this.shippingMethod = shippingMethod;
    }

    /** The shipping cost; not available without a shipping method. */
    public Money getNetPrice() {
        return shippingMethod == null ? new Money(lineItemCtnr.getCurrencyCode(), null) : shippingMethod.getCost();
    }

    public Money getGrossPrice() {
        return getNetPrice();
    }

    /** The stand-in charges no tax on shipping. */
    public Money getTax() {
        return new Money(lineItemCtnr.getCurrencyCode(), shippingMethod == null ? null : BigDecimal.ZERO);
    }

    public List<ProductLineItem> getProductLineItems() {
        List<ProductLineItem> items = new ArrayList<ProductLineItem>();
        for (ProductLineItem item : lineItemCtnr.getProductLineItems()) {
            if (item.getShipment() == this) {
                items.add(item);
            }
        }
        return items;
    }

    public List<GiftCertificateLineItem> getGiftCertificateLineItems() {
        List<GiftCertificateLineItem> items = new ArrayList<GiftCertificateLineItem>();
        for (GiftCertificateLineItem item : lineItemCtnr.getGiftCertificateLineItems()) {
            if (item.getShipment() == this) {
                items.add(item);
            }
        }
        return items;
    }
}
