// Stand-in for LitePal's org.litepal.annotation.Column (LitePal is not served): column constraints
// of a model field, applied when LitePalSupport creates the table.
package org.litepal.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {
    /** false adds NOT NULL. */
    boolean nullable() default true;

    /** true adds UNIQUE. */
    boolean unique() default false;
}
