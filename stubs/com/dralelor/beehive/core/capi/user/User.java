// Stand-in for the platform's business user: a login name.
package com.dralelor.beehive.core.capi.user;

public class User {

    private final String login;

    public User(String login) {
        this.login = login;
    }

    @Override
    public String toString() {
        return login;
    }
}
