/*
 * Turns a validated basket from the pipeline dictionary into a placed order and puts the order
 * into the dictionary in place of the basket. execute validates the basket and drops empty
 * shipments. It then creates and places the order through OrderProcessMgr, invalidates the basket,
 * stores the transaction, verifies coupons and prepares inventory finalization through a
 * site-specific ReservationCalculator. init must run before execute because it sets the
 * customer-number flag passed to order creation. Every failure after validation marks the
 * transaction rollback-only: expected failures return PIPELET_ERROR and unexpected ones throw
 * PipeletExecutionException.
 */
package com.dralelor.pipelet.order;

import com.codahale.metrics.MetricRegistry;
import com.dralelor.beehive.bts.capi.orderprocess.LineItemGroup;
import com.dralelor.beehive.bts.capi.orderprocess.OrderInitializers;
import com.dralelor.beehive.bts.capi.orderprocess.OrderProcessMgr;
import com.dralelor.beehive.bts.capi.orderprocess.basket.Basket;
import com.dralelor.beehive.bts.capi.orderprocess.fulfillment.Order;
import com.dralelor.beehive.bts.capi.orderprocess.fulfillment.OrderConstants;
import com.dralelor.beehive.bts.capi.orderprocess.inventory.ReservationCalculator;
import com.dralelor.beehive.bts.capi.orderprocess.inventory.ReservationCalculatorProvider;
import com.dralelor.beehive.bts.internal.orderprocess.BasketValidator;
import com.dralelor.beehive.bts.internal.orderprocess.inventory.ItemNotAvailableException;
import com.dralelor.beehive.core.capi.common.CreateException;
import com.dralelor.beehive.core.capi.domain.Domain;
import com.dralelor.beehive.core.capi.domain.DomainProvider;
import com.dralelor.beehive.core.capi.log.Logger;
import com.dralelor.beehive.core.capi.pipeline.Pipelet;
import com.dralelor.beehive.core.capi.pipeline.PipeletExecutionException;
import com.dralelor.beehive.core.capi.pipeline.PipelineDictionary;
import com.dralelor.beehive.core.capi.util.ExceptionUtil;
import com.dralelor.beehive.foundation.quantity.Money;

import java.util.Collection;

import org.joda.time.DateTime;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * This pipelet can be used to create Orders from baskets.
 * One input parameter is required: "Basket"
 * The following output parameters are available:
 *    "Order": The created order
 */
public class CreateOrder extends Pipelet {

    /** Configuration key: flag passed on to order creation to create a customer no. */
    public static final String CN_CREATE_CUSTOMER_NO = "CreateCustomerNo";

    /** Dictionary name: The created order. */
    public static final String DN_ORDER = "Order";

    /** Dictionary name: The basket for which the Order must be created. */
    public static final String DN_BASKET = "Basket";
    
    /** Dictionary name: The order no. */
    public static final String DN_ORDER_ID = "OrderNo";

    /**
     * The collaborators below are injected, and execute uses them without null checks.
     */
    @Autowired
    private OrderProcessMgr                     orderProcessMgr;

    @Autowired
    private ReservationCalculatorProvider       reservationCalculatorProvider;

    @Autowired
    private BasketValidator                     validator;

    @Autowired
    private MetricRegistry                      metricRegistry;

    /*
    * Configuration
    */
    private boolean cfg_createCustomerNo = false;

    @Override
    public void init() {
        // Boolean.valueOf yields true only for a case-insensitive "true", so a missing key (null)
        // or any other text leaves the flag false.
        cfg_createCustomerNo = Boolean.valueOf((String)getConfiguration().get(CN_CREATE_CUSTOMER_NO));
    }

