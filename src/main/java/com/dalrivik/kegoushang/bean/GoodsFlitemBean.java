package com.dalrivik.kegoushang.bean;

/**
 * Second-level goods category. It extends GoodsFirstBean because the second-level lists are
 * also shown and sorted as GoodsFirstBean lists.
 */
public class GoodsFlitemBean extends GoodsFirstBean {

}
