package com.valvonia.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A GridView that measures all its cells and does not scroll itself, for use inside a ScrollView or
 * as a list header.
 */
public class NoSlideGridView extends GridView {

	public NoSlideGridView(Context context) {
		super(context);
	}

	public NoSlideGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NoSlideGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
