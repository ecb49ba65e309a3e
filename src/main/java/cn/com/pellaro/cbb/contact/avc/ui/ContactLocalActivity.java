/*
 * Shows the device-local contact list with a letter index sidebar, as a child page hosted inside
 * ContactTopActivity. On creation it reuses the user list cached in ContactTopActivity if there is
 * one; otherwise a worker thread calls ContactService.getLocalPerson with this activity as the
 * callback. requestSuccessCallback caches the result back into ContactTopActivity and posts to
 * handler, which hides the loading view and fills the adapter on the main thread. A broadcast
 * reloads the list the same way, and a UserExsitSuccessEvent clears the cache so the next creation
 * reloads it. Touching a letter scrolls the list and shows a floating letter overlay for 1.5
 * seconds.
 */
package cn.com.pellaro.cbb.contact.avc.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.pellaro.api.contact_datatype.DBUserInfo;
import cn.com.pellaro.callrecord.avc.event.UserExsitSuccessEvent;
import cn.com.pellaro.cbb.contact.avc.widget.MyLetterListView;
import cn.com.pellaro.cbb.contact.basic.inter.BaseInterface;
import cn.com.pellaro.cbb.contact.bis.service.BasicDataService;
import cn.com.pellaro.cbb.contact.bis.service.ContactService;
import cn.com.pellaro.cbb.widget.view.GifView;
import cn.com.pellaro.sdk.core.ui.base.BaseActivity;

import com.example.contact.R;
import com.lidroid.xutils.exception.DbException;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 类的用途：本地联系人.
 *
 */
public class ContactLocalActivity extends BaseActivity implements BaseInterface
{

    /**
     * 列表
     */
    private ListView lv_list_view;

    /**
     * 适配器.
     */
    private ContactLoaclAdapter adapter;

    /**
     * 显示字母的片段.
     */
    private TextView overlay;

    /**
     * 隐藏显示字母线程.
     */
    private OverlayThread overlayThread;

    /**
     * HOLD处理对象.
     */
    private Handler mHandler;

    /**
     * Latest loaded users; written by requestSuccessCallback, possibly on a worker thread, and
     * read by handler on the main thread.
     */
    private List<DBUserInfo> list;

    /**
     * 进度.
     */
    private LinearLayout ll_loading;

