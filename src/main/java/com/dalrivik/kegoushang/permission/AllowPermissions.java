package com.dalrivik.kegoushang.permission;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 申请权限的注解
 *
 */

@Target(ElementType.TYPE)//表示该注解可在类、接口等类型前面使用
@Retention(RetentionPolicy.RUNTIME)//此注解在编译后的类文件仍存在，在JVM将依旧保留
public @interface AllowPermissions {
    //申请权限的注解，String类型，可在使用注解时写入具体申请的权限
    //例：@AllowPermissions({Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission
    // .READ_CALENDAR})
    String[] value();
}
