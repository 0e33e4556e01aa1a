// Stand-in for the platform's category link: a typed, positioned link from a source category to a target category.
package com.dralelor.beehive.xcs.capi.catalog;

public class CatalogCategoryLink {

    private final CatalogCategory source;
    private final CatalogCategory target;
    private final int type;
    private final double position;

    CatalogCategoryLink(CatalogCategory source, CatalogCategory target, int type, double position) {
        this.source = source;
        this.target = target;
        this.type = type;
        this.position = position;
    }

    public CatalogCategory getSourceCategory() {
        return source;
    }

    public CatalogCategory getTargetCategory() {
        return target;
    }

    public int getType() {
        return type;
    }

    public double getPosition() {
        return position;
    }
}
