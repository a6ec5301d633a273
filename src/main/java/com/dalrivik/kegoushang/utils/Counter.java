/*
 * Holds one process-wide int counter; only dec is synchronized, while setCount and getCount are
 * not.
 */
package com.dalrivik.kegoushang.utils;

public class Counter {
    public static int count;

    public static synchronized void dec() {
        count--;
    }
    public static void setCount(int count)  {
        Counter.count=count;
    }

    public static int getCount() {
        return count;
    }
}
