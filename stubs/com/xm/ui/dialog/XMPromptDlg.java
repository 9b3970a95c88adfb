// Stand-in for the camera vendor UI library's XMPromptDlg: dialogs holding a given view, a message,
// or the device-password prompt.
package com.xm.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.basic.G;
import com.lib.FunSDK;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.manager.device.config.PwdErrorManager;

public class XMPromptDlg {

    public static Dialog onShow(Context context, View view) {
        return onShow(context, view, null);
    }

    public static Dialog onShow(Context context, View view, DialogInterface.OnDismissListener dismissListener) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        if (dismissListener != null) dialog.setOnDismissListener(dismissListener);
        dialog.show();
        return dialog;
    }

    /** A message with an OK button; listener (may be null) is told of the click. */
    public static Dialog onShow(Context context, String msg, final View.OnClickListener listener) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setMessage(msg)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (listener != null) listener.onClick(null);
                    }
                }).create();
        dialog.show();
        return dialog;
    }

    /** Asks for the device password; on OK the SDK keeps it for the device and the listener is told
     * to send msgId again. */
    public static Dialog onShowPasswordErrorDialog(Context context, final SDBDeviceInfo info, final int msgId,
                                                   final PwdErrorManager.OnRepeatSendMsgListener listener) {
        final EditText etPwd = new EditText(context);
        etPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        etPwd.setText(G.ToString(info.st_5_loginPsw));
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(FunSDK.TS("Device password error"))
                .setView(etPwd)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        String pwd = etPwd.getText().toString();
                        G.SetValue(info.st_5_loginPsw, pwd);
                        FunSDK.DevSetLocalPwd(G.ToString(info.st_0_Devmac), G.ToString(info.st_4_loginName), pwd);
                        if (listener != null) listener.onSendMsg(msgId);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        dialog.show();
        return dialog;
    }
}
