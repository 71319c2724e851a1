/*
 * Marks a method for item clicks of the listed ids; ViewUtils binds only ids whose view is an
 * AdapterView and ignores the rest.
 */
package com.mz.platform.util.view;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 方法处理这些id的AdapterView的条目点击，方法参数为(AdapterView, View, int, long)
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface OnItemClick
{
    int[] value();
}
