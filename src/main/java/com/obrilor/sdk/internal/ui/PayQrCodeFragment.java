/*
 * Runs a payment screen: it loads the pay gateways for one product, shows them as tabs, and for
 * the selected gateway requests an order and draws its QR code. loadData fetches the gateways and
 * their icons, then calls fetchPayOrder(0). Each loaded order is cached by gatewayId, the tabs are
 * built on the UI thread, and showQrCode renders the code in a background task and caches the
 * bitmap. Switching tabs reuses a cached order or fetches a new one. After an order loads, a
 * HandlerThread polls the payment status until success, failure or 360 polls, reporting through
 * the callbacks held by SessionHolder.
 */
package com.obrilor.sdk.internal.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obrilor.sdk.util.BitmapUtils;
import com.obrilor.sdk.util.ChannelUtils;
import com.obrilor.sdk.util.DeviceUtil;
import com.obrilor.sdk.util.EventReporter;
import com.obrilor.sdk.util.HttpClient;
import com.obrilor.sdk.util.QrCodeGenerator;
import com.obrilor.sdk.util.SystemProperties;
import com.obrilor.sdk.account.R;
import com.obrilor.sdk.internal.ResultCallback;
import com.obrilor.sdk.internal.SessionHolder;
import com.obrilor.sdk.internal.response.PayGatewayResponse;
import com.obrilor.sdk.internal.response.PayOrderResponse;
import com.obrilor.sdk.internal.result.AccountRequest;
import com.obrilor.sdk.internal.result.PayOrderRequest;
import com.obrilor.sdk.internal.task.TaskManager;
import com.obrilor.sdk.internal.ui.widget.LoadingDialog;
import com.obrilor.sdk.internal.ui.widget.TabAdapter;
import com.obrilor.sdk.internal.ui.widget.TabData;
import com.obrilor.sdk.internal.ui.widget.TvTabIndicator;
import com.obrilor.sdk.pay.PayOrder;
import com.obrilor.sdk.pay.callback.OrderCallback;
import com.obrilor.sdk.pay.callback.PayResultCallback;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

