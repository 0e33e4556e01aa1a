/*
 * Tests the CreateOrder pipelet with a basket of 4 shirts stocked at 10. The checks cover order
 * numbering, stock reservation, the usage meters in the MetricRegistry, rollback marking and the
 * removal of empty shipments. Stock is only reserved when the basket has an inventory reservation
 * expiry set. The meters and the rollback counter are shared, so each test reads them first and
 * compares the change. The product object is kept across baskets within a test, so stock changes
 * add up.
 */
package com.dralelor.pipelet.order;

import static fixture.Fixture.bean;
import static fixture.Fixture.run;
import static fixture.Fixture.values;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.codahale.metrics.MetricRegistry;
import com.dralelor.beehive.bts.capi.orderprocess.LineItemGroup;
import com.dralelor.beehive.bts.capi.orderprocess.OrderProcessMgr;
import com.dralelor.beehive.bts.capi.orderprocess.ShippingMethod;
import com.dralelor.beehive.bts.capi.orderprocess.basket.Basket;
import com.dralelor.beehive.bts.capi.orderprocess.fulfillment.OrderConstants.OrderStatus;
import com.dralelor.beehive.bts.internal.orderprocess.fulfillment.OrderPO;
import com.dralelor.beehive.foundation.quantity.Money;
import com.dralelor.beehive.xcs.capi.product.Product;
import com.dralelor.beehive.xcs.internal.inventory.FinalizeInventoryTransactionListener;
import com.dralelor.component.foundation.customer.Customer;

import dw.util.Map;
import fixture.Fixture;

import java.math.BigDecimal;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;

public class CreateOrderTest {

    private final OrderProcessMgr orderProcessMgr = bean(OrderProcessMgr.class);
    private final MetricRegistry metrics = bean(MetricRegistry.class);
    private Product product;
    private Basket basket;

    @Before
    public void setUp() {
        Fixture.request(new Customer(true));
        product = Fixture.product("shirt", 10);
        newBasket();
    }

    /**
     * Replaces the basket field with a new basket holding 4 shirts; the shared product keeps its
     * current stock.
     */
    private void newBasket() {
        basket = orderProcessMgr.createBasket(Fixture.session().getCustomer(), Fixture.site(), "USD");
        orderProcessMgr.addProduct(product, new BigDecimal(4), null, basket, null, null);
    }

    private Map createOrder(Object... bindings) throws Exception {
        // Basket is put after the given bindings, so it always refers to the current basket.
        return run("CreateOrder", null, values(bindings).put("Basket", basket));
    }

    @Test
    public void placesTheOrderAndReservesTheReservedBasketsStock() throws Exception {
        long sequenced = metrics.meter("api.pipelet.usage.CreateOrder.OrderNoSequence").getCount();
        // An expiry one minute ahead makes CreateOrder reserve the basket's stock.
        basket.setInventoryReservationExpiry(new Date(System.currentTimeMillis() + 60000));

        Map result = createOrder();
        OrderPO order = (OrderPO) result.get("Order");
        assertEquals(1, result.get("result"));
        assertFalse(result.containsKey("Basket"));
        assertEquals(OrderStatus.NEW, order.getOrderStatus());
        // Without an OrderNo the number comes from the sequence, which gives "00001" here.
        assertEquals("00001", order.getDocumentNo());
        assertEquals(4, order.getProductLineItems().get(0).getQuantityValue().intValue());
        assertTrue(basket.getStatus() > 0);
        // 10 in stock minus the 4 reserved for the order leaves an ATS of 6.
        assertEquals(6, product.getAvailabilityModel(Fixture.site()).getATS().intValue());
        // The inventory transaction listener is scoped to this basket's UUID.
        assertEquals(basket.getUUID(), FinalizeInventoryTransactionListener.getTransactionListener(false).getLastBasketScope());
        assertNotNull(order.getInventoryReservationDate());
        assertEquals(sequenced + 1, metrics.meter("api.pipelet.usage.CreateOrder.OrderNoSequence").getCount());
    }

    @Test
    public void takesAGivenNumberOnceAndWithoutReservationExpiryLeavesTheStock() throws Exception {
        long provided = metrics.meter("api.pipelet.usage.CreateOrder.OrderNoProvided").getCount();
        // A given OrderNo becomes the document number and counts on the OrderNoProvided meter;
        // with no expiry set, ATS stays at 10.
        OrderPO order = (OrderPO) createOrder("OrderNo", "A-1").get("Order");
        assertEquals("A-1", order.getDocumentNo());
        assertEquals(provided + 1, metrics.meter("api.pipelet.usage.CreateOrder.OrderNoProvided").getCount());
        assertEquals(10, product.getAvailabilityModel(Fixture.site()).getATS().intValue());

        newBasket();
        int rollbacks = orderProcessMgr.getRollbackOnlyMarks();
        // Reusing "A-1" on a new basket returns 2 and marks the transaction rollback-only once.
        assertEquals(2, createOrder("OrderNo", "A-1").get("result"));
        assertEquals(rollbacks + 1, orderProcessMgr.getRollbackOnlyMarks());
    }

    @Test
    public void ordersTwiceInOneSession() throws Exception {
        for (String orderNo : new String[] {"00001", "00002"}) {
            // GetBasket with Create "true" yields a basket for each round after the previous one
            // became an order.
            basket = (Basket) run("GetBasket", values("Create", "true"),
                                  values("CurrentCustomer", Fixture.session().getCustomer())).get("Basket");
            run("AddProductToBasket", null, values("Basket", basket, "Product", product, "Quantity", 2));
            basket.setInventoryReservationExpiry(new Date(System.currentTimeMillis() + 60000));
            // The sequence gives "00001" and then "00002", and each round reserves 2 shirts, so
            // ATS ends at 10 - 2 - 2 = 6.
            assertEquals(orderNo, ((OrderPO) createOrder().get("Order")).getDocumentNo());
        }
        assertEquals(6, product.getAvailabilityModel(Fixture.site()).getATS().intValue());
    }

    @Test
    public void returns2ForAnInvalidBasketOrShortStock() throws Exception {
        orderProcessMgr.invalidateBasket(basket);
        Map invalid = createOrder();
        // An invalidated basket returns 2 and stays in the outputs as the same instance.
        assertEquals(2, invalid.get("result"));
        assertSame(basket, invalid.get("Basket"));

        newBasket();
        // Adding 7 to the 4 already in the basket makes 11 shirts against 10 in stock, so the
        // reservation fails with 2 and one rollback mark.
        orderProcessMgr.addProduct(product, new BigDecimal(7), null, basket, null, null);
        basket.setInventoryReservationExpiry(new Date(System.currentTimeMillis() + 60000));
        int rollbacks = orderProcessMgr.getRollbackOnlyMarks();
        assertEquals(2, createOrder().get("result"));
        assertEquals(rollbacks + 1, orderProcessMgr.getRollbackOnlyMarks());
    }

    @Test
    public void removesOnlyEmptyShipmentsWithoutPrice() throws Exception {
        // A shipment with no items and no shipping method is removed, while an itemless shipment
        // with a priced method is kept.
        LineItemGroup empty = basket.createShipment();
        LineItemGroup priced = basket.createShipment();
        priced.setShippingMethod(new ShippingMethod("express", new Money("USD", new BigDecimal("5.00"))));

        createOrder();
        assertFalse(basket.getLineItemGroups().contains(empty));
        assertTrue(basket.getLineItemGroups().contains(priced));
    }
}
