// Stand-in for the pull-to-refresh list widget the app was built against; not the vendor's code.
package me.maxwin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView with a pull-to-refresh header and a tap-to-load-more footer, both plain TextViews.
 * The header is the list's first item, so adapter positions are shifted by one.
 */
public class XListView extends ListView {

	/** Told when a refresh (a()) or a load-more (b()) starts. */
	public interface a_2 {
		void a();

		void b();
	}

	/** How far (in dp) the finger must pull down before releasing starts a refresh. */
	private static final int PULL_THRESHOLD_DP = 60;

	private final TextView headerText;
	private final TextView headerTime;
	private final TextView footerText;
	private final int pullThreshold;

	private a_2 listener;
	private boolean pullRefreshEnabled = true;
	private boolean pullLoadEnabled = false;
	private boolean refreshing;
	private boolean loadingMore;

	private float downY = -1;
	private boolean pulling;

	public XListView(Context context) {
		this(context, null);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		pullThreshold = (int) (PULL_THRESHOLD_DP * density);
		int padding = (int) (10 * density);

		// The header's content is hidden while idle; its container stays as item 0.
		LinearLayout header = new LinearLayout(context);
		header.setOrientation(LinearLayout.VERTICAL);
		headerText = new TextView(context);
		headerText.setGravity(Gravity.CENTER);
		headerText.setPadding(padding, padding, padding, 0);
		headerTime = new TextView(context);
		headerTime.setGravity(Gravity.CENTER);
		headerTime.setPadding(padding, 0, padding, padding);
		header.addView(headerText, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		header.addView(headerTime, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addHeaderView(header, null, false);

		LinearLayout footer = new LinearLayout(context);
		footerText = new TextView(context);
		footerText.setGravity(Gravity.CENTER);
		footerText.setPadding(padding, padding, padding, padding);
		// Only a tap loads more in this stub, whereas XListView also starts loading when the list
		// is pulled up past its footer.
		footerText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (pullLoadEnabled && !loadingMore) {
					c();
				}
			}
		});
		footer.addView(footerText, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addFooterView(footer, null, false);

		showHeader(null);
		showFooter();
	}

	public void setXListViewListener(a_2 listener) {
		this.listener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		pullRefreshEnabled = enable;
		if (!enable && !refreshing) {
			showHeader(null);
		}
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoadEnabled = enable;
		showFooter();
	}

	/** Text shown under the header's state line, e.g. when the list was last refreshed. */
	public void setRefreshTime(String time) {
		headerTime.setText(time);
		headerTime.setVisibility(headerText.getVisibility() == VISIBLE && headerTime.length() > 0 ? VISIBLE : GONE);
	}

	/** Stops the refresh: the header hides again. */
	public void a() {
		refreshing = false;
		showHeader(null);
	}

	/** Stops loading more: the footer offers to load more again. */
	public void b() {
		loadingMore = false;
		showFooter();
	}

	/** Starts loading more: the footer says so and the listener's b() runs. */
	public void c() {
		loadingMore = true;
		showFooter();
		if (listener != null) {
			listener.b();
		}
	}

	/** Starts a refresh: the header says so and the listener's a() runs. */
	public void d() {
		refreshing = true;
		pulling = false;
		showHeader("Refreshing...");
		if (listener != null) {
			listener.a();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downY = ev.getY();
				pulling = false;
				break;
			case MotionEvent.ACTION_MOVE:
				if (downY < 0) {
					downY = ev.getY();
				}
				float distance = ev.getY() - downY;
				if (pullRefreshEnabled && !refreshing && distance > 0 && atTop()) {
					pulling = true;
					// Only the text changes here: the header does not grow with the pull, unlike
					// XListView, whose header height follows the finger.
					showHeader(distance >= pullThreshold ? "Release to refresh" : "Pull down to refresh");
				} else if (pulling) {
					pulling = false;
					showHeader(null);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				boolean release = pulling && ev.getActionMasked() == MotionEvent.ACTION_UP
						&& ev.getY() - downY >= pullThreshold;
				downY = -1;
				if (pulling) {
					pulling = false;
					if (release) {
						d();
					} else {
						showHeader(null);
					}
				}
				break;
		}
		return super.onTouchEvent(ev);
	}

	private boolean atTop() {
		if (getFirstVisiblePosition() != 0) {
			return false;
		}
		View first = getChildAt(0);
		return first == null || first.getTop() >= getPaddingTop();
	}

	/** Shows the header with that state text, or hides its content when text is null. */
	private void showHeader(String text) {
		headerText.setText(text == null ? "" : text);
		headerText.setVisibility(text == null ? GONE : VISIBLE);
		headerTime.setVisibility(text == null || headerTime.length() == 0 ? GONE : VISIBLE);
	}

	private void showFooter() {
		footerText.setText(loadingMore ? "Loading..." : "Load more");
		footerText.setVisibility(pullLoadEnabled || loadingMore ? VISIBLE : GONE);
	}
}