    @Override
    public int execute(final PipelineDictionary dict) throws PipeletExecutionException {

        // extract mandatory input parameter
        String orderID = (String) dict.get(DN_ORDER_ID);
        final Basket basket = (Basket) dict.get(DN_BASKET);

        if (null == basket) {
            throw new PipeletExecutionException("Mandatory input parameter 'Basket' not available in pipeline dictionary.");
        }

        // check if basket can be ordered
        if (!validator.isBasketValid(basket)) {
            // An invalid basket is an expected outcome, so nothing is marked for rollback and no
            // exception is thrown.
            return PIPELET_ERROR;
        }

        // Remove empty shipments
        removeEmptyShipments(basket);

        final DomainProvider domainProvider = DomainProvider.getInstance();
        final Domain orderDomain = domainProvider.getOrderDomain();

        Order order = null;

        try {
            // A CreateException from here is handled below as an expected failure, while any other
            // throwable also triggers a status mail carrying the stack trace.
            order = orderProcessMgr.createOrder(basket, orderDomain, orderID, OrderInitializers.fromSession(), cfg_createCustomerNo);
            final boolean orderPlaced = orderProcessMgr.placeOrder(order);
            if (!orderPlaced) {
                Logger.error(this, "Order {} could not be placed.", order.getDocumentNo());
                // Rollback-only keeps the order created above from being committed even though the
                // pipelet returns normally.
                orderProcessMgr.markTransactionRollbackOnly();
                return PIPELET_ERROR;
            }
            // A null orderID means the caller supplied no number, so the two meters count calls
            // with and without a provided number separately.
            if (orderID == null) {
                metricRegistry.meter("api.pipelet.usage.CreateOrder.OrderNoSequence").mark();
            } else {
                metricRegistry.meter("api.pipelet.usage.CreateOrder.OrderNoProvided").mark();
            }
        } catch (CreateException crex) {
            Logger.error(this, "Order {} could not be created.", orderID, crex);
            orderProcessMgr.markTransactionRollbackOnly();
            return PIPELET_ERROR;
        } catch (Throwable t) {
            // order may still be null here if createOrder threw, so the mail is sent with null,
            // the caller's orderID (possibly null) and the stack trace as detail text.
            orderProcessMgr.sendOrderStatusMail(null, orderID, ExceptionUtil.getStacktrace(t));
            orderProcessMgr.markTransactionRollbackOnly();
            throw new PipeletExecutionException("[CreateOrder] Order " + orderID + " could not be created: " + t.getMessage(), t);
        }

        // A successfully placed order is expected to have left CREATED status, so still being
        // CREATED is treated as an unexpected failure that aborts the pipeline.
        if (order.getStatus() == OrderConstants.OrderStatus.CREATED.getStatus()) {
            orderProcessMgr.sendOrderStatusMail(null, orderID, "No information available.");
            orderProcessMgr.markTransactionRollbackOnly();
            throw new PipeletExecutionException("[CreateOrder] Order " + orderID + " could not be created: Unexpected order status.");
        }

        // invalidate basket
        orderProcessMgr.invalidateBasket(basket);

        // store generated transaction data
        orderProcessMgr.storeTransaction();
        orderProcessMgr.verifyCoupons(basket, order);

        // The reservation calculator is chosen for the site of the order domain, not for the order
        // domain itself.
        final Domain orderDomainSite = orderDomain.getSite();
        // reserve completely if the basket has a reservation, prepare finalize in any case
        final ReservationCalculator calculator = this.reservationCalculatorProvider.getReservationCalculator(orderDomainSite);
        // Only baskets with a reservation expiry are reserved completely; if an item is no longer
        // available, the order, the basket invalidation and the stored transaction are all left to
        // the rollback.
        if (basket.getInventoryReservationExpiry() != null) {
            try {
                calculator.reserveCompletely(basket);
            } catch (ItemNotAvailableException e) {
                orderProcessMgr.markTransactionRollbackOnly();
                Logger.error(this, "Order {} could not be created.", orderID, e);
                return PIPELET_ERROR;
            }
        }
        // One timestamp feeds both prepareFinalize and the order's reservation date, so the two
        // records agree.
        final DateTime inventoryTransactionDate = DateTime.now();
        // The exported flag tells prepareFinalize whether the order already has the exported
        // export status.
        final boolean isOrderExported = order.getExportStatus() == dw.order.Order.EXPORT_STATUS_EXPORTED;
        calculator.prepareFinalize(basket.getUUID(), order.getUUID(), inventoryTransactionDate, isOrderExported);
        
        order.setInventoryReservationDate(inventoryTransactionDate.toDate());

        // remove basket from pipeline and put order instead
        dict.remove(DN_BASKET);
        // Later pipeline steps find the order under "Order", and the basket key is removed so it
        // is no longer offered to them.
        dict.put(DN_ORDER, order);

        return PIPELET_NEXT;
    }

    // remove empty shipments
    private void removeEmptyShipments(final Basket basket) {
        // A shipment is removed with its line items only when it has neither product nor gift
        // certificate line items and none of its net price, gross price or tax is a nonzero
        // amount. For example, an itemless shipment with gross 0 and tax 0 is removed, while one
        // with gross 5.00 stays.
        final Collection<? extends LineItemGroup> shipments = basket.getLineItemGroups();
        for (final LineItemGroup shipment : shipments) {
            final Money netPrice   = shipment.getNetPrice();
            final Money grossPrice = shipment.getGrossPrice();
            final Money tax        = shipment.getTax();
            if (shipment.getProductLineItems().isEmpty() && shipment.getGiftCertificateLineItems().isEmpty()
                && !(isValidMoney(netPrice) || isValidMoney(grossPrice) || isValidMoney(tax))) {
                orderProcessMgr.removeLineItemGroupWithLineItems(shipment);
            }
        }
    }

    private boolean isValidMoney(final Money money) {
        // A money value counts only if it is present, available and nonzero, so null, unavailable
        // or 0.00 all count as no amount.
        return money != null && money.isAvailable() && money.getValue().doubleValue() != 0d;
    }
}
