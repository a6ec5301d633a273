/*
 * Shows GuigeItemBean titles as toggles with at most two picked at a time. Each bean's isSelect
 * flag drives the drawn state, and the beans list holds the picks in tap order. Every accepted tap
 * changes both, reports add(i) to the GuigeListener, and rebinds. setSelct restores both from an
 * outside list.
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
import com.dalrivik.kegoushang.listener.GuigeListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GuigeSelectAdapter extends RecyclerView.Adapter<GuigeSelectAdapter.ViewHolders>{
    private List<GuigeItemBean> mList;
    private GuigeListener clickListener;
    private Context context;


    public void setOnitemClickLintener(GuigeListener clickLintener){
        this.clickListener=clickLintener;
    }

    public GuigeSelectAdapter(List<GuigeItemBean> list, Context context){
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
                    // With two picks already held, a tap on any other item changes nothing and is
                    // reported through addclick(i) instead of add(i). A tap on one of the two held
                    // items (flagged by title, as setSelct and the removal below match them) still
                    // goes on to toggle it off.
                    if(beans.size()==2&&bean.isSelect()==false){
                        clickListener.addclick(i);
                        return;
                    }
                // holder.tv.isSelected() reflects bean.isSelect() from this bind. A selected item
                // is unflagged, and every held pick with the same title is dropped, so a title
                // listed twice in beans is removed in one tap.
                if(holder.tv.isSelected()){
                    bean.setSelect(false);
                    Iterator iterator = beans.iterator();
                    while (iterator.hasNext()){
                        GuigeItemBean b= (GuigeItemBean) iterator.next();
                        if(bean.getTitle().equals(b.getTitle())){
                            iterator.remove();
                        }
                    }
                }else{
                    // Picks are appended, so getPicked lists them in the order they were tapped.
                    bean.setSelect(true);
                    beans.add(bean);
                }

                // The listener hears add(i) for both selecting and deselecting; it can tell which
                // by reading the bean's flag or getPicked.
                clickListener.add(i);
                // A full rebind redraws every row from its flag, which also refreshes the position
                // each click handler reports.
                notifyDataSetChanged();
            }
        });

    }
    /**
     * Current picks. At most two are added through taps, because the check above stops a third.
     */
    List<GuigeItemBean> beans=new ArrayList<>();
    public List<GuigeItemBean> getPicked(){
        return beans;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }
    /**
     * Restores the selection from a list, matching by title. Every flag is cleared first, and an
     * empty list leaves nothing selected and no picks held.
     */
    public void setSelct(List<GuigeItemBean> beanList){

                    for (GuigeItemBean bean:mList) {
                        bean.setSelect(false);
                    }
                    // With an empty list, a fresh list replaces beans, so the caller's empty list
                    // is not kept.
                    if(beanList.size()==0){
                        beans=new ArrayList<>();
                        notifyDataSetChanged();
                        return;
                    }
                    // beans now refers to the caller's list itself. Later taps add to and remove
                    // from that same list object.
                    beans=beanList;
                    if(beans.size()!=0){
                        for (GuigeItemBean bean:mList) {
                            for(GuigeItemBean g:beans){
                                // A bean is flagged when any entry in beans has an equal title, so
                                // two items in mList with the same title are both flagged.
                                if(bean.getTitle().equals(g.getTitle())){
                                    bean.setSelect(true);
                                }
                            }
                        }
                        notifyDataSetChanged();
                    }

    }
    public class ViewHolders extends  RecyclerView.ViewHolder {
        private TextView tv;

        public ViewHolders(@NonNull View itemView) {
            super(itemView);
            tv = itemView.findViewById(R.id.tv);
        }
    }
}
