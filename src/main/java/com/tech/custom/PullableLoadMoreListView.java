package com.tech.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.torvania.R;

/**
 * A list that asks its listener for data: once by itself when it is first shown, then each time
 * the user scrolls to its end while it is neither loading nor told that everything is loaded.
 */
public class PullableLoadMoreListView extends ListView implements AbsListView.OnScrollListener
{
	public static final int STATE_INIT = 0;
	public static final int STATE_LOADING = 1;
	public static final int STATE_FINISHED = 2;

	private int m_s32State = STATE_INIT;
	private boolean m_bFirstLoadDone = false;
	private OnLoadListener m_onLoadListener;
	private TextView m_tvFooter;

	public PullableLoadMoreListView(Context context)
	{
		super(context);
		init(context);
	}

	public PullableLoadMoreListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context);
	}

	private void init(Context context)
	{
		m_tvFooter = new TextView(context);
		m_tvFooter.setGravity(Gravity.CENTER);
		int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
		m_tvFooter.setPadding(padding, padding, padding, padding);
		m_tvFooter.setText(R.string.pull_loading);
		m_tvFooter.setVisibility(View.GONE);
		addFooterView(m_tvFooter, null, false);
		setOnScrollListener(this);
	}

	public void setOnLoadListener(OnLoadListener listener)
	{
		m_onLoadListener = listener;
		postFirstLoad();
	}

	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		postFirstLoad();
	}

	private void postFirstLoad()
	{
		if (!m_bFirstLoadDone && m_onLoadListener != null && getWindowToken() != null)
		{
			m_bFirstLoadDone = true;
			post(new Runnable()
			{
				@Override
				public void run()
				{
					load();
				}
			});
		}
	}

	private void load()
	{
		if (m_onLoadListener == null || m_s32State != STATE_INIT)
		{
			return;
		}
		changeState(STATE_LOADING);
		m_onLoadListener.onLoad(this);
	}

	/** 0: idle, 1: loading, 2: everything loaded. */
	public void changeState(int state)
	{
		m_s32State = state;
		m_tvFooter.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.GONE);
	}

	/** This page has arrived; more may follow. */
	public void finishLoading()
	{
		changeState(STATE_INIT);
	}

	/** Everything has arrived; scrolling to the end asks for nothing more. */
	public void finishAllLoading()
	{
		changeState(STATE_FINISHED);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{
		if (scrollState == SCROLL_STATE_IDLE && getCount() > 0
				&& getLastVisiblePosition() >= getCount() - 1)
		{
			load();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
	{
	}

	public interface OnLoadListener
	{
		void onLoad(PullableLoadMoreListView view);
	}
}
