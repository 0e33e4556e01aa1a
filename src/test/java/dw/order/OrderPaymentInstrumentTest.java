/*
 * Tests when the script-side OrderPaymentInstrument reveals plain card and bank numbers, when it
 * masks them, and which access meter each credit card read counts on. request() sets up a request
 * with its secure flag and a payment method whose processor name appears in the meter names.
 * card() fills a payment instrument with plain numbers and attaches it to its container. On a
 * secure request, plain numbers go to an authenticated owner, to the session's own basket, to a
 * business user allowed to manage orders, and to the session customer's created but unplaced
 * order; the other cases shown are masked.
 */
package dw.order;

import static dw.order.BasketMgrImplTest.authenticated;
import static org.junit.Assert.*;

import com.codahale.metrics.MetricRegistry;
import com.dralelor.beehive.bpc.capi.payment.LineItemCtnrPaymentInstrument;
import com.dralelor.beehive.bpc.capi.payment.PaymentMgr;
import com.dralelor.beehive.bpc.internal.payment.BasketPaymentInstrumentPO;
import com.dralelor.beehive.bpc.internal.payment.LineItemCtnrPaymentInstrumentPO;
import com.dralelor.beehive.bpc.internal.payment.OrderPaymentInstrumentPO;
import com.dralelor.beehive.bts.capi.orderprocess.OrderInitializers;
import com.dralelor.beehive.bts.capi.orderprocess.OrderProcessMgr;
import com.dralelor.beehive.bts.internal.orderprocess.fulfillment.OrderPO;
import com.dralelor.beehive.core.capi.request.Request;
import com.dralelor.beehive.core.capi.user.User;
import com.dralelor.beehive.foundation.quantity.Money;
import com.dralelor.component.foundation.customer.Customer;
import com.dralelor.component.foundation.internal.bmextensions.ExtensionMgr;
import com.dralelor.component.foundation.internal.bmextensions.MenuAction;
import com.dralelor.component.transaction.payment.PaymentMethod;

import fixture.Fixture;

import org.junit.Test;

public class OrderPaymentInstrumentTest {

    /**
     * Masking keeps the last four characters, so the sixteen-digit PLAIN becomes twelve stars
     * followed by 1111.
     */
    private static final String PLAIN = "4111111111111111", MASKED = "************1111", CC = "CREDIT_CARD";
    /**
     * Counts request() calls across all tests, so each call registers its own processor name and
     * its meters start at zero.
     */
    private static int sites;
    private final OrderProcessMgr opm = Fixture.bean(OrderProcessMgr.class);
    private Customer customer;
    /**
     * Set by request() and read by meter(), unless a test overrides it.
     */
    private String processor;

    private void request(Customer c, boolean secure) {
        customer = c;
        // The secure flag is one of the conditions for showing numbers in plain.
        Fixture.request(c).setSecure(secure);
        processor = "Proc" + ++sites;
        // Adds a CREDIT_CARD payment method to the current site under the fresh processor name.
        Fixture.bean(PaymentMgr.class).addPaymentMethod(Fixture.site(), new PaymentMethod(CC, processor));
    }

    private static <T extends LineItemCtnrPaymentInstrumentPO> T card(T pi) {
        pi.setCreditCardNumber(PLAIN);
        pi.setBankAccountNumber("DE0012345678");
        pi.setBankAccountDriversLicense("B1234567");
        pi.getLineItemCtnr().addPaymentInstrument(pi);
        return pi;
    }

    private BasketPaymentInstrumentPO basketCard(Customer owner, String method) {
        return card(new BasketPaymentInstrumentPO(opm.createBasket(owner, Fixture.site(), "USD"), method, null));
    }

    private static OrderPaymentInstrument wrap(LineItemCtnrPaymentInstrument pi) {
        return Fixture.bean(OrderPaymentInstrument.Factory.class).wrap(pi);
    }

    private long meter(String access, String suffix) {
        // Basket reads are metered without a suffix, and order meters carry the suffix the test
        // passes. For example, meter("masked", ".NEW.NOTEXPORTED") with processor Proc4 reads
        // "order.creditcardnumber.masked.Proc4.NEW.NOTEXPORTED".
        String name = (suffix == null ? "basket" : "order") + ".creditcardnumber." + access + "." + processor;
        return Fixture.bean(MetricRegistry.class).meter(suffix == null ? name : name + suffix).getCount();
    }

    private static void assertMasked(OrderPaymentInstrument pi) {
        assertEquals(MASKED, pi.getCreditCardNumber());
        // The twelve-character account number becomes eight stars and 5678, and the
        // eight-character licence becomes four stars and 4567.
        assertEquals("********5678", pi.getBankAccountNumber());
        assertEquals("****4567", pi.getBankAccountDriversLicense());
    }

