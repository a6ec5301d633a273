package com.dalrivik.kegoushang.bean;

/**
 * Response envelope whose data is a number.
 */
public class AllLongBean extends AllBaseBean<Long> {

}
