/*
 * Runtime-retained annotation for types, carrying one name string that is empty when not given.
 */
package com.ralvaro.magic_hair.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标识 apiname
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ApiName {
    String name() default "";
}
