/*
 * Shows the current user's workmate feed page by page, lets them comment on a post, and starts a
 * new post from a camera shot, album picks or plain text. Every list request goes through
 * FriendsServicesApi.getFriendsListPage. callBack replaces the shared friendsInfos list for the
 * first load, pull-to-refresh, the no-network retry and RefreshFriendsListEvent, while
 * moreCallBack appends the next page; the adapter renders that same list. Tapping a post's comment
 * area stores the post in friendsInfo, which the send button and commentCallBack then read, so
 * friendsInfo must be set by such a tap before send is pressed. Camera and album results come back
 * through onActivityResult and are forwarded to WorkMateNewActivity.
 */
package cn.com.pellaro.workmatezone.avc.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.pellaro.api.contact_datatype.DBUserInfo;
import cn.com.pellaro.api.sessonuser.SessionUserBis;
import cn.com.pellaro.cbb.contact.bis.access.ContactCbbDBHelper;
import cn.com.pellaro.cbb.localphotoselect.SelectPhotoActivity;
import cn.com.pellaro.cbb.localphotoselect.ViewPhotoActivity;
import cn.com.pellaro.cbb.localphotoselect.bean.PhotoInfo;
import cn.com.pellaro.cbb.localphotoselect.bean.PhotoSerializable;
import cn.com.pellaro.cbb.widget.dialog.DialogLoadingView;
import cn.com.pellaro.cbb.widget.dialog.DialogSelectView;
import cn.com.pellaro.cbb.widget.util.PhotoUtil;
import cn.com.pellaro.cbb.widget.view.NoInternetView;
import cn.com.pellaro.cbb.widget.xlistview.XListView;
import cn.com.pellaro.sdk.core.app.BaseApplication;
import cn.com.pellaro.sdk.core.basic.NetState;
import cn.com.pellaro.sdk.core.datetype.UserInfo;
import cn.com.pellaro.sdk.core.net.APIProtocolFrame;
import cn.com.pellaro.sdk.core.net.ApiCallBack;
import cn.com.pellaro.sdk.core.ui.base.BaseActivity;
import cn.com.pellaro.sdk.core.util.KeyBordUtil;
import cn.com.pellaro.sdk.core.util.NetUtil;
import cn.com.pellaro.sdk.core.util.StringUtils;
import cn.com.pellaro.sdk.core.util.TDevice;
import cn.com.pellaro.sdk.core.util.TLog;
import cn.com.pellaro.sdk.core.util.ToastUtil;
import cn.com.pellaro.workmatezone.R;
import cn.com.pellaro.workmatezone.api.FriendsServicesApi;
import cn.com.pellaro.workmatezone.avc.adapter.ZoneListAdapter;
import cn.com.pellaro.workmatezone.basic.datatype.CommentInfo;
import cn.com.pellaro.workmatezone.basic.datatype.FriendsInfo;
import cn.com.pellaro.workmatezone.event.RefreshFriendsListEvent;
import cn.com.pellaro.workmatezone.view.pulltorefresh.PullToRefreshView;

import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 工作圈列表页面
 */
public class ZoneListActivity extends BaseActivity implements View.OnClickListener,XListView.IXListViewListener {
    /**
     * Outer pull-to-refresh container; its spinner marks a full reload in progress, and callBack
     * turns it off on failure, success, no-data and error alike.
     */
    PullToRefreshView pull_to_refresh;

    /**
     * Feed list; its own pull-to-refresh is disabled in onCreate, so it only drives load-more
     * paging.
     */
    private XListView lv;
    private LinearLayout ll_back;
    private LinearLayout ll_input;
    private EditText et_input;
    private Button btn_send;
    /**
     * Backing list for the feed; the adapter is built on this same list object in initData, and
     * the callbacks change it in place and then notify the adapter.
     */
    private List<FriendsInfo> friendsInfos;
    private ZoneListAdapter adapter;
    /**
     * Offset of the next page; every full reload resets it to 0 and each load-more advances it by
     * showNumber, so with a page size of 10 successive load-more calls request offsets 10, 20, 30.
     */
    private int start = 0;
    /**
     * Page size sent with each request; every reload path sets it back to 10.
     */
    private int showNumber = 10;
    private UserInfo userInfo;
    private TextView tv_name;
    private ImageView iv_icon;
    private ImageView iv_new;


