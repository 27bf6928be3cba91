/*
 * Runtime-retained type annotation holding a single flag that reflection can read; leaving it out
 * of the annotation means false.
 */
package com.ralvaro.magic_hair.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标识后台接口返回数据是否独立保存错误信息
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface HasErrorMsg {
	boolean value() default false;
}
