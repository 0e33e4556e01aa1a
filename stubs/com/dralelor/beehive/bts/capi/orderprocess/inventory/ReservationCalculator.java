// Stand-in for the platform's reservation calculator: reserves a basket's items on the site's stock and prepares the inventory transaction for finalizing.
package com.dralelor.beehive.bts.capi.orderprocess.inventory;

import com.dralelor.beehive.bts.capi.orderprocess.ProductLineItem;
import com.dralelor.beehive.bts.capi.orderprocess.basket.Basket;
import com.dralelor.beehive.bts.internal.orderprocess.inventory.ItemNotAvailableException;
import com.dralelor.beehive.core.capi.domain.Domain;
import com.dralelor.beehive.xcs.internal.inventory.FinalizeInventoryTransactionListener;

import java.math.BigDecimal;

import org.joda.time.DateTime;

public class ReservationCalculator {

    private final Domain site;

    public ReservationCalculator(Domain site) {
        this.site = site;
    }

    /** Reserves every line item in the basket's scope; throws at the first one that the stock can't cover. */
    public void reserveCompletely(Basket basket) throws ItemNotAvailableException {
        for (ProductLineItem item : basket.getProductLineItems()) {
            BigDecimal reserved = item.getProduct().getAvailabilityModel(site)
                                      .reserveInventory(basket.getUUID(), item.getQuantityValue(), false);
            if (reserved.compareTo(item.getQuantityValue()) < 0) {
                throw new ItemNotAvailableException("Product " + item.getProduct().getSKU() + " is not available.");
            }
        }
    }

    /** Registers the basket's scope with the current transaction's finalize listener. */
    public void prepareFinalize(String basketUUID, String orderUUID, DateTime transactionDate, boolean orderExported) {
        FinalizeInventoryTransactionListener.getTransactionListener(true).addBasketScope(basketUUID);
    }
}
