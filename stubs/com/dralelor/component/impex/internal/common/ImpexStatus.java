// Stand-in for the platform's impex status: a code ("OK", "VALIDATION_ERROR", "FILE_NOT_READABLE", ...) and named details.
package com.dralelor.component.impex.internal.common;

import java.util.LinkedHashMap;
import java.util.Map;

public class ImpexStatus {

    private final String code;
    private final Map<String, Object> details = new LinkedHashMap<String, Object>();

    public ImpexStatus(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public Object getDetail(String name) {
        return details.get(name);
    }

    public void setDetail(String name, Object value) {
        details.put(name, value);
    }

    @Override
    public String toString() {
        return code + details;
    }
}
