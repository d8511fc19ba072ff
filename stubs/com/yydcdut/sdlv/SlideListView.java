// Stand-in for the slide-menu list library the app was built against; not the vendor's code.
package com.yydcdut.sdlv;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView whose rows slide left to show the buttons of a menu (com.yydcdut.sdlv.a_2) at their
 * right end. A tap on a row goes to a_2.a(position); a tap on a shown button goes to
 * c.a(position, buttonIndex, -1). Positions are the adapter's.
 */
public class SlideListView extends ListView {

	/** Told when a row is tapped (not slid open). */
	public interface a_2 {
		void a(int position);
	}

	/**
	 * Told when a menu button is tapped: the row's adapter position, the button's index (from 0)
	 * and the side the menu sits on (-1, the right-hand end). Returning true closes the row.
	 */
	public interface c {
		boolean a(int viewPosition, int buttonPosition, int direction);
	}

	/** The only side menus sit on: the row's right-hand end, shown by sliding the row left. */
	static final int DIRECTION_RIGHT = -1;

	private com.yydcdut.sdlv.a_2 menu;
	private a_2 itemClickListener;
	private c menuClickListener;
	private RowAdapter rowAdapter;
	/** Adapter position of the row slid open, -1 when none. */
	private int openPosition = -1;

	private final int touchSlop;
	private float downX;
	private float downY;
	private Row downRow;
	private boolean sliding;
	private float startOffset;

	public SlideListView(Context context) {
		this(context, null);
	}

