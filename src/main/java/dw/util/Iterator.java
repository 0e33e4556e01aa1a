/*
 * Passes hasNext and next straight to a Java iterator, which only dw.util classes can supply.
 */
package dw.util;

/**
 * Walks the elements of a script collection.
 */
public class Iterator
{
    private final java.util.Iterator<Object> iterator;

    Iterator(java.util.Iterator<Object> iterator)
    {
        this.iterator = iterator;
    }

    public boolean hasNext()
    {
        return iterator.hasNext();
    }

    public Object next()
    {
        return iterator.next();
    }
}
