// Stand-in for the platform's product inventory list: its ID.
package com.dralelor.beehive.xcs.capi.inventory;

public class ProductInventoryList {

    private final String id;

    public ProductInventoryList(String id) {
        this.id = id;
    }

    public String getID() {
        return id;
    }
}
