/*
 * Wraps Glide for loading images into views, warming caches and fetching bitmaps or files in the
 * background. getInstance creates the single instance on first call, along with a main-looper
 * Handler and a shared CircleCrop, and stores the application context. The fillImage* methods bind
 * a request to the view's own context, and several first rewrite the URL through
 * ImageSizeDefineUtil. The callback-based preloads check the callback, run a blocking Glide get()
 * on a new thread, and post onSuccess or onFail back through the shared handler. The file preloads
 * hand the URL and callback to ImageFileLoader instead.
 */
package com.telmetor.baseframework;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.GenericTransitionOptions;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.transition.ViewPropertyTransition;
import com.telmetor.baseframework.utils.StringUtils;

import java.io.File;
import java.util.concurrent.Future;

public class ImageLoader {

	/**
	 * Fade length in milliseconds, which suits the anim_time argument of the fading fillImage
	 * overload.
	 */
	public static final int ANIM_TIME = 300;

	/**
	 * These three statics are assigned together, once, inside getInstance.
	 */
	private static ImageLoader mInstance;
	private static Handler mHandler;
	private static CircleCrop mCircleInstance;
	private Context			 mContext;

	/**
	 * Synchronized so two threads making the first call cannot build two instances. The handler is
	 * created in the same block, so it exists whenever an instance does.
	 */
	public static synchronized ImageLoader getInstance(Context context){
		if (mInstance == null) {
			mInstance = new ImageLoader(context);
			mHandler = new Handler(Looper.getMainLooper());
			mCircleInstance = new CircleCrop();
		}
		return mInstance;
	}

	private ImageLoader(Context context) {
		// Keeps the application context so the singleton does not retain an Activity. Methods that
		// take no view use it.
		mContext = context.getApplicationContext();
	}

	/**
	 * 显示本地资源图片
	 */
	public void fillImage(ImageView imageView, int defaultImg) {
		// DATA caches the source bytes, and dontAnimate skips Glide's default transition.
		GlideApp.with(imageView.getContext())
				.load(defaultImg)
				.dontAnimate()
				.diskCacheStrategy(DiskCacheStrategy.DATA)
				.into(imageView);
	}

	/**
	 * 显示本地资源图片, 带占位图
	 */
	public void fillImage(ImageView imageView, int defaultImg,int drawable) {
		// The third argument is the image to show; the second is shown while loading and if that
		// load fails.
		GlideApp.with(imageView.getContext())
				.load(drawable)
				.error(defaultImg)
				.placeholder(defaultImg)
				.dontAnimate()
				.into(imageView);
	}


	/**
	 * 显示图片, 带占位图
	 */
	public void fillImage(ImageView imageView, int defaultImg,String url) {
		GlideApp.with(imageView.getContext())
				.load(url)
				.error(defaultImg)
				.placeholder(defaultImg)
				.dontAnimate()
				.into(imageView);
	}

	public void fillImage(ImageView imageView, int defaultImg, String url, int anim_time) {
		// The animator runs when Glide applies the transition: alpha is reset to 0 and then raised
		// to 1, so passing ANIM_TIME gives a 300 ms fade-in.
		GlideApp.with(imageView.getContext())
				.load(url)
				.error(defaultImg)
				.placeholder(defaultImg)
				.transition(GenericTransitionOptions.with(new ViewPropertyTransition.Animator() {
					@Override
					public void animate(View view) {
						view.setAlpha(0f);
						view.animate().alpha(1f).setDuration(anim_time).start();
					}
				}))
				.into(imageView);
	}

	/**
	 * 增加请求优先级
	 */
	public void fillImage(ImageView imageView, int defaultImg, String url,Priority priority) {
		// Priority changes only the order of queued requests, not whether a request runs.
		GlideApp.with(imageView.getContext())
				.load(url)
				.error(defaultImg)
				.placeholder(defaultImg)
				.dontAnimate()
				.priority(priority)
				.into(imageView);
	}


	public void fillImage(ImageView imageView, Drawable drawable, String url) {
		GlideApp.with(imageView.getContext())
				.load(url)
				.error(drawable)
				.placeholder(drawable)
				.dontAnimate()
				.into(imageView);
	}

	/**
	 * 添加指定长和宽的图片
	 */
	public void fillImage(ImageView imageView, String url,int width,int height){
		// The URL is rewritten first; a zero width or height, or a URL without the marker, passes
		// through unchanged. No placeholder or error image is set.
		GlideApp.with(imageView.getContext())
				.load(ImageSizeDefineUtil.getImgUrl(url, width, height))
				.into(imageView);

	}

