// Stand-in for the platform's newer basket provider: session, by-UUID, current and stored baskets, and new ones; a "touch" provider sets last-touched.
package com.dralelor.beehive.bts.capi.orderprocess.basket;

import com.dralelor.beehive.bts.capi.orderprocess.OrderProcessMgr;
import com.dralelor.beehive.core.capi.domain.Domain;
import com.dralelor.beehive.core.capi.request.Session;
import com.dralelor.beehive.core.capi.request.SessionMgr;
import com.dralelor.component.foundation.customer.Customer;

import java.util.Date;

import org.springframework.beans.factory.annotation.Autowired;

public class BasketProvider2 {

    private final boolean touch;

    @Autowired
    private OrderProcessMgr orderProcessMgr;
    @Autowired
    private SessionMgr sessionMgr;

    public BasketProvider2(boolean touch) {
        this.touch = touch;
    }

    /** The open basket whose UUID the current session holds under "BasketUUID". */
    public Basket getBasket() {
        Session session = sessionMgr.getCurrentSession();
        Basket basket = session == null ? null : orderProcessMgr.getBasket((String) session.getObject("BasketUUID"));
        return basket != null && basket.getStatus() == 0 ? touch(basket) : null;
    }

    public Basket getBasket(Domain domain, String uuid) {
        Basket basket = orderProcessMgr.getBasket(uuid);
        return basket != null && basket.getDomain() == domain ? touch(basket) : null;
    }

    /** The session's basket when it is the customer's open basket in the domain, else the customer's newest open one there. */
    public Basket getBasket(Customer customer, Domain domain, CustomerBasketAccess access) {
        Basket basket = getBasket();
        if (basket != null && customer.equals(basket.getCustomer()) && basket.getDomain() == domain) {
            return basket;
        }
        return touch(orderProcessMgr.getBasketByCustomer(customer, domain, null));
    }

    /** The customer's newest open basket in the domain other than the session's basket. */
    public Basket getStoredBasket(Customer customer, Domain domain) {
        Session session = sessionMgr.getCurrentSession();
        return touch(orderProcessMgr.getBasketByCustomer(customer, domain,
                                                         session == null ? null : (String) session.getObject("BasketUUID")));
    }

    /** A new basket in the site currency, which becomes the session's basket. */
    public Basket createBasket(Customer customer, Domain domain) {
        Basket basket = orderProcessMgr.createBasket(customer, domain, domain.getCurrency().getMnemonic());
        Session session = sessionMgr.getCurrentSession();
        if (session != null) {
            session.putObject("BasketUUID", basket.getUUID());
        }
        return basket;
    }

    private Basket touch(Basket basket) {
        if (touch && basket != null) {
            basket.setLastTouched(new Date());
        }
        return basket;
    }
}
