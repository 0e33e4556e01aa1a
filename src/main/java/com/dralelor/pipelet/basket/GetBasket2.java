package com.dralelor.pipelet.basket;

import com.dralelor.beehive.bts.capi.orderprocess.basket.Basket;
import com.dralelor.beehive.bts.capi.orderprocess.basket.BasketProvider2;
import com.dralelor.beehive.bts.capi.orderprocess.basket.CustomerBasketAccessImpl;
import com.dralelor.beehive.core.capi.domain.Domain;
import com.dralelor.beehive.core.capi.domain.DomainProvider;
import com.dralelor.beehive.core.capi.pipeline.Pipelet;
import com.dralelor.beehive.core.capi.pipeline.PipeletExecutionException;
import com.dralelor.beehive.core.capi.pipeline.PipelineDictionary;
import com.dralelor.component.foundation.customer.Customer;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

/**
 * Get basket pipelet on the new basket provider: returns the current customer's basket, or a new one
 * when the configuration parameter Create is "true".
 * <p>
 * Input dictionary parameters: CurrentCustomer (mandatory). Output dictionary parameters: Basket.
 * Returns 1 when a basket was set in the dictionary, 2 otherwise.
 */
public class GetBasket2 extends Pipelet {

    /**
     * Meter marked when the currency of the customer's stored basket is changed to the session currency.
     */
    public static final String METRIC_CHANGE_CURRENCY_STOREDBASKET = "basket.currency.change.storedbasket";

    /**
     * Meter marked when the currency of the returned basket is changed to the session currency.
     */
    public static final String METRIC_CHANGE_CURRENCY_BASKET = "basket.currency.change.basket";

    @Autowired
    @Qualifier("basketTouchProvider2")
    private BasketProvider2 basketProvider2;

    private boolean create;

    /**
     * Reads the Create configuration parameter; only the exact string "true" enables creation.
     */
    @Override
    public void init() {
        create = "true".equals(getConfiguration().get("Create"));
    }

    @Override
    public int execute(PipelineDictionary dict) throws PipeletExecutionException {
        Customer customer = (Customer) dict.get("CurrentCustomer");
        if (customer == null) {
            throw new PipeletExecutionException("Could not get customer from dictionary.");
        }

        Domain domain = DomainProvider.getInstance().getBasketDomain();
        Basket basket = basketProvider2.getBasket(customer, domain, new CustomerBasketAccessImpl());
        if (basket == null && create) {
            basket = basketProvider2.createBasket(customer, domain);
        }

        if (basket == null) {
            return PIPELET_ERROR;
        }
        dict.put("Basket", basket);
        return PIPELET_NEXT;
    }
}
