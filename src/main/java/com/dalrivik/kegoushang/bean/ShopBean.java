package com.dalrivik.kegoushang.bean;

import java.util.List;

/**
 * Response envelope holding a page of goods rows.
 */
public class ShopBean extends AllBaseBean<List<DataBean>> {

}
