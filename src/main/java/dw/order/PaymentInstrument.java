package dw.order;

import com.dralelor.beehive.bpc.capi.payment.LineItemCtnrPaymentInstrument;
import com.dralelor.beehive.core.capi.request.Request;
import com.dralelor.beehive.core.capi.request.Session;
import com.dralelor.component.foundation.customer.Customer;

import dw.customer.EncryptedObject;

/**
 * Base class of the script payment instruments: the numbers they show and the state of the
 * current request that decides whether they are shown in plain.
 *
 * @param <I> the wrapped platform payment instrument
 * @param <F> the factory that made this wrapper
 */
public abstract class PaymentInstrument<I extends LineItemCtnrPaymentInstrument, F> extends EncryptedObject<I, F>
{
    protected PaymentInstrument(F factory, I impl)
    {
        super(factory, impl);
    }

    public abstract String getCreditCardNumber();

    public abstract String getBankAccountNumber();

    public abstract String getBankAccountDriversLicense();

    /**
     * True when the platform instrument has lost its plain numbers for good.
     */
    public boolean isPermanentlyMasked()
    {
        return impl.isPermanentlyMasked();
    }

    /**
     * The customer check for plain numbers: the current customer is authenticated and is the
     * given customer of the instrument's container. Null on either side denies.
     */
    protected boolean plainNumberAccessAllowed(Customer customer)
    {
        Customer currentCustomer = getCurrentCustomer();
        return currentCustomer != null && customer != null && currentCustomer.isAuthenticated()
            && currentCustomer.getUUID().equals(customer.getUUID());
    }

    /**
     * True when there is a current request and it is secure.
     */
    protected boolean isSecure()
    {
        Request request = Request.getCurrent();
        return request != null && request.isSecure();
    }

    /**
     * The session of the current request, or null without a request.
     */
    protected Session getSession()
    {
        Request request = Request.getCurrent();
        return request == null ? null : request.getSession();
    }

    /**
     * The customer of the current session, or null without a session.
     */
    protected Customer getCurrentCustomer()
    {
        Session session = getSession();
        return session == null ? null : session.getCustomer();
    }
}
