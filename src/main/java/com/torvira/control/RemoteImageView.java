/*
 * Shows a remote image in an ImageView. A URL is first looked up in a cache supplied by the
 * caller; on a miss, an AsyncTask streams the image into that cache and then reads the bitmap back
 * out. The setImageUrl overloads store options in fields that stay set for later calls, and each
 * one ends in the four-argument form. That form uses mdownloading to allow one request at a time,
 * and mUrl with mFailure to cap repeats of one URL. When zoom mode is on, onTouchEvent handles
 * double-tap enlarging, dragging and pinching by moving the view's frame directly, measured
 * against the size recorded at the first size change.
 */
package com.torvira.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.torvira.comm.APNMgr;
import com.torvira.comm.BaseCommon;
import com.torvira.comm.bean.APNInfo;
import com.torvira.comm.cache.CacheInterface;
import com.torvira.comm.config.ConfigInterface;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.util.Date;
import java.util.concurrent.RejectedExecutionException;

/**
 * RemoteImageView This class extends imageview and lazy loads remote images
 * asynchronously & images loaded by this class are stored through the
 * supplied cache for faster subsequent access.
 */

public class RemoteImageView extends ImageView {

	/**
	 * Values of mode: no gesture, a one-finger drag of an enlarged view, or a two-finger pinch.
	 */
	static final int NONE = 0;
	static final int DRAG = 1;
	static final int ZOOM = 2;

	/**
	 * Direction codes passed to setScale.
	 */
	static final int BIGGER = 3;
	static final int SMALLER = 4;

	/**
	 * Pinch growth stops once the view's area divided (integer division) by the recorded screen
	 * area reaches this; for example, 1440x2400 over 480x800 gives 9.
	 */
	private static final int MAXSCALESIZE = 9;
	private static final int MAXSPACING = 20;
	private static final int SNAP_VELOCITY = 1000;

	/**
	 * stop_x/stop_y hold the raw screen point of the last handled event, and start_x/start_y hold
	 * the finger's offset inside the view, so stop minus start is the new left/top.
	 */
	private int start_x;
	private int stop_x;
	private int start_y;
	private int stop_y;
	/**
	 * Set when a down event arrives with two or more pointers; while set, the view consumes events
	 * itself.
	 */
	private boolean mPoint;

	/**
	 * Finger distances before and after a pinch step. The before value only advances when a step
	 * is applied, so small moves add up.
	 */
	private float beforeLenght;
	private float afterLenght;
	
	/**
	 * Fraction of the current width and height added to or removed from each edge per pinch step.
	 */
	private float scale = 0.04f;
	
	/**
	 * Times of the first and latest down events; a gap under 500 ms counts as a double tap.
	 */
	private long firtick = 0;
	private long sectick = 0;
	private long distance = 0;
	/**
	 * True while the view is enlarged or being pinched. Without it, ACTION_MOVE is ignored, and
	 * events go to super unless mPoint is set.
	 */
	private boolean mZooming = false;

	/**
	 * When set, a finished download is not shown if mPosition is outside the list's visible rows.
	 */
	private ListView mListView;
	private int mPosition;

	/**
	 * 缓存接口
	 */
	private CacheInterface mcache;

	/**
	 * Supplies the 3G and Wi-Fi permission flags that the download task reads.
	 */
	private ConfigInterface mconfig;
	/**
	 * 图片下载完成事件
	 */
	private OnImageDownloadedListener downloadedListener = null;
	/**
	 * 拖放翻页事件
	 */
	private OnPageChangeingListener changeingListener = null;

	/**
	 * 默认图片占位符
	 */
	private Integer mDefaultImage;
	/**
	 * 默认图片大小
	 */
	private Integer mImageSize = 70;
	/**
	 * 默认提示框显示
	 */
	private boolean mshowdialog = false;
	
	/**
	 * Made visible before a download and hidden after it, but only when the dialog flag is set.
	 */
	public ProgressBar mprogress = null;
	/**
	 * 是否需要处理为圆角边图像
	 */
	private boolean mNeedRoundCorner = false;

	/**
	 * 正在下载图片
	 */
	private boolean mdownloading = false;
	/**
	 * 是否需要强制刷新
	 */
	private boolean mRefresh = true;

	/**
	 * 最近一次下载完成的图片的URL
	 */
	private String mCurrentlyGrabbedUrl;
	/**
	 * 圆角弧度
	 */
	private float mRoundPx = 16;
	/**
	 * 正在处理图片的URL
	 */
	private String mUrl;
	
