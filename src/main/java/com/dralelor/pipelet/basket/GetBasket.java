package com.dralelor.pipelet.basket;

import com.codahale.metrics.MetricRegistry;
import com.dralelor.beehive.bpc.capi.payment.LineItemCtnrPaymentInstrument;
import com.dralelor.beehive.bpc.capi.payment.PaymentMgr;
import com.dralelor.beehive.bts.capi.orderprocess.CouponLineItem;
import com.dralelor.beehive.bts.capi.orderprocess.LineItemGroup;
import com.dralelor.beehive.bts.capi.orderprocess.OrderProcessMgr;
import com.dralelor.beehive.bts.capi.orderprocess.ProductLineItem;
import com.dralelor.beehive.bts.capi.orderprocess.StaticAddress;
import com.dralelor.beehive.bts.capi.orderprocess.basket.Basket;
import com.dralelor.beehive.bts.capi.orderprocess.basket.BasketProvider;
import com.dralelor.beehive.bts.capi.orderprocess.basket.BasketProviderLogicSwitch;
import com.dralelor.beehive.bts.internal.orderprocess.BasketValidator;
import com.dralelor.beehive.core.capi.common.CreateException;
import com.dralelor.beehive.core.capi.currency.Currency;
import com.dralelor.beehive.core.capi.currency.CurrencyMgr;
import com.dralelor.beehive.core.capi.domain.Domain;
import com.dralelor.beehive.core.capi.domain.DomainProvider;
import com.dralelor.beehive.core.capi.log.LogScope;
import com.dralelor.beehive.core.capi.log.Logger;
import com.dralelor.beehive.core.capi.pipeline.PipeletExecutionException;
import com.dralelor.beehive.core.capi.pipeline.PipelineDictionary;
import com.dralelor.beehive.core.capi.request.Session;
import com.dralelor.beehive.core.capi.request.SessionMgr;
import com.dralelor.beehive.core.capi.util.TransactionHelper;
import com.dralelor.beehive.giftcert.capi.GiftCertificateLineItem;
import com.dralelor.beehive.giftcert.capi.GiftCertificateMgr;
import com.dralelor.component.foundation.customer.Customer;
import com.dralelor.component.transaction.promotion.orderprocess.PromotionLineItemMgr;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;

/**
 * <p>
 * Get basket pipelet. Basket is obtained depending on the user status.
 * <ul>
 * <li>For anonymous user, get the basket from the database id stored in session dictionary.</li>
 * <li>For authenticated user, get basket from the database using current user uuid.</li>
 * <li>For registered user, get basket from the database using user uuid if basket id is not found in session
 * dictionary. If basket is found in session, associate the basket to current user.</li>
 * </ul>
 *
 * </p>
 * <p>
 * Input parameters:
 * <ul>
 * <li>Create (optional, default "false")
 * This optional configuration parameter defines if a new basket has to be created
 * if no basket was restored from the database.</li>
 * </ul>
 * </p>
 *
 * <p>
 * Input dictionary parameters:
 * <ul>
 * <li>CurrentCustomer (mandatory; type: {@link com.dralelor.component.foundation.customer.Customer})
 * This parameter contains the current user of the session.
 * </li>
 * </ul>
 * </p>
 *
 * <p>
 * Output dictionary parameters:
 * <ul>
 * <li>Basket (optional; type: {@link com.dralelor.beehive.bts.capi.orderprocess.basket.Basket})
 * Basket of the current user of the session.
 * </li>
 * <li>StoredBasket (optional; type: {@link com.dralelor.beehive.bts.capi.orderprocess.basket.Basket})
 * This parameter contains the stored basket of the current customer, if that basket is different from the
 * basket stored in the session.
 * </li>
 * </ul>
 * </p>
 *
 * <p>
 * Error handling:
 * <ul>
 * <li>An exception is thrown if no customer parameter can be acquired from the input parameters or if the
 * basket domain could not be resolved from the current context.</li>
 * <li>No basket found output parameters set on return to pipeline caller.</li>
 * </ul>
 * </p>
 *
 * @see com.dralelor.beehive.bts.capi.orderprocess.basket.Basket
 */
