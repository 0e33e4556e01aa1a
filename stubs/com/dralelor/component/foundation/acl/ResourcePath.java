// Stand-in for the platform's ACL resource path: the path of a resource that permissions are granted on, equal by path.
package com.dralelor.component.foundation.acl;

public class ResourcePath {

    private final String path;

    public ResourcePath(String path) {
        this.path = path;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ResourcePath && ((ResourcePath) other).path.equals(path);
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }

    @Override
    public String toString() {
        return path;
    }
}