    private NoInternetView ll_no_internet;

    /**
     * Path handed to the camera as its output file in toTakePhoto and read back in doPhotoHraph
     * after the capture result returns.
     */
    private String photoPath;
    private DialogSelectView dialogSelectView;
    /**
     * Dialog rows; positions 0, 1 and 2 are the indexes tested in the select listener in initData,
     * so reordering them changes which action each row starts.
     */
    private String[] selectItems = {"拍照", "从相册选择图片", "发文字动态"};

    /**
     * Post currently being commented on, taken from the tapped row's tag index; commentCallBack
     * appends the new comment to this object's list.
     */
    private FriendsInfo friendsInfo;

    /**
     * Callback for full reloads; every outcome except start and cancel stops both refresh
     * indicators.
     */
    ApiCallBack<APIProtocolFrame<List<FriendsInfo>>> callBack = new ApiCallBack<APIProtocolFrame<List<FriendsInfo>>>() {
        @Override
        public void onStart() {
        }

        @Override
        public void onCancelled() {
        }

        // On failure the current list stays as it was and the no-internet view is shown, whose
        // retry reloads the first page.
        @Override
        public void onFailure(HttpException httpException, String s) {
            pull_to_refresh.setRefreshing(false);
            lv.stopLoadMore();
            lv.stopRefresh();
            ll_no_internet.setVisibility(View.VISIBLE);

        }

        @Override
        public void onProtocolSuccessData(APIProtocolFrame<List<FriendsInfo>> listAPIProtocolFrame) {
            TLog.i("HYN", "请求成功：");
            pull_to_refresh.setRefreshing(false);
            lv.stopLoadMore();
            lv.stopRefresh();
            ll_no_internet.setVisibility(View.GONE);
            List<FriendsInfo> friendsInfoLists = listAPIProtocolFrame.getRetValue();
            // A non-empty page replaces the whole list, so a reload after paging drops the earlier
            // pages, matching start going back to 0.
            if (friendsInfoLists != null && friendsInfoLists.size() > 0) {
                friendsInfos.clear();
                friendsInfos.addAll(friendsInfoLists);
                adapter.notifyDataSetChanged();
            } else {

                // An empty result still clears the list; e.g. a reload returning zero posts leaves
                // friendsInfos with exactly one item, whose id is -1.
                friendsInfos.clear();

                // 空列表时放入一个占位项
                FriendsInfo friendsInfo = new FriendsInfo();
                friendsInfo.setId(-1);
                friendsInfos.add(friendsInfo);

                adapter.notifyDataSetChanged();
            }

        }

        // No-data and error responses only stop the indicators and hide the no-internet view; the
        // list keeps its previous contents.
        @Override
        public void onProtocolNoData(APIProtocolFrame<List<FriendsInfo>> listAPIProtocolFrame) {
            ll_no_internet.setVisibility(View.GONE);
            pull_to_refresh.setRefreshing(false);
            lv.stopLoadMore();
            lv.stopRefresh();

        }

        @Override
        public void onProtocolErrorData(APIProtocolFrame<List<FriendsInfo>> listAPIProtocolFrame) {
            ll_no_internet.setVisibility(View.GONE);
            pull_to_refresh.setRefreshing(false);
            lv.stopLoadMore();
            lv.stopRefresh();

        }
    };

