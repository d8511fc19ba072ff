// Stand-in for the sliding menu library the app was built against; not the vendor's code.
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * A right-hand menu laid over the activity's content: a dimmed strip on the left (tapping it
 * hides the menu) and the menu view on the right, the whole overlay shown or hidden at once.
 */
public class SlidingMenu extends FrameLayout {

	/** The menu sits on the right-hand side. */
	public static final int RIGHT = 1;

	/** Told when the menu has been opened. */
	public interface e {
		void a();
	}

	private final View dim;
	private final LinearLayout panel;
	private final View shadow;
	private final FrameLayout menuFrame;

	private int mode = RIGHT;
	private int touchModeAbove;
	private e openedListener;

	public SlidingMenu(Activity activity) {
		super(activity);
		dim = new View(activity);
		dim.setBackgroundColor(Color.BLACK);
		dim.setClickable(true);
		dim.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				b(true);
			}
		});
		addView(dim, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		panel = new LinearLayout(activity);
		panel.setOrientation(LinearLayout.HORIZONTAL);
		panel.setClickable(true);
		shadow = new View(activity);
		panel.addView(shadow, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT));
		menuFrame = new FrameLayout(activity);
		menuFrame.setBackgroundColor(Color.WHITE);
		panel.addView(menuFrame, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f));
		addView(panel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.RIGHT));

		setFadeDegree(0.35f);
		setVisibility(GONE);
	}

	public void setMode(int mode) {
		// The mode is stored but never read: this stub always lays the menu on the right, unlike
		// SlidingMenu, where the mode picks the side the menu opens from.
		this.mode = mode;
	}

	/** Kept for the caller; this overlay opens only through a(true). */
	public void setTouchModeAbove(int touchMode) {
		this.touchModeAbove = touchMode;
	}

	public void setShadowWidthRes(int dimenRes) {
		shadow.getLayoutParams().width = getResources().getDimensionPixelSize(dimenRes);
		shadow.requestLayout();
	}

	public void setShadowDrawable(int drawableRes) {
		Drawable d = getResources().getDrawable(drawableRes, getContext().getTheme());
		shadow.setBackground(d);
	}

	/** The width of content left visible to the menu's left. */
	public void setBehindOffsetRes(int dimenRes) {
		((LayoutParams) panel.getLayoutParams()).leftMargin = getResources().getDimensionPixelSize(dimenRes);
		panel.requestLayout();
	}

	/** How dark (0..1) the visible content gets while the menu is open. */
	public void setFadeDegree(float degree) {
		dim.setAlpha(Math.max(0f, Math.min(1f, degree)));
	}

	/** Lays the (hidden) menu over the activity's content; call it after setContentView. */
	public void a(Activity activity, int slideStyle) {
		ViewGroup content = (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content);
		if (getParent() != null) {
			((ViewGroup) getParent()).removeView(this);
		}
		content.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** Inflates the layout as the menu's content. */
	public void setMenu(int layoutRes) {
		menuFrame.removeAllViews();
		LayoutInflater.from(getContext()).inflate(layoutRes, menuFrame, true);
	}

	public void setOnOpenedListener(e listener) {
		this.openedListener = listener;
	}

	/** Whether the menu is showing. */
	public boolean f() {
		return getVisibility() == VISIBLE;
	}

	/** Shows the menu and tells the opened listener. */
	public void a(boolean animate) {
		if (f()) {
			return;
		}
		// The animate flag is ignored: the overlay appears at once, where SlidingMenu slides the
		// menu into view when asked to animate.
		setVisibility(VISIBLE);
		bringToFront();
		if (openedListener != null) {
			openedListener.a();
		}
	}

	/** Hides the menu, showing the content again. */
	public void b(boolean animate) {
		setVisibility(GONE);
	}
}
