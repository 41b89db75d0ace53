/*
 * Feeds a ViewPager an endless strip of network images that cycle through the URL list; each image
 * opens its matching link when tapped. Volley's ImageLoader fetches the pictures through the
 * shared LruImageCache instance. Each page is a new NetworkImageView, added in instantiateItem and
 * removed in destroyItem. A tap tries the stock browser first and falls back to AdActivity with
 * the link.
 */
package com.telsavo.view;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.telsavo.activity.AdActivity;
import com.telsavo.util.LruImageCache;

import java.util.List;

public class MyAdapter extends PagerAdapter {
	private List<String> mImageUrls;
	/**
	 * Read with the same index as mImageUrls, so it needs at least as many entries.
	 */
	private List<String> mImageLink;
	private Context context;
	private RequestQueue queue;
	private final ImageLoader imageLoader;
	public MyAdapter(List<String> images, Context context, RequestQueue queue, List<String> imageLink) {
		this.mImageUrls = images;
		this.context = context;
		this.queue = queue;
		mImageLink = imageLink;
		imageLoader = new ImageLoader(queue, LruImageCache.instance());
	}

	@Override
	public int getCount() {
		// The page count is effectively unbounded; instantiateItem maps each position back into
		// the list.
		return Integer.MAX_VALUE;// 无限循环
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Each page's key is its own view, because instantiateItem returns the image view.
		return view == object;
	}

	/**
	 * Removes the page's view, which instantiateItem added to the container.
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		if (mImageUrls.size() != 0) {
			// With three URLs, position 7 maps to 1; the size check avoids a division by zero.
			position = position % mImageUrls.size();
		}

		if (position < 0) {
			position = position + mImageUrls.size();
		}
		NetworkImageView networkImageView = new NetworkImageView(context) ;
		
		networkImageView.setImageUrl(mImageUrls.get(position), imageLoader);
		networkImageView.setScaleType(ImageView.ScaleType.FIT_XY);
		ViewParent vp = networkImageView.getParent();
		if (vp != null) {
			ViewGroup parent = (ViewGroup) vp;
			parent.removeView(networkImageView);
		}
		container.addView(networkImageView);
		// A final copy for the listener, because the parameter was reassigned.
		final int finalPosition = position;
		networkImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.e("MyAdapter", mImageLink.get(finalPosition));
				Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(mImageLink.get(finalPosition)));
				// This pins the stock browser activity; where it is absent, the link opens in AdActivity.
				it.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
				try {
					context.startActivity(it);
				} catch (ActivityNotFoundException e) {
					moveToAdActivity(mImageLink.get(finalPosition));
				}
			}
		});
		return networkImageView;
		
	}

	void moveToAdActivity(String url) {
		Intent intent = new Intent(context, AdActivity.class);
		// The link travels as the url extra.
		intent.putExtra("url", url);
		context.startActivity(intent);
	}

}
