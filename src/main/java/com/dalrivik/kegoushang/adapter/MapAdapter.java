/*
 * Lists map search results (PoiInfo) by name and address and highlights one selected row. Binding
 * and the click handler share the selected index sel. A tap calls the listener, then moves sel and
 * rebinds all rows, so only one row is coloured colorPrimary. getSelectedPosition and
 * setSelectedPosition let the caller read or preset that index. setSelectedPosition alone does not
 * redraw the list.
 */
package com.dalrivik.kegoushang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.dalrivik.kegoushang.R;
import com.dalrivik.kegoushang.listener.MyItemClickListener;

import java.util.List;

public class MapAdapter extends RecyclerView.Adapter<MapAdapter.ViewHolders> {

    private List<PoiInfo> mList;
    private Context context;
    private MyItemClickListener clickListener;
    /**
     * Index of the highlighted row. It starts at 0, so the first result is highlighted until
     * another is chosen. A value outside 0..size-1 highlights no row.
     */
    private int sel;

    public void setOnitemClickLintener(MyItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**构造函数 传入数据源*/
    public MapAdapter(List<PoiInfo> mList, Context context) {
        this.mList = mList;
        this.context = context;
    }

    @Override
    public ViewHolders onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.map_item_layout, parent, false);
        return new ViewHolders(view);
    }


    /**绑定数据*/
    @Override
    public void onBindViewHolder(ViewHolders holders, int position) {
        holders.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickListener.onItemClick(view, position);
                // sel changes only after the listener returns, so getSelectedPosition inside onItemClick
                // still gives the previous row. notifyDataSetChanged rebinds every row so that the
                // old highlight is cleared.
                sel = position;
                notifyDataSetChanged();
            }
        });

        PoiInfo info = mList.get(position);
        holders.tv_count.setText(info.getAddress());
        holders.tv_name.setText(info.getName());

        // Both branches set colours because a recycled holder keeps the colours of the row it
        // showed before. E.g. with sel 2, rows 0 and 1 get the default colours even if their
        // holders were last highlighted.
        if (sel == position)
        {
            holders.tv_count.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            holders.tv_name.setTextColor(context.getResources().getColor(R.color.colorPrimary));
        }
        else{

            holders.tv_count.setTextColor(context.getResources().getColor(R.color.colortabbarblack));
            holders.tv_name.setTextColor(context.getResources().getColor(R.color.colorminefont));
        }
    }


    public int getSelectedPosition()
    {
        return sel;
    }

    public void setSelectedPosition(int sel)
    {
        this.sel = sel;
    }
    @Override
    public int getItemCount() {
        return mList.size();
    }



    public  class ViewHolders extends RecyclerView.ViewHolder {
        private TextView tv_name,tv_count;
        public ViewHolders(View view) {
            super(view);
            tv_name=view.findViewById(R.id.tv_name);
            tv_count=view.findViewById(R.id.tv_count);
        }
    }
}
