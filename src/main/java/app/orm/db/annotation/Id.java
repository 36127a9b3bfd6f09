/*
 * Runtime-retained field marker, so the entity's primary key can be found by reflection.
 */
package app.orm.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 主键字段；insertable 为 false 时由数据库自增，插入时不写
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Id {
    /**
     * Defaults to false, so a key left unmarked is not written on insert.
     */
    boolean insertable() default false;
}
