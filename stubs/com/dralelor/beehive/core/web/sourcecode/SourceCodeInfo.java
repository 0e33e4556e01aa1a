// Stand-in for the platform's source code info: a source code applied to a session, and its group (null when it has none).
package com.dralelor.beehive.core.web.sourcecode;

import com.dralelor.beehive.core.capi.sourcecode.SourceCodeGroup;

public class SourceCodeInfo {

    private final String code;
    private final SourceCodeGroup group;

    public SourceCodeInfo(String code, SourceCodeGroup group) {
        this.code = code;
        this.group = group;
    }

    public String getCode() {
        return code;
    }

    public SourceCodeGroup getGroup() {
        return group;
    }
}
