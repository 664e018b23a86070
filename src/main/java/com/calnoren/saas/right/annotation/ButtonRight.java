/*
 * Runtime-retained method annotation carrying an id, a right id and an int title; the strings
 * default to empty and the title defaults to Integer.MIN_VALUE.
 */
package com.calnoren.saas.right.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ButtonRight {
    public static final String separator = ";";
    String id() default "";
    String rightId() default "";
    int title() default Integer.MIN_VALUE;
}
