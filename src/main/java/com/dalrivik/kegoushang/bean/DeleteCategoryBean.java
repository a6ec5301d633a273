package com.dalrivik.kegoushang.bean;

/**
 * Response envelope; only message is read.
 */
public class DeleteCategoryBean extends AllBaseBean<Object> {

}
