// Stand-in for the platform's plain script object: named properties, and the cartridge whose module made it.
package com.dralelor.core.script.capi.adapter.scriptobject;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class JSObject extends JSMirror {

    private final String cartridge;
    private final Map<String, Object> properties = new LinkedHashMap<String, Object>();

    public JSObject() {
        this(null);
    }

    public JSObject(String cartridge) {
        this.cartridge = cartridge;
    }

    public String getCartridge() {
        return cartridge;
    }

    public JSObject put(String name, Object value) {
        properties.put(name, value);
        return this;
    }

    public Object get(String name) {
        return properties.get(name);
    }

    public Set<String> getPropertyNames() {
        return properties.keySet();
    }
}
