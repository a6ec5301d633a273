/*
 * Shows GoodsFirstBean titles in a list that a drag helper reorders through ItemTouchHelperInter.
 * Each row has a plain tap and two buttons, all reported to a SaleListener. A move swaps two
 * entries in the list the adapter was given, updates the view and passes the reordered list to the
 * listener. clearview rebinds every row, which clears any long-press tint and refreshes the
 * positions the handlers captured.
 */
package com.dalrivik.kegoushang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrivik.kegoushang.R;
import com.dalrivik.kegoushang.bean.GoodsFirstBean;
import com.dalrivik.kegoushang.listener.ItemTouchHelperInter;
import com.dalrivik.kegoushang.listener.SaleListener;

import java.util.Collections;
import java.util.List;

public class SaleflTwoAdapter extends RecyclerView.Adapter<SaleflTwoAdapter.ViewHolders> implements ItemTouchHelperInter {

    private List<GoodsFirstBean> mList;
    private Context context;
    private SaleListener clickListener;

    public void setOnitemClickLintener(SaleListener clickListener) {
        this.clickListener = clickListener;

    }
    public SaleflTwoAdapter(List<GoodsFirstBean> mList, Context context) {
        this.mList = mList;
        this.context = context;
    }

    @Override
    public ViewHolders onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sale_two_fl_recycle, parent, false);
        return new ViewHolders(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolders holder, final int position) {

        // Each bind starts from white, so the colorbg tint set by a long press lasts only until
        // the row is bound again.
        holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.colorWhite));
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The tint is set directly on the view; the list data is not changed, and
                // returning false reports the long press as not consumed.
                holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.colorbg));
                return false;
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.itemclick(v,position);
            }
        });
        // The code routes del_tv to bianji and view_bianji to delete, whatever the view ids
        // suggest.
        holder.del_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.bianji(v,position);
            }
        });
        holder.view_bianji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.delete(v,position);
            }
        });
        GoodsFirstBean bean = mList.get(position);
        holder.name.setText(bean.getTitle());
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }


    public class ViewHolders extends RecyclerView.ViewHolder {
        private TextView name,del_tv,view_bianji;

        public ViewHolders(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.view_name);
            del_tv = itemView.findViewById(R.id.del_tv);
            view_bianji = itemView.findViewById(R.id.view_bianji);
        }
    }

    @Override
    public void onItemChange(int fromPostition, int toPostition) {
        // Swaps just the two entries: for [A, B, C], (2, 1) gives [A, C, B]. The view is then told
        // of the move, and the listener gets the same list object in its new order.
        Collections.swap(mList, fromPostition, toPostition);
        notifyItemMoved(fromPostition, toPostition);
        clickListener.change(mList);
    }

    @Override
    public void clearview() {
        // A full rebind is needed here because notifyItemMoved leaves the positions captured by
        // each row's handlers unchanged.
        notifyDataSetChanged();
    }


}
