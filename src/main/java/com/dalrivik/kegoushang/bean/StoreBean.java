package com.dalrivik.kegoushang.bean;

/**
 * Response of store creation; nothing in it is read.
 */
public class StoreBean {

}
