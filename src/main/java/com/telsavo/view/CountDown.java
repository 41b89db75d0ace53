/*
 * Shows a centred label that starts a verification-code countdown when send is called, then counts
 * down through a Handler on the thread that built the view. send runs the caller's callback, dims
 * the background, disables clicks and starts the first tick. Each tick redraws the remaining
 * seconds and queues the next one until the count drops below zero, which restores the view. The
 * busy flag is static, so a countdown running in any instance stops send from starting another in
 * every instance.
 */
package com.telsavo.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

import com.telsavo.R;
import com.telsavo.util.SizeTransferUtil;

public class CountDown extends TextView {
	private static final String GET_CODE = "获取验证码";
	private static final String RE_AGAIN = "重新获取";
	private static final int DEFAULT_SECONDS = 60;
	private static final int DEFAULT_STEP = 1;
	private static final int DEFAULT_TEXT_SIZE = 15;
	private static final int DEFAULT_TEXT_COLOR = 0XFFFEFFFF;
	private static final int DEFAULT_TEXT_COLOR_AFTER = 0XFF00FF00;
	/**
	 * Shared by all instances; false from the start of a countdown until the tick that takes
	 * second below zero.
	 */
	private static boolean isFree = true;
	private static final int MSG = 100;
	private Paint mPaint;

	private float mTextSize;
	private float mTextWidth;
	private int mTextColor;
	private int mTextColorAfter;
	private int mStepLen;
	private String mText;
	/**
	 * Seconds still to show; set from mTotalSec when a countdown starts and reset to it when one
	 * ends.
	 */
	private int second;
	private int mTotalSec;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			Log.e("CountDown", "handler");
			// Drops any pending tick so that at most one is queued at a time.
			handler.removeCallbacksAndMessages(null);
			mText = RE_AGAIN + ":" + second + "s";
			invalidate();
			// Counts down by the step while more than one step remains, then by one second; with
			// 10 s and step 3 the label shows 10, 7, 4, 1 and 0, then second reaches -1 and the
			// view is reset.
			if (second > mStepLen) {
				second -= mStepLen;
				handler.sendEmptyMessageDelayed(MSG, mStepLen * 1000);
			} else {
				second -= 1;
				handler.sendEmptyMessageDelayed(MSG, 1000);
			}
			if (second < 0) {
				mText = RE_AGAIN;
				second = mTotalSec;
				isFree = true;
				setClickable(true);
				getBackground().setAlpha(255);
				// Removes the tick queued just above, which ends the countdown.
				handler.removeMessages(MSG);

			}

		};
	};

	public CountDown(Context context) {
		this(context, null);
	}

	public CountDown(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CountDown(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.CountDown);
		// Each default applies when its attribute is absent; the text size falls back to 15 sp
		// converted to pixels.
		mTextSize = attributes.getDimension(R.styleable.CountDown_text_size, sp2px(DEFAULT_TEXT_SIZE));
		mTextColor = attributes.getColor(R.styleable.CountDown_text_color, DEFAULT_TEXT_COLOR);
		mTextColorAfter = attributes.getColor(R.styleable.CountDown_text_color_after, DEFAULT_TEXT_COLOR_AFTER);
		mTotalSec = attributes.getInteger(R.styleable.CountDown_countdown_seconds, DEFAULT_SECONDS);
		mStepLen = attributes.getInteger(R.styleable.CountDown_step_sec, DEFAULT_STEP);
		mText = GET_CODE;
		attributes.recycle();

	}

	/**
	 * 发送验证码,数据从attrs.xml中读出
	 */
	public void send(CountDownTimer countDownTimer) {
		// Uses the values read from XML, or those left by the last call to the three-argument
		// send, which overwrites both fields.
		send(mTotalSec, mStepLen, countDownTimer);

	}

	/**
	 * 编程设置倒计时时间和步长并发送验证码
	 * 
	 * @param totalSec
	 *            倒计时总秒数
	 * @param stepLen
	 *            剩余时间通知间隔(秒)
	 * @param countDownTimer
	 *            方法回调
	 */
	public void send(int totalSec, int stepLen, CountDownTimer countDownTimer) {
		// The callback runs even when a countdown is already running; the dimming and starting the
		// countdown are guarded by isFree, so only the view that counts is dimmed.
		countDownTimer.sendCode();
		// Stored even while a countdown runs, so a running count uses the new step at its next
		// tick and resets to the new total.
		mTotalSec = totalSec;
		mStepLen = stepLen;
		if (isFree) {
			// 灰色
			getBackground().setAlpha(100);
			isFree = false;
			// 设置点击事件失效
			setClickable(false);
			// The thread only sets second and sends the first tick; the handler does all the
			// counting on its own thread.
			new Thread() {
				@Override
				public void run() {
					second = mTotalSec;
					handler.sendEmptyMessage(MSG);
				}
			}.start();
		}

	}

	// DP转PX
	protected int dp2px(int dpVal) {
		return SizeTransferUtil.dp2px(getContext(), dpVal);
	}

	// SP转PX
	protected int sp2px(int spVal) {
		return SizeTransferUtil.sp2px(getContext(), spVal);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.save();
		mPaint.setColor(mTextColor);
		mPaint.setTextSize(mTextSize);
		mPaint.setAntiAlias(true);
		mTextWidth = mPaint.measureText(mText);
		// Centres the text vertically: with height 100, ascent -14 and descent 4 the baseline is
		// 50 + 5 = 55.
		float baseLineY = getHeight() / 2 - (mPaint.ascent() + mPaint.descent()) / 2;
		canvas.translate(getWidth() / 2 - mTextWidth / 2, baseLineY);
		canvas.drawText(mText, 0, 0, mPaint);
		canvas.restore();
	}

	{
		// Runs after the superclass constructor and before the constructor body, so mPaint exists
		// before any draw.
		this.mPaint = new Paint();
	}

	/**
	 * 
	 * 发送验证码的操作
	 *
	 */
	public interface CountDownTimer {
		void sendCode();
	}
}
