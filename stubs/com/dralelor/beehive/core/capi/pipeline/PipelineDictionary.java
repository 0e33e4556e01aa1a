// Stand-in for the platform's pipeline dictionary: the named values a pipelet reads and writes, in memory.
package com.dralelor.beehive.core.capi.pipeline;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class PipelineDictionary {

    private final Map<String, Object> values = new HashMap<String, Object>();

    public Object get(String key) {
        return values.get(key);
    }

    public Object uncheckedGet(String key) {
        return values.get(key);
    }

    public void put(String key, Object value) {
        values.put(key, value);
    }

    public void remove(String key) {
        values.remove(key);
    }

    public Set<String> keySet() {
        return values.keySet();
    }
}
