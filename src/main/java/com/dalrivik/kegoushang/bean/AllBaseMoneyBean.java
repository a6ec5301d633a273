package com.dalrivik.kegoushang.bean;

/**
 * Response envelope whose data is an amount.
 */
public class AllBaseMoneyBean extends AllBaseBean<Double> {

}
