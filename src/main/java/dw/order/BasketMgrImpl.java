package dw.order;

import com.dralelor.beehive.bts.capi.orderprocess.OrderProcessMgr;
import com.dralelor.beehive.bts.capi.orderprocess.basket.BasketProvider2;
import com.dralelor.beehive.bts.capi.orderprocess.basket.CustomerBasketAccess;
import com.dralelor.beehive.bts.capi.orderprocess.basket.CustomerBasketAccessImpl;
import com.dralelor.beehive.core.capi.common.Status;
import com.dralelor.beehive.core.capi.currency.CurrencyMgr;
import com.dralelor.beehive.core.capi.domain.Domain;
import com.dralelor.beehive.core.capi.domain.DomainProvider;
import com.dralelor.beehive.core.capi.request.Session;
import com.dralelor.beehive.core.capi.request.SessionMgr;
import com.dralelor.beehive.core.capi.user.User;
import com.dralelor.component.foundation.acl.AccessControlMgr;
import com.dralelor.component.foundation.acl.ResourcePath;
import com.dralelor.component.foundation.acl.objpermission.FunctionalPermissionDefinition;
import com.dralelor.component.foundation.acl.objpermission.PermissionRegistry;
import com.dralelor.component.foundation.customer.Customer;
import com.google.common.base.Preconditions;

import java.util.Calendar;
import java.util.Objects;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

/**
 * Manager for looking up and creating baskets of the session's customer.
 * <p>
 * This manager implements:
 * <ul>
 * <li>lookup of stored and current baskets</li>
 * <li>creation of baskets for order editing and for agents</li>
 * </ul>
 */
public class BasketMgrImpl
{
    // service
    @Autowired
    private CurrencyMgr currencyMgr;
    @Autowired
    private OrderProcessMgr orderProcessMgr;
    @Autowired
    private Basket.Factory basketFactory;
    @Autowired
    private SessionMgr sessionMgr;
    @Autowired
    @Qualifier("basketTouchProvider2")
    private BasketProvider2 basketTouchProvider;
    @Autowired
    private PermissionRegistry permissionRegistry;
    @Autowired
    private AccessControlMgr accessControlMgr;

    public static final String QUOTA_AGENT_MAX_OPEN_CUSTOMER_BASKETS = "api.basket.agentMaxOpenCustomerBaskets";

    private BasketProvider2 basketTouchProvider()
    {
        return basketTouchProvider;
    }

    private SessionMgr sessionMgr()
    {
        return sessionMgr;
    }

    private OrderProcessMgr orderProcessMgr()
    {
        return orderProcessMgr;
    }

    public Basket.Factory basketCreatorFactory()
    {
        return basketFactory;
    }

    private Basket wrap(com.dralelor.beehive.bts.capi.orderprocess.basket.Basket basket)
    {
        return basketCreatorFactory().wrap(basket);
    }

    /**
     * Retrieve a Basket by its UUID.
     * <p>
     * The call succeeds, if and only if the following conditions are fulfilled. Violations of the conditions result in
     * the absence of the basket. The general procedure for reporting absence of objects is a null-result.
     * <p>
     * Conditions:
     * <ul>
     * <li>the basket exists. If no basket exists by the given UUID, a null result is returned.</li>
     * <li>the customer owning the Basket is the guest or authenticated customer of the session</li>
     * <li>if the basket is an agent's basket, the session is an agent session</li>
     * <li>the status of the Basket is 'Created'</li>
     * </ul>
     * <p>
     * Suppose the conditions are fulfilled, then the according basket instance is returned.
     */
    public Basket getBasket(String uuid)
    {
        Domain domain = DomainProvider.getInstance().getBasketDomain();
        com.dralelor.beehive.bts.capi.orderprocess.basket.Basket basket;

        basket = basketTouchProvider().getBasket(domain, uuid);
        // An unknown UUID is reported as null, not as an exception.
        if (basket == null) return null;

        // A forbidden basket is reported as null, like a missing one, so callers cannot tell the
        // two cases apart.
        if (isForbiddenBasketAccces(basket)) return null;

        return wrap(basket);
    }