public class PayQrCodeFragment extends Fragment implements
		TvTabIndicator.OnTabSelectedListener {

	private static final String TAG = "PayQrCodeFragment";

	/**
	 * Supplied at construction and read by every request, report and price label; onCreateView
	 * calls payParams.getUserId() first thing, so it must not be null.
	 */
	private PayOrder payParams;

	private View rootView;
	private TvTabIndicator tabIndicator;
	private TextView actionDescript;
	private ImageView qrCodeView;
	private ImageView payImageView;
	private RelativeLayout priceLayout;
	private TextView realMoneyView;
	private LinearLayout menuTipLayout;
	private TextView tipSuffixView;
	
	// 加载失败页面
	private View errorView;
	private TextView checkNetView;
	private TextView reloadView;
	
	private String agreementText;
	/**
	 * A copy of the gateway list in which tab index i is orderItems.get(i); null until the first
	 * gateway load succeeds.
	 */
	private List<PayGatewayResponse.Gateway> orderItems;
	private TabAdapter mTabAdapter;
	
	// loading view
	private LoadingDialog loadingDialog;
	
	// 二维码和协议内容对话框
	private Bitmap qrBitmap;
	/**
	 * Created on first use and shown again on later calls, so the agreement text is read only
	 * once.
	 */
	private AgreementDialog mAgreementDialog;
	
	private AtomicBoolean pendingFlag = new AtomicBoolean(false);

	// 支付方式图标、订单和二维码缓存
	private HashMap<String, Bitmap> iconCache = new HashMap<String, Bitmap>();
	/**
	 * Keyed by the pay gateway's id, which PayOrderTask returns in the order's gatewayId.
	 */
	private HashMap<String, PayOrderResponse.QrCodeData> payOrderCache = new HashMap<String, PayOrderResponse.QrCodeData>();
	/**
	 * Keyed by gatewayId; filled from the background thread in showQrCode.
	 */
	private HashMap<String, Bitmap> qrBitmapCache = new HashMap<String, Bitmap>();
	
	// 轮询
	private HandlerThread pollingThread;
	/**
	 * Guarded by the fragment's monitor in startPolling, stopPolling and the runnable's reschedule
	 * step; once stopPolling sets it to null, no further poll is posted.
	 */
	private Handler pollingHandler;
	/**
	 * Set true by startPolling and false by stopPolling; each poll run checks it before doing any
	 * work.
	 */
	private boolean polling = false;
	/**
	 * Counts poll runs across the fragment's life; with a 5000 ms delay, 360 runs means at least
	 * 30 minutes of polling (360 × 5 s = 1800 s) plus request time.
	 */
	private int pollCount;
	
	/**
	 * Runs on the polling thread and posts the status request for this product. A "success" status
	 * calls onSuccess(null) and "failed" calls onError(0, ""), and both stop polling. Any other
	 * status, an empty reply, a non-200 code or a parse exception falls through to the reschedule
	 * step.
	 */
	private Runnable pollRunnable = new Runnable() {
		public void run() {
			if (!isPolling()) {
				return;
			}
			// Counted before the request, so failed or empty requests also use up the 360-run
			// budget.
			pollCount++;
			String data = buildOrderRequest(payParams.getProductId());
			String result = HttpClient.post("https://ja-tv.example/app/v1/sdk/pay/status", data);
			Log.i(TAG, "result = " + result);
			if (!TextUtils.isEmpty(result)) {
				try {
					JSONObject resJson = JSON.parseObject(result);
					Log.i(TAG, "resJson = " + resJson);
					if (resJson != null) {
						// getInteger returns an Integer, so a reply without retCode throws on
						// unboxing; the catch below treats that as a retry.
						int retCode = resJson.getInteger("retCode");
						Log.i(TAG, "retCode = " + retCode);
						if (retCode == 200) {
							String dataStr = TaskManager.getInstance().decrypt(resJson.getString("data"));
							Log.i(TAG, "dataStr = " + dataStr);
							if (!TextUtils.isEmpty(dataStr)) {
								JSONObject dataJson = JSON.parseObject(dataStr);
								Log.i(TAG, "dataJson = " + dataJson);
								if (dataJson != null) {
									String status = dataJson.getString("status");
									Log.i(TAG, "status = " + status);
									if ("success".equalsIgnoreCase(status)) {
										PayResultCallback callback = SessionHolder.INSTANCE.getPayResultCallback();
										if (null != callback) {
											callback.onSuccess(null);
										}
										stopPolling();
										return;
									} else if ("failed".equalsIgnoreCase(status)) {
										PayResultCallback callback = SessionHolder.INSTANCE.getPayResultCallback();
										if (null != callback) {
											callback.onError(0, "");
										}
										stopPolling();
										return;
									}
								}
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Locks the same monitor as startPolling and stopPolling. A concurrent stop either
			// nulls the handler first, so nothing is posted, or removes this post afterwards.
			synchronized (PayQrCodeFragment.this) {
				if (pollingHandler != null && pollCount < 360) {
					pollingHandler.postDelayed(pollRunnable, 5000L);
				}
			}
		}
	};
	
	/**
	 * Stores the order that the fragment pays for.
	 */
	public PayQrCodeFragment(PayOrder payParams) {
		this.payParams = payParams;
	}
	
	/**
	 * Used when the order for a gateway is already cached: it clears the error and loading state,
	 * then shows the QR code.
	 */
	private void showOrder(PayGatewayResponse.Gateway orderItem) {
		resetViews();
		showQrCode(orderItem);
	}

	/**
	 * 显示支付方式的Tabs，并展示选中项的二维码
	 * @param orderItems
	 * @param initIndex
	 */
	private void setupTabs(List<PayGatewayResponse.Gateway> orderItems, int initIndex) {
		// Hides the error view, dismisses loading and makes the content visible before any tab
		// work.
		resetViews();
		List<TabData> tds = new ArrayList<TabData>();
        for (int i = 0; i < orderItems.size(); i++) {
            TabData tabData = new TabData();
            tabData.setTitle(orderItems.get(i).gatewayName);
            // A recommend value of "1" adds the privilege icon; the same flag decides in
            // positionTip whether the tip text shows.
            if("1".equals(orderItems.get(i).recommend)) {
                tabData.setIcon(getResources().getDrawable(R.drawable.privilege));
            }
            tds.add(tabData);
        }

        // The adapter and listeners are created only on the first order load; later calls skip tab
        // creation and only change the QR code shown.
        if (mTabAdapter == null) {
            mTabAdapter = new TabAdapter();
            mTabAdapter.setData(tds);
            tabIndicator.setAdapter(mTabAdapter);
            // Posted so initTabs runs after the adapter is attached and the view has been through
            // a layout pass.
            tabIndicator.post(new Runnable() {
                @Override
                public void run() {
                    tabIndicator.initTabs();
                }
            });
            // This listener is never removed, so positionTip(0) runs on every layout of the
            // indicator and always positions the tip for tab 0.
            tabIndicator.getViewTreeObserver().addOnGlobalLayoutListener(
            		new ViewTreeObserver.OnGlobalLayoutListener() {
						
						@Override
						public void onGlobalLayout() {
							positionTip(0);
						}
					});
        }

        // initIndex must be a valid index into orderItems.
        showQrCode(orderItems.get(initIndex));
	}
	
	/**
	 * @param index Tab index
	 */
	private void fetchPayOrder(final int index) {
		// Guards tab indexes from the UI; a null list means the gateways have not loaded yet.
		if (orderItems == null || index < 0 || index >= orderItems.size()) {
			Log.i(TAG, "getPayOrder(), params invalid.");
			return;
		}
		final PayGatewayResponse.Gateway item = orderItems.get(index);
		// The product description is passed through new BigDecimal, so a non-numeric description
		// throws NumberFormatException here, before any request is sent.
		PayOrderRequest orderRequest = new PayOrderRequest(payParams.getUserId(), 
				payParams.getProductName(), payParams.getProductId(), 
				new BigDecimal(payParams.getProductDesc()), 
				payParams.getOrderNo(), item.gatewayId,
				payParams.getCallbackUrl(), payParams.getExtraData(), 
				payParams.getAmount(), payParams.getServerName());
		ResultCallback callback = (new ResultCallback() {

			public void onPayOrderLoaded(PayOrderResponse response) {
				PayOrderResponse.QrCodeData qrCodeData = response.getPayQrCode();
				// Cached under the gatewayId in the response; onTabSelected and showQrCode look it
				// up by the tab's item.gatewayId.
				payOrderCache.put(qrCodeData.gatewayId, qrCodeData);
				Activity activity = getActivity();
				if (activity == null) {
					Log.i(TAG, "getPayOrder(), onSuccess(), getActivity() is null.");
					return;
				}
				// View work is moved to the UI thread; setupTabs then reaches showQrCode, which
				// finds this cached order.
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						setupTabs(orderItems, index);
					}
					
				});
                // Sends an empty order code to the session's OrderCallback, but only when the
                // session's product matches this one.
                reportOrderCode("");
				// startPolling returns at once when no pay result callback is registered, so without
				// one the result is never polled.
				startPolling();
				// The event type is 1 for gateway "51" and 2 for any other gateway, the same
				// mapping used in onError below.
				EventReporter.reportPaySuccess(activity, payParams.getUserId(), 
						"51".equalsIgnoreCase(item.gatewayId) ? 1 : 2);
			}

			@Override
			public void onError(final int errCode, String msg) {
				Log.i(TAG, "getPayOrder(), onFailure(), errCode=" + errCode + ", msg=" + msg);
				final Activity activity = getActivity();
				if (activity == null) {
					Log.i(TAG, "getPayOrder(), onFailure(), getActivity() is null.");
					return;
				}
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showError();
						setLoading(false);
					}
				});
				// Reports the failure both to the session's OrderCallback and to EventReporter.
				reportPayError(errCode, msg);
				EventReporter.reportPayFailure(activity, payParams.getUserId(), 
						"51".equalsIgnoreCase(item.gatewayId) ? 1 : 2, errCode);
			}

			@Override
			public void onSuccess(Object result) {
				onPayOrderLoaded((PayOrderResponse) result);
			}

		});
		TaskManager.getInstance().purchase(orderRequest, callback);
	}

	private void showQrCode(final PayGatewayResponse.Gateway orderItem) {
		// Icons are fetched in loadData; a missing or null icon leaves the previous image in
		// place.
		final Bitmap icon = iconCache.get(orderItem.gatewayImg);
		if (icon != null) {
			payImageView.setImageBitmap(icon);
		}
		// 按顺序依此检查支付二维码和Bitmap是否已被缓存
		qrBitmap = null;
		// The bitmap cache is used only when an order is also cached, so a code is never shown
		// without its order.
		PayOrderResponse.QrCodeData qrCodeData = payOrderCache.get(orderItem.gatewayId);
		if (qrCodeData != null) {
			qrBitmap = qrBitmapCache.get(orderItem.gatewayId);
		}
		if (qrBitmap != null) {
			qrCodeView.setImageBitmap(qrBitmap);
			priceLayout.setVisibility(View.VISIBLE);
			realMoneyView.setText(payParams.getProductDesc() + " ");
			menuTipLayout.setVisibility(View.VISIBLE);
			return;
		}

		// Builds the bitmap off the UI thread: a 500px-dimension square with the 43px-dimension
		// value passed as the generator's last argument. The result is written to the qrBitmap
		// field and then posted to the UI thread.
		new AsyncTask<Void, Void, Void>() {
			protected Void doInBackground(Void... params) {
				int qrSize = (int) getResources().getDimension(R.dimen.dimen_500px);
				int delta = (int) getResources().getDimension(R.dimen.dimen_43px);
				
				Bitmap logoBitmap = null;
				// Gateway "50" and "51" each get their own logo drawable; any other id gets a null
				// logo.
				if ("50".equalsIgnoreCase(orderItem.gatewayId)) {
					logoBitmap = BitmapUtils.drawableToBitmap(getResources().getDrawable(R.drawable.qrcode_ali_logo));
				} else if ("51".equalsIgnoreCase(orderItem.gatewayId)) {
					logoBitmap = BitmapUtils.drawableToBitmap(getResources().getDrawable(R.drawable.qrcode_weixin_logo));
				}
				// Reads the cache again in the background; a missing order leaves qrBitmap null,
				// so nothing is drawn or cached.
				PayOrderResponse.QrCodeData qrCodeData = payOrderCache.get(orderItem.gatewayId);
				if (qrCodeData != null) {
					qrBitmap = QrCodeGenerator.generate(qrCodeData.qrUrl, 
							logoBitmap, qrSize, qrSize, delta);
				}
				if (qrBitmap != null) {
					Activity activity = getActivity();
					if (activity == null) {
						Log.i(TAG, "displayImage(), doInBackground(), getActivity() is null.");
						return null;
					}
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							qrCodeView.setImageBitmap(qrBitmap);
							priceLayout.setVisibility(View.VISIBLE);
							realMoneyView.setText(payParams.getProductDesc() + " ");
							menuTipLayout.setVisibility(View.VISIBLE);
						}
					});
					// Cached by gatewayId so later tab switches show the code at once through the
					// cache branch above.
					qrBitmapCache.put(orderItem.gatewayId, qrBitmap);
				}
				return null;
			}
		}.execute();
	}
	
	/**
	 * TextUtils.equals treats two null product ids as equal, so the callback also fires when both
	 * ids are null.
	 */
	private void reportOrderCode(String orderCode) {
		OrderCallback callback = SessionHolder.INSTANCE.getOrderCallback();
		PayOrder pp = SessionHolder.INSTANCE.getPayOrder();
		if (callback != null && pp != null && TextUtils.equals(pp.getProductId(),
				payParams.getProductId())) {
			callback.onSuccess(orderCode);
		}
	}

	/**
	 * Centres the tip above the tab title: x = left + titleWidth/2 − tipWidth/2. For example, left
	 * 100, title 81 and tip 60 gives 100 + 40 − 30 = 110, with integer halves.
	 */
	private void positionTip(int index) {
		// Needs orderItems loaded and a valid index, because the gateway is read before any check.
		if (!"1".equals(orderItems.get(index).recommend)) {
			actionDescript.setVisibility(View.GONE);
			return;
		}
		actionDescript.setVisibility(View.VISIBLE);
		TextView titleView = (TextView) tabIndicator.getTabView(index).findViewById(R.id.tab_title);
		int location[] = new int[2];
		titleView.getLocationOnScreen(location);
		int left = location[0];

		int titleWith = titleView.getWidth();
		int tipWith = actionDescript.getWidth();
		float x = left + (titleWith / 2) - (tipWith / 2);
		actionDescript.setX(x);
		actionDescript.setText(orderItems.get(index).payDesc);
	}

	/**
	 * Each view is checked for null because showError can run before all views are bound.
	 */
	private void hideContent() {
		if (tabIndicator != null) {
			tabIndicator.setVisibility(View.GONE);
		}
		if (actionDescript != null) {
			actionDescript.setVisibility(View.GONE);
		}
		if (payImageView != null) {
			payImageView.setVisibility(View.GONE);
		}
		if (qrCodeView != null) {
			qrCodeView.setVisibility(View.GONE);
		}
		if (priceLayout != null) {
			priceLayout.setVisibility(View.GONE);
		}
		if (menuTipLayout != null) {
			menuTipLayout.setVisibility(View.GONE);
		}
	}
	
	private void showContent() {
		if (tabIndicator != null) {
			tabIndicator.setVisibility(View.VISIBLE);
		}
		if (actionDescript != null) {
			actionDescript.setVisibility(View.VISIBLE);
		}
		if (payImageView != null) {
			payImageView.setVisibility(View.VISIBLE);
		}
		if (qrCodeView != null) {
			qrCodeView.setVisibility(View.VISIBLE);
		}
		if (priceLayout != null) {
			priceLayout.setVisibility(View.VISIBLE);
		}
		if (menuTipLayout != null) {
			menuTipLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Shows the loading dialog, then requests the gateways using the user id, callback URL and
	 * product description.
	 */
	private void loadData() {
		setLoading(true);

		AccountRequest accountRequest = new AccountRequest(payParams.getUserId(),payParams.getCallbackUrl(),payParams.getProductDesc());
		TaskManager.getInstance().getPayGateways(accountRequest,new ResultCallback() {

			public void onPayGatewaysLoaded(PayGatewayResponse response) {
				List<PayGatewayResponse.Gateway> tmp = response.getData();
				// The list is copied, and a null response list would throw here before the null
				// check below.
				orderItems = new ArrayList<PayGatewayResponse.Gateway>(tmp);
				if (orderItems != null) {
					for (int i = 0; i < orderItems.size(); i++) {
						PayGatewayResponse.Gateway item = orderItems.get(i);
						// Icons are downloaded one by one, in order, before the first order is
						// requested, so slow icon hosts delay the QR code.
						Bitmap icon = HttpClient.fetchBitmap(item.gatewayImg);
						iconCache.put(item.gatewayImg, icon);
					}
				}
				// The first gateway's order is always fetched first and becomes the initially
				// shown tab.
				fetchPayOrder(0);
			}

			@Override
			public void onError(final int errCode, String msg) {
				Log.i(TAG, "loadData(), onFailure(), errCode=" + errCode + ", msg=" + msg);
				final Activity activity = getActivity();
				if (activity == null) {
					Log.i(TAG, "loadData(), onFailure(), getActivity() is null.");
					return;
				}
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Looked up again inside the runnable because the fragment may detach
						// between posting and running.
						FragmentActivity activity = getActivity();
						if (activity == null) {
							Log.i(TAG, "loadData(), onFailure(), runOnUiThread(), getActivity() is null.");
							return;
						}
						Toast.makeText(activity, R.string.toast_load_failed,
								Toast.LENGTH_SHORT).show();
						showError();
						setLoading(false);
					}

				});
				reportPayError(errCode, msg);
				// Event type 10 marks a gateway-list failure, unlike the 1 or 2 used for order
				// failures.
				EventReporter.reportPayFailure(activity, payParams.getUserId(), 
						10, errCode);
			}

			@Override
			public void onSuccess(Object result) {
				onPayGatewaysLoaded((PayGatewayResponse) result);
			}
		});
	}

	/**
	 * 加载失败时显示的页面，含检查网络和重新加载按钮
	 */
	private void showError() {
		// The stub is inflated only on the first error; later errors just make the same view
		// visible again.
		hideContent();
		if (errorView == null) {
			errorView = ((ViewStub) rootView.findViewById(R.id.stub)).inflate();
			checkNetView = (TextView) errorView.findViewById(R.id.checknet);
			reloadView = (TextView) errorView.findViewById(R.id.reload);
			
			checkNetView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
			// Reload runs the whole flow again, starting with the gateway list.
			reloadView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// reload data
					loadData();
				}
			});
		} else {
			errorView.setVisibility(View.VISIBLE);
		}
		// 切焦点到重新加载上
		tabIndicator.clear();
		reloadView.requestFocus();
	}
	
	/**
	 * Reverses showError and also dismisses any loading dialog.
	 */
	private void resetViews() {
		if (errorView != null) {
			errorView.setVisibility(View.GONE);
		}
		setLoading(false);
		showContent();
	}

	/**
	 * Returns without starting anything when no pay result callback is registered, so the polling
	 * thread is created lazily only when a result can be delivered.
	 */
	private synchronized void startPolling() {
		if (SessionHolder.INSTANCE.getPayResultCallback() == null) {
			return;
		}
		boolean wasPolling = isPolling();
		// Set before the handler exists so that the first run's isPolling check passes.
		setPolling(true);
		if (pollingThread == null) {
			pollingThread = new HandlerThread("pay_polling_thread");
			pollingThread.start();
		}
		if (pollingHandler == null) {
			pollingHandler = new Handler(pollingThread.getLooper());
		}
		// pollCount is never reset, so after 360 total polls a later startPolling posts nothing; a
		// loop that is already polling is not started a second time.
		if (!wasPolling && pollCount < 360) {
			pollingHandler.postDelayed(pollRunnable, 5000L);
		}
	}
	
	/**
	 * The inner JSON {appPkgName, appOrderCode} is encrypted by TaskManager into "sign" and
	 * wrapped as {appPkgName, sign}. The poll passes the product id as orderCode.
	 */
	public String buildOrderRequest(String orderCode) {
		com.alibaba.fastjson.JSONObject content = new com.alibaba.fastjson.JSONObject();
		// Takes the package name from the root view's context, which stays set after the fragment is
		// detached, since the polling thread calls this outside the poll's try.
		content.put("appPkgName", rootView.getContext().getPackageName());
		content.put("appOrderCode", orderCode);
		String data = TaskManager.getInstance().encrypt(com.alibaba.fastjson.JSON.toJSONString(content));
		com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
		jsonObject.put("appPkgName", rootView.getContext().getPackageName());
		jsonObject.put("sign", data);
		return com.alibaba.fastjson.JSON.toJSONString(jsonObject);
	}

	/**
	 * If the asset cannot be read, nothing is shown and the read is tried again on the next call.
	 */
	public void showAgreement() {
		if (agreementText == null) {
			agreementText = DeviceUtil.readAsset(getActivity(), "payagreement.txt");
		}
		if (agreementText == null) {
			return;
		}
		if (mAgreementDialog == null) {
			mAgreementDialog = new AgreementDialog(getActivity(), agreementText);
		}
		mAgreementDialog.show();
	}
	
	/**
	 * Forwards progress codes to the session's OrderCallback when the products match; the exit
	 * dialog sends 0.
	 */
	public void reportPayCode(int payCode) {
		OrderCallback callback = SessionHolder.INSTANCE.getOrderCallback();
		PayOrder pp = SessionHolder.INSTANCE.getPayOrder();
		if (callback != null && pp != null && TextUtils.equals(pp.getProductId(),
				payParams.getProductId())) {
			callback.onProgress(payCode);
		}
	}
	
	// ======================================================================
	// Override Methods
	// ======================================================================

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.pay_qrcode, container, false);
		priceLayout = (RelativeLayout) rootView.findViewById(R.id.pay_price_layout);
		realMoneyView = (TextView) rootView.findViewById(R.id.real_money);
		menuTipLayout = (LinearLayout) rootView.findViewById(R.id.pay_menu_tip);
		tipSuffixView = (TextView) rootView.findViewById(R.id.pay_tip_suffix);
		// The first three characters and characters 3 to 10 get separate colours, so choose_text
		// must have at least 11 characters or setSpan throws.
		SpannableStringBuilder style = new SpannableStringBuilder(getResources().getString(R.string.choose_text));
		style.setSpan(new ForegroundColorSpan(0x66eeeeee),0,3,Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		style.setSpan(new ForegroundColorSpan(0x66eb6100),3,11,Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		tipSuffixView.setText(style);

		TextView tipTelView = (TextView) rootView.findViewById(R.id.pay_tip_tel);
		String tvModel = SystemProperties.get("ro.build.brand");
		// On these board brands the help phone line is left blank; elsewhere it is set only when
		// online and the channel contains "obrilor".
		if (tvModel != null
				&& (tvModel.toLowerCase(Locale.getDefault()).contains("cvte")
						|| tvModel.toLowerCase(Locale.getDefault()).contains("cultraview")
						|| tvModel.toLowerCase(Locale.getDefault()).contains("toptech"))) {
			tipTelView.setText("");
		} else {
			if (DeviceUtil.isNetworkConnected(getActivity())) {
				String channel = ChannelUtils.getChannel(getActivity());
				if (channel != null && channel.contains("obrilor")) {
					tipTelView.setText(R.string.help_tel_fun);
				}
			}
		}

		// The fragment receives tab changes through onTabSelected.
		tabIndicator = (TvTabIndicator) rootView.findViewById(R.id.indicator);
		tabIndicator.setOnItemSelectedListener(this);
		actionDescript = (TextView) rootView.findViewById(R.id.action_decript);
		qrCodeView = (ImageView) rootView.findViewById(R.id.pay_qrcode);
		payImageView = (ImageView) rootView.findViewById(R.id.pay_image);
		
		// 上报页面展示
		EventReporter.reportPageShow(getActivity(), payParams.getUserId());

		// Starts the gateway load each time the view is created.
		loadData();
		return rootView;
	}
	
	/**
	 * Clears both images and makes the price and tip INVISIBLE, which keeps their layout space. It
	 * then shows the cached order or shows loading and fetches one for the new tab.
	 */
	@Override
	public void onTabSelected(View view, int prePosition, int curPosition) {
		// 切换到二维码展示
		payImageView.setImageDrawable(null);
		qrCodeView.setImageDrawable(null);
		priceLayout.setVisibility(View.INVISIBLE);
		menuTipLayout.setVisibility(View.INVISIBLE);
		final PayGatewayResponse.Gateway item = orderItems.get(curPosition);
		PayOrderResponse.QrCodeData qrCodeData = payOrderCache.get(item.gatewayId);
		if (qrCodeData != null) {
			showOrder(item);
		} else {
			setLoading(true);
			fetchPayOrder(curPosition);
		}
	}

	// ======================================================================
	// Base Methods
	// ======================================================================

	protected void setLoading(boolean loading) {
		// Any existing dialog is dismissed first, so at most one loading dialog exists and
		// setLoading(true) replaces the current one.
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
		if (loading) {
			loadingDialog = new LoadingDialog(getActivity());
			loadingDialog.show();
		}
	}

	/**
	 * Removes pending polls and quits the looper; quitSafely needs API level 18, hence the lint
	 * suppression. A poll already running finds pollingHandler null and does not post again.
	 */
	@SuppressLint("NewApi")
	public synchronized void stopPolling() {
		setPolling(false);
		if (pollingHandler != null) {
			pollingHandler.removeCallbacksAndMessages(null);
			pollingHandler = null;
		}
		if (pollingThread != null) {
			pollingThread.getLooper().quitSafely();
			pollingThread.quitSafely();
			pollingThread = null;
		}
	}
		
	public void setPolling(boolean polling) {
		this.polling = polling;
	}
	
	public boolean isPolling() {
		return polling;
	}

	/**
	 * The confirm button finishes the activity, reports progress 0 and stops polling; passing null
	 * for the second listener leaves that button without an action.
	 */
	public void showExitDialog() {
		final ExitConfirmDialog dialog = new ExitConfirmDialog(getActivity());
		dialog.setButtons(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (getActivity() != null) {
					getActivity().finish();
				}

				// 上报退出
				reportPayCode(0);
				stopPolling();
			}
		}, null);
		dialog.show();
	}

    /**
     * Sends errors to the session's OrderCallback only when the session's product id matches this
     * fragment's.
     */
    public void reportPayError(int code, String msg) {
        OrderCallback callback = SessionHolder.INSTANCE.getOrderCallback();
        PayOrder pp = SessionHolder.INSTANCE.getPayOrder();
        if (callback != null && pp != null && TextUtils.equals(pp.getProductId(),
                payParams.getProductId())) {
            callback.onError(code, msg);
        }
    }

}
