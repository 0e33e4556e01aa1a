/*
 * Tests the AddProductToBasket pipelet through Fixture.run. Each test starts with an anonymous
 * customer on the current request, a USD basket made straight through OrderProcessMgr and a
 * product with stock 10. The add helper binds that basket, so each test names only the other
 * inputs and reads back the result code and the ProductLineItem output.
 */
package com.dralelor.pipelet.basket;

import static fixture.Fixture.bean;
import static fixture.Fixture.run;
import static fixture.Fixture.values;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.dralelor.beehive.bts.capi.orderprocess.LineItemGroup;
import com.dralelor.beehive.bts.capi.orderprocess.OrderProcessMgr;
import com.dralelor.beehive.bts.capi.orderprocess.ProductLineItem;
import com.dralelor.beehive.bts.capi.orderprocess.basket.Basket;
import com.dralelor.beehive.core.capi.pipeline.PipeletExecutionException;
import com.dralelor.beehive.list.capi.product.ProductListItem;
import com.dralelor.beehive.list.capi.product.ProductListItemTypeEnum;
import com.dralelor.beehive.xcs.capi.catalog.CatalogCategory;
import com.dralelor.beehive.xcs.capi.inventory.ProductInventoryList;
import com.dralelor.beehive.xcs.capi.product.Product;
import com.dralelor.component.foundation.customer.Customer;
import com.dralelor.component.mvc.capi.catalog.Catalog;
import com.dralelor.core.metric.ScopedCounter;
import com.dralelor.core.script.capi.adapter.scriptobject.JSObject;

import dw.util.Map;
import fixture.Fixture;

import java.math.BigDecimal;

import org.junit.Before;
import org.junit.Test;

public class AddProductToBasketTest {

    private Basket basket;
    private Product product;

    @Before
    public void setUp() {
        Customer customer = new Customer(false);
        Fixture.request(customer);
        basket = bean(OrderProcessMgr.class).createBasket(customer, Fixture.site(), "USD");
        product = Fixture.product("shirt", 10);
    }

    /**
     * Binds the given name and value pairs plus the setUp basket and runs the pipelet with no
     * configuration.
     */
    private Map add(Object... bindings) throws Exception {
        JSObject values = values(bindings).put("Basket", basket);
        return run("AddProductToBasket", null, values);
    }

    @Test
    public void addsTheProductToTheBasketAndCountsTheFirstAdd() throws Exception {
        // The counter is read before and after, so only the change is checked, whatever earlier
        // tests did to it.
        ScopedCounter addToEmpty = (ScopedCounter) bean("basket.addToEmptyFlag");
        long count = addToEmpty.getCount();

        Map result = add("Product", product, "Quantity", 3, "ProductInventoryList", new ProductInventoryList("store-1"),
                         "Category", new CatalogCategory("shirts", new Catalog("apparel")));
        ProductLineItem item = (ProductLineItem) result.get("ProductLineItem");
        assertEquals(1, result.get("result"));
        assertSame(product, item.getProduct());
        assertEquals(new BigDecimal("3"), item.getQuantityValue());
        assertEquals("store-1", item.getInventoryListID());
        assertEquals("shirts", item.getCategoryID());
        assertEquals(basket.getProductLineItems(), java.util.List.of(item));
        // The first add into an empty basket moves the counter by exactly one.
        assertEquals(count + 1, addToEmpty.getCount());

        LineItemGroup shipment = basket.createShipment();
        // Without Quantity the line item gets one unit, and with Shipment it lands in that
        // shipment; the counter stays put because the basket is no longer empty.
        ProductLineItem second = (ProductLineItem) add("Product", product, "Shipment", shipment).get("ProductLineItem");
        assertEquals(BigDecimal.ONE, second.getQuantityValue());
        assertSame(shipment, second.getShipment());
        assertEquals(count + 1, addToEmpty.getCount());
    }

    @Test
    public void takesProductFromAProductListItemOfTypeProductOnly() throws Exception {
        // A list item of type PRODUCT supplies the product, and the new line item keeps a link to
        // the list item.
        ProductListItem listItem = new ProductListItem(ProductListItemTypeEnum.PRODUCT, product, null);
        ProductLineItem item = (ProductLineItem) add("ProductListItem", listItem).get("ProductLineItem");
        assertSame(product, item.getProduct());
        assertSame(listItem, item.getProductListItem());

        try {
            // A GIFT_CERTIFICATE list item, here with no product, makes the pipelet throw.
            add("ProductListItem", new ProductListItem(ProductListItemTypeEnum.GIFT_CERTIFICATE, null, null));
            fail();
        } catch (PipeletExecutionException expected) {
        }
    }

    @Test
    public void rejectsMissingBasketAndBothOrNeitherProductInput() throws Exception {
        // The first input binds both Product and ProductListItem, the second binds neither; each
        // must throw.
        Object[][] inputs = {
            {"Product", product, "ProductListItem", new ProductListItem(ProductListItemTypeEnum.PRODUCT, product, null)},
            {},
        };
        for (Object[] input : inputs) {
            try {
                add(input);
                fail();
            } catch (PipeletExecutionException expected) {
            }
        }
        try {
            // Calls run directly, not add, so no Basket is bound.
            run("AddProductToBasket", null, values("Product", product));
            fail();
        } catch (PipeletExecutionException expected) {
        }
    }

    @Test
    public void returns2WhenThePlatformRefusesTheLineItem() throws Exception {
        // Quantity 0 gives result 2, no ProductLineItem output and a basket that is still empty.
        Map result = add("Product", product, "Quantity", 0);
        assertEquals(2, result.get("result"));
        assertFalse(result.containsKey("ProductLineItem"));
        assertEquals(0, basket.getProductLineItems().size());
    }
}
