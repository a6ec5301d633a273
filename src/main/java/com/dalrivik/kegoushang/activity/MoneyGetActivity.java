/*
 * Runs a balance withdrawal to an Alipay account. init takes the wallet id and balance from the
 * intent, shows the balance and asks the server for the stored account, which prefills the name
 * and account fields; a separate tap can request an SMS code. Submitting checks the inputs, asks
 * the server for a fee quote and shows it in a dialog, and only the dialog's confirm button posts
 * the withdrawal. Each network callback stores its parsed bean in a field and posts a numbered
 * message, and the Handler does the UI work from those fields and messages.
 */
package com.dalrivik.kegoushang.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.dalrivik.kegoushang.R;
import com.dalrivik.kegoushang.base.BaseActivity;
import com.dalrivik.kegoushang.base.IntentParameter;
import com.dalrivik.kegoushang.bean.AllNewBaseBean;
import com.dalrivik.kegoushang.bean.BaseMoney;
import com.dalrivik.kegoushang.bean.MoneyGetBean;
import com.dalrivik.kegoushang.bean.RateCalcuBean;
import com.dalrivik.kegoushang.http.CallBackListener;
import com.dalrivik.kegoushang.http.CommonJSONCallBack;
import com.dalrivik.kegoushang.http.CommonOkHttpClient;
import com.dalrivik.kegoushang.http.CommonOkhttpRequest;
import com.dalrivik.kegoushang.http.RequestParams;
import com.dalrivik.kegoushang.utils.QuitUtils;
import com.dalrivik.kegoushang.utils.SharedPreferencesUtis;
import com.dalrivik.kegoushang.view.TitleView;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Request;
import okhttp3.Response;

public class MoneyGetActivity extends BaseActivity {

