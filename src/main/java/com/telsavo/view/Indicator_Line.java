/*
 * A plain view that slides sideways by its own width times the scroll position.
 */
package com.telsavo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 已接单/已完成两个标签下的指示线，宽度为一个标签，随页面滑动平移
 */
public class Indicator_Line extends View {

    public Indicator_Line(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void scroll(int position, float offset) {
        // With width 200, page 0 scrolled halfway (offset 0.5) moves it 100 px right.
        setTranslationX((position + offset) * getWidth());
    }
}
