/*
 * Shows activity goods as RecyclerView rows, each with a check box, and keeps each row's checked
 * state in its bean's select string. onCreateViewHolder inflates a row and ViewHolders caches its
 * views. onBindViewHolder restores the box from the bean, then listens for changes, writes "yes"
 * or "no" back into the bean and reports the change with the row position. Row taps and check
 * changes both go to the one HuoidongListener. setOnitemClickLintener must set it before the user
 * interacts, because it is called without a null check.
 */
package com.dalrivik.kegoushang.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrivik.kegoushang.R;
import com.dalrivik.kegoushang.bean.ActivityGoodsItemBean;
import com.dalrivik.kegoushang.listener.HuoidongListener;

import java.util.List;

public class JoinHuodongAdapter extends RecyclerView.Adapter<JoinHuodongAdapter.ViewHolders> {

    /**
     * The list is held by reference, and getItemCount and binding read it directly, so the caller
     * must notify the adapter after changing it.
     */
    private List<ActivityGoodsItemBean> mList;
    private Context context;
    private HuoidongListener clickListener;

    public void setOnitemClickLintener(HuoidongListener clickListener) {
        this.clickListener = clickListener;
    }

    /**构造函数 传入数据源*/
    public JoinHuodongAdapter(List<ActivityGoodsItemBean> mList, Context context) {
        this.mList = mList;
        this.context = context;
    }

    @Override
    public ViewHolders onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.join_huodong_iten_layout, parent, false);
        return new ViewHolders(view);
    }


    /**绑定数据*/
    @Override
    public void onBindViewHolder(ViewHolders holders, int position) {
        holders.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickListener.itemclick(position);
            }
        });
        ActivityGoodsItemBean bean = mList.get(position);
        String select = bean.getSelect();
        // detach the recycled holder's old listener so restoring the state doesn't report it
        holders.checkBox.setOnCheckedChangeListener(null);
        // Only the exact string "yes" checks the box. Null, empty, "no" or any other value leaves
        // it unchecked, e.g. select "YES" shows unchecked.
        if (TextUtils.isEmpty(select))
        {
            holders.checkBox.setChecked(false);
        }else
        {
            if (select.equals("yes"))
            {
                holders.checkBox.setChecked(true);
            }
            else
            {
                holders.checkBox.setChecked(false);
            }
        }
        holders.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Writing the state back into the bean lets the box show correctly after the row
                // scrolls away and is bound again.
                if (isChecked)
                {
                    bean.setSelect("yes");
                }
                else
                {
                    bean.setSelect("no");
                }
                // The position passed is the one captured when this row was bound.
                clickListener.check(isChecked,position);
            }
        });

    }

    @Override
    public int getItemCount() {
        return mList.size();
    }



    public  class ViewHolders extends RecyclerView.ViewHolder {
        private TextView title,price,total;
        private ImageView imageView;
        private CheckBox checkBox;
        public ViewHolders(View view) {
            super(view);
            title=view.findViewById(R.id.tv_name);
            price=view.findViewById(R.id.tv_price);
            total=view.findViewById(R.id.tv_kucun);
            imageView=view.findViewById(R.id.image_view);
            checkBox=view.findViewById(R.id.sel_check);
        }
    }
}
