package com.dalrivik.kegoushang.bean;

import java.util.List;

/**
 * Response envelope holding the business categories.
 */
public class BussinessCategoryBean extends AllBaseBean<List<BusinessBean>> {

}
