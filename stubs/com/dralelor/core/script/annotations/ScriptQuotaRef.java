// Stand-in for the platform's script metadata annotation: the quota that a script API method counts against.
package com.dralelor.core.script.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ScriptQuotaRef {
    String name();
}
