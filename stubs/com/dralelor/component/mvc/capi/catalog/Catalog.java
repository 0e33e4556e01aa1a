// Stand-in for the platform's catalog: a named catalog that categories belong to and a site can use as its site catalog.
package com.dralelor.component.mvc.capi.catalog;

public class Catalog {

    private final String id;

    public Catalog(String id) {
        this.id = id;
    }
}
