package com.ixvitro.diy;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.ralveno.yilingFree.R;

/**
 * 音频波形：按帧增益画出波形，选中段（start 到 end）高亮 <br>
 * 位置以像素计，0 为音频开头，每秒 PIXELS_PER_SECOND_DP 个 dp；offset 为左边缘的位置。<br>
 * 每秒 20dp：最短 1 秒的选中段也让两个 16dp 的标记分开；40 秒的上限比屏幕宽，由剪辑页的 offset 滚动
 */
public class WaveformView extends View {

	public interface WaveformListener {
		void waveformTouchStart(float x);

		void waveformTouchMove(float x);

		void waveformTouchEnd();

		void waveformFling(float x);

		void waveformDraw();
	}

	private static final int PIXELS_PER_SECOND_DP = 20;

	private CheapSoundFile mSoundFile;
	private float mPixelsPerSecond;
	/**
	 * 每个像素列的波形高度，0 到 1
	 */
	private float[] mHeights;
	private int mSelectionStart;
	/**
	 * 未调用 setParameters 时整段显示为选中
	 */
	private int mSelectionEnd = Integer.MAX_VALUE;
	private int mOffset;
	private TextView mStartTime;
	private TextView mEndTime;
	private WaveformListener mListener;
	private GestureDetector mGestureDetector;
	private Paint mSelectedLinePaint;
	private Paint mUnselectedLinePaint;
	private Paint mUnselectedBkgndLinePaint;
	private Paint mBorderLinePaint;

