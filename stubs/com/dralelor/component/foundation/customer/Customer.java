// Stand-in for the platform's customer: anonymous or registered, authenticated or not, with a UUID.
package com.dralelor.component.foundation.customer;

import java.util.UUID;

public class Customer {

    private final String uuid = UUID.randomUUID().toString();
    private final boolean registered;
    private boolean authenticated;

    public Customer(boolean registered) {
        this.registered = registered;
    }

    public String getUUID() {
        return uuid;
    }

    public boolean isRegistered() {
        return registered;
    }

    public boolean isAnonymous() {
        return !registered;
    }

    public boolean isAuthenticated() {
        return authenticated;
    }

    public void setAuthenticated(boolean authenticated) {
        this.authenticated = authenticated;
    }

    @Override
    public String toString() {
        return uuid;
    }
}
