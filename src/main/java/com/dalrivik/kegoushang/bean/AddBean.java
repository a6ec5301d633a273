package com.dalrivik.kegoushang.bean;

/**
 * Response envelope whose data is the new goods id.
 */
public class AddBean extends AllBaseBean<Long> {

}
