package com.dalrivik.kegoushang.permission;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 授权成功的注解
 * 被该注解修饰的方法只能在使用了{@link AllowPermissions}的类中使用
 */

@Target(ElementType.METHOD)//表示该注解只能在方法前面使用
@Retention(RetentionPolicy.RUNTIME)//此注解在编译后的类文件仍存在，在JVM将依旧保留
public @interface PermissionSuccess {
    /**
     * 请求码，与申请权限时设置的请求码相对应
     */
    int requestCode();
}
