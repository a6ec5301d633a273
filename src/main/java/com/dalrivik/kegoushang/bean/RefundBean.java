package com.dalrivik.kegoushang.bean;

/**
 * Refund response; data is "success" when the refund went through.
 */
public class RefundBean extends AllBaseBean<String> {

}
