/*
 * Lists orders with their creation time, order id, summary, a status label, total price and a
 * thumbnail. Row taps go, with the view and position, to an OrderStausAdapterListener. Binding
 * reads the bean at the position, then maps its mode string to a fixed status label through an
 * if-else chain. It loads the avatar image with Glide, which shows a placeholder until the image
 * arrives.
 */
package com.dalrivik.kegoushang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dalrivik.kegoushang.R;
import com.dalrivik.kegoushang.bean.OrderStatusItemBean;
import com.dalrivik.kegoushang.listener.OrderStausAdapterListener;

import java.util.List;

public class MoneyGetDetailsAdapter extends RecyclerView.Adapter<MoneyGetDetailsAdapter.ViewHolders> {

    private List<OrderStatusItemBean> mList;
    private Context context;
    private OrderStausAdapterListener clickListener;

    public void setOnitemClickLintener(OrderStausAdapterListener clickListener) {
        this.clickListener = clickListener;
    }

    /**构造函数 传入数据源*/
    public MoneyGetDetailsAdapter(List<OrderStatusItemBean> mList, Context context) {
        this.mList = mList;
        this.context = context;
    }

    @Override
    public ViewHolders onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.money_get_details_layout, parent, false);
        return new ViewHolders(view);
    }


    /**绑定数据*/
    @Override
    public void onBindViewHolder(ViewHolders holders, int position) {
        holders.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onItemClick(v, position);
            }
        });
        OrderStatusItemBean bean = mList.get(position);

        holders.title.setText("下单时间"+bean.getCreateTime());
        holders.tv_store_name.setText("订单编号："+bean.getId());
        holders.tv_goods_name.setText(bean.getSummary());

        String mode = bean.getMode();
        String oderType = bean.getOrderType();
        // Starts empty so that an unmatched mode clears any label left in a recycled holder, e.g.
        // mode "shipping" shows nothing. mode must not be null, because equals is called on it.
        String stutus = "";
        // Matching is exact and case-sensitive, and each known mode maps to one label. E.g.
        // "finished" gives 已完成 and "non-pay" gives 未支付.
        if (mode.equals("cancel"))
        {
            stutus = "已取消";
        }
        else if (mode.equals("finished"))
        {
            stutus = "已完成";
        }
        else if (mode.equals("non-pay"))
        {
            stutus = "未支付";
        }
        else if (mode.equals("paid"))
        {
            stutus = "已支付";
        }
        else if (mode.equals("requesting-refund"))
        {
            stutus = "退款中";
        }
        else if (mode.equals("already-refund"))
        {
            stutus = "已退款";
        }
        else if (mode.equals("wait-receiving"))
        {
            stutus = "待收货";
        }
        holders.tv_status.setText(stutus);

        // The total is appended after the currency sign without formatting, e.g. 12.5 shows ￥12.5.
        holders.tv_price.setText("￥"+bean.getTotal());

        // A new RequestOptions on each bind sets only the placeholder, which Glide shows while the
        // image loads.
        RequestOptions options = new RequestOptions();
        options.placeholder(R.mipmap.zhanweitu);
        // Loading into the holder's ImageView makes Glide cancel any earlier request for that
        // view, so a recycled row does not end up showing the previous row's picture.
        Glide.with(context).load(bean.getAvatar()).apply(options).into(holders.imageView);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }



    public  class ViewHolders extends RecyclerView.ViewHolder {
        private TextView title,tv_price,tv_goods_name,tv_status,tv_store_name;
        private ImageView imageView;
        public ViewHolders(View view) {
            super(view);

            title=view.findViewById(R.id.tv_title);
            tv_price=view.findViewById(R.id.tv_price);
            tv_goods_name=view.findViewById(R.id.tv_goods_name);
            imageView=view.findViewById(R.id.image_view);
            tv_status=view.findViewById(R.id.tv_status);
            tv_store_name = view.findViewById(R.id.tv_store_name);
        }
    }
}
