/*
 * Shows a selectable list of BusinessBean titles in which the row at index pos gets a white
 * background and every other row gets colorbg. A tap first tells the MyItemClickListener, then
 * moves the selection and rebinds every row so the old highlight is cleared.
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
import com.dalrivik.kegoushang.bean.BusinessBean;
import com.dalrivik.kegoushang.listener.MyItemClickListener;

import java.util.List;

public class RegistAdapter extends RecyclerView.Adapter<RegistAdapter.ViewHods> {
    private List<BusinessBean> mList;
    private Context context;
    private MyItemClickListener clickListener;
    /**
     * Index of the highlighted row. Starting at 0 highlights the first row before any tap, and the
     * value is not checked against the list size.
     */
    private int pos = 0;

    public void setOnitemClickLintener(MyItemClickListener clickListener) {
        this.clickListener = clickListener;

    }

    public RegistAdapter(List<BusinessBean> mList, Context context) {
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
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: with pos 0, tapping row 3 sets pos to 3, and notifyDataSetChanged
                // rebinds all rows, so row 0 turns colorbg and row 3 white.
                clickListener.onItemClick(v, position);
                pos = position;
                notifyDataSetChanged();
            }
        });
        BusinessBean bean = mList.get(position);
        holder.textView.setText(bean.getTitle());

        // Both branches set a color, so a recycled holder never keeps the highlight of the row it
        // showed before.
        if (pos == position) {
            holder.relativeLayout.setBackgroundColor(context.getResources().getColor(R.color.colorWhite));
        } else {
            holder.relativeLayout.setBackgroundColor(context.getResources().getColor(R.color.colorbg));
        }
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
