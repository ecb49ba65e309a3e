/*
 * Application class for this module; its init does no setup and always reports success.
 */
package cn.com.pellaro.cbb.searchcornet;

import cn.com.pellaro.sdk.core.app.BaseApplication;

/**
 * 描述：如果某个模块的初始化需要application执行一些初始化操作或者其他，则可扩展/继承BaseApplication类
 * 具体实现可参考下面的例子
 */
public class SearchCornetApplication extends BaseApplication {

    @Override
    public boolean init() {
        return true;
    }
}
