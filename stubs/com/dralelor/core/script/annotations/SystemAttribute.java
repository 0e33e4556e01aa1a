// Stand-in for the platform's script metadata annotation: a system attribute exposed by a getter.
package com.dralelor.core.script.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface SystemAttribute {
    Localized displayName();
    String capiName() default "";
    boolean mandatory() default false;
    String group() default "";
    double position() default 0D;
    boolean localizable() default false;
    boolean direct() default true;
    String type() default "";
    boolean queryable() default true;
    SystemAttributeValue[] values() default {};
    boolean immutableValueList() default false;
    double minValue() default Double.NaN;
    double maxValue() default Double.NaN;
    boolean xmlAuto() default true;
}
