// Stand-in for the platform's script metadata annotation: a localizable text.
package com.dralelor.core.script.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Localized {
    String text();
}
