/*
 * Collects a new product's details on one form, checks the required fields, and posts them to the
 * goods-create endpoint, then opens AddImageActivity with the returned id and closes itself. The
 * category is chosen in AddGoodsFenleiActivity, started for a result. That result fills fenleiid,
 * titleleft, titleright and code, which setDetails sends later. The unit comes from a fixed
 * picker. A category list is also fetched when listeners are bound and stored in poplist and list,
 * which showC reads. Failed or non-200 submissions send message 1 to the handler, which shows the
 * failure toast.
 */
package com.dalrivik.kegoushang.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.EditorInfo;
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
import com.dalrivik.kegoushang.bean.CreateGoodsBean;
import com.dalrivik.kegoushang.bean.PopBaseBean;
import com.dalrivik.kegoushang.bean.PopBean;
import com.dalrivik.kegoushang.http.CallBackListener;
import com.dalrivik.kegoushang.http.CommonJSONCallBack;
import com.dalrivik.kegoushang.http.CommonOkHttpClient;
import com.dalrivik.kegoushang.http.CommonOkhttpRequest;
import com.dalrivik.kegoushang.http.RequestParams;
import com.dalrivik.kegoushang.listener.TitleClickListener;
import com.dalrivik.kegoushang.utils.SharedPreferencesUtis;
import com.dalrivik.kegoushang.view.TitleView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Response;

public class AddGoodsActivity extends BaseActivity {

