// Stand-in for the platform's access control manager: permissions granted to users on resource paths, in memory.
package com.dralelor.component.foundation.acl;

import com.dralelor.beehive.core.capi.user.User;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AccessControlMgr {

    private final Set<List<Object>> grants = new HashSet<List<Object>>();

    public void grant(User user, ResourcePath resourcePath, String permission) {
        grants.add(List.of(user, resourcePath, permission));
    }

    public boolean authorize(User user, ResourcePath resourcePath, String permission) {
        return grants.contains(List.of(user, resourcePath, permission));
    }
}
