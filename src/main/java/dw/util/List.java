package dw.util;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * A script list: a collection whose elements have an index.
 */
public class List extends Collection
{
    List(java.util.List<Object> elements)
    {
        super(elements);
    }

    public Object get(int index)
    {
        return elements.get(index);
    }

    /**
     * Makes script lists of platform lists.
     */
    public static class Factory
    {
        @Autowired
        private Collection.Factory collectionFactory;

        /**
         * A new list with no elements.
         */
        public List getEmptyList()
        {
            return new List(new java.util.ArrayList<Object>());
        }

        public List wrap(java.util.List<?> values)
        {
            return new List(collectionFactory.toScript(values.iterator()));
        }
    }
}
