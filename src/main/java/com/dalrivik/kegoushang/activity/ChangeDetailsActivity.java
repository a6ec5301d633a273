/*
 * Lets the user edit an existing goods record. init loads the record by id from the server, and a
 * handler fills the form on the main thread. The title bar's right button then validates the form
 * and posts the changed fields back. The loaded GoodDetailBean is kept as the baseline, so
 * setDetails sends only fields whose text differs from it. Category and unit fields open choosers
 * instead of taking typed text: the category screen returns its pick through onActivityResult, and
 * the unit comes from a local picker. After a successful update the screen hands over to
 * ChangeImageActivity and closes.
 */
package com.dalrivik.kegoushang.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.airsaid.pickerviewlibrary.OptionsPickerView;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.dalrivik.kegoushang.R;
import com.dalrivik.kegoushang.base.BaseActivity;
import com.dalrivik.kegoushang.base.IntentParameter;
import com.dalrivik.kegoushang.bean.BaseBean;
import com.dalrivik.kegoushang.bean.GoodDetailBean;
import com.dalrivik.kegoushang.bean.PopBaseBean;
import com.dalrivik.kegoushang.bean.PopBean;
import com.dalrivik.kegoushang.http.CallBackListener;
import com.dalrivik.kegoushang.http.CommonJSONCallBack;
import com.dalrivik.kegoushang.http.CommonOkHttpClient;
import com.dalrivik.kegoushang.http.CommonOkhttpRequest;
import com.dalrivik.kegoushang.http.RequestParams;
import com.dalrivik.kegoushang.listener.TitleClickListener;
import com.dalrivik.kegoushang.utils.QuitUtils;
import com.dalrivik.kegoushang.view.TitleView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Response;

