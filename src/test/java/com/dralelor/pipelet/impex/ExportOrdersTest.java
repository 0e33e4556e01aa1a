/*
 * Tests the ExportOrders pipelet by running it through the fixture's run helper with two orders
 * that setUp places for one customer. Each test passes an Orders collection and an ExportFile path
 * that is resolved under target/impex. The checks cover the result code, the XML that was written
 * and the export status left on each order. Result 1 means the orders were written and result 2
 * means they were not.
 */
package com.dralelor.pipelet.impex;

import static fixture.Fixture.bean;
import static fixture.Fixture.run;
import static fixture.Fixture.values;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dralelor.beehive.bts.capi.orderprocess.OrderInitializers;
import com.dralelor.beehive.bts.capi.orderprocess.OrderProcessMgr;
import com.dralelor.beehive.bts.capi.orderprocess.basket.Basket;
import com.dralelor.beehive.bts.capi.orderprocess.fulfillment.OrderConstants.OrderExportStatus;
import com.dralelor.beehive.bts.internal.orderprocess.fulfillment.OrderPO;
import com.dralelor.component.foundation.customer.Customer;

import fixture.Fixture;

import java.io.File;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

public class ExportOrdersTest {

    private Customer customer;
    private OrderPO first;
    private OrderPO second;

    @Before
    public void setUp() {
        customer = new Customer(true);
        // The request is set up before order() is called because order() builds its orders with
        // OrderInitializers.fromSession().
        Fixture.request(customer);
        first = order("1001", "shirt", 2);
        second = order("1002", "hat", 1);
    }

    /**
     * Builds an order through the manager: a USD basket gets the given quantity of a product
     * stocked at 10, and that basket is turned into an order with the given order number.
     */
    private OrderPO order(String orderNo, String sku, int quantity) {
        OrderProcessMgr mgr = bean(OrderProcessMgr.class);
        Basket basket = mgr.createBasket(customer, Fixture.site(), "USD");
        mgr.addProduct(Fixture.product(sku, 10), BigDecimal.valueOf(quantity), null, basket, null, null);
        return mgr.createOrder(basket, Fixture.site(), orderNo, OrderInitializers.fromSession(), false);
    }

    @Test
    public void writesTheOrdersAndMarksThemExported() throws Exception {
        // Orders is given as a List here, and result 1 is expected once both orders are written.
        assertEquals(1, run("ExportOrders", null, values("Orders", List.of(first, second), "ExportFile", "export/orders.xml"))
                .get("result"));

        // The relative ExportFile "export/orders.xml" lands under target/impex.
        String xml = Files.readString(Path.of("target/impex/export/orders.xml"));
        // Each order becomes one element that holds the customer UUID, the currency and one
        // product-lineitem carrying the SKU and quantity set in setUp.
        assertTrue(xml.contains("<order order-no=\"1001\"><customer-uuid>" + customer.getUUID()
                + "</customer-uuid><currency>USD</currency><product-lineitem sku=\"shirt\" quantity=\"2\"/></order>"));
        assertTrue(xml.contains("<order order-no=\"1002\">"));
        // A written order has its export status switched to EXPORTED.
        assertEquals(OrderExportStatus.EXPORTED.getStatus(), second.getExportStatus());
    }

    @Test
    public void returnsErrorWhenNothingIsLeftOrTheFileCantBeWritten() throws Exception {
        // A directory named "folder" occupies the export path, so the export file cannot be
        // written there.
        new File("target/impex/folder").mkdirs();
        // Orders is given as an Iterator here, which is also accepted; the failed write returns 2
        // and leaves the order NOTEXPORTED.
        assertEquals(2, run("ExportOrders", null, values("Orders", List.of(first).iterator(), "ExportFile", "folder"))
                .get("result"));
        assertEquals(OrderExportStatus.NOTEXPORTED.getStatus(), first.getExportStatus());

        // The first export succeeds and marks the order EXPORTED.
        assertEquals(1, run("ExportOrders", null, values("Orders", List.of(first), "ExportFile", "again.xml")).get("result"));
        // The same order is already exported, so nothing is left to write and the result is 2.
        assertEquals(2, run("ExportOrders", null, values("Orders", List.of(first), "ExportFile", "again.xml")).get("result"));
    }
}
