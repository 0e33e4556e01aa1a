// Stand-in for the platform's functional permission: a permission ID, granted per site on the site's resource path.
package com.dralelor.component.foundation.acl.objpermission;

import com.dralelor.component.foundation.acl.ResourcePath;

public class FunctionalPermissionDefinition {

    private final String permission;

    public FunctionalPermissionDefinition(String permission) {
        this.permission = permission;
    }

    public String getPermission() {
        return permission;
    }

    public ResourcePath getResourcePath(String site) {
        return new ResourcePath("/sites/" + site + "/functional");
    }
}
