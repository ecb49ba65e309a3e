package cn.com.pellaro.cbb.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.com.pellaro.cbb.widget.dialog.DialogLoadingView;
import cn.com.pellaro.cbb.widget.refreshlistview.CListFragment;
import cn.com.pellaro.cbb.widget.refreshlistview.CListFragmentConfig;
import cn.com.pellaro.cbb.widget.refreshlistview.OnCListFragmentInteractionListener;
import cn.com.pellaro.cbb.widget.refreshlistview.datatype.STOPREASON;
import cn.com.pellaro.cbb.widget.xlistview.XListView;
import cn.com.pellaro.sdk.core.R;
import cn.com.pellaro.sdk.core.net.APIProtocolFrame;
import cn.com.pellaro.sdk.core.net.ApiCallBack;
import cn.com.pellaro.sdk.core.net.PageInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class CListFragmentTest {

    @Test
    public void pagesAreLoadedOnStartLoadMoreAndPullToRefresh() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        XListView list = (XListView) host.findViewById(R.id.lv_refreshList);
        host.answer(20);
        assertEquals(20, host.fragment.getListData().size());
        // load more: tap the footer
        footer(list).performClick();
        host.answer(5);
        assertEquals(25, host.fragment.getListData().size());
        footer(list).performClick();
        host.callBack.onProtocolNoData(null); // nothing more: the footer goes
        assertEquals(View.GONE, footer(list).getVisibility());
        // refresh: pull the list down
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 200, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 600, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 600, 0));
        host.answer(20);
        assertEquals(20, host.fragment.getListData().size());
        assertEquals(Arrays.asList(1, 2, 3, 1), host.pages);
    }

    private static View footer(XListView list) {
        return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
    }

    public static class Host extends Activity implements OnCListFragmentInteractionListener<String> {
        final List<Integer> pages = new ArrayList<Integer>();
        ApiCallBack<APIProtocolFrame<List<String>>> callBack;
        CListFragment<String> fragment = new CListFragment<String>();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            FrameLayout root = new FrameLayout(this);
            root.setId(android.R.id.content + 1);
            setContentView(root);
            CListFragmentConfig config = new CListFragmentConfig();
            config.setPage(new PageInfo(1, 20));
            config.setPullRefreshEnable(true);
            Bundle args = new Bundle();
            args.putSerializable(CListFragment.ConfigBundleKeyName, config);
            fragment.setArguments(args);
            getFragmentManager().beginTransaction().add(root.getId(), fragment).commit();
        }

        void answer(int count) {
            APIProtocolFrame<List<String>> frame = new APIProtocolFrame<List<String>>();
            List<String> data = new ArrayList<String>();
            for (int i = 0; i < count; i++) data.add("row " + i);
            frame.setRetValue(data);
            callBack.onProtocolSuccessData(frame);
            ShadowLooper.idleMainLooper();
        }

        @Override
        public View getView(int pos, String data, View convertView, ViewGroup parent) {
            TextView tv = new TextView(this);
            tv.setText(data);
            return tv;
        }

        @Override
        public void onRefreshItemClick(AdapterView<?> parent, View view, int position, String data, long id) {
        }

        @Override
        public void getRefreshListData(DialogLoadingView dialogLoadingView, ApiCallBack<APIProtocolFrame<List<String>>> callBack, PageInfo page) {
            pages.add(page.pageIndex);
            this.callBack = callBack;
        }

        @Override
        public void onGetDataFail(STOPREASON type) {
        }
    }
}