@SuppressWarnings("deprecation")
public class GetBasket extends GetBasket2 {

    /**
     * When this switch is on, execute delegates entirely to GetBasket2, and none of the logic
     * below runs.
     */
    @Autowired
    BasketProviderLogicSwitch basketProviderLogicSwitch;

    boolean isUseNewBasketProvider() {
        return basketProviderLogicSwitch.isUseNewBasketProvider();
    }

    /**
     * counter for basket customer UUID mismatch metric
     */
    private static final String METRIC_BASKET_CUSTOMER_UUID_MISMATCH = "debug.baskets.customer.mismatch";

    /**
     * Create attribute.
     */
    private boolean create;

    /**
     * This defaults to true. The mismatch mail is sent only when both check and notify are set.
     */
    @Value("${dralelor.basket.validation.notify:true}")
    private boolean notify;

    @Value("${dralelor.basket.validation.check:true}")
    private boolean check;

    /**
     * Read once in init and compared against milliseconds in setBasketModificationTime.
     */
    private long basketModificationInterval;

    @Autowired
    private BasketValidator validator;
    @Autowired
    @Qualifier("basketTouchProvider")
    private BasketProvider basketProvider;
    @Autowired
    private PromotionLineItemMgr promotionLineItemMgr;
    @Autowired
    private CurrencyMgr currencyMgr;
    @Autowired
    private OrderProcessMgr orderProcessMgr;
    @Autowired
    private SessionMgr sessionMgr;
    @Autowired
    private GiftCertificateMgr giftCertificateMgr;
    @Autowired
    private PaymentMgr paymentMgr;
    @Autowired
    private MetricRegistry metricRegistry;


    /**
     * Default constructor.
     */
    public GetBasket() {
        // No initializations
    }

    /**
     * Read additional parameter configurations.
     */
    @Override
    public void init() {
        super.init();
        // Only the exact string "true" enables creation. A missing or other value leaves creation
        // off.
        String s = (String) getConfiguration().get("Create");
        create = "true".equals(s);
        basketModificationInterval = orderProcessMgr.getBasketModificationInterval();
    }

