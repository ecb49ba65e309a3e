package cn.com.pellaro.sdk.core.ui.base;

import android.app.Fragment;
import android.os.Bundle;

/**
 * Fragment基类：所在界面创建完成后依次调用parseBundle、bindView、initData
 */
public abstract class BaseFragment extends Fragment implements BaseViewInterface {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        parseBundle(getArguments());
        bindView(getView());
        initData();
    }
}
