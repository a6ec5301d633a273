/*
 * Shows a fixed status screen titled 审核中 with an empty right-hand title text; it adds no listeners
 * and ignores clicks and intent parameters, since bindListener, widgetClicker and init are all
 * empty.
 */
package com.dalrivik.kegoushang.activity;

import android.view.View;

import com.dalrivik.kegoushang.R;
import com.dalrivik.kegoushang.base.BaseActivity;
import com.dalrivik.kegoushang.base.IntentParameter;
import com.dalrivik.kegoushang.view.TitleView;

public class SuppotSuccessActivity extends BaseActivity {
    private TitleView titleView;

    @Override
    public void bindLayout() {
        setContentView(R.layout.activity_suppot_success);
    }

    @Override
    public void bindView() {
        titleView = findViewById(R.id.title_view);
        titleView.setRightname("");
        titleView.setTitleName("审核中");
    }

    @Override
    public void bindListener() {

    }

    @Override
    public void widgetClicker(View v) {

    }

    @Override
    public void init(IntentParameter parameter) {

    }
}
