/*
 * A FrameLayout that stacks a ListView subclass and a centred ProgressBar, and adds a
 * pull-down-to-refresh gesture on top of the list. Subclasses supply row views by overriding
 * getBaseView and receive item clicks, long clicks and scroll events, which the inner list
 * forwards to the outer overridable methods. The pull gesture runs through outer fields that both
 * classes share: the gesture listener turns drag distance into mTrackY, dispatchDraw shifts the
 * list by mTrackY and paints an arrow and prompt above it, and on release a post-back animation
 * resets mTrackY and HaulListener.onHaul fires if the pull passed mChangeLength.
 */
package com.ixvitro.views.listviews;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixvitro.utils.ListUtil;
import com.ralveno.yilingFree.R;

import java.util.List;

/**
 * 自定义列表，可以动态显示项目。
 * 
 */

public class BaseListView extends FrameLayout{
	/**
	 * Backing data for the adapter, which reads it directly on every getCount, getItem and
	 * getView; setAdapter either replaces this reference or appends into the existing list object.
	 */
	private List<?> mList;
	private boolean isDisHaulContent = true;
	/**
	 * Upper bound on the accumulated drag distance; onLayout sets it to half the list height, but
	 * every haul redraw overwrites it with a value derived from the arrow bitmap height.
	 */
	protected int mHaulLength;
	/**
	 * Pull offset that separates "pull" from "release to refresh": above it the arrow turns toward
	 * 180 degrees, the release prompt is shown, and lifting the finger calls haulChangeOperation.
	 */
	protected int mChangeLength;
	/**
	 * Current downward offset of the list in pixels while pulling, always half of the clamped drag
	 * distance; reset to 0 when the finger lifts.
	 */
	protected float mTrackY;
	protected InnerListView mListView;
	private BaseListAdapter mListAdapter;
	public static final int ITEM_LENGTH = 20;
	public static final int ITEM_START = 0;
	public static final int ITEM_ALL = -1;
	public Context mContext;
	private boolean isHaul  = true;
	/**
	 * Zero means no fill; any other value is painted by the inner list's dispatchDraw behind its
	 * rows.
	 */
	private int mBackgroundColor;
	
	private ProgressBar mProgresBar;
	