    private TextView tv1;
    private TextView tv2;
    private TextView tv3;
    private TextView tv4;
    private TextView tv9;
    private RelativeLayout rlDanwei;
    private RelativeLayout rl_fenlei;
    /**
     * Created with the no-argument Handler constructor, so it runs on the looper of the thread
     * that built the activity. Message 1 is the only case handled: it shows the add-failed toast.
     */
    private Handler handler = new Handler() {
        @SuppressLint("HandlerLeak")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                Toast.makeText(AddGoodsActivity.this, "添加失败", Toast.LENGTH_SHORT).show();
            }
        }
    };
    private TitleView view;
    private EditText et1;
    private EditText et3;
    private EditText et4;
    private EditText et5;
    private EditText et6;
    private EditText et7;
    private EditText et8;
    private EditText et9;
    /**
     * These four fields are set only by onActivityResult and are read by setDetails as the
     * category id, key and title.
     */
    private String fenleiid;
    private String titleleft;
    private String titleright;
    private String code;
    private String unit;
    /**
     * Index last chosen in showC; it indexes poplist because list is filled in the same order.
     */
    private int position = 0;
    /**
     * Titles of poplist entries in the same order, used as the showC picker's options.
     */
    final ArrayList<String> list = new ArrayList<>();
    private ArrayList<PopBean> poplist = new ArrayList<>();

    @Override
    public void init(IntentParameter intentParameter) {

    }

    @Override
    public void bindLayout() {
        setContentView(R.layout.activity_add_goods);
    }

    @Override
    public void bindView() {
        tv1 = findViewById(R.id.tv_name);
        tv2 = findViewById(R.id.tv_lingshou);
        tv3 = findViewById(R.id.tv_pifajia);
        tv4 = findViewById(R.id.tv_fenlei);
        tv9 = findViewById(R.id.tv_kucun);
        et1 = findViewById(R.id.tv_name_name);
        et3 = findViewById(R.id.tv_pifajia_name);
        et4 = findViewById(R.id.tv_fenlei_name);
        et5 = findViewById(R.id.tv_pinpai_name);
        et6 = findViewById(R.id.tv_guige_name);
        et7 = findViewById(R.id.tv_danwei_name);
        et8 = findViewById(R.id.tv_zhongliang_name);
        et9 = findViewById(R.id.tv_kucun_name);
        view = findViewById(R.id.title_view);
        view.setTitleName("添加商品");
        view.setRightname("下一步");

        // Each label's layout text is passed back in so that its asterisk, if any, can be coloured
        // red.
        setSpecifiedText(tv1, tv1.getText().toString());
        setSpecifiedText(tv2, tv2.getText().toString());
        setSpecifiedText(tv3, tv3.getText().toString());
        setSpecifiedText(tv4, tv4.getText().toString());
        setSpecifiedText(tv9, tv9.getText().toString());


        // Limits the wholesale-price field to digits with an optional decimal point.
        et3.setInputType(EditorInfo.TYPE_NUMBER_FLAG_DECIMAL | EditorInfo.TYPE_CLASS_NUMBER);
    }

    /**
     * Only the first asterisk is coloured. For example, "*商品名称" gives num 0 and a red span over
     * [0, 1); a string with no asterisk is set unchanged.
     */
    private void setSpecifiedText(TextView tv, String str) {
        SpannableStringBuilder spanStr = new SpannableStringBuilder(str);
        // A negative fromIndex is treated as 0, so the whole string is searched.
        int num = str.indexOf("*", -1);
        if (num >= 0) {
            spanStr.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorred)),
                    num, num + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv.setText(spanStr);
        } else {
            tv.setText(spanStr);
        }


    }

    @Override
    public void bindListener() {
        // Starts the category fetch as soon as listeners are bound, so list and poplist fill in
        // the background.
        getListdata();
        et7.setOnClickListener(this);
        et4.setOnClickListener(this);
        view.setOnitemClickLintener(new TitleClickListener() {
            @Override
            public void onRightClick() {
                panduan();
            }
        });
    }

    /**
     * Checks name, wholesale price, category and stock in that order. The first empty field shows
     * its toast and stops the submit. Brand, specification, unit and weight are optional and are
     * not checked here.
     */
    private void panduan() {
        String s1 = et1.getText().toString();
        if (TextUtils.isEmpty(s1)) {
            Toast.makeText(this, "请输入商品名称", Toast.LENGTH_SHORT).show();
            return;
        }

        String s3 = et3.getText().toString();
        if (TextUtils.isEmpty(s3)) {
            Toast.makeText(this, "请输入批发价", Toast.LENGTH_SHORT).show();
            return;
        }

        String s5 = et4.getText().toString();
        if (TextUtils.isEmpty(s5)) {
            Toast.makeText(this, "请输入分类", Toast.LENGTH_SHORT).show();
            return;
        }

        String s9 = et9.getText().toString();
        if (TextUtils.isEmpty(s9)) {
            Toast.makeText(this, "请输入库存", Toast.LENGTH_SHORT).show();
            return;
        }
        setDetails();
    }


    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void widgetClicker(View v) {
        switch (v.getId()) {
            case R.id.tv_fenlei_name:
                // Hides the keyboard only when the height heuristic in isSoftShowing says it is
                // open.
                if (isSoftShowing()) {
                    hideSystemSoftKeyboard(this);
                }


                // Request code 0 is the value onActivityResult checks for.
                startActivityForResult(new Intent(AddGoodsActivity.this, AddGoodsFenleiActivity.class), 0);
                break;
            case R.id.tv_danwei_name:
                if (isSoftShowing()) {
                    hideSystemSoftKeyboard(this);
                }
                showUnit();
                break;

        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1, which AddGoodsFenleiActivity sets on a pick, updates the fields. Any
        // other result leaves the earlier category in place. The field shows "group/child", for
        // example "titleleft/titleright".
        if (requestCode == 0 && resultCode == 1) {
            fenleiid = data.getStringExtra("id");
            titleleft = data.getStringExtra("titleleft");
            titleright = data.getStringExtra("titleright");
            code = data.getStringExtra("code");
            et4.setText(titleleft + "/" + titleright);
        }
    }

    /**
     * 判断软键盘状态
     *
     * @return 返回ture表示打开 返回false表示关闭
     */
    private boolean isSoftShowing() {
        //获取当前屏幕的大小 Activity的根view
        int screenHeight = getWindow().getDecorView().getHeight();
        //获取当前窗口可显示大小
        Rect rect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        // 可见区域底部小于原始高度的三分之二就表示打开了

        return screenHeight * 2 / 3 > rect.bottom;
    }

    /**
     * 通过InputMethodManager
     * 这个系统服务的管理来隐藏软键盘
     */
    public static void hideSystemSoftKeyboard(Activity activity) {
        // Hides the keyboard for the window of whichever view currently has focus.
        InputMethodManager imm = (InputMethodManager) activity
                .getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(
                activity.getCurrentFocus().getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Builds the create request from the form. displayPrice is always "0.1", optional fields are
     * added only when non-empty, and storeId comes from preferences.
     */
    private void setDetails() {
        Map<String, String> map = new ConcurrentHashMap<String, String>();
        map.put("title", et1.getText().toString());
        map.put("price", et3.getText().toString());
        map.put("displayPrice", "0.1");
        //非必填
        if (!TextUtils.isEmpty(et5.getText().toString())) {
            map.put("brand", et5.getText().toString());
        }
        if (!TextUtils.isEmpty(et6.getText().toString())) {
            map.put("specification", et6.getText().toString());
        }
        if (!TextUtils.isEmpty(et7.getText().toString())) {
            map.put("units", et7.getText().toString());
        }
        if (!TextUtils.isEmpty(et8.getText().toString())) {
            map.put("weight", et8.getText().toString());
        }
        // A plain string comparison, so only exactly "0" gives status 2. "00" or "5" gives status
        // 1.
        if (et9.getText().toString().equals("0")) {
            map.put("status", "2");
        } else {
            map.put("status", "1");
        }
        map.put("total", et9.getText().toString());
        //分类
        map.put("categoryTitle", titleright);
        map.put("categoryKey", code);
        map.put("categoryId", fenleiid);
        // Falls back to "1" when no storeid preference is saved.
        map.put("storeId", (String) SharedPreferencesUtis.getParam(this, "storeid", "1"));
        RequestParams params = new RequestParams(map);
        // On a 200 reply, the body is parsed as CreateGoodsBean and its data is passed to
        // AddImageActivity as "id". finish() then removes this form from the back stack.
        CommonOkHttpClient.sendRequest(CommonOkhttpRequest.createPostRequest("/basic/goods/create", params), new CommonJSONCallBack(new CallBackListener() {
            @Override
            public void onSuccess(Response response) {
                Log.i("datas", response.toString());
                if (response.code() == 200) {
                    try {
                        CreateGoodsBean bean = JSON.parseObject(response.body().string(), new TypeReference<CreateGoodsBean>() {
                        });
                        Intent intent = new Intent(AddGoodsActivity.this, AddImageActivity.class);
                        intent.putExtra("id", bean.getData());
                        startActivity(intent);
                        finish();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Any non-200 status is reported through the handler's failure toast.
                    handler.sendEmptyMessage(1);
                }
            }

            @Override
            public void onFailure(Exception error) {
                handler.sendEmptyMessage(1);
            }
        }));

    }

    /**
     * Offers five fixed units. The local list hides the field of the same name, so options1
     * indexes these five entries.
     */
    private void showUnit() {
        final OptionsPickerView pickerView = new OptionsPickerView<String>(this);
        final ArrayList<String> list = new ArrayList<>();
        list.add("个");
        list.add("袋");
        list.add("箱");
        list.add("条");
        list.add("瓶");
        pickerView.setPicker(list);
        pickerView.setOnOptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3) {
                unit = list.get(options1);
                et7.setText(unit);
            }
        });
        pickerView.show();
    }


    /**
     * Relies on list and poplist sharing order, so options1 picks both the shown title and the
     * poplist entry. Opened before the fetch finishes, the picker has no options.
     */
    private void showC() {
        final OptionsPickerView pickerViewc = new OptionsPickerView<String>(this);

        pickerViewc.setPicker(list);
        pickerViewc.setOnOptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3) {
                position = options1;
                String s5 = poplist.get(position).getTitle();
                et4.setText(s5);
            }
        });
        pickerViewc.show();

    }

    /**
     * Sends a GET with empty params. On a 200 reply, the parsed entries are appended to poplist
     * and their titles to list, keeping the two index-aligned.
     */
    private void getListdata() {
        ConcurrentHashMap<String, String> map = new ConcurrentHashMap<String, String>();
        RequestParams params = new RequestParams(map);
        CommonOkHttpClient.sendRequest(CommonOkhttpRequest.createGetRequest("/basic/category/all?=", params), new CommonJSONCallBack(new CallBackListener() {
            @Override
            public void onSuccess(Response response) {
                Log.i("datas", response.toString());
                if (response.code() == 200) {
                    // If the read fails, s stays empty. Any exception from parsing it or from
                    // reading its data is caught below and only logged.
                    String s = "";
                    try {
                        s = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        PopBaseBean bean = JSON.parseObject(s, new TypeReference<PopBaseBean>() {
                        });
                        poplist.addAll(bean.getData());
                        for (PopBean bean1 : poplist) {
                            list.add(bean1.getTitle());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Exception error) {
                // A failed fetch is only logged, leaving list and poplist empty.
                Log.i("tag", error.toString());
            }
        }));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
