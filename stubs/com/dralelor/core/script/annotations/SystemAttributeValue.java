// Stand-in for the platform's script metadata annotation: one value of an enumerated attribute.
package com.dralelor.core.script.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface SystemAttributeValue {
    Localized displayName();
    String value();
    boolean defaultValue() default false;
}
