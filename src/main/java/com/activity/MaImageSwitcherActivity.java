/*
 * Reads the path list and the start index from the intent, then renders one picture at a time in
 * an ImageSwitcher whose two ImageViews come from the factory. Touches go to a GestureDetector,
 * whose fling handler calls showImage with the neighbouring index and matching slide animations;
 * showImage ignores indices outside the list, so swiping stops at either end. decode picks a
 * power-of-two sample size so that large files fit in memory, and a failed decode shows a default
 * image instead.
 */
package com.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.android.ButtonUtil;
import com.torvania.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Full-screen viewer of the gallery's pictures: "pathes" is the list, "index" the picture to
 * show first. A swipe shows the next or previous one. The gallery closes itself when it opens
 * this viewer, so back opens the gallery again.
 */
public class MaImageSwitcherActivity extends MaBaseActivity
{
    private ImageSwitcher m_imageSwitcher;
    private TextView m_tvIndex;
    private ArrayList<String> m_imagePathes;
    private int m_s32Index;
    private int m_s32MaxW;
    private int m_s32MaxH;
    private GestureDetector m_detector;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ma_image_switcher);

        ButtonUtil.setButtonListener(this, R.id.btn_back, m_clickListener);
        m_tvIndex = (TextView) findViewById(R.id.tv_index);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The screen size in pixels sets the size limit used by decode.
        m_s32MaxW = dm.widthPixels;
        m_s32MaxH = dm.heightPixels;

        Intent intent = getIntent();
        m_imagePathes = intent.getStringArrayListExtra("pathes");
        // A missing extra becomes an empty list; showImage then returns at once and leaves the
        // switcher and the index label empty.
        if (m_imagePathes == null) {
            m_imagePathes = new ArrayList<String>();
        }
        m_s32Index = intent.getIntExtra("index", 0);

        m_imageSwitcher = (ImageSwitcher) findViewById(R.id.is_picture);
        m_imageSwitcher.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                ImageView imageView = new ImageView(MaImageSwitcherActivity.this);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                imageView.setLayoutParams(new ImageSwitcher.LayoutParams(ImageSwitcher.LayoutParams.MATCH_PARENT,
                        ImageSwitcher.LayoutParams.MATCH_PARENT));
                return imageView;
            }
        });

        m_detector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // onDown must return true for the detector to go on and report the fling.
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // The platform may pass a null first event; such flings are ignored.
                if (e1 == null || e2 == null) {
                    return false;
                }
                // A swipe to the left shows the next picture, to the right the previous one.
                if (e1.getX() - e2.getX() > 100) {
                    // The threshold is 100 pixels of horizontal travel; vertical distance and
                    // speed are not checked, so a mostly vertical fling that also moves 100 px
                    // sideways still changes picture.
                    showImage(m_s32Index + 1, R.anim.slide_right_in, R.anim.slide_left_out);
                    return true;
                } else if (e2.getX() - e1.getX() > 100) {
                    showImage(m_s32Index - 1, R.anim.slide_left_in, R.anim.slide_right_out);
                    return true;
                }
                return false;
            }
        });
        m_imageSwitcher.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return m_detector.onTouchEvent(event);
            }
        });

        // Zero animation ids skip setting animations, so the first picture appears without a
        // slide.
        showImage(m_s32Index, 0, 0);
    }

    private void showImage(int s32Index, int s32InAnim, int s32OutAnim) {
        // Example: with 3 pictures at index 2, a left swipe asks for 3, which is rejected, and
        // m_s32Index stays 2.
        if (s32Index < 0 || s32Index >= m_imagePathes.size()) {
            return;
        }
        m_s32Index = s32Index;
        if (s32InAnim != 0) {
            m_imageSwitcher.setInAnimation(AnimationUtils.loadAnimation(this, s32InAnim));
            m_imageSwitcher.setOutAnimation(AnimationUtils.loadAnimation(this, s32OutAnim));
        }
        String strPath = m_imagePathes.get(m_s32Index);
        Bitmap bmp = decode(strPath);
        if (bmp != null) {
            m_imageSwitcher.setImageDrawable(new BitmapDrawable(getResources(), bmp));
        } else {
            m_imageSwitcher.setImageResource(R.drawable.image_default);
        }
        // Example: index 0 of 5 pictures with path /a/b.jpg shows "1/5  b.jpg".
        m_tvIndex.setText((m_s32Index + 1) + "/" + m_imagePathes.size() + "  " + new File(strPath).getName());
    }

    /**
     * Decodes the picture at no more than twice the screen size.
     */
    private Bitmap decode(String strPath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass reads only the width and height into options, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(strPath, options);
        int s32Scale = 1;
        // Example: a 4000x3000 picture on a 1080x1920 screen exceeds 2160 at scale 1; at scale 2
        // it is 2000x1500, within 2160x3840, so it decodes at that size. An unreadable file leaves
        // the bounds at -1, the loop ends at scale 1, and the second decode returns null.
        while (options.outWidth / s32Scale > m_s32MaxW * 2 || options.outHeight / s32Scale > m_s32MaxH * 2) {
            s32Scale *= 2;
        }
        // Fresh options so that inJustDecodeBounds is false for the real decode.
        options = new BitmapFactory.Options();
        options.inSampleSize = s32Scale;
        return BitmapFactory.decodeFile(strPath, options);
    }

    /**
     * Shared by the back key and the back button so both reopen the gallery with the same
     * transition.
     */
    private void backToGallery() {
        startActivity(new Intent(this, MaImageActivity.class));
        finish();
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 reacts only to the first event of a held key, so holding back does
        // not start several galleries.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            backToGallery();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private View.OnClickListener m_clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.btn_back) {
                backToGallery();
            }
        }
    };
}