    /**
     * Returns true when the basket must be hidden from the session. The checks run in order:
     * status, agent flag, owner. Any status other than 0 is forbidden, and a basket without a
     * customer is always forbidden.
     */
    public final boolean isForbiddenBasketAccces(
        com.dralelor.beehive.bts.capi.orderprocess.basket.Basket basket)
    {
        // 1] check the status
        if (basket.getStatus() != 0)
            return true;

        // 2] check the agent session
        if (basket.isAgentBasket() && !isAgentSession())
        {
            return true;
        }

        Customer basketCustomer = basket.getCustomer();

        // 3] check the owner/customer
        if (basketCustomer == null) return true;

        if (!isSessionCustomer(basketCustomer))
            return true;

        return false;
    }

    private boolean isSessionCustomer(Customer customer)
    {
        Customer sessionCustomer = getSessionCustomerGuestAuthenticatedOrNull();

        if (sessionCustomer == null)
            return false;

        // A guest session customer never matches a registered basket owner, or the reverse, even
        // before the UUIDs are compared.
        if (sessionCustomer.isAnonymous() ^ customer.isAnonymous())
            return false;

        String uuidCustomer = customer.getUUID();
        String uuidSessionCustomer = sessionCustomer.getUUID();

        // Ownership is decided by UUID alone. Objects.equals avoids a NullPointerException when a
        // UUID is null.
        return Objects.equals(uuidCustomer,uuidSessionCustomer);
    }

    /**
     * Returns the session customer only if it is anonymous or authenticated. Any other customer
     * yields null, so isSessionCustomer denies access.
     */
    private Customer getSessionCustomerGuestAuthenticatedOrNull()
    {
        Customer sessionCustomer = ensureSessionCustomer();
        if (sessionCustomer.isAnonymous())
        {
            return sessionCustomer;
        }
        if (sessionCustomer.isAuthenticated())
        {
            return sessionCustomer;
        }

        return null;
    }

    /**
     * Retrieve the stored Basket of the session's customer.
     * <p>
     * The call {@link #getStoredBasket} requires that the session has a customer.
     */
    public Basket getStoredBasket()
    {
        Customer customer = ensureSessionCustomer();

        Domain basketDomain = DomainProvider.getInstance().getBasketDomain();

        // restore basket
        com.dralelor.beehive.bts.capi.orderprocess.basket.Basket storedBasket =
            basketTouchProvider().getStoredBasket(customer, basketDomain);

        return wrap(storedBasket);
    }

    /**
     * Retrieve the existing Basket of the session's customer.
     * <p>
     * The call {@link #getCurrentBasket} requires that the session has a customer.
     */
    public Basket getCurrentBasket()
    {
        Customer sessionCustomer = ensureSessionCustomer();

        Domain basketDomain = DomainProvider.getInstance().getBasketDomain();

        com.dralelor.beehive.bts.capi.orderprocess.basket.Basket basket =
            _getExistingBasket(sessionCustomer, basketDomain);

        return wrap(basket);
    }

    /**
     * Get the existing Basket of the session's customer. If no such basket exists, a new basket is created and
     * returned.
     * <p>
     * The call {@link #getCurrentOrNewBasket()} requires that the session has a customer.
     */
    public Basket getCurrentOrNewBasket()
    {
        Customer sessionCustomer = ensureSessionCustomer();

        Domain basketDomain = DomainProvider.getInstance().getBasketDomain();

        com.dralelor.beehive.bts.capi.orderprocess.basket.Basket existingBasket =
            _getExistingBasket(sessionCustomer, basketDomain);
        // An existing basket is reused, and a new one is created only when the lookup returns
        // null.
        if (existingBasket != null) return wrap(existingBasket);

        com.dralelor.beehive.bts.capi.orderprocess.basket.Basket createdBasket =
            basketTouchProvider().createBasket(sessionCustomer, basketDomain);
        return wrap(createdBasket);
    }

