/*
 * Shows a modal dialog where a signed-in user binds a mobile number and sets a password. The user
 * first requests an SMS code, then submits the number, code and password to the server.
 * getVercation requests the code and, on a "200" state, starts a Times thread. That thread posts
 * one message per second to handler, which draws a countdown on the code button. sureBindingMobile
 * validates the input, posts the binding request and, on code 200, updates the cached user, logs
 * out and starts login. showOneKeyChangePwdDialog must run first, since it sets the dialog and
 * view fields that the handler and callbacks read.
 */
package com.ixvavel.sixninexiu.common.util;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.TextHttpResponseHandler;
import com.nineshow.nineshowsdk.R;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.login.LoginRequest;
import com.ixvavel.sixninexiu.login.LoginUtil;
import com.ixvavel.sixninexiu.login.ServerException;
import com.ixvavel.sixninexiu.sdk.NsLive;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一键注册修改密码绑定手机号工具类
 */
public class BoundDialogUtils {

    /**
     * Holds the dialog from the latest showOneKeyChangePwdDialog call; handler reads it to decide
     * whether countdown ticks still need drawing.
     */
    private AlertDialog dialog;
    private EditText et_phoneNumber;
    private EditText et_authcode;
    private EditText et_pwd;
    private TextView get_vercation_code;
    private Button bt_regist_ok;
    private ImageView iv_del_button;


    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * builds this object, and the view updates in handleMessage run on that thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // arg2 of 0 marks a countdown tick; ticks arriving after the dialog is dismissed
            // change nothing.
            if(msg.arg2 == 0 && dialog != null && dialog.isShowing()){
                int apiLevel = Build.VERSION.SDK_INT;
                get_vercation_code.setEnabled(false);
                get_vercation_code.setTextColor(NsApp.applicationContext.getResources().getColor(R.color.TextColorGray));
                // With arg1 of 60 the button reads "重新发送(60)", then 59 a second later, and so on.
                get_vercation_code.setText("重新发送(" + msg.arg1 + ")");
                if (apiLevel < 16){
                    get_vercation_code.setBackgroundDrawable(NsApp.applicationContext.getResources().getDrawable(R.drawable.count_down_vercation_shape));
                }else{
                    get_vercation_code.setBackgroundDrawable(NsApp.applicationContext.getResources().getDrawable(R.drawable.count_down_vercation_shape));
                }
                // The tick with arg1 of 1 is the last one Times sends, so here the button is
                // re-enabled with its normal text, colour selector and background.
                if (msg.arg1 == 1) {
                    get_vercation_code.setEnabled(true);
                    get_vercation_code.setText(NsApp.applicationContext.getResources().getString(R.string.get_vercation));
                    get_vercation_code.setTextColor(NsApp.applicationContext.getResources().getColorStateList(R.color.get_vercation_code_font_selector));
                    if (apiLevel < 16) {
                        get_vercation_code.setBackgroundDrawable(NsApp.applicationContext.getResources().getDrawable(R.drawable.send_vercation_selector));
                    } else {
                        get_vercation_code.setBackgroundDrawable(NsApp.applicationContext.getResources().getDrawable(R.drawable.send_vercation_selector));
                    }
                }

            }
            super.handleMessage(msg);
        }
    };


    public void showOneKeyChangePwdDialog(final Context context){
        // Without a cached user no dialog appears; this also guards the later uid lookup in
        // sureBindingMobile.
        if(NsApp.mUserBase == null)
            return;

        // The dialog is shown before its window is touched, and the inflated layout then replaces
        // the window's content.
        dialog = new AlertDialog.Builder(context, R.style.CustomBgTransparentDialog).create();
        dialog.show();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.ns_onekeyregist_bangding_dialog, null);
        window.setContentView(view);
        // Clearing this flag lets the EditTexts inside the AlertDialog bring up the soft keyboard.
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        et_phoneNumber = (EditText) view.findViewById(R.id.et_phoneNumber);

        et_authcode = (EditText) view.findViewById(R.id.et_authcode);
        et_pwd = (EditText) view.findViewById(R.id.et_pwd);
        get_vercation_code = (TextView) view.findViewById(R.id.get_vercation_code);
        iv_del_button = (ImageView) view.findViewById(R.id.iv_del_button);
        bt_regist_ok = (Button) view.findViewById(R.id.bt_regist_ok);

        iv_del_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null)
                    dialog.dismiss();
            }
        });
        get_vercation_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = et_phoneNumber.getText().toString();
                // The number must be non-empty, 11 characters once trimmed and accepted by
                // Utils.isMobileNO; otherwise only a toast appears and no request is sent.
                if (Utils.isNotEmptyString(phone) && phone.trim().length() == 11 && Utils.isMobileNO(phone)) {
                    getVercation(context,phone);
                } else {
                    if(context != null){
                        Utils.MakeToast("手机号码输入错误,请核对后从新输入");
                    }
                }

            }
        });

        bt_regist_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phoneNum = et_phoneNumber.getText().toString();
                String pwd = et_pwd.getText().toString();
                String authcode = et_authcode.getText().toString();
                // No checks happen here; sureBindingMobile validates the fields itself.
                sureBindingMobile(context,phoneNum, pwd, authcode);
            }
        });

    }

    private void getVercation(final Context mContext, String phoneNumber){

        // Requests an SMS code of the binding type for the entered number.
        LoginRequest.phoneNumberAuthInterface(LoginRequest.AuthCodeType.BINDING, phoneNumber, new LoginRequest.CallBack() {
            @Override
            public void success(Object resultObj) {
                String state = (String) resultObj;
                // Only the state "200" starts a countdown; any other state produces no feedback.
                // Each successful request starts its own Times thread.
                if (Utils.isNotEmptyString(state) && "200".equals(state)) {
                    Utils.MakeToast("获取手机验证码成功");
                    new Thread(new Times()).start();
                }
            }

            @Override
            public void error(int errorCode) {
                // Server error codes are turned into messages by ServerException.
                ServerException.showErrorToast(mContext, errorCode);
            }

            @Override
            public void neterror(int errorFlag, String erroeMessage) {
                if(!TextUtils.isEmpty(erroeMessage)){
                    Utils.MakeToast(erroeMessage);
                }
            }
        });
    }

    private void sureBindingMobile(final Context context, final String phoneNum, final String pwd, String authcode) {

        // The code is checked first and must be exactly 6 characters, so a bad code is reported
        // before a bad number or password.
        if (TextUtils.isEmpty(authcode) || authcode.length() != 6) {
            Utils.MakeToast("短信验证码长度不正确");
            return;
        }
        // LoginUtil returns 200 for acceptable input; any other value is treated as an error code
        // and shown like a server error.
        int checkLoginInput = LoginUtil.checkLoginInput(phoneNum, pwd);
        if (checkLoginInput != 200) {
            ServerException.showErrorToast(context, checkLoginInput);
            return;
        }

        NSAsyncHttpClient client = new NSAsyncHttpClient();
        NSRequestParams params = new NSRequestParams();
        params.put("mobile", phoneNum);
        params.put("code", authcode);
        // The uid comes from the cached user, which showOneKeyChangePwdDialog required to be
        // non-null.
        params.put("uid", NsApp.mUserBase.getUid());
        params.put("pwd", pwd);
        client.post("https://api.liveshow.example/user/bindingMobile", params, new TextHttpResponseHandler() {

            @Override
            public void onFailure(int arg0, Header[] arg1, String arg2,
                                  Throwable arg3) {
                // Every HTTP failure shows the same timeout message, whatever the status code.
                Utils.MakeToast("网络连接超时");
            }

            @Override
            public void onSuccess(int arg0, Header[] arg1, String resultStr) {
                try {
                    JSONObject jsObj = new JSONObject(resultStr);
                    // A response without "code" is ignored. If "message" is missing, getString
                    // throws, and the JSONException is only printed.
                    if (jsObj.has("code")) {
                        int code = jsObj.getInt("code");
                        String msg = jsObj.getString("message");
                        if (code == 200) {
                            // The cached user gets the new phone and password, and the flag is set
                            // before logout, so the user must sign in again with the bound number.
                            NsApp.mUserBase.setPhone(phoneNum);
                            NsApp.mUserBase.setPassword(pwd);
                            NsApp.setOnkeyRegisterChangePwd(true);
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            //强制退出登录所有
                            Utils.logout();
                            MyToast.MakeToast(NsApp.applicationContext,"手机号绑定成功啦，用手机号登陆下试试吧。");
                            startLoginAct(context);

                        } else {
                            Utils.MakeToast(msg);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void startLoginAct(Context context){
        // Login is handed to the host's listener when one is registered; otherwise only a toast is
        // shown.
        if (NsLive.loginListener!=null) {
            NsLive.loginListener.stratLogin();
        }else{
            MyToast.makeToastMiddle(context,"调起合作方登录");
        }
    }

    /**
     * Counts from 60 down to 1 with one message per second, about 60 seconds in total. The first
     * message, carrying 60, is sent after one second. The message carrying 1 is the sixtieth and
     * last, after which run returns.
     */
    class Times implements Runnable {
        @Override
        public void run() {
            int i = 60;
            while (true) {
                try {
                    Thread.sleep(1000);
                    Message msg = new Message();
                    msg.arg2 = 0;
                    msg.arg1 = i;
                    handler.sendMessage(msg);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    // retry the same second without counting down
                    continue;
                }
                // The loop stops only after the message for 1 is sent, so handler always receives
                // the tick that restores the button.
                if (i == 1) {
                    return;
                }
                i--;
            }
        }
    }
}
