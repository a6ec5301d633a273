/*
 * Edits an existing category whose id arrives as the "id" extra. Saving posts the typed title to
 * the update endpoint and closes on HTTP 200. Deleting first asks for confirmation, then posts the
 * id to the delete endpoint. Delete results come back through the handler field, which shows
 * feedback on the thread that created the activity. In the handler, code 1 opens the has-goods
 * dialog, 2 toasts the server's message and 3 toasts a generic failure.
 */
package com.dalrivik.kegoushang.activity;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.dalrivik.kegoushang.R;
import com.dalrivik.kegoushang.base.BaseActivity;
import com.dalrivik.kegoushang.base.IntentParameter;
import com.dalrivik.kegoushang.bean.DeleteCategoryBean;
import com.dalrivik.kegoushang.http.CallBackListener;
import com.dalrivik.kegoushang.http.CommonJSONCallBack;
import com.dalrivik.kegoushang.http.CommonOkHttpClient;
import com.dalrivik.kegoushang.http.CommonOkhttpRequest;
import com.dalrivik.kegoushang.http.RequestParams;
import com.dalrivik.kegoushang.listener.TitleClickListener;
import com.dalrivik.kegoushang.view.TitleView;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Response;

//分类编辑页面
public class EditActivity extends BaseActivity {
    private TitleView mTitle;
    private TextView delete;
    private EditText nameView;

    /**
     * Category id read in init and sent by both update and delete. It must be non-null, because
     * ConcurrentHashMap.put throws NullPointerException on a null value.
     */
    private String id;

    @Override
    public void bindLayout() {
        setContentView(R.layout.activity_edit);
    }

    @Override
    public void bindView() {
        mTitle = findViewById(R.id.title_view);
        delete = findViewById(R.id.delete);
        nameView = findViewById(R.id.edit_name);
        mTitle.setTitleName("编辑分类");
        mTitle.setRightname("保存");
    }

    @Override
    public void bindListener() {
        delete.setOnClickListener(this);
        // The right-hand "保存" item saves only when the name field is non-empty. The text is not
        // trimmed, so whitespace-only input passes and is sent as it is.
        mTitle.setOnitemClickLintener(new TitleClickListener() {
            @Override
            public void onRightClick() {
                // 名称为空时不保存
                if (TextUtils.isEmpty(nameView.getText().toString())){

                }else {
                    updataName();
                }

            }
        });
    }

    @Override
    public void widgetClicker(View v) {
        // Only the delete view is handled. delete() runs only after the positive "确认" button, and
        // "取消" just dismisses the dialog.
        switch (v.getId()) {
            case R.id.delete:
                new AlertDialog.Builder(this).setMessage("是否确认删除分类？")
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();

                            }
                        }).setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        delete();
                    }
                }).show();
                break;
        }
    }

    /**
     * Dialog saying the category still holds goods and must be emptied first. Both buttons only
     * dismiss it. It is opened by handler message what=1.
     */
    private void showDialog(){
        new AlertDialog.Builder(this).setTitle("当前分类下有商品，无法删除！")
                .setMessage("请先移除该分类下的商品再删除")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }
                }).setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    @Override
    public void init(IntentParameter parameter) {
        id = parameter.getString("id");
    }

    /**
     * Posts the id, the typed title and a fixed sort of "0". Any HTTP 200 closes the screen
     * without looking at the body. Other statuses leave the screen open with no message, and a
     * request failure is only logged.
     */
    private void updataName(){
        Map<String, String> params = new ConcurrentHashMap<>();
        params.put("id",id);
        params.put("title",nameView.getText().toString());
        params.put("sort","0");
        CommonOkHttpClient.sendRequest(CommonOkhttpRequest.createPostRequest("/category/store/category/update", new RequestParams(params)), new CommonJSONCallBack(new CallBackListener() {
            @Override
            public void onSuccess(Response response) {
                Log.i("datas", response.toString());
                if (response.code()==200) {
                    try {
                        // string() reads the whole body and closes it. The text is discarded.
                        response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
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
     * Deleting closes the page only when the status is HTTP 200 and the body message is exactly
     * "success", compared with case. Any other message is shown as a toast (what=2). A non-200
     * status, an empty body or a request failure shows the generic "删除失败" (what=3).
     */
    private void delete(){
        Map<String, String> params = new ConcurrentHashMap<>();
        params.put("id",id);
        CommonOkHttpClient.sendRequest(CommonOkhttpRequest.createPostRequest("/category/v2/store/category/delete/", new RequestParams(params)), new CommonJSONCallBack(new CallBackListener() {
            @Override
            public void onSuccess(Response response) {
                Log.i("datas", response.toString());
                if (response.code()==200) {
                    String body = null;
                    try {
                        body = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                        body = "";
                    }
                    DeleteCategoryBean bean = JSON.parseObject(body, new TypeReference<DeleteCategoryBean>() {
                    });
                    // An empty or unreadable body parses to no bean: that is a failed delete too.
                    if (bean == null) {
                        handler.sendEmptyMessage(3);
                    } else if (bean.getMessage().equals("success")){
                        finish();
                    }else {
                        // The server's message travels in obj, and handleMessage casts it back to
                        // String for the toast.
                        Message message = new Message();
                        message.what = 2;
                        message.obj = bean.getMessage();
                        handler.sendMessage(message);
                    }
                }else {
                    handler.sendEmptyMessage(3);
                }
            }

            @Override
            public void onFailure(Exception e) {
                handler.sendEmptyMessage(3);
            }

        }));
    }

    /**
     * Created with the activity, so it handles messages on the thread that built the activity.
     * This lets the network callbacks raise dialogs and toasts through sendMessage.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    showDialog();
                    break;
                case 2:
                    Toast.makeText(EditActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Toast.makeText(EditActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };
}
