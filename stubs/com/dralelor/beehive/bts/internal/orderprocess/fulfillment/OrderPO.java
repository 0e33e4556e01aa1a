// Stand-in for the platform's persistent order: a line item container made from a basket, with number, status and export status.
package com.dralelor.beehive.bts.internal.orderprocess.fulfillment;

import com.dralelor.beehive.bts.capi.orderprocess.LineItemCtnr;
import com.dralelor.beehive.bts.capi.orderprocess.basket.Basket;
import com.dralelor.beehive.bts.capi.orderprocess.fulfillment.Order;
import com.dralelor.beehive.bts.capi.orderprocess.fulfillment.OrderConstants;
import com.dralelor.beehive.core.capi.domain.Domain;

import java.util.Date;

public class OrderPO extends LineItemCtnr implements Order {

    private final String documentNo;
    private final String basketUUID;
    private final boolean anonymous;
    private OrderConstants.OrderStatus orderStatus = OrderConstants.OrderStatus.CREATED;
    private int exportStatus = OrderConstants.OrderExportStatus.NOTEXPORTED.getStatus();
    private Date inventoryReservationDate;

    public OrderPO(Basket basket, Domain domain, String documentNo) {
        super(domain, basket.getCustomer(), basket.getCurrencyCode());
        this.documentNo = documentNo;
        this.basketUUID = basket.getUUID();
        this.anonymous = basket.getCustomer() == null || basket.getCustomer().isAnonymous();
    }

    public String getDocumentNo() {
        return documentNo;
    }

    /** The UUID of the basket that the order was made from. */
    public String getBasketUUID() {
        return basketUUID;
    }

    public boolean isAnonymous() {
        return anonymous;
    }

    public String getDomainID() {
        return getDomain().getID();
    }

    public OrderConstants.OrderStatus getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(OrderConstants.OrderStatus orderStatus) {
        this.orderStatus = orderStatus;
    }

    public int getStatus() {
        return orderStatus.getStatus();
    }

    public int getExportStatus() {
        return exportStatus;
    }

    public void setExportStatus(int exportStatus) {
        this.exportStatus = exportStatus;
    }

    public Date getInventoryReservationDate() {
        return inventoryReservationDate;
    }

    public void setInventoryReservationDate(Date date) {
        this.inventoryReservationDate = date;
    }
}
