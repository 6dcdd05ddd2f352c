/*
 * Marker annotation for methods with an optional string value; it is kept in class files but not
 * at runtime.
 */
package com.selvalio.mplayer.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target({ElementType.METHOD})
public @interface CalledByNative {
    String value() default "";
}
