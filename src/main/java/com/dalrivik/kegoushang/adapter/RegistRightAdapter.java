/*
 * Shows BusinessItemBean titles using the same row layout as RegistAdapter, but with no selection
 * highlight. onBindViewHolder only sets the title and a click handler that passes the view and the
 * bound position to the MyItemClickListener.
 */
package com.dalrivik.kegoushang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrivik.kegoushang.R;
import com.dalrivik.kegoushang.bean.BusinessItemBean;
import com.dalrivik.kegoushang.listener.MyItemClickListener;

import java.util.List;

public class RegistRightAdapter extends RecyclerView.Adapter<RegistRightAdapter.ViewHods> {
    private List<BusinessItemBean> mList;
    private Context context;
    private MyItemClickListener clickListener;
    private int pos = 0;

    public void setOnitemClickLintener(MyItemClickListener clickListener) {
        this.clickListener = clickListener;

    }

    public RegistRightAdapter(List<BusinessItemBean> mList, Context context) {
        this.mList = mList;
        this.context = context;
    }

    @Override
    public ViewHods onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.regist_item_layout, parent, false);
        return new ViewHods(view);
    }

    @Override
    public void onBindViewHolder(ViewHods holder, final int position) {
        // The listener must be set before the first tap, since the handler calls it without a null
        // check. It reports the position captured when the row was bound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onItemClick(v, position);
            }
        });
        // Only the title is copied into the row; each bind overwrites the text the recycled holder
        // had.
        BusinessItemBean bean = mList.get(position);
        holder.textView.setText(bean.getTitle());
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class ViewHods extends RecyclerView.ViewHolder {
        private TextView textView;
        private RelativeLayout relativeLayout;

        public ViewHods(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.tv_name);
            relativeLayout = itemView.findViewById(R.id.rl_id);
        }
    }
}