    private com.dralelor.beehive.bts.capi.orderprocess.basket.Basket _getExistingBasket(Customer sessionCustomer,
        Domain basketDomain)
    {
        CustomerBasketAccess storedBasketAccess = new CustomerBasketAccessImpl();

        return basketTouchProvider().getBasket(sessionCustomer, basketDomain, storedBasketAccess);
    }

    /**
     * A session counts as an agent session when a user is logged in to it. A missing session
     * throws NullPointerException.
     */
    private boolean isAgentSession()
    {
        Session session = sessionMgr().getCurrentSession();
        session = Preconditions.checkNotNull(session, "executed without a session");
        return session.isUserLoggedIn();
    }

    /**
     * Throws NullPointerException without a session and IllegalArgumentException when the session
     * has no customer, so it never returns null.
     */
    Customer ensureSessionCustomer()
    {
        Session session = sessionMgr().getCurrentSession();
        session = Preconditions.checkNotNull(session, "executed without a session");

        Customer sessionCustomer = session.getCustomer();
        Preconditions.checkArgument(sessionCustomer != null, "session without customer");
        return sessionCustomer;
    }

    /**
     * Create a basket for editing an order.
     * <p>
     * Performs the validation of {@link OrderProcessMgr#validateCreateBasketForOrderEdit}. If the validation fails,
     * then a CreateBasketFromOrderException is thrown providing the error message and code. The created basket is
     * marked as agent basket if the session is an agent session.
     * 
     * @param order
     *            the order to edit
     * @param currentTime
     *            the time used for the validation
     * @throws CreateBasketFromOrderException
     *             if the validation fails.
     * @return the created basket
     */
    public Basket createBasketFromOrder(com.dralelor.beehive.bts.capi.orderprocess.fulfillment.Order order,
        Calendar currentTime)
        throws CreateBasketFromOrderException
    {
        // Validation runs before any basket is created, so on an error status no basket is
        // created.
        Status status = orderProcessMgr().validateCreateBasketForOrderEdit(order, currentTime);

        if (status.isError())
        {
            throw new CreateBasketFromOrderException(status.getMessage(), status.getCode());
        }

        com.dralelor.beehive.bts.capi.orderprocess.basket.Basket basket =
                orderProcessMgr().createBasketForOrderEdit(order);

        // The agent flag always mirrors the current session, so a non-agent session sets it to
        // false.
        boolean agentSession = isAgentSession();
        basket.setAgentBasket(agentSession);
        return wrap(basket);
    }
    
    /**
     * Grants ordering on behalf of a customer only to a session user holding the
     * Create_Order_On_Behalf_Of permission for the current site. A session without a user is
     * denied.
     */
    public boolean authorizeCreateOrderOnBehalfOf()
    {
        User user = sessionMgr.getCurrentSession().getUser();
        if (user == null) return false;
        FunctionalPermissionDefinition pd = permissionRegistry.getFunctionalPermissionDefinition("Create_Order_On_Behalf_Of");
        String site = DomainProvider.getInstance().getSiteID(); 
        ResourcePath resourcePath = pd.getResourcePath(site);
        return accessControlMgr.authorize(user, resourcePath, pd.getPermission());
    }

    /**
     * Creates the basket in the site currency and always flags it as an agent basket. It returns
     * the unwrapped basket and performs no permission check itself.
     */
    public com.dralelor.beehive.bts.capi.orderprocess.basket.Basket createAgentBasket(Customer customer)
    {
        com.dralelor.beehive.bts.capi.orderprocess.basket.Basket basket =
            orderProcessMgr.createBasket(customer, DomainProvider.getInstance().getBasketDomain(),
                getSiteCurrencyCode());
        basket.setAgentBasket(true);
        return basket;
    }

    private String getSiteCurrencyCode()
    {
        // Uses the mnemonic of the site domain's currency as the basket currency code.
        return currencyMgr.getSiteCurrency(
                DomainProvider.getInstance().getSiteDomain())
                          .getMnemonic();
    }
}
