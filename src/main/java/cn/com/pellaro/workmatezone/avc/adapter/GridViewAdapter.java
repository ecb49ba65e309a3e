/*
 * Shows a post's attachment images in a grid, built from an array of attachment ids. Each id
 * becomes a download URL by appending it to urlHead. Rows reuse views through ViewHolder, and a
 * lone image is enlarged relative to the screen size captured in the constructor. Tapping an image
 * builds a PhotoSerializable of every image URL and opens ViewPhotoActivity at the tapped
 * position.
 */
package cn.com.pellaro.workmatezone.avc.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.com.pellaro.cbb.localphotoselect.ViewPhotoActivity;
import cn.com.pellaro.cbb.localphotoselect.bean.PhotoInfo;
import cn.com.pellaro.cbb.localphotoselect.bean.PhotoSerializable;
import cn.com.pellaro.sdk.core.util.imageloader.ImageLoadUtil;
import cn.com.pellaro.sdk.server_interface_addr.ServerInterfaceAddrManager;
import cn.com.pellaro.workmatezone.R;

import java.util.ArrayList;
import java.util.List;

public class GridViewAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	/**
	 * The download URL prefix ends in the attachmentId parameter, so an id can be appended
	 * directly.
	 */
	private String urlHead = "";
	private String imgIds[];
	int screenWidth;
	int screenHeight;

	class ViewHolder {
		ImageView imageView;
	}

	public GridViewAdapter(Context context, String imgIds[]) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.imgIds = imgIds;
		ServerInterfaceAddrManager serverInterfaceAddrManager = ServerInterfaceAddrManager
				.getInstance();
		urlHead = serverInterfaceAddrManager.getInterfaceURL("friends",
				"downfile") + "_clientType=wap&attachmentId=";

		// The context must be an Activity here; otherwise the cast throws ClassCastException.
		DisplayMetrics metric = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(metric);
		screenWidth = metric.widthPixels;
		screenHeight = metric.heightPixels;
	}

	@Override
	public int getCount() {
		return imgIds.length;
	}

	@Override
	public Object getItem(int position) {
		return imgIds[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_grid_view, null);
			viewHolder.imageView = (ImageView) convertView
					.findViewById(R.id.iv_img);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Applies only to a single image. For example, on a 1080x1920 screen the view gets height
		// 648 and width 1152.
		if (imgIds.length == 1) {
			// 只有一张图片时放大显示
			ViewGroup.LayoutParams ps = viewHolder.imageView.getLayoutParams();
			ps.height = (int) (screenWidth * 0.6);
			ps.width = (int) (screenHeight * 0.6);
			viewHolder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			viewHolder.imageView.setLayoutParams(ps);
		}
		ImageLoadUtil.getSingleTon().disPlay(urlHead + imgIds[position],
				viewHolder.imageView,R.mipmap.cbb_workmate_ic_img_loading);
		viewHolder.imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				int position = (Integer) view.getTag();
				showImage(position);

			}
		});
		// Reset on every bind so a recycled view reports its current position. The ViewHolder sits
		// on convertView's tag, a different view, so the two tags do not clash.
		viewHolder.imageView.setTag(position);
		return convertView;
	}

	/**
	 * 获取图片预览需要的类
	 * 
	 * @return 没有图片时为null
	 */
	public PhotoSerializable getPreviewPhotoSerializable() {
		PhotoSerializable previewPhotoSerializable = null;
		// Returns null for a null or empty id array, which showImage treats as nothing to preview.
		if (null != imgIds && imgIds.length > 0) {
			List<PhotoInfo> targetList = new ArrayList<PhotoInfo>();

			for (int i = 0; i < imgIds.length; i++) {
				try {
					PhotoInfo pi = new PhotoInfo();
					pi.setPath_file(urlHead + imgIds[i]);
					// Both paths are set to the same full download URL.
					pi.setPath_absolute(urlHead +imgIds[i]);
					targetList.add(pi);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			previewPhotoSerializable= new PhotoSerializable();
			previewPhotoSerializable.setList(targetList);
		}
		return previewPhotoSerializable;
	}

	/**
	 * 图片预览
	 * 
	 * @param poisition
	 */
	public void showImage(int poisition) {
		// The preview list is rebuilt from imgIds on every tap.
		PhotoSerializable photoSerializable = getPreviewPhotoSerializable();
		if (null != photoSerializable) {
			Intent intenta = new Intent(context, ViewPhotoActivity.class);
			// ViewPhotoActivity receives the whole list under "targetList" and the starting index
			// under "position".
			intenta.putExtra("targetList", photoSerializable);
			intenta.putExtra("position", poisition);
			context.startActivity(intenta);
		}
	}
}