    @Test
    public void ownerReadsPlainNumbersTransactionAndAmounts() {
        request(authenticated(), true);
        BasketPaymentInstrumentPO card = basketCard(customer, CC);
        OrderPaymentInstrument pi = wrap(card);
        assertEquals(PLAIN, pi.getCreditCardNumber());
        assertEquals("DE0012345678", pi.getBankAccountNumber());
        assertEquals("B1234567", pi.getBankAccountDriversLicense());
        // Only the credit card read counts; the bank number and licence reads do not.
        assertEquals(1, meter("plainPersisted", null));
        // No transaction has been set yet, so the getter returns null rather than an empty
        // wrapper.
        assertNull(pi.getPaymentTransaction());
        card.setPaymentTransaction(new com.dralelor.beehive.bpc.capi.payment.PaymentTransaction("T1", null));
        card.setCapturedAmount(new Money("USD", null));
        card.setRefundedAmount(new Money("EUR", null));
        assertSame(card.getPaymentTransaction(), pi.getPaymentTransaction().__impl());
        assertSame(card.getCapturedAmount(), pi.getCapturedAmount().__impl());
        assertSame(card.getRefundedAmount(), pi.getRefundedAmount().__impl());
    }

    @Test
    public void maskedWithoutSecureRequestOrAuthenticatedOwner() {
        // Even the authenticated owner sees masked numbers on an insecure request.
        request(authenticated(), false);
        OrderPaymentInstrument pi = wrap(basketCard(customer, CC));
        assertMasked(pi);
        Request.getCurrent().setSecure(true);
        // The request is secure now, but this card belongs to another customer.
        assertMasked(wrap(basketCard(authenticated(), CC)));
        customer.setAuthenticated(false);
        // The owner is no longer authenticated, so the same wrapper masks again.
        assertMasked(pi);
        // These are the three masked credit card reads of this test.
        assertEquals(3, meter("masked", null));
        // An instrument with no container and no number set yields null.
        assertNull(wrap(new BasketPaymentInstrumentPO(null, CC, null)).getCreditCardNumber());
    }

    @Test
    public void plainForSessionBasketAndOrdersManager() {
        request(new Customer(false), true);
        BasketPaymentInstrumentPO card = basketCard(customer, CC);
        OrderPaymentInstrument pi = wrap(card), other = wrap(basketCard(new Customer(false), CC));
        // The number stays masked until the session's BasketUUID names this basket.
        assertEquals(MASKED, pi.getCreditCardNumber());
        Fixture.session().putObject("BasketUUID", card.getLineItemCtnr().getUUID());
        assertEquals(PLAIN, pi.getCreditCardNumber());

        User user = new User("bm");
        Fixture.session().setUser(user);
        MenuAction ordersManage = new MenuAction("orders_manage");
        ExtensionMgr extensionMgr = Fixture.bean(ExtensionMgr.class);
        extensionMgr.addSystemMenuAction(ordersManage);
        // A business user without the orders_manage action still gets masked numbers for another
        // customer's basket.
        assertMasked(other);
        extensionMgr.grant(Fixture.site().getID(), user, ordersManage);
        // Granting the action for the current site reveals the plain number.
        assertEquals(PLAIN, other.getCreditCardNumber());
    }

    @Test
    public void anonymousBuyerReadsPlainNumberOfCreatedOrderOnly() {
        request(new Customer(false), true);
        OrderPO order = opm.createOrder(opm.createBasket(customer, Fixture.site(), "USD"), Fixture.site(), null,
            OrderInitializers.fromSession(), false);
        OrderPaymentInstrument pi = wrap(card(new OrderPaymentInstrumentPO(order, CC, null)));
        assertEquals(PLAIN, pi.getCreditCardNumber());
        // Order reads are metered with the order's status and export status appended.
        assertEquals(1, meter("plainPersisted", ".CREATED.NOTEXPORTED"));
        Fixture.session().setCustomer(new Customer(false));
        // Another session customer sees the same order masked.
        assertEquals(MASKED, pi.getCreditCardNumber());
        Fixture.session().setCustomer(customer);
        opm.placeOrder(order);
        // Once placed, the order is masked even for its own buyer, and the meter moves to the NEW
        // status.
        assertEquals(MASKED, pi.getCreditCardNumber());
        assertEquals(1, meter("masked", ".NEW.NOTEXPORTED"));
    }

    @Test
    public void meterNamesAccessTypeAndProcessor() {
        request(authenticated(), true);
        BasketPaymentInstrumentPO card = basketCard(customer, CC);
        // Transient access is counted under plainTransient instead of plainPersisted.
        card.transientCreditCardAccess.set(true);
        wrap(card).getCreditCardNumber();
        assertEquals(1, meter("plainTransient", null));
        card.setPermanentlyMasked(true);
        // Permanent masking wins even though transient access is still set.
        assertEquals(MASKED, wrap(card).getCreditCardNumber());
        assertEquals(1, meter("permanentlymasked", null));
        // The meter name falls back to "undefined" for a payment method the site does not know.
        processor = "undefined";
        // That name is shared by every test, so only the increase is checked.
        long undefined = meter("plainPersisted", null);
        wrap(basketCard(customer, "NO_SUCH_METHOD")).getCreditCardNumber();
        assertEquals(undefined + 1, meter("plainPersisted", null));
    }
}
