/*
 * Binds a list of DataBean items into rows of shop_item_layout for a RecyclerView. Each row loads
 * its image with Glide and tints the first match of a search key inside the title. The caller
 * builds it with the list and a Context, then sets the key with setKey and a click listener before
 * rows are bound. The list is held by reference, so getItemCount and binding both read whatever it
 * holds at that moment.
 */
package com.dalrivik.kegoushang.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dalrivik.kegoushang.R;
import com.dalrivik.kegoushang.bean.DataBean;
import com.dalrivik.kegoushang.listener.MyItemClickListener;

import java.util.List;

public class SearchResultAdapter extends RecyclerView.Adapter<SearchResultAdapter.ViewHolders> {

    private List<DataBean> mList;
    private Context context;
    private MyItemClickListener clickListener;
    /**
     * Search text to highlight. setKey must run before the first bind, because setSpecifiedText
     * reads it for every title.
     */
    private String key;

    public void setOnitemClickLintener(MyItemClickListener clickLintener) {
        this.clickListener = clickLintener;
    }

    public SearchResultAdapter(List<DataBean> mList, Context context) {
        this.mList = mList;
        this.context = context;
    }

    @Override
    public ViewHolders onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.shop_item_layout, viewGroup, false);
        return new ViewHolders(view);
    }

    @Override
    public void onBindViewHolder(ViewHolders viewHolders, final int position) {
        // The listener captures the position passed to this bind, so a click reports that index
        // until the row is bound again.
        viewHolders.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickListener.onItemClick(view, position);
            }
        });
        DataBean data = mList.get(position);
        viewHolders.price.setText(data.getPrice());
        viewHolders.total.setText("库存" + data.getTotal());
        setSpecifiedText(viewHolders.title, data.getTitle());
        // The placeholder image stays in the ImageView until Glide finishes loading the item's
        // image.
        RequestOptions options = new RequestOptions();
        options.placeholder(R.mipmap.zhanweitu);
        Glide.with(context).load(data.getImg()).apply(options).into(viewHolders.imageView);
    }

    private void setSpecifiedText(TextView textView, String s) {
        SpannableStringBuilder s1 = new SpannableStringBuilder(s);
        // A negative start index searches from the beginning, and only the first match is
        // coloured. For title "red apple" and key "apple" the index is 4 and the span covers 4 to
        // 9.
        int index = s.indexOf(key, -1);
        if (index >= 0) {
            ForegroundColorSpan span = new ForegroundColorSpan(context.getResources().getColor(R.color.colorred));
            s1.setSpan(span, index, index + key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(s1);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public void setKey(String key) {
        this.key = key;
    }

    public class ViewHolders extends RecyclerView.ViewHolder {
        // 声明hodleView中的所有控件
        private TextView title;
        private TextView price;
        private TextView total;
        private ImageView imageView;

        public ViewHolders(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_name);
            price = itemView.findViewById(R.id.tv_price);
            total = itemView.findViewById(R.id.tv_kucun);
            imageView = itemView.findViewById(R.id.image_view);
        }
    }

}
