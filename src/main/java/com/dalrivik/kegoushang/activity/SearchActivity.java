/*
 * Keeps a search history and starts searches from it. The button with id tv_cancle reads the
 * search field, stores the term through MeiziDaoUtils when it is not yet there, and opens
 * SearchResultActivity with the text under "key". Each onResume rebuilds the FlowLayout from the
 * stored records, up to 20 of them, as tappable TextViews that open the same results screen. The
 * delete icon asks for confirmation, then removes every stored record and every chip.
 */
package com.dalrivik.kegoushang.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.dalrivik.kegoushang.R;
import com.dalrivik.kegoushang.base.BaseActivity;
import com.dalrivik.kegoushang.base.IntentParameter;
import com.dalrivik.kegoushang.bean.Meizi;
import com.dalrivik.kegoushang.utils.MeiziDaoUtils;
import com.dalrivik.kegoushang.view.FlowLayout;
import com.dalrivik.kegoushang.view.TitleView;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity {
    private TitleView titleView;
    private ImageView ivdelete;
    private TextView tv;
    private FlowLayout parent;
    private EditText et;
    /**
     * Records shown as chips; refilled on each onResume and capped at 20 entries.
     */
    private List<Meizi> list;
    /**
     * Database helper used by onResume, the delete dialog and the search click; created in
     * bindView.
     */
    private MeiziDaoUtils mMeiziDaoUtils;

    @Override
    public void bindLayout() {
        setContentView(R.layout.activity_search);
    }

    @Override
    public void bindView() {
        titleView = findViewById(R.id.title_view);
        ivdelete = findViewById(R.id.iv_delete);
        tv = findViewById(R.id.tv_cancle);
        et = findViewById(R.id.et_search);
        parent = findViewById(R.id.flow_layout);

        /**
         * 获取到操作数据库的类实例
         */
        mMeiziDaoUtils =new MeiziDaoUtils(this);


        titleView.setTitleName("历史搜索");
        titleView.setRightname("");
        SpannableString ss = new SpannableString("请输入商品名称");//定义hint的值
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(12, true);//设置字体大小 true表示单位是sp
        ss.setSpan(ass, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        et.setHint(new SpannedString(ss));
        initdata();
    }

    private void initdata() {

        // onResume rebuilds the history only once this list exists; while it is null, the rebuild
        // is skipped.
        list = new ArrayList<>();

    }
    @Override
    protected void onResume(){
        super.onResume();
        if(list!=null){
            list.clear();
            List<Meizi> meiziList = mMeiziDaoUtils.queryAllMeizi();

                // Records are walked from last to first, so the last one returned is shown first.
                // With 25 records, indices 24 down to 5 are added and the loop stops at 20 items;
                // with none, num is -1 and the loop doesn't run.
                int num = meiziList.size()-1;
            for (int i = num;i >= 0; i--) {
                list.add(meiziList.get(i));
                if (list.size() >= 20){//设置搜索历史就显示为20个
                    break;
                }
            }
            // Old chips are removed first; without this, each resume would add the whole history
            // again after the previous set.
            parent.removeAllViews();
                addTvView();
        }
    }



    @Override
    public void bindListener() {
        tv.setOnClickListener(this);
        ivdelete.setOnClickListener(this);


    }

    @Override
    public void widgetClicker(View v) {
        int id = v.getId();
        switch (id){
            case R.id.iv_delete:
                // The dialog appears only when at least one record is stored; otherwise a toast
                // says the history is empty.
                if(mMeiziDaoUtils.queryAllMeizi().size()>0){
                    AlertDialog dialog = new AlertDialog.Builder(this).setMessage("确定删除全部搜索记录？")
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    // Stored records and chips are cleared here; list keeps its
                                    // entries until the next onResume clears and refills it.
                                    mMeiziDaoUtils.deleteAll();
                                    parent.removeAllViews();
                                    dialog.dismiss();
                                }
                            }).show();

                }else{
                    Toast.makeText(this,"历史记录为空",Toast.LENGTH_SHORT).show();
                }


                break;
            case R.id.tv_cancle:
                // Only the trimmed text is tested for emptiness and for an existing record; the
                // record saved and the key sent both use the field text as typed.
                String searchText = et.getText().toString().trim();
                if (TextUtils.isEmpty(searchText)){
                    Toast.makeText(this,"搜索内容不能为空",Toast.LENGTH_SHORT).show();
                    return;
                }


                if(!mMeiziDaoUtils.isExit(searchText)){
                    mMeiziDaoUtils.insertMeizi(new Meizi(null,et.getText().toString(),""));

                }





                Intent intent = new Intent(this,SearchResultActivity.class);
                intent.putExtra("key",et.getText().toString());
                startActivity(intent);
                break;
        }
    }

    private void addTvView() {
        for (int i =0;i<list.size();i++){
            // Each chip is inflated fresh and captures its own data string, so a tap opens results
            // for that chip's term even if list changes later.
            final TextView tv = (TextView) View.inflate(mContext, R.layout.tv_history_layout, null);
            final String data = list.get(i).getSource();

            tv.setText(data);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(SearchActivity.this,SearchResultActivity.class);
                    intent.putExtra("key",data);
                    startActivity(intent);
                }
            });
            parent.addView(tv);

        }

    }
    @Override
    protected void onDestroy(){
        super.onDestroy();

    }

    @Override
    public void init(IntentParameter parameter) {

    }
}
