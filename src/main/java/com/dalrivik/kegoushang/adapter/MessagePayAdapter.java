/*
 * Shows notification messages with a title, content and an unread marker, and passes row taps,
 * with the view and position, to a MyItemClickListener. Each bind reads the bean at that position,
 * shows or hides the marker by its read flag and sets the text.
 */
package com.dalrivik.kegoushang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrivik.kegoushang.R;
import com.dalrivik.kegoushang.bean.MessageTongzhiItemBean;
import com.dalrivik.kegoushang.listener.MyItemClickListener;

import java.util.List;

public class MessagePayAdapter extends RecyclerView.Adapter<MessagePayAdapter.ViewHolders> {

    private List<MessageTongzhiItemBean> mList;
    private Context context;
    private MyItemClickListener clickListener;
    private int width;

    public void setOnitemClickLintener(MyItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**构造函数 传入数据源*/
    public MessagePayAdapter(List<MessageTongzhiItemBean> mList, Context context) {
        this.mList = mList;
        this.context = context;
    }

    @Override
    public ViewHolders onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.message_pay_item_layout, parent, false);
        return new ViewHolders(view);
    }


    /**绑定数据*/
    @Override
    public void onBindViewHolder(ViewHolders holders, int position) {

        MessageTongzhiItemBean bean = mList.get(position);

        // The listener is replaced on every bind so the captured position matches the row now
        // shown. clickListener must be set before any tap.
        holders.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickListener.onItemClick(view, position);
            }
        });
        // Both branches set visibility because the holder may be recycled from a row in the other
        // state. GONE, unlike INVISIBLE, also frees the marker's space. E.g. a read message hides
        // the marker and an unread one shows it.
        if (bean.isRead())
        {
            holders.iv_read.setVisibility(View.GONE);
        }
        else
        {
            holders.iv_read.setVisibility(View.VISIBLE);
        }

        holders.tv_title.setText(bean.getTitle());
        holders.tv_content.setText(bean.getContent());
    }

    public void setWidth(int width)
    {
        this.width = width;
    }



    @Override
    public int getItemCount() {
        return mList.size();
    }



    /**
     * Caches the title, content and unread-marker views, found once when the row is inflated.
     */
    public  class ViewHolders extends RecyclerView.ViewHolder {
        private TextView tv_title,tv_content;
        private ImageView iv_read;
        public ViewHolders(View view) {
            super(view);
            tv_title=view.findViewById(R.id.tv_title);
            tv_content=view.findViewById(R.id.tv_content);
            iv_read = view.findViewById(R.id.iv_read);
        }
    }
}
