/*
 * Lists money records from a list of order beans: order number, total, creation time, and the
 * account with its account type. Binding only fills in text, and no click handler is attached, so
 * rows do not report taps.
 */
package com.dalrivik.kegoushang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrivik.kegoushang.R;
import com.dalrivik.kegoushang.bean.OrderItemBean;
import com.dalrivik.kegoushang.listener.OrderStausAdapterListener;

import java.util.List;

public class MoneyAdapter extends RecyclerView.Adapter<MoneyAdapter.ViewHolders> {

    private List<OrderItemBean> mList;
    private Context context;
    private OrderStausAdapterListener clickListener;

    public void setOnitemClickLintener(OrderStausAdapterListener clickListener) {
        this.clickListener = clickListener;
    }

    /**构造函数 传入数据源*/
    public MoneyAdapter(List<OrderItemBean> mList, Context context) {
        this.mList = mList;
        this.context = context;
    }

    @Override
    public ViewHolders onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.money_item_layout, parent, false);
        return new ViewHolders(view);
    }


    /**绑定数据*/
    @Override
    public void onBindViewHolder(ViewHolders holders, int position) {
        // Holders are reused, so every bind resets each text field from the bean at this position.
        OrderItemBean bean = mList.get(position);

        holders.tv_title.setText(bean.getOutTradeNo());
        // Appending an empty string turns the total into text, so setText shows the value itself.
        // If getTotal returns an int, setText(int) would otherwise take it as a string resource
        // id. E.g. a total of 5 shows "5".
        holders.tv_order_num.setText(bean.getTotal()+"");
        holders.tv_goods_name.setText(bean.getCreateTime());
        // Account and account type are joined with no separator. If both are strings, "A" and "B"
        // show "AB".
        holders.money_tv.setText(bean.getAccount()+bean.getAccountType());
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }



    public  class ViewHolders extends RecyclerView.ViewHolder {
        private TextView tv_title,tv_price,tv_goods_name,tv_order_num,money_tv;
        public ViewHolders(View view) {
            super(view);
            tv_title=view.findViewById(R.id.tv_title);
            tv_price=view.findViewById(R.id.tv_price);
            tv_goods_name=view.findViewById(R.id.tv_goods_name);
            money_tv = view.findViewById(R.id.money_tv);
            tv_order_num = view.findViewById(R.id.tv_order_num);
        }
    }
}
