/*
 * Shows a list of priced products, creates an order on the server for the one picked, and then
 * either opens a payment screen for the channel or, on channels whose type contains "MJ_", shows a
 * QR code per product and polls the server until one is paid. Every network call runs on a worker
 * thread and posts its raw reply to `handler`, which runs the matching step on the main thread:
 * price list (1), order (2), QR code (4) and poll (10000). The order fields set by the latest
 * successful order reply are the ones `launchPayment` forwards, so a retry reuses that same order.
 * The poll `timer` is shared by the polling, pause, back and destroy paths, and each of them
 * cancels it and sets it to null.
 */
package com.mj.payment.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mj.payment.R;
import com.mj.payment.adapter.ProductAdapter;
import com.mj.payment.manager.view.CustomGridView;
import com.mj.payment.pojo.SetPriceApk;
import com.mj.payment.pojo.SetPriceRes;
import com.mj.payment.util.ToastUtil;
import com.mj.payment.flow.JsonParser;
import com.mj.sdk.http.HttpClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class PaymentActivity extends BaseActivity {

	private Timer timer;
	private String xiaoMiAppId;
	private String shaFaNotifyUrl;
	private String packageName;
	private String apkType = "";
	private String channelType = "";
	private String sessionId = "";
	private String orderFrom;
	/**
	 * Index into the price list of the product that gets a default order when the list arrives; if
	 * it is out of range the whole price reply is dropped by the catch.
	 */
	private int number = 0;

	private ImageView bgImage;
	private CustomGridView productGrid;

	private LinearLayout ivLayout;
	private TextView resultText;
	private LinearLayout successLayout;
	private ImageView successIv;
	private LinearLayout errorLayout;
	private ImageView errorAgainIv;
	private ImageView errorCancelIv;
	private String orderId;
	private String productId;
	private String orderPrice;
	private String orderCode;
	/**
	 * When true, a successful order reply goes straight on to `launchPayment`; a grid click sets
	 * it to true.
	 */
	private boolean openPayment = false;
	private String productName;
	private SetPriceRes priceRes;
	/**
	 * Cleared on a grid click, so the product list is built only before the first selection.
	 */
	private boolean shouldFillList = true;
	/**
	 * Read from a string extra, so that extra must hold a decimal integer: `Integer.valueOf`
	 * throws on null or on any other text, and `onCreate` then fails.
	 */
	private Integer days = 0;
	/**
	 * Log id from the last order reply; the success log update is sent only when this is
	 * non-empty.
	 */
	private String logsId = "";
	/**
	 * Ids of the orders created on "MJ_" channels, each followed by a comma, for example "12,34,",
	 * later sent in one poll query.
	 */
	private String productIds = "";
	private String privilege = "0";
	/**
	 * Number of QR replies handled so far, including failed orders counted as empty replies;
	 * polling starts when it reaches the product count.
	 */
	private Integer notifyCount = 0;
	private String entityId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_payment);

		apkType = getIntent().getStringExtra("apkType");
		channelType = getIntent().getStringExtra("channelType");
		sessionId = getIntent().getStringExtra("JSESSIONID");
		number = getIntent().getIntExtra("number", 0);
		packageName = getIntent().getStringExtra("packageName");
		openPayment = getIntent().getBooleanExtra("isOpenPayment", false);
		days = Integer.valueOf(getIntent().getStringExtra("days"));
		orderFrom = getIntent().getStringExtra("orderFrom");
		entityId = getIntent().getStringExtra("entityId");
		privilege = getIntent().getStringExtra("privilege");
		// A missing or empty extra falls back to "0"; `requestOrder` also resets it to "0" for
		// every product id except "set_apk_1_1".
		if (TextUtils.isEmpty(privilege)) {
			privilege = "0";
		}
		card = getIntent().getStringExtra("card");
		
		width = getIntent().getIntExtra("tv_width", 0);
		height = getIntent().getIntExtra("tv_height", 0);

		bgImage = (ImageView) findViewById(R.id.payment_payment_iv_bg);

		ivLayout = (LinearLayout) findViewById(R.id.payment_ll_iv);
		resultText = (TextView) findViewById(R.id.payment_order_result_tv);
		successLayout = (LinearLayout) findViewById(R.id.payment_order_success_lLayout);
		successIv = (ImageView) findViewById(R.id.payment_order_success_iv);
		errorLayout = (LinearLayout) findViewById(R.id.payment_order_error_lLayout);
		errorAgainIv = (ImageView) findViewById(R.id.payment_order_error_again_iv);
		errorCancelIv = (ImageView) findViewById(R.id.payment_order_error_cancel_iv);

		productGrid = (CustomGridView) findViewById(R.id.payment_product_gv);
		typeLayout = (LinearLayout) findViewById(R.id.payment_type_llayout);
		alipayIv = (ImageView) findViewById(R.id.btn_payment_alipay_iv);

		// The price list is fetched off the main thread; the reply comes back through `handler` as
		// message 1.
		new Thread(runnable).start();
	}

	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			String resultMessage = HttpClient.getPriceList(apkType, channelType);
			handler.sendMessage(handler.obtainMessage(1, resultMessage));
		}
	};

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				String spRes = (String) msg.obj;
				onPriceResponse(spRes);
				break;
			case 2:
				String orderRes = (String) msg.obj;
				Bundle bundle = msg.getData();
				String bigPic = bundle.getString("bigPic");
				handleOrderResponse(orderRes, bigPic);
				break;
			case 4:
				String response = (String) msg.obj;
				Bundle b = msg.getData();
				String bPic = b.getString("bigPic");
				handleQrResponse(response, bPic);
				break;
			case 10000:
				String pollResponse = (String) msg.obj;
				handlePollResult(pollResponse);
				break;
			default:
				break;
			}
		}
	};
	private LinearLayout typeLayout;
	private ImageView alipayIv;
	private HashMap<String, Object> itemMap;
	private ProductAdapter adapter;
	private List<HashMap<String, Object>> itemList=null;
	private String card;
	private int width;
	private int height;

	/**
	 * Parses the price list, builds the product grid or, on "MJ_" channels, orders every product
	 * at once, and pre-orders the default product.
	 */
	private void onPriceResponse(String spRes) {
		if (!TextUtils.isEmpty(spRes) || TextUtils.equals("null", spRes)) {
			try {
				priceRes = JsonParser.parseObject(spRes, SetPriceRes.class);
				SetPriceApk setPriceApk = priceRes.getResult().get(number);
				productName = setPriceApk.getSetprice_apk_name();
				
				// On this channel payment never opens on its own, and above 365 days nothing more
				// is done: no list is built and no order is made.
				if (TextUtils.equals("XiaoMi", channelType)) {
					openPayment = false;
					if (days > 365) {
						return;
					}
				}
				if (shouldFillList) {
					itemList = new ArrayList<HashMap<String, Object>>();
					for (SetPriceApk setPriceApk2 : priceRes.getResult()) {
						// XiaoMi with more than 31 days: only products without a 365-day deadline, up to 365 days
						if (TextUtils.equals("XiaoMi", channelType) && days > 31) {
							// For example, with days 200, a product whose deadline is "30" is kept
							// and one whose deadline is "365" is skipped; with days 20 the outer
							// test fails and every product is kept.
							if (!(31 < days && days <= 365 && !TextUtils.equals("365", setPriceApk2.getDeadline()))) {
								continue;
							}
						}
						// On "MJ_" channels no list entry is made here; each product gets its own
						// order now, and its grid entry is added later from the QR reply.
						if (channelType.contains("MJ_")) {
							requestOrder(setPriceApk2.getId(), setPriceApk2.getSetprice_apk_big_prcture());
							continue;
						}
						itemMap = new HashMap<String, Object>();
						itemMap.put("bigPic", setPriceApk2.getSetprice_apk_big_prcture());
						itemMap.put("product", setPriceApk2);
						itemList.add(itemMap);
					}
					if (!channelType.contains("MJ_")) {
						setupProductGrid(itemList);
					}
				}
				// Orders the default product at once, without a picture, unless the screen was
				// opened from a topics page; if `openPayment` came in true, the payment screen
				// opens as soon as the order is made.
				if (!channelType.contains("MJ_") && !orderFrom.contains("topicsPage")) {
					requestOrder(setPriceApk.getId(), null);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Builds a new adapter over the given list on each call; on "MJ_" channels this runs again
	 * after every QR reply, with one item more each time.
	 */
	private void setupProductGrid(
			List<HashMap<String, Object>> itemList) {
		Integer layoutId = R.layout.item_product;
		if (channelType.contains("MJ_")) {
			layoutId = R.layout.item_product_for_mj;
		}
		adapter = new ProductAdapter(this,
				itemList, layoutId, channelType);

		productGrid.setAdapter(adapter);
		if (!channelType.contains("MJ_")) {
			productGrid.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					// Passes the item's inner image view, not the whole cell, on to the grid's own
					// selection handling.
					productGrid.onItemSelected(parent, view.findViewById(R.id.iv_item_product), position, id);
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
					
				}
			});
			productGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(android.widget.AdapterView<?> parent,
						View view, int position, long id) {
					// Makes the coming order reply open the payment screen, and stops later list
					// rebuilds.
					openPayment = true;
					shouldFillList = false;
					SetPriceApk setPriceApk = (SetPriceApk) itemList.get(position).get("product");
					productName = setPriceApk.getSetprice_apk_name();
					requestOrder(setPriceApk.getId(), null);
				}
			});
			productGrid.requestFocus();
			// Pressing up from the grid moves focus to the back button.
			productGrid.setNextFocusUpId(R.id.payment_btn_title_back_iv);
		}
	}

	@Override
	public void onBackPressed() {
		onExit();
		// Sets the result code before `super.onBackPressed()` finishes the activity, so the caller
		// receives it.
		setResult(-1000);
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		super.onBackPressed();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	/**
	 * Stores the product id for `launchPayment`, then creates the order on a worker thread and
	 * posts the reply as message 2. On "MJ_" channels several of these run at once, and their
	 * replies can arrive in any order.
	 */
	private void requestOrder(final String productId, final String bigPic) {
		this.productId = productId;
		if (!"set_apk_1_1".equals(productId)) {
			privilege = "0";
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				String orderRes = HttpClient.insertOrder(productId, apkType, channelType,
						orderFrom, entityId, privilege, sessionId);
				Message message = new Message();
				Bundle bundle=new Bundle();
				bundle.putString("bigPic", bigPic);
				message.what = 2;
				message.obj = orderRes;
				message.setData(bundle);
				handler.sendMessage(message);
			}
		}).start();
	}

	/**
	 * The reply counts as an order only when it has no "unlogined" key and its "code" is "0000". A
	 * missing channel field, such as "shafa_notify_url", throws `JSONException`; `ordered` then
	 * stays false, and the reply is treated as a failed order.
	 */
	private void handleOrderResponse(String orderRes, String bigPic) {
		boolean ordered = false;
		if (!TextUtils.isEmpty(orderRes) || TextUtils.equals("null", orderRes)) {
			try {
				JSONObject json = new JSONObject(orderRes);
				if (json.has("unlogined")) {
					ToastUtil.showToast(getApplication(), "订单异常!", true);
				} else if (TextUtils.equals("0000", json.getString("code"))) {
					orderId = json.getString("orderId");
					orderPrice = json.getString("orderPrice");
					orderCode = json.getString("orderCode");
					if (json.has("logsID")) {
						logsId = json.getString("logsID");
					}
					if (TextUtils.equals("ShaFa", channelType)) {
						shaFaNotifyUrl = json.getString("shafa_notify_url");
					} else if (TextUtils.equals("doMyBox", channelType)) {

					} else if (channelType.contains("MJ_")) {
						Log.d("TAGMJ", "MJ_");
						// Collects the order id for the later combined poll, then asks for that
						// order's QR code.
						productIds += orderId + ",";
						requestQrCode(orderId, bigPic);
					} else if (TextUtils.equals("XiaoMi", channelType)) {
						xiaoMiAppId = json.getString("appId");
					}
					ordered = true;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// Only an order the reply created opens the payment screen. On MJ_ channels a failed order
		// counts as a reply without a QR code, so polling still starts for the others.
		if (ordered && openPayment && !channelType.contains("MJ_")) {
			launchPayment();
		} else if (!ordered && channelType.contains("MJ_")) {
			handleQrResponse(null, bigPic);
		}
	}

	/**
	 * Opens the first matching channel payment screen for the stored order. The request code is
	 * `LAUNCH_PAYMENT`, and `onActivityResult` also expects it back as the result code. Channels
	 * with "DB_" in their type take the same branch as the first brand check, and they also get
	 * the session, card and privilege.
	 */
	public void launchPayment() {
		Intent intent = new Intent();
		intent.putExtra("apkType", apkType);
		intent.putExtra("orderId", orderId);
		intent.putExtra("productId", productId);
		intent.putExtra("productName", productName);
		intent.putExtra("orderPrice", orderPrice);
		intent.putExtra("orderCode", orderCode);
		Class<?> cls = null;
		if ((channelType.contains("DangBei") && !channelType.equals("DangBei_YunOS")) || channelType.contains("DB_")) {
			cls = DangBeiPaymentActivity.class;
			intent.putExtra("JSESSIONID", sessionId);
			intent.putExtra("card", card);
			intent.putExtra("privilege", privilege);
		} else if (channelType.equals("doMyBox")) {
			cls = DoMyBoxPaymentActivity.class;
			intent.putExtra("packageName", packageName);
		} else if (channelType.equals("ShaFa")) {
			cls = ShaFaPaymentActivity.class;
			intent.putExtra("shaFaNotifyUrl", shaFaNotifyUrl);
		} else if (channelType.equals("DangBei_YunOS")) {
			cls = DangBeiYunOsPaymentActivity.class;
		} else if (channelType.equals("XiaoMi")) {
			cls = XiaoMiPaymentActivity.class;
			intent.putExtra("xiaoMiAPPId", xiaoMiAppId);
		}
		intent.setClass(PaymentActivity.this, cls);
		startActivityForResult(intent, LAUNCH_PAYMENT);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		// The payment screen reports its outcome in the "back" extra; it can be `RESULT_OK` or any
		// other code, and any other code is treated as failure.
		if (LAUNCH_PAYMENT == requestCode && LAUNCH_PAYMENT == resultCode) {
			Bundle bundle = intent.getExtras();
			int code = bundle.getInt("back");
			showPaymentResult(code);
		}
	}

	/**
	 * Hides the picture row and shows the outcome. On success, the server log is updated with
	 * status "1" only when a log id is known, and the button leads back. On failure, "again"
	 * reopens payment for the same stored order and "cancel" leads back.
	 */
	private void showPaymentResult(Integer code) {
		resultText.setVisibility(View.VISIBLE);
		ivLayout.setVisibility(View.GONE);
		if (code == RESULT_OK) {
			if (!TextUtils.isEmpty(logsId)) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						HttpClient.updatePaymentLog(logsId, channelType, apkType,
								"1", sessionId);
					}
				}).start();
			}
			resultText.setText(getString(R.string.payment_result_successed));
			successLayout.setVisibility(View.VISIBLE);
			successIv.setOnFocusChangeListener(new FocusScaleListener());
			successIv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onBackPressed();
				}
			});
			successIv.requestFocus();
		} else {
			resultText.setText(getString(R.string.payment_result_error));
			errorLayout.setVisibility(View.VISIBLE);
			errorAgainIv.setOnFocusChangeListener(new FocusScaleListener());
			errorCancelIv.setOnFocusChangeListener(new FocusScaleListener());
			errorAgainIv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					launchPayment();
				}
			});
			errorCancelIv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onBackPressed();
				}
			});
			errorAgainIv.requestFocus();
		}
	}

	/**
	 * Scales both axes by the same amount around the view's center; `setFillAfter` keeps the final
	 * scale after the animation ends.
	 */
	public static Animation createScaleAnimation(float start, float end,
			int duration) {
		Animation anim = new ScaleAnimation(start, end, start, end,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		anim.setFillAfter(true);
		anim.setDuration(duration);
		return anim;
	}

	/**
	 * On focus, a view grows from 1.0 to 1.5 times its size in 100 ms and gets a highlight
	 * background; on losing focus it shrinks back and its background is cleared with resource 0.
	 */
	public class FocusScaleListener implements View.OnFocusChangeListener {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus) {
				v.startAnimation(createScaleAnimation(1.0f, 1.5f, 100));
				v.setBackgroundResource(R.drawable.white_light_10);
			} else {
				v.startAnimation(createScaleAnimation(1.5f, 1.0f, 100));
				v.setBackgroundResource(0);
			}
		}
	}

	/**
	 * The id passed here is the order id from `handleOrderResponse`; the reply is posted as
	 * message 4 along with the product picture.
	 */
	public void requestQrCode(final String productId, final String bigPic) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String orderRes = HttpClient.getQrCode(productId, apkType, channelType, sessionId);
				Message message = new Message();
				Bundle bundle=new Bundle();
				bundle.putString("bigPic", bigPic);
				message.what = 4;
				message.obj = orderRes;
				message.setData(bundle);
				handler.sendMessage(message);
			}
		}).start();
	}

	/**
	 * Adds one QR item to the shared `itemList` and redraws the grid. A null or empty reply adds
	 * nothing but is still counted.
	 */
	public void handleQrResponse(String response, String bigPic) {
		notifyCount++;
		if (!TextUtils.isEmpty(response)) {
			try {
				JSONObject json = new JSONObject(response);
				itemMap = new HashMap<String, Object>();
				itemMap.put("oneQrPic", json.getString("oneqr_code_url"));
				itemMap.put("bigPic", bigPic);
				itemList.add(itemMap);
				setupProductGrid(itemList);

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Polling starts once as many replies as listed products have arrived, good or not, for
		// the orders made. With "12,34," the poll query becomes "12,34".
		if (notifyCount == priceRes.getResult().size() && !TextUtils.isEmpty(productIds)) {
			// Removes the trailing comma before the poll query is built.
			productIds = productIds.substring(0, productIds.length() - 1);
			startPolling(productIds);
		}
	}

	/**
	 * Queries the status of every listed order at once, first at once and then every 2000 ms on
	 * the timer thread; an existing timer is reused.
	 */
	public void startPolling(final String productIds) {
		if (timer == null) {
			timer = new Timer();
		}
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				String pollResponse = HttpClient.queryOrderStatus(productIds, sessionId);
				handler.sendMessage(handler.obtainMessage(10000, pollResponse));
			}
		}, 0, 2000);
	}

	/**
	 * Only `"result": 1` stops polling and shows success; any other value keeps the timer running,
	 * and malformed replies are ignored.
	 */
	public void handlePollResult(String pollResponse) {
		if (!TextUtils.isEmpty(pollResponse)) {
			try {
				JSONObject jsonObject = new JSONObject(pollResponse);
				if (jsonObject.has("result")) {
					if (jsonObject.getInt("result") == 1) {
						Log.i("TAG", "支付成功");
						if (timer != null) {
							timer.cancel();
							timer = null;
						}
						showPaymentResult(RESULT_OK);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