    /**
     * Main method.
     *
     * @param dict : PipelineDictionary
     * @return 1: a basket (restored or newly created) was set in the dictionary. You can
     * continue working on that basket. 2: no basket was available and none was created.
     * Your process should not continue working with basket data
     * @throws PipeletExecutionException
     */
    @Override
    public int execute(PipelineDictionary dict) throws PipeletExecutionException {
        // Every input check below applies only to the legacy path.
        if (isUseNewBasketProvider()) {
            return super.execute(dict);
        }
        Customer customer = (Customer) dict.get("CurrentCustomer");
        if (customer == null) {
            throw new PipeletExecutionException("Could not get customer from dictionary.");
        }

        Domain domain = DomainProvider.getInstance().getBasketDomain();
        if (domain == null) {
            throw new PipeletExecutionException("Could not get basket domain from DomainProvider.");
        }

        boolean debug = Logger.isLogScopeEnabled(LogScope.DEBUG);

        TransactionHelper tx = new TransactionHelper();

        Basket basket = getBasket(customer, domain, dict, tx, debug);

        // If basket does not belong to the current customer, do not return that basket for further use
        if (check && basket != null) {
            Customer basketCustomer = basket.getCustomer();
            // A basket with no customer, or with another customer's UUID, is never returned from
            // the restore steps.
            if (basketCustomer == null || !basketCustomer.getUUID().equals(customer.getUUID())) {
                // No mail is sent for a basket without a customer. That case only increments the
                // "null" metric.
                if (notify && basketCustomer != null) {
                    final StringBuilder message = new StringBuilder(128);
                    message.append("Basket customer '")
                           .append(basketCustomer == null ? "null" : basketCustomer.getUUID())
                           .append("' not identical to current customer '")
                           .append(customer.getUUID())
                           .append("'.");
                    orderProcessMgr.sendOrderStatusMail("[Unexpected Basket Returned]", null, basket.getUUID(),
                                                        message.toString());
                }

                if (basketCustomer == null) {
                    metricRegistry.counter(MetricRegistry.name(METRIC_BASKET_CUSTOMER_UUID_MISMATCH,
                                                               "null")).inc();
                }
                else {
                    metricRegistry.counter(MetricRegistry.name(METRIC_BASKET_CUSTOMER_UUID_MISMATCH,
                                                               "general")).inc();
                }

                // The basket is dropped whether or not a mail was sent. With Create set, a fresh
                // basket is made below.
                basket = null; // discard anyway
            }
        }

        // No basket could be restored and create attribute is set.
        if ((basket == null) && create) {
            if (debug) {
                Logger.debug(this, "Create a new basket for customer {}.", customer.getUUID());
            }

            // A newly created basket is not run through the ownership check above.
            basket = createBasket(customer, domain, tx);
        }

        if (basket == null) {
            if (debug) {
                Logger.debug(this, "No basket found or created for {}.", customer.getUUID());
            }

            return PIPELET_ERROR;
        }
        else {
            if (debug) {
                Logger.debug(this, "Basket {} found or created for customer {}.", basket.getUUID(), customer.getUUID());
            }

            // If Session Currency is different than Basket Currency -- bring them in sync
            final Basket storedBasket = (Basket) dict.get("StoredBasket"); // optional
            // StoredBasket may have been put by restoreSessionBasket, and a null one is skipped.
            // Currencies are synced before the shipping and payment cleanup, because those checks
            // compare against the basket currency.
            this.setBasketCurrencyOnSessionCurrencyMismatch(storedBasket, tx, METRIC_CHANGE_CURRENCY_STOREDBASKET);
            this.setBasketCurrencyOnSessionCurrencyMismatch(basket, tx, METRIC_CHANGE_CURRENCY_BASKET);
            // If (necessary) -- remove shipping methods -- that do not apply -- when the currencies are different
            this.removeInapplicableShippingMethodsPerCurrency(basket, tx);
            // If (necessary) -- remove payment methods -- that do not apply -- when the currencies are different
            this.removeInapplicablePaymentMethodsPerCurrency(basket, tx);

            // Basket is set only on return 1. On return 2 no Basket output is written.
            dict.put("Basket", basket);
            return PIPELET_NEXT;
        }
    }

    /**
     * Main method extracting the basket from the database. Basket is obtained depending on the user status.
     * <ul>
     * <li>For anonymous user, get the basket from the database id stored in session dictionary.</li>
     * <li>For authenticated user, get basket from the database using current user uuid.</li>
     * <li>For registered user, get basket from the database using user uuid if basket id is not found in session
     * dictionary. If basket is found in session, associate the basket to current user.</li>
     * </ul>
     *
     * @param customer : Customer
     * @param aDomain : Domain
     * @param dict : PipelineDictionary
     * @param tx : TransactionHelper
     * @param debug: boolean
     *
     * @return Basket
     */
    private Basket getBasket(Customer customer, Domain aDomain, PipelineDictionary dict, TransactionHelper tx,
                             boolean debug) {
        // Lookup order is session, then the customer's stored basket, then the time-persisted
        // basket. The first non-null result wins.
        Basket basket = restoreSessionBasket(customer, aDomain, tx, dict, debug);
        if (basket != null) {
            if (debug) {
                Logger.debug(this, "Basket restored from session for customer {}.", customer.getUUID());
            }

            return basket;
        }

        basket = restoreCustomerBasket(customer, aDomain, tx, debug);
        if (basket != null) {
            if (debug) {
                Logger.debug(this, "Basket restored from database for customer {}.", customer.getUUID());
            }

            return basket;
        }

        basket = restoreAnonymousBasket(customer, aDomain, tx, debug);
        if (basket != null) {
            if (debug) {
                Logger.debug(this, "Basket restored from database for anonymous.");
            }

            return basket;
        }

        return null;
    }

