/*
 * A horizontally swiped picker built from a ViewPager whose pages are plain centred TextViews.
 * setChannel fills the page list with the numbers 1..n, and setText fills it with the given
 * strings. Both clear and rebuild m_listViews, then tell the adapter to refresh. The inner adapter
 * serves pages straight from that shared list, and getNum reports the zero-based index of the page
 * currently shown.
 */
package com.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

public class HorizontalNumPicker extends LinearLayout {
	 // 上下文
    private Context m_Context;     
    // ViewPager可以为界面提供滑动左右切换
    private ViewPager m_ViewPager;
    // 所有的滑动项
    private List<View> m_listViews;
    public HorizontalNumPicker(Context context)
    {
        super(context);
        InitWidge(context);
    }
    public HorizontalNumPicker(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        InitWidge(context);
    }
    public HorizontalNumPicker(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        InitWidge(context);
    }
    
    // 初始化
    private void InitWidge(Context context)
    {
    	m_Context = context;
    	m_listViews = new ArrayList<View>();
    	m_ViewPager = new ViewPager(context); 
    	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        m_ViewPager.setLayoutParams(params);
        addView(m_ViewPager,params);
    	AdapterViewPager adapterViewPager = new AdapterViewPager();
        m_ViewPager.setAdapter(adapterViewPager);
        // Starts with a single page "1", so the pager is never empty right after construction.
        setChannel(1);
    }
    
    /*
     *  设置通道号
     */
    public void setChannel(int num)
    {
    	// View的大小
    	LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    	TextView textView;
    	m_listViews.clear();
		// Page i shows i+1. For num=3 the pages read "1", "2", "3", so a getNum() of 2 means
		// channel 3. A num of 0 or less leaves the pager empty.
		for(int i = 0 ; i < num ; i++)
    	{
    		textView = new TextView(m_Context);
    		textView.setGravity(Gravity.CENTER);
    		textView.setLayoutParams(params);
    		textView.setText(""+(i+1));
    		textView.setTextColor(Color.BLACK);
    		m_listViews.add(textView);
    	}
		// Every call creates new TextView objects, so after this refresh the old pages no longer
		// match the list and are dropped.
		m_ViewPager.getAdapter().notifyDataSetChanged();
    }
   
    public void setText(String[] str)
    {
    	// View的大小
    	LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    	TextView textView;
    	m_listViews.clear();
		// Each array entry becomes one page in order, so getNum() returns the index into str; an
		// empty array leaves no pages.
		for(int i = 0 ; i < str.length ; i++)
    	{
    		textView = new TextView(m_Context);
    		textView.setGravity(Gravity.CENTER);
    		textView.setLayoutParams(params);
    		textView.setText(str[i]);
    		textView.setTextColor(Color.BLACK);
    		m_listViews.add(textView);
    	}
		m_ViewPager.getAdapter().notifyDataSetChanged();
    }
    
    public int getNum()
    {
    	// Zero-based page index, not the text shown on that page.
    	return m_ViewPager.getCurrentItem();
    }
    
    private class AdapterViewPager extends PagerAdapter
    {
    	@Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // A page view that is no longer in m_listViews reports POSITION_NONE, which makes
            // ViewPager remove it after notifyDataSetChanged. Without this, stale pages would stay
            // on screen.
            int index = m_listViews.indexOf(object);
            return index >= 0 ? index : POSITION_NONE;
        }

        @Override
        public void finishUpdate(View container) {

        }

        @Override
        public int getCount() {
            return m_listViews.size();
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(m_listViews.get(position), 0);
            return m_listViews.get(position);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == (arg1);
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {

        }

        @Override
        public Parcelable saveState() {
            // Returning null means no adapter state is saved or restored across configuration
            // changes.
            return null;
        }

        @Override
        public void startUpdate(View arg0) {
        }
    }
}
