/*
 * Shows GuigeItemBean titles as a single-choice list. Selection lives in each bean's isSelect
 * flag: the selected item is drawn selected with color_guige_sel text, and the others use
 * color_font. A tap on an unselected item clears every flag, sets its own, appends it to the beans
 * history, tells the GoodsGuigeListener through click, and rebinds the list.
 */
package com.dalrivik.kegoushang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrivik.kegoushang.R;
import com.dalrivik.kegoushang.bean.GuigeItemBean;
import com.dalrivik.kegoushang.listener.GoodsGuigeListener;

import java.util.ArrayList;
import java.util.List;

public class GoodsGuigeAdapter  extends RecyclerView.Adapter<GoodsGuigeAdapter.ViewHolders>{
    private List<GuigeItemBean> mList;
    private GoodsGuigeListener clickListener;
    private Context context;


    public void setOnitemClickLintener(GoodsGuigeListener clickLintener){
        this.clickListener=clickLintener;
    }

    public GoodsGuigeAdapter(List<GuigeItemBean> list, Context context){
        mList=list;
        this.context=context;

    }
    @NonNull
    @Override
    public ViewHolders onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.guige_select_adapter_layout,parent,false);
        return new ViewHolders(view);
    }


    @Override
    public void onBindViewHolder(@NonNull  ViewHolders holder, int i) {
        // With recycling off, each position keeps its own holder, so the holder captured by the
        // click handler below is not handed to another position.
        holder.setIsRecyclable(false);
        GuigeItemBean bean=mList.get(i);
        holder.tv.setText(bean.getTitle());
        if(bean.isSelect()){
            holder.tv.setSelected(true);
            holder.tv.setTextColor(context.getResources().getColor(R.color.color_guige_sel));
        }else{
            holder.tv.setSelected(false);
            holder.tv.setTextColor(context.getResources().getColor(R.color.color_font));
        }

        holder.tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // holder.tv.isSelected() mirrors bean.isSelect() as set in this bind. A tap on the
                // already selected item therefore does nothing: no callback and no history entry.
                if(!holder.tv.isSelected()){
                    for (GuigeItemBean bean1:mList) {
                        bean1.setSelect(false);
                    }
                    bean.setSelect(true);
                    // Nothing here removes from beans. Picking A, then B, then A again leaves [A,
                    // B, A], so the last entry is the current choice.
                    beans.add(bean);
                    // The listener must already be set; it is called after the flags change but
                    // before the rebind, so it sees the new selection in mList.
                    clickListener.click(bean);
                    notifyDataSetChanged();
                }

            }
        });

    }
    /**
     * getPicked returns this pick history, not mList.
     */
    List<GuigeItemBean> beans=new ArrayList<>();
    public List<GuigeItemBean> getPicked(){
        return beans;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }
    public class ViewHolders extends  RecyclerView.ViewHolder {
        private TextView tv;

        public ViewHolders(@NonNull View itemView) {
            super(itemView);
            tv = itemView.findViewById(R.id.tv);
        }
    }
}