    /**
     * Restore basket from session.
     *
     * @param customer : Customer
     * @param aDomain : Domain
     * @param tx : TransactionHelper
     * @param dict : PipelineDictionary
     * @param debug: boolean
     *
     * @return Basket or null
     */
    private Basket restoreSessionBasket(Customer customer, Domain aDomain, TransactionHelper tx,
                                        PipelineDictionary dict, boolean debug) {
        String basketPersistenceType = orderProcessMgr.getBasketPersistenceType(aDomain);
        Basket basket = basketProvider.getSessionBasket(null);

        if (basket == null) {
            return null;
        }

        // Apart from session, if not the same as the session basket.
        if (!basketPersistenceType.equals("Session")) {
            // Basket from session should be same as basket fetched using customer.
            // If fetched basket is different from session stored basket, a new basket was
            // created in between, which may happen for example when a registered customer
            // returns using an old session.
            Basket storedBasket = orderProcessMgr.getBasketByCustomer(customer);
            // expireBasket is called only when a stored basket exists, and it invalidates the
            // session basket if that basket has expired. An expired session basket is dropped, so
            // the stored basket is restored instead. StoredBasket is exposed only when its UUID
            // differs from the session basket.
            if (storedBasket != null && expireBasket(basket, tx)) {
                removeBasketIDFromSessionDict();
                return null;
            }
            if (storedBasket != null && !storedBasket.getUUID().equals(basket.getUUID())) {
                if (debug) {
                    Logger.debug(this, "Found and returned an old basket for customer {}. Stored Basket UUID: {}",
                                 customer.getUUID(), storedBasket.getUUID());
                }

                dict.put("StoredBasket", storedBasket);
            }
        }

        Customer basketCustomer = basket.getCustomer();
        if (customer.equals(basketCustomer)) {
            if (debug) {
                Logger.debug(this, "Basket stored in session belongs to current customer.");
            }

            // The session basket already belongs to this customer, so it is only touched.
            setBasketModificationTime(basket, tx);
            return basket;
        }
        else if (basketCustomer != null && basketCustomer.isRegistered()) {
            if (debug) {
                Logger.debug(this,
                             "Basket stored in session belongs to a registered customer not equal to the current customer.");
            }

            // Remove any StoredBasket from the dict.
            dict.remove("StoredBasket");

            // A registered customer's basket is never handed to someone else. The session
            // reference is dropped so it is not found again.
            removeBasketIDFromSessionDict();
            return null;
        }
        else {
            // Basket from session belongs to an anonymous customer, or to none.
            // If basket is empty it is invalidated and discarded.
            if (basket.isEmpty()) {
                if (debug) {
                    Logger.debug(this,
                                 "Basket stored in session belongs to an anonymous customer, is empty and has been discarded.");
                }

                // The basket was just checked as empty, so this invalidates it. A non-empty
                // anonymous basket falls through to the transfer step below.
                if (invalidateEmptyBasket(basket, tx)) {
                    // Remove any StoredBasket from the dict.
                    dict.remove("StoredBasket");

                    removeBasketIDFromSessionDict();
                    return null;
                }
            }
        }

        // If current customer is authenticated, transfer the session
        // basket to the current customer.
        if (customer.isAuthenticated()) {
            if (debug) {
                Logger.debug(this, "Basket stored in session transferred to current customer.");
            }

            // Ownership changes first, then the time is touched, then the login hook runs on the
            // basket that now belongs to the customer.
            setBasketCustomer(basket, customer, tx);
            setBasketModificationTime(basket, tx);
            orderProcessMgr.onCustomerLogin(basket, customer);
            return basket;
        }
        else {
            if (debug) {
                Logger.debug(this, "Basket stored in session belongs to a different anonymous customer.");
            }

            // Remove any StoredBasket from the dict.
            dict.remove("StoredBasket");

            // An unauthenticated customer never takes over another anonymous customer's session
            // basket.
            removeBasketIDFromSessionDict();
            return null;
        }
    }

