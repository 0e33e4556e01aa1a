package dw.object;

/**
 * Base class of the script objects that wrap a platform object.
 *
 * @param <I> the wrapped platform object
 * @param <F> the factory that made this wrapper
 */
public class ExtensibleObject<I, F>
{
    protected final F factory;
    protected final I impl;

    protected ExtensibleObject(F factory, I impl)
    {
        this.factory = factory;
        this.impl = impl;
    }

    public I __impl()
    {
        return impl;
    }

    public F __factory()
    {
        return factory;
    }

    /**
     * Makes the script wrapper of a platform object.
     *
     * @param <W> the wrapper
     * @param <I> the wrapped platform object
     */
    public abstract static class AbstractFactory<W, I>
    {
        public abstract W ctor(I iobj);

        /** Null stays null; anything else gets a new wrapper. */
        public W wrap(I iobj)
        {
            return iobj == null ? null : ctor(iobj);
        }
    }
}
