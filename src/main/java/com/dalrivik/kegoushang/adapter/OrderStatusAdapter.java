/*
 * Shows order summaries in a RecyclerView, one row per OrderStatusItemBean, and passes taps to a
 * single OrderStausAdapterListener. onBindViewHolder fills the row's text and avatar. It then
 * picks the status label and which buttons show from the bean's mode, and for the mode "paid" from
 * its order type as well. The row tap and the tv_cancel button both report the adapter position
 * captured at bind time, so setOnitemClickLintener must be called before any row can be tapped.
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

public class OrderStatusAdapter extends RecyclerView.Adapter<OrderStatusAdapter.ViewHolders> {
    /**
     * Held by reference, so getItemCount and binding read the caller's list directly, and changes
     * to it show after a notify call.
     */
    private List<OrderStatusItemBean> mList;
    private Context context;
    private OrderStausAdapterListener clickListener;

    public void setOnitemClickLintener(OrderStausAdapterListener clickListener) {
        this.clickListener = clickListener;

    }

    public OrderStatusAdapter(List<OrderStatusItemBean> mList, Context context) {
        this.mList = mList;
        this.context = context;
    }

    @Override
    public ViewHolders onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching, so the parent's layout params apply and
        // RecyclerView adds the view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.order_status_item_layout, parent, false);
        return new ViewHolders(view);
    }

    @Override
    public void onBindViewHolder(ViewHolders holder, final int position) {

        // A new listener is set on every bind, replacing the one left by the row this holder
        // showed before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onItemClick(v, position);
            }
        });
        OrderStatusItemBean bean = mList.get(position);
        holder.title.setText("下单时间" + bean.getCreateTime());
        holder.tv_store_name.setText(bean.getStoreTitle());
        // The count is joined as plain digits between the two fixed text fragments, so a count of
        // 3 shows as "3" there.
        holder.tv_goods_name.setText(bean.getSummary() + "等 " + bean.getCount() + "件商品");
        // Stays empty when neither the mode chain nor the order-type check below matches, and the
        // status view then shows blank text.
        String s = "";
        String mode = bean.getMode();
        // A null mode throws here. The chain compares exact lowercase strings, and each branch
        // sets the label and both button visibilities together.
        if (mode.equals("cancel")) {
            s = "已取消";
            holder.tv_cancel.setVisibility(View.GONE);
            holder.tv_pay.setVisibility(View.GONE);
        } else if (mode.equals("finished")) {
            s = "已完成";
            holder.tv_cancel.setVisibility(View.GONE);
            holder.tv_pay.setVisibility(View.GONE);
        } else if (mode.equals("non-pay")) {
            s = "未支付";
            holder.tv_cancel.setVisibility(View.GONE);
            holder.tv_pay.setVisibility(View.GONE);
        } else if (mode.equals("requesting-refund")) {
            s = "退款中";
            holder.tv_cancel.setVisibility(View.VISIBLE);
            holder.tv_pay.setVisibility(View.GONE);
            holder.tv_cancel.setText("同意退款");
        } else if (mode.equals("already-refund")) {
            s = "已退款";
            holder.tv_cancel.setVisibility(View.GONE);
            holder.tv_pay.setVisibility(View.GONE);
        } else if (mode.equals("wait-receiving")) {
            s = "待收货";
            holder.tv_cancel.setText("待收货");
            holder.tv_cancel.setVisibility(View.GONE);
            holder.tv_pay.setVisibility(View.GONE);
        }
        // The mode "paid" is not in the chain above and is decided here per order type. A paid
        // regular order shows tv_cancel, whose tap then calls ship, while a paid check order shows
        // neither button. A null order type throws.
        String orderType = bean.getOrderType();

        if (orderType.equals("regular_order")) {
            if (mode.equals("paid")) {
                s = "已支付";
                holder.tv_cancel.setText("发货");
                holder.tv_cancel.setVisibility(View.VISIBLE);
                holder.tv_pay.setVisibility(View.GONE);
            }
        } else if (orderType.equals("check_order")) {
            if (mode.equals("paid")) {
                s = "已支付";
                holder.tv_cancel.setVisibility(View.GONE);
                holder.tv_pay.setVisibility(View.GONE);
            }
        }

        holder.tv_status.setText(s);
        holder.tv_price.setText("￥" + bean.getTotal());
        // The placeholder image shows in the row until Glide finishes loading the avatar into the
        // image view.
        RequestOptions options = new RequestOptions();
        options.placeholder(R.mipmap.zhanweitu);
        Glide.with(context).load(bean.getAvatar()).apply(options).into(holder.imageView);


        // Both actions go through tv_cancel: requesting-refund reports agreeRefund and paid reports ship.
        // In every other mode the button is hidden, so a tap cannot reach here.
        holder.tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mode.equals("requesting-refund")) {
                    //同意退款
                    clickListener.agreeRefund(position);
                } else if (mode.equals("paid")) {
                    //发货
                    clickListener.ship(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Looks up each child view once per inflated row, so binding does not search the layout again.
     */
    public class ViewHolders extends RecyclerView.ViewHolder {
        private TextView tv_cancel, tv_pay, title, tv_price, tv_goods_name, tv_status, tv_store_name;
        private ImageView imageView;

        public ViewHolders(View itemView) {
            super(itemView);
            tv_cancel = itemView.findViewById(R.id.tv_cancel);
            tv_pay = itemView.findViewById(R.id.tv_pay);
            title = itemView.findViewById(R.id.tv_title);
            tv_price = itemView.findViewById(R.id.tv_price);
            tv_goods_name = itemView.findViewById(R.id.tv_goods_name);
            imageView = itemView.findViewById(R.id.image_view);
            tv_status = itemView.findViewById(R.id.tv_status);
            tv_store_name = itemView.findViewById(R.id.tv_store_name);
        }
    }
}
