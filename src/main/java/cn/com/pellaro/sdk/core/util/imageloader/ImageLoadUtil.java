package cn.com.pellaro.sdk.core.util.imageloader;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import cn.com.pellaro.sdk.core.app.BaseApplication;

/**
 * 图片加载(Universal Image Loader)的统一入口，记录加载失败的地址
 */
public class ImageLoadUtil {
	private static ImageLoadUtil singleTon;
	/** 加载失败的地址及失败时间 */
	private final Map<String, Long> errorUrl = new ConcurrentHashMap<String, Long>();
	private final ImageLoader imageLoader = ImageLoader.getInstance();

	/** 显示为灰色的图片 */
	private static final BitmapDisplayer GREY_DISPLAYER = new BitmapDisplayer() {
		@Override
		public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
			Bitmap grey = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
			ColorMatrix cm = new ColorMatrix();
			cm.setSaturation(0);
			Paint paint = new Paint();
			paint.setColorFilter(new ColorMatrixColorFilter(cm));
			new Canvas(grey).drawBitmap(bitmap, 0, 0, paint);
			imageAware.setImageBitmap(grey);
		}
	};

	private ImageLoadUtil() {
		if (!imageLoader.isInited()) {
			DisplayImageOptions defaults = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
					.bitmapConfig(Bitmap.Config.RGB_565).build();
			imageLoader.init(new ImageLoaderConfiguration.Builder(BaseApplication.context())
					.defaultDisplayImageOptions(defaults).diskCacheSize(50 * 1024 * 1024)
					.tasksProcessingOrder(QueueProcessingType.LIFO).build());
		}
	}

	public static synchronized ImageLoadUtil getSingleTon() {
		if (singleTon == null) {
			singleTon = new ImageLoadUtil();
		}
		return singleTon;
	}

	public ImageLoader getImageLoader() {
		return imageLoader;
	}

	/** defaultRes 同时作为加载中和失败时的图片 */
	public void disPlay(String url, ImageView view, int defaultRes) {
		disPlay(url, new ImageViewAware(view), defaultRes, defaultRes);
	}

	public void disPlay(String url, ImageAware aware, int defaultRes) {
		disPlay(url, aware, defaultRes, defaultRes);
	}

	public void disPlay(String url, ImageView view, int loadingRes, int failRes) {
		disPlay(url, new ImageViewAware(view), loadingRes, failRes);
	}

	public void disPlay(String url, ImageAware aware, int loadingRes, int failRes) {
		disPlay(url, aware, new DisplayImageOptions.Builder().showImageOnLoading(loadingRes)
				.showImageForEmptyUri(failRes).showImageOnFail(failRes).cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build());
	}

	public void disPlay(String url, ImageAware aware, DisplayImageOptions options) {
		imageLoader.displayImage(url, aware, options);
	}

	/** imgType为1时图片显示为灰色 */
	public void disPlay(String url, ImageAware aware, DisplayImageOptions options, int imgType) {
		if (imgType == 1) {
			options = new DisplayImageOptions.Builder().cloneFrom(options).displayer(GREY_DISPLAYER).build();
		}
		disPlay(url, aware, options);
	}

	public void loadImage(String url, ImageSize size, DisplayImageOptions options, ImageLoadingListener listener) {
		imageLoader.loadImage(url, size, options, listener);
	}

	/** 磁盘缓存文件，没有缓存返回null */
	public File getDiskCache(String url) {
		return imageLoader.getDiskCache().get(url);
	}

	/** 任一尺寸的内存缓存图片，没有返回null */
	public Bitmap getBitmapFromMemoryCache(String url) {
		List<Bitmap> list = MemoryCacheUtils.findCachedBitmapsForImageUri(url, imageLoader.getMemoryCache());
		return list.isEmpty() ? null : list.get(0);
	}

	public void onLoadFailed(String url) {
		if (url != null) {
			errorUrl.put(url, System.currentTimeMillis());
		}
	}

	public Map<String, Long> getErrorUrl() {
		return errorUrl;
	}
}
