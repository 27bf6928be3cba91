/*
 * Runtime-retained type annotation carrying one boolean, which reads false unless the annotated
 * type sets it to true.
 */
package com.ralvaro.magic_hair.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Description: 需要登录才能访问标识
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface NeedSessionKey {

	boolean value() default false;

}
