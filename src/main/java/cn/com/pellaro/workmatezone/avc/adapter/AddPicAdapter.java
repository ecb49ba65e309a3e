/*
 * Backs the photo grid for a new post. Each cell shows one selected PhotoInfo with a delete
 * button, and while fewer than nine photos are held, a trailing plus cell is added. One shared
 * click listener reads the position stored in each view's tag. Delete removes that entry and
 * refreshes the grid. Taps go to WorkMateNewActivity, which opens the photo library or shows a
 * preview.
 */
package cn.com.pellaro.workmatezone.avc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.com.pellaro.cbb.localphotoselect.bean.PhotoInfo;
import cn.com.pellaro.sdk.core.util.imageloader.BaseViewAware;
import cn.com.pellaro.sdk.core.util.imageloader.ImageLoadUtil;
import cn.com.pellaro.workmatezone.R;
import cn.com.pellaro.workmatezone.avc.activity.WorkMateNewActivity;

import com.nostra13.universalimageloader.core.imageaware.ViewAware;

import java.util.List;

/**
 * 新建工作圈添加照片
 */
public class AddPicAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater inflater;
	/**
	 * Held by reference, so removals made in the click listener also change the list the caller
	 * passed in.
	 */
	private List<PhotoInfo> photoInfos;

	public AddPicAdapter(Context c, List<PhotoInfo> photoInfos) {
		this.mContext = c;
		this.photoInfos = photoInfos;
		inflater = LayoutInflater.from(mContext);
	}

	/**
	 * With 3 photos this gives 4 cells, and the last one is the plus cell. At 9 or more photos it
	 * stays at 9, so no plus cell appears and photos past the ninth are not shown.
	 */
	public int getCount() {
		return 9 > photoInfos.size() ? photoInfos.size() + 1
				: 9;// 多返回一个添加按钮
	}

	public Object getItem(int arg0) {

		return null;
	}

	public long getItemId(int arg0) {

		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View v= inflater.inflate(R.layout.item_gridview_addpic, null);
		ImageView iv_pic = (ImageView) v.findViewById(R.id.iv_pic);
		ImageView iv_del = (ImageView) v.findViewById(R.id.iv_del);
		// Both views carry the position so the shared listener can tell which cell was tapped.
		iv_pic.setTag(position);
		iv_del.setTag(position);
		if (9 != photoInfos.size()
				&& position == photoInfos.size()) {// 这里显示加号按钮
			iv_del.setVisibility(View.GONE);
			iv_pic.setImageResource(R.drawable.ic_workmate_add);
			
		} else {// 反之显示图片和删除按钮
			PhotoInfo photoInfo = photoInfos.get(position);
			// The plus icon is set first, and then the image loader is given the photo's file path
			// to display in this view.
			iv_pic.setImageResource(R.drawable.ic_workmate_add);
			ViewAware imageAware = new BaseViewAware(iv_pic);
			ImageLoadUtil.getSingleTon().disPlay(photoInfo.getPath_file(), imageAware, R.drawable.ic_grey_back);
		}
		iv_del.setOnClickListener(onClickListener);
		iv_pic.setOnClickListener(onClickListener);
		return v;
	}

	View.OnClickListener onClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			int position = (Integer) v.getTag();
			if (v.getId() == R.id.iv_del) {
				photoInfos.remove(position);
				AddPicAdapter.this.notifyDataSetChanged();
			}else if(v.getId()==R.id.iv_pic){
				// This is the same test as in getView. For the plus cell the photo library opens;
				// otherwise the tapped photo's index goes to showPIC.
				if (9 != photoInfos.size()
						&& position == photoInfos.size()) {
					if (mContext instanceof WorkMateNewActivity) {
						((WorkMateNewActivity) mContext).toPhotoLibrary();
					}
				}else{
					((WorkMateNewActivity)mContext).showPIC(position);
				}
			}
		}
	};

}
