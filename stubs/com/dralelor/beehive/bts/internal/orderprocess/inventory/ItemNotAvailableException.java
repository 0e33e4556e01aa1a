// Stand-in for the platform's exception for a line item that the stock can't cover.
package com.dralelor.beehive.bts.internal.orderprocess.inventory;

public class ItemNotAvailableException extends Exception {

    public ItemNotAvailableException(String message) {
        super(message);
    }
}
