/*
 * Tests the GetBasket pipelet as a script runs it. It covers lookup through the BasketUUID session
 * object, creation on demand, restore from the store by the site's basket persistence type and
 * invalidation of expired or empty baskets. It also covers keeping baskets from other registered
 * customers, handover on login and switching to the session currency. The last test repeats the
 * basic checks against the new basket provider.
 */
package com.dralelor.pipelet.basket;

import static fixture.Fixture.bean;
import static fixture.Fixture.run;
import static fixture.Fixture.values;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.codahale.metrics.MetricRegistry;
import com.dralelor.beehive.bpc.internal.payment.BasketPaymentInstrumentPO;
import com.dralelor.beehive.bts.capi.orderprocess.CouponLineItem;
import com.dralelor.beehive.bts.capi.orderprocess.OrderProcessMgr;
import com.dralelor.beehive.bts.capi.orderprocess.ShippingMethod;
import com.dralelor.beehive.bts.capi.orderprocess.StaticAddress;
import com.dralelor.beehive.bts.capi.orderprocess.basket.Basket;
import com.dralelor.beehive.core.capi.currency.Currency;
import com.dralelor.beehive.core.capi.pipeline.PipeletExecutionException;
import com.dralelor.beehive.core.capi.request.Request;
import com.dralelor.beehive.core.capi.request.Session;
import com.dralelor.beehive.foundation.quantity.Money;
import com.dralelor.beehive.list.capi.product.ProductListItem;
import com.dralelor.beehive.list.capi.product.ProductListItemTypeEnum;
import com.dralelor.beehive.xcs.capi.product.Product;
import com.dralelor.component.foundation.customer.Customer;
import com.dralelor.core.script.capi.adapter.scriptobject.JSObject;

import dw.util.Map;
import fixture.Fixture;

import java.math.BigDecimal;
import java.util.Date;

import org.junit.Test;

public class GetBasketTest {

    private final OrderProcessMgr orderProcessMgr = bean(OrderProcessMgr.class);

    /**
     * Create goes in as the configuration string "true" or "false", and CurrentCustomer as the
     * only input.
     */
    private static Map getBasket(Customer customer, boolean create) throws Exception {
        return run("GetBasket", values("Create", String.valueOf(create)), values("CurrentCustomer", customer));
    }

    /**
     * Builds a USD basket outside the pipelet and puts one unit of a product in it so it is not
     * empty; an empty one would be invalidated, as invalidatesExpiredAndEmptyBaskets shows.
     */
    private Basket storedBasket(Customer customer) {
        Basket basket = orderProcessMgr.createBasket(customer, Fixture.site(), "USD");
        orderProcessMgr.addProduct(Fixture.product("sku", 5), BigDecimal.ONE, null, basket, null, null);
        return basket;
    }

    @Test
    public void createsABasketInTheSessionCurrencyAndFindsItInTheSessionAgain() throws Exception {
        Customer customer = new Customer(false);
        Fixture.request(customer);
        // The session currency is EUR before the basket exists, so the assert checks that the new
        // basket takes the session's currency.
        Fixture.session().setCurrency(new Currency("EUR"));

        Map created = getBasket(customer, true);
        Basket basket = (Basket) created.get("Basket");
        assertEquals(1, created.get("result"));
        assertEquals("EUR", basket.getCurrencyCode());
        // The basket's UUID is recorded in the session, and a second run without Create returns
        // the same instance.
        assertEquals(basket.getUUID(), Fixture.session().getObject("BasketUUID"));
        assertSame(basket, getBasket(customer, false).get("Basket"));
    }

    @Test
    public void withNothingFoundAndNoCreateReturns2AndWithoutCustomerThrows() throws Exception {
        Customer customer = new Customer(false);
        Fixture.request(customer);
        Map result = getBasket(customer, false);
        assertEquals(2, result.get("result"));
        assertFalse(result.containsKey("Basket"));
        try {
            // With no CurrentCustomer binding the pipelet throws, even with Create set.
            run("GetBasket", values("Create", "true"), new JSObject());
            fail();
        } catch (PipeletExecutionException expected) {
        }
    }

