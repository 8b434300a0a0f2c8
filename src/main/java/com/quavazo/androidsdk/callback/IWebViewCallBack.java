package com.quavazo.androidsdk.callback;

/**
 * 网页收银台的回调
 */
public interface IWebViewCallBack {
}
