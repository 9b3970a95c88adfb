/*
 * Lists saved accounts from the account table of MaDataBase and sends the user to MaCreateActivity
 * to create or edit one. onCreate makes sure the table exists, wires the list and buttons, and
 * builds a popup menu. onResume then queries all accounts again and installs a new adapter each
 * time, so changes made in MaCreateActivity show on return. A single item listener serves the
 * account list, the popup menu list and the dialog menu list, and tells them apart by the parent's
 * view id. A long press opens a confirmation dialog that deletes the row and swaps a fresh cursor
 * into the adapter. MaCreateActivity receives ACCOUNT_EDIT, which is 0 for a new account and the
 * row id otherwise, along with ACCOUNT_TYPE.
 */
package com.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.adapter.AdapterAccount;
import com.adapter.AdapterAccountMenu;
import com.android.ButtonUtil;
import com.android.MaCustomDialog;
import com.database.MaDataBase;
import com.torvania.R;

public class MaAccountActivity extends Activity
{
    private final String TAG = "smart_" + getClass().getSimpleName();
    
    private MaDataBase m_DataBase;
    private ListView   m_lvAccount;
    private Button     m_btnCreate;
    
    /**
     * Type codes for CreatDialog(int, Cursor): one picks the delete confirmation and the other the
     * menu of account types.
     */
    private final int       DIALOG_DEL       = 0; 
    private final int       DIALOG_MENU       = 1;
    
