package com.dalrivik.kegoushang.bean;

/**
 * Response envelope with the same shape as AllBaseBean.
 */
public class BaseMoney<T> extends AllBaseBean<T> {

}
