/*
 * Tests the CreateOrder2 pipelet with baskets built by basket(), which sets up a fresh customer
 * request and adds mugs stocked at 5. On success the pipelet returns 1, outputs an Order in status
 * CREATED that carries the given number, and removes Basket from the outputs. An empty basket or a
 * quantity above stock returns 2.
 */
package com.dralelor.pipelet.order;

import static fixture.Fixture.bean;
import static fixture.Fixture.run;
import static fixture.Fixture.values;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.dralelor.beehive.bts.capi.orderprocess.OrderProcessMgr;
import com.dralelor.beehive.bts.capi.orderprocess.basket.Basket;
import com.dralelor.beehive.bts.capi.orderprocess.fulfillment.OrderConstants.OrderStatus;
import com.dralelor.beehive.bts.internal.orderprocess.fulfillment.OrderPO;
import com.dralelor.component.foundation.customer.Customer;

import dw.util.Map;
import fixture.Fixture;

import java.math.BigDecimal;

import org.junit.Test;

public class CreateOrder2Test {

    private final OrderProcessMgr orderProcessMgr = bean(OrderProcessMgr.class);

    /**
     * A quantity of 0 leaves the basket empty, and anything above 5 exceeds the mug stock.
     */
    private Basket basket(int quantity) {
        Customer customer = new Customer(false);
        Fixture.request(customer);
        Basket basket = orderProcessMgr.createBasket(customer, Fixture.site(), "USD");
        if (quantity > 0) {
            orderProcessMgr.addProduct(Fixture.product("mug", 5), new BigDecimal(quantity), null, basket, null, null);
        }
        return basket;
    }

    @Test
    public void createsAnOrderInStatusCreated() throws Exception {
        Map result = run("CreateOrder2", null, values("Basket", basket(2), "OrderNo", "B-7"));
        OrderPO order = (OrderPO) result.get("Order");
        assertEquals(1, result.get("result"));
        assertEquals(OrderStatus.CREATED, order.getOrderStatus());
        assertEquals("B-7", order.getDocumentNo());
        assertFalse(result.containsKey("Basket"));
    }

    @Test
    public void returns2ForAnInvalidBasketOrAShortItem() throws Exception {
        // The empty basket is rejected with result 2.
        assertEquals(2, run("CreateOrder2", null, values("Basket", basket(0))).get("result"));
        // The counter is read after the empty-basket run, so the next assertion counts only the
        // short-stock run.
        int rollbacks = orderProcessMgr.getRollbackOnlyMarks();
        // Six mugs against a stock of 5 return 2 and mark the transaction rollback-only exactly
        // once.
        assertEquals(2, run("CreateOrder2", null, values("Basket", basket(6))).get("result"));
        assertEquals(rollbacks + 1, orderProcessMgr.getRollbackOnlyMarks());
    }
}
