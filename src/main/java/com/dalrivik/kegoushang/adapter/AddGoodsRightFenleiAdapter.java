/*
 * Shows GoodsFlitemBean titles as plain rows and forwards each tap to a MyItemClickListener with
 * the row's position. Unlike a highlighting list, a tap here changes no state and causes no
 * rebind, so rows keep their look and the listener alone decides what a tap means.
 */
package com.dalrivik.kegoushang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrivik.kegoushang.R;
import com.dalrivik.kegoushang.bean.GoodsFlitemBean;
import com.dalrivik.kegoushang.listener.MyItemClickListener;

import java.util.List;

public class AddGoodsRightFenleiAdapter extends RecyclerView.Adapter<AddGoodsRightFenleiAdapter.ViewHods>{
    private List<GoodsFlitemBean> mList;
    private MyItemClickListener clickListener;
    private Context context;
    private int pos=0;

    public void setOnitemClickLintener(MyItemClickListener clickLintener){
        this.clickListener=clickLintener;
    }

    public AddGoodsRightFenleiAdapter(List<GoodsFlitemBean> list, Context context){
        mList=list;
        this.context=context;

    }
    @NonNull
    @Override
    public ViewHods onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.regist_item_layout,parent,false);
        return new ViewHods(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHods holder, int position) {
        // The listener must be set through setOnitemClickLintener before a tap, since it is called
        // with no null check. Each bind replaces the handler, so it reports the position of the
        // current bind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onItemClick(v,position);

            }
        });

        // Only the title is bound. The row background is never set here, so every row keeps the
        // layout's own background.
        GoodsFlitemBean bean = mList.get(position);
        holder.textView.setText(bean.getTitle());
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class ViewHods extends  RecyclerView.ViewHolder {
        private TextView textView;
        private RelativeLayout relativeLayout;

        public ViewHods(@NonNull View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.tv_name);
            relativeLayout = itemView.findViewById(R.id.rl_id);

        }
    }
}
