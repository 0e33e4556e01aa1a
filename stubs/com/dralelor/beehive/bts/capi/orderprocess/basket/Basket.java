// Stand-in for the platform's basket: a line item container with status (0 open), agent flag, dates and reservation expiry.
package com.dralelor.beehive.bts.capi.orderprocess.basket;

import com.dralelor.beehive.bts.capi.orderprocess.LineItemCtnr;
import com.dralelor.beehive.bts.capi.orderprocess.StaticAddress;
import com.dralelor.beehive.core.capi.domain.Domain;
import com.dralelor.component.foundation.customer.Customer;

import java.util.Date;

public class Basket extends LineItemCtnr {

    private int status;
    private boolean agentBasket;
    private Date lastModified = new Date();
    private Date lastTouched;
    private Date inventoryReservationExpiry;
    private StaticAddress invoiceToAddress;
    private String buyerEmail;

    public Basket(Domain domain, Customer customer, String currencyCode) {
        super(domain, customer, currencyCode);
    }

    /** 0 while the basket is open; above 0 once it is invalidated. */
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isAgentBasket() {
        return agentBasket;
    }

    public void setAgentBasket(boolean agentBasket) {
        this.agentBasket = agentBasket;
    }

    public boolean isEmpty() {
        return getProductLineItems().isEmpty() && getGiftCertificateLineItems().isEmpty();
    }

    public Date getLastModified() {
        return lastModified;
    }

    public void setLastModified(Date lastModified) {
        this.lastModified = lastModified;
    }

    public Date getLastTouched() {
        return lastTouched;
    }

    public void setLastTouched(Date lastTouched) {
        this.lastTouched = lastTouched;
    }

    public Date getInventoryReservationExpiry() {
        return inventoryReservationExpiry;
    }

    public void setInventoryReservationExpiry(Date inventoryReservationExpiry) {
        this.inventoryReservationExpiry = inventoryReservationExpiry;
    }

    public StaticAddress getInvoiceToAddress() {
        return invoiceToAddress;
    }

    public void setInvoiceToAddress(StaticAddress invoiceToAddress) {
        this.invoiceToAddress = invoiceToAddress;
    }

    public String getBuyerEmail() {
        return buyerEmail;
    }

    public void setBuyerEmail(String buyerEmail) {
        this.buyerEmail = buyerEmail;
    }
}
