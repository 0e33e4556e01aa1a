// Stand-in for the platform's payment method: an ID and the ID of its payment processor.
package com.dralelor.component.transaction.payment;

public class PaymentMethod {

    private final String id;
    private final String processorID;

    public PaymentMethod(String id, String processorID) {
        this.id = id;
        this.processorID = processorID;
    }

    public String getID() {
        return id;
    }

    public String getProcessorID() {
        return processorID;
    }
}
