package cn.com.pellaro.sdk.core.ui.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import cn.com.pellaro.sdk.core.app.BaseApplication;
import cn.com.pellaro.sdk.core.util.StringUtils;

/**
 * Activity基类：加入访问路径栈；设置布局后依次调用parseBundle、bindView、initData
 */
public abstract class BaseActivity extends Activity implements BaseViewInterface {
    protected Context context = this;
    /** 主页面连按两次返回键退出：上次按返回键的时间、两次之间的最长间隔(毫秒) */
    protected long touchTime = 0;
    protected long waitTime = 2000;
    private boolean isCanPullFinish = true;
    private float downX, downY;

    /** 是否允许向右滑动关闭界面（主标签页不允许） */
    public void setIsCanPullFinish(boolean isCanPullFinish) {
        this.isCanPullFinish = isCanPullFinish;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getRawX();
            downY = ev.getRawY();
        } else if (ev.getAction() == MotionEvent.ACTION_UP && isCanPullFinish) {
            float dx = ev.getRawX() - downX;
            float width = getWindow().getDecorView().getWidth();
            // 从屏幕左边缘开始的右滑才关闭，界面里的左右滑动(ViewPager等)不受影响
            if (downX < width / 10 && dx > width / 3 && Math.abs(ev.getRawY() - downY) < dx / 2) {
                finish();
                return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseApplication.getVisitPathStackManager().checkAddActivity(this);
        if (getLayoutId() != 0) {
            setContentView(getLayoutId());
        }
    }

    /** 界面消息处理，子类按需重写 */
    protected void onHandleMessage(Message msg) {
    }

    /** 界面布局；子类给出时在onCreate中载入 */
    protected int getLayoutId() {
        return 0;
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        initView();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        initView();
    }

    private void initView() {
        parseBundle(getIntent().getExtras());
        bindView(getWindow().getDecorView());
        initData();
    }

    @Override
    protected void onDestroy() {
        BaseApplication.getVisitPathStackManager().removeActivity(this);
        super.onDestroy();
    }

    /** 关闭界面，不带动画 */
    public void finishWithoutAnim() {
        finish();
        overridePendingTransition(0, 0);
    }

    /** 文字中的关键字按颜色高亮（color 为 #rrggbb 或颜色的整数值） */
    @SuppressWarnings("deprecation")
    public Spanned convertToHighLightHTML(String text, String key, String color) {
        String html = TextUtils.htmlEncode(text == null ? "" : text);
        if (!StringUtils.isNullOrEmpty(key)) {
            String c = color.startsWith("#") ? color : String.format("#%06X", Integer.parseInt(color) & 0xFFFFFF);
            String k = TextUtils.htmlEncode(key);
            html = html.replace(k, "<font color='" + c + "'>" + k + "</font>");
        }
        return Html.fromHtml(html);
    }
}
