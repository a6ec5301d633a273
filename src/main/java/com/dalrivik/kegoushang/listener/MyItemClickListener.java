/*
 * Single callback that gives the clicked View and its position.
 */
package com.dalrivik.kegoushang.listener;

import android.view.View;

public interface MyItemClickListener {
    public void onItemClick(View view, int position);
}