    /**
     * Popup that holds the account-type menu; it is built once in InitPopupSaveWindow and
     * dismissed by m_itemListener when a menu row is picked.
     */
    private PopupWindow        m_popup;
    private ListView           m_lvMenu;
    /**
     * Adapter for the account list; a new one replaces it on every onResume.
     */
    AdapterAccount  m_adapterAccount;
    MaCustomDialog        m_Dialog;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ma_account);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        Log.d(TAG, "onCreate()");
        
        m_DataBase = new MaDataBase(this);
        // The table is selected before the existence check and created only when missing, so the
        // queries in onResume have a table to read on first launch.
        m_DataBase.selectAccountTable(MaDataBase.TABLE_ACCOUNT);
        boolean isHadTab = m_DataBase.tabIsExist(MaDataBase.TABLE_ACCOUNT);
        if (!isHadTab)
        {
            //not create table
            m_DataBase.createTable();
        }
        
        m_lvAccount = (ListView) findViewById(R.id.lv_account);
        m_lvAccount.setOnItemClickListener(m_itemListener);
        m_lvAccount.setOnItemLongClickListener(m_itemLongListener);
        
        ButtonUtil.setButtonListener(this, R.id.btn_back, m_clickListener);
        m_btnCreate = ButtonUtil.setButtonListener(this, R.id.btn_create, m_clickListener);
        
        
        InitPopupSaveWindow();
    }
    
    
    
    
    /**
     * Builds the popup from popup_area_menu with an AdapterAccountMenu list whose clicks go to the
     * shared item listener.
     */
    private void InitPopupSaveWindow()
    {
        LayoutInflater lf = this.getLayoutInflater();
        View v = lf.inflate(R.layout.popup_area_menu, null);
        m_lvMenu = (ListView) v.findViewById(R.id.lv_menu);
        AdapterAccountMenu adapter = new AdapterAccountMenu(this);
        m_lvMenu.setAdapter(adapter);
        m_lvMenu.setOnItemClickListener(m_itemListener);
    
        m_popup = new PopupWindow(v);
        m_popup.setFocusable(true);
        // Measuring with unspecified specs (0, 0) gives layout_menu a measured width before the
        // popup is shown, and that width becomes the popup's fixed width.
        m_popup.getContentView().measure(0, 0);
        LinearLayout layout = (LinearLayout) v.findViewById(R.id.layout_menu);
        m_popup.setWidth(layout.getMeasuredWidth());
        m_popup.setHeight(LayoutParams.WRAP_CONTENT);
        m_popup.setOutsideTouchable(true);
        // The popup gets a background because, on older Android versions, a PopupWindow without
        // one does not close on outside touches even when setOutsideTouchable(true) is set.
        m_popup.setBackgroundDrawable(new BitmapDrawable());
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
        // The query runs on every resume so that accounts added, edited or deleted in other
        // screens appear when the user comes back.
        Cursor c = m_DataBase.fetchAllAccountData();
        if (c != null && c.getCount() >= 0)
        {
            // Columns map in order onto views: KEY_USER_TYPE feeds iv_icon and KEY_USER_ACCOUNT
            // feeds tv_name in each item_common_h row.
            String[] from = {MaDataBase.KEY_USER_TYPE, MaDataBase.KEY_USER_ACCOUNT};
            int[] to = {R.id.iv_icon, R.id.tv_name};
            if (m_adapterAccount != null)
            {
                // The previous adapter's cursor is released before a new adapter takes over with
                // c.
                m_adapterAccount.changeCursor(null);
            }
            m_adapterAccount = new AdapterAccount(this, R.layout.item_common_h, c, from, to);
            m_lvAccount.setAdapter(m_adapterAccount);
        }
    }
    
    @Override
    protected void onDestroy()
    {
        // The adapter's cursor is released before super.onDestroy(), so the query result does not
        // outlive the activity.
        if (m_adapterAccount != null)
        {
            m_adapterAccount.changeCursor(null);
        }
        super.onDestroy();
    }
    
    public void CreatDialog(final Cursor cursor)
    {
        // 创建对象
        AlertDialog.Builder d = new AlertDialog.Builder(this);
        LayoutInflater lf = LayoutInflater.from(this);
        d.setTitle(R.string.all_tips);
    
        // The message is the all_del string followed by the account name from the cursor's current
        // row.
        d.setMessage(getString(R.string.all_del) + cursor.getString(cursor.getColumnIndex(MaDataBase.KEY_USER_ACCOUNT)));
    
        // 确定
        d.setPositiveButton(R.string.all_decided, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // The id is read when the button is pressed, so the cursor must still be on the
                // chosen row at that moment.
                int id = cursor.getInt(cursor.getColumnIndex(MaDataBase.KEY_ID));
                m_DataBase.deleteAccountData(id);
                Cursor c = m_DataBase.fetchAllAccountData();
                // After the delete, a new full query replaces the adapter's cursor so the removed
                // row leaves the list.
                m_adapterAccount.changeCursor(c);
                m_adapterAccount.notifyDataSetChanged();
                dialog.dismiss();
            }
        });
        // 取消
        d.setNegativeButton(R.string.all_cancel, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
            }
        });
        AlertDialog adlg = d.create();
        adlg.show();
    }
    
    /**
     * On DIALOG_DEL the id is read from the long-pressed row when the dialog opens, because
     * onResume closes the adapter's cursor.
     */
    public void CreatDialog(int type, final Cursor cursor)
    {
        // 创建对象
        MaCustomDialog.Builder d = new MaCustomDialog.Builder(this);
        LayoutInflater lf = LayoutInflater.from(this);
        switch (type)
        {
            case DIALOG_DEL:
                final int delId = cursor.getInt(cursor.getColumnIndex(MaDataBase.KEY_ID));
                d.setTitle(R.string.all_tips);
                d.setMessage(getString(R.string.all_del) + cursor.getString(cursor.getColumnIndex(MaDataBase.KEY_USER_ACCOUNT)));
                
                // 确定
                d.setPositiveButton(R.string.all_decided, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        m_DataBase.deleteAccountData(delId);
                        Cursor c = m_DataBase.fetchAllAccountData();
                        m_adapterAccount.changeCursor(c);
                        m_adapterAccount.notifyDataSetChanged();
                        dialog.dismiss();
                    }
                });
                // 取消
                d.setNegativeButton(R.string.all_cancel, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                    }
                });
                break;
            // The menu variant shows the same AdapterAccountMenu list as the popup. Its lv_list id
            // lets m_itemListener dismiss m_Dialog and open the create screen for the type that
            // was picked.
            case DIALOG_MENU:
                d.setTitle(R.string.all_tips);
                View v = lf.inflate(R.layout.dialog_list, null);
                d.setView(v);
                ListView lv = (ListView)v.findViewById(R.id.lv_list);
                AdapterAccountMenu adapter = new AdapterAccountMenu(this);
                lv.setAdapter(adapter);
                lv.setOnItemClickListener(m_itemListener);
                break;
            default:
                break;
        }
        // The dialog is kept in m_Dialog so that m_itemListener can dismiss the menu dialog after
        // a choice.
        m_Dialog = d.create();
        m_Dialog.show();
        
        android.view.WindowManager.LayoutParams lParams = m_Dialog.getWindow().getAttributes();
        // The width is set after show() to 80% of the display width. On a screen 1080 pixels wide
        // this gives 864.
        lParams.width =  (int) (getWindowManager().getDefaultDisplay().getWidth() * 0.8); 
        m_Dialog.getWindow().setAttributes(lParams);
    }
    
    View.OnClickListener     m_clickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {
                case R.id.btn_back:
                    finish();
                    overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
                    break;
                case R.id.btn_create:
                    {
                        // The create button always asks MaCreateActivity for a new account
                        // (ACCOUNT_EDIT 0) of type 1.
                        Intent intent = new Intent(MaAccountActivity.this, MaCreateActivity.class);
                        intent.putExtra("ACCOUNT_EDIT", 0);
                        intent.putExtra("ACCOUNT_TYPE", 1);
                        MaAccountActivity.this.startActivity(intent);
                        MaAccountActivity.this.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                    }
                    break;
                default:
                    break;
            }
        }
    };
    
    AdapterView.OnItemClickListener m_itemListener = new AdapterView.OnItemClickListener()
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            // For a popup menu row, the position becomes ACCOUNT_TYPE, so picking the third row
            // (position 2) opens a new account of type 2.
            if(parent.getId() == R.id.lv_menu)
            {
                m_popup.dismiss();
                
                Intent intent = new Intent(MaAccountActivity.this, MaCreateActivity.class);
                intent.putExtra("ACCOUNT_EDIT", 0);
                intent.putExtra("ACCOUNT_TYPE", position);
                MaAccountActivity.this.startActivity(intent);
                MaAccountActivity.this.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
        
            }
            else if(parent.getId() == R.id.lv_list)
            {
                m_Dialog.dismiss();
              
              Intent intent = new Intent(MaAccountActivity.this, MaCreateActivity.class);
              intent.putExtra("ACCOUNT_EDIT", 0);
              intent.putExtra("ACCOUNT_TYPE", position);
              MaAccountActivity.this.startActivity(intent);
              MaAccountActivity.this.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
            }
            else
            {
                // For an account list row, the adapter item is the cursor moved to that row, which
                // gives the row id to edit and its stored user type.
                Cursor c = (Cursor)((ListView)parent).getItemAtPosition(position);
                int id1 = c.getInt(c.getColumnIndex(MaDataBase.KEY_ID));
                int type1 = c.getInt(c.getColumnIndex(MaDataBase.KEY_USER_TYPE));
                Intent intent = new Intent();
                intent.setClass(MaAccountActivity.this, MaCreateActivity.class);
                intent.putExtra("ACCOUNT_EDIT", id1);
                intent.putExtra("ACCOUNT_TYPE", type1);
                MaAccountActivity.this.startActivity(intent);
                MaAccountActivity.this.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
            }
        }
    };
    
    AdapterView.OnItemLongClickListener m_itemLongListener = new AdapterView.OnItemLongClickListener()
    {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
        {
            Cursor c = (Cursor)((ListView)parent).getItemAtPosition(position);
             CreatDialog(DIALOG_DEL, c);
            // Returning true consumes the long press, so the ordinary item click does not also
            // open the edit screen.
            return true;
        }
    };
    
}