	public WaveformView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// recomputeHeights replaces this scale with the density it is given.
		mPixelsPerSecond = PIXELS_PER_SECOND_DP * context.getResources().getDisplayMetrics().density;
		mSelectedLinePaint = newPaint(R.drawable.waveform_selected);
		mUnselectedLinePaint = newPaint(R.drawable.waveform_unselected);
		mUnselectedBkgndLinePaint = newPaint(R.drawable.waveform_unselected_bkgnd_overlay);
		mBorderLinePaint = newPaint(R.drawable.selection_border);
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// When a fling consumes UP, the switch below is skipped and waveformTouchEnd is
				// not called.
				mListener.waveformFling(velocityX);
				return true;
			}
		});
	}

	private Paint newPaint(int colorId) {
		Paint paint = new Paint();
		paint.setAntiAlias(false);
		paint.setColor(getResources().getColor(colorId));
		return paint;
	}

	public void setListener(WaveformListener listener) {
		mListener = listener;
	}

	public void setStartTime(TextView startTime) {
		mStartTime = startTime;
	}

	public void setEndTime(TextView endTime) {
		mEndTime = endTime;
	}

	public void setSoundFile(CheapSoundFile soundFile) {
		mSoundFile = soundFile;
		// Heights are cleared so onDraw draws nothing until recomputeHeights runs.
		mHeights = null;
	}

	/**
	 * 按屏幕密度重算每个像素列的高度：取该列所含帧的最大增益，按整段的最大增益归一
	 */
	public void recomputeHeights(float density) {
		mPixelsPerSecond = PIXELS_PER_SECOND_DP * density;
		// setSoundFile must be called with a file first.
		int numFrames = mSoundFile.getNumFrames();
		int[] gains = mSoundFile.getFrameGains();
		// Starts at 1 so all-silent audio divides by 1 and gives height 0.
		int maxGain = 1;
		for (int i = 0; i < numFrames; i++) {
			maxGain = Math.max(maxGain, gains[i]);
		}
		// e.g. 44100 / 882 = 50 frames per second; at 40 px per second that is 1.25 frames per
		// pixel.
		double framesPerPixel = (double) mSoundFile.getSampleRate() / mSoundFile.getSamplesPerFrame()
				/ mPixelsPerSecond;
		mHeights = new float[maxPos()];
		for (int x = 0; x < mHeights.length; x++) {
			int first = (int) (x * framesPerPixel);
			// At least one frame per column, so when columns outnumber frames one frame repeats
			// across columns.
			int last = Math.max(first + 1, (int) ((x + 1) * framesPerPixel));
			int gain = 0;
			for (int i = first; i < last && i < numFrames; i++) {
				gain = Math.max(gain, gains[i]);
			}
			mHeights[x] = (float) gain / maxGain;
		}
		requestLayout();
		invalidate();
	}

	/**
	 * 整段音频的像素宽度
	 */
	public int maxPos() {
		if (mSoundFile == null) {
			return 0;
		}
		double seconds = (double) mSoundFile.getNumFrames() * mSoundFile.getSamplesPerFrame()
				/ mSoundFile.getSampleRate();
		// e.g. 100 frames * 882 / 44100 = 2 s, times 40 px per second = 80 px.
		return (int) (seconds * mPixelsPerSecond);
	}

	public int secondsToPixels(double seconds) {
		// + 0.5 rounds to the nearest pixel for non-negative values.
		return (int) (seconds * mPixelsPerSecond + 0.5);
	}

	public double pixelsToSeconds(int pixels) {
		return pixels / mPixelsPerSecond;
	}

	public int millisecsToPixels(int msecs) {
		return (int) (msecs * mPixelsPerSecond / 1000 + 0.5);
	}

	public int pixelsToMillisecs(int pixels) {
		return (int) (pixels * 1000.0 / mPixelsPerSecond + 0.5);
	}

	/**
	 * 设置选中段和偏移，并把两端的时间（分:秒）写到 setStartTime/setEndTime 的文本上
	 */
	public void setParameters(int start, int end, int offset) {
		mSelectionStart = start;
		mSelectionEnd = end;
		mOffset = offset;
		if (mStartTime != null) {
			mStartTime.setText(formatTime(start));
		}
		if (mEndTime != null) {
			mEndTime.setText(formatTime(end));
		}
	}

	private String formatTime(int pixels) {
		int seconds = (int) (pixelsToSeconds(pixels) + 0.5);
		// e.g. 95 s gives "01:35".
		return String.format("%02d:%02d", seconds / 60, seconds % 60);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Width is the full audio length, limited by the parent's spec; height stays as measured.
		setMeasuredDimension(resolveSize(maxPos(), widthMeasureSpec), getMeasuredHeight());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mHeights == null) {
			return;
		}
		int width = getMeasuredWidth();
		int height = getMeasuredHeight();
		int center = height / 2;
		// Stops at the audio end even when the view is wider.
		for (int x = 0; x < width && mOffset + x < mHeights.length; x++) {
			int pos = mOffset + x;
			Paint paint;
			// start is inclusive, end exclusive.
			if (pos >= mSelectionStart && pos < mSelectionEnd) {
				paint = mSelectedLinePaint;
			} else {
				canvas.drawLine(x, 0, x, height, mUnselectedBkgndLinePaint);
				paint = mUnselectedLinePaint;
			}
			float h = mHeights[pos] * center;
			// The + 1 keeps a 1 px line for silent columns.
			canvas.drawLine(x, center - h, x, center + 1 + h, paint);
		}
		canvas.drawLine(mSelectionStart - mOffset, 0, mSelectionStart - mOffset, height, mBorderLinePaint);
		canvas.drawLine(mSelectionEnd - mOffset, 0, mSelectionEnd - mOffset, height, mBorderLinePaint);
		if (mListener != null) {
			// Called after every draw, once painting is done.
			mListener.waveformDraw();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mListener == null) {
			// With no listener, touches get default handling and flings are not detected.
			return super.onTouchEvent(event);
		}
		if (mGestureDetector.onTouchEvent(event)) {
			return true;
		}
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			mListener.waveformTouchStart(event.getX());
			break;
		case MotionEvent.ACTION_MOVE:
			mListener.waveformTouchMove(event.getX());
			break;
		case MotionEvent.ACTION_UP:
			mListener.waveformTouchEnd();
			break;
		}
		return true;
	}
}