    /**
     * Retrieve basket of registered user. ({@link Customer#isRegistered()}
     *
     * @param customer : Customer
     * @param domain : Domain
     * @param tx : TransactionHelper
     * @param debug: boolean
     *
     * @return Basket or null, it should return the original basket or return null
     */
    private Basket restoreCustomerBasket(Customer customer, Domain domain, TransactionHelper tx, boolean debug) {
        // Anonymous customers do not have a basket of their own like
        // that.
        if (customer.isAnonymous()) {
            // Anonymous customers are handled only by restoreAnonymousBasket.
            return null;
        }

        Basket basket = orderProcessMgr.getBasketByCustomer(customer);
        // Expired and empty baskets are invalidated as a side effect. A basket with status above 0
        // is skipped but left valid.
        if ((basket == null) || expireBasket(basket, tx) || invalidateEmptyBasket(basket, tx)
            ||(basket.getStatus() > 0)) {
            return null;
        }

        boolean returnBasket = false;
        // We return the original basket
        if (!customer.isAuthenticated() && restoreBasketForRegisteredCustomer(domain)) {
            returnBasket = true;
        }

        // Returns the original basket for the authenticated customer.
        if (customer.isAuthenticated()) {
            if (restoreBasketForAuthenticatedCustomer(domain) || restoreBasketForRegisteredCustomer(domain)) {
                returnBasket = true;
            }
        }

        if (returnBasket) {
            // Current customer just logged again so update ID of customer
            // of basket to the new registered customer.
            if (debug) {
                Logger.debug(this,
                             "Registered customer just logged in and basket was restored. Update customer id of basket to: {}.",
                             customer.getUUID());
            }

            setBasketCustomer(basket, customer, tx);
            // The session now points at the restored basket, so the next request finds it through
            // the session path.
            writeBasketIDToSessionDict(basket);
            return basket;
        }

        return null;
    }

    /**
     * Retrieve the basket for an anonymous user. It is only valid to retrieve the basket of an anonymous user if the
     * current customer has returned to the site (before the session timeout).
     *
     * @param customer : Customer
     * @param aDomain : Domain
     * @param tx : TransactionHelper
     * @param debug: boolean
     *
     * @return Basket or null, if the basket for an anonymous user is valid
     */
    private Basket restoreAnonymousBasket(Customer customer, Domain aDomain, TransactionHelper tx, boolean debug) {
        String basketPersistenceType = orderProcessMgr.getBasketPersistenceType(aDomain);

        // Session persistence never restores from the database. Anonymous customers restore only
        // under Time persistence.
        if (basketPersistenceType.equals("Session")
            || (!basketPersistenceType.equals("Time") && customer.isAnonymous())) {
            return null;
        }

        Basket basket = orderProcessMgr.getBasketByCustomer(customer);

        // The same expiry, emptiness and status rules apply as for registered customers.
        if ((basket == null) || expireBasket(basket, tx) || invalidateEmptyBasket(basket, tx)
            ||(basket.getStatus() > 0)) {
            return null;
        }

        if (debug) {
            Logger.debug(this, "Anonymous customer returned and basket was restored. Update customer id of basket to: {}.",
                         customer.getUUID());
        }

        setBasketCustomer(basket, customer, tx);
        writeBasketIDToSessionDict(basket);
        return basket;
    }

    /**
     * Get basket persistence type for authenticated user.
     *
     * @param domain : Domain
     *
     * @return boolean, true if basket persistence type is authenticated or Time
     */
    private boolean restoreBasketForAuthenticatedCustomer(Domain domain) {
        String basketPersistenceType = orderProcessMgr.getBasketPersistenceType(domain);
        // Time persistence restores for authenticated and registered customers alike.
        return basketPersistenceType.equals("Authenticated")
               || basketPersistenceType.equals("Time");
    }

