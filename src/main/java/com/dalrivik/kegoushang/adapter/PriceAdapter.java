/*
 * Lists MoneyItemBean rows, each with a title and two editable fields whose text is written back
 * into the bean: et_2, limited to decimal numbers, into its mode and et_3 into its status.
 * onBindViewHolder shrinks both hints and swaps out the watchers stored on each field from an
 * earlier bind. It then attaches new watchers for the current position and fills the fields from
 * the bean. Because each edit goes straight into the list items, the entered values live in the
 * list the adapter was given.
 */
package com.dalrivik.kegoushang.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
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
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrivik.kegoushang.R;
import com.dalrivik.kegoushang.bean.MoneyItemBean;
import com.dalrivik.kegoushang.listener.OrderStausAdapterListener;

import java.util.List;

public class PriceAdapter extends RecyclerView.Adapter<PriceAdapter.ViewHolders> {
    private List<MoneyItemBean> mList;
    private Context context;
    private OrderStausAdapterListener clickListener;

    public void setOnitemClickLintener(OrderStausAdapterListener clickListener) {
        this.clickListener = clickListener;
    }

    public PriceAdapter(List<MoneyItemBean> mList, Context context) {
        this.mList = mList;
        this.context = context;
    }

    @Override
    public ViewHolders onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.price_adapter_layout, parent, false);
        return new ViewHolders(view);
    }

    @Override
    public void onBindViewHolder(ViewHolders holder, final int position) {
        // Marks the holder as not recyclable, so while this flag is set RecyclerView does not put
        // it back in the pool for another position.
        holder.setIsRecyclable(false);
        setEdit(holder.et_2);
        setEdit(holder.et_3);
        holder.et_2.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // Each field stores its position-bound watcher as a tag under its own resource id, since
        // setTag with a key needs one. Removing that watcher first stops an earlier position's
        // watcher from writing this row's text into the wrong bean.
        if (holder.et_2.getTag(R.id.et_2) instanceof TextWatcher) {
            holder.et_2.removeTextChangedListener((TextWatcher) holder.et_2.getTag(R.id.et_2));
        }
        if (holder.et_3.getTag(R.id.et_3) instanceof TextWatcher) {
            holder.et_3.removeTextChangedListener((TextWatcher) holder.et_3.getTag(R.id.et_3));
        }
        TextWatcher mTextWatcher_et_2 = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Looks up the bean by the position captured at bind and stores the whole field text
            // as the mode, including an empty string after the field is cleared.
            @Override
            public void afterTextChanged(Editable s) {
                MoneyItemBean itemBean = mList.get(position);
                itemBean.setMode(s.toString());
            }
        };
        TextWatcher mTextWatcher_et_3 = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                MoneyItemBean itemBean = mList.get(position);
                itemBean.setStatus(s.toString());
            }
        };

        holder.et_2.addTextChangedListener(mTextWatcher_et_2);
        holder.et_3.addTextChangedListener(mTextWatcher_et_3);
        // The tags are saved after the watchers are attached, so the next bind of this holder can
        // find and remove them.
        holder.et_2.setTag(R.id.et_2, mTextWatcher_et_2);
        holder.et_3.setTag(R.id.et_3, mTextWatcher_et_3);
        final MoneyItemBean bean = mList.get(position);
        holder.tv_1.setText(bean.getTitle());
        // The watchers are already attached, so this setText fires them and writes the same text
        // back into the bean.
        if (!TextUtils.isEmpty(bean.getMode()))
            holder.et_2.setText("" + bean.getMode());
        if (!TextUtils.isEmpty(bean.getStatus()))
            holder.et_3.setText("" + bean.getStatus());
        // A second watcher per field writes to the bean captured here rather than looking it up by
        // position, so each edit sets the same value through both watchers.
        holder.et_2.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                bean.setMode(s.toString());
            }
        });
        holder.et_3.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                bean.setStatus(s.toString());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class ViewHolders extends RecyclerView.ViewHolder {
        private TextView tv_1;
        private EditText et_2, et_3;

        public ViewHolders(View itemView) {
            super(itemView);
            tv_1 = itemView.findViewById(R.id.tv_1);
            et_2 = itemView.findViewById(R.id.et_2);
            et_3 = itemView.findViewById(R.id.et_3);
        }
    }

    /**
     * Sets the field's own hint again with a 12-size span, so the hint is drawn at that size.
     */
    private void setEdit(EditText edit) {
        // A null field or a null hint gives an empty string, so the span covers zero characters,
        // and a null field is then left untouched.
        SpannableString ss = new SpannableString(edit != null && edit.getHint() != null ? edit.getHint() : "");
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(12, true);
        //设置字体大小 true表示单位是sp
        ss.setSpan(ass, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        //设置hint
        if (edit != null) {
            edit.setHint(new SpannedString(ss));
        }
    }
}
