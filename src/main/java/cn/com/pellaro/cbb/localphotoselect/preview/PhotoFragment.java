package cn.com.pellaro.cbb.localphotoselect.preview;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import cn.com.pellaro.cbb.localphotoselect.R;
import cn.com.pellaro.cbb.localphotoselect.bean.PhotoInfo;
import cn.com.pellaro.cbb.localphotoselect.bean.PhotoSerializable;
import cn.com.pellaro.sdk.core.util.imageloader.ImageLoadUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片网格:选图时每张可勾选(最多maxCount张,跨相册累计),只看时(isOnlyView)不可勾选;点图片进入大图预览
 */
public class PhotoFragment extends Fragment {
    /** 宿主界面:勾选变化、预览 */
    public interface OnPhotoSelectClickListener {
        void onPhotoSelectClickListener(List<PhotoInfo> list);

        void onPreView(List<PhotoInfo> list, int position);
    }

    private OnPhotoSelectClickListener listener;
    private List<PhotoInfo> list = new ArrayList<PhotoInfo>();
    private final List<PhotoInfo> checked = new ArrayList<PhotoInfo>();
    private int maxCount = 9;
    private boolean isOnlyView;
    private final PhotoAdapter adapter = new PhotoAdapter();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        listener = (OnPhotoSelectClickListener) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null) {
            PhotoSerializable ps = (PhotoSerializable) args.getSerializable("list");
            if (ps != null && ps.getList() != null) {
                list = ps.getList();
            }
            isOnlyView = args.getBoolean("isOnlyView", false);
        }
        GridView grid = (GridView) inflater.inflate(R.layout.cbb_localphoto_fr_photo_grid, container, false);
        grid.setAdapter(adapter);
        return grid;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    /** 换一个相册显示,已勾选的保留 */
    public void setData(List<PhotoInfo> list) {
        this.list = list;
        adapter.notifyDataSetChanged();
    }

    public List<PhotoInfo> getChecked() {
        return checked;
    }

    public void clearChecked() {
        for (PhotoInfo info : checked) {
            info.setChoose(false);
        }
        checked.clear();
        adapter.notifyDataSetChanged();
    }

    private class PhotoAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cbb_localphoto_item_photo, parent, false);
            }
            final PhotoInfo info = list.get(position);
            ImageView image = (ImageView) convertView.findViewById(R.id.image);
            ImageLoadUtil.getSingleTon().disPlay(info.getPath_file(), image, R.drawable.cbb_loaclphoto_common_defalt_bg);
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onPreView(list, position);
                }
            });
            final CheckBox check = (CheckBox) convertView.findViewById(R.id.photoCheck);
            check.setVisibility(isOnlyView ? View.GONE : View.VISIBLE);
            check.setChecked(info.isChoose());
            check.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!info.isChoose() && checked.size() >= maxCount) {
                        check.setChecked(false);
                        Toast.makeText(getActivity(), "最多只能选择" + maxCount + "张图片", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    info.setChoose(!info.isChoose());
                    if (info.isChoose()) {
                        checked.add(info);
                    } else {
                        checked.remove(info);
                    }
                    check.setChecked(info.isChoose());
                    listener.onPhotoSelectClickListener(checked);
                }
            });
            return convertView;
        }
    }
}
