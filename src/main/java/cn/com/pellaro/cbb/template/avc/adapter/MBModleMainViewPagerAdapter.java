package cn.com.pellaro.cbb.template.avc.adapter;

import android.view.View;

import java.util.List;

/**
 * 模板分类的滑动页，一个分类一页
 */
public class MBModleMainViewPagerAdapter extends cn.com.pellaro.cbb.didiremind.acv.adapter.ViewPagerAdapter {

    public MBModleMainViewPagerAdapter(List<View> views) {
        super(views);
    }
}
