/*
 * Stand-in for xUtils' DbUtils annotation (com.lidroid.xutils is not served by any registry):
 * marks the key field; an int or long key of 0 is given the next row id on save.
 */
package com.lidroid.xutils.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Id {
    String column() default "";
}
