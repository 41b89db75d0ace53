/*
 * Draws a switch as a rounded track with a white circular knob and flips its state on each click.
 * The constructor sets up both paints and registers the view as its own click listener. onMeasure
 * fixes the size and the knob inset, and onDraw paints the track, then the knob. onClick reports
 * the old state, moves the knob and changes the track style.
 */
package com.telsavo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.telsavo.util.SizeTransferUtil;

/**
 * 
 * 自定义一个开关按钮,测量时不考虑文本属性
 * 
 *
 */
public class MyToggleButton extends View implements View.OnClickListener {
	/**
	 * Flipped only in onClick, after the listener has received the previous value.
	 */
	public boolean isOpen = false;
	public ToggleButtonClickListener mToggleClickListener;
	private Paint mPaintRect;
	private Paint mPaintCircle;
	private int mWidth, mHeight;
	/**
	 * Horizontal knob offset: 0 on the left, half the width minus twice the padding on the right.
	 */
	private int travel;
	private int padding = 1;

	public MyToggleButton(Context context) {
		this(context, null);
	}

	public MyToggleButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MyToggleButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mPaintRect = new Paint();
		mPaintRect.setAntiAlias(true);
		mPaintRect.setStrokeWidth(dp2px(1));
		mPaintRect.setStrokeCap(Paint.Cap.ROUND);
		mPaintRect.setColor(0X80ffffff);
		mPaintCircle = new Paint();
		mPaintCircle.setAntiAlias(true);
		mPaintCircle.setColor(Color.WHITE);
		init();
	}

	private void init() {
		// Runs from the constructor, before layout, while both sizes are still 0, so mWidth and
		// mHeight start at 0.
		mWidth = getWidth();
		mHeight = getHeight();
		mWidth = (mWidth < mHeight * 2) ? mWidth : mHeight * 2;
		mHeight = mWidth / 2;
		setOnClickListener(this);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// resolveSize on 0 gives the parent's size under an exact spec and 0 otherwise, so the
		// view needs a fixed width and height.
		mWidth = resolveSize(mWidth, widthMeasureSpec);
		mHeight = resolveSize(mHeight, heightMeasureSpec);
		// The knob inset comes from the left padding when it is set; otherwise it stays at 1
		// pixel.
		if (getPaddingLeft() != 0) {
			padding = getPaddingLeft();
		}
		setMeasuredDimension(mWidth, mHeight);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		drawRoundRect(canvas);
		drawCircle(canvas);
	}

	void drawRoundRect(Canvas canvas) {
		canvas.drawRoundRect(new RectF(0, 0, mWidth, mHeight), mHeight / 2, mHeight / 2, mPaintRect);
	}

	void drawCircle(Canvas canvas) {
		// With width 100, height 50 and padding 1, the knob centre is at x 26 on the left and x 74
		// on the right, with radius 25.
		canvas.drawCircle(padding + travel + mWidth / 4, mHeight / 2, mHeight / 2, mPaintCircle);

	}

	protected int dp2px(float dpVal) {
		return SizeTransferUtil.dp2px(getContext(), dpVal);
	}

	// SP转PX
	protected int sp2px(float spVal) {
		return SizeTransferUtil.sp2px(getContext(), spVal);
	}

	@Override
	public void onClick(View v) {
		// Called without a null check, so a listener must be set before the first click; it
		// receives the state before the flip.
		mToggleClickListener.toggleSwitchListener(isOpen);
		// Before any click the track uses the paint's default fill; leaving the open state fills
		// it and moves the knob left, and entering it outlines the track and moves the knob right.
		if (isOpen) {
			mPaintRect.setStyle(Paint.Style.FILL_AND_STROKE);
			travel = 0;
		} else {
			mPaintRect.setStyle(Paint.Style.STROKE);
			travel = mWidth / 2 - padding * 2;
		}
		invalidate();
		isOpen = !isOpen;
	}

	/**
	 * 
	 * @param toggleClickListener
	 *            设置监听
	 */

	public void setOnToggleButtonClickListener(ToggleButtonClickListener toggleClickListener) {
		this.mToggleClickListener = toggleClickListener;
	}

	public interface ToggleButtonClickListener {
		void toggleSwitchListener(boolean isOpen);
	}

}
