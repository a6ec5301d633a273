/*
 * Shows a list of DataBean items as shop rows in a RecyclerView, using the same shop_item_layout
 * and view ids as the search results. Rows differ from search rows in three ways: the price has a
 * currency prefix, the tv_kucun view holds a monthly-sales line, and the title is plain. Each bind
 * sets the row's click handler, fills the texts and starts a Glide image load with a placeholder.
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
import com.dalrivik.kegoushang.bean.DataBean;
import com.dalrivik.kegoushang.listener.MyItemClickListener;

import java.util.List;

public class ShopAdapter extends RecyclerView.Adapter<ShopAdapter.ViewHolders> {

    /**
     * Held by reference, so changes to the caller's list show up once the adapter is notified of
     * them.
     */
    private List<DataBean> mList;
    private Context context;
    private MyItemClickListener clickListener;

    public void setOnitemClickLintener(MyItemClickListener clickLintener) {
        this.clickListener = clickLintener;
    }

    public ShopAdapter(List<DataBean> mList, Context context) {
        this.mList = mList;
        this.context = context;
    }

    @Override
    public ViewHolders onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.shop_item_layout, viewGroup, false);
        return new ViewHolders(view);
    }

    @Override
    public void onBindViewHolder(ViewHolders viewHolders, final int position) {
        // Replaced on each bind, so a recycled row reports the position it was last bound to. The
        // listener set with setOnitemClickLintener must be present before a row is clicked.
        viewHolders.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickListener.onItemClick(view, position);
            }
        });
        DataBean data = mList.get(position);
        // The same tv_kucun view holds the stock label in the search adapter; here it holds the
        // getMonthlySales value.
        viewHolders.price.setText("￥  " + data.getPrice());
        viewHolders.total.setText("月售    " + data.getMonthlySales());
        viewHolders.title.setText(data.getTitle());
        RequestOptions options = new RequestOptions();
        options.placeholder(R.mipmap.zhanweitu);
        Glide.with(context).load(data.getImg()).apply(options).into(viewHolders.imageView);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class ViewHolders extends RecyclerView.ViewHolder {
        //声明hodleView中的所有控件
        private TextView title;
        private TextView price;
        private TextView total;
        private ImageView imageView;

        public ViewHolders(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_name);
            price = itemView.findViewById(R.id.tv_price);
            total = itemView.findViewById(R.id.tv_kucun);
            imageView = itemView.findViewById(R.id.image_view);
        }
    }

}