public class ChangeDetailsActivity extends BaseActivity{
    private TextView tv1,tv2,tv3,tv4,tv9;
    private EditText et1,et3,et4,et5,et6,et7,et8,et9;
    private TitleView view;
    private RelativeLayout rl_unit,rl_fenlei;
    /**
     * Category id, key (code) and both title parts stay null until a category is picked in
     * AddGoodsFenleiActivity. setDetails sends category fields only when titleright is non-empty.
     */
    private String fenleiid;
    private long id;
    /**
     * Server copy of the goods. Both setData and setDetails read it, so it must be loaded before a
     * save can run.
     */
    private GoodDetailBean bean;
    private String titleleft;
    private String titleright;
    private String code;
    /**
     * Created on the main thread, so messages sent from the network callback are handled there. A
     * what of 1 means bean is loaded and the form can be filled.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what==1){
                setData();
            }
        }
    };
    @Override
    public void bindLayout() {
        setContentView(R.layout.activity_change_details);
    }

    @Override
    public void bindView() {
        tv1 = findViewById(R.id.tv_name);
        tv2 = findViewById(R.id.tv_lingshou);
        tv3 = findViewById(R.id.tv_pifajia);
        tv4 = findViewById(R.id.tv_fenlei);
        tv9 = findViewById(R.id.tv_kucun);
        rl_unit = findViewById(R.id.rl_unit);
        rl_fenlei = findViewById(R.id.rl_fenlei);

        et1 = findViewById(R.id.tv_name_name);
        et3  = findViewById(R.id.tv_pifajia_name);
        et4  = findViewById(R.id.tv_fenlei_name);
        et5  = findViewById(R.id.tv_pinpai_name);
        et6  = findViewById(R.id.tv_guige_name);
        et7  = findViewById(R.id.tv_danwei_name);
        et8  = findViewById(R.id.tv_zhongliang_name);
        et9  = findViewById(R.id.tv_kucun_name);
        view = findViewById(R.id.title_view);
        view.setTitleName("修改商品");
        view.setRightname("完成");
        // Each label is set again with its first asterisk coloured red, marking the required
        // fields.
        setSpecifiedText(tv1,tv1.getText().toString());
        setSpecifiedText(tv2,tv2.getText().toString());
        setSpecifiedText(tv3,tv3.getText().toString());
        setSpecifiedText(tv4,tv4.getText().toString());
        setSpecifiedText(tv9,tv9.getText().toString());
        // The wholesale price field accepts digits and a decimal point only.
        et3.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
    }

    private void setSpecifiedText(TextView tv,String text) {
        SpannableStringBuilder style = new SpannableStringBuilder(text);
        // String.indexOf treats a negative start index as 0, so this finds the first asterisk.
        // Text without one is set with no colour.
        int i = text.indexOf("*",-1);
        if (i>=0){
            style.setSpan(new ForegroundColorSpan(getResources()
                    .getColor(R.color.colorred)),i,i+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        tv.setText(style);
    }

    @Override
    public void bindListener() {
        // The category and unit fields take clicks, which widgetClicker routes to a chooser
        // instead of typing.
        et4.setOnClickListener(this);
        et7.setOnClickListener(this);
        view.setOnitemClickLintener(new TitleClickListener() {
            @Override
            public void onRightClick() {
                panduan();
            }
        });
    }

    /**
     * Checks name, wholesale price, category and stock in that order. It stops at the first empty
     * one with a toast and saves only when all four are filled. Brand, specification, unit and
     * weight may be left blank.
     */
    private void panduan() {
        if (TextUtils.isEmpty(et1.getText().toString())){
            Toast.makeText(this,"请输入商品名称",Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(et3.getText().toString())){
            Toast.makeText(this,"请输入批发价",Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(et4.getText().toString())){
            Toast.makeText(this,"请输入分类",Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(et9.getText().toString())){
            Toast.makeText(this,"请输入库存",Toast.LENGTH_SHORT).show();
            return;
        }

        setDetails();
    }

    @Override
    public void widgetClicker(View v) {
        switch (v.getId()){
            case R.id.tv_fenlei_name:
                // The keyboard is hidden first so it does not cover the chooser that opens next.
                if (isSoftShowing()) {
                    hideSystemSoftKeyboard(this);
                }
                startActivityForResult(new Intent(this,AddGoodsFenleiActivity.class),0);
                break;
            case R.id.tv_danwei_name:
                if (isSoftShowing()) {
                    hideSystemSoftKeyboard(this);
                }
                showUnit();
                break;
        }
    }
    /**
     * Treats the keyboard as shown when the visible part of the window ends above two thirds of
     * the decor view's height.
     */
    private boolean isSoftShowing() {
        //获取当前屏幕的大小
        int screenHeight = getWindow().getDecorView().getHeight();
        //获取View可见区域的bottom
        Rect rect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);

        // Example: a 1920-pixel-tall window gives 1280. With the keyboard up, the visible bottom
        // might be 1100, which is below 1280, so this returns true. With the keyboard down, the
        // bottom is near 1920 and it returns false.
        return screenHeight*2/3 > rect.bottom;//当 前view 和 窗体底部的距离 大于 1/3 窗体高度（认定窗体显示的时候）
    }

    public static void hideSystemSoftKeyboard(Activity context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(context.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case 0:
                // Only result code 1 from the category screen carries a choice; other codes keep
                // the previous category. The field shows both title parts joined by a slash, so A
                // and B become A/B.
                if (resultCode==1){
                    fenleiid = data.getStringExtra("id");
                    titleleft = data.getStringExtra("titleleft");
                    titleright = data.getStringExtra("titleright");
                    code = data.getStringExtra("code");
                    et4.setText(titleleft+"/"+titleright);
                }
                break;
        }
    }
    @Override
    public void init(IntentParameter intentParameter) {
        // The goods id comes from the launching screen and is used for both the load and the
        // update request.
        id = intentParameter.getLong("id");
        getDetails(id);
    }
    @Override
    protected void onResume() {
        super.onResume();
    }
    private void getDetails(long id) {
        // The detail request sends no parameters; the id travels in the path.
        ConcurrentHashMap<String,String> map = new ConcurrentHashMap<>();
        RequestParams mRequestParams =new RequestParams(map);
        CommonOkHttpClient.sendRequest(CommonOkhttpRequest
                        .createGetRequest("/basic/goods/get/"+id,mRequestParams)
                , new CommonJSONCallBack(new CallBackListener() {
            @Override
            public void onSuccess(Response response) {
                String datas="";
                Log.i("datas",response.toString());
                // Only HTTP 200 is parsed. If reading the body fails, datas stays empty, the parse
                // below throws into the catch, and the form is left blank.
                if (response.code()==200) {
                    try {
                        datas = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        BaseBean<GoodDetailBean> baseBean = JSON.parseObject(datas, new TypeReference<BaseBean<GoodDetailBean>>() {
                        });
                        // A business code of "401" signs the user out. Its reply, like that for a
                        // goods that no longer exists, has no data to fill the form with.
                        if (baseBean.getCode().equals("401")){
                            QuitUtils.quitLogin(ChangeDetailsActivity.this);
                        }
                        // Signing out does not end this path. The form is filled only when the
                        // reply carried data.
                        bean = baseBean.getData();
                        if (bean != null) {
                            // The handler moves setData onto the main thread, where the views can
                            // be touched.
                            handler.sendEmptyMessage(1);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Exception e) {
                Log.i("tag",e.toString());
            }
        }));
    }
    /**
     * Copies the loaded values into the edit fields. Stock is a number, so it becomes text by
     * appending an empty string, the same form setDetails compares against.
     */
    private void setData(){
        et1.setText(bean.getTitle());
        et3  .setText(bean.getPrice());
        et4  .setText(bean.getCategoryTitle());
        et5  .setText(bean.getBrand());
        et6  .setText(bean.getSpecification());
        et7  .setText(bean.getUnits());
        et8  .setText(bean.getWeight());
        et9  .setText(bean.getTotal()+"");
    }
    private void setDetails(){
        Map<String, String> request_params = new ConcurrentHashMap<>();
        // The id is always sent. Every other field is added only when its text differs from the
        // loaded value, so an unchanged form posts just id and total.
        request_params.put("id",id+"");
        if (!bean.getTitle().equals(et1.getText().toString()))
            request_params.put("title",et1.getText().toString());
        if (!bean.getPrice().equals(et3.getText().toString()))
            request_params.put("price",et3.getText().toString());
        if (!bean.getBrand().equals(et5.getText().toString()))
            request_params.put("brand",et5.getText().toString());
        if (!bean.getSpecification().equals(et6.getText().toString()))
            request_params.put("specification",et6.getText().toString());
        if (!bean.getUnits().equals(et7.getText().toString()))
            request_params.put("units",et7.getText().toString());
        if (!bean.getWeight().equals(et8.getText().toString()))
            request_params.put("weight",et8.getText().toString());
        // A changed stock also sets the status: exactly "0" gives 2, and any other value gives 1.
        // Example: changing 5 to 0 sends status 2 and total 0.
        if (!(bean.getTotal()+"").equals(et9.getText().toString())){
            if (et9.getText().toString().equals("0")){
                request_params.put("status",2+"");

            }else {
                request_params.put("status",1+"");
            }
            request_params.put("total",et9.getText().toString());
        }

        // total is written again here, so it goes out on every save, not only when it changed.
        request_params.put("total",et9.getText().toString());
        // Category fields are sent only after a new pick in this session. The category text in et4
        // is never compared with the loaded value.
        if (!TextUtils.isEmpty(titleright)){
            request_params.put("categoryTitle",titleright);
            request_params.put("categoryKey",code);
            request_params.put("categoryId",fenleiid);
        }
        CommonOkHttpClient.sendRequest(CommonOkhttpRequest
                        .createPostRequest("/basic/goods/update", new RequestParams(request_params))
                , new CommonJSONCallBack(new CallBackListener() {
                    @Override
                    public void onSuccess(Response response) {
                        Log.i("datas",response.toString());
                        // Only the HTTP status is checked; the body is read and dropped. The
                        // image-editing screen then opens for the same goods, and this one
                        // finishes so Back does not return to the form.
                        if (response.code()==200){
                            try {
                                response.body().string();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            Intent intent = new Intent(ChangeDetailsActivity.this,ChangeImageActivity.class);
                            intent.putExtra("url", bean.getImg());
                            intent.putExtra("id", bean.getId());
                            startActivity(intent);
                            finish();
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        Log.i("tag",e.toString());
                    }
                }));
    }

    /**
     * Shows a fixed list of five units. The chosen index selects the text, which is stored in unit
     * and shown in the unit field.
     */
    private void showUnit() {
        OptionsPickerView mOptionsPickerView = new OptionsPickerView(this);
        final ArrayList<String> list = new ArrayList<String>();
        list.add("个");
        list.add("袋");
        list.add("箱");
        list.add("条");
        list.add("瓶");
        mOptionsPickerView.setPicker(list);

        mOptionsPickerView.setOnOptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int option1, int option2, int option3) {
                unit = list.get(option1);
                et7.setText(unit);
            }
        });
        mOptionsPickerView.show();
    }
    private String unit;
    private int position = 0;
    /**
     * Picker titles for showC. getListdata fills this list in the same order as poplist, so a
     * picker index selects the matching PopBean.
     */
    final ArrayList<String> list = new ArrayList<String>();
    private ArrayList<PopBean> poplist = new ArrayList<>();
    /**
     * Shows the category titles in list. The chosen entry's title goes into the category field,
     * and its index is kept in position.
     */
    private void showC() {

        OptionsPickerView mOptionsPickerView = new OptionsPickerView(this);
        mOptionsPickerView.setPicker(list);

        mOptionsPickerView.setOnOptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int option1, int option2, int option3) {
                position = option1;
                et4.setText(poplist.get(position).getTitle());
            }
        });
        mOptionsPickerView.show();
    }
    /**
     * Fetches every category with an empty parameter map. It appends the results to poplist and
     * their titles to list, keeping both in step for showC.
     */
    private void getListdata() {
        ConcurrentHashMap<String, String> map = new ConcurrentHashMap<>();
        RequestParams mRequestParams =new RequestParams(map);
        CommonOkHttpClient.sendRequest(CommonOkhttpRequest
                        .createGetRequest("/basic/category/all?=", mRequestParams)
                , new CommonJSONCallBack(new CallBackListener() {
            @Override
            public void onSuccess(Response response) {
                String datas="";
                Log.i("datas",response.toString());
                if (response.code()==200){
                    try {
                        datas = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        PopBaseBean bean = JSON.parseObject(datas, new TypeReference<PopBaseBean>() {});
                        poplist.addAll(bean.getData());
                        for (PopBean p:poplist
                                ) {
                            list.add(p.getTitle());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Exception e) {
                Log.i("tag",e.toString());
            }
        }));
    }
    /**
     * Only delegates to the superclass; nothing is saved when the screen stops.
     */
    @Override
    protected void onStop() {
        super.onStop();
    }
}
