/*
 * Runtime-retained field annotation with one name string, empty by default, that reflection can
 * read at run time.
 */
package com.ralvaro.magic_hair.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Description: 辅助接口字段，必选字段，与 {@link OptionalParam}配合使用
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface RequiredParam {

	String name() default "";

}
