package dw.customer;

import dw.object.ExtensibleObject;

/**
 * Base class of the script objects that hold encrypted data, such as payment instruments.
 *
 * @param <I> the wrapped platform object
 * @param <F> the factory that made this wrapper
 */
public class EncryptedObject<I, F> extends ExtensibleObject<I, F>
{
    protected EncryptedObject(F factory, I impl)
    {
        super(factory, impl);
    }

    /**
     * Makes the script wrapper of a platform object that holds encrypted data.
     *
     * @param <W> the wrapper
     * @param <I> the wrapped platform object
     */
    public abstract static class AbstractFactory<W, I> extends ExtensibleObject.AbstractFactory<W, I>
    {
    }
}
