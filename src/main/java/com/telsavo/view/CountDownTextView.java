/*
 * Shows a centred countdown label drawn directly onto the canvas and counts down on a background
 * thread. start runs the callback; then, if the seconds and step are positive and no count is
 * running in this view, it disables clicks and starts a thread. The thread lowers seconds once a
 * second and requests redraws until the count reaches zero, then re-enables clicks. onDraw picks
 * the text from seconds and the static isFirst flag.
 */
package com.telsavo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.telsavo.R;
import com.telsavo.util.SizeTransferUtil;

/**
 * 
 * 自定义获取验证码的标签
 *
 */
public class CountDownTextView extends TextView {
	/**
	 * Volatile because the counting thread writes it and onDraw reads it on the UI thread.
	 */
	private volatile int seconds;
	private int steps;
	/**
	 * Static, so once any instance has started a countdown, every instance shows the retry text at
	 * zero.
	 */
	private static boolean isFirst = true;
	private final String GET = "获取验证码";
	private final String RE_GET = "重新获取";
	private volatile boolean isFree = true;
	private Paint mPaint;
	private float mTextWidth;
	private float mTextHeight;

	public CountDownTextView(Context context) {
		this(context, null);
	}

	public CountDownTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CountDownTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setColor(getResources().getColor(R.color.color_deep_blue));
		mPaint.setTextSize(sp2px(14));
		// Both fields are still zero here, so this call only runs the empty callback and starts no
		// countdown.
		start(seconds, steps, new SendCode() {

			@Override
			public void send() {

			}
		});

	}

	public void start(final int second, int step, SendCode sendCode) {
		seconds = second;
		steps = step;
		sendCode.send();
		// A count already running in this view blocks a new thread, but seconds and steps were
		// overwritten above, so the running thread continues from the new values.
		if (second > 0 && step > 0 && isFree) {
			isFree = false;
			isFirst =false;
			setClickable(false);
			new Thread() {
				public void run() {
					super.run();
					while (true)
						try {
							sleep(1000);
							// Subtracts the step every second, whatever the step. With 10 s and
							// step 3 it shows 7, 4 and 1, then -2 is clamped to 0 and the loop
							// ends; with step 1 it ends as soon as 0 is reached.
							seconds -= steps;
							// postInvalidate and post are used because this runs off the UI thread.
							postInvalidate();
							if (seconds <= 0) {
								seconds = 0;
								isFree = true;
								post(new Runnable() {
									public void run() {
										setClickable(true);
									}
								});
								break;
							}
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
				};

			}.start();
		}

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (seconds > 0) {
			String string = "还有：" + seconds + "s";
			textMea(string);
			canvas.save();
			// mTextHeight is the ascent minus 3, a negative number, so the baseline lands below
			// the centre; with height 60 and ascent -14 it is 30 + 8.5 = 38.5.
			canvas.translate(getWidth()/2-mTextWidth/2, getHeight()/2-mTextHeight/2);
			canvas.drawText(string, 0, 0, mPaint);
			canvas.restore();
		}
		if (seconds<=0) {
			canvas.save();
			String string ;
			if (isFirst) {
				 string = GET;
			}else {
				 string = RE_GET;

			}
			textMea(string);
			canvas.translate(getWidth()/2-mTextWidth/2, getHeight()/2-mTextHeight/2);
			canvas.drawText(string, 0, 0, mPaint);
			canvas.restore();
		}
	}

	/**
	 * 
	 * 测量文本的宽和高
	 */
	private void textMea(String string) {
		
		// The width includes left and right padding, so the centring offset in onDraw moves the
		// text left by half of that padding.
		mTextWidth = mPaint.measureText(string) + (getPaddingLeft() + getPaddingRight());
		mTextHeight =mPaint.ascent()-3 ;
		
	}

	/**
	 * 
	 * @param pxVal
	 *            px转换为dp
	 */
	private void Px2Dp(float pxVal) {
		SizeTransferUtil.px2dp(getContext(), pxVal);
	}

	/**
	 * 
	 * @param spVal
	 *            sp转换为px
	 */
	protected int sp2px(int spVal) {
		return SizeTransferUtil.sp2px(getContext(), spVal);
	}

	/**
	 * 
	 * 发送验证码的操作
	 *
	 */
	public interface SendCode {
		void send();
	}

}
