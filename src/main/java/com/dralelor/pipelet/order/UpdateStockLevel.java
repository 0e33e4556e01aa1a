package com.dralelor.pipelet.order;

import com.dralelor.beehive.core.capi.domain.Domain;
import com.dralelor.beehive.core.capi.domain.DomainProvider;
import com.dralelor.beehive.core.capi.pipeline.Pipelet;
import com.dralelor.beehive.core.capi.pipeline.PipeletExecutionException;
import com.dralelor.beehive.core.capi.pipeline.PipelineDictionary;
import com.dralelor.beehive.foundation.quantity.Quantity;
import com.dralelor.beehive.xcs.capi.product.Product;
import com.dralelor.beehive.xcs.internal.inventory.FinalizeInventoryTransactionListener;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

@Deprecated
public class UpdateStockLevel extends Pipelet {

    /** Dictionary name: Product */
    public static final String DN_PRODUCT = "Product";

    /** Dictionary name: Quantity */
    public static final String DN_QUANTITY = "Quantity";

    /** {@inheritDoc} */
    @Override
    public int execute(final PipelineDictionary dict) throws PipeletExecutionException {

        final Product product = (Product) dict.get(DN_PRODUCT);
        if (product == null) {
            throw new PipeletExecutionException(
                "Mandatory input parameter 'Product' not available in pipeline dictionary.");
        }

        final Number rawAmount = (Number) dict.get(DN_QUANTITY);
        if (rawAmount == null) {
            throw new PipeletExecutionException(
                "Mandatory input parameter 'Quantity' not available in pipeline dictionary.");
        }

        final Domain site = DomainProvider.getInstance().getSiteDomain();
        // Any Number is converted via its double value, so an Integer 3 becomes 3.0; later checks
        // use compareTo so that scale differences such as 3.0 against 3 do not count as a
        // mismatch.
        final BigDecimal quantity = BigDecimal.valueOf(rawAmount.doubleValue());
        final FinalizeInventoryTransactionListener transactionListener = FinalizeInventoryTransactionListener
                .getTransactionListener(false);
        // Without an active finalize listener, the product and its bundled products are reserved
        // finally instead of within a basket scope.
        if (transactionListener == null) {
            return reserveFinalProduct(product, quantity, site) ? PIPELET_NEXT : PIPELET_ERROR;
        }

        // Reservations are made in the scope of the last basket the listener recorded.
        final String scope = transactionListener.getLastBasketScope();
        final BigDecimal availableQuantity = product.getAvailabilityModel(site).reserveInventory(scope, quantity, false);
        // if the reserve amount is different from the ordered quantity, don't allow final reservation for the whole set
        if (availableQuantity.compareTo(quantity) != 0) {
            return PIPELET_ERROR;
        }
        // if product is product set, reserve amount of every single product
        if (product.isProductBundle()) {
            // getBundledProducts already flattens nested bundles with multiplied quantities, so
            // this loop does not recurse itself.
            for (ProductQuantityPair pair : getBundledProducts(product, quantity)) {
                final Product bundledProduct = pair.getProduct();
                final BigDecimal bundledQuantity = pair.getQuantity();
                // A missing product or quantity in any pair fails the whole call.
                if(bundledProduct != null && bundledQuantity != null) {
                        final BigDecimal bundledAvailableQuantity = bundledProduct.getAvailabilityModel(site).reserveInventory(scope, bundledQuantity, false);
                        if (bundledAvailableQuantity.compareTo(bundledQuantity) != 0) {
                            return PIPELET_ERROR;
                        }
                } else {
                    return PIPELET_ERROR;
                }
            }
        }

        return PIPELET_NEXT;
    }

    /**
     * Returns whether the final reservations have been done for the product and
     * all products contained in the product if it is a product set.
     */
    private boolean reserveFinalProduct(final Product product, final BigDecimal quantity, final Domain site) {
        // Results are combined with a non-short-circuit &=, so every reservation is still
        // attempted after one fails. getBundledProducts already flattens nested bundles, so each
        // pair is reserved on its own, without recursing.
        boolean result = true;
        final List<ProductQuantityPair> pairs = getBundledProducts(product, quantity);
        for (final ProductQuantityPair pair : pairs) {
            final Product p = pair.getProduct();
            final BigDecimal q = pair.getQuantity();
            result &= p.getAvailabilityModel(site).reserveFinal(q, null);
        }
        // The product itself is reserved after its contents, and its result is combined with
        // theirs.
        result &= product.getAvailabilityModel(site).reserveFinal(quantity, null);
        return result;
    }

    /**
     * Returns a list of pairs consisting of products and the quantities in
     * which they are contained in the passed product bundle.
     */
    private List<ProductQuantityPair> getBundledProducts(final Product bundle, final BigDecimal bundleQuantity) {

        final List<ProductQuantityPair> result = new ArrayList<ProductQuantityPair>();
        final Iterator<Product> i = bundle.createBundledProductsIterator();
        while (i.hasNext()) {
            final Product bundledProduct = i.next();
            final Quantity bundledQuantity = bundle.getBundledProductQuantity(bundledProduct);
            // Quantities multiply down the tree: 2 of a bundle holding 3 of X gives 6 of X, and if
            // X holds 4 of Y, 24 of Y.
            final BigDecimal totalQuantity = bundleQuantity.multiply(bundledQuantity.getValue());
            result.add(new ProductQuantityPair(bundledProduct, totalQuantity));
            // A nested bundle's own pair comes first, followed by its contents, depth first.
            if (bundledProduct.isProductBundle()) {
                result.addAll(getBundledProducts(bundledProduct, totalQuantity));
            }
        }
        return result;
    }

    /**
     * A product together with a quantity, ordered by the product's SKU.
     */
    class ProductQuantityPair implements Comparable<ProductQuantityPair> {
        private final Product product;
        private final BigDecimal quantity;

        public ProductQuantityPair(final Product product, final BigDecimal quantity) {
            this.product = product;
            this.quantity = quantity;
        }

        public Product getProduct() {
            return this.product;
        }

        public BigDecimal getQuantity() {
            return this.quantity;
        }

        /** {@inheritDoc} */
        public int compareTo(final ProductQuantityPair pair) {
            // A null argument throws IllegalArgumentException instead of being ordered.
            if (pair == null) {
                throw new IllegalArgumentException("ProductQuantityPair must not be null.");
            }
            final Product p1 = getProduct();
            final Product p2 = pair.getProduct();

            // Null products sort before any product, then null SKUs before any SKU, then SKUs
            // compare as strings.
            if (p1 == null && p2 == null) {
                return 0;
            }
            if (p1 == null) {
                return -1;
            }
            if (p2 == null) {
                return 1;
            }

            final String sku1 = p1.getSKU();
            final String sku2 = p2.getSKU();
            if (sku1 == null && sku2 == null) {
                return 0;
            }
            if (sku1 == null) {
                return -1;
            }
            if (sku2 == null) {
                return 1;
            }
            return sku1.compareTo(sku2);
        }
    }

}
