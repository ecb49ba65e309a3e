package cn.com.pellaro.sdk.core.ui.base;

import android.os.Bundle;
import android.view.View;

/**
 * 界面初始化的三个步骤：解析参数、绑定控件、初始化数据
 */
public interface BaseViewInterface {
    void parseBundle(Bundle bundle);

    void bindView(View view);

    void initData();
}
