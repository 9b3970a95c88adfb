/*
 * Contract for a loading dialog that shows an optional prompt over an embedded animation. It can
 * be dismissed or destroyed, and it exposes the underlying Android Dialog and its cancel settings.
 */
package com.xm.ui.widget.dialog;

import android.app.Dialog;

import com.xm.ui.widget.listener.IAnimController;

/**
 * loadingDialog 接口
 */
public interface ILoadingDlg {

    /**
     * 展示
     *
     * @param prompt 提示
     */
    void show(String prompt);

    /**
     * 展示
     */
    void show();

    /**
     * 退出
     */
    void dismiss();

    Dialog getDialog();

    /**
     * 点击dialog外可隐藏dialog
     */
    void setCanceledOnTouchOutside(boolean canceledOnTouchOutside);

    /**
     * 设置dialog是否可隐藏
     */
    void setCancelable(boolean cancelable);

    /**
     * 销毁
     */
    void destroy();

    /**
     * 设置中间动画接口
     */
    void embedAnimation(IAnimController iAnimController);
}
