/*
 * Shows notification messages with a title and creation time, and puts the content in an
 * ExpandableTextView limited to three lines. The width stored by setWidth goes to the text view on
 * every bind, so setWidth should be called before the list is first bound. Until then width is 0.
 */
package com.dalrivik.kegoushang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrivik.kegoushang.R;
import com.dalrivik.kegoushang.bean.MessageTongzhiItemBean;
import com.dalrivik.kegoushang.listener.OrderStausAdapterListener;
import com.dalrivik.kegoushang.view.ExpandableTextView;

import java.util.List;

public class MessageTongzhiAdapter extends RecyclerView.Adapter<MessageTongzhiAdapter.ViewHolders> {

    private List<MessageTongzhiItemBean> mList;
    private Context context;
    private OrderStausAdapterListener clickListener;
    /**
     * Passed to initWidth for every row. It defaults to 0 if setWidth is never called.
     */
    private int width;

    public void setOnitemClickLintener(OrderStausAdapterListener clickListener) {
        this.clickListener = clickListener;
    }

    /**构造函数 传入数据源*/
    public MessageTongzhiAdapter(List<MessageTongzhiItemBean> mList, Context context) {
        this.mList = mList;
        this.context = context;
    }

    @Override
    public ViewHolders onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.message_tongzhi_item_layout, parent, false);
        return new ViewHolders(view);
    }


    /**绑定数据*/
    @Override
    public void onBindViewHolder(ViewHolders holders, int position) {

        MessageTongzhiItemBean bean = mList.get(position);
        // Every setting is applied again on each bind, because a recycled holder keeps the
        // configuration and text of the row it showed before. The content text is set last, after
        // the line limit, animation and suffix colours are in place.
        holders.tv_content.initWidth(width);
        holders.tv_content.setMaxLines(3);
        holders.tv_content.setHasAnimation(true);
        holders.tv_content.setCloseInNewLine(true);
        // The open and close suffixes both use the accent colour.
        holders.tv_content.setOpenSuffixColor(context.getResources().getColor(R.color.colorAccent));
        holders.tv_content.setCloseSuffixColor(context.getResources().getColor(R.color.colorAccent));
        holders.tv_content.setOriginalText(bean.getContent());
        holders.tv_title.setText(bean.getTitle());
        holders.tv_time.setText(bean.getCreateTime());
    }

    public void setWidth(int width)
    {
        this.width = width;
    }



    @Override
    public int getItemCount() {
        return mList.size();
    }



    public  class ViewHolders extends RecyclerView.ViewHolder {
        private ExpandableTextView tv_content;
        private TextView tv_title,tv_time;
        public ViewHolders(View view) {
            super(view);
            tv_content=view.findViewById(R.id.tv_content);
            tv_title=view.findViewById(R.id.tv_title);
            tv_time=view.findViewById(R.id.tv_time);
        }
    }
}
