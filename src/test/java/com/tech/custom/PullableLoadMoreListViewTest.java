package com.tech.custom;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PullableLoadMoreListViewTest {
	/** Settings screens send their first request only from onLoad, so the list asks once when shown. */
	@Test
	public void asksOnceWhenShownAndNotWhileLoadingOrFinished() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final int[] loads = {0};
		PullableLoadMoreListView list = new PullableLoadMoreListView(activity, null);
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, new String[]{"a"}));
		list.setOnLoadListener(new PullableLoadMoreListView.OnLoadListener() {
			@Override
			public void onLoad(PullableLoadMoreListView view) {
				loads[0]++;
			}
		});
		activity.setContentView(list, new FrameLayout.LayoutParams(-1, -1));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, loads[0]);

		// Reaching the end asks again only once the page has arrived, and never after all has.
		list.onScrollStateChanged(list, PullableLoadMoreListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertEquals(1, loads[0]);
		list.finishLoading();
		list.onScrollStateChanged(list, PullableLoadMoreListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertEquals(2, loads[0]);
		list.finishAllLoading();
		list.onScrollStateChanged(list, PullableLoadMoreListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertEquals(2, loads[0]);
	}
}
