/*
 * Full-screen photo viewer that switches between two fragments in R.id.body: an ImagePagerFrament
 * paging through single images (currentFragment 0) and a PhotoFragment grid of the whole list
 * (currentFragment 1). onCreate builds views and listeners first; initFolderData then reads the
 * list, start position, delete flag and an optional callback class name from the intent extras,
 * and opens the pager through onPreView. The pager reports page changes and taps back through
 * PageEvent. Taps and menu picks go to a ViewPhotoEvent created by reflection, with this activity
 * passed as its ViewPhotoOperate.
 */
package cn.com.pellaro.cbb.localphotoselect;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.pellaro.cbb.localphotoselect.application.MyApplication;
import cn.com.pellaro.cbb.localphotoselect.bean.PhotoInfo;
import cn.com.pellaro.cbb.localphotoselect.bean.PhotoSerializable;
import cn.com.pellaro.cbb.localphotoselect.fragment.ImagePagerFrament;
import cn.com.pellaro.cbb.localphotoselect.preview.PhotoFragment;
import cn.com.pellaro.cbb.widget.dialog.DialogSelectView;
import cn.com.pellaro.sdk.core.util.imageloader.ImageLoadUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 功能 : 图片展示、图片浏览
 */

public class ViewPhotoActivity extends FragmentActivity implements PhotoFragment.OnPhotoSelectClickListener,
        ImagePagerFrament.PageEvent, ViewPhotoOperate {
    // 返回，发送，文件夹，图片发送人，图片数据时间
    private View left_back;
    private ImageView btnback;
    private Button btnright, btndelete;
    // 布局上下
    private RelativeLayout top, buttom;
    private TextView sender, dataTime;// 发送人信息
    private Button showList;// 查看文件夹列表按钮
    // 图片列表
    private List<PhotoInfo> targetList;
    /**
     * Index of the photo on screen. It is updated by onPreView and onPageSelected and sent back as
     * the "delete" result.
     */
    private int position;// 图片位置
    /**
     * Passed to PhotoFragment as its "count" argument. Nothing in this class assigns it, so it
     * stays 0.
     */
    private int count;
    // controller.
    private FragmentManager manager;

    /**
     * Popup built in initView. Its single item returns the current photo as the activity result.
     */
    private PopupWindow menu;

    /**
     * Created on the first non-empty onPreView and afterwards only hidden or shown, never removed,
     * so the pager keeps its state across visits to the grid.
     */
    private ImagePagerFrament imagePagerFrament;
    /**
     * Created on the first openFolde call. After that, back() and onPreView only hide it.
     */
    private PhotoFragment photoFragment;
    // 0表示单张图片浏览（isHiddenTopBar=0表示有导航栏，=1表示单击或者手势切换后隐藏导航栏）
    // =1表示图片列表展示
    private int currentFragment = 0;

    private String tag = "ViewPhotoActivity";
    /**
     * Starts from the "isHiddenTopBar" extra, but onPreView and back() set it to 1. After the
     * first preview, therefore, those paths and openFolde hide the top bar and folder button.
     */
    public int isHiddenTopBar;
    private LinearLayout loadingLay;
    private ProgressBar progressBar;
    private TextView progressBarTest;

    private boolean isdelete;

    /**
     * Extra key holding the fully qualified name of a ViewPhotoEvent subclass. checkCallBack
     * instantiates that class by reflection on first use.
     */
    public static String CALL_BACK_CLASS_NAME = "CALL_BACK_CLASS_NAME";

    private String callBackClassName;

    /**
     * Photo currently shown in the pager. It is set by onPageSelected and by onPreView when the
     * pager is reused, and it is what the forward item and the callbacks receive.
     */
    private PhotoInfo curentPreView;

    private ViewPhotoEvent callBack;

    /**
     * Kept so that doMenuClick can pass the label of the chosen index back to the callback.
     */
    private String[] menuNames;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(tag, "onCreate:" + new SimpleDateFormat("hh:mm:ss SSS").format(new Date()));
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.cbb_localphoto_ac_viewphoto);
        // 获取屏幕信息
        getWindowManager().getDefaultDisplay().getMetrics(MyApplication.getDisplayMetrics());
        manager = getSupportFragmentManager();
        // Views and listeners must exist before initFolderData runs. That method writes to
        // progressBar and loadingLay and calls onPreView, which touches top and btnright.
        initView();
        initListener();
        // 初始化数据
        initFolderData();

    }

    @Override
    protected void onDestroy() {
        // Dismissing a popup that is still showing before teardown keeps its window from outliving
        // the activity.
        if (menu != null && menu.isShowing()) {
            menu.dismiss();
        }
        super.onDestroy();
    }

    /**
     * 功能 : 初始化数据，相册文件夹数据 <br>
     */
    private void initFolderData() {
        // 数据源
        try {
            Bundle data = getIntent().getExtras();
            // With no extras at all, the loading layout stays visible with a missing-parameter
            // message and no fragment is added.
            if (data == null) {
                targetList = new ArrayList<PhotoInfo>();
                progressBar.setVisibility(View.GONE);
                progressBarTest.setText("缺少参数!");
                Log.e("photoview", "参数错误，缺少参数targetList(List<PhotoInfo>),position (int)");
            } else {
                try {

                    if (data.containsKey("targetList")) {
                        PhotoSerializable photoSerializable = null;
                        try {
                            // A wrong type under the key is caught here, leaving targetList unset
                            // so the null check below replaces it with an empty list.
                            photoSerializable = (PhotoSerializable) data.getSerializable("targetList");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (photoSerializable != null && photoSerializable.getList() != null) {
                            targetList = photoSerializable.getList();
                        }
                    }
                    if (data.containsKey(CALL_BACK_CLASS_NAME)) {
                        this.callBackClassName = data.getString(CALL_BACK_CLASS_NAME);
                    }
                    if (data.containsKey("position")) {
                        // Bundle.getInt returns the default 0 when the value under the key is not
                        // an int.
                        this.position = data.getInt("position", 0);// 当前需要展示的图片位置
                    }
                    if (data.containsKey("isdelete")) {
                        // This is true whenever the "isdelete" extra is present, whatever value it
                        // holds.
                        isdelete = data.containsKey("isdelete");
                    }
                    if (targetList == null) {
                        targetList = new ArrayList<PhotoInfo>();
                        position = 0;
                    }
                    // Clamps an out-of-range start index to 0. For example, position 5 with 3
                    // photos shows the first photo. With an empty list, size()-1 is -1, so
                    // position becomes 0 and onPreView returns early.
                    if (position < 0 || position > targetList.size() - 1) {
                        position = 0;
                    }
                    // Opens the pager at the clamped position. The loading layout is hidden
                    // afterwards even for an empty list, leaving the body blank.
                    onPreView(targetList, position);
                    loadingLay.setVisibility(View.GONE);

                } catch (Exception e) {
                    e.printStackTrace();
                    progressBar.setVisibility(View.GONE);
                    progressBarTest.setText("缺少参数!");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 功能 : 初始化布局 <br>
     */
    private void initView() {

        // A non-zero value hides the top bar and the folder button at the end of initView; the
        // default of 0 keeps them visible.
        isHiddenTopBar = getIntent().getIntExtra("isHiddenTopBar", 0);
        top = (RelativeLayout) findViewById(R.id.top);
        left_back = findViewById(R.id.left_back);
        btnback = (ImageView) findViewById(R.id.btnback);
        btnright = (Button) findViewById(R.id.btnright);
        btndelete = (Button) findViewById(R.id.btn_delete);
        buttom = (RelativeLayout) findViewById(R.id.buttom);
        sender = (TextView) findViewById(R.id.sender);
        dataTime = (TextView) findViewById(R.id.dataTime);
        showList = (Button) findViewById(R.id.showList);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBarTest = (TextView) findViewById(R.id.progressBarTest);
        loadingLay = (LinearLayout) findViewById(R.id.loadingLay);
        // 更多菜单
        menu = makePopupWindow(this);


        // This runs before initFolderData, so isdelete is still false here. The delete state is
        // applied later, when onPreView calls initControl again.
        initControl();
        if (isHiddenTopBar != 0) {
            top.setVisibility(View.GONE);
            btnright.setVisibility(View.GONE);
        }
    }
    private PopupWindow makePopupWindow(Context cx){
		View view=getLayoutInflater().inflate(R.layout.cbb_localphoto_pop_viewphoto, null);
		PopupWindow popWindow = new PopupWindow(view,ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		popWindow.setAnimationStyle(android.R.style.Animation_Dialog);
		popWindow.setOutsideTouchable(true);
    	popWindow.setTouchable(true);
    	popWindow.setFocusable(true);
    	// A non-null background is what lets the popup close on outside touches and on the back
    	// key on older platform versions.
    	popWindow.setBackgroundDrawable(new BitmapDrawable());
		// ACTION_OUTSIDE arrives because the popup is outside-touchable. Returning false leaves
		// the popup's own touch handling in place.
		popWindow.setTouchInterceptor(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_OUTSIDE){
					menu.dismiss();
				}
				return false;
			}
		});
		//直接转发
		TextView forward = (TextView) view.findViewById(R.id.tv_forward);
		forward.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            	Intent intent = new Intent();
    			// Returns the photo currently in the pager to the caller under "photoInfo" with
    			// RESULT_OK.
    			intent.putExtra("photoInfo", curentPreView);
    			setResult(RESULT_OK, intent);
			menu.dismiss();
    			// finishAnim directly after finish replaces the default exit transition.
    			finish();
    			finishAnim();
            }
        });
    	return popWindow;
    }

    /**
     * 功能 : 初始化界面内显示的view <br>
     */
    private void initControl() {
        // Three layouts are possible. Delete mode swaps the folder button for the delete button;
        // pager mode (0) shows the folder button and hides the bottom bar; grid mode hides both.
        // This method never makes the bottom bar visible.
        if (isdelete) {
            btnright.setVisibility(View.GONE);
            btndelete.setVisibility(View.VISIBLE);
        } else if (currentFragment == 0) {
            btnright.setVisibility(View.VISIBLE);
            buttom.setVisibility(View.GONE);
        } else {
            btnright.setVisibility(View.GONE);
            buttom.setVisibility(View.GONE);
        }
    }

    /**
     * 功能 : 初始化监听器 <br>
     */
    private void initListener() {
        left_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Both back controls follow the same rule as the back key: finish from the pager,
                // and return to the pager from the grid.
                if (currentFragment == 0) {
                    finish();
                    finishAnim();
                } else if (currentFragment == 1) {
                    back();
                }
            }
        });
        btnback.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (currentFragment == 0) {
                    finish();
                    finishAnim();
                } else if (currentFragment == 1) {
                    back();
                }
            }
        });
        btnright.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the grid, then forces the top bar visible with a fixed title, overriding
                // any hiding that openFolde applied.
                openFolde(targetList);
                ((RelativeLayout) findViewById(R.id.top)).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.title)).setText("聊天图片");
            }
        });
        showList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFolde(targetList);

            }
        });
        // 删除
        btndelete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Stores the current index under "delete" as the result without finishing. The
                // caller receives it only when the activity closes some other way.
                intent.putExtra("delete", position);
                setResult(RESULT_OK, intent);
            }
        });

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Switches to the grid by hiding the pager, then showing the existing PhotoFragment or
     * building one over the same list. executePendingTransactions after each commit applies every
     * hide, show or add before the next step.
     */
    private void openFolde(List<PhotoInfo> list) {
        try {
            if (loadingLay != null) {
                loadingLay.setVisibility(View.GONE);
            }
            if (imagePagerFrament != null) {
                FragmentTransaction transaction = manager.beginTransaction();
                transaction.hide(imagePagerFrament).commit();
                manager.executePendingTransactions();
            }
            if (photoFragment != null) {
                FragmentTransaction transaction = manager.beginTransaction();
                transaction.show(photoFragment).commit();
                manager.executePendingTransactions();
            } else {
                photoFragment = new PhotoFragment();
                Bundle args = new Bundle();
                PhotoSerializable photoSerializable = new PhotoSerializable();
                // Clears the chosen flag on every PhotoInfo object in targetList itself before the
                // list is handed to the grid.
                for (PhotoInfo photo : list) {
                    photo.setChoose(false);
                }
                photoSerializable.setList(list);
                args.putInt("count", count);
                args.putSerializable("list", photoSerializable);
                args.putBoolean("isOnlyView", true);
                photoFragment.setArguments(args);

                FragmentTransaction transaction = manager.beginTransaction();
                transaction.add(R.id.body, photoFragment);
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                transaction.commit();
                manager.executePendingTransactions();
            }

            currentFragment = 1;
            initControl();
            if (isHiddenTopBar != 0) {
                btnright.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // The mode switch is repeated after the try block, so the grid state and toolbar
        // visibility are set even if a fragment step throws.
        currentFragment = 1;
        initControl();
        if (isHiddenTopBar != 0) {
            top.setVisibility(View.GONE);
            btnright.setVisibility(View.GONE);
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // super.onKeyDown is not called for any key, and the method always returns false.
        if (keyCode == KeyEvent.KEYCODE_BACK && currentFragment == 0) {
            finish();
            finishAnim();
        } else if (keyCode == KeyEvent.KEYCODE_BACK && currentFragment == 1) {
            back();
        }
        return false;
    }

    /**
     * 功能 : 图片展示、图片浏览界面返回 <br>
     */
    private void back() {
        try {
            // Setting this to 1 before the mode switch makes the pager reappear with the top bar
            // and folder button hidden.
            isHiddenTopBar = 1;
            if (photoFragment != null && photoFragment.isVisible()) {
                FragmentTransaction transaction1 = manager.beginTransaction();
                transaction1.hide(photoFragment).commit();
                manager.executePendingTransactions();

            }
            if (imagePagerFrament != null) {
                currentFragment = 0;
                initControl();
                if (isHiddenTopBar != 0) {
                    top.setVisibility(View.GONE);
                    btnright.setVisibility(View.GONE);
                }
                FragmentTransaction transaction = manager.beginTransaction();
                transaction.show(imagePagerFrament).commit();
                manager.executePendingTransactions();

            } else {
                // If no pager was ever created, back finishes the activity. For example, with an
                // empty list onPreView returns early, so leaving the grid closes the screen.
                finish();
                finishAnim();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 进图片浏览
    @Override
    public void onPreView(List<PhotoInfo> list, int position) {
        try {
            isHiddenTopBar = 1;
            // An empty list leaves the body without a pager and currentFragment unchanged,
            // although isHiddenTopBar has already become 1.
            if (list == null || list.size() == 0) {
                return;
            }
            if (photoFragment != null) {
                FragmentTransaction transaction = manager.beginTransaction();
                transaction.hide(photoFragment).commit();
                manager.executePendingTransactions();

            }
            if (imagePagerFrament != null) {
                FragmentTransaction transaction = manager.beginTransaction();
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                transaction.show(imagePagerFrament).commit();
                manager.executePendingTransactions();
                // When the existing pager is reused, curentPreView and position are set directly
                // here. On first creation they are left for onPageSelected to fill in.
                imagePagerFrament.changePage(position);
                curentPreView = list.get(position);
                this.position = position;
            } else {
                imagePagerFrament = new ImagePagerFrament();
                FragmentTransaction transaction = manager.beginTransaction();
                Bundle args = new Bundle();
                args.putInt("image_index", position);
                PhotoSerializable ps = new PhotoSerializable();
                ps.setList(list);
                args.putSerializable("image_list", ps);
                imagePagerFrament.setArguments(args);
                transaction.add(R.id.body, imagePagerFrament);
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                transaction.commit();
                manager.executePendingTransactions();
            }

            currentFragment = 0;
            initControl();
            if (isHiddenTopBar != 0) {
                top.setVisibility(View.GONE);
                btnright.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /*
     * 功能 : 返回已经选中的图片，这个方法用不上 <br>
     */
    @Override
    public void onPhotoSelectClickListener(List<PhotoInfo> totalFolder) {

    }

    /*
     * 功能 : 返回当前图片展示的图片信息 <br> 参数名称:@param photoInfo
     * 返回当前图片信息 参数名称:@param position 当前图片位置
     */
    @Override
    public void onPageSelected(PhotoInfo photoInfo, int position) {
        try {
            this.position = position;
            curentPreView = photoInfo;
            // A null sender shows a fixed placeholder text and a null time shows nothing. A null
            // photoInfo throws here and is only logged.
            sender.setText(photoInfo.getSender() == null ? "未知" : photoInfo.getSender());
            dataTime.setText(photoInfo.getDataTime() == null ? "" : photoInfo.getDataTime());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onImageClick(View view) {
        try {
            // In pager mode, a configured callback class receives the tap; without one, the
            // activity finishes. In grid mode, the activity finishes when isHiddenTopBar is 1,
            // which holds after any onPreView or back() call; otherwise it returns to the pager.
            if (currentFragment == 0) {
                if (callBackClassName != null) {
                    doCallBack("onImageClick");
                } else if (isHiddenTopBar == 1 || currentFragment == 0) {
                    doFinish();
                } else {
                    back();
                }
            } else {
                if (isHiddenTopBar == 1 || currentFragment == 0) {
                    doFinish();
                } else {
                    back();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onImageLongClick(View view) {
        try {
            // Same routing as onImageClick, but a configured callback receives the long-press
            // event instead.
            if (currentFragment == 0) {
                if (callBackClassName != null) {
                    doCallBack("onImageLongClick");
                } else if (isHiddenTopBar == 1 || currentFragment == 0) {
                    doFinish();
                } else {
                    back();
                }
            } else {
                if (isHiddenTopBar == 1 || currentFragment == 0) {
                    doFinish();
                } else {
                    back();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void doCallBack(String method) {
        try {
            // checkCallBack creates the callback on first use. If creation fails, callBack stays
            // null and the tap is silently ignored.
            checkCallBack();
            if (callBack != null) {
                if ("onImageClick".equals(method)) {
                    callBack.onPicClick(this, this, getCurrentPhotoInfo());
                } else if ("onImageLongClick".equals(method)) {
                    callBack.onPicLongClick(this, this, getCurrentPhotoInfo());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void finishAnim() {

        // Must follow finish() so this exit animation replaces the default one. Every exit path in
        // this class calls it in that order.
        overridePendingTransition(R.anim.cbb_localphoto_null_anim, R.anim.sdk_base_dlg_exit_quick);
    }

    @Override
    public void doFinish() {
        finish();
        finishAnim();

    }

    @Override
    public void showMenu(String title, String[] menuNames, boolean cancelAble) {
        // Stored so that the index chosen later can be turned back into its label.
        this.menuNames = menuNames;
        // Part of the ViewPhotoOperate handed to callbacks. The picked index travels through
        // doMenuClick to the callback's onMenuClick.
        DialogSelectView dialog = new DialogSelectView(this, title, menuNames, cancelAble, new DialogSelectView.OnSelectListener() {

            @Override
            public void onselect(int index) {
                doMenuClick(index);
            }
        });
        dialog.show();

    }

    private void doMenuClick(int index) {
        try {
            checkCallBack();
            if (callBack != null) {
                // An index outside menuNames throws here and is only logged, so onMenuClick is not
                // called.
                callBack.onMenuClick(this, this, index, menuNames[index], getCurrentPhotoInfo());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 按类名反射创建回调实例
    private void checkCallBack() {
        try {
            if (callBack == null) {
                // The instance is created once and reused. The class must extend ViewPhotoEvent
                // and have a public no-argument constructor; if not, the exception is logged,
                // callBack stays null, and each later call tries again.
                callBack = (ViewPhotoEvent) Class.forName(callBackClassName).getConstructor().newInstance();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Before a photo is handed to a callback, looks up the image loader's disk-cache file for its
     * path_file. If that file exists, its absolute path is written into path_absolute, giving
     * callers a local file. The same PhotoInfo is returned, changed in place, or null when nothing
     * has been previewed.
     */
    private PhotoInfo getCurrentPhotoInfo() {
        if (curentPreView != null) {
            try {
                String url = curentPreView.getPath_file();
                if (url != null && !"".equals(url)) {
                    File file = ImageLoadUtil.getSingleTon().getDiskCache(url);
                    if (file != null && file.exists()) {
                        String localPath = file.getAbsolutePath();
                        curentPreView.setPath_absolute(localPath);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return curentPreView;
        } else {
            return null;
        }
    }

}