    /**
     * Callback for sending a comment; only success has any effect, so on failure or error the
     * typed text stays in the input.
     */
    ApiCallBack<APIProtocolFrame<String>> commentCallBack = new ApiCallBack<APIProtocolFrame<String>>() {
        @Override
        public void onStart() {

        }

        @Override
        public void onCancelled() {

        }

        @Override
        public void onFailure(HttpException httpException, String s) {

        }

        @Override
        public void onProtocolSuccessData(APIProtocolFrame<String> stringAPIProtocolFrame) {

            // The server returns the new comment's id as text; Integer.valueOf below requires it
            // to be a decimal integer string.
            String id = stringAPIProtocolFrame.getRetValue();
            TLog.i("HYN-评论id", id);
            List<CommentInfo> commentInfos = new ArrayList<>();
            // The comment is added locally to the stored post's own list rather than refetching
            // the feed, so it shows at once; getCommentList must return a non-null list that
            // accepts add.
            List<CommentInfo> zanList = friendsInfo.getCommentList();
            CommentInfo info = new CommentInfo();
            info.setCommentContent(et_input.getText().toString());
            info.setCreateUserName(userInfo.getUserName());
            info.setCreateUserId(userInfo.getUserId());
            info.setCommentId(Integer.valueOf(id));
            zanList.add(info);
            friendsInfo.setCommentList(zanList);
            adapter.notifyDataSetChanged();
            //隐藏键盘
            et_input.setText("");
            // Clearing the text just above also fires the TextWatcher, which disables the send
            // button for the now-empty box.
            hideKeyBord(et_input);
            if (ll_input.getVisibility()== View.VISIBLE){
                ll_input.setVisibility(View.GONE);
            }

        }

        @Override
        public void onProtocolNoData(APIProtocolFrame<String> stringAPIProtocolFrame) {

        }

        @Override
        public void onProtocolErrorData(APIProtocolFrame<String> stringAPIProtocolFrame) {

        }
    };

