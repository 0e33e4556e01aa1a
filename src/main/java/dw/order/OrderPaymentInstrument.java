/*
 * Wraps a basket or order payment instrument and decides on every read whether sensitive numbers
 * (credit card, bank account, driver's license) come back plain or masked. Each read calls
 * plainNumberAccessAllowed, which first requires isSecure and then accepts the first matching
 * rule: the inherited customer check, a back-office permission on "orders_manage", membership in
 * the current customer's session basket, or a created anonymous order of the same anonymous
 * customer. Credit card reads also mark a metrics meter whose name encodes access type, payment
 * processor and, for orders, order and export status. The nested Factory supplies the money,
 * transaction, metric and payment services these methods use.
 */
package dw.order;

import com.codahale.metrics.Meter;
import com.codahale.metrics.MetricRegistry;
import com.dralelor.beehive.bpc.capi.payment.LineItemCtnrPaymentInstrument;
import com.dralelor.beehive.bpc.internal.payment.BasketPaymentInstrumentPO;
import com.dralelor.beehive.bpc.internal.payment.LineItemCtnrPaymentInstrumentPO;
import com.dralelor.beehive.bpc.internal.payment.OrderPaymentInstrumentPO;
import com.dralelor.beehive.bts.capi.orderprocess.basket.BasketProvider;
import com.dralelor.beehive.bts.capi.orderprocess.fulfillment.OrderConstants;
import com.dralelor.beehive.bts.internal.orderprocess.fulfillment.OrderPO;
import com.dralelor.beehive.core.capi.domain.Domain;
import com.dralelor.beehive.core.capi.domain.DomainProvider;
import com.dralelor.beehive.core.capi.log.Logger;
import com.dralelor.beehive.core.capi.naming.NamingMgr;
import com.dralelor.beehive.core.capi.request.Session;
import com.dralelor.beehive.core.capi.user.User;
import com.dralelor.component.foundation.customer.Customer;
import com.dralelor.component.foundation.internal.bmextensions.ExtensionMgr;
import com.dralelor.component.foundation.internal.bmextensions.MenuAction;
import com.dralelor.core.script.annotations.Localized;
import com.dralelor.core.script.annotations.SystemAttribute;
import com.dralelor.core.script.annotations.SystemObject;
import com.dralelor.kernel.Kernel;

import dw.customer.EncryptedObject;
import dw.value.Money;

import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;

@SystemObject(
                ormClass = BasketPaymentInstrumentPO.class,
                ormClass2 = OrderPaymentInstrumentPO.class,
                searchDef = "paymentInstrument",
                displayName = @Localized(text = "Order Payment Instrument"),
                description = @Localized(
                                text = "Object type representing payment instruments as used in an order."))
