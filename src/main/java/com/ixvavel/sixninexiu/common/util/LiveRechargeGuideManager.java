/*
 * Shows a recharge prompt dialog over the given activity and can later disable its button once the
 * user has recharged. The dialog uses a transparent style with a custom layout; its close control
 * dismisses it, and its recharge button opens the payment screen flagged as coming from the guide,
 * then calls the caller's dialogDismiss. The dialog and button are kept in fields so
 * isShowingDialog can update them while the dialog is shown.
 */
package com.ixvavel.sixninexiu.common.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.nineshow.nineshowsdk.R;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.common.statistics.StatisticsUtil;
import com.ixvavel.sixninexiu.pay.ZhifuActivity;

public class LiveRechargeGuideManager {

    private Activity activity;
    private AlertDialog dialog;
    /**
     * Set by the latest showChargeGuideDialog so isShowingDialog can change it.
     */
    View charge_guide_button;

    public LiveRechargeGuideManager(Activity activity){
        this.activity = activity;
    }

    /**
     * 显示充值引导对话框
     */
    public void showChargeGuideDialog(final RechargeGuideCallBack callBack) {
        if(activity == null){
            return;
        }

        if (activity != null && !activity.isFinishing()) {
            // Each call builds a new dialog and overwrites the fields, so only the most recent
            // dialog is tracked.
            dialog = new AlertDialog.Builder(activity, R.style.CustomBgTransparentDialog).create();
            // show() comes first so the content set on the window below replaces what AlertDialog
            // installs when it is created.
            dialog.show();
            dialog.setCanceledOnTouchOutside(true);
            Window window = dialog.getWindow();
            View inflate = LayoutInflater.from(activity).inflate(R.layout.ns_recharge_guide_dialog, null);
            charge_guide_button = inflate.findViewById(R.id.charge_guide_button);
            window.setContentView(inflate);
            inflate.findViewById(R.id.charge_guide_close).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            });
            charge_guide_button.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    StatisticsUtil.onEvent("95110");
                    Intent intent = new Intent(activity, ZhifuActivity.class);
                    intent.putExtra("isChargeGuide", true);
                    activity.startActivity(intent);
                    // This button does not dismiss the dialog itself; closing it is left to the
                    // callback.
                    callBack.dialogDismiss();
                }
            });
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface arg0) {
                }
            });
        }
    }

    /**
     * 引导显示时，若已充值则禁用充值按钮
     */
    public void isShowingDialog() {
        if (activity.isFinishing()) {
            return;
        }
        // Acts only while the tracked dialog is showing and the user has recharged; the button
        // then gets the crossed background and stops taking clicks.
        if (dialog != null && dialog.isShowing()) {
            if (NsApp.isCharged()) {
                if (charge_guide_button != null) {
                    charge_guide_button.setBackgroundResource(R.drawable.charge_guide_button_cross);
                    charge_guide_button.setClickable(false);
                }
            }
        }
    }

    /**
     * Called after the recharge button has started the payment screen.
     */
    public interface RechargeGuideCallBack{
        void dialogDismiss();
    }
}
