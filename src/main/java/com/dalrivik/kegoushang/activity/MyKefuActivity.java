/*
 * Shows a fixed contact-support page from its layout: bindView sets the title and clears the
 * right-hand title text, and no listeners, clicks or intent parameters are handled.
 */
package com.dalrivik.kegoushang.activity;

import android.view.View;

import com.dalrivik.kegoushang.R;
import com.dalrivik.kegoushang.base.BaseActivity;
import com.dalrivik.kegoushang.base.IntentParameter;
import com.dalrivik.kegoushang.view.TitleView;

public class MyKefuActivity extends BaseActivity {

	private TitleView titleView;
	
	@Override
	public void bindLayout() {
		setContentView(R.layout.activity_my_kefu);
	}

	@Override
	public void bindView() {
		titleView = this.findViewById(R.id.title_view);
		
		titleView.setTitleName("联系客服");
		// An empty right name leaves the title bar's right side without text.
		titleView.setRightname("");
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
