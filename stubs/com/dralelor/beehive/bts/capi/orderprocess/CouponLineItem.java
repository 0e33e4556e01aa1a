// Stand-in for the platform's coupon line item: a coupon code in a basket.
package com.dralelor.beehive.bts.capi.orderprocess;

public class CouponLineItem {

    private final LineItemCtnr lineItemCtnr;
    private final String couponCode;

    public CouponLineItem(LineItemCtnr lineItemCtnr, String couponCode) {
        this.lineItemCtnr = lineItemCtnr;
        this.couponCode = couponCode;
    }

    public LineItemCtnr getLineItemCtnr() {
        return lineItemCtnr;
    }

    public String getCouponCode() {
        return couponCode;
    }
}
