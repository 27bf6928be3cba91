/*
 * Runtime-retained type annotation naming an HTTP method as a string, which is POST unless
 * overridden.
 */
package com.ralvaro.magic_hair.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface HttpRequestMethod {

	String name() default "POST";

}
