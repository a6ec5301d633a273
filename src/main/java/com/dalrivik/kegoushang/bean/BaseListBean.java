package com.dalrivik.kegoushang.bean;

import java.util.List;

/**
 * Response envelope whose data is a list.
 */
public class BaseListBean<T> extends AllBaseBean<List<T>> {

}
