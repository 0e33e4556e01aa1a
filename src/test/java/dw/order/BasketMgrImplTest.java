/*
 * Tests BasketMgrImpl, the script manager that finds, creates and guards baskets for the session's
 * customer on the current site. Each test sets up a request through the fixture, and that
 * request's site and session decide which baskets are visible. The order process manager makes
 * baskets and orders directly, so the tests can check what the manager finds. Agent features
 * depend on a user being set on the session and on a permission granted for the site.
 */
package dw.order;

import static org.junit.Assert.*;

import com.dralelor.beehive.bts.capi.orderprocess.OrderInitializers;
import com.dralelor.beehive.bts.capi.orderprocess.OrderProcessMgr;
import com.dralelor.beehive.bts.capi.orderprocess.basket.Basket;
import com.dralelor.beehive.bts.capi.orderprocess.fulfillment.OrderConstants.OrderExportStatus;
import com.dralelor.beehive.bts.internal.orderprocess.fulfillment.OrderPO;
import com.dralelor.beehive.core.capi.currency.Currency;
import com.dralelor.beehive.core.capi.request.Request;
import com.dralelor.beehive.core.capi.user.User;
import com.dralelor.component.foundation.acl.AccessControlMgr;
import com.dralelor.component.foundation.acl.objpermission.FunctionalPermissionDefinition;
import com.dralelor.component.foundation.acl.objpermission.PermissionRegistry;
import com.dralelor.component.foundation.customer.Customer;

import fixture.Fixture;

import java.math.BigDecimal;
import java.util.Calendar;

import org.junit.Test;

public class BasketMgrImplTest {

    /**
     * mgr is the object under test; opm creates and changes baskets and orders without going
     * through it.
     */
    private final BasketMgrImpl mgr = Fixture.bean(BasketMgrImpl.class);
    private final OrderProcessMgr opm = Fixture.bean(OrderProcessMgr.class);

    /**
     * Also used by OrderPaymentInstrumentTest as an owner who may see plain card data.
     */
    static Customer authenticated() {
        Customer customer = new Customer(true);
        customer.setAuthenticated(true);
        return customer;
    }

    private Basket basket(Customer customer) {
        // Made on the current request's site in US dollars, bypassing mgr.
        return opm.createBasket(customer, Fixture.site(), "USD");
    }

    /**
     * The order is created from a one-item basket but not placed, so tests that need a placed
     * order call placeOrder themselves.
     */
    private OrderPO order(Customer customer) {
        Basket basket = basket(customer);
        opm.addProduct(Fixture.product("P1", 5), BigDecimal.ONE, null, basket, null, null);
        return opm.createOrder(basket, Fixture.site(), null, OrderInitializers.fromSession(), false);
    }

    @Test
    public void currentOrNewBasketIsMadeOnceForSessionCustomer() {
        Customer customer = authenticated();
        Fixture.request(customer);
        assertNull(mgr.getCurrentBasket());
        assertNull(mgr.getStoredBasket());
        // The first call creates the basket for the session customer, and later calls return the
        // same one.
        Basket created = mgr.getCurrentOrNewBasket().__impl();
        assertSame(customer, created.getCustomer());
        assertSame(created, mgr.getCurrentOrNewBasket().__impl());
        assertSame(created, mgr.getCurrentBasket().__impl());
        // With the session's BasketUUID gone, getStoredBasket still finds the basket through the
        // customer.
        Fixture.session().removeObject("BasketUUID");
        assertSame(created, mgr.getStoredBasket().__impl());
    }

    @Test
    public void currentAndStoredBasketStayOnTheSiteAndApart() {
        Customer customer = authenticated();
        Request siteA = Fixture.request(customer);
        Basket onA = mgr.getCurrentOrNewBasket().__impl();
        // A second request for the same customer is on a different site, which gets its own
        // basket.
        Fixture.request(customer);
        mgr.getCurrentOrNewBasket();
        Request.setCurrent(siteA);
        // Back on the first site, the first basket returns rather than the other site's basket.
        assertSame(onA, mgr.getCurrentOrNewBasket().__impl());
        Basket newer = basket(customer);
        assertSame(onA, mgr.getCurrentBasket().__impl());
        // The stored basket is one other than the basket the session's BasketUUID names, here the
        // newer one.
        assertSame(newer, mgr.getStoredBasket().__impl());
        Fixture.session().putObject("BasketUUID", newer.getUUID());
        // Pointing BasketUUID at the newer basket turns the stored basket back to onA.
        assertSame(onA, mgr.getStoredBasket().__impl());
    }

