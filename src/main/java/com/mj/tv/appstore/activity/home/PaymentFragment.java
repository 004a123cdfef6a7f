/*
 * Shows the user's current subscription and a row of purchasable products, and drives payment for
 * them. User info and the price list are fetched on separate worker threads and posted to the
 * main-thread handler as messages 100 and 200. Each product row gets its own PaymentFlow. On
 * phones, payment starts from the WeChat/Alipay icons. On PAD devices with a QR channel, focusing
 * a product places the order, and 1.5 s later order-status polling starts every 2 s; a result of 1
 * stops polling and shows the success image. The pay outcome travels as the "back" extra in both
 * onActivityResult and onBackPressed.
 */
package com.mj.tv.appstore.activity.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mj.payment.activity.BaseActivity;
import com.mj.payment.flow.DateUtils;
import com.mj.payment.flow.DeviceUtils;
import com.mj.payment.flow.JsonParser;
import com.mj.payment.flow.PaymentFlow;
import com.mj.payment.manager.prefs.PrefsHelper;
import com.mj.payment.pojo.SetPriceApk;
import com.mj.payment.pojo.SetPriceRes;
import com.mj.payment.pojo.User;
import com.mj.sdk.http.HttpClient;
import com.mj.tv.appstore.R;
import com.mj.tv.appstore.activity.ChangeCodeActivity;
import com.mj.tv.appstore.activity.TurnActivity;

import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Argument fields are filled once in initViews and then read by the worker threads and timer
 * tasks, so they must be set before loadUserInfo and loadPriceList run.
 */
