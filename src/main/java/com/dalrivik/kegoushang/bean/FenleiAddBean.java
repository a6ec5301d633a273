package com.dalrivik.kegoushang.bean;

/**
 * Response envelope; only code and message are read.
 */
public class FenleiAddBean extends AllBaseBean<Object> {

}
