/*
 * Lists the goods lines of an order: name, quantity, specification, unit price and a thumbnail
 * loaded with Glide. onBindViewHolder fills every field from the bean at the position.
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
import com.dalrivik.kegoushang.bean.DetailsBean;
import com.dalrivik.kegoushang.listener.MyItemClickListener;

import java.util.List;

public class OrderRcviewAdapter extends RecyclerView.Adapter<OrderRcviewAdapter.ViewHolders> {

    private List<DetailsBean> mList;
    private Context context;
    private MyItemClickListener clickListener;

    public void setOnitemClickLintener(MyItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**构造函数 传入数据源*/
    public OrderRcviewAdapter(List<DetailsBean> mList, Context context) {
        this.mList = mList;
        this.context = context;
    }

    @Override
    public ViewHolders onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.order_list_item_layout, parent, false);
        return new ViewHolders(view);
    }


    /**绑定数据*/
    @Override
    public void onBindViewHolder(ViewHolders holders, int position) {
        DetailsBean bean = mList.get(position);
        // Labels are built by plain concatenation. E.g. total 3 gives "x 3", specification "L"
        // gives "规格L" and price 9.9 gives "￥9.9".
        holders.tv_count.setText("x "+bean.getTotal());
        holders.tv_guige.setText("规格"+bean.getSpecification());
        holders.tv_name.setText(bean.getGoodsTitle());
        holders.tv_price.setText("￥"+bean.getPrice());

        // The placeholder shows while the avatar loads. Glide.with(context) ties the request to
        // that context's lifecycle.
        RequestOptions options = new RequestOptions();
        options.placeholder(R.mipmap.zhanweitu);
        Glide.with(context).load(bean.getAvatar()).apply(options).into(holders.imageView);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }



    /**
     * Caches the row's views once at inflation. The thumbnail goes into the view with id iv_url.
     */
    public  class ViewHolders extends RecyclerView.ViewHolder {
        private TextView tv_name,tv_count,tv_price,tv_guige;
        private ImageView imageView;
        public ViewHolders(View view) {
            super(view);
            tv_name=view.findViewById(R.id.tv_name);
            tv_count=view.findViewById(R.id.tv_count);
            tv_price=view.findViewById(R.id.tv_price);
            imageView=view.findViewById(R.id.iv_url);
            tv_guige=view.findViewById(R.id.tv_guige);
        }
    }
}
