package cn.com.pellaro.cbb.localphotoselect.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.pellaro.cbb.localphotoselect.R;
import cn.com.pellaro.cbb.localphotoselect.bean.AlbumInfo;
import cn.com.pellaro.sdk.core.util.imageloader.ImageLoadUtil;

import java.util.List;

/**
 * 相册列表:封面(相册第一张图)、相册名、图片张数
 */
public class PhotoFolderAdapter extends BaseAdapter {
    private final Context context;
    private final List<AlbumInfo> list;

    public PhotoFolderAdapter(Context context, List<AlbumInfo> list) {
        this.context = context;
        this.list = list;
    }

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
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.cbb_localphoto_item_folder, parent, false);
        }
        AlbumInfo album = list.get(position);
        ImageLoadUtil.getSingleTon().disPlay("file://" + album.getPath_absolute(), (ImageView) convertView.findViewById(R.id.folderCover),
                R.drawable.cbb_loaclphoto_common_defalt_bg);
        ((TextView) convertView.findViewById(R.id.folderName)).setText(album.getName_album());
        ((TextView) convertView.findViewById(R.id.folderCount)).setText(album.getList().size() + "张");
        return convertView;
    }
}
