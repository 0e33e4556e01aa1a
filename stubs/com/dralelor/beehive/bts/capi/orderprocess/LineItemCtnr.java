// Stand-in for the platform's line item container (basket or order): customer, currency, site, shipments and line items, in memory.
package com.dralelor.beehive.bts.capi.orderprocess;

import com.dralelor.beehive.bpc.capi.payment.LineItemCtnrPaymentInstrument;
import com.dralelor.beehive.core.capi.domain.Domain;
import com.dralelor.beehive.giftcert.capi.GiftCertificateLineItem;
import com.dralelor.component.foundation.customer.Customer;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class LineItemCtnr {

    private final String uuid = UUID.randomUUID().toString();
    private final Domain domain;
    private Customer customer;
    private String currencyCode;
    private final List<LineItemGroup> lineItemGroups = new ArrayList<LineItemGroup>();
    private final List<ProductLineItem> productLineItems = new ArrayList<ProductLineItem>();
    private final List<CouponLineItem> couponLineItems = new ArrayList<CouponLineItem>();
    private final List<GiftCertificateLineItem> giftCertificateLineItems = new ArrayList<GiftCertificateLineItem>();
    private final List<StaticAddress> staticAddresses = new ArrayList<StaticAddress>();
    private final List<LineItemCtnrPaymentInstrument> paymentInstruments = new ArrayList<LineItemCtnrPaymentInstrument>();

    public LineItemCtnr(Domain domain, Customer customer, String currencyCode) {
        this.domain = domain;
        this.customer = customer;
        this.currencyCode = currencyCode;
    }

    public String getUUID() {
        return uuid;
    }

    public Domain getDomain() {
        return domain;
    }

    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    // The getters return copies, so a caller may remove items while it walks them.

    public List<LineItemGroup> getLineItemGroups() {
        return new ArrayList<LineItemGroup>(lineItemGroups);
    }

    public List<ProductLineItem> getProductLineItems() {
        return new ArrayList<ProductLineItem>(productLineItems);
    }

    public List<CouponLineItem> getCouponLineItems() {
        return new ArrayList<CouponLineItem>(couponLineItems);
    }

    public List<GiftCertificateLineItem> getGiftCertificateLineItems() {
        return new ArrayList<GiftCertificateLineItem>(giftCertificateLineItems);
    }

    public List<StaticAddress> getStaticAddresses() {
        return new ArrayList<StaticAddress>(staticAddresses);
    }

    public List<LineItemCtnrPaymentInstrument> getPaymentInstruments() {
        return new ArrayList<LineItemCtnrPaymentInstrument>(paymentInstruments);
    }

    public LineItemGroup createShipment() {
        LineItemGroup shipment = new LineItemGroup(this);
        lineItemGroups.add(shipment);
        return shipment;
    }

    public LineItemGroup getDefaultShipment() {
        return lineItemGroups.isEmpty() ? createShipment() : lineItemGroups.get(0);
    }

    public void addProductLineItem(ProductLineItem item) {
        productLineItems.add(item);
    }

    public void addCouponLineItem(CouponLineItem item) {
        couponLineItems.add(item);
    }

    public void addGiftCertificateLineItem(GiftCertificateLineItem item) {
        giftCertificateLineItems.add(item);
    }

    public void addStaticAddress(StaticAddress address) {
        staticAddresses.add(address);
    }

    public void addPaymentInstrument(LineItemCtnrPaymentInstrument paymentInstrument) {
        paymentInstruments.add(paymentInstrument);
    }

    public void removeAllPaymentInstruments() {
        paymentInstruments.clear();
    }

    /** Removes a shipment, line item, address or payment instrument from this container. */
    public void remove(Object item) {
        lineItemGroups.remove(item);
        productLineItems.remove(item);
        couponLineItems.remove(item);
        giftCertificateLineItems.remove(item);
        staticAddresses.remove(item);
        paymentInstruments.remove(item);
    }
}
