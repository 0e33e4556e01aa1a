/*
 * Creates an order from a validated basket and puts it into the pipeline dictionary in place of
 * the basket, without placing the order, invalidating the basket or touching inventory
 * reservations. init reads the customer-number flag and fetches the basket validator bean from the
 * kernel's application context, so execute depends on init having run first. Failures mark the
 * transaction rollback-only. A missing item or a null order returns PIPELET_ERROR, while any other
 * throwable, or any status other than CREATED, throws PipeletExecutionException.
 */
package com.dralelor.pipelet.order;

import com.codahale.metrics.MetricRegistry;
import com.dralelor.beehive.bts.capi.orderprocess.OrderInitializers;
import com.dralelor.beehive.bts.capi.orderprocess.OrderProcessMgr;
import com.dralelor.beehive.bts.capi.orderprocess.basket.Basket;
import com.dralelor.beehive.bts.capi.orderprocess.fulfillment.Order;
import com.dralelor.beehive.bts.capi.orderprocess.fulfillment.OrderConstants;
import com.dralelor.beehive.bts.internal.orderprocess.BasketValidator;
import com.dralelor.beehive.bts.internal.orderprocess.inventory.ItemNotAvailableException;
import com.dralelor.beehive.core.capi.log.Logger;
import com.dralelor.beehive.core.capi.pipeline.Pipelet;
import com.dralelor.beehive.core.capi.pipeline.PipeletExecutionException;
import com.dralelor.beehive.core.capi.pipeline.PipelineDictionary;
import com.dralelor.core.metric.MetricRegistryHolder;
import com.dralelor.kernel.Kernel;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;

/**
 * This pipelet can be used to create Orders from baskets.
 * One input parameter is required: "Basket"
 * The following output parameters are available:
 *    "Order": The created order
 */
public class CreateOrder2 extends Pipelet {

    /**
     * Looked up by bean name in init rather than injected, so it stays null until init runs.
     */
    BasketValidator validator;

    /**
     * Taken from the global holder when the instance is constructed, not injected.
     */
    MetricRegistry metricRegistry = MetricRegistryHolder.getRegistry();

    /*
     * Keys
     */
    public static final String CN_CREATE_CUSTOMER_NO = "CreateCustomerNo";

    /*
     Dictionary names
     */
    public static final String DN_ORDER = "Order";
    public static final String DN_BASKET = "Basket";
    public static final String DN_ORDER_ID = "OrderNo";

    /*
     * Configuration
     */
    boolean cfg_createCustomerNo = false;

    @Autowired
    private OrderProcessMgr                     orderProcessMgr;

    @Override
    public void init() {
        // Boolean.valueOf gives false for a missing key or any text other than a case-insensitive
        // "true".
        cfg_createCustomerNo = Boolean.valueOf((String)getConfiguration().get(CN_CREATE_CUSTOMER_NO));
        ApplicationContext applicationContext = Kernel.getInstance().getApplicationContext();
        // The cast throws ClassCastException if the bean named basketValidator has another type.
        validator = (BasketValidator) applicationContext.getBean("basketValidator");
    }

    @Override
    public int execute(final PipelineDictionary dict) throws PipeletExecutionException {

        // extract mandatory input parameter
        String orderID = (String) dict.get(DN_ORDER_ID);
        final Basket basket = (Basket) dict.get(DN_BASKET);

        if (null == basket) {
            throw new PipeletExecutionException("Mandatory input parameter 'Basket' not available in pipeline dictionary.");
        }

        Order order;

        // check if basket can be ordered
        if (!validator.isBasketValid(basket)) {
            return PIPELET_ERROR;
        }
        
        try {
            // This variant passes no domain to createOrder, and an ItemNotAvailableException from
            // it is the expected failure handled below.
            order = orderProcessMgr.createOrder(basket, orderID, OrderInitializers.fromSession(), cfg_createCustomerNo);

            // The meter names differ from CreateOrder's, so usage of the two pipelets is counted
            // separately.
            if (orderID == null) {
                metricRegistry.meter("api.pipelet.usage.CreateOrder2.OrderNoSequence").mark();
            } else {
                metricRegistry.meter("api.pipelet.usage.CreateOrder2.OrderNoProvided").mark();
            }
        } catch (ItemNotAvailableException e) {
            orderProcessMgr.markTransactionRollbackOnly();
            Logger.error(this, "Order {} could not be created.", orderID, e);
            return PIPELET_ERROR;
        } catch (Throwable t) {
            orderProcessMgr.markTransactionRollbackOnly();
            // Only the message and cause are carried over, and the order number is not added.
            throw new PipeletExecutionException(t.getMessage(), t);
        }

        // A null result without an exception is handled like an unavailable item: rollback and
        // PIPELET_ERROR.
        if (order == null) {
            orderProcessMgr.markTransactionRollbackOnly();
            Logger.error(this, "Order {} could not be created.", orderID);

            return PIPELET_ERROR;
        }

        // Unlike CreateOrder, which expects a placed order to have left CREATED, this unplaced
        // order must still be CREATED.
        if (order.getStatus() != OrderConstants.OrderStatus.CREATED.getStatus()) {
            // The order's own document number replaces the caller's value, so the mail and message
            // name the order even when no number was supplied.
            orderID = order.getDocumentNo();
            orderProcessMgr.sendOrderStatusMail(null, orderID, "No information available.");
            orderProcessMgr.markTransactionRollbackOnly();
            throw new PipeletExecutionException("[CreateOrder2] Order " + orderID + " could not be created: Unexpected order status.");
        }

        // remove basket from pipeline and put order instead
        dict.remove(DN_BASKET);
        // Later steps read the order under "Order", and the basket is no longer available under
        // its key.
        dict.put(DN_ORDER, order);

        return PIPELET_NEXT;
    }
}
