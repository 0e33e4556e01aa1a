// Stand-in for the platform's basket provider: the session basket and the basket an order came from; a "touch" provider also sets last-touched.
package com.dralelor.beehive.bts.capi.orderprocess.basket;

import com.dralelor.beehive.bts.capi.orderprocess.OrderProcessMgr;
import com.dralelor.beehive.bts.internal.orderprocess.fulfillment.OrderPO;
import com.dralelor.beehive.core.capi.request.Session;
import com.dralelor.beehive.core.capi.request.SessionMgr;
import com.dralelor.component.foundation.customer.Customer;

import java.util.Date;

import org.springframework.beans.factory.annotation.Autowired;

public class BasketProvider {

    private final boolean touch;

    @Autowired
    private OrderProcessMgr orderProcessMgr;
    @Autowired
    private SessionMgr sessionMgr;

    public BasketProvider(boolean touch) {
        this.touch = touch;
    }

    /** The open basket whose UUID the session (null: the current one) holds under "BasketUUID". */
    public Basket getSessionBasket(Session session) {
        Session basketSession = session == null ? sessionMgr.getCurrentSession() : session;
        Basket basket = basketSession == null ? null : orderProcessMgr.getBasket((String) basketSession.getObject("BasketUUID"));
        return basket != null && basket.getStatus() == 0 ? touch(basket) : null;
    }

    /** The basket that the customer's order with that number came from. */
    public Basket getOrderedBasketForCustomer(Customer customer, String documentNo, String domainID) {
        OrderPO order = orderProcessMgr.findOrder(domainID, documentNo);
        if (order == null || order.getCustomer() == null || !order.getCustomer().getUUID().equals(customer.getUUID())) {
            return null;
        }
        return touch(orderProcessMgr.getBasket(order.getBasketUUID()));
    }

    private Basket touch(Basket basket) {
        if (touch && basket != null) {
            basket.setLastTouched(new Date());
        }
        return basket;
    }
}