    /**
     * Registered in onCreate and unregistered in onDestroy; each matching broadcast triggers a
     * fresh getLocalPerson load.
     */
    private RefreashReceiver erReceiver;



    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cbb_contact_local_ac);
        EventBus.getDefault().register(this);
        initView();
        // The thread is always built but only started when ContactTopActivity has no cached list.
        final Thread t = new Thread(new Runnable() {

            @Override
            public void run()
            {
                try
                {
                    // Passing this as the BaseInterface callback routes the result to
                    // requestSuccessCallback with typeName "getLocalPerson".
                    ContactService.getLocalPerson(ContactLocalActivity.this, "",
                            true, ContactLocalActivity.this);
                }
                catch (DbException e)
                {
                    e.printStackTrace();
                }
            }
        });
        // A null cache means no load has finished yet, or UserExsitSuccessEvent cleared it.
        if (null == ContactTopActivity.getInstance().getLocalUsers())
        {
            t.start();
        }
        else
        {
            // Reusing the cache shows the list at once and hides the loading view, with no
            // database read.
            list = ContactTopActivity.getInstance().getLocalUsers();
            adapter.setData(list);
            adapter.notifyDataSetChanged();
            ll_loading.setVisibility(View.GONE);
        }
        overlayThread = new OverlayThread();
        mHandler = new Handler();
        IntentFilter fileFilter = new IntentFilter(".finish");
        erReceiver=new RefreashReceiver();
         registerReceiver(erReceiver, fileFilter);
    }

    private class RefreashReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            try
            {
                // Unlike the onCreate path, this load runs on whatever thread delivers the
                // broadcast, and the result still reaches the UI through handler.
                ContactService.getLocalPerson(ContactLocalActivity.this, "",
                        true, ContactLocalActivity.this);

            }
            catch (DbException e)
            {
                e.printStackTrace();
            }

        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // The overlay is created once, on the first resume, because initOverlay needs the hosting
        // parent's WindowManager.
        if (null == overlay)
        {
            initOverlay();
        }
        // Calls ContactService.addPerson only when basic data has finished initialising and the
        // adapter still shows no rows.
        if (null != BasicDataService.getInstance()
                && BasicDataService.getInstance().isInitSuccess
                && 0 == adapter.getCount())
        {
            ContactService.addPerson(ContactLocalActivity.this);
        }
    }

    private void initView()
    {
        lv_list_view = (ListView) findViewById(R.id.lv_list_view);
        MyLetterListView v_my_letter_listview = (MyLetterListView) findViewById(R.id.v_my_letter_listview);
        v_my_letter_listview.setOnTouchingLetterChangedListener(new LetterListViewListener());
        adapter = new ContactLoaclAdapter(ContactLocalActivity.this);
        lv_list_view.setAdapter(adapter);
        ll_loading=(LinearLayout) findViewById(R.id.ll_loading);
        GifView gv_view=(GifView) findViewById(R.id.view_gif);
        gv_view.setMovieResource(R.raw.core_ic_loading);
    }

    @Override
    public void parseBundle(Bundle bundle)
    {

    }

    @Override
    public void bindView(View view)
    {

    }

    @Override
    public void initData()
    {

    }

    /**
     * Applies the transition on the grandparent window when this page is nested two levels deep;
     * if either getParent() returns null, the resulting exception falls back to this activity's
     * own transition.
     */
    @Override
    public void startActivity(Intent intent)
    {
        super.startActivity(intent);
        try
        {
            getParent()
                    .getParent()
                    .overridePendingTransition(
                            R.anim.sdk_base_anim_activity_start_nextactivity,
                            R.anim.sdk_base_anim_activity_start_nowactivity);
        }
        catch (Exception e)
        {
            overridePendingTransition(
                    R.anim.sdk_base_anim_activity_start_nextactivity,
                    R.anim.sdk_base_anim_activity_start_nowactivity);
        }
    }

    /**
     * The overlay was added straight to the WindowManager, so it has to be removed explicitly
     * along with the receiver and the EventBus registration.
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        windowManager.removeView(overlay);
        unregisterReceiver(erReceiver);
    }

    /**
     * 隐藏字母提示.
     */
    private class OverlayThread implements Runnable
    {
        @Override
        public void run()
        {
            // Runs on mHandler 1500 ms after the last letter touch.
            overlay.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化汉语拼音首字母弹出提示框.
     */
    private void initOverlay()
    {
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated with a null root because it is attached directly to a window, not to a view
        // parent.
        overlay = (TextView) inflater.inflate(R.layout.cbb_contact_overlay, null);
        overlay.setVisibility(View.INVISIBLE);
        // Not touchable and not focusable, so touches pass through the overlay to the list and
        // sidebar beneath it.
        android.view.WindowManager.LayoutParams lp = new android.view.WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        WindowManager windowManager = (WindowManager) getParent()
                .getSystemService(Context.WINDOW_SERVICE);
        windowManager.addView(overlay, lp);
    }

    private class LetterListViewListener implements
            MyLetterListView.OnTouchingLetterChangedListener
    {
        @Override
        public void onTouchingLetterChanged(String s)
        {
            // The adapter maps the touched letter to a list position, and the list jumps to that
            // row.
            int position = adapter.setSelection(s);
            lv_list_view.setSelection(position);
            overlay.setText(s);
            overlay.setVisibility(View.VISIBLE);
            // Cancelling before reposting restarts the 1500 ms timer, so quick letter changes keep
            // the overlay up until 1.5 s after the last one.
            mHandler.removeCallbacks(overlayThread);
            mHandler.postDelayed(overlayThread, 1500);
        }
    }



    /**
     * Built during construction on the main thread, so handleMessage runs there and can touch
     * views; the message content is ignored.
     */
    Handler handler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            ll_loading.setVisibility(View.GONE);
            adapter.setData(list);
            adapter.notifyDataSetChanged();
        }
    };

    @Override
    public void requestSuccessCallback(Object object, String typeName)
    {
        // Only the "getLocalPerson" result is handled; other type names are dropped.
        if (typeName.equals("getLocalPerson"))
        {
            // Caches the list in the hosting activity so a recreated page can skip the load.
            list = (List<DBUserInfo>) object;
            ContactTopActivity.getInstance().setLocalUsers(list);
            handler.sendEmptyMessage(0);
        }
    }



    @Override
    public void requestFailCallback(String result, String typeName)
    {

    }

    /**
     * Clears only the shared cache; the list shown now stays as it is until the next load.
     */
    public void onEventMainThread(UserExsitSuccessEvent userExsitSuccessEvent)
    {
        ContactTopActivity.getInstance().setLocalUsers(null);
    }
}
