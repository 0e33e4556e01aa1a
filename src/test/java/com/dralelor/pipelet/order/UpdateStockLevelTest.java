/*
 * Tests the UpdateStockLevel pipelet, which reserves a quantity of a product and returns 1 when
 * stock suffices or 2 when it does not. Bundles reserve their contents at every nesting level,
 * multiplied by the bundled quantities. After CreateOrder has run for a basket, the reservation is
 * recorded under that basket's UUID. Leaving out Product or Quantity makes the pipelet throw.
 */
package com.dralelor.pipelet.order;

import static fixture.Fixture.bean;
import static fixture.Fixture.run;
import static fixture.Fixture.values;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.dralelor.beehive.bts.capi.orderprocess.OrderProcessMgr;
import com.dralelor.beehive.bts.capi.orderprocess.basket.Basket;
import com.dralelor.beehive.core.capi.pipeline.PipeletExecutionException;
import com.dralelor.beehive.xcs.capi.product.Product;
import com.dralelor.component.foundation.customer.Customer;

import fixture.Fixture;

import java.math.BigDecimal;

import org.junit.Test;

public class UpdateStockLevelTest {

    /**
     * Reads the site ATS of a product as an int.
     */
    private static int ats(Product product) {
        return product.getAvailabilityModel(Fixture.site()).getATS().intValue();
    }

    @Test
    public void reservesFinallyTheProductAndItsNestedBundleContents() throws Exception {
        Fixture.request(new Customer(false));
        Product bundle = Fixture.product("gift-box", 10);
        Product set = Fixture.product("mug-set", 10);
        Product mug = Fixture.product("mug", 30);
        // One gift-box holds 2 mug-sets, and each mug-set holds 3 mugs.
        bundle.addBundledProduct(set, new BigDecimal(2));
        set.addBundledProduct(mug, new BigDecimal(3));

        // Two bundles reserve 2 boxes, 2 * 2 = 4 sets and 4 * 3 = 12 mugs, leaving 8, 6 and 18.
        assertEquals(1, run("UpdateStockLevel", null, values("Product", bundle, "Quantity", 2)).get("result"));
        assertEquals(8, ats(bundle));
        assertEquals(6, ats(set));
        assertEquals(18, ats(mug));

        // Four more bundles would need 8 sets against 6 left and 24 mugs against 18 left, so the
        // result is 2.
        assertEquals(2, run("UpdateStockLevel", null, values("Product", bundle, "Quantity", 4)).get("result"));
    }

    @Test
    public void reservesInTheBasketScopeAfterCreateOrderPreparedTheTransaction() throws Exception {
        Customer customer = new Customer(false);
        Fixture.request(customer);
        Product product = Fixture.product("shirt", 10);
        OrderProcessMgr orderProcessMgr = bean(OrderProcessMgr.class);
        Basket basket = orderProcessMgr.createBasket(customer, Fixture.site(), "USD");
        orderProcessMgr.addProduct(product, BigDecimal.ONE, null, basket, null, null);
        // The basket has no reservation expiry, so CreateOrder leaves the shirt stock at 10 but
        // prepares the basket-scoped transaction used below.
        run("CreateOrder", null, values("Basket", basket));

        assertEquals(1, run("UpdateStockLevel", null, values("Product", product, "Quantity", 4)).get("result"));
        // The 4 reserved shirts are recorded under the basket's UUID.
        assertEquals(4, product.getAvailabilityModel(Fixture.site()).getReservation(basket.getUUID()).intValue());
        // Seven more exceed the 6 left, so the result is 2 and ATS stays at 6.
        assertEquals(2, run("UpdateStockLevel", null, values("Product", product, "Quantity", 7)).get("result"));
        assertEquals(6, ats(product));
    }

    @Test
    public void requiresProductAndQuantity() throws Exception {
        Fixture.request(new Customer(false));
        // Each input leaves out one of the two required values.
        Object[][] inputs = {{"Quantity", 1}, {"Product", Fixture.product("shirt", 1)}};
        for (Object[] input : inputs) {
            try {
                run("UpdateStockLevel", null, values(input));
                // fail() is only reached when no PipeletExecutionException was thrown.
                fail();
            } catch (PipeletExecutionException expected) {
            }
        }
    }
}