public class PaymentFragment extends BaseFragment {
	/**
	 * Used as the request code and also as the result code, both when sending the result in
	 * onBackPressed and when checking it in onActivityResult.
	 */
	public final static Integer REQUEST_PAY = BaseActivity.LAUNCH_PAYMENT;
	public final static Integer ERROR_CODE_BASE = 0x3E8;
	public final static Integer ERROR_CODE_EXTRA = 0x3E9;
	private TextView ucodeText, productNameText, productTimeText, systemMsgText,
			channelTypeText;
	private ImageView backButton, successImage;
	private LinearLayout productContainer;
	/**
	 * Created lazily by startPayPolling, and cancelled and nulled once payment succeeds; a
	 * cancelled java.util.Timer rejects new tasks, so nulling it lets a later poll build a fresh
	 * one.
	 */
	private Timer pollTimer;
	private String packageName;
	/**
	 * Holds the "back" value from the last payment activity result, 0 until one arrives;
	 * onBackPressed passes it on.
	 */
	public Integer payResult = 0;
	/**
	 * position picks this page's fragment from the fragment manager list; days is the remaining
	 * subscription length stored to prefs.
	 */
	private Integer position = 0, days = 0;
	private String apkType = "", channelType = "", sessionId = "";

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				String json = (String) msg.obj;
				handleUserInfo(json);
				break;
			case 200:
				String priceJson = (String) msg.obj;
				handlePriceList(priceJson);
				break;
			case 10000:
				String result = (String) msg.obj;
				handlePollResult(result);
				break;
			}
		}
	};

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_payment_page;
	}

	@Override
	protected void initViews(View v) {
		// 获取 apkType channelType packageName JSESSIONID
		Bundle bundle = getArguments();
		// Without arguments the defaults stay: position 0, empty type/channel/session strings and
		// a null packageName.
		if (bundle != null) {
			position = bundle.getInt("position");
			apkType = bundle.getString("apkType");
			channelType = bundle.getString("channelType");
			packageName = bundle.getString("packageName");
			sessionId = bundle.getString("JSESSIONID");
		}
		backButton = (ImageView) v
				.findViewById(R.id.fragment_payment_back_btn_iv);
		productContainer = (LinearLayout) v
				.findViewById(R.id.fragment_payment_hsv_llayout);

		RadioGroup rg = (RadioGroup) v
				.findViewById(R.id.user_center_v3_dialog_activity_rg);
		RadioButton rb1 = (RadioButton) v
				.findViewById(R.id.user_center_v3_dialog_activity_rBtn_01);
		RadioButton rb2 = (RadioButton) v
				.findViewById(R.id.user_center_v3_dialog_activity_rBtn_02);

		// Both radio buttons swap a highlight background in and out on focus, since TV navigation
		// gives no other visual cue.
		rb1.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					v.setBackgroundResource(R.drawable.item_highlight_11);
				} else {
					v.setBackgroundResource(0);
				}
			}
		});
		rb2.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					v.setBackgroundResource(R.drawable.item_highlight_11);
				} else {
					v.setBackgroundResource(0);
				}
			}
		});
		// 添加 radioGroup 的Listener
		rg.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The listener fires only when the checked button changes, so choosing the
				// already-checked option again launches nothing.
				if (checkedId == R.id.user_center_v3_dialog_activity_rBtn_01) {
					startActivity(new Intent(mActivity,
							ChangeCodeActivity.class));
				} else if (checkedId == R.id.user_center_v3_dialog_activity_rBtn_02) {
					startActivity(new Intent(mActivity, TurnActivity.class));
				}
			}
		});

		ucodeText = (TextView) v
				.findViewById(R.id.fragment_payment_page_ucode_tv);
		productNameText = (TextView) v
				.findViewById(R.id.fragment_payment_page_product_name_tv);
		productTimeText = (TextView) v
				.findViewById(R.id.fragment_payment_page_product_name_time_tv);
		systemMsgText = (TextView) v
				.findViewById(R.id.fragment_payment_page_system_msg_tv);
		channelTypeText = (TextView) v
				.findViewById(R.id.fragment_payment_page_channel_type_tv);
		channelTypeText.setText("渠道信息：" + channelType);
		successImage = (ImageView) v.findViewById(R.id.seccessed_image);
		// Both requests run at once and may finish in either order; each response is handled on
		// its own.
		loadUserInfo();
		loadPriceList();
	}

	/**
	 * Fetches user info off the main thread with a fixed "0" third argument and always posts
	 * message 100, even with a null response.
	 */
	public void loadUserInfo() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String user = HttpClient.getUserInfo(apkType, channelType,
						String.valueOf(0), sessionId);
				handler.obtainMessage(100, user).sendToTarget();
			}
		}).start();
	}

	public void handleUserInfo(String json) {
		if (!TextUtils.isEmpty(json)) {
			try {
				JSONObject jsonObject = new JSONObject(json);
				// A response with an "unlogined" key asks again. The retry happens on a new
				// thread, and loadUserInfo starts yet another thread for the request.
				if (jsonObject.has("unlogined")) {
					new Thread(new Runnable() {
						@Override
						public void run() {
							Log.i("TAG", "unlogined");
							loadUserInfo();
						}
					}).start();
				} else {
					User user = JsonParser.fromJson(json,
							User.class);

					String productName = user.getpName();
					String productTime = user.getpEndTime();

					// If the end date fails to parse, days keeps its previous value, but the name
					// and end-time lines are still shown.
					if (!TextUtils.isEmpty(productTime)) {
						try {
							Date nowDate = new Date();
							Date endDate = DateUtils.parseDate(productTime);
							days = DateUtils.daysBetween(nowDate, endDate);
							PrefsHelper.put(mActivity, "days", days);
						} catch (Exception e) {
							e.printStackTrace();
						}

						productNameText.setVisibility(View.VISIBLE);
						productTimeText.setVisibility(View.VISIBLE);

						productNameText.setText("购买产品：" + productName);
						productTimeText.setText("到期时间：" + productTime + " 止");
					} else {
						days = 0;
						PrefsHelper.put(mActivity, "days", days);
						productNameText.setVisibility(View.GONE);
						productTimeText.setVisibility(View.GONE);
						productNameText.setText("");
						productTimeText.setText("");
					}

					String ucode = user.getuCode();
					if (!TextUtils.isEmpty(ucode)) {
						ucodeText.setVisibility(View.VISIBLE);
						String prefix = "设备编号：" + getString(R.string.app_name)
								+ "/";
						// Drops "MJ" and parses the rest as an integer, which removes leading
						// zeros: "MJ000123" becomes "000123", then 123, shown as app name +
						// "/123". A non-numeric remainder throws into the outer catch, so the
						// device-info line below is then not written.
						ucode = ucode.replace("MJ", "");
						Integer value = Integer.parseInt(ucode);
						String html = prefix + value;
						ucodeText.setText(Html.fromHtml(html));
					} else {
						ucodeText.setVisibility(View.GONE);
						ucodeText.setText("");
					}

					// Model, OS version and app version joined with "/".
					String systemInfo = DeviceUtils.getModel() + "/"
							+ DeviceUtils.getOsVersion() + "/"
							+ DeviceUtils.getAppVersionName(mActivity);
					systemMsgText.setText("设备信息：" + systemInfo);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void loadPriceList() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String priceList = HttpClient.getPriceList(
						apkType, channelType);
				handler.sendMessage(handler
						.obtainMessage(200, priceList));
			}
		}).start();
	}

	/**
	 * Rebuilds the product row from the price response, one inflated item per SetPriceApk. Any
	 * exception, including a null result list or an invalid position, stops the loop, leaving the
	 * items added so far.
	 */
	private void handlePriceList(String priceJson) {
		if (!TextUtils.isEmpty(priceJson)) {
			try {
				SetPriceRes res = JsonParser.fromJson(priceJson,
						SetPriceRes.class);
				final Integer productSize = res.getResult().size();
				// Clears earlier items so a second response does not duplicate the row.
				productContainer.removeAllViews();
				for (int i = 0; i < productSize; i++) {
					View view = LayoutInflater.from(mActivity).inflate(
							com.mj.payment.R.layout.item_product_pay, null);

					final ImageView productImage = (ImageView) view
							.findViewById(com.mj.payment.R.id.item_product_pay_product_iv);
					final ImageView qrcodeView = (ImageView) view
							.findViewById(com.mj.payment.R.id.item_product_pay_qrcode_iv);
					final LinearLayout phoneLayout = (LinearLayout) view
							.findViewById(com.mj.payment.R.id.item_product_pay_phone_llayout);
					final ImageView wxIcon = (ImageView) view
							.findViewById(com.mj.payment.R.id.item_product_pay_phone_llayout_wx_iv);
					final ImageView aliIcon = (ImageView) view
							.findViewById(com.mj.payment.R.id.item_product_pay_phone_llayout_ali_iv);

					final SetPriceApk apk = res.getResult().get(i);
					final String deviceType = DeviceUtils.getDeviceType(mActivity);

					// Only the first item starts with its focused picture, because it is the one
					// given focus at the end of its iteration.
					if (i == 0) {
						loadImage(productImage, apk.getV3_setprice_apk_user_center_picture_focus());
					} else {
						loadImage(productImage, apk.getV3_setprice_apk_user_center_picture());
					}
					// The fragment handed to PaymentFlow is chosen by this page's position in the
					// fragment manager's list.
					List<Fragment> fragments = getFragmentManager()
							.getFragments();
					final PaymentFlow flow = new PaymentFlow(mActivity,
							fragments.get(position), qrcodeView, apk.getId(),
							apkType, channelType, packageName, sessionId);
					// On phones every item gets the icon layout, but only the first shows its
					// icons at first. Each icon sets payType before insertOrder, so that flow's
					// order uses the chosen method.
					if (deviceType.equals("PHONE")) {
						phoneLayout.setVisibility(View.VISIBLE);
						if(i==0){
							wxIcon.setVisibility(View.VISIBLE);
							aliIcon.setVisibility(View.VISIBLE);
						}else {
							wxIcon.setVisibility(View.GONE);
							aliIcon.setVisibility(View.GONE);
						}
						wxIcon.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								flow.payType = "wxPay";
								flow.insertOrder();
							}
						});
						aliIcon.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								flow.payType = "aliPay";
								flow.insertOrder();
							}
						});
					}

					// Up navigation points to the id made from base 0x11111 plus position, e.g.
					// position 2 gives 0x11113.
					productImage.setNextFocusUpId(0x11111 + position);
					productImage
							.setOnFocusChangeListener(new OnFocusChangeListener() {
								// One flag per product listener, so a product's order is inserted
								// at most once however often its focus comes and goes.
								Boolean flowStarted = false;

								@Override
								public void onFocusChange(View v,
										boolean hasFocus) {
									// Every focus change hides the success image and the QR code
									// first, then the branches below decide what to show.
									successImage.setVisibility(View.GONE);
									qrcodeView.setVisibility(View.GONE);
									// Padding is read before the layout params and image change
									// and reapplied at the end, so the item keeps the same
									// padding.
									int paddingLeft = v.getPaddingLeft();
									int paddingTop = v.getPaddingTop();
									int paddingRight = v.getPaddingRight();
									int paddingBottom = v.getPaddingBottom();
									if (hasFocus) {
										// PAD without a QR channel shows a 350x250 image only.
										// With a QR channel, the focused item grows to 350x555 to
										// reveal the QR code.
										if (deviceType.equals("PAD")) {
											// 非二维码支付样式
											if (!channelType.contains("QR")) {
												qrcodeView
														.setVisibility(View.GONE);
												Integer w = (int) mActivity
														.getResources()
														.getDimension(
																com.mj.payment.R.dimen.w_350);
												Integer h = (int) mActivity
														.getResources()
														.getDimension(
																com.mj.payment.R.dimen.h_250);
												RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
														w, h);
												productImage
														.setLayoutParams(param);
											} else {
												qrcodeView
														.setVisibility(View.VISIBLE);
												Integer w = (int) mActivity
														.getResources()
														.getDimension(
																com.mj.payment.R.dimen.w_350);
												Integer h = (int) mActivity
														.getResources()
														.getDimension(
																com.mj.payment.R.dimen.h_555);
												RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
														w, h);
												productImage
														.setLayoutParams(param);

												if (!flowStarted) {
													flow.insertOrder();
													flowStarted = true;
												}

												// Thread is used here only as a Runnable.
												// postDelayed calls run() on the handler's thread
												// 1500 ms later, where the order id is read and
												// polling is scheduled. Every focus gain queues
												// another polling start.
												Thread pollThread = new Thread(
														new Runnable() {
															@Override
															public void run() {
																startPayPolling(flow
																		.getOrderId());
															}
														});

												handler.postDelayed(pollThread,
														1500);
											}
										} else {
											qrcodeView.setVisibility(View.GONE);
											phoneLayout
													.setVisibility(View.VISIBLE);
											aliIcon.setVisibility(View.VISIBLE);
											wxIcon.setVisibility(View.VISIBLE);

											Integer w = (int) mActivity
													.getResources()
													.getDimension(com.mj.payment.R.dimen.w_350);
											Integer h = (int) mActivity
													.getResources()
													.getDimension(com.mj.payment.R.dimen.h_250);
											RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
													w, h);
											productImage.setLayoutParams(param);
										}
										loadImage(productImage, apk.getV3_setprice_apk_user_center_picture_focus());
									} else {
										qrcodeView.setVisibility(View.GONE);
										aliIcon.setVisibility(View.GONE);
										wxIcon.setVisibility(View.GONE);

										Integer w = (int) mActivity
												.getResources().getDimension(
														com.mj.payment.R.dimen.w_350);
										Integer h = (int) mActivity
												.getResources().getDimension(
														com.mj.payment.R.dimen.h_250);
										RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
												w, h);
										productImage.setLayoutParams(param);
										loadImage(productImage, apk.getV3_setprice_apk_user_center_picture());
									}
									v.setPadding(paddingLeft, paddingTop,
											paddingRight, paddingBottom);
								}
							});
					// Non-QR channels place the order on click; QR channels place it through the
					// focus listener instead.
					if (!channelType.contains("QR")) {
						productImage.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								flow.insertOrder();
							}
						});
					}
					productContainer.addView(view);
					// Focusing the first item runs its focus listener, so on a PAD QR channel its
					// order and polling start without user input.
					if (i == 0)
						productImage.requestFocus();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reacts only when both codes equal REQUEST_PAY, and expects data with a "back" extra. On
		// success, user info is reloaded so the expiry shown is updated.
		if (requestCode == REQUEST_PAY && resultCode == REQUEST_PAY) {
			payResult = data.getExtras().getInt("back");
			if (payResult == Activity.RESULT_OK) {
				// 支付成功后刷新用户信息
				loadUserInfo();
				Toast.makeText(mActivity, "支付成功!!", Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(mActivity, "支付失败！！", Toast.LENGTH_LONG).show();
			}
		}

	}

	/**
	 * Runs a query immediately and then every 2000 ms on the timer's thread, posting each response
	 * as message 10000. Calling it again reuses a live timer and adds another task alongside the
	 * existing ones.
	 */
	public void startPayPolling(final String orderId) {
		if (pollTimer == null) {
			pollTimer = new Timer();
		}
		pollTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				String result = HttpClient.queryOrderStatus(orderId, sessionId);
				Log.d("TAGBACK", "result:  " + result);
				handler.sendMessage(handler.obtainMessage(10000, result));
			}
		}, 0, 2000);
	}

	/**
	 * Only a "result" of 1 acts. Any other value, a missing key or bad JSON leaves polling
	 * running.
	 */
	public void handlePollResult(String json) {
		if (!TextUtils.isEmpty(json)) {
			try {
				JSONObject jsonObject = new JSONObject(json);
				if (jsonObject.has("result")) {
					Log.d("TAGBACK",
							String.valueOf((jsonObject.getInt("result"))));
					Integer resultCode = jsonObject.getInt("result");
					if (resultCode == 1) {
						Log.i("TAG", "支付成功");
						// Cancelling stops every task on this timer, including ones added by
						// repeated polling starts.
						if (pollTimer != null) {
							pollTimer.cancel();
							pollTimer = null;
						}
						Log.d("TAGBACK", String.valueOf(payResult));
						showPaySuccess(Activity.RESULT_OK);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Only RESULT_OK changes the screen: the product row is emptied and replaced by the success
	 * image.
	 */
	public void showPaySuccess(Integer result) {
		if (result == Activity.RESULT_OK) {// 支付成功
			Log.d("TAGpayMentResultback", result + "");
			productContainer.removeAllViews();
			successImage.setVisibility(View.VISIBLE);
			successImage.setImageDrawable(getActivity().getResources()
					.getDrawable(com.mj.payment.R.drawable.pay_seccessed_5));
		}
	}

	/**
	 * Ends the host activity with result code REQUEST_PAY and payResult under "back", the same
	 * pair onActivityResult checks for.
	 */
	public void onBackPressed() {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putInt("back", payResult);
		intent.putExtras(bundle);
		mActivity.setResult(REQUEST_PAY, intent);
		mActivity.finish();
	}
}
