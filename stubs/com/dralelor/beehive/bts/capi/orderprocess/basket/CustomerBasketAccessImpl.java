// Stand-in for the platform's default access to a customer's basket.
package com.dralelor.beehive.bts.capi.orderprocess.basket;

public class CustomerBasketAccessImpl extends CustomerBasketAccess {
}
