// Stand-in for the platform's types of product list item.
package com.dralelor.beehive.list.capi.product;

public enum ProductListItemTypeEnum {
    PRODUCT, GIFT_CERTIFICATE
}
