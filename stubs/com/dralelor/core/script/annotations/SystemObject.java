// Stand-in for the platform's script metadata annotation: the system object type that a script class exposes.
package com.dralelor.core.script.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface SystemObject {
    Class<?> ormClass();
    Class<?> ormClass2() default Object.class;
    boolean contentObject() default false;
    String searchDef();
    Localized displayName();
    Localized description();
}
