package com.valvonia.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A drop-down menu laid out vertically. Its first child is the menu button (a "+" is made when the
 * layout gives none); every later child is a menu item, shown only while the menu is open. A click
 * on an item closes the menu and reports the item's index (0 for the first item).
 */
public class VerticalMenu extends LinearLayout implements View.OnClickListener {

	public interface OnmenuItemClickListener {
		void onClick(View v, int pos);
	}

	private OnmenuItemClickListener mListener;
	private boolean mOpen;

	public VerticalMenu(Context context) {
		this(context, null);
	}

	public VerticalMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		if (getChildCount() == 0) {
			TextView button = new TextView(getContext());
			button.setText("+");
			button.setTextSize(24);
			button.setGravity(Gravity.CENTER);
			addView(button, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		}
	}

	@Override
	public void onViewAdded(View child) {
		super.onViewAdded(child);
		child.setOnClickListener(this);
		if (indexOfChild(child) > 0) {
			child.setVisibility(mOpen ? VISIBLE : GONE);
		}
	}

	public void setOnMenuItemClickListener(OnmenuItemClickListener listener) {
		mListener = listener;
	}

	public void closeMenuButton() {
		mOpen = false;
		showItems();
	}

	private void showItems() {
		if (getChildCount() > 0) {
			getChildAt(0).setSelected(mOpen);
		}
		for (int i = 1; i < getChildCount(); i++) {
			getChildAt(i).setVisibility(mOpen ? VISIBLE : GONE);
		}
	}

	@Override
	public void onClick(View v) {
		int index = indexOfChild(v);
		if (index == 0) {
			mOpen = !mOpen;
			showItems();
		} else if (index > 0) {
			closeMenuButton();
			if (mListener != null) {
				mListener.onClick(v, index - 1);
			}
		}
	}
}