	/**
	 * 指定长和宽、高斯模糊的图片
	 */
	public void fillImage(ImageView imageView,String url,int width,int height,int radius,int blur){
		// The blur step is added only when radius and blur are both nonzero.
		GlideApp.with(imageView.getContext())
				.load(ImageSizeDefineUtil.getImgUrl(url, width, height,radius,blur))
				.into(imageView);
	}

	/**
	 * 指定长和宽、高斯模糊的图片
	 */
	public void fillImage(ImageView imageView,Drawable drawable,String url,int width,int height,int radius,int blur){
		GlideApp.with(imageView.getContext())
				.load(ImageSizeDefineUtil.getImgUrl(url, width, height,radius,blur))
				.error(drawable)
				.into(imageView);
	}

	public void fillImage(ImageView imageView,Drawable drawable,String url,int width,int height){
		GlideApp.with(imageView.getContext())
				.load(ImageSizeDefineUtil.getImgUrl(url, width, height))
				.error(drawable)
				.into(imageView);
	}

	public void fillImage(ImageView imageView, String url) {
		// Defaults to Glide's animated display.
		fillImage(imageView, url, true);
	}

	public void fillImage(ImageView imageView, String url, boolean anim) {

		// When anim is false, dontAnimate shows the image with no transition; otherwise Glide's
		// default transition applies.
		if (!anim) {
			GlideApp.with(imageView.getContext())
					.load(url)
					.dontAnimate()
					.into(imageView);
		} else {
			GlideApp.with(imageView.getContext())
					.load(url)
					.into(imageView);
		}
	}

	public void fillImageWithoutAnim(ImageView imageView, String url,int width,int height) {
		GlideApp.with(imageView.getContext())
				.load(ImageSizeDefineUtil.getImgUrl(url,width,height))
				.dontAnimate()
				.into(imageView);
	}

	public void fillImageWithFixedSize(ImageView imageView, int defaultImg, String url, int width, int height) {
		// override makes Glide decode at width×height pixels instead of the view's size, and the
		// URL is not rewritten.
		GlideApp.with(imageView.getContext())
				.load(url)
				.placeholder(defaultImg)
				.dontAnimate()
				.override(width, height)
				.into(imageView);
	}


	/**
	 * 播放gif
	 */
	public void fillImageWithGif(ImageView imageView, int gifId) {
		// asGif needs gifId to be a GIF resource, or the load fails.
		GlideApp.with(imageView.getContext())
				.asGif()
				.load(gifId)
				.diskCacheStrategy(DiskCacheStrategy.DATA)
				.into(imageView);
	}

