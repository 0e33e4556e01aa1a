// Stand-in for the platform's transaction helper: counts the open transactions; one opened before this helper is external.
package com.dralelor.beehive.core.capi.util;

public class TransactionHelper {

    private static int openTransactions;

    private final boolean external = openTransactions > 0;

    public boolean isExternalTransaction() {
        return external;
    }

    public void beginTransaction() {
        openTransactions++;
    }

    public void commitTransaction() {
        openTransactions--;
    }

    public void rollbackTransaction() {
        openTransactions--;
    }
}
