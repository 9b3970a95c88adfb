/*
 * Robolectric tests for the XM camera list: one test adds, renames, opens and deletes a camera,
 * the other adds one after an arm push. The save helper reads the intent the list started, fills
 * the add/edit form and clicks save. It then hands the form's result back to the list, which is
 * how the list's rows change. name reads a row's name through the adapter, not from laid-out
 * views, and one method runs TestSupport.reset both before and after.
 */
package com.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.MaApplication;
import com.eldario.device.preview.view.DevMonitorActivity2;
import com.tech.struct.StructAlarmInfo;
import com.torvania.R;
import com.torvania.TestSupport;
import com.util.SharedPreferencesUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The XM camera list of the Settings tab: add, edit, open and delete. */
@RunWith(RobolectricTestRunner.class)
public class MaXmIpcListActivityTest {

    @Before
    @After
    public void reset() throws Exception {
        TestSupport.reset();
    }

    @Test
    public void addEditOpenAndDeleteACamera() {
        // A user id is stored before the list opens; the list starts empty.
        SharedPreferencesUtil.saveUserId("u-1");
        MaXmIpcListActivity list = Robolectric.buildActivity(MaXmIpcListActivity.class).setup().get();
        ListView lv = (ListView) list.findViewById(R.id.lv_ipc);
        assertEquals(0, lv.getCount());

        list.findViewById(R.id.iv_right).performClick();
        // Adds "Garden" with id xm-cam-01, password 123456 and one channel; the password is then
        // readable under the camera's id.
        save(list, "Garden", "xm-cam-01", "123456", "1");
        assertEquals("123456", SharedPreferencesUtil.getP2pPwd("xm-cam-01"));
        assertEquals(1, lv.getCount());
        assertEquals("Garden", name(lv, 0));

        // The long-press is sent straight to the list's listener with a null view; its dialog's
        // edit entry opens the form again, and only the name is changed, so the count stays 1.
        lv.getOnItemLongClickListener().onItemLongClick(lv, null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_edit_area).performClick();
        save(list, "Garden gate", null, null, null);
        assertEquals(1, lv.getCount());
        assertEquals("Garden gate", name(lv, 0));

        // A tap starts the live view with the camera's id and the channel count typed in the form.
        shadowOf(lv).performItemClick(0);
        Intent live = shadowOf(list).getNextStartedActivity();
        assertEquals(DevMonitorActivity2.class.getName(), live.getComponent().getClassName());
        assertEquals("xm-cam-01", live.getStringExtra("devId"));
        assertEquals(1, live.getIntExtra("devChs", 0));

        lv.getOnItemLongClickListener().onItemLongClick(lv, null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_delete_area).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(0, lv.getCount());
    }

    /** An arm push, which updates the online-device rows, leaves the camera list and form their own table. */
    @Test
    public void aCameraIsAddedAfterAnArmPush() {
        // Logs in first, then delivers an arm push with code 3401 before the form opens; the
        // camera is still added and shown, with an empty password.
        assertEquals(0, TestSupport.login("demo", "123456", 1));
        MaXmIpcListActivity list = Robolectric.buildActivity(MaXmIpcListActivity.class).setup().get();
        StructAlarmInfo arm = new StructAlarmInfo();
        arm.setUserId("10001");
        arm.setCid("3401");
        MaApplication.newNotifyFromRemote(arm);
        list.findViewById(R.id.iv_right).performClick();
        save(list, "Porch", "xm-cam-02", "", "1");
        assertEquals("Porch", name((ListView) list.findViewById(R.id.lv_ipc), 0));
    }

    /** The add/edit screen the list started: fills the non-null fields, saves, and hands the result back. */
    private static void save(MaXmIpcListActivity list, String name, String id, String psw, String chs) {
        // Takes the intent the list started for a result, so the list's add or edit action must
        // come first. The name is always set; a null argument leaves that field as the form filled
        // it.
        Intent intent = shadowOf(list).getNextStartedActivityForResult().intent;
        MaAddXmDevActivity add = Robolectric.buildActivity(MaAddXmDevActivity.class, intent).setup().get();
        ((EditText) add.findViewById(R.id.edt_name)).setText(name);
        if (id != null) ((EditText) add.findViewById(R.id.edt_id)).setText(id);
        if (psw != null) ((EditText) add.findViewById(R.id.edt_psw)).setText(psw);
        if (chs != null) ((EditText) add.findViewById(R.id.edt_chs)).setText(chs);
        add.findViewById(R.id.btn_save).performClick();
        // The form must finish on save; its result is then handed to the list with receiveResult,
        // and that result is what changes the list.
        assertTrue(add.isFinishing());
        shadowOf(list).receiveResult(intent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
    }

    private static String name(ListView lv, int position) {
        // getView with a null convertView builds the row fresh, so the name can be read even if
        // the row isn't on screen.
        return ((TextView) lv.getAdapter().getView(position, null, lv).findViewById(R.id.tv_name)).getText().toString();
    }
}
