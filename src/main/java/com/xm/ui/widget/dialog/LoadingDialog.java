/*
 * Wraps an Android Dialog that shows a loading animation from an IAnimController inside a frame
 * layout, with an optional prompt line beneath it. getInstance keeps one shared instance and
 * rebuilds it when asked for a different context, while getNewInstance builds unshared ones. A
 * controller registered with embedAnimation has its view placed and its animation started by show.
 * dismiss and destroy stop the animation. destroy also drops the dialog, so later show(),
 * dismiss() and setter calls return early.
 */
package com.xm.ui.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lib.sdk.bean.StringUtils;
import com.xm.ui.widget.listener.IAnimController;

import com.torvania.R;

/**
 * 带动画的dialogUtils
 */
public class LoadingDialog implements ILoadingDlg {

    private Dialog mDialog;
    /**
     * Shared instance handed out by getInstance; destroy clears it only when called on this same
     * object.
     */
    private static LoadingDialog mInstance = null;
    private FrameLayout mLoadingLayout;
    private TextView promptTv;
    private View contentView;
    private DisplayMetrics dm;

    private IAnimController iAnimController;

    /**
     * The dialog holds a theme-wrapped context, so getBaseContext unwraps it before it is compared
     * with the caller's context. Any exception on the way, for instance when the shared dialog is
     * already null, falls back to building a new instance without destroying the old one.
     */
    public static LoadingDialog getInstance(Context context) {
        try {
            if (mInstance == null) {
                mInstance = new LoadingDialog(context);
            } else if (!(((ContextWrapper) mInstance.getDialog().getContext()).
                    getBaseContext().equals(context))) {
                mInstance.destroy();
                mInstance = new LoadingDialog(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
            mInstance = new LoadingDialog(context);
        }

        return mInstance;
    }

    /**
     * Builds an unshared dialog; calling destroy() on it leaves the shared instance
     * reference alone.
     */
    public static LoadingDialog getNewInstance(Context context) {
        try {
            // Construction throws when init's cast of the context to Activity fails; the error is
            // printed and null is returned.
            return new LoadingDialog(context);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private LoadingDialog(Context context) {
        init(context);
    }

    private void init(Context context) {
        // With a null context nothing is built and mDialog stays null, so the null-guarded methods
        // become no-ops.
        if (context == null) {
            return;
        }
        mDialog = new Dialog(context, R.style.custom_dialog);
        contentView = LayoutInflater.from(context).
                inflate(R.layout.loading_dialog, null);
        mLoadingLayout = (FrameLayout) contentView.findViewById(R.id.loadingLayout);
        promptTv = (TextView) contentView.findViewById(R.id.promptTV);
        mLoadingLayout.setMinimumHeight(40);

        mDialog.setContentView(contentView);
        // Outside touches do not close the dialog, but the back key does, until the setters below
        // change this.
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(true);
        Window window = mDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);

        // The dialog is 40% of the screen width; for example, a 1080 px screen gives lp.width 432.
        lp.width = (int) (dm.widthPixels * 0.4);
        window.setAttributes(lp);
    }

    @Override
    public void show(String prompt) {
        try {
            if (iAnimController != null) {
                View loadingView = iAnimController.getLoadingView();
                if (loadingView != null) {
                    // An empty layout takes the controller's view, and a different first child is
                    // replaced, so switching controllers swaps the view here.
                    if (mLoadingLayout.getChildCount() == 0) {
                        mLoadingLayout.addView(loadingView);
                    } else {
                        if (!loadingView.equals(mLoadingLayout.getChildAt(0))) {
                            mLoadingLayout.removeAllViews();
                            mLoadingLayout.addView(loadingView);
                        }
                    }
                }

                iAnimController.startAnim();
            }
            // Null, empty or whitespace-only prompts hide the text line instead.
            if (prompt != null && prompt.length() > 0 && !prompt.trim().equals("") && promptTv != null) {
                promptTv.setText(prompt);
                promptTv.setVisibility(View.VISIBLE);
            } else {
                promptTv.setVisibility(View.GONE);
            }
            mDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void embedAnimation(IAnimController iAnimController) {
        if (iAnimController == null) {
            return;
        }
        if (this.iAnimController != null) {
            View dstLoadView = iAnimController.getLoadingView();
            View preView = this.iAnimController.getLoadingView();
            if (dstLoadView != null && preView != null) {
                if (StringUtils.contrast(dstLoadView.getClass().getSimpleName(),
                        preView.getClass().getSimpleName())) {
                    return;
                }
            }
        }
        this.iAnimController = iAnimController;
    }

    @Override
    public void show() {
        if (mDialog == null) {
            return;
        }
        try {
            if (iAnimController != null) {
                View loadingView = iAnimController.getLoadingView();
                if (loadingView != null) {
                    // Unlike show(String), an existing child is never replaced here, so the view
                    // from an earlier controller stays in place.
                    if (mLoadingLayout.getChildCount() == 0) {
                        mLoadingLayout.addView(loadingView);
                    }
                }
                iAnimController.startAnim();
            }
            // The prompt is always the Waiting string resource, whatever was shown before.
            promptTv.setText(R.string.Waiting);
            promptTv.setVisibility(View.VISIBLE);
            mDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dismiss() {
        if (mDialog == null) {
            return;
        }
        try {
            if (iAnimController != null) {
                // The animation stops before the window closes; the controller and its view stay
                // attached for the next show.
                iAnimController.stopAnim();
            }
            mDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Dialog getDialog() {
        return mDialog;
    }

    @Override
    public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        if (mDialog == null) {
            return;
        }
        mDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
    }

    @Override
    public void setCancelable(boolean cancelable) {
        if (mDialog == null) {
            return;
        }
        mDialog.setCancelable(cancelable);
    }

    /**
     * The animation is stopped only if the dialog is showing. The shared instance is cleared only
     * when this object is the shared one.
     */
    @Override
    public void destroy() {
        try {
            if (mDialog != null) {
                if (mDialog.isShowing()) {
                    if (iAnimController != null) {
                        iAnimController.stopAnim();
                    }
                    mDialog.dismiss();
                }
                // With mDialog null, isShowing returns false and the null-guarded methods return
                // early.
                mDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mInstance == this) {
            mInstance = null;
        }
    }

    /**
     * True when a shared instance exists and its dialog was built over the given context.
     */
    public static boolean isSameDialog(Context context) {
        return mInstance != null && ((ContextWrapper) mInstance.getDialog().getContext()).
                getBaseContext().equals(context);

    }


    public void setPromptTextColor(int color) {
        promptTv.setTextColor(color);
    }

    public boolean isShowing() {
        return mDialog != null && mDialog.isShowing();
    }
}