	/**
	 * 把图片加载为drawable后设置到ImageView
	 */
	public void fillImageByBitmap(final ImageView imageView, String url) {

		// A custom target replaces the view target, so Glide neither sizes the load to the view
		// nor sets the image itself; the callback does that.
		GlideApp.with(imageView.getContext())
				.load(url)
				.diskCacheStrategy(DiskCacheStrategy.ALL)
				.into(new SimpleTarget<Drawable>() {
					@Override
					public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
						imageView.setImageDrawable(resource);
					}
				});
	}

	/**
	 * 按照指定的缓存策略, 把图片加载为drawable
	 */
	public void fillImageByBitmap(final ImageView imageView, String url, int placeHolder, DiskCacheStrategy strategy) {

		// The loaded drawable is applied only through setImageDrawable inside the callback below.
		GlideApp.with(imageView.getContext())
				.load(url)
				.diskCacheStrategy(strategy)
				.placeholder(placeHolder)
				.transition(DrawableTransitionOptions.withCrossFade(500))
				.into(new SimpleTarget<Drawable>() {
					@Override
					public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
						if (imageView != null) {
							imageView.setImageDrawable(resource);
						}
					}
				});
	}

	public void fillImageByBitmap(final ImageView imageView, String url, DiskCacheStrategy strategy) {

		// A null or empty URL returns at once and leaves the view's current image in place.
		if (TextUtils.isEmpty(url)) {
			return;
		}

		// Only an all-lowercase or all-uppercase suffix picks the GIF branch. For example, "a.gif"
		// and "A.GIF" play as GIFs, while "a.Gif" or "a.gif?v=1" load as a drawable.
		if (url.endsWith(".gif") || url.endsWith(".GIF")) {
			GlideApp.with(imageView.getContext())
					.asGif()
					.load(url)
					.diskCacheStrategy(strategy)
					.into(imageView);
		} else {
			GlideApp.with(imageView.getContext())
					.load(url)
					.diskCacheStrategy(strategy)
					.transition(DrawableTransitionOptions.withCrossFade(500))
					.into(new SimpleTarget<Drawable>() {
						@Override
						public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
							if (imageView != null) {
								imageView.setImageDrawable(resource);
							}
						}
					});
		}
	}

	/**
	 * 按照指定的缓存策略, 把图片加载为drawable, 同时增加优先级
	 */
	public void fillImageByBitmap(final ImageView imageView, String url, DiskCacheStrategy strategy, Priority priority) {

		if (TextUtils.isEmpty(url)) {
			return;
		}

		// The GIF branch loads straight into the view and does not set the priority.
		if (url.endsWith(".gif") || url.endsWith(".GIF")) {
			GlideApp.with(imageView.getContext())
					.asGif()
					.load(url)
					.diskCacheStrategy(strategy)
					.into(imageView);
		} else {
			GlideApp.with(imageView.getContext())
					.load(url)
					.diskCacheStrategy(strategy)
					.priority(priority)
					.transition(DrawableTransitionOptions.withCrossFade(500))
					.into(new SimpleTarget<Drawable>() {
						@Override
						public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
							if (imageView != null) {
								imageView.setImageDrawable(resource);
							}
						}
					});
		}
	}

	/**
	 * 显示本地文件的图片, 如视频第一帧
	 */
	public void fillVideoImage(ImageView imageView, String path) {
		// new File(null) throws NullPointerException; it is caught and printed, so the view is
		// left unchanged.
		try {
			GlideApp.with(imageView.getContext())
					.load(Uri.fromFile(new File(path)))
					.into(imageView);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * The listener sees every load outcome. Returning true from it stops Glide from setting the
	 * resource on the view.
	 */
	public void fillImage(ImageView imageView, Drawable drawable, String url, RequestListener<Drawable> listener) {

		GlideApp.with(imageView.getContext())
				.load(url)
				.placeholder(drawable)
				.dontAnimate()
				.error(drawable)
				.listener(listener)
				.into(imageView);

	}

	/**
	 * Blocks the calling thread until the image is decoded at full size, so call it off the main
	 * thread. Load failures come out of get() as exceptions.
	 */
	public  Bitmap getBitmap(String path) throws Exception {
		return Glide.with(mContext)
				.asBitmap()
				.load(path)
				.format(DecodeFormat.PREFER_ARGB_8888)
				.into(Target.SIZE_ORIGINAL,Target.SIZE_ORIGINAL)
				.get();

	}

	/**
	 * Downloads the source into Glide's disk cache; the future's get() blocks and then yields the
	 * cached File.
	 */
	public Future<File> getFileFuture(String url) {
		return Glide.with(mContext)
				.load(url)
				.downloadOnly(Target.SIZE_ORIGINAL,Target.SIZE_ORIGINAL);
	}


	public Future<Bitmap> getBitmapFuture(Uri uri) {
		RequestBuilder<Bitmap> builder = Glide.with(mContext)
				.asBitmap()
				.load(uri)
				.format(DecodeFormat.PREFER_ARGB_8888);

		// The returned future decodes at the original size in ARGB_8888; get() on it blocks.
		return builder.into(Target.SIZE_ORIGINAL,Target.SIZE_ORIGINAL);
	}

	public Future<Bitmap> getBitmapFuture(String url) {

		RequestBuilder<Bitmap> builder = Glide.with(mContext)
		            .asBitmap()
		            .load(url)
		            .format(DecodeFormat.PREFER_ARGB_8888);

		return builder.into(Target.SIZE_ORIGINAL,Target.SIZE_ORIGINAL);
	}

	/**
	 * 在子线程预加载bitmap, 在主线程回调
	 */
	public void preloadBitmap(int res, final IPreloadCallback<Bitmap> callback) {
		// The callback is checked on the caller's thread, before the worker starts, so null throws
		// here. This overload does not check res.
		checkListener(callback);
		// Each call starts a new thread, because get() below blocks until decoding ends.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {

					final Bitmap myBitmap = GlideApp.with(ImageLoader.this.mContext).asBitmap()
							.load(res)
							.centerCrop()
							.into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();

					// The result is posted to the main looper so callbacks always run on the UI
					// thread.
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							callback.onSuccess(myBitmap);
						}
					});

				} catch (final Exception e) {
					e.printStackTrace();
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							callback.onFail();
						}
					});
				}
			}

		}).start();
	}

	/**
	 * Fire-and-forget: there is no callback, and only the source data is cached.
	 */
	public void preloadBitmap(String url) {
		GlideApp.with(this.mContext)
				.load(url)
				.diskCacheStrategy(DiskCacheStrategy.DATA)
				.preload();
	}


	/**
	 * 在子线程预加载指定尺寸的bitmap, 在主线程回调
	 */
	public void preloadBitmap(final String url, final int width, final int height, final IPreloadCallback<Bitmap> callback) {
		checkListener(callback);
		// A blank URL fails synchronously on the caller's thread, not through the handler.
		if (StringUtils.isBlank(url)) {
			callback.onFail();
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
                    // The URL is rewritten to the sized form before loading.
                    final Bitmap myBitmap = GlideApp.with(ImageLoader.this.mContext).asBitmap()
								.load(ImageSizeDefineUtil.getImgUrl(url,width,height))
								.centerCrop()
								.into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();

					mHandler.post(new Runnable() {
						@Override
						public void run() {
							callback.onSuccess(myBitmap);
						}
					});

				} catch (final Exception e) {
					e.printStackTrace();
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							callback.onFail();
						}
					});
				}
			}

		}).start();

	}

	/**
	 * 在子线程预加载bitmap, 在主线程回调
	 */
	public void preloadBitmap(final String url,final IPreloadCallback<Bitmap> callback) {
		checkListener(callback);
		if (StringUtils.isBlank(url)) {
			callback.onFail();
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// ALL caches both the source and the decoded result, so a later load of the
					// same URL can hit either.
					final Bitmap myBitmap = GlideApp.with(ImageLoader.this.mContext).asBitmap()
							.load(url)
							.centerCrop()
							.diskCacheStrategy(DiskCacheStrategy.ALL)
							.into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();

					mHandler.post(new Runnable() {
						@Override
						public void run() {
							callback.onSuccess(myBitmap);
						}
					});

				} catch (final Exception e) {
					e.printStackTrace();
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							callback.onFail();
						}
					});
				}
			}

		}).start();

	}

	public void preloadBitmapFile(final String url, final IPreloadCallback<String> callback) {
		checkListener(callback);
		if (StringUtils.isBlank(url)) {
			callback.onFail();
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// downloadOnly resolves to the cached source file; its absolute path is what
					// the callback receives.
					final File cacheFile = GlideApp.with(ImageLoader.this.mContext).load(url).downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();

					mHandler.post(new Runnable() {
						@Override
						public void run() {
							callback.onSuccess(cacheFile.getAbsolutePath());
						}
					});

				} catch (final Exception e) {
					e.printStackTrace();
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							callback.onFail();
						}
					});
				}
			}

		}).start();

	}


	/**
	 * 预加载指定尺寸的图片到文件
	 */
	public void preloadBitmapToFile(final String url, final int width, final int height, final IPreloadCallback<String> callback) {

		checkListener(callback);
		if (StringUtils.isBlank(url)) {
			callback.onFail();
			return;
		}
		// The sized URL and the callback go to ImageFileLoader, which decides when and on which
		// thread the callback runs.
		ImageFileLoader.load(mContext, ImageSizeDefineUtil.getImgUrl(url,width,height), callback);

	}

	public void preloadBitmapToFile(final String url, final IPreloadCallback<String> callback) {

		// A null filename is passed on to the three-argument form.
		preloadBitmapToFile(url, null, callback);
	}

	public void preloadBitmapToFile(final String url, String filename,
			IPreloadCallback<String> callback) {
		
		checkListener(callback);
		if (StringUtils.isBlank(url)) {
			callback.onFail();
			return;
		}
		ImageFileLoader.load(mContext, url, filename, callback);
	}

	public void preloadBitmapToFileWithoutSize(final String url,
			IPreloadCallback<String> callback) {
		checkListener(callback);
		if (StringUtils.isBlank(url)) {
			callback.onFail();
			return;
		}
		ImageFileLoader.load(mContext, url, callback);
	}

	public void preloadToDisk(String url) {
		// The returned future is discarded, so the caller cannot wait for or cancel this download.
		GlideApp.with(mContext)
				.load(url)
				.downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
	}

	public void pauseRequest() {
		if (mInstance != null) {
			// Acts on Glide's request manager for the application context.
			Glide.with(mContext).pauseRequests();
		}
	}

	public void resumeRequest() {
		if (mInstance != null) {
			Glide.with(mContext).resumeRequests();
		}
	}

	/**
	 * Preload entry points call this first, so a missing callback fails fast with
	 * IllegalArgumentException.
	 */
	private void checkListener(IPreloadCallback callback) {
		if (callback == null) {
			throw new IllegalArgumentException("callback must not be null");
		}
	}

	/**
	 * T is the result type: a Bitmap, or the path of a cached file.
	 */
	public interface IPreloadCallback<T> {
		void onSuccess(T filePath);

		void onFail();

		void onCacheMissed();
	}

	/**
	 * Defaults do nothing, except that onCacheMissed routes to onFail, so a subclass that
	 * overrides only onFail also handles cache misses.
	 */
	public static abstract class PreloadCallbackAdapter<T> implements IPreloadCallback<T> {

		@Override
		public void onSuccess(T t) {

		}

		@Override
		public void onFail() {

		}

		@Override
		public void onCacheMissed() {
			onFail();
		}
	}
}
