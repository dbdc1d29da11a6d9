/*
 * A clickable LinearLayout that rotates through a PlatformInfo's products. A single-thread
 * scheduler runs the loop in the background. For each product it downloads and caches the picture,
 * or uses the title and text, posts the view change to the UI thread, and stores the product's
 * address for onClick. Detaching shuts the scheduler down, and reattaching starts a fresh loop.
 * The Context must be an Activity, because UI updates go through runOnUiThread.
 */
package com.torvira.control;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvira.control.obj.PlatformInfo;
import com.torvira.control.obj.Product;

import java.net.MalformedURLException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class AdView extends LinearLayout implements View.OnClickListener {
	private Context mContext;
	private PlatformInfo mPlatformInfo;
	private Bitmap[] mBitmaps;
	private String mUrl;

	private ImageView mImageView;
	private TextView mTitleText;
	private TextView mContentText;
	private LinearLayout mTextLayout;
	private ScheduledExecutorService mScheduledThreadPool;

	public AdView(Context context, PlatformInfo platformInfo) {
		super(context);
		setGravity(Gravity.CENTER);
		setOnClickListener(this);
		mContext = context;
		mPlatformInfo = platformInfo;
		mImageView = new ImageView(mContext);
		mTitleText = new TextView(mContext);
		mContentText = new TextView(mContext);
		mScheduledThreadPool = Executors
				.newScheduledThreadPool(1);
		// The loop starts at construction, before the view is attached, and runs with no delay.
		mScheduledThreadPool.schedule(new RationAdRunnable(), 0,
				TimeUnit.SECONDS);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// A restart happens only after a detach has shut the pool down. This keeps the first
		// attach from launching a second loop alongside the one the constructor started.
		if (mScheduledThreadPool.isShutdown()) {
			mScheduledThreadPool = Executors.newScheduledThreadPool(1);
			mScheduledThreadPool.schedule(new RationAdRunnable(), 0,
					TimeUnit.SECONDS);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// shutdownNow interrupts the worker's sleep. The loop treats that interrupt as its signal
		// to return.
		mScheduledThreadPool.shutdownNow();
		super.onDetachedFromWindow();
	}

	private class RationAdRunnable implements Runnable {
		@Override
		public void run() {
			// The products array must be non-empty, because products[0] is read on the first pass.
			Product[] products = mPlatformInfo.getProducts();
			if (products != null) {
				// The cache is re-created on every run, so bitmaps downloaded before a detach are
				// downloaded again after reattaching.
				mBitmaps = new Bitmap[products.length];
				int i = 0;
				// With one product the loop runs once; with more it cycles until the view is
				// detached, wrapping the index back to 0.
				for (boolean donnotStop = true; donnotStop;) {
					final Product product = products[i];
					if (product.getPicpath() != null) {
						try {
							// A failed download stores null, so the download is retried the next
							// time this index comes around.
							if (mBitmaps[i] == null) {
								// The network download happens on the worker thread. Only the view
								// swap is posted to the UI thread.
								mBitmaps[i] = AdNineSkyManager
										.downloadPicture(product.getPicpath());
							}
							final Bitmap bitmap = mBitmaps[i];
							((Activity) mContext).runOnUiThread(new Runnable() {
								@Override
								public void run() {
									AdView.this.removeAllViews();
									BitmapDrawable bitmapDrawable = new BitmapDrawable(
											bitmap);
									mImageView
											.setBackgroundDrawable(bitmapDrawable);
									AdView.this.addView(mImageView,
											LayoutParams.FILL_PARENT,
											LayoutParams.FILL_PARENT);
								}
							});
						} catch (MalformedURLException e) {
							e.printStackTrace();
						}
					} else {
						// Text views are set up on the UI thread before the block adds them.
						((Activity) mContext).runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (!TextUtils.isEmpty(product.getTitle())) {
									mTitleText.setText(product.getTitle());
									mTitleText.setTextColor(Color.BLACK);
									mTitleText.setTextSize(14);
								}
								if (!TextUtils.isEmpty(product.getText())) {
									mContentText.setText(product.getText());
									mContentText.setTextColor(Color.BLACK);
									mContentText.setTextSize(12);
								}
								AdView.this.removeAllViews();
								// The text block is built only once, and which TextViews it
								// contains depends on the first text-only product's title and
								// text. Later text products update the same two TextViews in
								// place.
								if (mTextLayout == null) {
									mTextLayout = new LinearLayout(mContext);
									mTextLayout.setOrientation(LinearLayout.VERTICAL);
									if (!TextUtils.isEmpty(product.getTitle())) {
										mTextLayout.addView(mTitleText);
									}
									if (!TextUtils.isEmpty(product.getText())) {
										mTextLayout.addView(mContentText);
									}
									mTextLayout.setBackgroundColor(Color.WHITE);
								}
								AdView.this.addView(mTextLayout,
										LayoutParams.FILL_PARENT,
										LayoutParams.FILL_PARENT);
							}
						});
					}
					// mUrl is written on the worker thread and read by onClick on the UI thread.
					mUrl = product.getAddress();
					i++;
					// The index wraps around. With three products, the order is 0, 1, 2, 0, and so
					// on.
					if (products.length == i) {
						i = 0;
					}
					// With a single product, the loop still sleeps once and then ends, leaving
					// that product on screen.
					if (products.length == 1) {
						donnotStop = false;
					}
					try {
						// The interval is given in seconds. For example, an interval of 5 sleeps
						// for 5000 ms.
						Thread.sleep(1000 * mPlatformInfo.getIntervalTime());
					} catch (InterruptedException e) {
						e.printStackTrace();
						return;
					}
				}
			}
		}
	}

	@Override
	public void onClick(View view) {
		// Clicks do nothing until the loop has processed a product whose address is non-null.
		if (mUrl != null) {
			Uri uri = Uri.parse(mUrl);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			mContext.startActivity(intent);
		}
	}
}
