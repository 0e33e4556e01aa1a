package dw.util;

import dw.object.ExtensibleObject;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.core.GenericTypeResolver;

/**
 * A script collection. It holds script objects: an element that is a platform object with a
 * factory in the container is held as that factory's wrapper, any other element as it is.
 */
public class Collection
{
    protected final java.util.List<Object> elements;

    Collection(java.util.List<Object> elements)
    {
        this.elements = elements;
    }

    /**
     * Adds the values, in their order.
     */
    public boolean add(Object... values)
    {
        return java.util.Collections.addAll(elements, values);
    }

    public int size()
    {
        return elements.size();
    }

    public Iterator iterator()
    {
        return new Iterator(elements.iterator());
    }

    /**
     * Makes script collections of platform collections.
     */
    public static class Factory
    {
        @Autowired
        private ApplicationContext context;

        /** The wrapper factories of the container by the platform type they wrap; found on first use. */
        private java.util.Map<Class<?>, ExtensibleObject.AbstractFactory<?, ?>> factories;

        public Collection wrap(java.util.Collection<?> values)
        {
            return new Collection(toScript(values.iterator()));
        }

        public Collection wrapIterator(java.util.Iterator<?> values)
        {
            return new Collection(toScript(values));
        }

        /**
         * The values as script objects, in their order.
         */
        java.util.List<Object> toScript(java.util.Iterator<?> values)
        {
            java.util.List<Object> result = new java.util.ArrayList<Object>();
            while (values.hasNext())
            {
                result.add(toScript(values.next()));
            }
            return result;
        }

        /**
         * The value wrapped by the factory of its most specific platform type, or the value itself
         * when no factory wraps it.
         */
        @SuppressWarnings({"unchecked", "rawtypes"})
        private Object toScript(Object value)
        {
            Class<?> best = null;
            for (Class<?> type : factories().keySet())
            {
                if (type.isInstance(value) && (best == null || best.isAssignableFrom(type)))
                {
                    best = type;
                }
            }
            return best == null ? value : ((ExtensibleObject.AbstractFactory) factories().get(best)).wrap(value);
        }

        private synchronized java.util.Map<Class<?>, ExtensibleObject.AbstractFactory<?, ?>> factories()
        {
            if (factories == null)
            {
                factories = new java.util.HashMap<Class<?>, ExtensibleObject.AbstractFactory<?, ?>>();
                for (ExtensibleObject.AbstractFactory<?, ?> factory
                        : context.getBeansOfType(ExtensibleObject.AbstractFactory.class, false, true).values())
                {
                    Class<?>[] types = GenericTypeResolver.resolveTypeArguments(factory.getClass(),
                            ExtensibleObject.AbstractFactory.class);
                    if (types != null && types[1] != null && types[1] != Object.class)
                    {
                        factories.put(types[1], factory);
                    }
                }
            }
            return factories;
        }
    }
}
