// Stand-in for the platform's permission registry: one functional permission definition per ID, made on first lookup.
package com.dralelor.component.foundation.acl.objpermission;

import java.util.HashMap;
import java.util.Map;

public class PermissionRegistry {

    private final Map<String, FunctionalPermissionDefinition> definitions = new HashMap<String, FunctionalPermissionDefinition>();

    public synchronized FunctionalPermissionDefinition getFunctionalPermissionDefinition(String id) {
        return definitions.computeIfAbsent(id, FunctionalPermissionDefinition::new);
    }
}
