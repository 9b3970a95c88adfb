/*
 * Builds a password input from an inflated layout. The constructor reads XML attributes, and
 * onFinishInflate looks up the child views, applies the attributes and wires a show/hide button
 * and a touch listener. Pressing the button switches the field between masked and plain text
 * through changeEditText. If another instance has been linked, it also asks that instance to match
 * via showPwd. When enabled, the first touch animates a label into view and can swap in a second
 * hint, while text listeners are attached directly to the inner UserPassEditText.
 */
package com.xm.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lib.FunSDK;
import com.utils.XUtils;

import com.torvania.R;

public class XMPwdEditText extends LinearLayout {

    private UserPassEditText etPwd;
    private ButtonCheck btnShowPwd;
    private TextView tvHint, tvHintAnimation, tvHintFixed;
    private String editHint = "", editText = "", editAfterAnimationHint = "";
    private float editTextSize, editHeight;
    private int editHintColorId, editTextColorId;
    private int editShowPwdSrcNorId, editShowPwdSrcSelId;
    private int inputMaxLength;                 // 允许输入的长度
    private boolean isHintAnimation;            //提示文字是否具有动画效果

    /**
     * Optional partner field; the link is one-way, so keeping two fields in step needs
     * linkOtherPwdEditText called on each.
     */
    private XMPwdEditText linkPwdEditText;      // 关联另外一个编辑框

    public XMPwdEditText(Context context) {
        this(context, null);
    }

