// Stand-in for the platform's session: its customer, currency, logged-in user and named objects, in memory.
package com.dralelor.beehive.core.capi.request;

import com.dralelor.beehive.core.capi.currency.Currency;
import com.dralelor.beehive.core.capi.user.User;
import com.dralelor.component.foundation.customer.Customer;

import java.util.HashMap;
import java.util.Map;

public class Session {

    private final Map<String, Object> objects = new HashMap<String, Object>();
    private Customer customer;
    private Currency currency;
    private User user;
    private boolean storefrontButNoBusinessManager;

    public Session(Customer customer) {
        this.customer = customer;
    }

    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    public Currency getCurrency() {
        return currency;
    }

    public void setCurrency(Currency currency) {
        this.currency = currency;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public boolean isUserLoggedIn() {
        return user != null;
    }

    public Object getObject(String name) {
        return objects.get(name);
    }

    public void putObject(String name, Object value) {
        objects.put(name, value);
    }

    public void removeObject(String name) {
        objects.remove(name);
    }

    public boolean isStorefrontButNoBusinessManager() {
        return storefrontButNoBusinessManager;
    }

    public void setStorefrontButNoBusinessManager(boolean storefrontButNoBusinessManager) {
        this.storefrontButNoBusinessManager = storefrontButNoBusinessManager;
    }
}
