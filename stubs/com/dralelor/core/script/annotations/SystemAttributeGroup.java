// Stand-in for the platform's script metadata annotation: one attribute group.
package com.dralelor.core.script.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface SystemAttributeGroup {
    String id();
    Localized displayName();
}
