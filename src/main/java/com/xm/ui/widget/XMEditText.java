/*
 * Builds a labelled text input from an inflated layout. The constructor reads XML attributes into
 * fields, and onFinishInflate then looks up the child views, applies those fields to them and
 * wires the listeners. Typing goes through an internal TextWatcher that forwards each callback to
 * one optional external watcher. It then shows the clear button only while the field has text.
 * When enabled, the first touch slides and fades a label into view and can swap in a second hint.
 * Setters update both the stored field and the matching child view, so initView must have run
 * before they are called.
 */
package com.xm.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lib.FunSDK;
import com.utils.XUtils;

import com.torvania.R;

public class XMEditText extends LinearLayout {

    private EditText etInput;
    private ButtonCheck btnRight;
    private TextView tvHint, tvHintAnimation, tvHintFixed;
    /**
     * These empty defaults are overwritten in init by TypedArray.getString, which yields null when
     * the attribute is absent.
     */
    private String editHint = "", editText = "", editAfterAnimationHint = "";
    private float editTextSize, editHeight;
    private int editHintColorId, editTextColorId;
    private int rightSrcNorId, rightSrcSelId;
    private int inputMaxLength;                 // 允许输入的长度
    private boolean isHintAnimation;            //提示文字是否具有动画效果
    /**
     * Read in afterTextChanged and set by setEditable; while false, text changes no longer touch
     * the clear button's visibility.
     */
    private boolean isEditable = true;          //不可编辑，置为 false，默认可编辑 true；

    /**
     * Holds one external watcher; addTextChangedListener replaces it, and null means nothing is
     * forwarded.
     */
    private TextWatcher textWatcher;

    public XMEditText(Context context) {
        this(context, null);
    }

