// Stand-in for the platform's product line item: product, quantity, option model, inventory list, shipment, list item and category.
package com.dralelor.beehive.bts.capi.orderprocess;

import com.dralelor.beehive.list.capi.product.ProductListItem;
import com.dralelor.beehive.xcs.capi.option.ProductOptionModel;
import com.dralelor.beehive.xcs.capi.product.Product;

import java.math.BigDecimal;

public class ProductLineItem {

    private final Product product;
    private final BigDecimal quantity;
    private final ProductOptionModel optionModel;
    private final String inventoryListID;
    private final LineItemGroup shipment;
    private ProductListItem productListItem;
    private String categoryID;

    public ProductLineItem(Product product, BigDecimal quantity, ProductOptionModel optionModel, String inventoryListID,
                           LineItemGroup shipment) {
        this.product = product;
        this.quantity = quantity;
        this.optionModel = optionModel;
        this.inventoryListID = inventoryListID;
        this.shipment = shipment;
    }

    public Product getProduct() {
        return product;
    }

    public BigDecimal getQuantityValue() {
        return quantity;
    }

    public ProductOptionModel getOptionModel() {
        return optionModel;
    }

    public String getInventoryListID() {
        return inventoryListID;
    }

    public LineItemGroup getShipment() {
        return shipment;
    }

    public ProductListItem getProductListItem() {
        return productListItem;
    }

    public void setProductListItem(ProductListItem productListItem) {
        this.productListItem = productListItem;
    }

    public String getCategoryID() {
        return categoryID;
    }

    public void setCategoryID(String categoryID) {
        this.categoryID = categoryID;
    }

    @Override
    public String toString() {
        return quantity.stripTrailingZeros().toPlainString() + " x " + product.getSKU();
    }
}