    public XMPwdEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XMPwdEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // attachToRoot true adds the layout's views as children of this view, so initView can find
        // them.
        LayoutInflater.from(context).inflate(R.layout.layout_xm_pwd_edittext, this, true);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.XMPwdEditText);
        // When attributes are absent the defaults are a 49dp height, 12sp text, 256 characters and
        // the hide icons; getDimension returns pixels.
        editHeight = ta.getDimension(R.styleable.XMPwdEditText_editHeight, XUtils.dp2px(context, 49));

        editHint = ta.getString(R.styleable.XMPwdEditText_android_hint);
        editHintColorId = ta.getColor(R.styleable.XMPwdEditText_android_textColorHint, context.getResources().getColor(R.color.hint_color));
        editShowPwdSrcNorId = ta.getResourceId(R.styleable.XMPwdEditText_rightSrcNor, R.drawable.icon_pwd_hide_nor);
        editShowPwdSrcSelId = ta.getResourceId(R.styleable.XMPwdEditText_rightSrcSel, R.drawable.icon_pwd_hide_sel);

        editText = ta.getString(R.styleable.XMPwdEditText_android_text);
        editTextColorId = ta.getColor(R.styleable.XMPwdEditText_android_textColor, context.getResources().getColor(R.color.default_normal_text_color));
        editTextSize = ta.getDimension(R.styleable.XMPwdEditText_android_textSize, XUtils.sp2px(context, 12));
        isHintAnimation = ta.getBoolean(R.styleable.XMPwdEditText_hintAnimation, false);

        editAfterAnimationHint = ta.getString(R.styleable.XMPwdEditText_afterAnimationHint);

        inputMaxLength = ta.getInteger(R.styleable.XMPwdEditText_android_maxLength, 256);

        ta.recycle();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // initView must run first, because initData and initListener use the children it looks up.
        initView();
        initData();
        initListener();
    }

    private void initView() {
        etPwd = (UserPassEditText) findViewById(R.id.et_pwd);
        btnShowPwd = (ButtonCheck) findViewById(R.id.btn_show_pwd);
        tvHint = (TextView) findViewById(R.id.tv_hint);
        tvHintAnimation = (TextView) findViewById(R.id.tv_hint_animation);
        tvHintFixed = (TextView) findViewById(R.id.tv_hint_fixed);
    }

    private void initData() {
        etPwd.setText(editText);
        etPwd.setTextColor(editTextColorId);
        // COMPLEX_UNIT_PX matches the pixel value from getDimension; using sp here would scale it
        // twice.
        etPwd.setTextSize(TypedValue.COMPLEX_UNIT_PX, editTextSize);
        etPwd.setHint(FunSDK.TS(editHint));
        etPwd.setHintTextColor(editHintColorId);
        // setFilters replaces any filters from the layout with this single length limit.
        etPwd.setFilters(new InputFilter[]{new InputFilter.LengthFilter(inputMaxLength)});

        tvHint.setText(FunSDK.TS(editHint));
        tvHintAnimation.setText(FunSDK.TS(editHint));

        // The height is written into the existing params object in place.
        ViewGroup.LayoutParams layoutParams = etPwd.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.height = (int) editHeight;
        }

        btnShowPwd.setNormalBg(editShowPwdSrcNorId);
        btnShowPwd.setSelectedBg(editShowPwdSrcSelId);

    }

    private void initListener() {
        btnShowPwd.setOnButtonClick(new ButtonCheck.OnButtonClickListener() {
            @Override
            public boolean onButtonClick(ButtonCheck button, final boolean isChecked) {

                // The field is shown when isChecked is false and hidden when it is true; for
                // example, false leads to changeEditText(true), which removes the mask.
                changeEditText(!isChecked);

                if (null != linkPwdEditText) {
                    // The partner receives showPwd, which also sets its button value, so its
                    // button and field follow this one's new state.
                    linkPwdEditText.showPwd(!isChecked);
                }

                return true;
            }
        });

        etPwd.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                changeHint();
                // Returning false leaves the touch unconsumed, so the field still focuses and
                // places its cursor.
                return false;
            }
        });

    }

    private void changeHint() {
        if (!isHintAnimation) {
            return;
        }

        // The label's visibility is a once-only guard: after the first animated reveal, every
        // later touch returns here.
        if (tvHint.getVisibility() != VISIBLE) {
            tvHint.setVisibility(VISIBLE);
        } else {
            return;
        }

        AnimationSet animationSet = new AnimationSet(true);
        // Offsets are relative to tvHint's own position. Y starts at tvHintAnimation's top plus
        // height and ends at 0, so a top of 30 and a height of 20 begin 50px lower.
        TranslateAnimation translateAnimation = new TranslateAnimation(
                tvHintAnimation.getLeft(),
                tvHint.getLeft(),
                tvHintAnimation.getTop() + tvHintAnimation.getHeight(),
                0);

        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);

        animationSet.addAnimation(translateAnimation);
        animationSet.addAnimation(alphaAnimation);

        animationSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animationSet.setDuration(1000);

        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // With a second hint, the field shows it and both labels read "first(second)" from
                // the FunSDK.TS results, e.g. Password(optional).
                if (!TextUtils.isEmpty(editAfterAnimationHint)) {
                    etPwd.setHint(FunSDK.TS(editAfterAnimationHint));

                    String editHintNew = String.format("%s(%s)", FunSDK.TS(editHint), FunSDK.TS(editAfterAnimationHint));
                    tvHint.setText(editHintNew);
                    tvHintFixed.setText(editHintNew);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Clearing drops the fill-after transform, leaving tvHint at its layout position,
                // where the translation ended.
                animationSet.cancel();
                tvHint.clearAnimation();
            }
        });

        animationSet.setFillAfter(true);
        tvHint.startAnimation(animationSet);
    }

    public void setEditHint(String editHint) {
        this.editHint = editHint;
        // The hint is set as given, without FunSDK.TS, and the labels are not updated.
        etPwd.setHint(editHint);
    }

    public void setEditHintColor(int editHintColor) {
        this.editHintColorId = editHintColor;
        etPwd.setHintTextColor(editHintColorId);
    }

    public void setEditText(String editText) {
        this.editText = editText;
        etPwd.setText(editText);
    }

    public String getEditText() {
        // Surrounding whitespace is trimmed, so a password entered with a trailing space is
        // returned without it.
        return etPwd.getText().toString().trim();
    }


    public void setEditTextSize(int size) {
        this.editTextSize = size;
        // The single-argument setTextSize reads the value as sp, unlike the pixel value applied in
        // initData.
        etPwd.setTextSize(editTextSize);
    }

    public void setEditTextColor(int color) {
        this.editTextColorId = color;
        etPwd.setTextColor(editTextColorId);
    }

    /**
     * 设置右边按钮图标
     *
     * @param editShowPwdSrcNorId
     */
    public void setEditShowPwdSrcNorId(int editShowPwdSrcNorId) {
        this.editShowPwdSrcNorId = editShowPwdSrcNorId;
        btnShowPwd.setNormalBg(this.editShowPwdSrcNorId);
    }

    /**
     * 选中右边按钮图标
     *
     * @param editShowPwdSrcSelId
     */
    public void setEditShowPwdSrcSelId(int editShowPwdSrcSelId) {
        this.editShowPwdSrcSelId = editShowPwdSrcSelId;
        btnShowPwd.setSelectedBg(this.editShowPwdSrcSelId);
    }

    /**
     * 是否显示密码
     *
     * @param show
     */
    public void showPwd(boolean show) {
        if (show) {
            // The button is set to 1 when showing and 0 when hiding, before the field itself
            // changes.
            btnShowPwd.setBtnValue(1);
        } else {
            btnShowPwd.setBtnValue(0);
        }
        // showPwd itself does not consult linkPwdEditText.
        changeEditText(show);
    }

    // 切换显示密码
    private void changeEditText(boolean show) {
        // Returns without effect if initView has not yet assigned etPwd.
        if (etPwd == null) {
            return;
        }
        // Masking is applied only when no transformation is present, so a hide request on an
        // already masked field leaves it unchanged; a show request always clears the
        // transformation.
        if (etPwd.getTransformationMethod() == null && !show) {
            etPwd.setTransformationMethod(new PasswordTransformationMethod());
            // Moving the selection to the text length keeps the cursor after the last character
            // once the display changes; for "abc" it goes to index 3.
            etPwd.setSelection(etPwd.getText().toString().length());
        } else if (show) {
            etPwd.setTransformationMethod(null);
            etPwd.setSelection(etPwd.getText().toString().length());
        }
    }

    /**
     * 加 TextChanged 监听
     *
     * @param pwdChangedListener
     */
    public void addTextChangedListener(TextWatcher pwdChangedListener) {
        // Null listeners are ignored, and each call adds another listener to the inner field
        // rather than replacing one.
        if (null != etPwd && null != pwdChangedListener) {
            etPwd.addTextChangedListener(pwdChangedListener);
        }
    }

    /**
     * 关联另外一个编辑框，切换该编辑框是否显示密码时，另外一个编辑框也切换为显示密码或者隐藏密码
     *
     * @param linkOtherPwdEditText
     */
    public void linkOtherPwdEditText(XMPwdEditText linkOtherPwdEditText) {
        // Only this direction is linked; the partner keeps no reference back to this instance.
        this.linkPwdEditText = linkOtherPwdEditText;
    }
}