    @Test
    public void restoresAStoredBasketAsThePersistenceTypeAllows() throws Exception {
        Customer registered = new Customer(true);
        Fixture.request(registered);
        Basket basket = storedBasket(registered);

        // Under Session persistence a registered customer's stored basket is not restored; under
        // Customer it is, with status 0, and its UUID goes into the session.
        Fixture.site().setBasketPersistenceType("Session");
        assertEquals(2, getBasket(registered, false).get("result"));
        Fixture.site().setBasketPersistenceType("Customer");
        assertSame(basket, getBasket(registered, false).get("Basket"));
        assertEquals(0, basket.getStatus());
        assertEquals(basket.getUUID(), Fixture.session().getObject("BasketUUID"));

        Customer anonymous = new Customer(false);
        Fixture.request(anonymous);
        Basket anonymousBasket = storedBasket(anonymous);
        // For an anonymous customer, Customer persistence does not restore the stored basket but
        // Time does.
        Fixture.site().setBasketPersistenceType("Customer");
        assertEquals(2, getBasket(anonymous, false).get("result"));
        Fixture.site().setBasketPersistenceType("Time");
        assertSame(anonymousBasket, getBasket(anonymous, false).get("Basket"));
    }

    @Test
    public void invalidatesExpiredAndEmptyBaskets() throws Exception {
        Customer customer = new Customer(true);
        Fixture.request(customer);
        Fixture.site().setBasketPersistenceType("Customer");
        Basket expired = storedBasket(customer);
        // Last modified one second beyond the site's basket lifetime: the basket is not returned
        // and its status becomes positive.
        expired.setLastModified(new Date(System.currentTimeMillis() - Fixture.site().getBasketLifetime() - 1000));
        assertEquals(2, getBasket(customer, false).get("result"));
        assertTrue(expired.getStatus() > 0);

        // A basket with no line items is likewise not returned and gets a positive status.
        Basket empty = orderProcessMgr.createBasket(customer, Fixture.site(), "USD");
        assertEquals(2, getBasket(customer, false).get("result"));
        assertTrue(empty.getStatus() > 0);

        ((Basket) getBasket(customer, true).get("Basket")).setCustomer(null);
        // A session basket whose customer was cleared is not returned to this customer.
        assertEquals(2, getBasket(customer, false).get("result"));
        Basket session = (Basket) getBasket(customer, true).get("Basket");
        Basket stored = storedBasket(customer);
        // The session basket is aged to the expired timestamp, so the fresh stored basket is
        // returned in its place.
        session.setLastModified(expired.getLastModified());
        assertSame(stored, getBasket(customer, false).get("Basket"));
    }

    @Test
    public void neverReturnsTheSessionBasketOfAnotherRegisteredCustomer() throws Exception {
        Customer owner = new Customer(true);
        Fixture.request(owner);
        getBasket(owner, true);

        Customer other = new Customer(true);
        // The session now belongs to another registered customer; the owner's basket is not
        // returned and BasketUUID is removed from the session.
        Fixture.session().setCustomer(other);
        Map result = getBasket(other, false);
        assertEquals(2, result.get("result"));
        assertNull(Fixture.session().getObject("BasketUUID"));
    }

    @Test
    public void cleansUpTheBasketWhenItPassesToTheCustomer() throws Exception {
        Customer anonymous = new Customer(false);
        Fixture.request(anonymous);
        Basket basket = (Basket) getBasket(anonymous, true).get("Basket");
        fill(basket);

        // An anonymous session basket passes to the customer who logs in, keeping coupons, list items and shipping.
        Customer customer = new Customer(true);
        customer.setAuthenticated(true);
        Fixture.session().setCustomer(customer);
        // After login the same basket comes back, owned by the new customer; the static address
        // and payment instrument that fill added are gone, while the coupon, both line items and
        // the shipping method remain.
        assertSame(basket, getBasket(customer, false).get("Basket"));
        assertSame(customer, basket.getCustomer());
        assertEquals(1, basket.getCouponLineItems().size());
        assertEquals(2, basket.getProductLineItems().size());
        assertTrue(basket.getDefaultShipment().getShippingMethod() != null);
        assertTrue(basket.getStaticAddresses().isEmpty() && basket.getPaymentInstruments().isEmpty());

        // Restored from the store in a new session, the basket loses coupons, list items and shipping methods.
        fill(basket);
        // A new request and session mean the basket must come from the store under Customer
        // persistence.
        Request.setCurrent(new Request(Fixture.site(), new Session(customer)));
        Fixture.site().setBasketPersistenceType("Customer");
        assertSame(basket, getBasket(customer, false).get("Basket"));
        // The restored basket has no coupons, static addresses or shipping method, but keeps its
        // two product line items.
        assertTrue(basket.getCouponLineItems().isEmpty() && basket.getStaticAddresses().isEmpty());
        assertEquals(2, basket.getProductLineItems().size());
        assertNull(basket.getDefaultShipment().getShippingMethod());
    }

