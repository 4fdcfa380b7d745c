package com.lorverex.patient.view;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * RUNTIME retention is required because the annotation is read by reflection on fields; with a
 * shorter retention the reader would see nothing.
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ViewInject {
    /**
     * Each annotation function corresponds to a view parameter and a method.
     * id modify findViewById function
     * click modify setOnClickListener function
     * longClick modify setOnLongClickListener function
     * itemClick modify setOnItemClickListener function
     * itemLongClick modify setOnItemLongClickListener function
     * select modify setOnItemSelectListener function
     */
    int id();

    boolean click() default false;

    boolean longClick() default false;

    boolean itemClick() default false;

    boolean itemLongClick() default false;

    boolean select() default false;
}