	private TitleView titleView;
	private EditText et_code, et_num, et_acount, et_name;
	private TextView tv_get_code, tv_current_num, login, get_all_tv;
	/**
	 * Wallet id and balance text from the intent; total is parsed as a double on submit and copied
	 * into the amount field by the withdraw-all button.
	 */
	private String id, total;
	/**
	 * Stored account from getName; it is assigned before message 1 is posted, so setData reads the
	 * reply that triggered it.
	 */
	private MoneyGetBean moneyBean;
	Dialog dia;
	/**
	 * Latest fee quote; message 6 and the confirm button both read this field rather than a
	 * message payload, so a newer quote replaces what confirm sends.
	 */
	RateCalcuBean rateCalcuBean;
	private TextView tv_2, tv_4, tv_6, tv_sure;
	/**
	 * Server id of the stored account, filled by setData; it stays "" when the account fetch did
	 * not succeed and is sent as is with the withdrawal.
	 */
	private String accountId = "";
	/**
	 * Created with the no-argument constructor while the activity is constructed, so it is bound
	 * to the main thread's Looper; callbacks post here and the UI work runs on that thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			// Sent by getName after moneyBean is stored.
			case 1:
				setData();
				break;
			// Sent by getCode when the SMS request fails or returns an HTTP status other than 200.
			case 2:
				Toast.makeText(MoneyGetActivity.this, "获取提现账户失败",
						Toast.LENGTH_SHORT).show();
				break;
			// Messages 3 and 4 come from getMoney and open the result screen, with status "0" for
			// a server code of "200" and "1" for other codes, HTTP errors and failures.
			case 3:
				Intent i = new Intent(MoneyGetActivity.this,
						MoneyFinishActivity.class);
				i.putExtra("status", "0");
				i.putExtra("msg", (String) msg.obj);
				startActivity(i);
				break;
			case 4:
				Intent i1 = new Intent(MoneyGetActivity.this,
						MoneyFinishActivity.class);
				i1.putExtra("status", "1");
				i1.putExtra("msg", (String) msg.obj);
				startActivity(i1);
				break;
			case 5:
				Toast.makeText(MoneyGetActivity.this, "验证码已发送到店铺手机号", Toast.LENGTH_SHORT)
						.show();
				break;
			// The quote is read from rateCalcuBean; the amount rateCalculation puts in msg.obj is
			// not used here.
			case 6:
				showDiag("" + rateCalcuBean.getComputedTotal(), ""
						+ rateCalcuBean.getServiceCharge(), rateCalcuBean
						.getRate());
				break;
			case 7:
				Toast.makeText(MoneyGetActivity.this, "网络不佳，请稍后再试",
						Toast.LENGTH_SHORT).show();
				break;
			// Server message from a quote reply whose code is not "200".
			case 8:
				Toast.makeText(MoneyGetActivity.this, (String) msg.obj,
						Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void bindLayout() {
		setContentView(R.layout.activity_money_get);
	}

	@Override
	public void bindView() {
		titleView = this.findViewById(R.id.title_view);
		et_code = this.findViewById(R.id.et_code);
		tv_get_code = this.findViewById(R.id.tv_get_code);
		et_num = this.findViewById(R.id.et_num);
		tv_current_num = this.findViewById(R.id.tv_current_num);
		et_acount = this.findViewById(R.id.et_acount);
		et_name = this.findViewById(R.id.et_name);
		login = this.findViewById(R.id.login);
		get_all_tv = this.findViewById(R.id.get_all_tv);

		setEditStyle(et_num, "请输入提现金额", 16);
		setEditStyle(et_acount, "请输入支付宝账户", 16);
		setEditStyle(et_name, "请输入姓名", 16);
		setEditStyle(et_code, "请输入验证码", 16);

		titleView.setTitleName("余额提现");
		titleView.setRightname("");
		// Allows digits and a decimal point only, so the amount can still be empty or just "." and
		// is checked on submit.
		et_num.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
	}

	/**
	 * Sets the hint as a spanned string whose AbsoluteSizeSpan gives it a size in dp (second
	 * argument true), independent of the field's text size; a null field is skipped.
	 */
	private void setEditStyle(EditText editText, String editHint, int size) {
		SpannableString str = new SpannableString(editHint);
		AbsoluteSizeSpan bigSpanners = new AbsoluteSizeSpan(size, true);
		str.setSpan(bigSpanners, 0, str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		if (editText != null)
			editText.setHint(new SpannedString(str));

	}

	@Override
	public void bindListener() {
		login.setOnClickListener(this);
		get_all_tv.setOnClickListener(this);
		tv_get_code.setOnClickListener(this);
	}

	@Override
	public void widgetClicker(View v) {
		switch (v.getId()) {
		case R.id.get_all_tv:
			// Fills in the whole balance as the amount.
			et_num.setText(total);
			break;
		case R.id.login:
			String getnum = et_num.getText().toString();
			// A lone decimal point, which the field lets through, is no amount either.
			if (TextUtils.isEmpty(getnum) || getnum.equals(".")) {
				Toast.makeText(MoneyGetActivity.this, "请输入提现金额",
						Toast.LENGTH_SHORT).show();
				return;
			}
			// Written as a negated >= so an equal amount passes: with total "100.00", "100"
			// passes, while "150" gives 100 >= 150 false and the toast.
			if (!(Double.parseDouble(total) >= Double.parseDouble(getnum))) {
				Toast.makeText(MoneyGetActivity.this, "提现金额不能大于余额",
						Toast.LENGTH_SHORT).show();
				return;
			}
			if (TextUtils.isEmpty(et_acount.getText().toString())) {
				Toast.makeText(MoneyGetActivity.this, "请输入支付宝账号",
						Toast.LENGTH_SHORT).show();
				return;
			}
			if (TextUtils.isEmpty(et_name.getText().toString())) {
				Toast.makeText(MoneyGetActivity.this, "请输入支付宝姓名",
						Toast.LENGTH_SHORT).show();
				return;
			}
			if (TextUtils.isEmpty(et_code.getText().toString())) {
				Toast.makeText(MoneyGetActivity.this, "请输入验证码",
						Toast.LENGTH_SHORT).show();
				return;
			}
			// Only fetches a quote; the withdrawal is sent later from the dialog's confirm button.
			rateCalculation(Double.parseDouble(getnum));
			break;
		case R.id.tv_get_code:
			getCode();
			break;
		}
	}

	/**
	 * Asks the server to send an SMS code using the user id and phone saved in shared preferences
	 * ("" when absent); only the HTTP status is checked, and 200 shows message 5.
	 */
	private void getCode() {
		String userid = (String) SharedPreferencesUtis.getParam(this, "userid",
				"");
		String phone = (String) SharedPreferencesUtis.getParam(this, "phone",
				"");
		// ConcurrentHashMap refuses null keys and values, so every value put into these maps has
		// to be non-null.
		Map<String, String> paramsMap = new ConcurrentHashMap<String, String>();
		paramsMap.put("phone", phone);
		paramsMap.put("userId", userid);
		RequestParams params = new RequestParams(paramsMap);
		Request okhttpRequest = CommonOkhttpRequest
				.createPostRequest("/message/sendSMS187941660", params);
		CommonJSONCallBack myListener = new CommonJSONCallBack(
				new CallBackListener() {
					@Override
					public void onSuccess(Response response) {
						Log.i("datas", response.toString());
						if (response.code() == 200) {
							try {
								// The body is read and dropped; its content does not affect the
								// result.
								response.body().string();
							} catch (IOException e) {
								e.printStackTrace();
							}
							handler.sendEmptyMessage(5);
						} else {
							handler.sendEmptyMessage(2);
						}
					}

					@Override
					public void onFailure(Exception e) {
						handler.sendEmptyMessage(2);
					}
				});
		CommonOkHttpClient.sendRequest(okhttpRequest, myListener);
	}

	/**
	 * Shows the balance from the intent and starts the account fetch; it uses tv_current_num, so
	 * bindView must have run first.
	 */
	@Override
	public void init(IntentParameter intentParameter) {
		id = intentParameter.getString("id");
		total = intentParameter.getString("total");
		tv_current_num.setText("当前可提现余额" + total + "元");
		getName();
	}

	private void getName() {
		Map<String, String> paramsMap = new ConcurrentHashMap<String, String>();
		RequestParams params = new RequestParams(paramsMap);
		// Store id and wallet id go into the path as "storeId:" and "walletId:" segments; the
		// params map stays empty.
		Request okhttpRequest = CommonOkhttpRequest.createGetRequest("/wallet/walletAccount/getWalletAccount/storeId:"
				+ (String) SharedPreferencesUtis.getParam(this, "storeid", "")
				+ "/walletId:" + id, params);
		CommonJSONCallBack myListener = new CommonJSONCallBack(
				new CallBackListener() {
					@Override
					public void onSuccess(Response response) {
						Log.i("datas", response.toString());
						if (response.code() == 200) {
							String result = "";
							try {
								result = response.body().string();
							} catch (IOException e) {
								e.printStackTrace();
							}
							try {
								BaseMoney<MoneyGetBean> reply = JSON
										.parseObject(
												result,
												new TypeReference<BaseMoney<MoneyGetBean>>() {
												});
								// Any other code, null data, a parse error or onFailure leaves the
								// fields as they are and shows nothing.
								if (reply.getCode().equals("200")
										&& reply.getData() != null) {
									moneyBean = reply.getData();
									handler.sendEmptyMessage(1);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onFailure(Exception e) {
					}
				});
		CommonOkHttpClient.sendRequest(okhttpRequest, myListener);
	}

	/**
	 * Posts the withdrawal form: amount and service charge from the quote, the account and name as
	 * currently typed, the SMS code, accountId, and the ids from preferences and the intent.
	 */
	private void getMoney(String total, String serviceCharge) {
		String userid = (String) SharedPreferencesUtis.getParam(this, "userid",
				"");
		String storeId = (String) SharedPreferencesUtis.getParam(this,
				"storeid", "");
		Map<String, String> paramsMap = new ConcurrentHashMap<String, String>();
		paramsMap.put("account", et_acount.getText().toString());
		paramsMap.put("userId", userid);
		paramsMap.put("storeId", storeId);
		paramsMap.put("walletId", id);
		paramsMap.put("total", total);
		paramsMap.put("name", et_name.getText().toString());
		paramsMap.put("accountId", accountId);
		paramsMap.put("smsCode", et_code.getText().toString());
		paramsMap.put("serviceCharge", serviceCharge);
		RequestParams params = new RequestParams(paramsMap);
		Request okhttpRequest = CommonOkhttpRequest
				.createPostRequest("/wallet/wallet/withdraw", params);
		CommonJSONCallBack myListener = new CommonJSONCallBack(
				new CallBackListener() {
					@Override
					public void onSuccess(Response response) {
						Log.i("datas", response.toString());
						if (response.code() == 200) {
							String result = "";
							try {
								result = response.body().string();
							} catch (IOException e) {
								e.printStackTrace();
							}
							try {
								BaseMoney jsonBean = JSON
										.parseObject(
												result,
												new TypeReference<BaseMoney>() {
												});
								// On "401" the login is ended, and because "401" is not "200"
								// message 4 is still posted with the server message.
								if (jsonBean.getCode().equals("401")) {
									QuitUtils.quitLogin(MoneyGetActivity.this);
								}
								if (jsonBean.getCode().equals("200")) {
									handler.sendEmptyMessage(3);
								} else {
									Message msg = new Message();
									msg.what = 4;
									msg.obj = jsonBean.getMessage();
									handler.sendMessage(msg);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							handler.sendEmptyMessage(4);
						}
					}

					@Override
					public void onFailure(Exception e) {
						handler.sendEmptyMessage(4);
					}
				});
		CommonOkHttpClient.sendRequest(okhttpRequest, myListener);
	}

	/**
	 * Runs on the main thread through message 1 and prefills the form; the user can still edit
	 * both fields before submitting.
	 */
	private void setData() {
		et_name.setText(moneyBean.getAlipayName());
		et_acount.setText(moneyBean.getAlipayAccount());
		// Concatenation with "" turns the id into the text sent as accountId.
		accountId = moneyBean.getId() + "";

	}

	/**
	 * Time in ms of the last accepted confirm tap; it starts at 0 so the first tap passes, and as
	 * an activity field it also spans dialogs built by later quotes.
	 */
	private long time = 0;

	/**
	 * Builds a new dialog for each quote, showing total, charge and rate, and rebinds dia and the
	 * tv_ fields to it.
	 */
	private void showDiag(String total, final String serviceCharge, String rate) {
		dia = new Dialog(this, R.style.edit_AlertDialog_style);
		dia.setContentView(R.layout.money_cacute_dialog);
		tv_2 = dia.findViewById(R.id.tv_2);
		tv_4 = dia.findViewById(R.id.tv_4);
		tv_6 = dia.findViewById(R.id.tv_6);
		tv_sure = dia.findViewById(R.id.tv_sure);
		tv_2.setText(total);
		tv_4.setText(serviceCharge);
		tv_6.setText(rate);

		tv_sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// ignore repeated taps within 3 seconds
				long now = System.currentTimeMillis();
				// Example: a tap accepted at t sets time to t; a tap at t + 2000 gives 2000 > 3000
				// false and is ignored, while one at t + 3500 goes through.
				if (now - time > 3000) {
					time = now;
					// The quote is used up: a new withdrawal starts from a new quote.
					dia.dismiss();
					// Reads the computed total from rateCalcuBean at tap time, while the charge is
					// the string captured when the dialog was built.
					getMoney("" + rateCalcuBean.getComputedTotal(),
							serviceCharge);
				}
			}
		});

		// Tapping outside dismisses the dialog without sending anything.
		dia.show();
		dia.setCanceledOnTouchOutside(true);
		Window w = dia.getWindow();
		WindowManager.LayoutParams lp = w.getAttributes();
		// x and y are offsets the window manager applies relative to the window's gravity;
		// onWindowAttributesChanged pushes them to the window already shown.
		lp.x = 0;
		lp.y = 40;
		dia.onWindowAttributesChanged(lp);
	}

	/**
	 * Fetches the fee quote for the amount; a "200" reply with data stores it and posts 6, other
	 * codes post 8 with the server message, and HTTP errors and failures post 7.
	 */
	private void rateCalculation(double total) {
		Map<String, String> paramsMap = new ConcurrentHashMap<String, String>();
		RequestParams params = new RequestParams(paramsMap);
		// The double is appended in its Java text form, so 100 becomes "tolat=100.0".
		Request okhttpRequest = CommonOkhttpRequest
				.createGetRequest("/wallet/rate/rateCalculation?tolat="
						+ total, params);
		CommonJSONCallBack myListener = new CommonJSONCallBack(
				new CallBackListener() {
					
					@Override
					public void onSuccess(Response response) {
						Log.i("datas", response.toString());
						if (response.code() == 200) {
							String result = "";
							try {
								result = response.body().string();
							} catch (IOException e) {
								e.printStackTrace();
							}
							try {
								AllNewBaseBean<RateCalcuBean> reply = JSON
										.parseObject(
												result,
												new TypeReference<AllNewBaseBean<RateCalcuBean>>() {
												});
								// On "401" the login is ended and the else branch below still
								// posts the server message as a toast.
								if (reply.getCode().equals("401")) {
									QuitUtils.quitLogin(MoneyGetActivity.this);
								}
								if (reply.getCode().equals("200")) {
									// A "200" reply without data posts nothing, so no dialog
									// appears.
									if (reply.getData() != null) {
										rateCalcuBean = reply.getData();
										Message msg = new Message();
										msg.what = 6;
										msg.obj = total;
										handler.sendMessage(msg);
									}
								} else {
									Message msg = new Message();
									msg.what = 8;
									msg.obj = reply.getMessage();
									handler.sendMessage(msg);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							handler.sendEmptyMessage(7);
						}
					}
					
					@Override
					public void onFailure(Exception e) {
						handler.sendEmptyMessage(7);
					}
				});
		CommonOkHttpClient.sendRequest(okhttpRequest, myListener);

	}
}