    public XMEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XMEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Inflating with attachToRoot true adds the layout's views as children of this
        // LinearLayout, so findViewById in initView can find them.
        LayoutInflater.from(context).inflate(R.layout.layout_xm_edittext, this, true);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.XMEditText);
        // When attributes are absent the defaults are a 49dp height, 12sp text and a maximum
        // length of 256; getDimension returns the values already converted to pixels.
        editHeight = ta.getDimension(R.styleable.XMEditText_editHeight, XUtils.dp2px(context, 49));

        editHint = ta.getString(R.styleable.XMEditText_android_hint);
        editHintColorId = ta.getColor(R.styleable.XMEditText_android_textColorHint, context.getResources().getColor(R.color.hint_color));
        rightSrcNorId = ta.getResourceId(R.styleable.XMEditText_rightSrcNor, R.drawable.ic_close_nor);
        rightSrcSelId = ta.getResourceId(R.styleable.XMEditText_rightSrcSel, R.drawable.ic_close_sel);

        editText = ta.getString(R.styleable.XMEditText_android_text);
        editTextColorId = ta.getColor(R.styleable.XMEditText_android_textColor, context.getResources().getColor(R.color.default_normal_text_color));
        editTextSize = ta.getDimension(R.styleable.XMEditText_android_textSize, XUtils.sp2px(context, 12));
        isHintAnimation = ta.getBoolean(R.styleable.XMEditText_hintAnimation, false);

        editAfterAnimationHint = ta.getString(R.styleable.XMEditText_afterAnimationHint);

        inputMaxLength = ta.getInteger(R.styleable.XMEditText_android_maxLength, 256);

        // The TypedArray is returned to the pool here, so no attribute may be read after this
        // point.
        ta.recycle();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The order matters: initView looks up the children that initData and initListener then
        // dereference.
        initView();
        initData();
        initListener();
    }

    private void initView() {
        etInput = (EditText) findViewById(R.id.et_input);
        btnRight = (ButtonCheck) findViewById(R.id.btn_clear);
        tvHint = (TextView) findViewById(R.id.tv_hint);
        tvHintAnimation = (TextView) findViewById(R.id.tv_hint_animation);
        tvHintFixed = (TextView) findViewById(R.id.tv_hint_fixed);
    }

    private void initData() {
        etInput.setText(editText);
        etInput.setTextColor(editTextColorId);
        // COMPLEX_UNIT_PX is needed because getDimension already converted the size to pixels;
        // passing it as sp would scale it a second time.
        etInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, editTextSize);
        etInput.setHint(FunSDK.TS(editHint));
        etInput.setHintTextColor(editHintColorId);
        // setFilters replaces any filters the child had from the layout with this single length
        // limit.
        etInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(inputMaxLength)});

        tvHint.setText(FunSDK.TS(editHint));
        tvHintAnimation.setText(FunSDK.TS(editHint));

        // The height is changed in place on the existing params object.
        android.view.ViewGroup.LayoutParams params = etInput.getLayoutParams();
        if (params != null) {
            params.height = (int) editHeight;
        }

        btnRight.setNormalBg(rightSrcNorId);
        btnRight.setSelectedBg(rightSrcSelId);

    }

    private void initListener() {
        btnRight.setOnButtonClick(new ButtonCheck.OnButtonClickListener() {
            @Override
            public boolean onButtonClick(ButtonCheck button, boolean isChecked) {
                // Clearing the text fires afterTextChanged, which notifies the external watcher
                // and, while editable, hides this button again.
                etInput.setText("");
                return false;
            }
        });

        etInput.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                showTitleHint();
                // Returning false leaves the touch unconsumed, so the EditText still takes focus
                // and places its cursor.
                return false;
            }
        });

        etInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (null != textWatcher) {
                    textWatcher.beforeTextChanged(s, start, count, after);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (null != textWatcher) {
                    textWatcher.onTextChanged(s, start, before, count);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The external watcher is notified before the clear button's visibility is
                // updated.
                if (null != textWatcher) {
                    textWatcher.afterTextChanged(s);
                }

                if (!isEditable) {
                    // 不可编辑，防止出现编辑图标
                    return;
                }

                // For example, typing "a" shows the clear button, and deleting back to "" hides
                // it.
                if (TextUtils.isEmpty(s.toString())) {
                    btnRight.setVisibility(GONE);
                } else {
                    btnRight.setVisibility(VISIBLE);
                }
            }
        });

    }

    private void showTitleHint() {
        // 若不需要提示文字动画效果，直接退出
        if (!isHintAnimation) {
            return;
        }

        // tvHint's visibility acts as a once-only guard: the first call makes it visible and
        // animates it, and any later call returns here while it stays visible.
        if (tvHint.getVisibility() != View.VISIBLE) {
            tvHint.setVisibility(VISIBLE);
        } else {
            return;
        }

        // The true argument makes both child animations share the interpolator set below.
        AnimationSet animationSet = new AnimationSet(true);
        // Deltas are relative to tvHint's laid-out position: X runs from tvHintAnimation's left to
        // tvHint's left, and Y runs from tvHintAnimation's bottom edge to 0. For example, a top of
        // 30 and a height of 20 start the label 50px below where it lands.
        TranslateAnimation translateAnimation = new TranslateAnimation(
                tvHintAnimation.getLeft(),
                tvHint.getLeft(),
                tvHintAnimation.getTop() + tvHintAnimation.getHeight(),
                0);

        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);

        animationSet.addAnimation(translateAnimation);
        animationSet.addAnimation(alphaAnimation);

        animationSet.setInterpolator(new AccelerateDecelerateInterpolator());
        // The one-second duration is pushed down to both the translation and the fade.
        animationSet.setDuration(1000);

        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // If a second hint exists, the input's hint switches to it and both labels show
                // "first(second)", built from the FunSDK.TS result of each part; for example,
                // parts Name and optional give Name(optional).
                if (!TextUtils.isEmpty(editAfterAnimationHint)) {
                    etInput.setHint(FunSDK.TS(editAfterAnimationHint));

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
                // Clearing the animation at the end drops the fill-after transform, so tvHint
                // rests at its own layout position, where the translation already finished.
                animationSet.cancel();
                tvHint.clearAnimation();
            }
        });

        animationSet.setFillAfter(true);
        tvHint.startAnimation(animationSet);
    }

    public void setEditHint(String editHint) {
        this.editHint = editHint;
        // Unlike initData, the hint is set on the input as given, without FunSDK.TS, and the
        // labels keep their old text; the stored value is still used later to compose the combined
        // label.
        etInput.setHint(editHint);
    }

    public void setEditHintColor(int editHintColor) {
        this.editHintColorId = editHintColor;
        etInput.setHintTextColor(editHintColorId);
    }

    public void setEditText(String editText) {
        this.editText = editText;
        etInput.setText(editText);
    }

    public String getEditText() {
        // Leading and trailing whitespace is trimmed, so "  ab " is returned as "ab".
        return this.etInput.getText().toString().trim();
    }


    public void setEditTextSize(int size) {
        this.editTextSize = size;
        // The single-argument setTextSize treats the value as sp, whereas initData applies the
        // attribute value in pixels.
        etInput.setTextSize(editTextSize);
    }

    public void setEditTextColor(int color) {
        this.editTextColorId = color;
        etInput.setTextColor(editTextColorId);
    }

    public void setRightSrcNorId(int rightSrcNorId) {
        this.rightSrcNorId = rightSrcNorId;
        btnRight.setNormalBg(rightSrcNorId);
    }

    public void setRightSrcSelId(int rightSrcSelId) {
        this.rightSrcSelId = rightSrcSelId;
        btnRight.setSelectedBg(rightSrcSelId);
    }

    public void setEditAfterAnimationHint(String editAfterAnimationHint) {
        this.editAfterAnimationHint = editAfterAnimationHint;
        // This takes effect immediately rather than waiting for the animation: the input hint and
        // both labels switch to the combined "hint(afterHint)" form.
        etInput.setHint(FunSDK.TS(editAfterAnimationHint));

        String editHintNew = String.format("%s(%s)", FunSDK.TS(editHint), FunSDK.TS(editAfterAnimationHint));
        tvHint.setText(editHintNew);
        tvHintFixed.setText(editHintNew);
    }

    public void addTextChangedListener(TextWatcher textWatcher) {
        // Replaces rather than adds: only the latest watcher receives callbacks, and passing null
        // stops forwarding.
        this.textWatcher = textWatcher;
    }

    /**
     * inputType
     *
     * @param type
     */
    public void setInputType(int type) {
        etInput.setInputType(type);
    }

    /**
     * 设置编辑框是否可编辑
     *
     * @param editable
     */
    public void setEditable(boolean editable) {
        isEditable = editable;
        // Disabling the field and clearing both focus flags stops it from taking input by touch or
        // by focus navigation.
        etInput.setEnabled(isEditable);
        etInput.setFocusable(isEditable);
        etInput.setFocusableInTouchMode(isEditable);
        // Making the field editable shows the clear button even when it is empty, until the next
        // text change recalculates visibility.
        btnRight.setVisibility(isEditable ? VISIBLE : GONE);
        if (!isEditable) {
            // A read-only field reveals its label at once, subject to the same animation flag and
            // once-only guard.
            showTitleHint();
        }
    }

}
