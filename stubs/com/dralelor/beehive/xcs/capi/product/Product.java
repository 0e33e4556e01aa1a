// Stand-in for the platform's product: a SKU, its stock per site and, for a bundle, the bundled products with their quantities.
package com.dralelor.beehive.xcs.capi.product;

import com.dralelor.beehive.core.capi.domain.Domain;
import com.dralelor.beehive.foundation.quantity.Quantity;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class Product {

    private final String sku;
    private final Map<Product, Quantity> bundledProducts = new LinkedHashMap<Product, Quantity>();
    private final Map<Domain, ProductAvailabilityModel> availabilityModels = new HashMap<Domain, ProductAvailabilityModel>();

    public Product(String sku) {
        this.sku = sku;
    }

    public String getSKU() {
        return sku;
    }

    /** The product's stock on a site. */
    public ProductAvailabilityModel getAvailabilityModel(Domain site) {
        return availabilityModels.computeIfAbsent(site, s -> new ProductAvailabilityModel());
    }

    public void addBundledProduct(Product product, BigDecimal quantity) {
        bundledProducts.put(product, new Quantity(quantity));
    }

    public boolean isProductBundle() {
        return !bundledProducts.isEmpty();
    }

    public Iterator<Product> createBundledProductsIterator() {
        return bundledProducts.keySet().iterator();
    }

    public Quantity getBundledProductQuantity(Product product) {
        return bundledProducts.get(product);
    }

    @Override
    public String toString() {
        return sku;
    }
}
