/*
 * Shows one image, remote or local, in a zoomable view and passes taps and long presses to a
 * page-event callback. newInstance puts the URL into the fragment arguments, onCreate reads it
 * back and onCreateView builds the view. onActivityCreated then runs doInitPage, which turns the
 * URL into a display URI, a cache key and a decode sample size before handing the load to the
 * shared image loader. A URL that failed recently, or a local file that is missing, is replaced by
 * the default drawable. The loader callbacks toggle the progress bar, refresh the zoom attacher
 * and show a toast when a load fails.
 */
package cn.com.pellaro.cbb.localphotoselect.fragment;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import cn.com.pellaro.cbb.localphotoselect.R;
import cn.com.pellaro.cbb.localphotoselect.ViewPhotoActivity;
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

public class ImageDetailFragment extends Fragment
{
	private String mImageUrl;

	private ImageView mImageView;

	private PhotoViewAttacher mAttacher;
	/**
	 * Shared loader helper, fetched in doInitPage; doGetMemaryCache and checkIsErrored read it
	 * after that point.
	 */
	private ImageLoadUtil singleTon;
	/** 展示图片页面需要触发的事件 */
	private ImagePagerFrament.PageEvent pageEvent;
	private final String tag = "ImageDetailFragment";
	
	/**进度*/
	private ProgressBar progressBar;
	
	/**View*/
	private View v;

	/**
	 * 
	 * @param imageUrl
	 *            远程URL 或者 本地文件路径
	 *            打开远程URL传入 类似 http://img.my.csdn.net/uploads/201407/26/1406383038_8493.jpg
	 *            打开本地URL传入 类似 /storage/emulated/0/pp/down/5737850/5737850.jpg
	 * @return
	 */
	public static ImageDetailFragment newInstance(String imageUrl,
			ImagePagerFrament.PageEvent pageEvent)
	{
		final ImageDetailFragment f = new ImageDetailFragment();
		// Only the URL goes into the arguments bundle; the callback is kept in this field alone,
		// which is why both listeners check it for null.
		f.pageEvent = pageEvent;
		final Bundle args = new Bundle();
		args.putString("url", imageUrl);
		f.setArguments(args);

		return f;
	}

	/**
	 * Empty constructor as per the Fragment documentation
	 */
	public ImageDetailFragment()
	{ 
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Reads back the URL stored by newInstance; it is null when the fragment has no arguments.
		mImageUrl = getArguments() != null ? getArguments().getString("url")
				: null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		// The inflated view is kept in v, so only the first call inflates; the image view,
		// attacher and listeners are still looked up and rebuilt on each call.
		if(v == null){
			v = inflater.inflate(R.layout.cbb_localphoto_ac_fragment_image_detail,
					container, false);
		}
		
		mImageView = (ImageView) v.findViewById(R.id.image);
		mImageView.setLongClickable(true);
		// Adds zoom and pan handling to the image view; the tap and long-click listeners below are
		// registered on this attacher.
		mAttacher = new PhotoViewAttacher(mImageView);
		progressBar = (ProgressBar) v.findViewById(R.id.loading);
		
		mAttacher.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener()
		{
			@Override
			public void onViewTap(View v, float x, float y)
			{
				if (pageEvent != null)
				{
					// An exception thrown by the callback is only printed and does not propagate
					// out of the touch handling.
					try
					{
						pageEvent.onImageClick(v);
					} catch (Exception e)
					{

						e.printStackTrace();
					}
				}
			}
		});
		mAttacher.setOnLongClickListener(new View.OnLongClickListener()
		{

			@Override
			public boolean onLongClick(View v)
			{
				if (pageEvent != null)
				{
					try
					{
						pageEvent.onImageLongClick(v);
					} catch (Exception e)
					{

						e.printStackTrace();
					}
				}
				// Returning false reports the long press as not consumed.
				return false;
			}
		});

