/*
 * Wraps a payment server's HTTP API and polls for an order's paid state. Static methods POST to
 * create an order, check an order or fetch user info, and pass each outcome to a listener
 * interface. An instance runs a polling loop on an Android Handler: checkOrder schedules a
 * Runnable that calls OrderRequest.checkOrder every period until the run count reaches maxTine,
 * then stops and reports failure. The handler, period, runnable and checkCount fields are shared
 * by checkOrder, doCheck and stopCheck, so checkOrder must run before the loop can be cancelled.
 */
package com.ixvavel.sixninexiu.pay;

import android.content.Context;
import android.os.Handler;

import com.loopj.android.http.TextHttpResponseHandler;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

public class PayUtil {

    public static final String PAY_PATH = "https://pay.live-sample.example";
    // 创建订单URL
    public static final String CREATE_ORDER = PAY_PATH + "/mobile/pay/createorder";
    //检查订单URL
    public static final String CHECK_ORDER = PAY_PATH + "/mobile/pay/checkorder";
    //获取网银支付下标
    public static final String GET_EBANK_DEBUG = "http://api.live-sample.example/common/ebankdebug";
    public static final int MIN_CHARGE_NUM = 10;
    /**
     * Counts doCheck runs on this instance; it starts at 0 and is only ever incremented, and
     * doCheck compares it against maxTine.
     */
    private int checkCount = 0;
    public static final int COUNT = 20;

    public static final int PAY_TYPE_JX_WXPAY = 126;
    public static final int PAY_TYPE_BD_WXPAY = 153;
    public static final int PAY_TYPE_JX_ALIPAY = 110;
    public static final int PAY_TYPE_BD_ALIPAY = 155;
    public static final int PAY_TYPE_JX_WX_KUAIPAY = 146;
    public static final int PAY_TYPE_KF_APP_WXPAY = 181;
    public static final int PAY_TYPE_YGX_ALIPAY = 178;
    public static final int PAY_TYPE_YGX_WXPAY = 179;
    // 付款
    public static final int MSG_PAY_SUCCESS = 200;

    public static final int MSG_PAY_TO_WX = 1;
    public static final int MSG_ZHIFUBAO = 2;
    public static final int MSG_NOTIFY_MONEY = 3;
    public static final int MSG_MOBILE_CARD_SUCCESS = 4;
    public static final int MSG_MOBILE_CARD_FAILURE = 5;

    public static final int MSG_CHECK_SUCCESS = 6;
    public static final int MSG_CHECK_FAILURE = 7;
    public static final int MSG_CHECK_CANCLE = 8;
    public static final int MSG_PAY_THIRD = 23;

    public static final String CHARGE_SUB_TYPE_ONEAR = "oneAr";

    public static final String UNION_PAY_MODE = "00";

    //微信支付轮询时间
    public static final int PERIOD_THIRE = 1000;
    //支付宝支付轮询时间
    public static final int PERIOD_ZHIFUBAO = 5000;
    //手机卡支付轮询时间
    public static final int PERIOD_MOBILECARD = 1000;