	public SlideListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		super.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (openPosition != -1) {
					// A tap while a row is open only closes it.
					closeRows();
					return;
				}
				int adapterPosition = position - getHeaderViewsCount();
				if (itemClickListener != null && rowAdapter != null && adapterPosition >= 0
						&& adapterPosition < rowAdapter.getCount()) {
					itemClickListener.a(adapterPosition);
				}
			}
		});
	}

	public void setMenu(com.yydcdut.sdlv.a_2 menu) {
		this.menu = menu;
		if (rowAdapter != null) {
			rowAdapter.notifyDataSetChanged();
		}
	}

	public void setOnListItemClickListener(a_2 listener) {
		this.itemClickListener = listener;
	}

	public void setOnMenuItemClickListener(c listener) {
		this.menuClickListener = listener;
	}

	/** Wraps each of the adapter's rows in a slidable row. */
	@Override
	public void setAdapter(ListAdapter adapter) {
		if (rowAdapter != null) {
			rowAdapter.detach();
		}
		openPosition = -1;
		rowAdapter = adapter == null ? null : new RowAdapter(adapter);
		super.setAdapter(rowAdapter);
	}

	// ---- sliding ----

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			startTracking(ev);
		} else if (action == MotionEvent.ACTION_MOVE && !sliding && shouldSlide(ev)) {
			beginSlide(ev);
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				startTracking(ev);
				break;
			case MotionEvent.ACTION_MOVE:
				if (!sliding && shouldSlide(ev)) {
					beginSlide(ev);
				}
				if (sliding) {
					float width = downRow.menuWidth();
					float offset = startOffset + ev.getX() - downX;
					downRow.setOffset(Math.max(-width, Math.min(0f, offset)));
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (sliding) {
					sliding = false;
					settle(downRow);
					downRow = null;
					return true;
				}
				break;
		}
		return super.onTouchEvent(ev);
	}

	private void startTracking(MotionEvent ev) {
		downX = ev.getX();
		downY = ev.getY();
		sliding = false;
		downRow = null;
		int position = pointToPosition((int) downX, (int) downY);
		if (position != INVALID_POSITION) {
			View child = getChildAt(position - getFirstVisiblePosition());
			if (child instanceof Row) {
				downRow = (Row) child;
			}
		}
	}

	private boolean shouldSlide(MotionEvent ev) {
		if (downRow == null || downRow.menuWidth() == 0) {
			return false;
		}
		float dx = ev.getX() - downX;
		float dy = ev.getY() - downY;
		if (Math.abs(dx) <= touchSlop || Math.abs(dx) <= Math.abs(dy)) {
			return false;
		}
		// A closed row only slides left; an open one either way.
		return dx < 0 || downRow.open;
	}

	private void beginSlide(MotionEvent ev) {
		sliding = true;
		if (openPosition != -1 && openPosition != downRow.position) {
			closeRows();
		}
		startOffset = downRow.offset();
		if (getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		// The list drops its own press and click tracking for this gesture.
		MotionEvent cancel = MotionEvent.obtain(ev);
		cancel.setAction(MotionEvent.ACTION_CANCEL);
		super.onTouchEvent(cancel);
		cancel.recycle();
	}

	/** Leaves the row fully open when slid past half its menu, else closed. */
	private void settle(Row row) {
		boolean open = row.offset() < -row.menuWidth() / 2f;
		if (open) {
			openPosition = row.position;
		} else if (openPosition == row.position) {
			openPosition = -1;
		}
		row.setOpen(open);
	}

	private void closeRows() {
		openPosition = -1;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child instanceof Row) {
				((Row) child).setOpen(false);
			}
		}
	}

	private void onMenuButton(Row row, int index) {
		boolean handled = menuClickListener != null
				&& menuClickListener.a(row.position, index, DIRECTION_RIGHT);
		if (handled) {
			closeRows();
		}
	}

	private static Drawable copyOf(Drawable d) {
		if (d == null) {
			return null;
		}
		Drawable.ConstantState state = d.getConstantState();
		return state == null ? d : state.newDrawable().mutate();
	}

	// ---- rows ----

	/** A row: the menu's buttons underneath, the adapter's view on top, slid by translation. */
	private final class Row extends FrameLayout {
		final LinearLayout buttons;
		final FrameLayout item;
		com.yydcdut.sdlv.a_2 builtFor;
		int position;
		boolean open;

		Row(Context context) {
			super(context);
			buttons = new LinearLayout(context);
			buttons.setOrientation(LinearLayout.HORIZONTAL);
			addView(buttons, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT,
					Gravity.RIGHT | Gravity.CENTER_VERTICAL));
			item = new FrameLayout(context);
			addView(item, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}

		/** Makes the buttons and background of the list's current menu. */
		void bind(com.yydcdut.sdlv.a_2 current) {
			if (builtFor == current) {
				return;
			}
			builtFor = current;
			buttons.removeAllViews();
			int height = current == null ? AbsListView.LayoutParams.WRAP_CONTENT : current.itemHeight;
			setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));
			item.setBackground(current == null ? null : copyOf(current.itemBackground));
			if (current == null) {
				return;
			}
			float density = getResources().getDisplayMetrics().density;
			int padding = (int) (16 * density);
			for (int i = 0; i < current.items.size(); i++) {
				b_2 spec = current.items.get(i);
				TextView button = new TextView(getContext());
				button.setText(spec.text);
				button.setTextColor(spec.textColor);
				button.setTextSize(TypedValue.COMPLEX_UNIT_SP, spec.textSizeSp);
				if (spec.bold) {
					button.setTypeface(Typeface.DEFAULT_BOLD);
				}
				button.setGravity(Gravity.CENTER);
				button.setPadding(padding, 0, padding, 0);
				button.setBackground(copyOf(spec.background));
				final int index = i;
				button.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						onMenuButton(Row.this, index);
					}
				});
				int width = spec.wrapWidth ? LinearLayout.LayoutParams.WRAP_CONTENT
						: (int) (b_2.FIXED_WIDTH_DP * density);
				buttons.addView(button, new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT));
			}
		}

		int menuWidth() {
			return buttons.getChildCount() == 0 ? 0 : buttons.getWidth();
		}

		float offset() {
			return item.getTranslationX();
		}

		void setOffset(float x) {
			item.setTranslationX(x);
		}

		void setOpen(boolean open) {
			this.open = open;
			setOffset(open ? -menuWidth() : 0f);
		}

		@Override
		protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
			super.onLayout(changed, left, top, right, bottom);
			if (open) {
				setOffset(-menuWidth());
			}
		}
	}

	/** Passes the app's adapter through, wrapping each view in a Row. */
	private final class RowAdapter extends BaseAdapter {
		final ListAdapter inner;
		final DataSetObserver observer = new DataSetObserver() {
			@Override
			public void onChanged() {
				openPosition = -1;
				notifyDataSetChanged();
			}

			@Override
			public void onInvalidated() {
				openPosition = -1;
				notifyDataSetInvalidated();
			}
		};

		RowAdapter(ListAdapter inner) {
			this.inner = inner;
			inner.registerDataSetObserver(observer);
		}

		void detach() {
			inner.unregisterDataSetObserver(observer);
		}

		@Override
		public int getCount() {
			return inner.getCount();
		}

		@Override
		public Object getItem(int position) {
			return inner.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return inner.getItemId(position);
		}

		@Override
		public boolean hasStableIds() {
			return inner.hasStableIds();
		}

		@Override
		public int getItemViewType(int position) {
			return inner.getItemViewType(position);
		}

		@Override
		public int getViewTypeCount() {
			return inner.getViewTypeCount();
		}

		@Override
		public boolean isEnabled(int position) {
			return inner.isEnabled(position);
		}

		@Override
		public boolean areAllItemsEnabled() {
			return inner.areAllItemsEnabled();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Row row = convertView instanceof Row ? (Row) convertView : new Row(getContext());
			row.bind(menu);
			View old = row.item.getChildCount() > 0 ? row.item.getChildAt(0) : null;
			View view = inner.getView(position, old, row.item);
			if (view != old) {
				row.item.removeAllViews();
				if (view.getParent() instanceof ViewGroup) {
					((ViewGroup) view.getParent()).removeView(view);
				}
				row.item.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
						FrameLayout.LayoutParams.MATCH_PARENT));
			}
			row.position = position;
			row.open = position == openPosition;
			row.setOffset(row.open ? -row.menuWidth() : 0f);
			return row;
		}
	}
}
