/*
 * Shows an order screen with three tabs, all, order and messages, above a vertical list. A click
 * on a tab row calls selectitem with that tab's index, which colors its text and shows its
 * underline while greying and hiding the other two. The list uses MesAdapter over four
 * default-built OrderStatusItemBean items, and tab clicks do not change it.
 */
package com.dalrivik.kegoushang.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrivik.kegoushang.R;
import com.dalrivik.kegoushang.StarBar;
import com.dalrivik.kegoushang.adapter.MesAdapter;
import com.dalrivik.kegoushang.base.BaseActivity;
import com.dalrivik.kegoushang.base.IntentParameter;
import com.dalrivik.kegoushang.bean.OrderStatusItemBean;

import java.util.ArrayList;
import java.util.List;

public class OrderActivity extends BaseActivity {
    private RelativeLayout rl_all,rl_mes,rl_order;
    private TextView tv_all,tv_mes,tv_order;
    private View tv_all_line,tv_mes_line,tv_order_line;
    /**
     * Tab texts and underlines are kept in matching order, so index 0 is all, 1 is order and 2 is
     * messages.
     */
    private List<TextView> textViewList;
    private List<View> viewList;

    private MesAdapter adapter;
    List<OrderStatusItemBean> list;
    private RecyclerView recyclerView;
    @Override
    public void bindLayout() {
        StarBar.compat(this, getResources().getColor(R.color.colornew));//沉浸式状态栏
        setContentView(R.layout.activity_order);

    }

    @Override
    public void bindView() {
        recyclerView = findViewById(R.id.recycle_view);
        rl_all=findViewById(R.id.rl_all);
        rl_order=findViewById(R.id.rl_order);
        rl_mes=findViewById(R.id.rl_mes);

        tv_all=findViewById(R.id.tv_all);
        tv_order=findViewById(R.id.tv_order);
        tv_mes=findViewById(R.id.tv_mes);

        tv_all_line=findViewById(R.id.tv_all_line);
        tv_order_line=findViewById(R.id.tv_order_line);
        tv_mes_line=findViewById(R.id.tv_mes_line);




        // The order added here must match the indexes widgetClicker passes to selectitem.
        textViewList=new ArrayList<>();
        textViewList.add(tv_all);
        textViewList.add(tv_order);
        textViewList.add(tv_mes);

        viewList=new ArrayList<>();
        viewList.add(tv_all_line);
        viewList.add(tv_order_line);
        viewList.add(tv_mes_line);


    }



    /**
     * Example: position 1 colors tv_order with colornew and shows tv_order_line, while the other
     * two get colororder and their lines become GONE. An index outside 0 to 2 greys every tab.
     */
    private void selectitem(int  position){

        for (int i=0;i<textViewList.size();i++){
            if (i==position){
                textViewList.get(i).setTextColor(getResources().getColor(R.color.colornew));
                viewList.get(i).setVisibility(View.VISIBLE);
            }else {
                textViewList.get(i).setTextColor(getResources().getColor(R.color.colororder));
                viewList.get(i).setVisibility(View.GONE);
            }
        }

    }
    @Override
    public void bindListener() {
        rl_all.setOnClickListener(this);
        rl_order.setOnClickListener(this);
        rl_mes.setOnClickListener(this);

        //配置适配器
        list=new ArrayList<>();
        list.add(new OrderStatusItemBean());
        list.add(new OrderStatusItemBean());
        list.add(new OrderStatusItemBean());
        list.add(new OrderStatusItemBean());

        adapter = new MesAdapter(list, this);
        LinearLayoutManager manager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);

    }



    @Override
    public void init(IntentParameter parameter) {

    }

    @Override
    public void widgetClicker(View v) {
        // No tab is selected in code at start; the first look comes from the layout.
        switch (v.getId()){
            case R.id.rl_all:
                selectitem(0);
                break;
            case R.id.rl_order:
                selectitem(1);
                break;
            case R.id.rl_mes:
                selectitem(2);
                break;
        }

    }
}
