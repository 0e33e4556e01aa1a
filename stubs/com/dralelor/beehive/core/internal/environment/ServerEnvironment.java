// Stand-in for the platform's server environment: its settings are Java system properties (e.g. -Ddralelor.SMTPServer=localhost).
package com.dralelor.beehive.core.internal.environment;

public class ServerEnvironment {

    private static final ServerEnvironment INSTANCE = new ServerEnvironment();

    public static ServerEnvironment getInstance() {
        return INSTANCE;
    }

    public String getProperty(String name) {
        return System.getProperty(name);
    }
}
