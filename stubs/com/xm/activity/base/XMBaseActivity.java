// Stand-in for the camera vendor UI library's base activity: makes the screen's presenter, gives it
// the device of the "devId" extra, and offers the wait dialog, toasts and starting other screens.
package com.xm.activity.base;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.xm.ui.widget.dialog.LoadingDialog;

import java.io.Serializable;

public abstract class XMBaseActivity<T extends XMBasePresenter> extends FragmentActivity {
    protected T presenter;
    /** Width of the screen in pixels. */
    protected int screenWidth;
    private LoadingDialog waitDialog;

    public abstract T getPresenter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        presenter = getPresenter();
        presenter.setDevId(getIntent().getStringExtra("devId"));
    }

    public boolean supportRequestWindowFeature(int featureId) {
        return requestWindowFeature(featureId);
    }

    public void showWaitDialog() {
        dialog().show();
    }

    public void showWaitDialog(String text) {
        dialog().show(text);
    }

    public void hideWaitDialog() {
        if (waitDialog != null) waitDialog.dismiss();
    }

    public void showToast(String text, int duration) {
        Toast.makeText(this, text, duration).show();
    }

    /** Starts cls with the extras given as {name, value} pairs. */
    public void turnToActivity(Class<?> cls, Object[][] extras) {
        Intent intent = new Intent(this, cls);
        if (extras != null) {
            for (Object[] e : extras) {
                String name = (String) e[0];
                Object v = e[1];
                if (v instanceof Integer) intent.putExtra(name, (Integer) v);
                else if (v instanceof Boolean) intent.putExtra(name, (Boolean) v);
                else if (v instanceof String || v == null) intent.putExtra(name, (String) v);
                else intent.putExtra(name, (Serializable) v);
            }
        }
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        if (waitDialog != null) {
            waitDialog.destroy();
            waitDialog = null;
        }
        super.onDestroy();
    }

    private LoadingDialog dialog() {
        if (waitDialog == null) waitDialog = LoadingDialog.getNewInstance(this);
        return waitDialog;
    }
}
