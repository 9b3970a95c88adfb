/*
 * Runs the gesture lock screen that both sets up and checks the pattern saved in the "PWD"
 * preferences under "PWD_NUM" as a digit string. With nothing saved, the lock view is put into
 * first-answer mode and its callbacks guide a two-step setup; otherwise the saved string is turned
 * back into numbers with strToNum and used as the answer. A matching gesture or a saved pattern
 * both lead to MainGridViewSettingActivity, and this screen finishes.
 */
package com.activity.settings;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.activity.MaBaseActivity;
import com.torvania.R;
import com.tech.custom.GestureLockViewGroup;

import java.util.regex.Pattern;

public class SettingGesturePasswordActivity extends MaBaseActivity {
    private GestureLockViewGroup mGestureLockViewGroup;

    private TextView m_tips;

    private SharedPreferences m_spSave;
    private SharedPreferences.Editor m_editor;

    private String m_strPsw;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Window features must be requested before the content view is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_setting_pwd_gesture);

        m_tips = (TextView) findViewById(R.id.tv_tips);

        m_spSave = getSharedPreferences("PWD", Context.MODE_PRIVATE);
        m_editor = m_spSave.edit();
        // An empty default means no pattern has been saved yet, which selects setup mode below.
        m_strPsw = m_spSave.getString("PWD_NUM", "");

        mGestureLockViewGroup = (GestureLockViewGroup) findViewById(R.id.id_gestureLockViewGroup);

        if(m_strPsw.equals(""))
        {
            m_tips.setText(getString(R.string.setting_title_gesture_first));
            mGestureLockViewGroup.setFirstAnswer();
        }
        else
        {
            m_tips.setText(getString(R.string.setting_title_gesture_draw));
            mGestureLockViewGroup.setAnswer(strToNum(m_strPsw));
        }

        mGestureLockViewGroup.setOnGestureLockViewListener(new GestureLockViewGroup.OnGestureLockViewListener()
        {

            @Override
            public void onBlockSelected(int cId)
            {
            }

            @Override
            public void onGestureEvent(boolean matched)
            {
                if (matched)
                {
                    Intent intent = new Intent();
                    intent.setClass(SettingGesturePasswordActivity.this, MainGridViewSettingActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                    finish();
                }
                else
                {
                    m_tips.setText(getString(R.string.setting_title_gesture_err));
                }

            }

            @Override
            public void onUnmatchedExceedBoundary()
            {
                mGestureLockViewGroup.setUnMatchExceedBoundary(5);
            }

            @Override
            public void onInputPwd(int step)
            {
                // Step 1 asks for the second drawing; step 2 shows the setup error tip.
                if(step == 1)
                {
                    m_tips.setText(getString(R.string.setting_title_gesture_second));
                }
                else if(step == 2)
                {
                    m_tips.setText(getString(R.string.setting_title_gesture_setpwd_err));
                }
            }

            @Override
            public void onSavePwd(int[] nums)
            {
                // Joins the numbers without separators, e.g. [0, 3, 6, 7] becomes "0367"; strToNum
                // reads it back only when each number is a single digit 0 to 9.
                StringBuilder stringBuilder = new StringBuilder();
                for(int i=0; i < nums.length; i++)
                {
                    stringBuilder.append(nums[i]);
                }
                String password = stringBuilder.toString();

                m_editor.putString("PWD_NUM", password);
                // commit writes the preference synchronously, before this screen starts the next
                // one.
                m_editor.commit();

                m_tips.setText(getString(R.string.setting_title_gesture_setpwd_success));

                // Waits 1000 ms so the success tip is seen before leaving.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent();
                        intent.setClass(SettingGesturePasswordActivity.this, MainGridViewSettingActivity.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                        finish();
                    }
                }, 1000);

                return;
            }
        });

        Button back = (Button) findViewById(R.id.btn_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.slide_left_in,
                        R.anim.slide_right_out);
            }
        });
    }

    /**
     * Turns each character of a digit string into its number, e.g. "0367" gives [0, 3, 6, 7]. A
     * string with any non-digit yields null, and an empty string matches the pattern and yields an
     * empty array.
     */
    public int[] strToNum(String strNum)
    {
        int[] result = null;

        Pattern pattern = Pattern.compile("[0-9]*");

        if(pattern.matcher(strNum).matches())
        {
            char[] subchar = strNum.toCharArray();
            result = new int[subchar.length];
            for(int i=0; i < subchar.length; i++)
            {
                result[i] = subchar[i] - '0';
            }
        }

        return result;
    }
}
