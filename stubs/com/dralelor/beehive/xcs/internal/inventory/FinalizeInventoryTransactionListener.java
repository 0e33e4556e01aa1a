// Stand-in for the platform's listener that finalizes the inventory of a transaction; the stand-in's transaction is the current request.
package com.dralelor.beehive.xcs.internal.inventory;

import com.dralelor.beehive.core.capi.request.Request;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class FinalizeInventoryTransactionListener {

    private static final Map<Request, FinalizeInventoryTransactionListener> LISTENERS =
        new WeakHashMap<Request, FinalizeInventoryTransactionListener>();

    private final List<String> basketScopes = new ArrayList<String>();

    /** The current transaction's listener; made when asked to create, else null when there is none. */
    public static synchronized FinalizeInventoryTransactionListener getTransactionListener(boolean create) {
        Request transaction = Request.getCurrent();
        return create ? LISTENERS.computeIfAbsent(transaction, t -> new FinalizeInventoryTransactionListener())
                      : LISTENERS.get(transaction);
    }

    public void addBasketScope(String basketUUID) {
        basketScopes.add(basketUUID);
    }

    public String getLastBasketScope() {
        return basketScopes.isEmpty() ? null : basketScopes.get(basketScopes.size() - 1);
    }
}
