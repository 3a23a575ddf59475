/*
 * EditText that keeps its own list of each TextWatcher added through addTextChangedListener, so
 * clearTextChangedListeners can detach them all at once. removeTextChangedListener keeps that list
 * in step with the view's own listeners.
 */
package com.valvonia.base.widget.view;

import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import java.util.ArrayList;

/**
 * 记录添加过的TextWatcher，以便一次性全部移除
 */
public class TextWatcherEditText extends EditText {

    private ArrayList<TextWatcher> mTextWatchers = null;

    public TextWatcherEditText(Context context) {
        super(context);
    }

    public TextWatcherEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextWatcherEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void addTextChangedListener(TextWatcher watcher)
    {
        if (mTextWatchers == null)
        {
            mTextWatchers = new ArrayList<TextWatcher>();
        }

        mTextWatchers.add(watcher);
        super.addTextChangedListener(watcher);
    }

    @Override
    public void removeTextChangedListener(TextWatcher watcher)
    {
        if (mTextWatchers != null)
        {
            // indexOf finds the first equal entry, so a watcher added twice stays listed once
            // after one removal.
            int i = mTextWatchers.indexOf(watcher);

            if (i >= 0)
            {
                mTextWatchers.remove(i);
            }
        }
        super.removeTextChangedListener(watcher);
    }

    public void clearTextChangedListeners()
    {
        if (mTextWatchers != null)
        {
            for (TextWatcher watcher : mTextWatchers)
            {
                // Calls super directly, because the overridden remove would change mTextWatchers
                // during this loop and throw ConcurrentModificationException.
                super.removeTextChangedListener(watcher);
            }

            mTextWatchers.clear();
            mTextWatchers = null;
        }
    }
}
