/*
 * Inflates mes_item_layout rows for a list of order status beans and passes row taps, with the
 * view and position, to an OrderStausAdapterListener. Binding installs only the click handler.
 */
package com.dalrivik.kegoushang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrivik.kegoushang.R;
import com.dalrivik.kegoushang.bean.OrderStatusItemBean;
import com.dalrivik.kegoushang.listener.OrderStausAdapterListener;

import java.util.List;

public class MesAdapter extends RecyclerView.Adapter<MesAdapter.ViewHolders> {

    /**
     * The list is held by reference, and only its size decides how many rows are shown.
     */
    private List<OrderStatusItemBean> mList;
    private Context context;
    private OrderStausAdapterListener clickListener;

    public void setOnitemClickLintener(OrderStausAdapterListener clickListener) {
        this.clickListener = clickListener;
    }

    /**构造函数 传入数据源*/
    public MesAdapter(List<OrderStatusItemBean> mList, Context context) {
        this.mList = mList;
        this.context = context;
    }

    @Override
    public ViewHolders onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.mes_item_layout, parent, false);
        return new ViewHolders(view);
    }


    /**绑定数据*/
    @Override
    public void onBindViewHolder(ViewHolders holders, int position) {
        // Each bind replaces the old listener, so a recycled row reports its current position.
        // clickListener must be set before a tap, because it is called without a null check.
        holders.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickListener.onItemClick(view, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }



    /**
     * Looks up the row's views once, when the row is inflated, so binding does not search the
     * layout again.
     */
    public  class ViewHolders extends RecyclerView.ViewHolder {
        private TextView title,tv_price,tv_goods_name,tv_status,tv_cancel;
        private ImageView imageView;
        public ViewHolders(View view) {
            super(view);
            tv_cancel=view.findViewById(R.id.tv_cancel);
            title=view.findViewById(R.id.tv_title);
            tv_price=view.findViewById(R.id.tv_price);
            tv_goods_name=view.findViewById(R.id.tv_goods_name);
            imageView=view.findViewById(R.id.image_view);
            tv_status=view.findViewById(R.id.tv_status);
        }
    }
}
