// Stand-in for the platform's payment transaction: a transaction ID and its amount.
package com.dralelor.beehive.bpc.capi.payment;

import com.dralelor.beehive.foundation.quantity.Money;

public class PaymentTransaction {

    private final String transactionID;
    private final Money amount;

    public PaymentTransaction(String transactionID, Money amount) {
        this.transactionID = transactionID;
        this.amount = amount;
    }

    public String getTransactionID() {
        return transactionID;
    }

    public Money getAmount() {
        return amount;
    }
}
