// Stand-in for the platform's product option model: the options chosen for a product, which a line item keeps.
package com.dralelor.beehive.xcs.capi.option;

public class ProductOptionModel {
}
