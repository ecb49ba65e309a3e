package cn.com.pellaro.app.zqcy.app.avc.adapter;

import android.view.View;

import java.util.List;

/**
 * 欢迎页：每页一个视图
 */
public class ViewPagerAdapter extends cn.com.pellaro.cbb.didiremind.acv.adapter.ViewPagerAdapter {

    public ViewPagerAdapter(List<View> views) {
        super(views);
    }
}
