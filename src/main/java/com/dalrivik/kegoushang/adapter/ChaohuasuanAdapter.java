/*
 * Lists HuodongItemBean entries, showing each one's icon and routing two kinds of tap to a
 * HuodongListener. A tap anywhere on the row goes to itemclick, and a tap on the tv_1 view goes to
 * clickshuoming, both with the row's position. Icons load through Glide, with a placeholder shown
 * until the image arrives.
 */
package com.dalrivik.kegoushang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dalrivik.kegoushang.R;
import com.dalrivik.kegoushang.bean.HuodongItemBean;
import com.dalrivik.kegoushang.listener.HuodongListener;

import java.util.List;

public class ChaohuasuanAdapter extends RecyclerView.Adapter<ChaohuasuanAdapter.ViewHolders>{
    private List<HuodongItemBean> mList;
    /**
     * Set through setOnitemClickLintener before any tap; both click handlers call it without a
     * null check.
     */
    private HuodongListener clickListener;
    private Context context;


    public void setOnitemClickLintener(HuodongListener clickLintener){
        this.clickListener=clickLintener;
    }

    public ChaohuasuanAdapter(List<HuodongItemBean> list, Context context){
        mList=list;
        this.context=context;

    }
    @NonNull
    @Override
    public ViewHolders onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_item_layout,parent,false);
        return new ViewHolders(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolders holder, int position) {

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               clickListener.itemclick(position);
            }
        });
        HuodongItemBean huodongItemBean=mList.get(position);
        // tv_1 sits inside the row and takes the tap with its own listener, so a tap on it reaches
        // clickshuoming instead of the row's itemclick.
        holder.tv_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.clickshuoming(position);
            }
        });

   // A new RequestOptions is built on each bind. The zhanweitu placeholder fills iv_1 while the
   // URL from getIconUrl loads, and Glide.with(context) ties the load to that context's lifecycle.
   RequestOptions options=new RequestOptions();
        options.placeholder(R.mipmap.zhanweitu);
        Glide.with(context).load(huodongItemBean.getIconUrl()).apply(options).into(holder.iv_1);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }


    public class ViewHolders extends  RecyclerView.ViewHolder {
        private TextView tv_1;
        private ImageView iv_1;

        public ViewHolders(@NonNull View itemView) {
            super(itemView);
            tv_1 = itemView.findViewById(R.id.tv_1);
            iv_1=itemView.findViewById(R.id.iv_1);


        }
    }
}
