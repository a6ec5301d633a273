package com.dalrivik.kegoushang.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.dalrivik.kegoushang.R;

/**
 * Order tabs 全部, 已付款, 待收货, 退款, 已完成, each an OrderStatusFragment for status "0" to "4".
 * A tab's fragment is added on its first selection and then only hidden and shown.
 */
public class OrderFragment extends BaseFragment implements View.OnClickListener {
    private TextView[] tabs;
    private OrderStatusFragment[] fragments = new OrderStatusFragment[5];
    /**
     * Index of the tab shown, -1 before the first selection.
     */
    private int current = -1;

    @Override
    protected void initView() {
        super.initView();
        tabs = new TextView[]{findViewById(R.id.tv_order_all), findViewById(R.id.tv_order_paid),
                findViewById(R.id.tv_order_receive), findViewById(R.id.tv_order_refund),
                findViewById(R.id.tv_order_finish)};
        selectTab(0);
    }

    @Override
    protected void setListener() {
        super.setListener();
        for (TextView tab : tabs) {
            tab.setOnClickListener(this);
        }
    }

    @Override
    protected int setLayoutResouceId() {
        return R.layout.order_fragment_layout;
    }

    @Override
    public void onClick(View view) {
        for (int i = 0; i < tabs.length; i++) {
            if (tabs[i] == view) {
                selectTab(i);
            }
        }
    }

    /**
     * The tab's position is also its status string, so tab 3 shows OrderStatusFragment("3").
     */
    private void selectTab(int index) {
        if (index == current) {
            return;
        }
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        if (current != -1) {
            transaction.hide(fragments[current]);
        }
        if (fragments[index] == null) {
            fragments[index] = new OrderStatusFragment("" + index);
            transaction.add(R.id.order_frame_layout, fragments[index]);
        } else {
            transaction.show(fragments[index]);
        }
        transaction.commitAllowingStateLoss();
        current = index;
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setTextColor(getResources().getColor(i == index ? R.color.tabbarColor : R.color.colortabbarblack));
        }
    }
}