    @Test
    public void getBasketOnlyForOpenBasketOfSessionCustomer() {
        Customer customer = new Customer(false);
        Fixture.request(customer);
        Basket own = basket(customer), closed = basket(customer), agent = basket(customer);
        assertSame(own, mgr.getBasket(own.getUUID()).__impl());
        assertNull(mgr.getBasket("unknown"));
        // A basket that belongs to another customer is not returned.
        assertNull(mgr.getBasket(basket(new Customer(false)).getUUID()));
        opm.invalidateBasket(closed);
        // An invalidated basket is no longer open, so it is not returned.
        assertNull(mgr.getBasket(closed.getUUID()));
        agent.setAgentBasket(true);
        // Agent baskets stay hidden until a user is set on the session.
        assertNull(mgr.getBasket(agent.getUUID()));
        Fixture.session().setUser(new User("agent"));
        assertSame(agent, mgr.getBasket(agent.getUUID()).__impl());

        Customer notLoggedIn = new Customer(true);
        Fixture.request(notLoggedIn);
        // This customer is not authenticated, so even its own basket is refused.
        assertNull(mgr.getBasket(basket(notLoggedIn).getUUID()));
        Fixture.request(null);
        // With no customer on the session, getCurrentBasket throws rather than returning null.
        assertThrows(IllegalArgumentException.class, mgr::getCurrentBasket);
    }

    @Test
    public void basketFromPlacedOrderHoldsItsItems() throws Exception {
        Fixture.request(authenticated());
        OrderPO order = order(Fixture.session().getCustomer());
        // An order that has not been placed is refused with OrderNotPlaced.
        assertFails(order, "OrderNotPlaced");
        opm.placeOrder(order);
        Basket basket = mgr.createBasketFromOrder(order, Calendar.getInstance()).__impl();
        // The new basket holds the order's single line, one of P1.
        assertEquals("[1 x P1]", basket.getProductLineItems().toString());
        assertFalse(basket.isAgentBasket());
        Fixture.session().setUser(new User("agent"));
        // With a user on the session, the copy becomes an agent basket.
        assertTrue(mgr.createBasketFromOrder(order, Calendar.getInstance()).__impl().isAgentBasket());
        order.setExportStatus(OrderExportStatus.EXPORTED.getStatus());
        // Once the order is exported, it is refused with OrderExported.
        assertFails(order, "OrderExported");
    }

    private void assertFails(OrderPO order, String code) {
        CreateBasketFromOrderException e = assertThrows(CreateBasketFromOrderException.class,
            () -> mgr.createBasketFromOrder(order, Calendar.getInstance()));
        assertEquals(code, e.getCode());
        // The message names the order by its document number.
        assertTrue(e.getMessage().contains(order.getDocumentNo()));
    }

    @Test
    public void agentNeedsPermissionOnSiteAndGetsBasketInSiteCurrency() {
        Fixture.request(authenticated());
        // No user is set on the session, so the permission is missing.
        assertFalse(mgr.authorizeCreateOrderOnBehalfOf());
        User agent = new User("agent");
        Fixture.session().setUser(agent);
        FunctionalPermissionDefinition pd =
            Fixture.bean(PermissionRegistry.class).getFunctionalPermissionDefinition("Create_Order_On_Behalf_Of");
        AccessControlMgr acl = Fixture.bean(AccessControlMgr.class);
        acl.grant(agent, pd.getResourcePath("OtherSite"), pd.getPermission());
        // A grant for another site does not count; only the resource path of the current site
        // does.
        assertFalse(mgr.authorizeCreateOrderOnBehalfOf());
        acl.grant(agent, pd.getResourcePath(Fixture.site().getID()), pd.getPermission());
        assertTrue(mgr.authorizeCreateOrderOnBehalfOf());

        // The agent basket takes the site's currency, not the US dollars the other baskets use.
        Fixture.site().setCurrency(new Currency("EUR"));
        Customer customer = new Customer(false);
        Basket basket = mgr.createAgentBasket(customer);
        assertEquals("EUR", basket.getCurrencyCode());
        assertTrue(basket.isAgentBasket());
        assertSame(customer, basket.getCustomer());
    }
}