	public BaseListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	    init(context);
	}
	
	public BaseListView(Context context) {
		super(context);
		init(context);
	}
	
	private void init(Context context){
		// initListView must run before initHaul, which calls into mListView, and before
		// initProgress so the progress bar is added later and drawn over the list.
		this.mContext = context;
		initListView();
		initProgress();
		// isHaul is still at its field default of true here, so the gesture is always set up
		// during construction; calling setHaul later only toggles whether onTouchEvent uses it.
		if(isHaul)
			mListView.initHaul();
	}
	
	private void initProgress(){
		mProgresBar = new ProgressBar(mContext);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
		mProgresBar.setVisibility(View.GONE);
		addView(mProgresBar, params);
	}
	
	public void addHeaderView(View v){
		mListView.addHeaderView(v);
	}
	
	
	//获得适配器
	public BaseListAdapter getAdapter(){
		return mListAdapter;
	}
	
	//获得列表中的数据集合
	public List getAdapterList(){
		return mList;
	}
	
	//获得需要显示视图内容
	public View getBaseView(LayoutInflater inflater, List<?> list, int position, View convertView, ViewGroup parent){
		// Default returns convertView unchanged, which is null for a fresh row, so subclasses must
		// override this to produce a real row view.
		return convertView;
	}
	
	public View getFootView() {
		return footView;
	}

	public int getHeaderViewsCount(){
		return mListView.getHeaderViewsCount();
	}
	
	public List<?> getList(){
		return mList;
	}
	
	/**
	 * 下拉超过阈值后松开时被调用。
	 */
	public void haulChangeOperation(){
		// Called from onTouchEvent only on ACTION_UP when mTrackY exceeded mChangeLength, before
		// the return animation is posted.
		if(mHaulListener != null)
			mHaulListener.onHaul();
	}
	
	//拉伸视图时显示内容
	public void haulContentLayout(Canvas canvas){
		
	}

	private View footView;
	public FooterListener mFooterListener;
	
	public void initFooterView(int res, OnClickListener  listener){
		initFooterView(mContext.getString(res), 0, listener);
	}
	
	public void initFooterView(String text, int res, OnClickListener listener){
		// Only the first call builds the footer; later calls keep the existing view, listener,
		// icon and text. The footer starts detached from the list until showFootView(true).
		if(footView == null) {
			footView = LayoutInflater.from(mContext).inflate(R.layout.list_foot_view, null);
			footView.setOnClickListener(listener);
			ImageView icon = (ImageView)footView.findViewById(R.id.foot_icon);
			icon.setImageResource(res);
			TextView title = (TextView)footView.findViewById(R.id.foot_text);
			title.setText(text);
			showFootView(false);
		}
	}
	
	public void initHaulContentLayout(){
		
	}
	
	/**
	 * 初始化列表，子类可继承。
	 */
	protected void initListView(){
		// The empty ColorDrawable selector removes the pressed-row highlight, and cache colour
		// hint 0 keeps the list transparent while scrolling.
		mListView = new InnerListView(mContext);
		mListView.setCacheColorHint(0);
		mListView.setFastScrollEnabled(false);
		mListView.setVerticalScrollBarEnabled(true);
		mListView.setDivider(new ColorDrawable(getResources().getColor(R.color.lightgray)));
		mListView.setDividerHeight(1);
		mListView.setSelector(new ColorDrawable());
		addView(mListView);
	}
	
	public boolean isDisHaulContent() {
		return isDisHaulContent;
	}
	
	public boolean isHaul() {
		return isHaul;
	}
	
	public void loadProgress(boolean show) {
		if(show)
			mProgresBar.setVisibility(View.VISIBLE);
		else
			mProgresBar.setVisibility(View.GONE);
	}

	public void notifyDataSetChanged(){
		// No-op until setAdapter has created the adapter.
		if(getAdapter() != null)
			getAdapter().notifyDataSetChanged();
	}
	
	public void onItemClick(AdapterView<?> parent, View view, int position, long id){
		
	}
	
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id){
		return false;
	}
	
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		
	}
	
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}
	
	public void setAdapter(List<?> list){
		setAdapter(list, false, 0);
	}
	
	/*设置数据列表，isAppend为true且已有数据时追加到现有数据之后*/
	public void setAdapter(List<?> list, boolean isAppend, int pos){
		// A null list is ignored entirely and keeps the current data. With isAppend true and
		// existing data, the new items are added into the current list object, so that list must
		// be mutable; if the current list is null or empty, the new list simply replaces it.
		if(list != null){
			if(isAppend && !ListUtil.isEmpty(mList)){
				getAdapterList().addAll(list);
			}else{
				mList = list;
			}
			// The adapter is created once and attached once; later calls only swap or extend mList
			// and refresh it.
			if(mListAdapter == null) {
				mListAdapter = new BaseListAdapter(mContext);
				mListView.setAdapter(mListAdapter);
			}
			notifyDataSetChanged();
		}
	}
	
	public void setAdapterList(List<?> list){
		mList = list;
	}
	
	/**
	 * Overridden so the colour is not set as the view background; it is only stored and later
	 * filled by the inner list's dispatchDraw beneath the rows.
	 */
	@Override
	public void setBackgroundColor(int color){
		mBackgroundColor = color;
	}
	
	public void setDisHaulContent(boolean isLayout) {
		this.isDisHaulContent = isLayout;
	}
	
	public void setDivider(int color){
		mListView.setDivider(new ColorDrawable(getResources().getColor(color)));
	}
	
	public void setDividerHeight(int height){
		mListView.setDividerHeight(height);
	}

	public void setFooterListener(FooterListener listener) {
		this.mFooterListener = listener;
	}
	
	public void setHaul(boolean isHaul) {
		this.isHaul = isHaul;
	}

	public HaulListener mHaulListener;
	public void setHaulListener(HaulListener listener) {
		this.mHaulListener = listener;
	}
	
	public void setSelection(int position) {
		mListView.setSelection(position);
	}

	public void showFootView(boolean isShow){
		// Adding is guarded by the footer count so repeated calls never attach the footer twice.
		if (isShow) {	
			if (mListView.getFooterViewsCount() == 0) {
				mListView.addFooterView(footView);
			}
		} else {
			try {
				// Removal is attempted only once an adapter exists and a footer is attached.
				if (!isShow && mListView.getFooterViewsCount() > 0 && getAdapter() != null) {
					mListView.removeFooterView(footView);
				}
			} catch (ClassCastException e) {

			}

		}
	}
	
	/**
	 * Adapter over mList that delegates row creation to the outer getBaseView, so subclasses never
	 * write their own adapter. Its count is mList.size() and excludes header and footer views.
	 */
	public class BaseListAdapter extends BaseAdapter{
		private LayoutInflater mInflater;
		private Context mContext;
		public BaseListAdapter(Context context){
			mContext = context;
			mInflater = LayoutInflater.from(mContext);
		}
		
		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			// Subtracts the header count and then clamps to the last index; for example, with 2
			// headers and 5 items, position 7 becomes 5 and is then clamped to 4.
			int headCount = mListView.getHeaderViewsCount();
			if (headCount > 0) {
				position -= headCount;
			}
			if(position >= mList.size()){
				position = mList.size()-1;
			}
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The id is the raw position, so ids are not stable across data changes.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return getBaseView(mInflater, mList, position, convertView, parent);
		}
	}
	
	public interface FooterListener {
		public void onClick();
	}
	
	public interface HaulListener{
		public void onHaul();
	}
	
	/**
	 * ListView that registers itself as its own click, long-click and scroll listener and forwards
	 * each call to the outer class. It also implements the pull gesture by translating its canvas
	 * and drawing the arrow and prompt above row 0.
	 */
	public class InnerListView extends ListView implements AdapterView.OnItemClickListener, 
	 AdapterView.OnItemLongClickListener, AbsListView.OnScrollListener{
		/**
		 * Base return-animation time in ms for a pull equal to the full list height;
		 * startAnimation scales it by the pull distance.
		 */
		private int mDuration = 2000;
		private GestureDetector mGestureDetector;
		private static final int TOP_MARGIN = 14;
		private String mReleaseRefurbish;
		private String mHaulRefurbish;
		private Bitmap mArrowBitmap;
		private Interpolator mInterpolator;
		private int mReleaseTextWidth;
		private int mReleaseTextHeight;
		private int mHaulTextWidth;
		private int mHaulTextHeight;
		private Paint mBackgroudPaint;
		private Paint mTextPaint;
		private PanelOnGestureListener mGestureListener;
		private float mArrowAngle;
		private static final float ANGLE_180 = 180.0f;
		private boolean mIsStartHaul;
		private float scrollY;
		private int mDisWidth;
		private int mHandleHeight;
		
		public InnerListView(Context context){
			super(context);
			setOnItemClickListener(this);
			setOnItemLongClickListener(this);
			setOnScrollListener(this);
		}
		
		//逐步改变箭头的角度
		private void changeArrowAngle(){
			// Steps 20 degrees per redraw, so going from 0 to 180 takes 9 redraws. Each step calls
			// invalidate, which keeps the animation going until the angle reaches 0 or 180.
			if(mTrackY > mChangeLength){
				if(mArrowAngle >= ANGLE_180)
						return;
					mArrowAngle += 20;
					invalidate();
			}else{
				if(mArrowAngle <= 0)
					return;
				mArrowAngle -= 20;
				invalidate();
			}
		}
		
		//判断是否为下拉状态 
		private void isStartHaul(MotionEvent event){
			// A pull may start only when the list is empty or the first item is visible with its
			// top at 0; any scrolled state cancels the pull.
			if(mListView.getCount() != 0 && 
				(mListView.getChildAt(0) == null || mListView.getChildAt(0).getTop() != 0 || mListView.getFirstVisiblePosition() != 0)){
				mIsStartHaul = false;
			}else{
				mIsStartHaul = true;
			}
		}
		
		//绘制自身视图
		@Override
		protected void dispatchDraw(Canvas canvas){
			// Translating before drawing shifts both the haul content and the rows down by
			// mTrackY, so the arrow, drawn at negative y, appears in the exposed gap.
			if(mIsStartHaul)
				canvas.translate(0, mTrackY);
			if(isDisHaulContent) 
				haulContentLayout(canvas);
			// Filled after the haul content but before the rows, so the rect covers the list area
			// and the arrow above it stays visible.
			if(mBackgroundColor != 0){
				Paint backgroudPaint = new Paint();
				backgroudPaint.setAntiAlias(true);
				backgroudPaint.setColor(mBackgroundColor);
				backgroudPaint.setStyle(Style.FILL);
				backgroudPaint.setStrokeWidth(2);
				canvas.drawRect(0, 0, getWidth(), getHeight(), backgroudPaint);
			}
			super.dispatchDraw(canvas);
		}
		
		//拉伸后的布局，包括显示拉伸时的视图
		public void haulContentLayout(Canvas canvas){
			// Chooses the release or pull prompt by comparing mTrackY with mChangeLength, then
			// draws the rotated arrow and the text centred as a pair across the display width.
			String display;
			int displayWidth;
			int displayHeight;
			if(mTrackY > mChangeLength){
				display = mReleaseRefurbish;
				displayWidth = mReleaseTextWidth;
				displayHeight = mReleaseTextHeight;
			} else {
				display = mHaulRefurbish;
				displayWidth = mHaulTextWidth;
				displayHeight = mHaulTextHeight;
			}
			// Recomputed on every draw; for example, a 40 px arrow gives mHaulLength =
			// (40+28)*2+200 = 336 and mChangeLength = (40+14)*2 = 108, so a release triggers only
			// after a drag of more than 216 px.
			mHaulLength = (mArrowBitmap.getHeight()+TOP_MARGIN*2)*2+200;
			mChangeLength = (mArrowBitmap.getHeight()+TOP_MARGIN)*2;
			canvas.save();
			
			changeArrowAngle();
			//绘制下拉时候的箭头
			int left =(mDisWidth - mArrowBitmap.getWidth() - displayWidth)/2;
			// Left centres the arrow plus text across the display width, e.g. (720-40-200)/2 =
			// 240; top puts the arrow TOP_MARGIN above y=0, inside the translated gap.
			int top = 0-mArrowBitmap.getHeight()-TOP_MARGIN;
			canvas.rotate(mArrowAngle, left+mArrowBitmap.getWidth()/2, top+mArrowBitmap.getHeight()/2);
			canvas.drawBitmap(mArrowBitmap, left, top, new Paint());
			canvas.restore();
			//绘制下拉时显示的文字
			int getX = left + mArrowBitmap.getWidth();
			// mTextPaint is centre-aligned, so the x value is the text midpoint just right of the
			// arrow.
			canvas.drawText(display, getX+displayWidth/2+7, top+displayHeight/2+7+12, mTextPaint);
		}
		
		
		//初始化拉伸
		public void initHaul(){
			// Long press is disabled so a slow, steady pull still reaches onScroll instead of
			// turning into a long-press event.
			mGestureListener = new PanelOnGestureListener();
			mGestureDetector = new GestureDetector(mGestureListener);
			mGestureDetector.setIsLongpressEnabled(false);
			mInterpolator = new ElasticInterpolator();
			initHaulContentLayout();
		}
		
		//初始化布局
		public void initHaulContentLayout(){
			// Casts the context to Activity, so this list can only be built with an Activity
			// context.
			mDisWidth = ((Activity) mContext).getWindowManager().getDefaultDisplay().getWidth();
			if(mArrowBitmap == null){
				mArrowBitmap  = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon_f5_1);
			}
			mHaulRefurbish = mContext.getString(R.string.ring_haul_refurbish);
			mReleaseRefurbish = mContext.getString(R.string.ring_release_refurbish);
			mBackgroudPaint = new Paint();
			mBackgroudPaint.setAntiAlias(true);
			mBackgroudPaint.setColor(Color.rgb(166, 168, 171));
			mBackgroudPaint.setStyle(Style.FILL);
			mBackgroudPaint.setStrokeWidth(2);
			
			DisplayMetrics dm = mContext.getApplicationContext().getResources().getDisplayMetrics();
			int h = 0 ;
			// Text size follows the shorter screen side: below 320 px gives 20, below 480 gives
			// 22, otherwise 24; a 720x1280 screen uses 24.
			if(dm.heightPixels > dm.widthPixels){
				h = dm.widthPixels;
			}else{
				h = dm.heightPixels;
			}
			int textSize = 20;
			if (h < 320) {
				textSize = 20;
			} else if (h < 480) {
				textSize = 22;
			} else {
				textSize = 24;
			}
			mTextPaint = new Paint();
			mTextPaint.setTextAlign(Paint.Align.CENTER);
			mTextPaint.setTextSize(textSize);
			mTextPaint.setColor(Color.rgb(120, 128, 135));
			mTextPaint.setFakeBoldText(true);
			mTextPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
			Paint.FontMetrics fm = mTextPaint.getFontMetrics();
			mHaulTextWidth = (int)mTextPaint.measureText(mHaulRefurbish);
			// Both prompt heights come from the same font metrics, so they are always equal.
			mHaulTextHeight = (int)Math.ceil(fm.descent - fm.ascent);
			mReleaseTextWidth = (int)mTextPaint.measureText(mReleaseRefurbish);
			mReleaseTextHeight = (int)Math.ceil(fm.descent - fm.ascent);
		}
		
		/**
		 * Never intercepts, so touches still reach the rows; super is called only to keep
		 * ListView's own intercept state up to date.
		 */
		@Override
		public boolean onInterceptTouchEvent(MotionEvent ev)
		{
			super.onInterceptTouchEvent(ev);
			return false;
		}
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			BaseListView.this.onItemClick(parent, view, position, id);
		}

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			BaseListView.this.onItemLongClick(parent, view, position, id);
			return false;
		}
		
		/**
		 * mHandleHeight is the divisor used in startAnimation, so the return duration depends on
		 * the list having been laid out.
		 */
		@Override
		protected void onLayout(boolean changed, int l, int t, int r, int b)
		{
			super.onLayout(changed, l, t, r, b);
			mHandleHeight = super.getHeight();
			mHaulLength = mHandleHeight/2;
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			BaseListView.this.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
		
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			BaseListView.this.onScrollStateChanged(view, scrollState);
		}
		
		/**
		 * Resets mTrackY to 0 right away and plays a TranslateAnimation from the old offset back
		 * to 0, so the list snaps back with the elastic ease instead of jumping. For example,
		 * start 100 with a height of 800 gives 2000*100/800 = 250, plus 1500, for 1750 ms. With an
		 * empty list it only redraws, and with no offset it does nothing.
		 */
		Runnable startAnimation = new Runnable(){  
            
            public void run(){
            	
            	int start = (int)mTrackY;
            	int end = 0;
            	int during = mDuration*Math.abs(end-start)/mHandleHeight;
    			mTrackY = 0.0f;
    			if(during != 0){
    				if(ListUtil.isEmpty(getAdapterList())){
    					invalidate();
    				}else{
    					TranslateAnimation animation = new TranslateAnimation(0, 0, start, end);
    					during += 1500;
    					animation.setDuration(during);
    		            animation.setInterpolator(mInterpolator);
    		            startAnimation(animation);
    				}
    			}
    			
            }
        };
        
		/**
		 * While a pull is active, the detector drives mTrackY. Once the drag passes 10 px, item
		 * click and long click are switched off, so lifting the finger cannot also select a row;
		 * they are switched back on at UP or CANCEL.
		 */
		@Override
		public boolean onTouchEvent(MotionEvent event){
			event.getAction();
			if(isHaul){
				// The pull check runs on DOWN and again on every later event, so scrolling the
				// list away from its top ends the pull in the middle of a gesture.
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					isStartHaul(event);
				}
				if(mIsStartHaul){
					isStartHaul(event);
					mGestureDetector.onTouchEvent(event);
					if(event.getAction() == MotionEvent.ACTION_MOVE && scrollY > 10){
						if(mListView.isClickable())
							mListView.setClickable(false);
						if(mListView.isLongClickable())
							mListView.setLongClickable(false);
					}
					if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL){
						// CANCEL always springs back without triggering a refresh; only a real UP
						// past the threshold does.
						if(event.getAction() == MotionEvent.ACTION_UP && mTrackY > mChangeLength){
							haulChangeOperation();
						}
						scrollY = 0;
						post(startAnimation);
						if(!mListView.isLongClickable())
							mListView.setLongClickable(true);
						if(!mListView.isClickable()){
							 mListView.setClickable(true);
							 return true;
						}	
					}
					// Events are consumed while any drag distance is held, so the ListView does
					// not scroll at the same time as the pull.
					if(scrollY > 0)
						return true;
				}
			}
			return super.onTouchEvent(event);
		}
		
		 /**
		  * Elastic ease-out that overshoots and then settles at 1. With amplitude 1 and period 1
		  * the phase shift is 0.25, so f(s) = 2^(-10s)*sin((s-0.25)*2π)+1; for example, f(0.5) =
		  * 1.03125.
		  */
		 class ElasticInterpolator implements Interpolator{
		        private float amplitude;
				private float period;
		        public ElasticInterpolator()
		        {
		            amplitude = 1.0f;
		            period = 1.0f;
		        }

		        private float out(float s, float a, float p)
		        {
		            float newValue = 1.0f;
		            if(s == 0.0f)
		            {
		                newValue = 0.0f;
		            } else
		            if(s >= 1.0f)
		            {
		                newValue = 1.0f;
		            } else
		            {
		                float s1 = 0.0f;
		                if(p == 0.0f)
		                    p = 0.3f;
		                // Amplitudes below 1 are raised to 1, and the phase then becomes a quarter
		                // period.
		                if(a == 0.0f || a < 1.0f)
		                {
		                    a = 1.0f;
		                    s1 = p / 4.0f;
		                } else
		                {
		                    s1 = (float)(Math.asin(1.0f / a) * (p / (2D * Math.PI)));
		                }
		                newValue = (float)(a * Math.pow(2D, -10F * s) * Math.sin((s - s1) * (2D * Math.PI) / p) + 1.0D);
		            }
		            return newValue;
		        }

		        public float getInterpolation(float input)
		        {
		            return out(input, amplitude, period);
		        }
		    }

		 /**
		  * Converts vertical drag into the clamped scrollY and the halved mTrackY offset; fling,
		  * long press and tap do nothing.
		  */
		 class PanelOnGestureListener implements GestureDetector.OnGestureListener{
			 private float ensureRange(float value, int min, int max){
				 return Math.min(Math.max(value, min), max);
			 }

			 /**
			  * Returning true on down is needed for GestureDetector to keep delivering onScroll
			  * for this gesture.
			  */
			 public boolean onDown(MotionEvent e){
				 return true;
			 }

			 public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY){
				 return true;
			 }

			 public void onLongPress(MotionEvent e){
			 }

			 public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY){
				 // distanceY is the previous y minus the current y, so subtracting it adds up
				 // downward movement, clamped to the range 0 to mHaulLength.
				 scrollY -= distanceY;
				 if(scrollY > mHaulLength){
					 scrollY = mHaulLength;
				 }else if(scrollY < 0){
					 scrollY = 0;
				 }
				 float position = ensureRange(scrollY, 0, mHaulLength);
				 if(position != mTrackY){
					 // The list moves half as far as the finger; for example, a 300 px drag within
					 // a 336 px limit gives mTrackY = 150.
					 mTrackY = position/2;
					 invalidate();
				 }
				 return true;
			 }

			 public void onShowPress(MotionEvent e){
			 }

			 public boolean onSingleTapUp(MotionEvent e){
				 return false;
			 }
		 }
	
		
	}
}
