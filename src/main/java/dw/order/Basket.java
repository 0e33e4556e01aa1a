/*
 * Script wrapper of a platform basket, built by the nested Factory; wrap returns null for a null
 * basket and a new wrapper otherwise, so two wraps of one basket are two objects.
 */
package dw.order;

import dw.object.ExtensibleObject;

/**
 * The script view of a basket of the session's customer.
 */
public class Basket extends ExtensibleObject<com.dralelor.beehive.bts.capi.orderprocess.basket.Basket, Basket.Factory>
{
    public static class Factory
        extends ExtensibleObject.AbstractFactory<Basket, com.dralelor.beehive.bts.capi.orderprocess.basket.Basket>
    {
        @Override
        public Basket ctor(com.dralelor.beehive.bts.capi.orderprocess.basket.Basket iobj)
        {
            return new Basket(this, iobj);
        }
    }

    private Basket(Factory factory, com.dralelor.beehive.bts.capi.orderprocess.basket.Basket iobj)
    {
        super(factory, iobj);
    }
}
