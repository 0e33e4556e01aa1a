// Stand-in for the platform's naming registry: managers and providers are the kernel context's beans of that name.
package com.dralelor.beehive.core.capi.naming;

import com.dralelor.kernel.Kernel;

import org.springframework.context.ApplicationContext;

public class NamingMgr {

    private static final NamingMgr INSTANCE = new NamingMgr();

    public static NamingMgr getInstance() {
        return INSTANCE;
    }

    public Object lookupManager(String name) {
        return lookup(name);
    }

    public Object lookupProvider(String name) {
        return lookup(name);
    }

    private Object lookup(String name) {
        ApplicationContext context = Kernel.getInstance().getApplicationContext();
        return context.containsBean(name) ? context.getBean(name) : null;
    }
}
