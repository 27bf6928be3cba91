/*
 * Runtime-retained field annotation with two string elements, value and name, both empty when the
 * annotated field leaves them out.
 */
package com.ralvaro.magic_hair.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标识在json转换时忽略该值
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface IgnoreValue {
    String value() default "";

    String name() default "";
}
