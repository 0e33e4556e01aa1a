// Stand-in for the platform's address stored with a basket.
package com.dralelor.beehive.bts.capi.orderprocess;

public class StaticAddress {

    private final LineItemCtnr lineItemCtnr;
    private final String text;

    public StaticAddress(LineItemCtnr lineItemCtnr, String text) {
        this.lineItemCtnr = lineItemCtnr;
        this.text = text;
    }

    public LineItemCtnr getLineItemCtnr() {
        return lineItemCtnr;
    }

    @Override
    public String toString() {
        return text;
    }
}
