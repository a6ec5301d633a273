package com.dalrivik.kegoushang.bean;

/**
 * Response envelope whose data is the upload token.
 */
public class TokenBean extends AllBaseBean<String> {

}
