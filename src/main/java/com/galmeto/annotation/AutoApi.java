package com.galmeto.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a service method as an API of the app's server. filterCommonParseModel tells whether the
 * reply is a CommonParseModel whose data the repository unwraps (filterHttpCode), or a reply of
 * another shape, such as CommonListResult, whose code alone is checked.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface AutoApi {
    boolean filterCommonParseModel() default true;
}
