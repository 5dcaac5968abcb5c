package com.ixvavel.sixninexiu.sdk;

/**
 * 宿主应用的支付监听，通过 NsLive.addPayListener 设置；支付结果由宿主调用 NsLive.payResult 通知模块。
 */
public interface TDPayListener {
}
