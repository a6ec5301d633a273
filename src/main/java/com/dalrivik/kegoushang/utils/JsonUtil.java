/*
 * Declares an empty class with no fields or methods.
 */
package com.dalrivik.kegoushang.utils;

public class JsonUtil {

}
