/*
 * Script wrapper of a platform money amount, built only by its nested Factory; wrap maps a null
 * amount to null and each other one to a new wrapper.
 */
package dw.value;

import dw.object.ExtensibleObject;

/**
 * The script view of an amount of money in a currency.
 */
public class Money extends ExtensibleObject<com.dralelor.beehive.foundation.quantity.Money, Money.Factory>
{
    public static class Factory
        extends ExtensibleObject.AbstractFactory<Money, com.dralelor.beehive.foundation.quantity.Money>
    {
        @Override
        public Money ctor(com.dralelor.beehive.foundation.quantity.Money iobj)
        {
            return new Money(this, iobj);
        }
    }

    private Money(Factory factory, com.dralelor.beehive.foundation.quantity.Money iobj)
    {
        super(factory, iobj);
    }
}