    /**
     * Callback for load-more pages; it appends rather than replaces and never touches the
     * pull-to-refresh spinner or the no-internet view.
     */
    ApiCallBack<APIProtocolFrame<List<FriendsInfo>>> moreCallBack = new ApiCallBack<APIProtocolFrame<List<FriendsInfo>>>() {
        @Override
        public void onStart() {

        }

        @Override
        public void onCancelled() {

        }

        @Override
        public void onFailure(HttpException httpException, String s) {
            lv.stopLoadMore();
            lv.stopRefresh();
            ToastUtil.showToast(s);

        }

        @Override
        public void onProtocolSuccessData(APIProtocolFrame<List<FriendsInfo>> listAPIProtocolFrame) {
            TLog.i("HYN", "加载更多请求成功：");
            lv.stopLoadMore();
            lv.stopRefresh();
            List<FriendsInfo> friendsInfoList = listAPIProtocolFrame.getRetValue();
            // An empty page leaves the list unchanged and only shows a toast.
            if (friendsInfoList != null && friendsInfoList.size() > 0) {
                friendsInfos.addAll(friendsInfoList);
                adapter.notifyDataSetChanged();
            } else {
                ToastUtil.showToast("没有更多数据了");
            }
        }

        @Override
        public void onProtocolNoData(APIProtocolFrame<List<FriendsInfo>> listAPIProtocolFrame) {
            lv.stopLoadMore();
            lv.stopRefresh();

        }

        @Override
        public void onProtocolErrorData(APIProtocolFrame<List<FriendsInfo>> listAPIProtocolFrame) {
            lv.stopLoadMore();
            lv.stopRefresh();

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_zone_list);

        // Registered here and unregistered in onDestroy, so RefreshFriendsListEvent reloads reach
        // this page only while it exists.
        EventBus.getDefault().register(this);
        pull_to_refresh = (PullToRefreshView) findViewById(R.id.pull_to_refresh);
        //显示刷新状态，禁用列表自带的下拉刷新
        pull_to_refresh.setRefreshing(true);
        lv.setPullRefreshEnable(false);
        // Initial load of the first page (offset 0, size 10) with no loading dialog; the spinner
        // set above is the progress indicator.
        FriendsServicesApi.getFriendsListPage(this, null, callBack, userInfo.getUserId(), userInfo.getCompanyId(), start, showNumber);


        // Pull-down resets paging and reloads the first page through callBack, replacing the list.
        pull_to_refresh.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                start = 0;
                showNumber = 10;
                FriendsServicesApi.getFriendsListPage(ZoneListActivity.this, null, callBack, userInfo.getUserId(), userInfo.getCompanyId(), start, showNumber);
            }
        });

    }

    @Override
    public void parseBundle(Bundle bundle) {
        // Session user read here supplies the user and company ids for the feed requests and the
        // name and id stamped on locally added comments.
        userInfo = BaseApplication.getSessionUserManager().getUserInfo(this);
    }

    @Override
    public void bindView(View view) {
        lv = (XListView) findViewById(R.id.listView);

        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setOnClickListener(this);

        ll_input = (LinearLayout) findViewById(R.id.ll_input);
        et_input = (EditText) findViewById(R.id.et_input);
        btn_send = (Button) findViewById(R.id.btn_send_comment);
        btn_send.setOnClickListener(this);

        // Header row added above the posts; it holds the user name, avatar and new-post views
        // looked up next.
        View view_header = LayoutInflater.from(this).inflate(R.layout.item_list_head, null);
        lv.addHeaderView(view_header);
        tv_name = (TextView) findViewById(R.id.tv_userName);
        tv_name.setTextColor(getResources().getColor(R.color.zl_username));
        iv_icon = (ImageView) findViewById(R.id.iv_userIcon);
        iv_new = (ImageView) findViewById(R.id.iv_new);
        iv_new.setOnClickListener(this);

        // Send is enabled while the box has at least one character; whitespace-only text still
        // enables it, which is why onClick trims and checks again.
        et_input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (et_input.getText().length() > 0) {
                    TLog.i("HYN-输入框", "----");
                    btn_send.setTextColor(getResources().getColor(R.color.sdk_base_text_white));
                    btn_send.setEnabled(true);
                } else {
                    btn_send.setTextColor(getResources().getColor(R.color.sdk_base_text_grey));
                    btn_send.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        ll_no_internet = (NoInternetView) findViewById(R.id.ll_no_internet);
        // Retry on the no-internet view reloads the first page with a loading dialog, unlike
        // pull-to-refresh and the first load, which pass null.
        ll_no_internet.setOnRefreshListerner(new NoInternetView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                start = 0;
                showNumber = 10;
                FriendsServicesApi.getFriendsListPage(ZoneListActivity.this, new DialogLoadingView(ZoneListActivity.this), callBack, userInfo.getUserId(), userInfo.getCompanyId(), start, showNumber);
            }
        });

    }

    @Override
    public void initData() {
        // Fills the header from the session user and the local contact database, then creates the
        // list, adapter and dialog that the callbacks and clicks rely on.
        tv_name.setText(userInfo.getUserName());
        try {
            // Contact lookup by the user id as text; a DbException is only printed, which leaves
            // the header avatar unset.
            DBUserInfo dbUserInfo = ContactCbbDBHelper.getSingle().getUserInfoOneById
                    (
                            this,
                            userInfo.getUserId()
                                    + ""
                    );
            // Without a local contact record the avatar is drawn from the session user's name.
            if (dbUserInfo == null) {
                PhotoUtil.loadNamePhoto(
                        context,
                        iv_icon,
                        userInfo.getUserName()
                );
            } else {

                String showName = userInfo.getUserName();
                // A local record with an empty name falls back to its phone number; e.g. name ""
                // with a phone stored gives showName equal to that phone.
                if (dbUserInfo.getUserName() == null
                        || dbUserInfo.getUserName().length() <= 0) {
                    showName = dbUserInfo.getPhone();
                } else {
                    showName = dbUserInfo.getUserName();
                }
                // 设置用户头像

                String photoUrl = SessionUserBis.getSessionUserHeadBaseUrl()
                        + dbUserInfo.getPhoto();
                // The photo URL is the session base URL plus the stored photo; when no photo is
                // stored the name-based avatar is drawn instead.
                if (StringUtils.isNullOrEmpty(dbUserInfo.getPhoto())) {
                    PhotoUtil.loadNamePhoto(context,
                            iv_icon,
                            showName
                    );
                } else {
                    PhotoUtil.loadUserPhoto(context,
                            iv_icon,
                            showName,
                            photoUrl
                    );
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        friendsInfos = new ArrayList<FriendsInfo>();
        adapter = new ZoneListAdapter(this, friendsInfos, this);
        lv.setXListViewListener(this);
        // Enables the list's load-more, which calls onLoadMore below.
        lv.setPullLoadEnable(true);
        lv.setAdapter(adapter);

        // Any scroll-state change closes the comment input, discards the typed text and hides the
        // adapter's currently open action layout; a scroll therefore loses any unsent comment.
        lv.setOnScrollListener(new XListView.OnXScrollListener() {
            @Override
            public void onXScrolling(View view) {

            }

            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                //滑动listview 自动隐藏软键盘
                hideKeyBord(et_input);
                ll_input.setVisibility(View.GONE);
                et_input.setText("");
                if (adapter != null) {
                    if (adapter.finalHolder != null) {
                        adapter.finalHolder.ll_layout.setVisibility(View.GONE);
                    }
                }

            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {

            }
        });


        // Select listener dispatches by row position; position 1 returns early without dismissing
        // the dialog when external storage is not ready.
        dialogSelectView = new DialogSelectView(this, "无标题", selectItems, true, new DialogSelectView.OnSelectListener() {
            @Override
            public void onselect(int position) {
                if (position == 0) {
                    toTakePhoto();
                } else if (position == 1) {
                    //选择图片
                    if (!TDevice.isSdcardReady()) {
                        return;
                    }

                    Bundle bundle = new Bundle();

                    // The album picker may return up to 9 photos; request code 10001 routes its
                    // result to doSelectPhoto.
                    bundle.putInt("maxCount", 9);
                    final Intent intent = new Intent(ZoneListActivity.this, SelectPhotoActivity.class);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 10001);
                } else if (position == 2) {
                    //发文字动态
                    Intent intent = new Intent(ZoneListActivity.this, WorkMateNewActivity.class);
                    // newtype 0 opens the text-only editor; the photo paths pass 1 together with a
                    // "list" extra.
                    intent.putExtra("newtype", 0);
                    startActivity(intent);

                }

                dialogSelectView.dismiss();

            }
        });
    }

    @Override
    public void onClick(View view) {

        // One handler for the back button, the send button, the new-post icon, and row views with
        // ids rl_comment and iv_content, told apart by view id.
        int id = view.getId();
        if (id == R.id.ll_back) {
            finish();
            hideKeyBord(et_input);
        } else if (id == R.id.rl_comment) {
            // The comment area's plain tag is the post's index in friendsInfos, and its tag under
            // R.string.rl_comment is the row's ViewHolder; both must be set on the view for this
            // branch to work.
            int tag = (int) view.getTag();
            friendsInfo = friendsInfos.get(tag);
            et_input.setFocusable(true);
            et_input.setFocusableInTouchMode(true);
            et_input.requestFocus();
            // The comment area toggles the input bar: one tap shows it and opens the keyboard, the
            // next tap only hides the bar.
            if (ll_input.getVisibility() == View.GONE) {
                ll_input.setVisibility(View.VISIBLE);
                KeyBordUtil.showKeybord(ZoneListActivity.this, et_input);
            } else {
                ll_input.setVisibility(View.GONE);
            }


            ZoneListAdapter.ViewHolder vh = (ZoneListAdapter.ViewHolder) view.getTag(R.string.rl_comment);
            vh.ll_layout.setVisibility(View.GONE);

        } else if (id == R.id.btn_send_comment) {
            //发送
            String comment = et_input.getText().toString().trim();
            // The network check comes before validation, so without a connection even empty text
            // gets the no-network toast.
            if (NetUtil.getCurrentNetstate(this) != NetState.NETWORKTYPE_INVALID) {
                if (StringUtils.isNullOrEmpty(comment)) {
                    ToastUtil.showToast("请填写评论内容");
                    return;
                } else if (comment.length() > 300) {
                    ToastUtil.showToast("评论内容不得超过300字");
                    return;
                }

                // The request carries the commenter, the post id and the post author's id; the
                // loading dialog passed in covers the request.
                FriendsServicesApi.comment(this, new DialogLoadingView(this), commentCallBack, userInfo.getUserId(), friendsInfo.getId(), comment, friendsInfo.getUserId());
                hideKeyBord(et_input);
            } else {
                ToastUtil.showToast("暂无可用的网络");
            }

        } else if (id == R.id.iv_new) {
            dialogSelectView.show();

        } else if (id == R.id.iv_content) {
            // The image view's tag is the image's path, stored in both path fields of a one-photo
            // list for the viewer.
            String filePath = (String) view.getTag();

            List<PhotoInfo> targetList = new ArrayList<PhotoInfo>();


            try {
                PhotoInfo pi = new PhotoInfo();
                pi.setPath_file(filePath);
                pi.setPath_absolute(filePath);
                targetList.add(pi);
            } catch (Exception e) {
                e.printStackTrace();
            }

            PhotoSerializable psi = new PhotoSerializable();
            psi.setList(targetList);

            Intent intent = new Intent(context,
                    ViewPhotoActivity.class);
            intent.putExtra("targetList", psi);
            startActivity(intent);

        }
    }

    /**
     * Required by the list listener but empty, since the list's own pull-to-refresh is disabled
     * and PullToRefreshView handles reloads.
     */
    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        // The offset advances before the request; e.g. after the first page start becomes 10, and
        // after a reload it is 0 again, so the next load-more asks from 10 onward.
        start = start + showNumber;
        FriendsServicesApi.getFriendsListPage(this, null, moreCallBack, userInfo.getUserId(), userInfo.getCompanyId(), start, showNumber);
    }

    /**
     * @Description:回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,

                                    Intent data) {
        // Only successful results are handled; a cancelled camera or picker does nothing.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 10001) {//相册

                doSelectPhoto(data);

            } else if (requestCode == 10002) {
                //拍照
                doPhotoHraph();
            }
        }
    }

    public void doSelectPhoto(Intent data) {

        // Forwards the picker's "list" extra unchanged to the editor with newtype 1; if the cast
        // fails, the editor still opens with a null list.
        if (data == null) {
            return;
        }
        PhotoSerializable pSerializable = null;
        try {
            pSerializable = (PhotoSerializable) data
                    .getSerializableExtra("list");
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {

            Intent intent = new Intent(this, WorkMateNewActivity.class);
            intent.putExtra("newtype", 1);
            intent.putExtra("list", pSerializable);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();

        }
    }


    public void doPhotoHraph() {
        try {
            // Relies on photoPath set in toTakePhoto before the camera started; a missing file
            // means nothing was written, and a toast is shown.
            File file = new File(photoPath);
            if (!file.exists()) {

                ToastUtil.showToast("保存失败");
                return;
            }

            PhotoInfo pi = new PhotoInfo();
            pi.setPath_file("file:///" + file.getAbsolutePath());
            pi.setPath_absolute(file.getAbsolutePath());
            ArrayList<PhotoInfo> jlist = new ArrayList<PhotoInfo>();
            jlist.add(pi);

            PhotoSerializable pSerializable = new PhotoSerializable();
            pSerializable.setList(jlist);
            Intent intent = new Intent(this, WorkMateNewActivity.class);
            intent.putExtra("newtype", 1);
            intent.putExtra("list", pSerializable);
            startActivity(intent);


        } catch (Exception e) {
            e.printStackTrace();
        TLog.w("内存不足，聊天页面重启了...");
        }

    }


    /**
     * @Description:拍照
     */
    private void toTakePhoto() {

        // The folder under external storage is created first so the camera has somewhere to write;
        // the file name comes from the current time in milliseconds.
        File file = new File(Environment.getExternalStorageDirectory() + "/qytx/"
                + "workMateZone" + "/");
        if (!file.exists()) {
            file.mkdirs();
        }
        photoPath = Environment.getExternalStorageDirectory() + "/qytx/"
                + "workMateZone" + "/" + System.currentTimeMillis()
                + ".img";
        // The camera is told to write the full image to photoPath, and doPhotoHraph reads that
        // file rather than the returned Intent.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                Uri.fromFile(new File(photoPath)));
        startActivityForResult(intent, 10002);
    }

    /**
     * EventBus delivers this on the main thread by its method name; it reloads the first page
     * through callBack with no spinner or dialog.
     */
    public void onEventMainThread(RefreshFriendsListEvent event){
        start = 0;
        showNumber = 10;
        FriendsServicesApi.getFriendsListPage(ZoneListActivity.this, null, callBack, userInfo.getUserId(), userInfo.getCompanyId(), start, showNumber);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops events from reaching a destroyed activity.
        EventBus.getDefault().unregister(this);



    }

    /**
     * Redraws the rows after the shared list's items have been changed from outside this class.
     */
    public void notifyDataSetChanged(){
        adapter.notifyDataSetChanged();
    }


    private void hideKeyBord(View view){

        // Hides the soft keyboard tied to the given view's window; it changes neither focus nor
        // the input bar.
        InputMethodManager imm= (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag;
        // Back first closes an open comment input bar and consumes the key; only when the bar is
        // hidden does back reach the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && (ll_input.getVisibility() == View.VISIBLE)) {
            ll_input.setVisibility(View.GONE);
            flag=true;
        } else {
            flag=super.onKeyDown(keyCode, event);
        }
        return  flag;
    }



}