public class OrderPaymentInstrument
                extends
                PaymentInstrument<com.dralelor.beehive.bpc.capi.payment.LineItemCtnrPaymentInstrument, OrderPaymentInstrument.Factory>
{

    /**
     * Filled with the "basketNonTouchProvider" bean the first time either
     * getBasketOfCurrentCustomer or the order branch of plainNumberAccessAllowed needs it; both
     * check for null first, so each instance fetches the bean once.
     */
    BasketProvider basketProvider; //for non-touch basket access, will initialize on demand

    /**
     * Processor segment used in meter names when the instrument has a blank payment method or that
     * method cannot be resolved in its domain.
     */
    private static final String METRIC_PAYMENT_PROCESSOR_UNDEFINED = "undefined";

    /**
     * Holds the services that instances reach through factory and __factory(); ctor builds the
     * wrapper for a given implementation object.
     */
    public static class Factory
                    extends
                    EncryptedObject.AbstractFactory<OrderPaymentInstrument, com.dralelor.beehive.bpc.capi.payment.LineItemCtnrPaymentInstrument>
    {
        @Autowired
        private Money.Factory moneyFactory;
        @Autowired
        private MetricRegistry metricRegistry;
        @Autowired
        private PaymentTransaction.Factory paymentTransactionFactory;
        @Autowired
        private com.dralelor.beehive.bpc.capi.payment.PaymentMgr paymentMgr;

        public Money.Factory getMoneyFactory()
        {
            return moneyFactory;
        }

        public PaymentTransaction.Factory getPaymentTransactionFactory()
        {
            return paymentTransactionFactory;
        }

        public MetricRegistry getMetricRegistry()
        {
            return metricRegistry;
        }

        public com.dralelor.beehive.bpc.capi.payment.PaymentMgr getPaymentMgr()
        {
            return paymentMgr;
        }

        @Override
        public OrderPaymentInstrument ctor(com.dralelor.beehive.bpc.capi.payment.LineItemCtnrPaymentInstrument iobj)
        {
            return new OrderPaymentInstrument(this, iobj);
        }
    }

    private OrderPaymentInstrument(Factory factory,
                                   com.dralelor.beehive.bpc.capi.payment.LineItemCtnrPaymentInstrument iobj)
    {
        super(factory, iobj);
    }

    /**
     * A null-flagged number returns null without touching any meter. Otherwise each call marks
     * exactly one meter: the plain number is returned under its access type, or the masked number
     * under "masked".
     */
    @SystemAttribute(displayName = @Localized(text = "Credit Card Number"), xmlAuto = false, queryable = false)
    @Override
    public String getCreditCardNumber()
    {
        if (impl.getCreditCardNumberNull())
            return null;

        if (plainNumberAccessAllowed())
        {
            String accessType = getPlainAccessType();
            markMeterCreditcardAccess(accessType);

            return impl.getCreditCardNumber();
        }
        markMeterCreditcardAccess("masked");
        return impl.getCreditCardMaskedNumber();
    }

    /**
     * "permanentlymasked" takes precedence over the transient flag. BooleanUtils.isTrue treats a
     * null flag as false, so an unset flag yields "plainPersisted".
     */
    private String getPlainAccessType()
    {
        if (isPermanentlyMasked()) return "permanentlymasked";

        LineItemCtnrPaymentInstrumentPO pi = (LineItemCtnrPaymentInstrumentPO)__impl();

        boolean transientCreditCardAccess = BooleanUtils.isTrue(pi.transientCreditCardAccess.get());
        return transientCreditCardAccess ? "plainTransient" : "plainPersisted";
    }

    /**
     * Example names: an order read gives
     * "order.creditcardnumber.plainPersisted.<processor>.<status>.<exportStatus>", and a masked
     * basket read with a blank payment method gives "basket.creditcardnumber.masked.undefined".
     * MetricRegistry.meter creates the meter on first use of a name and returns the same meter
     * afterwards, so repeated reads add to one count.
     */
    private void markMeterCreditcardAccess(String maskingDescription)
    {
        String paymentProcessorID = getPaymentProcessorId();

        StringBuilder meterName = new StringBuilder();

        com.dralelor.beehive.bts.capi.orderprocess.LineItemCtnr lineItemCtnr = __impl().getLineItemCtnr();

        if (lineItemCtnr instanceof OrderPO)
        {
            OrderPO order = (OrderPO)lineItemCtnr;

            int exportStatusIntValue = order.getExportStatus();

            OrderConstants.OrderStatus status = order.getOrderStatus();

            // Converts the integer export status to the enum, so the name holds the enum's text
            // rather than a raw number.
            OrderConstants.OrderExportStatus exportStatus = OrderConstants.OrderExportStatus.valueOf(exportStatusIntValue);

            meterName.append("order.creditcardnumber.");
            meterName.append(maskingDescription).append('.').append(paymentProcessorID).append('.').append(status);
            meterName.append('.').append(exportStatus);
        }
        else
        {
            meterName.append("basket.creditcardnumber.");
            meterName.append(maskingDescription).append('.').append(paymentProcessorID);
        }

        MetricRegistry metricRegistry = factory.getMetricRegistry();
        Meter meter = metricRegistry.meter(meterName.toString());
        meter.mark();
    }

    /**
     * The payment method ID is resolved in the instrument's own domain, and the result is the
     * processor ID configured for that method.
     */
    private String getPaymentProcessorId()
    {
        String method = __impl().getPaymentMethod();
        if (StringUtils.isBlank(method)) return METRIC_PAYMENT_PROCESSOR_UNDEFINED;

        com.dralelor.component.transaction.payment.PaymentMethod paymentMethod = factory.getPaymentMgr()
                        .getPaymentMethod(__impl().getDomain(), method);
        if (paymentMethod == null) return METRIC_PAYMENT_PROCESSOR_UNDEFINED;

        return paymentMethod.getProcessorID();
    }

    @Override
    public String getBankAccountNumber()
    {
        // The null flag only affects the plain branch; when plain access is denied the masked
        // value is returned regardless. Unlike credit card reads, no meter is marked here.
        String acn = impl.getBankAccountNumberNull() ? null : impl.getBankAccountNumber();
        if (plainNumberAccessAllowed())
        {
            return acn;
        }
        else
        {
            return impl.getBankAccountMaskedNumber();
        }
    }

    @SystemAttribute(displayName = @Localized(text = "Bank Account Drivers License"), queryable = false)
    @Override
    public String getBankAccountDriversLicense()
    {
        // Same pattern as the bank account number: the plain value may be null, and the masked
        // value is returned whenever plain access is denied.
        String dln = impl.getBankAccountDriversLicenseNull() ? null : impl.getBankAccountDriversLicense();

        if (plainNumberAccessAllowed())
        {
            return dln;
        }
        return impl.getBankAccountDriversLicenseMasked();
    }

    public PaymentTransaction getPaymentTransaction()
    {
        // Returns null when no transaction is attached; otherwise wraps it through the transaction
        // factory.
        return (impl.getPaymentTransaction() == null) ? null : __factory().getPaymentTransactionFactory()
                        .wrap(impl.getPaymentTransaction());
    }

    /**
     * Check order matters: an insecure context denies access before any customer, permission or
     * basket lookup runs, and the first rule that grants access ends the method.
     */
    private boolean plainNumberAccessAllowed()
    {
        if (!isSecure()) return false;

        Customer orderCustomer = impl.getLineItemCtnr()
                                        .getCustomer();

        if (plainNumberAccessAllowed(orderCustomer))
            return true;

        if (currentBmUserHasSufficientPermissions())
            return true;

        // A basket instrument is shown in plain only if it equals one of the payment instruments
        // of the basket that getBasketOfCurrentCustomer finds for the current customer.
        if (impl instanceof BasketPaymentInstrumentPO)
        {
            com.dralelor.beehive.bts.capi.orderprocess.basket.Basket basket = getBasketOfCurrentCustomer();
            if (basket != null)
            {
                for (com.dralelor.beehive.bpc.capi.payment.LineItemCtnrPaymentInstrument payment : basket.getPaymentInstruments())
                {
                    if (impl.equals(payment))
                    {
                        return true;
                    }
                }
            }
        }
        else
        {
            // Every instrument that is not a basket instrument is cast to an order instrument.
            // Plain access is granted only when the order status is CREATED, both the current
            // customer and the order are anonymous, the customer UUIDs match, and an ordered
            // basket exists for that customer, document number and domain.
            com.dralelor.beehive.bts.capi.orderprocess.fulfillment.Order order = ((OrderPaymentInstrumentPO)impl).getOrderPO();
            if (order != null && order.getStatus() == OrderConstants.OrderStatus.CREATED.getStatus())
            {
                Customer currentCustomer = getCurrentCustomer();
                if ((currentCustomer != null)
                                && (orderCustomer != null)
                                && currentCustomer.isAnonymous()
                                && order.isAnonymous()
                                && currentCustomer.getUUID()
                                                .equals(orderCustomer.getUUID()))
                {
                    if (basketProvider == null)
                    {
                        basketProvider = (BasketProvider)Kernel.getInstance()
                                        .getApplicationContext()
                                        .getBean("basketNonTouchProvider");
                    }

                    com.dralelor.beehive.bts.capi.orderprocess.basket.Basket basket = basketProvider.getOrderedBasketForCustomer(currentCustomer,
                                    order.getDocumentNo(), order.getDomainID());
                    if (basket != null)
                    {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Requires non-null site, ExtensionMgr, user and organization domain; if any is missing, the
     * method logs the values and denies access. The organization domain is only checked, not used
     * in the authorization itself.
     */
    private boolean currentBmUserHasSufficientPermissions()
    {
        ExtensionMgr extMgr = (ExtensionMgr)NamingMgr.getInstance()
                        .lookupManager("ExtensionMgr");
        DomainProvider domainProvider = DomainProvider.getInstance();
        String site = domainProvider.getSiteID();
        Domain orgDomain = domainProvider.getOrganizationDomain();
        User user = getCurrentUser();

        if ((site != null) && (extMgr != null) && (user != null) && (orgDomain != null))
        {
            // Access is authorized against the system menu action "orders_manage" for this user on
            // the current site.
            MenuAction bmModule = extMgr.getSystemMenuAction("orders_manage");

            if (bmModule == null)
            {

                Logger.debug(this, "Unable to check permission (bmModule: '{}').", bmModule);
                return false;
            }

            Logger.debug(this, "Checking permission '{}' for user '{}' on domain '{}' for credit card access.",
                         bmModule.getId(), user, site);
            return extMgr.authorize(site, user, bmModule);
        }

        Logger.debug(this,
                     "Unable to check permission (site: '{}', "
                                     + "ext-mgr: '{}', user: '{}', organization: '{}').",
                     site, extMgr, user, orgDomain);
        return false;
    }

    /**
     * Returns null when there is no session; a session without a user also gives null and is
     * logged at debug level.
     */
    private User getCurrentUser()
    {
        Session session = getSession();
        if (session == null)
            return null;

        User user = session.getUser();
        if (user == null)
        {
            Logger.debug(this, "Credit card access without currrent user.");
        }
        return user;
    }

    /**
     * Returns the session basket only when it belongs to the current customer; a missing basket or
     * a different customer gives null.
     */
    private com.dralelor.beehive.bts.capi.orderprocess.basket.Basket getBasketOfCurrentCustomer()
    {
        if (basketProvider == null)
        {
            basketProvider = (BasketProvider)Kernel.getInstance()
                            .getApplicationContext()
                            .getBean("basketNonTouchProvider");
        }

        com.dralelor.beehive.bts.capi.orderprocess.basket.Basket sessionBasket = basketProvider.getSessionBasket(null);
        if (sessionBasket != null)
        {
            Customer customer = getCurrentCustomer();
            if (customer != null && customer.equals(sessionBasket.getCustomer()))
            {
                return sessionBasket;
            }
        }
        return null;
    }

	/**
	 * Wraps the captured amount of the instrument in a script Money via the money factory.
	 */
	public Money getCapturedAmount()
	{
		return __factory().getMoneyFactory().ctor(__impl().getCapturedAmount());
	}

	/**
	 * Wraps the refunded amount the same way as getCapturedAmount.
	 */
	public Money getRefundedAmount()
	{
		return __factory().getMoneyFactory().ctor(__impl().getRefundedAmount());
	}
}
