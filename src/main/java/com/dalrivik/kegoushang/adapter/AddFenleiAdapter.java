/*
 * Lists GoodsFirstBean titles with single-row highlighting. The chosen index is held in pos, and
 * each tap notifies the MyItemClickListener, stores the tapped index in pos, then rebinds all rows
 * so the colors follow it.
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
import com.dalrivik.kegoushang.bean.GoodsFirstBean;
import com.dalrivik.kegoushang.listener.MyItemClickListener;

import java.util.List;

public class AddFenleiAdapter extends RecyclerView.Adapter<AddFenleiAdapter.ViewHods>{
    private List<GoodsFirstBean> mList;
    private MyItemClickListener clickListener;
    private Context context;
    /**
     * Highlighted position. It starts at 0, so the first row shows as chosen until the user taps
     * another.
     */
    private int pos=0;

    public void setOnitemClickLintener(MyItemClickListener clickLintener){
        this.clickListener=clickLintener;
    }

    public AddFenleiAdapter(List<GoodsFirstBean> list, Context context){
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
        // setOnitemClickLintener has to be called before any tap, since the handler uses
        // clickListener directly. The listener is told first, then pos changes, and the full
        // rebind repaints both the old and new rows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onItemClick(v,position);
                pos=position;
                notifyDataSetChanged();

            }
        });

        GoodsFirstBean bean = mList.get(position);
        holder.textView.setText(bean.getTitle());
        // Exactly the row whose index equals pos gets colorWhite; with pos at 2 in a five-row
        // list, rows 0, 1, 3 and 4 get colorbg.
        if(pos==position){
            holder.relativeLayout.setBackgroundColor(context.getResources().getColor(R.color.colorWhite));
        }else{
            holder.relativeLayout.setBackgroundColor(context.getResources().getColor(R.color.colorbg));
        }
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
