/*
 * Edits a list of MoneyItemBean titles in which the last row is an add slot and every other row
 * shows a saved name with a delete icon. Typing writes straight into the bound bean's title
 * through a per-row TextWatcher. A tap on tv_add turns the slot into an editor, and a later
 * setisAdd(true) plus rebind commits or rejects the typed title. Every action is reported to the
 * GuigeListener by position, which leaves changes to the list itself to the listener.
 */
package com.dalrivik.kegoushang.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrivik.kegoushang.R;
import com.dalrivik.kegoushang.bean.MoneyItemBean;
import com.dalrivik.kegoushang.listener.GuigeListener;

import java.util.List;

public class GuigeAdapter extends RecyclerView.Adapter<GuigeAdapter.ViewHolders>{
    private List<MoneyItemBean> mList;
    private GuigeListener clickListener;
    /**
     * One-shot flag. setisAdd(true) arms it, and the next bind of the last row clears it while it
     * checks and commits the typed title.
     */
    private boolean isadd=false; //是否添加
    private Context context;


    public void setOnitemClickLintener(GuigeListener clickLintener){
        this.clickListener=clickLintener;
    }

    public GuigeAdapter(List<MoneyItemBean> list, Context context){
        mList=list;
        this.context=context;

    }
    @NonNull
    @Override
    public ViewHolders onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.guige_adapter_layout,parent,false);
        return new ViewHolders(view);
    }


    @Override
    public void onBindViewHolder(@NonNull ViewHolders holder, int position) {

        MoneyItemBean bean = mList.get(position);
        // Reapplied on every bind; the hint text is shown at 12 dip through AbsoluteSizeSpan.
        setEdit(holder.et_text);

        // A recycled EditText still carries the watcher of its previous position under the
        // R.id.et_text tag. That watcher is removed before the text is cleared; otherwise clearing
        // would blank the old bean's title.
        if (holder.et_text.getTag(R.id.et_text) instanceof TextWatcher) {
            holder.et_text.removeTextChangedListener((TextWatcher) holder.et_text.getTag(R.id.et_text));
            holder.et_text.setText("");

        }
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Looks the item up by the position of this bind, so each keystroke overwrites
                // that bean's title with the full current text.
                MoneyItemBean item = mList.get(position);
                item.setTitle(s.toString());
            }
        };

        holder.et_text.addTextChangedListener(textWatcher);
        // The watcher is stored under the tag so the next bind of this holder can find it and
        // remove it.
        holder.et_text.setTag(R.id.et_text, textWatcher);

        // The last index is the add slot. With [Red, Blue, ""] only index 2 shows tv_add, and
        // indices 0 and 1 show their names.
        if(position==mList.size()-1){
            holder.tv_add.setVisibility(View.VISIBLE);
            holder.rlt_head_view.setVisibility(View.GONE);
            holder.et_text.setVisibility(View.GONE);


            if(isadd){
                isadd=false;
                // An empty title means nothing was typed, so the slot stays a plain add button and
                // nothing is reported.
                if(TextUtils.isEmpty(bean.getTitle())){

                    holder.tv_add.setVisibility(View.VISIBLE);
                    holder.rlt_head_view.setVisibility(View.GONE);
                    holder.et_text.setVisibility(View.GONE);
                    return;
                }
                // Compares the typed title with every row before the add slot, so those titles
                // must be non-null. With [Red, Blue, "Red"], index 0 matches: the slot's title is
                // cleared, onItemClick is called with the EditText, and the edit text is emptied.
                for (int i=0; i<mList.size()-1; i++){
                    if(mList.get(i).getTitle().equals(bean.getTitle())){
                        bean.setTitle("");
                        clickListener.onItemClick(holder.et_text,position);
                        holder.et_text.setText("");
                        return;
                    }
                }
                // The title is unique, so the slot is shown as a named row and add(position) is
                // reported. The listener then handles the list from there.
                holder.tv_add.setVisibility(View.GONE);
                holder.rlt_head_view.setVisibility(View.VISIBLE);
                holder.et_text.setVisibility(View.GONE);
                holder.tv_name.setText(bean.getTitle());
                clickListener.add(position);
            }

        }else{
            // Saved rows never show the editor or the add button here, whatever state a recycled
            // holder had.
            holder.rlt_head_view.setVisibility(View.VISIBLE);
            holder.et_text.setVisibility(View.GONE);
            holder.tv_add.setVisibility(View.GONE);
            holder.tv_name.setText(bean.getTitle());
        }

        holder.tv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches the slot into typing mode and reports addclick(position). The title is
                // only checked once setisAdd(true) and a rebind follow.
                holder.tv_add.setVisibility(View.GONE);
                holder.rlt_head_view.setVisibility(View.GONE);
                holder.et_text.setVisibility(View.VISIBLE);
                clickListener.addclick(position);
            }
        });
        holder.delete_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.delete(position);
            }
        });
    }
    public void  setisAdd(boolean add){
        this.isadd=add;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }
    public class ViewHolders extends  RecyclerView.ViewHolder {
        private TextView tv_add;
        private RelativeLayout  rlt_head_view;
        private TextView tv_name;
        private EditText  et_text;
        private ImageView delete_iv;

        public ViewHolders(@NonNull View itemView) {
            super(itemView);
            tv_add = itemView.findViewById(R.id.tv_add);
            rlt_head_view=itemView.findViewById(R.id.rlt_head_view);
            tv_name = itemView.findViewById(R.id.tv_name);
            et_text=itemView.findViewById(R.id.et_text);
            delete_iv=itemView.findViewById(R.id.delete_iv);
        }
    }

    private void setEdit(EditText editText) {
        SpannableString ss = new SpannableString("最多18个字");
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(12, true);
        ss.setSpan(ass, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (editText != null) {
            editText.setHint(new SpannedString(ss));
        }
    }
}
