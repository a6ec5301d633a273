/*
 * Supplies the rows of a popup list, showing each PopBean's title in one text view inflated from
 * pop_item_layout.
 */
package com.dalrivik.kegoushang.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalrivik.kegoushang.R;
import com.dalrivik.kegoushang.bean.PopBean;

import java.util.List;

public class PopwindowAdapter extends BaseAdapter {

    private List<PopBean> mList;
    private Context context;

    /**
     * The raw list also goes to the superclass, which provides the mInflater used in getView.
     */
    public PopwindowAdapter(List mList, Context context) {
        super(mList, context);
        this.mList = mList;
        this.context = context;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // A recycled view is reused only if it carries the ViewHolder tag set below. Otherwise a
        // new row is inflated and tagged, so findViewById runs once per row.
        if (convertView != null && convertView.getTag() != null) {
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.pop_item_layout, null);
            viewHolder.text = convertView.findViewById(R.id.tv);
            convertView.setTag(viewHolder);
        }
        PopBean bean = mList.get(i);
        viewHolder.text.setText(bean.getTitle());
        return convertView;
    }

    class ViewHolder {
        private TextView text;
    }
}
