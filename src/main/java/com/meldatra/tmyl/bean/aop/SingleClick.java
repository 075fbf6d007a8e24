/*
 * Retained at run time so it can be read reflectively; with the defaults the gap is 500 ms and no
 * view is exempt.
 */
package com.meldatra.tmyl.bean.aop;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 防止重复点击，value为间隔毫秒；except/exceptIdName中的控件不限制
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface SingleClick {

    int value() default 500;

    int[] except() default {};

    String[] exceptIdName() default {};
}