    /**
     * Adds two products, one linked to a PRODUCT list item, a coupon, a 10 USD ground shipping
     * method, a static address and a 10 USD credit card payment instrument.
     */
    private void fill(Basket basket) {
        Product product = Fixture.product("listed", 5);
        orderProcessMgr.addProduct(Fixture.product("plain", 5), BigDecimal.ONE, null, basket, null, null);
        orderProcessMgr.addProduct(product, BigDecimal.ONE, null, basket, null, null)
                       .setProductListItem(new ProductListItem(ProductListItemTypeEnum.PRODUCT, product, null));
        basket.addCouponLineItem(new CouponLineItem(basket, "SAVE10"));
        basket.getDefaultShipment().setShippingMethod(new ShippingMethod("ground", new Money("USD", BigDecimal.TEN)));
        basket.addStaticAddress(new StaticAddress(basket, "1 Main Street"));
        basket.addPaymentInstrument(new BasketPaymentInstrumentPO(basket, "CREDIT_CARD", new Money("USD", BigDecimal.TEN)));
    }

    @Test
    public void followsTheSessionCurrencyAndDropsShippingAndPaymentsInTheOldOne() throws Exception {
        Customer customer = new Customer(false);
        Fixture.request(customer);
        Basket basket = (Basket) getBasket(customer, true).get("Basket");
        basket.getDefaultShipment().setShippingMethod(new ShippingMethod("ground", new Money("USD", BigDecimal.TEN)));
        basket.addPaymentInstrument(new BasketPaymentInstrumentPO(basket, "CREDIT_CARD", new Money("USD", BigDecimal.TEN)));

        Fixture.session().setCurrency(new Currency("EUR"));
        Fixture.session().setStorefrontButNoBusinessManager(true);
        // While the session is flagged storefront but no business manager, the basket stays in USD
        // despite the EUR session currency.
        getBasket(customer, false);
        assertEquals("USD", basket.getCurrencyCode());

        // The meter is read first, so only its increase of one is asserted.
        long changes = bean(MetricRegistry.class).meter(GetBasket2.METRIC_CHANGE_CURRENCY_BASKET).getCount();
        Fixture.session().setStorefrontButNoBusinessManager(false);
        getBasket(customer, false);
        // With the flag cleared the basket moves to EUR, the meter rises by one, and the USD
        // shipping method and payment instrument are dropped.
        assertEquals("EUR", basket.getCurrencyCode());
        assertEquals(changes + 1, bean(MetricRegistry.class).meter(GetBasket2.METRIC_CHANGE_CURRENCY_BASKET).getCount());
        assertNull(basket.getDefaultShipment().getShippingMethod());
        assertTrue(basket.getPaymentInstruments().isEmpty());
    }

    @Test
    public void runsGetBasket2WithTheNewBasketProvider() throws Exception {
        Customer customer = new Customer(true);
        Fixture.request(customer);
        // The property selects the new basket provider and is cleared in finally so it does not
        // leak into later tests.
        System.setProperty("dralelor.basket.useNewBasketProvider", "true");
        try {
            // Nothing found gives 2, Create makes a USD basket, and that basket is found again
            // without Create.
            assertEquals(2, getBasket(customer, false).get("result"));
            Basket basket = (Basket) getBasket(customer, true).get("Basket");
            assertEquals("USD", basket.getCurrencyCode());
            assertSame(basket, getBasket(customer, false).get("Basket"));
        } finally {
            System.clearProperty("dralelor.basket.useNewBasketProvider");
        }
    }
}