    // 创建订单
    public static void createOrderRequest(final String amount, final String rid, UserBase userBase,
                                          final int activity,
                                          final Context context,
                                          final CreateOrderListener createOrderListener) {
        // With no token the method returns before any request, so neither listener callback fires.
        if (userBase.getToken() == null) return;
        NSAsyncHttpClient client = new NSAsyncHttpClient();
        NSRequestParams params = new NSRequestParams();
        params.put("amount", amount);
        params.put("type", rid);
        // An activity of 0 sends no "rid" param; note that "type" carries the rid argument while
        // "rid" carries activity.
        if (activity != 0) {
            params.put("rid", activity);
        }
        client.post(CREATE_ORDER, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                // Any transport or HTTP error maps to failure(); on success the raw body goes to
                // the listener unparsed.
                createOrderListener.failure();
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                createOrderListener.success(s);
            }

            @Override
            public void onStart() {
                super.onStart();
            }

        });
    }

    // 检查订单
    public static void checkOrderRequest(String out_trade_no, UserBase userBase, final CheckOrderListener checkOrderListener) {
        NSAsyncHttpClient client = new NSAsyncHttpClient();
        NSRequestParams params = new NSRequestParams();
        params.put("orderid", out_trade_no);
        client.post(CHECK_ORDER, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                checkOrderListener.failure();
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                // A null body counts as failure, while parse errors are caught below and also
                // reported as failure.
                if (s != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        String code = jsonObject.optString("code");
                        // Only code "200" with is_pay true calls success; any other code, or
                        // is_pay false, calls neither callback, so a polling caller just tries
                        // again on the next tick.
                        if ("200".equals(code)) {
                            // getJSONObject throws when "data" is missing, which lands in the
                            // catch and reports failure; optInt yields 0 when "firstcharge" is
                            // absent.
                            JSONObject data = jsonObject.getJSONObject("data");
                            boolean success = data.optBoolean("is_pay");
                            int firstCharge = data.optInt("firstcharge");
                            if (success) {
                                checkOrderListener.success(firstCharge);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        checkOrderListener.failure();
                    }
                } else {
                    checkOrderListener.failure();
                }
            }

            @Override
            public void onStart() {
                super.onStart();
            }

        });
    }

    // 通知用户信息更新
    public static void notifyUserInfoRequest(UserBase userBase, final NotifyUserInfoListener notifyUserInfoListener) {
        NSAsyncHttpClient client = new NSAsyncHttpClient();
        NSRequestParams params = new NSRequestParams();
        // Posts with an empty parameter set and hands the body straight to the listener.
        client.post("http://api.live-sample.example/user/getuserinfo", params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                notifyUserInfoListener.failure();
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                notifyUserInfoListener.success(s);
            }

        });
    }


    private Handler handler;
    private long period;
    private Runnable runnable;

    /**
     * The first doCheck runs after delay ms and each later one period ms after the previous; for
     * example delay 0, period 1000, maxTine 20 issues 19 checks (counts 1 to 19) and the 20th run,
     * at about 19000 ms, calls failure.
     */
    public void checkOrder(final OrderRequest orderRequest, int period, int delay, final int maxTine, final Handler handler) {
        this.handler = handler;
        this.period = period;
        runnable = new Runnable() {
            @Override
            public void run() {
                doCheck(orderRequest, maxTine);
            }
        };
        handler.postDelayed(runnable, delay);
    }

    private void doCheck(OrderRequest orderRequest, int maxTine) {
        checkCount++;
        if (checkCount < maxTine) {
            orderRequest.checkOrder();
            // Reschedules right after issuing the check; the check is asynchronous, so the next
            // poll does not wait for its answer.
            handler.postDelayed(runnable, period);
        } else {
            // Removes any pending run before reporting, so failure is called once per timeout.
            stopCheck();
            orderRequest.failure();
        }
    }

    public void stopCheck() {
        // handler is null until checkOrder has run, so calling stopCheck earlier is a no-op.
        if (handler != null) {
            handler.removeCallbacks(runnable);
        }
    }


    /**
     * Implemented by the caller: checkOrder is invoked on each poll tick and failure once when the
     * tick limit is reached.
     */
    public interface OrderRequest {
        void checkOrder();

        void failure();
    }

    public interface CreateOrderListener {
        void success(String result);

        void failure();
    }

    public interface CheckOrderListener {
        void success(int firstCharge);

        void failure();
    }

    public interface NotifyUserInfoListener {
        void success(String result);

        void failure();
    }

    /**
     * Carries the firstcharge flag from the order check together with a channel type.
     */
    public interface PayEndListener {
        void success(int firstcharge, int channelType);

        void failure();
    }

    public static final int ONE_RED_ENVELOPE = 10002;
    public static final int TRUE_LOVE_POWDER = 10001;
    public static final int TYPE_FROM_ONEAR = 10003;
}
