package dw.util;

/**
 * A script map: the entries of a pipelet dictionary as a script sees them.
 */
public class Map
{
    private final java.util.Map<?, ?> map;

    public Map(java.util.Map<?, ?> map)
    {
        this.map = map;
    }

    public Object get(Object key)
    {
        return map.get(key);
    }

    public boolean containsKey(Object key)
    {
        return map.containsKey(key);
    }
}
