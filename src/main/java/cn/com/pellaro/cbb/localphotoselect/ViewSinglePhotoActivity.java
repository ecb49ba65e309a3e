/*
 * Shows a single photo full screen with pinch-zoom, taken from the launching intent either as
 * encoded image bytes or as a URI string. parseBundle stores one of the two sources, bindView
 * wires the image view to a PhotoViewAttacher, and initData picks the source and hands it to the
 * shared image loader. URI sources are first normalised into a load URI plus a secondary cache
 * key, and a memory-cached bitmap, if any, serves as the placeholder. Every successful load calls
 * mAttacher.update() so zooming matches the new drawable. Tapping, long-pressing or pressing back
 * all close the screen with the same exit animation.
 */
package cn.com.pellaro.cbb.localphotoselect;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import cn.com.pellaro.sdk.core.ui.base.BaseActivity;
import cn.com.pellaro.sdk.core.util.ToastUtil;
import cn.com.pellaro.sdk.core.util.imageloader.BaseViewAware;
import cn.com.pellaro.sdk.core.util.imageloader.ImageLoadUtil;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.util.Map;

import uk.co.senab.photoview.PhotoViewAttacher;

public class ViewSinglePhotoActivity extends BaseActivity {
	private final String tag = "ViewSinglePhotoActivity";
	private ImageView singleImageView;
	private String mImageUrl;
	/**
	 * Decoded from the "bitmap" intent extra; when non-null it wins over mImageUrl in initData.
	 */
	private Bitmap bitmap;
	/**
	 * Adds zoom and tap handling to singleImageView; must be refreshed with update() whenever the
	 * shown drawable changes.
	 */
	private PhotoViewAttacher mAttacher;
	private ImageLoadUtil imageLoadUtil;
	private ProgressBar singleLoading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cbb_localphoto_ac_single_photo_view);
	}
	@Override
	public void parseBundle(Bundle bundle) {
		// Reads the activity's own intent rather than the bundle argument; the "bitmap" extra is
		// checked before "uri", so a byte array takes precedence when both are present.
		Intent intent = getIntent();
		if (intent != null) {
			if(intent.getExtras() == null){
				ToastUtil.showToast("缺少图片参数信息！");
			}else{
				if (intent.getExtras().containsKey("bitmap")) {
					byte[] bis = intent.getByteArrayExtra("bitmap");
					System.out.println("-------CameraDemo bis length="+bis.length);
					bitmap = BitmapFactory.decodeByteArray(bis, 0, bis.length);
				}else if(intent.getExtras().containsKey("uri")){
					mImageUrl = intent.getStringExtra("uri");
				}else{
					ToastUtil.showToast("缺少图片参数信息！");
				}
			}
		}
	}
	@Override
	public void bindView(View view) {
		singleImageView = (ImageView) findViewById(R.id.singleImage); 
		singleImageView.setLongClickable(true);
		// The attacher is built here, so initData and the load callbacks that call
		// mAttacher.update() rely on bindView having run first.
		mAttacher = new PhotoViewAttacher(singleImageView);
		
		mAttacher.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {

				@Override
				public void onViewTap(View v, float x, float y) {
					finish();
                	overridePendingTransition(R.anim.sdk_base_null, R.anim.sdk_base_dlg_exit_quick);
				}
			});
		mAttacher.setOnLongClickListener(new View.OnLongClickListener() {			
			@Override
			public boolean onLongClick(View v) {
				finish();
				overridePendingTransition(R.anim.sdk_base_null, R.anim.sdk_base_dlg_exit_quick);
				// Returning false leaves the long click unconsumed after the screen is already
				// finishing.
				return false;
			}
		});
		singleLoading = (ProgressBar) findViewById(R.id.singleLoading);

	}	
	@Override
	public void initData() {
		// 获取单例
		imageLoadUtil = ImageLoadUtil.getSingleTon();
		if (bitmap != null) {	
			doInitPage(bitmap);	
		} else {
			if (mImageUrl != null && !"".equals(mImageUrl)) {
				doInitPage();
			}
		}
	}

	private void doInitPage(Bitmap bitmap) {
		try {
			System.gc();
			
			BitmapFactory.Options decodingOptions = new BitmapFactory.Options();
			decodingOptions.inSampleSize = 1;
			decodingOptions.inPreferredConfig = Bitmap.Config.ARGB_4444;
			decodingOptions.inPurgeable = true;
			decodingOptions.inInputShareable = true;
			decodingOptions.inDither = false;
			Resources resources =  getResources(); 
			// The decoded intent bitmap is wrapped as the loading, empty-URI and failure image, so
			// whichever state the loader reports, this bitmap is what appears.
			BitmapDrawable drawable = new BitmapDrawable(resources, bitmap);			
			DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(drawable)
					.showImageForEmptyUri(drawable)
					.showImageOnFail(drawable)
					.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
					.decodingOptions(decodingOptions)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.cacheInMemory(true)
					.cacheOnDisk(true)
					.displayer(new SimpleBitmapDisplayer())
					.build();
			// An empty URI is passed, so the loader has nothing to fetch and shows the empty-URI
			// image set above, which here is the intent bitmap.
			imageLoadUtil.getImageLoader().displayImage("", new BaseViewAware(singleImageView), options,new SimpleImageLoadingListener(){

						@Override
						public void onLoadingStarted(String imageUri,
								View view) {

						}

						@Override
						public void onLoadingFailed(String imageUri,
								View view, FailReason failReason) {
							
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							try {					
								// Refreshes the zoom bounds for the drawable just set on the view.
								mAttacher.update();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
			});
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	
	}
	/**
	 * 大图页面加载
	 */
	private void doInitPage() {
		try {
			System.gc();
			Log.i("ViewSinglePhotoActivity", "ViewSinglePhotoActivity"+":"+mImageUrl);
			int simpleSize = 1;
			String cachePath = mImageUrl;
			// A URL that failed only moments ago is replaced by the bundled default drawable
			// instead of being retried.
			boolean isHaveErrored = checkIsErrored(mImageUrl);
			if (isHaveErrored) {
				mImageUrl = "drawable://"+ R.drawable.cbb_loaclphoto_common_defalt_bg;
				cachePath = "drawable://"+ R.drawable.cbb_loaclphoto_common_defalt_bg;
			}else{
				if(mImageUrl.startsWith("file:///")){
					cachePath = mImageUrl.replaceFirst("file:///", "");
					File file = new File(cachePath);
					if (file.exists() && file.isFile() && file.length() > 0) {
						// Only an existing, non-empty regular file gets a size-based sample
						// factor; anything else falls back to the default drawable.
						simpleSize = getSampleSize(file.length());
					}else{
						mImageUrl = "drawable://"+ R.drawable.cbb_loaclphoto_common_defalt_bg;
						cachePath = "drawable://"+ R.drawable.cbb_loaclphoto_common_defalt_bg;
					}
					
				}else if(mImageUrl.startsWith("mnt")|| mImageUrl.startsWith("/mnt") || mImageUrl.startsWith("sdcard")
						|| mImageUrl.startsWith("/sdcard")|| mImageUrl.startsWith("storage")|| mImageUrl.startsWith("/")){
	
					cachePath = mImageUrl;
					File file = new File(cachePath);
					if (file.exists() && file.isFile() && file.length() > 0) {
						simpleSize = getSampleSize(file.length());
					}else{
						mImageUrl = "drawable://"+ R.drawable.cbb_loaclphoto_common_defalt_bg;
						cachePath = "drawable://"+ R.drawable.cbb_loaclphoto_common_defalt_bg;
					}
				}else{
					if (mImageUrl.startsWith("http:") && mImageUrl.endsWith("_com.pic")) {
						// For remote images named "_com.pic", the thumbnail name becomes the
						// second cache key, so an already cached thumbnail can stand in while the
						// full image downloads.
						cachePath = mImageUrl.replaceAll("_com.pic", "_thum.pic");
					}
				}	
			}
	
			Log.i("ViewSinglePhotoActivity", "end-->mImageUrl:"+mImageUrl);
			Log.i("ViewSinglePhotoActivity", "end-->cachePath:"+cachePath);
			Log.i("ViewSinglePhotoActivity", "end-->inSampleSize:"+simpleSize);
			
			BitmapFactory.Options decodingOptions = new BitmapFactory.Options();
			decodingOptions.inSampleSize = simpleSize;
			decodingOptions.inPreferredConfig = Bitmap.Config.ARGB_4444;
			decodingOptions.inPurgeable = true;
			decodingOptions.inInputShareable = true;
			decodingOptions.inDither = false;
			
			// Looks up the load URI first, then the secondary key, so a cached thumbnail is used
			// only when the full image is not in memory.
			Bitmap cacheBitmap = doGetMemaryCache(mImageUrl, cachePath);
			DisplayImageOptions options; 
			if(cacheBitmap !=  null){
				Resources resources =  getResources(); 
				BitmapDrawable drawable = new BitmapDrawable(resources, cacheBitmap);
				options = new DisplayImageOptions.Builder().showImageOnLoading(drawable)
						.showImageForEmptyUri(drawable)
						.showImageOnFail(drawable)
						.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
						.decodingOptions(decodingOptions)
						.bitmapConfig(Bitmap.Config.RGB_565)
						.cacheInMemory(true)
						.cacheOnDisk(true)
						.displayer(new SimpleBitmapDisplayer())
						.build();
			}else {	
				options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.cbb_loaclphoto_common_defalt_bg)
						.showImageForEmptyUri(R.drawable.cbb_loaclphoto_common_defalt_bg)
						.showImageOnFail(R.drawable.cbb_loaclphoto_common_defalt_bg)
						.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
						.decodingOptions(decodingOptions)
						.bitmapConfig(Bitmap.Config.RGB_565)
						.cacheInMemory(true)
						.cacheOnDisk(true)
						.displayer(new SimpleBitmapDisplayer())
						.build();	
			}
			
			/**
			 * 图片加载
			 */
			imageLoadUtil.getImageLoader().displayImage(mImageUrl, new BaseViewAware(singleImageView), options,new SimpleImageLoadingListener(){		

				@Override
				public void onLoadingStarted(String imageUri,
						View view) {	
					try {
						File cacheFile = imageLoadUtil.getDiskCache(mImageUrl);
						// The spinner is shown only when no disk-cached file exists, so images
						// that load from disk don't flash it.
						if (cacheFile == null || !cacheFile.exists()) {
							singleLoading.setVisibility(View.VISIBLE);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onLoadingFailed(String imageUri,
						View view, FailReason failReason) {
					try {
						if (singleLoading != null && singleLoading.isShown()) {
							singleLoading.setVisibility(View.GONE);
						}
					} catch (Exception e1) {
						e1.printStackTrace();
					}
					String msg = null;
					try {
						// Reports the failed URI to the shared loader utility before the message
						// is chosen.
						imageLoadUtil.onLoadFailed(imageUri);
						
						switch (failReason.getType()) {
						case IO_ERROR:
							msg="图片已过期，下载失败";
							break;
						case DECODING_ERROR:
							try {
								msg="图片加载错误";
							} catch (Exception e) {
								e.printStackTrace();
							}
							break;
						case NETWORK_DENIED:
							msg="网络有问题，无法下载";
							break;
						case OUT_OF_MEMORY:
							Log.e("gych", imageUri);
							msg="图片太大无法显示";
							break;
						case UNKNOWN:
							msg="未知的错误";
							break;
						default:
							break;
						}		
					} catch (Exception e) {
						e.printStackTrace();
					}finally{
						try {
							// Runs in finally so the toast is attempted even if reporting or the
							// switch throws; for an unmatched type msg is still null.
							ToastUtil.showToast(msg);	
						} catch (Exception e1) {
							e1.printStackTrace();
						}
					}
				}

				@Override
				public void onLoadingComplete(String imageUri,
						View view, Bitmap loadedImage) {
					try {
						// Hides the spinner and re-syncs the attacher with the loaded bitmap.
						singleLoading.setVisibility(View.GONE);	
						mAttacher.update();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	/**
	 * 检查链接是否为错误链接
	 * @param ImageUrl
	 * @return
	 */
	private boolean checkIsErrored(String ImageUrl){
		/**
		 * 检测错误图片
		 */
		Map<String, Long> errorUrl = imageLoadUtil.getErrorUrl();
		// The error map holds each failed URL with a timestamp compared against
		// System.currentTimeMillis(); only URLs present in it can count as errored.
		if (ImageUrl != null && !"".equals(ImageUrl) && errorUrl.containsKey(ImageUrl)) {
			// Non-http sources stay blocked for 10 s after failing, http ones for 5 s; for example
			// an http URL that failed 3000 ms ago returns true, one that failed 7000 ms ago
			// returns false, and a local path that failed 7000 ms ago returns true.
			int duration = 10 * 1000;
			if (ImageUrl.startsWith("http")) {
				duration = 5 * 1000;
			}
			if (System.currentTimeMillis() - errorUrl.get(ImageUrl) <= duration) {
				Log.i("gych", "使用默认图片！");
				return true;
			}
		}
		return false;
	}
	/**
	 * 
	 * @param length //文件大小
	 * @return 返回缩放比例
	 */
	private int getSampleSize(long length){
		int simpleSize = 1;
		// Maps file size in bytes to the inSampleSize used in doInitPage: under 512000 gives 1,
		// under 1048576 gives 8, under 3145728 gives 16, otherwise 30; for example a 2 MB file of
		// 2097152 bytes gives 16.
		if(length < 1024*500){
			simpleSize = 1;
		}else if(length < 1024*1024){
			simpleSize = 8;
		}else if(length < 1024*1024*3){
			simpleSize = 16;
		}else{
			simpleSize = 30;
		}
		return simpleSize;
	}
	/**
	 * 获取内存bitmap
	 * @param mImageUrl
	 * @param cachePath
	 * @return
	 */
	private Bitmap doGetMemaryCache(String mImageUrl,String cachePath){
		Bitmap cacheBitmap = null;
		try {
			// Any exception from either lookup is swallowed and yields null, which makes
			// doInitPage fall back to the default drawable placeholder.
			cacheBitmap = imageLoadUtil.getBitmapFromMemoryCache(mImageUrl);
			if(cacheBitmap == null){
				cacheBitmap = imageLoadUtil.getBitmapFromMemoryCache(cachePath);			
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cacheBitmap;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen with the same exit animation as tap and long-press; the event is
		// still passed to the superclass afterwards.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			finish();
			overridePendingTransition(R.anim.sdk_base_null,R.anim.sdk_base_dlg_exit_quick);
		}
		return super.onKeyDown(keyCode, event);
		
	}
	
}
