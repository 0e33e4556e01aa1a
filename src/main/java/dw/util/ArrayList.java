package dw.util;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * A script array list; a new one is empty.
 */
public class ArrayList extends List
{
    public ArrayList()
    {
        this(new java.util.ArrayList<Object>());
    }

    ArrayList(java.util.List<Object> elements)
    {
        super(elements);
    }

    /**
     * Makes script array lists of platform array lists.
     */
    public static class Factory
    {
        @Autowired
        private Collection.Factory collectionFactory;

        public ArrayList wrap(java.util.ArrayList<?> values)
        {
            return new ArrayList(collectionFactory.toScript(values.iterator()));
        }
    }
}