    /**
     * Get basket persistence type for registered user.
     *
     * @param domain : Domain
     *
     * @return boolean, true if basket persistence type is Customer or Time
     */
    private boolean restoreBasketForRegisteredCustomer(Domain domain) {
        String basketPersistenceType = orderProcessMgr.getBasketPersistenceType(domain);
        return basketPersistenceType.equals("Customer")
               || basketPersistenceType.equals("Time");
    }

    /**
     * Invalidate basket if expired.
     *
     * @param basket : Basket
     * @param tx : TransactionHelper
     *
     * @return boolean, true if basket is expired
     */
    private boolean expireBasket(Basket basket, TransactionHelper tx) {
        // Invalidation runs in its own transaction unless the caller holds an external one.
        if (orderProcessMgr.isBasketExpired(basket)) {
            beginTransaction(tx);
            orderProcessMgr.invalidateBasket(basket);
            commitTransaction(tx);
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * Invalidate basket if empty.
     *
     * @param basket : Basket
     * @param tx : TransactionHelper
     *
     * @return boolean, true if basket was empty and has been invalidated
     */
    private boolean invalidateEmptyBasket(Basket basket, TransactionHelper tx) {
        if (basket.isEmpty()) {
            beginTransaction(tx);
            orderProcessMgr.invalidateBasket(basket);
            commitTransaction(tx);
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * Create basket for the customer.
     *
     * @param customer : Customer
     * @param aDomain : Domain
     * @param tx : TransactionHelper
     *
     * @return Basket or null, if unable to create basket
     */
    private Basket createBasket(Customer customer, Domain aDomain, TransactionHelper tx) {
        // use the session currency if set, otherwise the site currency
        String currencyCode = currencyMgr.getSiteCurrency(DomainProvider.getInstance().getSiteDomain()).getMnemonic();
        // The session currency, when set, overrides the site currency.
        Currency sessionCurrency = sessionMgr.getCurrentSession().getCurrency();
        if (sessionCurrency != null) {
            currencyCode = sessionCurrency.getMnemonic();
        }
        Basket basket;
        try {
            beginTransaction(tx);
            basket = orderProcessMgr.createBasket(customer, aDomain, currencyCode);
            commitTransaction(tx);
        }
        catch (CreateException e) {
            // The transaction begun above is rolled back. A null return makes execute return 2,
            // and the session is not updated.
            if (!tx.isExternalTransaction()) {
                tx.rollbackTransaction();
            }
            Logger.error(this, "Unable to create basket.", e);
            return null;
        }

        // The session reference is written only after creation succeeded.
        writeBasketIDToSessionDict(basket);
        return basket;
    }

    /**
     * Change the owner of the basket if it's not the customer anymore and fix issues if the old customer was still
     * anonymous.
     *
     * @param basket : Basket
     * @param customer : Customer
     * @param tx : TransactionHelper
     */
    private void setBasketCustomer(Basket basket, Customer customer, TransactionHelper tx) {
        // Invalidation, cleanup and the owner change all run in one transaction.
        beginTransaction(tx);

        // Potentially remove another current basket for the same customer.
        invalidateExistingCustomerBasket(customer, basket);
        // This must run before setCustomer, because it reads the previous owner to decide what to
        // keep. It also nulls the owner, which the next line replaces.
        cleanupBasketCustomerData(customer, basket);
        basket.setCustomer(customer);
        commitTransaction(tx);
    }

    /**
     * Check if a basket for the same customer exists and invalidate it. A customer can only own one basket at the time.
     *
     * @param customer : Customer
     * @param transferredBasket : the basket that passes to the customer, which stays valid
     */
    private void invalidateExistingCustomerBasket(Customer customer, Basket transferredBasket) {
        Basket basket = orderProcessMgr.getBasketByCustomer(customer);
        if (basket != null && basket != transferredBasket) {
            orderProcessMgr.invalidateBasket(basket);
        }
    }

    /**
     * Write basket id to session dictionary
     *
     * @param aBasket : Basket
     */
    private void writeBasketIDToSessionDict(Basket aBasket) {
        Session session = sessionMgr.getCurrentSession();
        if (session == null) {
            return;
        }

        session.putObject("BasketUUID", aBasket.getUUID());
    }

    /**
     * Remove basket id from session dictionary
     */
    private void removeBasketIDFromSessionDict() {
        Session session = sessionMgr.getCurrentSession();
        if (session == null) {
            return;
        }

        session.removeObject("BasketUUID");
    }

    /**
     * Clean up the basket when its ownership is transferred to another customer.
     *
     * @param customer : Customer
     * @param basket : Basket
     */
    private void cleanupBasketCustomerData(Customer customer, Basket basket) {
        // A basket without a customer counts as anonymous.
        boolean isAnonymousCustomerBasket = ((basket.getCustomer() == null) || basket.getCustomer().isAnonymous());
        // Only an anonymous basket taken over by a registered customer keeps its coupons, shipping
        // methods and product list lines.
        boolean anonymousCustomerLogsIn = isAnonymousCustomerBasket && customer.isRegistered();

        // Unless a registered customer takes over an anonymous customer's
        // basket, we have to clean up the coupons and all product list
        // data.
        if (!anonymousCustomerLogsIn) {
            // Cleanup all stuff that was referencing the product list in
            // the previous customer's basket.

            // Reset shipping methods from all shipments.
            for (LineItemGroup lig : basket.getLineItemGroups()) {
                lig.setShippingMethod(null);
            }

            // Remove all coupons from the basket.
            for (CouponLineItem coupon : basket.getCouponLineItems()) {
                promotionLineItemMgr.removeCouponLineItem(coupon);
            }

            // Remove all product line items from the basket that have a
            // product list item.
            for (ProductLineItem pli : basket.getProductLineItems()) {
                if (pli.getProductListItem() != null) {
                    orderProcessMgr.removeProductLineItem(pli);
                }
            }

            // Remove all gift certificate line items from the basket that
            // have a product list item.
            for (GiftCertificateLineItem gcli : basket.getGiftCertificateLineItems()) {
                if (gcli.getProductListItem() != null) {
                    giftCertificateMgr.delete(gcli);
                }
            }
        }

        // Cleanup resets everything else
        basket.setCustomer(null);

        // Addresses, invoice address, payment instruments and buyer email are always cleared, even
        // when the rest is kept.
        for (StaticAddress ad : basket.getStaticAddresses()) {
            orderProcessMgr.removeStaticAddress(ad);
        }

        basket.setInvoiceToAddress(null);
        basket.removeAllPaymentInstruments();
        basket.setBuyerEmail(null);
    }

    /**
     * Set modification time of the basket.
     *
     * @param basket : Basket
     * @param tx : TransactionHelper
     */
    private void setBasketModificationTime(Basket basket, TransactionHelper tx) {
        // A null lastModified is set once. Otherwise only lastTouched is updated, and only when
        // the interval has passed. For example, with an interval of 60000 ms and a last change 90
        // s ago, lastTouched is set, while at 30 s nothing is written.
        Date then = basket.getLastModified();
        if (then == null) {
            beginTransaction(tx);
            basket.setLastModified(new Date());
            commitTransaction(tx);
        }
        else if ((System.currentTimeMillis() - then.getTime()) > basketModificationInterval) {
            // Last modified long time ago then update last touched.
            beginTransaction(tx);
            basket.setLastTouched(new Date());
            commitTransaction(tx);
        }
    }

    /**
     * This method starts a transaction if the pipelet does not run in an external transaction.
     *
     * @param tx : TransactionHelper
     */
    private void beginTransaction(TransactionHelper tx) {
        // Inside an external transaction the caller owns begin and commit, so nothing is started
        // here.
        if (!tx.isExternalTransaction()) {
            tx.beginTransaction();
        }
    }

    /**
     * This method commits a transaction if the pipelet does not run in an external transaction.
     *
     * @param tx : TransactionHelper
     */
    private void commitTransaction(TransactionHelper tx) {
        if (!tx.isExternalTransaction()) {
            tx.commitTransaction();
        }
    }

    /**
     * Check if currency is set on session, then compare with currency in basket.
     * If there is a mismatch update the basket currency.
     *
     * @param basket : The basket whose currency is to be compared
     * @param tx     : The transaction to use -- if necessary
     * @param metricName: The name of the metric to log, if an action is taken.
     */
    private void setBasketCurrencyOnSessionCurrencyMismatch(Basket basket, TransactionHelper tx, String metricName) {
        // StoredBasket is optional, so a null basket is a no-op.
        if (basket == null) {
            return;
        }

        Session session = sessionMgr.getCurrentSession();

        // The currency is not synced when this check returns true.
        if (sessionMgr.isStorefrontButNoBusinessManagerSession(session)) {
            return;
        }

        // Without a session currency, the basket currency is left as is.
        Currency c = session.getCurrency();
        // if session currency available
        if (null != c) {
            // get currency mnemonic
            String sessionCurrencyMnemonic = c.getMnemonic();
            String basketCurrencyCode = basket.getCurrencyCode();
            // if currency in session, and basket currency differ
            if (!sessionCurrencyMnemonic.equals(basketCurrencyCode)) {
                // This writes only when the codes differ, so the meter counts actual changes, at
                // most one per basket per request.
                beginTransaction(tx);
                basket.setCurrencyCode(sessionCurrencyMnemonic);
                Logger.debug(this,
                        "Session and Basket currencies disagreed. Changing the basket currency from '{}' " +
                                "to '{}' for basket with ID '{}'",
                        basketCurrencyCode, sessionCurrencyMnemonic, basket.getUUID());
                commitTransaction(tx);
                metricRegistry.meter(metricName).mark();
            }

        }
    }

    /**
     * Remove ShippingMethods (or assign null) if the currency used in the basket is different
     * from the currency of a particular shipping method.
     *
     * @param basket: The basket for which to check for shipping method currency consistency.
     * @param tx : Transaction under which to guard each ShippingMethod reset -- if necessary
     */

    private void removeInapplicableShippingMethodsPerCurrency(Basket basket, TransactionHelper tx) {
        final StringBuilder details = new StringBuilder(256);
        Set<LineItemGroup> invalidShipments = new HashSet<LineItemGroup>();

        // The validator fills in details and the set of shipments to reset. Nothing changes when
        // it reports consistency.
        if (!validator.areShippingMethodsCurrenciesConsistentWithBasketCurrency(basket, details, invalidShipments)) {

            Logger.info(this, details.toString());

            for (LineItemGroup shipment : invalidShipments) {
                beginTransaction(tx);
                // Each shipment is reset in its own transaction unless an external one is active.
                shipment.setShippingMethod(null);
                commitTransaction(tx);
            }
        }
    }
    /**
     * Remove PaymentInstruments if the currency used in the payment instruments does not match the currency
     * of the basket.
     *
     * @param basket:   The basket for which to check for payment method currency consistency.
     * @param tx       : Transaction under which to guard each PaymentInstrument self-remove call -- if necessary
     */
    private void removeInapplicablePaymentMethodsPerCurrency(Basket basket, TransactionHelper tx) {
        final StringBuilder details = new StringBuilder(256);
        Set<LineItemCtnrPaymentInstrument> invalidInstruments = new HashSet<LineItemCtnrPaymentInstrument>();
        
        if (!validator.arePaymentMethodsCurrenciesConsistentWithBasketCurrency(basket, details, invalidInstruments)) {
            //if there are invalid PaymentInstruments found so remove them
            Logger.info(this, details.toString());

            for ( LineItemCtnrPaymentInstrument pi : invalidInstruments) {
                //might be in a transaction, which would result in a transaction already open error
                //so we check the tx and wrap the change appropriately
                beginTransaction(tx);
                paymentMgr.removePaymentInstrumentInfo(pi);
                commitTransaction(tx);
            }
        }
    }
}
