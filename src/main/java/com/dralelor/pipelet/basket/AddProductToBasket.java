package com.dralelor.pipelet.basket;

import com.dralelor.beehive.bts.capi.orderprocess.LineItemCtnr;
import com.dralelor.beehive.bts.capi.orderprocess.LineItemGroup;
import com.dralelor.beehive.bts.capi.orderprocess.OrderProcessMgr;
import com.dralelor.beehive.bts.capi.orderprocess.ProductLineItem;
import com.dralelor.beehive.core.capi.common.CreateException;
import com.dralelor.beehive.core.capi.log.Logger;
import com.dralelor.beehive.core.capi.pipeline.Pipelet;
import com.dralelor.beehive.core.capi.pipeline.PipeletExecutionException;
import com.dralelor.beehive.core.capi.pipeline.PipelineDictionary;
import com.dralelor.beehive.list.capi.product.ProductListItem;
import com.dralelor.beehive.list.capi.product.ProductListItemTypeEnum;
import com.dralelor.beehive.xcs.capi.catalog.CatalogCategory;
import com.dralelor.beehive.xcs.capi.inventory.ProductInventoryList;
import com.dralelor.beehive.xcs.capi.option.ProductOptionModel;
import com.dralelor.beehive.xcs.capi.product.Product;
import com.dralelor.core.metric.ScopedCounter;
import com.dralelor.kernel.Kernel;

import java.math.BigDecimal;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Pipelet implementation that adds a product to a basket and also creates a
 * ProductLineItem.
 */
public class AddProductToBasket extends Pipelet {
   /**
     * Name of the <em>Product</em> template variable containing the Product.
     */
    public static final String DN_PRODUCT = "Product";

    /**
     * Name of the <em>ProductListItem</em> template variable containing the
     * ProductListItem. -- not mandatory
     */
    public static final String DN_PRODUCT_LIST_ITEM = "ProductListItem";

    /**
     * Name of the <em>Quantity</em> template variable containing the Quantity -
     * not mandatory - defaults to 1
     */
    public static final String DN_QUANTITY = "Quantity";

    /**
     * Name of the <em>ProductLineItem</em> template variable containing the
     * ProductLineItem
     */
    public static final String DN_PRODUCT_LINE_ITEM = "ProductLineItem";

    /**
     * Name of the <em>Basket</em> template variable containing the Basket
     */
    public static final String DN_BASKET = "Basket";

    /**
     * Name of the <em>ProductOptionModel</em> template variable containing the
     * ProductOptionModel
     */
    public static final String DN_PRODUCT_OPTION_MODEL = "ProductOptionModel";

    /**
     * Name of the <em>Shipment</em> template variable containing the Shipment
     */
    public static final String DN_SHIPMENT = "Shipment";

    /**
     * Name of the <em>Category</em> template variable containing the Category
     */
    public static final String DN_CATEGORY = "Category";

    /**
     * Name of the <em>ProductInventoryList</em> template variable containing the
     * ProductInventoryList
     */
    public static final String DN_PRODUCT_INVENTORY_LIST = "ProductInventoryList";

    @Autowired
    private OrderProcessMgr orderProcessMgr;

    /**
     * Default constructor.
     */
    public AddProductToBasket() {
        // nothing to do
    }

    /**
     * Main method executing the pipelet.
     *
     * @param dict : PipelineDictionary
     * @throws PipeletExecutionException
     * @return int, 1 if a product line item was created, 2 otherwise
     */
    public int execute(PipelineDictionary dict) throws PipeletExecutionException {
        // The inventory list is optional. Only its ID is passed on, and null is passed when it is
        // absent.
        ProductInventoryList productInventoryList = (ProductInventoryList) dict.get(DN_PRODUCT_INVENTORY_LIST);
        LineItemCtnr basket = (LineItemCtnr) dict.get(DN_BASKET);
        if (null == basket) {
            throw new PipeletExecutionException("Mandatory input parameter '" + DN_BASKET
                                                + "' not available in pipeline dictionary.");
        }

        Product product = (Product) dict.get(DN_PRODUCT);
        ProductListItem productListItem = (ProductListItem) dict.get(DN_PRODUCT_LIST_ITEM);

        // Exactly one of the two must be set: both null and both present throw alike. With a list
        // item, the product is taken from the item.
        if (!((null == product) ^ (null == productListItem))) {
            throw new PipeletExecutionException("Either input parameter '" + DN_PRODUCT + "' or '"
                                                + DN_PRODUCT_LIST_ITEM
                                                + "', but not both, must be available in pipeline dictionary.");
        }

        CatalogCategory category = (CatalogCategory) dict.get(DN_CATEGORY);
        Number quantity = (Number) dict.get(DN_QUANTITY);

        // default quantity
        if (null == quantity) {
            // A missing quantity means a single unit.
            quantity = new Integer(1);
        }
        // check maximum value range
        else {
            // A Number beyond the double range converts to infinity, which compares greater than
            // MAX_VALUE. It is then clamped to the largest finite double so the BigDecimal
            // conversion below gets a finite value.
            if (quantity.doubleValue() > Double.MAX_VALUE) {
                quantity = new BigDecimal(Double.toString(Double.MAX_VALUE));
            }
        }

        ProductOptionModel productOptionModel;
        if (productListItem != null) {
            // Only list items of type PRODUCT carry a product and option model that can be added.
            if (!productListItem.getType().equals(ProductListItemTypeEnum.PRODUCT)) {
                throw new PipeletExecutionException("Input parameter '" + DN_PRODUCT_LIST_ITEM
                                                    + "' must be of type: PRODUCT.");
            }

            // resolve product and option model from list
            product = productListItem.getProduct();
            // In this branch any ProductOptionModel in the dictionary is ignored, and the list
            // item's model is used instead.
            productOptionModel = productListItem.getProductOptionModel();
        }
        else {
            productOptionModel = (ProductOptionModel) dict.get(DN_PRODUCT_OPTION_MODEL);
        }

        LineItemGroup shipment = (LineItemGroup) dict.get(DN_SHIPMENT);

        ProductLineItem productLineItem = null;

        try {
            // If basket is empty and quantity greater than zero, increase basket.addToEmptyFlag counter.
            if (basket.getProductLineItems().size() == 0 && quantity.doubleValue() > 0) {
                // This is counted before addProduct, so the add is counted even when line item
                // creation then fails.
                final ScopedCounter stats = (ScopedCounter) Kernel.getInstance().getBean("basket.addToEmptyFlag");
                stats.inc();
            }

            // The quantity goes through toString, so the exact decimal text is kept, e.g. Integer
            // 1 becomes "1" and Double 2.5 becomes "2.5".
            productLineItem = orderProcessMgr
                              .addProduct(product, new BigDecimal(quantity.toString()), productOptionModel, basket,
                                          shipment, productInventoryList != null ? productInventoryList.getID() : null);

            if (productListItem != null) {
                // The list item link is set only when the product came from a product list item.
                productLineItem.setProductListItem(productListItem);
            }
        }
        catch (CreateException e) {
            Logger.error(this, "Unable to create product line item.", e);
        }

        // Null here means CreateException was logged or nothing was created. The dictionary is
        // then left unchanged and 2 is returned.
        if (productLineItem != null) {
            if (category != null) {
                // The category is optional. Its name is what gets stored as the category ID.
                productLineItem.setCategoryID(category.getName());
            }

            dict.put(DN_PRODUCT_LINE_ITEM, productLineItem);
            return PIPELET_NEXT;
        }

        return PIPELET_ERROR; // no product line item was created
    }
}
