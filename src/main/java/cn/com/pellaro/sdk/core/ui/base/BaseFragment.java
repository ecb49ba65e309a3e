package cn.com.pellaro.sdk.core.ui.base;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment基类：所在界面创建完成后依次调用parseBundle、bindView、initData
 */
public abstract class BaseFragment extends Fragment implements BaseViewInterface {

    /** 界面布局；子类给出时由onCreateView载入 */
    protected int getLayoutId() {
        return 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return getLayoutId() == 0 ? super.onCreateView(inflater, container, savedInstanceState)
                : inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        parseBundle(getArguments());
        bindView(getView());
        initData();
    }
}
