/*
 * Shows a list of image strings through MyImageView, treating the last entry as the add slot. Each
 * row passes its string to setAddImage and forwards taps to a MyItemClickListener with the row's
 * position. The caller decides from the position whether a tap means adding or viewing.
 */
package com.dalrivik.kegoushang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrivik.kegoushang.R;
import com.dalrivik.kegoushang.listener.MyItemClickListener;
import com.dalrivik.kegoushang.view.MyImageView;

import java.util.List;

public class ImageViewAdapter extends RecyclerView.Adapter<ImageViewAdapter.ViewHolders> {
    private List<String> mList;
    private MyItemClickListener clickListener;
    private Context context;


    public void setOnitemClickLintener(MyItemClickListener clickLintener){
        this.clickListener=clickLintener;
    }

    public  ImageViewAdapter(List<String> list, Context context){
        mList=list;
        this.context=context;
    }
    @NonNull
    @Override
    public ViewHolders onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_item_layout,parent,false);
        return new ViewHolders(view);
    }


    @Override
    public void onBindViewHolder(@NonNull  ViewHolders holder, int i) {
        // setOnitemClickLintener must be called before a tap; the handler calls the listener
        // without a null check.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                clickListener.onItemClick(v,i);
            }
        });

        // Only the last entry hides its delete control, so a list of three strings shows delete on
        // rows 0 and 1 but not on row 2. A single-entry list shows none.
        if(i==mList.size()-1){
            holder.imageView.hidendelete();
        }else{
            holder.imageView.showdelete();
        }
        String bean=mList.get(i);

        holder.imageView.setAddImage(bean);
    }

    @Override
    public int getItemCount() {

        return mList.size();
    }
    public class ViewHolders extends  RecyclerView.ViewHolder {
        private MyImageView imageView;

        public ViewHolders(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.iv_add);
        }
    }
}
