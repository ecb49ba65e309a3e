package cn.com.pellaro.cbb.localphotoselect.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.pellaro.cbb.localphotoselect.R;
import cn.com.pellaro.cbb.localphotoselect.bean.PhotoInfo;
import cn.com.pellaro.cbb.localphotoselect.bean.PhotoSerializable;

import java.util.ArrayList;
import java.util.List;

/**
 * 大图翻页浏览:每页一个ImageDetailFragment,翻页、点击、长按告知宿主界面
 */
public class ImagePagerFrament extends Fragment {
    /** 宿主界面要处理的事件 */
    public interface PageEvent {
        void onPageSelected(PhotoInfo photoInfo, int position);

        void onImageClick(View view);

        void onImageLongClick(View view);
    }

    private PageEvent pageEvent;
    private List<PhotoInfo> list = new ArrayList<PhotoInfo>();
    private ViewPager pager;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        pageEvent = (PageEvent) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        PhotoSerializable ps = (PhotoSerializable) getArguments().getSerializable("image_list");
        if (ps != null && ps.getList() != null) {
            list = ps.getList();
        }
        pager = (ViewPager) inflater.inflate(R.layout.cbb_localphoto_fr_image_pager, container, false);
        pager.setAdapter(new FragmentStatePagerAdapter(getFragmentManager()) {
            @Override
            public int getCount() {
                return list.size();
            }

            @Override
            public Fragment getItem(int position) {
                return ImageDetailFragment.newInstance(list.get(position).getPath_file(), pageEvent);
            }

            @Override
            public int getItemPosition(Object object) {
                return PagerAdapter.POSITION_NONE; // 换了图片列表时各页重建
            }
        });
        pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
        changePage(getArguments().getInt("image_index", 0));
        return pager;
    }

    /** 换一组图片,显示其中第position张 */
    public void showPage(List<PhotoInfo> list, int position) {
        this.list = list;
        pager.getAdapter().notifyDataSetChanged();
        changePage(position);
    }

    public void changePage(int position) {
        pager.setCurrentItem(position, false);
        select(position);
    }

    private void select(int position) {
        if (position >= 0 && position < list.size()) {
            pageEvent.onPageSelected(list.get(position), position);
        }
    }
}
