package com.dalrivik.kegoushang.bean;

/**
 * Response envelope whose data is a string.
 */
public class AllBaseStrBean extends AllBaseBean<String> {

}
