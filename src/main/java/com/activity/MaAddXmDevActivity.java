/*
 * Adds a device record, or edits an existing one, in a per-user device table of MaDataBase. The
 * CTRL_ID extra chooses the mode: above 0, the form is filled from that row and saving updates it;
 * otherwise saving inserts a new row. The device id field can be filled by scanning a QR code in
 * MaMipcaCaptureActivity, whose RESULT extra comes back through onActivityResult. Saving also
 * stores the password for that id through SharedPreferencesUtil and returns RESULT_OK to the
 * caller.
 */
package com.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.ButtonUtil;
import com.database.MaDataBase;
import com.torvania.R;
import com.tech.util.ViewUtil;
import com.util.SharedPreferencesUtil;

public class MaAddXmDevActivity extends Activity
{

    private MaDataBase                m_dataBase;
    private EditText                  m_edtName;
    private EditText                  m_edtId;
    private EditText                  m_edtAccount;
    private EditText                  m_edtPsw;
    private EditText                  m_etChs;

    /**
     * Row id of the device being edited. It is 0 when the extra is absent, which means a new
     * device.
     */
    private int                m_s32Id;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ma_add_xm_dev);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        m_dataBase = new MaDataBase(this);
        // The table name comes from the user id with each '-' turned into 'x', so a user id
        // "a1-b2" selects table "a1xb2". A hyphen is not allowed in an unquoted SQLite identifier.
        m_dataBase.selectDevXmTable(SharedPreferencesUtil.getUserId().replace("-", "x"));

        Intent intent = getIntent();
        m_s32Id = intent.getIntExtra("CTRL_ID", 0);

        m_edtName = (EditText) findViewById(R.id.edt_name);
        m_edtId = (EditText) findViewById(R.id.edt_id);
        m_edtAccount = (EditText) findViewById(R.id.edt_account);
        m_edtPsw = (EditText) findViewById(R.id.edt_psw);
        m_etChs = (EditText) findViewById(R.id.edt_chs);
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        
        ViewUtil.setViewListener(this, R.id.btn_qr_code, m_clickListener);
        
        ButtonUtil.setButtonListener(this, R.id.btn_back, m_clickListener);
        ButtonUtil.setButtonListener(this, R.id.btn_save, m_clickListener);

        if (m_s32Id > 0)
        {
            tvTitle.setText("修改设备信息");
            // In edit mode the stored fields are copied into the form. The channel count is an
            // integer column turned into text for the EditText, and the cursor is closed once it
            // has been read.
            Cursor c = m_dataBase.fetchDevXmData(m_s32Id);
            m_edtName.setText(c.getString(c.getColumnIndex(MaDataBase.KEY_DEVICE_XM_NAME)));
            m_edtId.setText(c.getString(c.getColumnIndex(MaDataBase.KEY_DEVICE_XM_ID)));
            m_edtAccount.setText(c.getString(c.getColumnIndex(MaDataBase.KEY_DEVICE_XM_ACCOUNT)));
            m_edtPsw.setText(c.getString(c.getColumnIndex(MaDataBase.KEY_DEVICE_XM_PWD)));
            m_etChs.setText(c.getInt(c.getColumnIndex(MaDataBase.KEY_DEVICE_XM_CHS)) + "");
            c.close();

        }
        else
        {
            tvTitle.setText("添加设备");
        }
    }

    /**二维码扫描回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // An OK result with a non-empty RESULT string replaces the device id field. A cancelled or
        // empty scan leaves the field unchanged.
        if(resultCode == Activity.RESULT_OK)
        {
            String result = data.getStringExtra("RESULT");
            if(!TextUtils.isEmpty(result))
            {
                m_edtId.setText(result);
            }            
        }
    }

    View.OnClickListener m_clickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {
                case R.id.btn_qr_code:
                {
                    // The capture screen is started for a result so that its scanned text comes
                    // back to onActivityResult.
                    Intent intent = new Intent(MaAddXmDevActivity.this, MaMipcaCaptureActivity.class);
                    intent.putExtra("ACTIVITY_CLASS", 3);
                    startActivityForResult(intent, 1);
                    overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
                    break;
                }
                case R.id.btn_back:
                    finish();
                    overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
                    break;
                case R.id.btn_save:
                {
                    // All fields are trimmed, and the channel count is passed to the database as
                    // the trimmed text.
                    String name= m_edtName.getText().toString().trim();
                    String id = m_edtId.getText().toString().trim();
                    String account = m_edtAccount.getText().toString().trim();
                    String psw = m_edtPsw.getText().toString().trim();
                    String chs = m_etChs.getText().toString().trim();
    
                    
                    // The password is saved under the device id only when an id was entered. An
                    // empty id skips this step, but the row is still written.
                    if(!TextUtils.isEmpty(id))
                    {
                        SharedPreferencesUtil.saveP2pPwd(id, psw);
                    }
                    
                    if(m_s32Id > 0)
                    {
                        m_dataBase.updateDevXmData(m_s32Id, name, id, account, psw, chs);   
                    }
                    else
                    {
                        m_dataBase.insertDevXmData(name, id, account, psw, chs);
                    }                                
                    
                    // RESULT_OK tells the calling screen that a row was saved before finish()
                    // returns to it.
                    MaAddXmDevActivity.this.setResult(Activity.RESULT_OK);
                    finish();
                    overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
                    break;
                }
                default:
                    break;
            }
        }
    };
}
