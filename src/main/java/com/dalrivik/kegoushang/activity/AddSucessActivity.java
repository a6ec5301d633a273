/*
 * Confirms that product images were added and offers two choices: add another product or go back.
 * Each time it resumes, it finishes AddImageActivity through AppManager, so leaving this screen
 * does not return to the upload screen. Adding another product opens NewAddGoodsActivity and
 * closes this screen, while going back just closes it.
 */
package com.dalrivik.kegoushang.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dalrivik.kegoushang.R;
import com.dalrivik.kegoushang.base.AppManager;
import com.dalrivik.kegoushang.base.BaseActivity;
import com.dalrivik.kegoushang.base.IntentParameter;
import com.dalrivik.kegoushang.view.TitleView;

public class AddSucessActivity extends BaseActivity {
    private TitleView titleView;
    private TextView tvadd;
    private TextView tvback;

    @Override
    public void bindLayout() {
        setContentView(R.layout.activity_add_sucess);
    }

    @Override
    public void bindView() {
        titleView = this.findViewById(R.id.title_view);
        tvadd = this.findViewById(R.id.tv_add);
        tvback = this.findViewById(R.id.tv_back);
        // The right-hand title text is emptied, so the title bar offers no action here.
        titleView.setRightname("");
        titleView.setTitleName("新增商品");
    }

    @Override
    public void bindListener() {
        tvadd.setOnClickListener(this);
        tvback.setOnClickListener(this);
    }

    @Override
    public void widgetClicker(View v) {
        switch (v.getId()) {
            case R.id.tv_add:
                startActivity(new Intent(this, NewAddGoodsActivity.class));
                finish();
                break;
            case R.id.tv_back:
                finish();
                break;
        }
    }

    @Override
    public void init(IntentParameter intentParameter) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume and finishes the upload screen that opened this one.
        AppManager.getAppManager().finishActivity(AddImageActivity.class);
    }
}
