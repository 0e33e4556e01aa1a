// Stand-in for the platform's kind of access to a customer's basket.
package com.dralelor.beehive.bts.capi.orderprocess.basket;

public class CustomerBasketAccess {
}
