/*
 * Shows a list of GoodsFirstBean titles as rows and keeps one row at a time highlighted. The
 * highlighted index lives in pos. A tap reports the row to the listener set through
 * setOnitemClickLintener, moves pos to that row and rebinds the whole list, so the old row loses
 * its highlight.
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

public class ActivityAdapter extends RecyclerView.Adapter<ActivityAdapter.ViewHods>{
    private List<GoodsFirstBean> mList;
    private MyItemClickListener clickListener;
    private Context context;
    /**
     * Index of the highlighted row. It starts at 0, so before any tap the first row is white and
     * every other row uses colorbg.
     */
    private int pos=0;

    public void setOnitemClickLintener(MyItemClickListener clickLintener){
        this.clickListener=clickLintener;
    }

    public  ActivityAdapter(List<GoodsFirstBean> list, Context context){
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
        // The listener must be set before the first tap, because onClick calls it without a null
        // check. The click handler keeps the position from this bind, and notifyDataSetChanged
        // rebinds every row so each gets a fresh handler.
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
        // For example, after a tap on row 3, pos becomes 3. On the rebind row 3 turns white and
        // the previously white row goes back to colorbg.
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