	private TranslateAnimation trans;
	/**
	 * 当前已经加载到的图片URL地址 避免用户重复下载一个图片
	 */
	private String mCurrentImageUrl = "";

	/**
	 * 当前是否是缩放模式。 启用该模式时， 对touch事件进行拦截，有本类处理；否则，分发事件。
	 */
	private boolean mZoomMode = false;

	/**
	 * 当前的操作类型（NONE, DRAG ,ZOOM）
	 */
	private int mode = NONE;

	/**
	 * image控件的宽、高
	 */
	private int viewW, viewH;

	/**
	 * 屏幕的宽、高
	 */
	private int screenW, screenH;

	/**
	 * Counts repeated requests for the same mUrl; reset to zero when a different URL is requested.
	 */
	private int mFailure;
	/**
	 * 最大寻址次数
	 */
	private static int MAX_FAILURES = 3;

	private Context mcontext;
	/**
	 * 是否需要用到默认图像
	 */
	private boolean mUseDefaultImage = true;
	/**
	 * 是否加载第一次默认图片
	 */
	private boolean LoadFirstDefault = true;
	
	/**
	 * When false, bitmaps are not set on the view and the default image loads only when forced;
	 * listeners still fire.
	 */
	private boolean mNeedSetBitmap = true;

	public RemoteImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mcontext = context;
		init();
	}

	public RemoteImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mcontext = context;
		init();
	}

	public RemoteImageView(Context context) {
		super(context);
		mcontext = context;
		init();
	}

	private void init() {
	}

	/**
	 * 获取当前时间
	 * 
	 * @return
	 */
	private long getTime() {
		return (new Date()).getTime();
	}

	/**
	 * 判断图像是否小于图片控件的大小
	 * 
	 * @return Boolean
	 */
	private boolean isTooSmall() {
		// Compares against the size captured at the first size change, so it is true only when the
		// view is both narrower and shorter than that size.
		return (this.getWidth() < screenW && this.getHeight() < screenH);
	}

	/**
	 * 加载默认图片
	 * 
	 * @param flag true 即使不需要设置位图也加载默认图片
	 */
	private void loadDefaultImage(boolean flag) {
		// Does nothing without a default id. Ids of zero or less are not loaded but still clear
		// LoadFirstDefault.
		if (mDefaultImage != null) {
			if ((mNeedSetBitmap||flag)&&mDefaultImage > 0) {
				setImageResource(mDefaultImage);

			}
			LoadFirstDefault = false;

		}
	}

	/**
	 * 计算两个点之间的距离
	 * 
	 * @param event
	 * @return
	 */
	private float spacing(MotionEvent event) {

		float x, y;

		// A second pointer is read only on SDK level 6 and later. Below that the distance is 0,
		// which never passes the 10-pixel checks, so a pinch cannot start.
		if (Build.VERSION.SDK_INT >= 6) {
			// Uses pointers 0 and 1 only; any further fingers are ignored.
			x = event.getX(0) - event.getX(1);
			y = event.getY(0) - event.getY(1);
			return (float) Math.sqrt(x * x + y * y);
		} else {
			return 0;
		}

	}

	public boolean isZoomMode() {
		return mZoomMode;
	}

	public boolean isZooming() {
		return mZooming;
	}

	public boolean ismUseDefaultImage() {
		return mUseDefaultImage;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		// The first reported size becomes the full-screen reference for all zoom bounds. Later
		// size changes go to viewW/viewH instead.
		if (screenW == 0 && screenH == 0) {
			screenW = w;
			screenH = h;
		} else {
			viewW = w;
			viewH = h;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Outside zoom mode the view behaves as a plain ImageView.
		if (!mZoomMode)
			return super.onTouchEvent(event);

		
		Log.i("onTouchEvent", String.valueOf(event.getAction() & MotionEvent.ACTION_MASK) +
				" mPoint:" + String.valueOf(event.getPointerCount()));
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			// 判断是否是双击
			mode = DRAG;
			// A second down within 500 ms of firtick toggles the zoom. A view at screen size grows
			// by its own width and height on every side: 480x800 at 0,0 becomes -480,-800 to
			// 960,1600. An enlarged view snaps back to screen bounds. A slower tap restarts the
			// timing from now.
			if (firtick == 0) {
				firtick = System.currentTimeMillis();
			} else {
				sectick = System.currentTimeMillis();

				distance = sectick - firtick;
				if (distance > 0 && distance < 500) {
					if ((this.getWidth() == screenW)
							&& this.getHeight() == screenH) {
						setScale(1f, RemoteImageView.BIGGER);
	
						mZooming = true;
					} else if (this.getWidth() > screenW
							|| this.getHeight() > screenH) {
						this.layout(0, 0, screenW, screenH);

						mZooming = false;
					}

				} else {
					firtick = System.currentTimeMillis();
					sectick = 0;
				}
			}
			// The raw point plus the offset inside the view let ACTION_MOVE turn the finger
			// position into a new left/top.
			stop_x = (int) event.getRawX();
			stop_y = (int) event.getRawY();
			start_y = stop_y - getTop();
			if( Build.VERSION.SDK_INT >= 6 ){
				start_x = (int) event.getX();
				if (event.getPointerCount() >= 2) {
					beforeLenght = spacing(event);// 获取两点的距离
	
					mPoint = true;
					
				} else {
					mPoint = false;
			
				}
			}
			else
				mPoint = false;
			Log.d("RemoteImageView", "ACTION_DOWN ");
			break;
		case MotionEvent.ACTION_UP:
			// A view shrunk below screen size snaps back to full screen, and a centered scale
			// animation runs from the old ratio; for example, width 240 of 480 animates from 0.5
			// to 1.
			if (isTooSmall()) {

				float nowscalex = (float) this.getWidth() / this.screenW;
				float nowscaley = (float) this.getHeight() / this.screenH;

				this.layout(0, 0, screenW, screenH);

				Animation animation = new ScaleAnimation(nowscalex, 1.0f,
						nowscaley, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f,
						Animation.RELATIVE_TO_SELF, 0.5f);

				animation.setDuration(500);
				this.startAnimation(animation);
				mode = NONE;
				mZooming = false;
			} else {
				int disY = 0;
				int disX = 0;

				// An enlarged view that leaves a gap at one edge is shifted to close it, then
				// animated back from the old offset. For example, height 1600, screen height 800
				// and top -900 give disY -100 and a new top of -800.
				if (this.getTop() < 0 && this.getBottom() < this.screenH) {// 底部越界
					disY = this.getHeight() - screenH + this.getTop();
					this.layout(this.getLeft(), screenH - this.getHeight(),
							this.getRight(), screenH);
				} else if (this.getBottom() > screenH && this.getTop() > 0) {// 顶部越界
					disY = this.getTop();
					this.layout(this.getLeft(), 0, this.getRight(),
							0 + this.getHeight());
				}

				if (this.getLeft() < 0 && this.getRight() < screenW) {
					disX = this.getWidth() - screenW + this.getLeft();
					this.layout(screenW - this.getWidth(), this.getTop(),
							screenW, this.getBottom());
				} else if (this.getRight() > screenW && this.getLeft() > 0) {
					disX = this.getLeft();
					this.layout(0, this.getTop(), 0 + this.getWidth(),
							this.getBottom());
				}

				if (disX != 0 || disY != 0) {
					trans = new TranslateAnimation(disX, 0, disY, 0);
					trans.setDuration(500);
					this.startAnimation(trans);
				}

				mode = NONE;
				Log.d("RemoteImageView", "ACTION_UP ");
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (mZooming) {
				if (mode == DRAG) {
					// Steps more than 88 px horizontally or 85 px vertically away from the current
					// frame are dropped, which filters out jumps.
					if (Math.abs((stop_x - start_x) - this.getLeft()) < 88
							&& Math.abs((stop_y - start_y) - this.getTop()) < 85) {// 最大坐标
						int dragleft;
						int dragRight;
						// The position comes from the raw point saved on the previous event; the
						// current point is stored only after layout.
						dragleft = stop_x - start_x;
						dragRight = stop_x + this.getWidth() - start_x;

						// Dragging an edge 20 px or more inside the screen ends zooming and lays
						// the view out at full screen height.
						if (dragleft <= 0 && dragRight < screenW) {
							if (dragRight + 20 <= screenW) {
								dragleft = -20;
								mZooming = false;
							}
						} else if (dragRight >= screenW && dragleft > 0) {
							if (dragleft - 20 >= 0) {
								dragRight = screenW + 20;
								mZooming = false;
							}
						}
						setPosition(dragleft, stop_y - start_y, dragRight,
								(stop_y - start_y) + this.getHeight());

						stop_x = (int) event.getRawX();
						stop_y = (int) event.getRawY();

						if (!mZooming)
							this.layout(dragleft, 0, dragRight, screenH);

					}
				} else if (mode == ZOOM) {

					if (spacing(event) > 10f) {

						afterLenght = spacing(event);
						float gapLenght = afterLenght - beforeLenght;

						
						if (gapLenght == 0) {
							break;
						} else if (Math.abs(gapLenght) > 5f) {

							// A step fires only for distance changes over 5 px. Each step applies
							// the fixed scale per edge, however far the fingers moved.
							int bigOrSmall  = 0;

							int screenV = screenW * screenH;
							int bitmapV = this.getWidth() * this.getHeight();						

							if (gapLenght > 0
									&& (bitmapV  / screenV < MAXSCALESIZE)) { 
	
								bigOrSmall = BIGGER;
								setScale(scale, bigOrSmall);
							} else if (gapLenght < 0) {
								bigOrSmall = SMALLER;
								setScale(scale, bigOrSmall);
							}
							beforeLenght = afterLenght;
						}

					}
				}

				Log.d("RemoteImageView", "ACTION_MOVE ");
			
			}
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			// A second finger starts a pinch only if the fingers are over 10 px apart, and that
			// distance becomes the baseline.
			if (spacing(event) > 10f) {
				mode = ZOOM;
				beforeLenght = spacing(event);
				mZooming = true;
			}

			Log.d("RemoteImageView", "ACTION_POINTER_DOWN ");
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// Lifting a finger ends the gesture but leaves mZooming set, so the view keeps
			// consuming events.
			mode = NONE;
			Log.d("RemoteImageView", "ACTION_POINTER_UP ");
			break;
		}
		
		// While consuming, true is returned without calling super. Otherwise a down event is
		// passed to super but true is still returned, so the rest of the gesture keeps arriving
		// here; later events return super's result.
		if (mPoint || mZooming) { // 多点触控或缩放时由本控件消费事件
		} else {// 单击事件
			if((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN)
				super.onTouchEvent(event);  //后续事件全给自己处理了。
			else
			{
				return super.onTouchEvent(event);
			}
		}
		return true;
	}

	public void setDefaultImage(Integer defaultImage) {
		this.mDefaultImage = defaultImage;
	}

	public void setImageUrl(String url, int defaultImage, int imagesize,
			CacheInterface cache) {

		Log.i("RemoteImageView", "start url = " + url);

		// A request is dropped if the URL is null, if another download is running, or if it
		// repeats the current URL while mRefresh is false.
		if (url == null || mdownloading || (mCurrentImageUrl.equals(url)&&mRefresh==false))
			return;

		mCurrentImageUrl = url;

		mdownloading = true;

		mcache = cache;
		Bitmap bitmap = null;

		if (this.mcache != null) {
			bitmap = this.mcache.getImageCache(url, imagesize);
		}

		if (bitmap != null) {
			Drawable drawable = null;
			// A cache hit is shown at once and the listener is told; no task is started.
			if (mNeedSetBitmap)
			{
				if (mNeedRoundCorner) {
					
					drawable = BaseCommon.INSTANCE.getRoundCornerBitmap(bitmap, mRoundPx);
				} else {
					drawable = new BitmapDrawable(bitmap);
				}
				
				this.setImageDrawable(drawable);
			}
			if (downloadedListener != null) {
				downloadedListener.onImageDownloaded();
			}
			mdownloading = false;

		} else {

			// The default id and size are kept in fields for the task to use once the download
			// ends.
			setDefaultImage(defaultImage);
			mImageSize = imagesize;
			// Without a list view, a URL already shown by an earlier download is treated as done.
			if (mListView == null && mCurrentlyGrabbedUrl != null
					&& mCurrentlyGrabbedUrl.equals(url)) {
				if (downloadedListener != null) {
					downloadedListener.onImageDownloaded();
				}

				mdownloading = false;
				return;
			}

			// Repeats of one URL are counted. The first request sets the count to 0; the fourth
			// repeat makes it 4, which is over MAX_FAILURES, so the default image is forced and no
			// download starts.
			if (mUrl != null && mUrl.equals(url)) {
				mFailure++;
				if (mFailure > MAX_FAILURES) {
					loadDefaultImage(true);
					mdownloading = false;
					return;
				}
			} else {
				mUrl = url;
				mFailure = 0;
			}

			// A rejected execution leaves no task running, so the busy flag is cleared; otherwise
			// every later request would be dropped.
			try {

				Log.i("RemoteImageView", "download url = " + url);
				new DownloadTask(mcontext, mshowdialog).execute(url);
			} catch (RejectedExecutionException e) {
				mdownloading = false;// Tell the ImageView the image is NOT in
										// the process of downloading
				return;
			}

		}

	}

	public void setImageUrl(String url, int defaultImage, int imagesize,
			CacheInterface cache, ConfigInterface config) {
		// Options set by these overloads stay in fields and also apply to later calls.
		mconfig = config;
		setImageUrl(url, defaultImage, imagesize, cache);
	}

	public void setImageUrl(String url, int defaultImage, int imagesize,
			CacheInterface cache, boolean showdialog) {
		mshowdialog = showdialog;
		setImageUrl(url, defaultImage, imagesize, cache);
	}

	public void setImageUrl(String url, int defaultImage, int imagesize,
			CacheInterface cache, boolean showdialog,ProgressBar progress) {
		mprogress = progress;
		setImageUrl(url, defaultImage, imagesize, cache,showdialog);
	}
	public void setImageUrl(String url, int defaultImage, int imagesize,
			boolean needRoundCorner, float roundPx, CacheInterface cache) {
		mRoundPx = roundPx;
		setImageUrl(url, defaultImage, imagesize, needRoundCorner, cache);
	}

	public void setImageUrl(String url, int defaultImage, int imagesize,
			boolean needRoundCorner, CacheInterface cache) {
		mNeedRoundCorner = needRoundCorner;
		// Turning mRefresh off is lasting, so afterwards any repeated call with the current URL is
		// ignored.
		mRefresh = false;
		setImageUrl(url, defaultImage, imagesize, cache);
	}

	public void setImageUrl(String url, int defaultImage, int imagesize,
			boolean needRoundCorner, CacheInterface cache,
			ConfigInterface config) {
		mconfig = config;
		mNeedRoundCorner = needRoundCorner;
		setImageUrl(url, defaultImage, imagesize, cache);
	}

	public void setImageUrl(String url, int defaultImage, CacheInterface cache, boolean needSetBitmap) {
		mNeedSetBitmap = needSetBitmap;
		// Uses a fixed image size of 70.
		setImageUrl(url, defaultImage, 70, cache);
	}

	
	public void setOnImageDownloadedListener(
			OnImageDownloadedListener downloadedListener) {
		this.downloadedListener = downloadedListener;
	}

	public void setOnPageChangeingListener(
			OnPageChangeingListener changeingListener) {
		this.changeingListener = changeingListener;
	}

	public void setPosition(int x1, int y1, int x2, int y2) {
		this.layout(x1, y1, x2, y2);
	}

	/**
	 * Each edge moves by scale times the current size, so the width changes by twice that amount.
	 * For example, a 480-wide view at 0.04 moves each side by 19 (truncated from 19.2), giving a
	 * width of 518.
	 */
	public void setScale(float scale, int bigorsmall) {
		if (bigorsmall == BIGGER) {
			int x2 , y2 ;

			x2 = this.getLeft() - (int) (this.getWidth() * scale);
			y2 = this.getTop() - (int) (this.getHeight() * scale);
			setFrame(x2, y2,this.getRight() + (int) (this.getWidth() * scale),this.getBottom() + (int) (this.getHeight() * scale));
		} else if (bigorsmall == SMALLER) {
			int x2 , y2 ;

			x2 = this.getLeft() + (int) (this.getWidth() * scale);
			y2 = this.getTop() + (int) (this.getHeight() * scale);
			setFrame(x2, y2,this.getRight() - (int) (this.getWidth() * scale),this.getBottom() - (int) (this.getHeight() * scale));
		}

	}

	public void setZoomMode(boolean zoomMode) {
		this.mZoomMode = zoomMode;
	}

	public void setmUseDefaultImage(boolean mUseDefaultImage) {
		this.mUseDefaultImage = mUseDefaultImage;
	}

	class DownloadTask extends AsyncTask<String, Void, String> {

		/**
		 * The context is stored on the task's own mcontext field, which hides the outer field of
		 * the same name inside the task.
		 */
		public DownloadTask(Context context, boolean showdialog) {
			mcontext = context;
			mShowDialog = showdialog;
		}
		
		protected boolean mShowDialog;

		@Override
		public void onPreExecute() {
			// The default image is forced in before each download, replacing whatever was shown.
			loadDefaultImage(true);
			if (mShowDialog) {
				if (mprogress!=null)
				{
				mprogress.setVisibility(View.VISIBLE);
				}
			}

			super.onPreExecute();
		}

		@Override
		public String doInBackground(String... urls) {
			// Kept in a field so onPostExecute can check that it is still the latest request.
			mTaskUrl = urls[0];
			if(mTaskUrl.equals("")==true)
				return "";
			
			URL downloadurl;
			URLConnection con = null;
			InputStream isr = null;
			boolean Dowload3G = true;
			boolean DownloadWifi=true;
			try {
				downloadurl = new URL(mTaskUrl);

				try {
					// A non-empty APN proxy host routes the connection through an HTTP proxy on
					// that port.
					APNInfo apn = APNMgr.INSTANCE.GetDefaultAPN(mcontext);

					if (apn != null && !apn.GetProxyA().equals("")) {
						Proxy proxy = new Proxy(Proxy.Type.HTTP,
								new InetSocketAddress(apn.GetProxyA(),
										apn.GetPort()));

						con = downloadurl.openConnection(proxy);
					} else {
						con = downloadurl.openConnection();

					}
					// Both network flags default to true when no config is present.
					if(mconfig!=null && mconfig.getConfig()!=null)
					{
						Dowload3G = mconfig.getConfig().isUse3G();
						DownloadWifi = mconfig.getConfig().isUseWifi();
					}
					// The fetch happens only on an allowed 3G link or an available, allowed Wi-Fi
					// connection; otherwise nothing is cached.
					if( APNMgr.INSTANCE.is3GNetwork(mcontext)==true && Dowload3G || (APNMgr.INSTANCE.isWifiAvailable(mcontext) && DownloadWifi))
					{
						con.connect();
						isr = con.getInputStream();
						// 写入缓存
						if (mcache != null)
							mcache.setImageCache(mTaskUrl, isr);
						isr.close();
					}
				} catch (IOException e) {
					// 图片下载失败
				} finally {
					if (isr != null) {
						try {
							isr.close();
						} catch (IOException e) {
						}
					}
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
			
			// The URL is returned whether or not the fetch worked; onPostExecute learns the
			// outcome by reading the cache.
			return mTaskUrl;
		}

		@Override
		public void onCancelled() {
			super.onCancelled();
		}

		@Override
		public void onPostExecute(String result) {
			super.onPostExecute(result);

			// A result for an empty URL, or one that is no longer mUrl, only clears the busy flag,
			// so it is never shown.
			if (mTaskUrl.equals(mUrl) && mUrl.equals("") == false) {
				
				Bitmap bitmap = null;
				if (mcache != null) {
					bitmap = mcache.getImageCache(result, mImageSize);
				}

				if (bitmap == null) {
					RemoteImageView.this.setImageUrl(result, mDefaultImage,
							mImageSize, mcache);
				} else {
					// With a list view attached, a row scrolled out of view returns here without
					// notifying the listener or hiding the progress bar.
					if (mListView != null) {
						if (mPosition < mListView.getFirstVisiblePosition()
								|| mPosition > mListView
										.getLastVisiblePosition()) {
							mdownloading = false;
							return;
						}
					}

					if (mNeedSetBitmap) {
						if (mNeedRoundCorner) {
							RemoteImageView.this
									.setImageDrawable(BaseCommon.INSTANCE
											.getRoundCornerBitmap(bitmap, mRoundPx));
						} else {
							RemoteImageView.this
									.setImageDrawable(new BitmapDrawable(bitmap));
						}
					}
					// Recorded so that a later cache-miss request for this URL counts as done when
					// no list view is set.
					mCurrentlyGrabbedUrl = result;
				}
				if (downloadedListener != null) {
					downloadedListener.onImageDownloaded();
				}
				if (mShowDialog && mprogress != null) {
					mprogress.setVisibility(View.GONE);
				}
				// Clearing the flag last lets the next setImageUrl call through.
				mdownloading = false;

			} else {
				mdownloading = false;
			}

		}

		private String mTaskUrl;
		protected Context mcontext;

	}


}