		return v;
	}


	@Override
	public void onActivityCreated(final Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		// The load starts here rather than in onCreateView, so the activity already exists when
		// doInitPage uses getActivity() for resources and toasts.
		doInitPage(savedInstanceState);
	}

	private void doInitPage(final Bundle savedInstanceState)
	{
		try
		{
			if (singleTon == null)
			{
				singleTon = ImageLoadUtil.getSingleTon();
			}
			System.gc();
			Log.i(tag, "start->>" + "mImageUrl:" + mImageUrl);
			String cachePath = "";
			int inSampleSize = 1;
			// A URL inside its failure window is not retried; the default drawable is shown with
			// sample size 1 instead.
			boolean isHaveErrored = checkIsErrored( mImageUrl);
			if (isHaveErrored)
			{// 错误队队列中有，马上使用默认图片
				mImageUrl = "drawable://"+R.drawable.cbb_loaclphoto_common_defalt_bg;
				cachePath = "drawable://"+R.drawable.cbb_loaclphoto_common_defalt_bg;
				inSampleSize = 1;
			} else
			{
				if (mImageUrl.startsWith("file:///"))
				{
					cachePath = mImageUrl.replaceFirst("file:///", "");
					File f = new File(cachePath);
					// A missing, non-regular or empty file falls back to the default drawable.
					if (f.exists() && f.isFile() && f.length() > 0)
					{
						inSampleSize = this.getSampleSize(f.length());
					} else
					{
						mImageUrl = "drawable://"+R.drawable.cbb_loaclphoto_common_defalt_bg;
						cachePath = "drawable://"+R.drawable.cbb_loaclphoto_common_defalt_bg;
						inSampleSize = 1;
					}
				}
				else if(mImageUrl.startsWith("mnt") || mImageUrl.startsWith("/mnt") || mImageUrl.startsWith("sdcard") || mImageUrl.startsWith("/sdcard") || mImageUrl.startsWith("storage") || mImageUrl.startsWith("/")){
					cachePath = mImageUrl;
					File f = new File(cachePath);
					if (f.exists() && f.isFile() && f.length() > 0)
					{
						inSampleSize = this.getSampleSize(f.length());
					} else
					{
						mImageUrl = "drawable://"+R.drawable.cbb_loaclphoto_common_defalt_bg;
						cachePath = "drawable://"+R.drawable.cbb_loaclphoto_common_defalt_bg;
						inSampleSize = 1;
					}
				}
				else
				{
					if (mImageUrl.startsWith("http:")
							&& mImageUrl.endsWith("_com.pic"))
					{
						cachePath = mImageUrl.replaceAll("_com.pic",
								"_thum.pic");
					} else
					{
						cachePath = mImageUrl;
					}
				}
			} 
			
			Log.i(tag, "end-->" + "mImageUrl:" + mImageUrl);
			Log.i(tag, "end-->" + "cachePath:" + cachePath);
			Log.i(tag, "end-->" + "inSampleSize:" + inSampleSize);
			final BitmapFactory.Options decodingOptions = new BitmapFactory.Options();
			decodingOptions.inSampleSize = inSampleSize;
			decodingOptions.inPreferredConfig = Bitmap.Config.ARGB_4444;;
			decodingOptions.inPurgeable = true;
			decodingOptions.inInputShareable = true;
			decodingOptions.inDither = false;

			DisplayImageOptions options = null;
			// Looks up a bitmap in memory under the display URL or the cache key. On a hit, that
			// bitmap becomes the loading, empty-URI and failure image in place of the default
			// drawable.
			Bitmap cacheBmp = this.doGetMemaryCache(mImageUrl, cachePath);
			if (cacheBmp != null)
			{
				Resources res = getActivity().getResources();
				BitmapDrawable bd = new BitmapDrawable(res, cacheBmp); 
				options = new DisplayImageOptions.Builder()
				.showImageOnLoading(bd)
				.showImageForEmptyUri(bd)
				.showImageOnFail(bd)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.decodingOptions(decodingOptions)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.displayer(new SimpleBitmapDisplayer()).build();
			} else
			{
				options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.cbb_loaclphoto_common_defalt_bg)
				.showImageForEmptyUri(R.drawable.cbb_loaclphoto_common_defalt_bg)
				.showImageOnFail(R.drawable.cbb_loaclphoto_common_defalt_bg)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.decodingOptions(decodingOptions)
				.bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
				.cacheOnDisk(true) 
				.displayer(new SimpleBitmapDisplayer()).build();
			}
			// Loads mImageUrl, not cachePath; the cache key only feeds the placeholder lookup
			// above.
			singleTon.getImageLoader().displayImage(mImageUrl,new BaseViewAware(mImageView), options, new SimpleImageLoadingListener(){
				 @Override
				 //开始加载
				 public void onLoadingStarted(final String imageUri, View view) {
					try
					{
						// The spinner is shown only when the image has no disk-cache file yet, so
						// images already cached load without a visible progress bar.
						File cacheFile = ImageDetailFragment.this.singleTon.getDiskCache(mImageUrl); 
						if(cacheFile == null || !cacheFile.exists()){
							progressBar.setVisibility(View.VISIBLE);
						} 
					} catch (Exception e)
					{ 
						e.printStackTrace();
					}
					
				 }

				 @Override
				 //加载失败
				 public void onLoadingFailed(final String imageUri, View view, FailReason failReason) {
					 try
					{
							if(progressBar != null && progressBar.isShown())
								progressBar.setVisibility(View.GONE);
						
					} catch (Exception e)
					{ 
						e.printStackTrace();
					}
					String message = null; 
					try
					{
						singleTon.onLoadFailed(imageUri);
						switch (failReason.getType()) {
							 //下载失败
							 case IO_ERROR:
								 message = "图片已过期，下载失败";
								  break;
							 //解码失败，无法显示
							 case DECODING_ERROR:
								try
								{
									// On a decoding error with a non-zero isHiddenTopBar, the URL
									// is switched to a bundled asset and the whole init runs again
									// through onActivityCreated without setting a message;
									// otherwise a message is set.
									int isHiddenTopBar = ((ViewPhotoActivity)getActivity()).isHiddenTopBar;
									if(isHiddenTopBar != 0){// 改用默认头像重新加载
										mImageUrl = "assets://icon_head_man.png";
										ImageDetailFragment.this.onActivityCreated(savedInstanceState);
									}else{
										message = "图片无法显示";
									}
								} catch (Exception e)
								{
								 
									e.printStackTrace();
								}
								
								 break;
							 //网络有问题，无法下载
							 case NETWORK_DENIED:
								 message = "网络有问题，无法下载";
								 break;
							 //图片太大无法显示
							 case OUT_OF_MEMORY:
							 {
								 Log.e("gych", imageUri);
								 message = "图片太大无法显示";
							 }
								  break;
							 //未知的错误
							 case UNKNOWN:
								 message = "未知的错误";
								 break;
					 }
					
 
					} catch (Exception e)
					{
						e.printStackTrace();
					}finally{
						try
						{
							// Runs in finally, so it follows every failure path, including one
							// where the switch itself threw.
							Toast.makeText(ImageDetailFragment.this.getActivity(), message, Toast.LENGTH_SHORT).show();
						} catch (Exception e){
							e.printStackTrace();
						}
						
					}
				 }
				 
				 @Override
				 //加载成功
				  public void onLoadingComplete(final String imageUri, View view, Bitmap loadedImage) { 
					try
					{
						progressBar.setVisibility(View.GONE);
						// Refreshes the attacher after the drawable has changed, so zooming works
						// on the loaded image.
						mAttacher.update();
					} catch (Exception e)
					{ 
						e.printStackTrace();
					}
				  }
				});

		} catch (Exception e)
		{ 
			e.printStackTrace();
		}
		  

	}

	
	/**
	 * 获得内存缓存
	 * @param mImageUrl
	 * @param cachePath
	 * @return
	 */
	private Bitmap doGetMemaryCache(final String mImageUrl, final String cachePath){
		Bitmap cacheBmp = null;
		try
		{
			// The display URL is tried first and the cache key only on a miss. For plain paths and
			// URLs both keys are the same string, so the second lookup repeats the first.
			cacheBmp = singleTon.getBitmapFromMemoryCache(mImageUrl);
			boolean isMem = false;
			if(cacheBmp == null){
				isMem = true;
			}
			if (isMem)// 按URL没取到，再按缓存路径取
			{
				cacheBmp = singleTon.getBitmapFromMemoryCache(cachePath);
			}
		} catch (Exception e)
		{ 
			e.printStackTrace();
		}
		return cacheBmp;
	}
	/**
	 * 获取合适的图片比例，目的是缩小占用内存
	 * @param imgSize
	 * @return
	 */
	private int getSampleSize(final long imgSize){
		// Maps a file size in bytes to a sample size: under 500 KB gives 1, under 1 MB gives 8,
		// under 3 MB gives 16, and anything larger gives 30. For example, 2,000,000 bytes is at
		// least 1,048,576 and below 3,145,728, so it gets 16.
		int inSampleSize = 1;
		if(imgSize < 500*1024){
			inSampleSize = 1;
		}else if(imgSize < 1*1024*1024){
			inSampleSize = 8;
		}else if(imgSize < 3*1024*1024){
			inSampleSize = 16;
		}else{
			inSampleSize = 30;
		}
	 
		return inSampleSize;
	}
	 
	/**
	 * 图片获取错误URL
	 */
	private boolean checkIsErrored(final String mImageUrl)
	{ 
		// A URL counts as errored only if it is non-empty, is in the error map, and its recorded
		// time is at most 5000 ms old (for URLs starting with http) or 10000 ms old (otherwise).
		// For example, if a URL is checked 6000 ms after its failure, an http URL is loaded again,
		// while a local path still gets the default image.
		Map<String, Long> errorUrl = singleTon.getErrorUrl();
		if (mImageUrl != null && !"".equals(mImageUrl) && errorUrl.containsKey(mImageUrl))
		{
			int timeout = 10000;
			if (mImageUrl.startsWith("http"))
			{
				timeout = 5000;
			}
			boolean islessThanTimeout = (System.currentTimeMillis() - errorUrl.get(mImageUrl)) <= timeout;
			if (islessThanTimeout)
			{
				Log.i("gych", "使用默认图片！");
				return true;
			}
		}
		return false;
	}

 

	@Override
	public void onResume()
	{
		super.onResume();
	}

}
