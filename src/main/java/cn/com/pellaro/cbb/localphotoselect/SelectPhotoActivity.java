/*
 * Lets the user pick local images, up to a limit, and returns them to the caller as the activity
 * result. On create it starts ImageAsyncTask, which queries the media store for images, newest
 * first, groups them into albums in listImageInfo and puts an aggregate album at the front.
 * onPostExecute then fills the folder list and opens the first album in PhotoFragment. The screen
 * switches between grid mode (currentFragment 0) and ImagePagerFrament preview mode (1) by hiding
 * and showing the two fragments in R.id.body, and initControl sets the bars for the mode.
 * sendSelect or sendCurrent put the chosen photos under the "list" extra with RESULT_OK and
 * finish.
 */
package cn.com.pellaro.cbb.localphotoselect;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.pellaro.cbb.localphotoselect.adapter.PhotoFolderAdapter;
import cn.com.pellaro.cbb.localphotoselect.application.MyApplication;
import cn.com.pellaro.cbb.localphotoselect.bean.AlbumInfo;
import cn.com.pellaro.cbb.localphotoselect.bean.PhotoInfo;
import cn.com.pellaro.cbb.localphotoselect.bean.PhotoSerializable;
import cn.com.pellaro.cbb.localphotoselect.fragment.ImagePagerFrament;
import cn.com.pellaro.cbb.localphotoselect.preview.PhotoFragment;
import cn.com.pellaro.cbb.localphotoselect.util.ThumbnailsUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 选择本地图片
 *
 */
public class SelectPhotoActivity extends FragmentActivity   implements
        PhotoFragment.OnPhotoSelectClickListener ,ImagePagerFrament.PageEvent,
        android.view.View.OnClickListener
{
    private View   left_back;
    private TextView   title;
    private ImageView  btnback;
    private Button     btnright;
    private RelativeLayout   rl_floderListView;
    /**
     * Bottom bars: selectListButtom shows in grid mode, and initControl hides selectPreViewButtom
     * in both modes.
     */
    private RelativeLayout  selectListButtom,selectPreViewButtom;
    private TextView changeFolder,preView,original;
    private Button   check;
    private ContentResolver cr;
    /**
     * Albums built by the scan, in the order their first photo appears in the newest-first query.
     * After the scan, index 0 is the aggregate album, and folder list positions map straight onto
     * these indexes.
     */
    private List<AlbumInfo> listImageInfo = new ArrayList<AlbumInfo>();
    private  PhotoFolderAdapter listAdapter;
    private ListView   listView;
    private LinearLayout   loadingLay;
    private PhotoFragment photoFragment;
    private ImagePagerFrament imagePagerFrament;
    private FragmentManager manager;
    /**
     * Current selection, owned by the activity. PhotoFragment callbacks replace it wholesale, the
     * check button adds to it in preview, and it is cleared on leaving.
     */
    private List<PhotoInfo> hasList;
    private int count;

    /**
     * 0 while the album grid is in front, 1 while the preview pager is. The back, title, key and
     * send handlers all branch on it.
     */
    private int  currentFragment=0;
    /**
     * Selection limit handed to PhotoFragment: 9 unless the launching intent supplies a "maxCount"
     * extra.
     */
    private int  maxCount=9;

    /**
     * Photo on the current pager page. The check, original and send-current actions act on it.
     */
    private PhotoInfo curentPreView;
    /**
     * List being previewed, used for the "n/total" title. When preview starts from the preView
     * button it is hasList itself, so the total follows later additions to the selection.
     */
    private List<PhotoInfo> targetList=null;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cbb_localphoto_ac_selectphoto);
        // Fills the shared display metrics held by MyApplication with this screen's size.
        this.getWindowManager().getDefaultDisplay().getMetrics(MyApplication.getDisplayMetrics());
        manager=getSupportFragmentManager();
        hasList=new ArrayList<PhotoInfo>();
        Bundle bundle=getIntent().getExtras();
        // With no extras at all, the default limit of 9 stays.
        if(bundle!=null)
            this.maxCount=bundle.getInt("maxCount", 9);
        // Views are looked up first because both the listeners and the scan's onPostExecute use
        // them.
        initView();
        initFolderData();
        initListener();
    }

    /**
     *初始化文件夹数据
     */
    private void initFolderData() {
        try {

            // Kept in a field because ImageAsyncTask queries through it on its worker thread.
            cr = this.getContentResolver();
            // Cleared so the task appends its albums to an empty list.
            listImageInfo.clear();
            ImageAsyncTask imageAsyncTask = new ImageAsyncTask();
            imageAsyncTask.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化UI控件
     */
    private void initView() {
        rl_floderListView=(RelativeLayout)findViewById(R.id.rl_floderListView);
        left_back=findViewById(R.id.left_back);
        btnback=(ImageView)findViewById(R.id.btnback);
        btnright=(Button)findViewById(R.id.btnright);

        selectListButtom=(RelativeLayout)findViewById(R.id.selectListButtom);
        changeFolder=(TextView)findViewById(R.id.changeFolder);
        preView = (TextView)findViewById(R.id.preView);
        preView.setClickable(false);
        selectPreViewButtom = (RelativeLayout)findViewById(R.id.selectPreViewButtom);
        original = (TextView)findViewById(R.id.original);

        check = (Button)findViewById(R.id.check);
        check.setClickable(false);
        title=(TextView)findViewById(R.id.title);
        loadingLay=(LinearLayout)findViewById(R.id.loadingLay);
        listView=(ListView)findViewById(R.id.floderListView);
        initControl();
    }

    /**
     * Sets bar visibility from currentFragment. In grid mode the title and the list bottom bar
     * show. In preview mode the folder list and both bottom bars are hidden. Callers must set
     * currentFragment before calling this.
     */
    private void initControl() {
        if(currentFragment==0){
            title.setVisibility(View.VISIBLE);
            selectListButtom.setVisibility(View.VISIBLE);
            selectPreViewButtom.setVisibility(View.GONE);
        }else{
            rl_floderListView.setVisibility(View.GONE);
            selectListButtom.setVisibility(View.GONE);
            selectPreViewButtom.setVisibility(View.GONE);
        }
    }

    private void initListener() {
        left_back.setOnClickListener(this);
        title.setOnClickListener(this);
        btnback.setOnClickListener(this);
        btnright.setOnClickListener(this);
        changeFolder.setOnClickListener(this);
        preView.setOnClickListener(this);
        original.setOnClickListener(this);
        check.setOnClickListener(this);
        // A list position is used directly as an index into listImageInfo, because the adapter is
        // built on that same list. The chosen album's name goes on the folder button, the list
        // closes and its photos load into the grid.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                try {

                    changeFolder.setText(listImageInfo.get(position).getName_album());
                    rl_floderListView.setVisibility(View.GONE);
                    openFolde(listImageInfo.get(position).getList());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }
    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Shows the given photos in the grid and switches to grid mode. An existing PhotoFragment just
     * receives the new list through setData. The first call creates it, passes the list as a
     * PhotoSerializable under "list" and adds it to the back stack. Each transaction is executed
     * at once, so the fragment state is settled before the next step reads isHidden or isVisible.
     */
    private void openFolde(List<PhotoInfo> list) {
        try {
            if (photoFragment != null
                    && !photoFragment.isHidden()) {
                FragmentTransaction transaction = manager
                        .beginTransaction();
                transaction.hide(photoFragment).commit();
                manager.executePendingTransactions();
            }

            // Title shows the selection size; for example, three photos in hasList give "已选择3张".
            title.setText("已选择" + hasList.size() + "张");

            if (imagePagerFrament != null && imagePagerFrament.isVisible()) {
                FragmentTransaction transaction = manager.beginTransaction();
                transaction.hide(imagePagerFrament).commit();
            }
            if (photoFragment != null
                    ) {
                photoFragment.setData(list);

                FragmentTransaction transaction = manager
                        .beginTransaction();
                transaction.show(photoFragment).commit();
                manager.executePendingTransactions();
            } else {
                manager.beginTransaction();
                photoFragment = new PhotoFragment();
                photoFragment.setMaxCount(maxCount);

                Bundle args = new Bundle();
                PhotoSerializable photoSerializable=new PhotoSerializable();

                // Starts the new grid with no photo in this list marked chosen.
                for(PhotoInfo info:list){
                    info.setChoose(false);
                }
                photoSerializable.setList(list);
                args.putInt("count", count);
                args.putSerializable("list", photoSerializable);
                photoFragment.setArguments(args);

                FragmentTransaction transaction = manager
                        .beginTransaction();
                transaction.add(R.id.body, photoFragment);
                transaction
                        .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                transaction.addToBackStack(null);
                transaction.commit();
                manager.executePendingTransactions();
            }

            // Mode must be set before initControl so the grid bars are restored.
            currentFragment = 0;
            initControl();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Called by PhotoFragment with the full current selection, which replaces hasList. The labels
     * follow its size: two photos give "发送(2)" and "预览(2)" with a clickable, coloured preview
     * button. Zero photos give plain labels, grey text and a preview button that cannot be
     * clicked.
     */
    @Override
    public void onPhotoSelectClickListener(List<PhotoInfo> list) {
        try{
            hasList.clear();
            hasList.addAll(list);
            int size=hasList.size();
            title.setText("已选择" + size + "张");
            if(size>0)
            {
                btnright.setText("发送("+size+")");
                preView.setClickable(true);
                preView.setTextColor(getResources().getColorStateList(R.color.cbb_localphoto_textcolor_selector));
                preView.setText("预览("+size+")");
                preView.setClickable(true);
            }
            else
            {
                btnright.setText("发送");
                preView.setClickable(false);
                preView.setTextColor(getResources().getColorStateList(R.color.cbb_localphoto_light_gray_2));
                preView.setText("预览");
                preView.setClickable(false);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Back in grid mode drops the selection and finishes without setting a result here. Back in
     * preview returns to the grid. It returns false for every key and never calls the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        try{
            if (keyCode == KeyEvent.KEYCODE_BACK&&currentFragment==0) {
                hasList.clear();
                if(photoFragment!=null){
                    photoFragment.clearChecked();
                }
                finish();
            }
            else  if (keyCode == KeyEvent.KEYCODE_BACK&&currentFragment==1){
                doBack();
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns from preview to the grid: hides the pager, shows PhotoFragment, and resets the mode,
     * bars and title. The block that copies PhotoFragment's checked photos into hasList and clears
     * them runs only if the mode is already 0 on entry; coming from preview the mode is 1, so the
     * selection is kept. With no PhotoFragment, it clears the selection and finishes.
     */
    private void doBack() {
        try{
            if(photoFragment!=null){
                if (imagePagerFrament != null && imagePagerFrament.isVisible()) {
                    FragmentTransaction transaction = manager.beginTransaction();
                    transaction.hide(imagePagerFrament).commit();
                    manager.executePendingTransactions();
                }
                if(currentFragment==0){
                    List<PhotoInfo> list=photoFragment.getChecked();
                    hasList.clear();
                    hasList.addAll(list);
                    photoFragment.clearChecked();
                }

                currentFragment=0;
                initControl();
                FragmentTransaction transaction = manager
                        .beginTransaction();
                transaction.show(photoFragment).commit();
                manager.executePendingTransactions();
                title.setText("已选择" + hasList.size() + "张");
            }
            else{
                hasList.clear();
                if(photoFragment!=null){
                    photoFragment.clearChecked();
                }
                finish();
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 添加默认相册
     */
    private void doAddDefaultFolder() {
        try{
            if(listImageInfo==null||listImageInfo.size()==0){
                return;
            }

            AlbumInfo albumInfo0=listImageInfo.get(0);
            AlbumInfo albumInfo=new AlbumInfo();
            albumInfo.setImage_id(albumInfo0.getImage_id());
            albumInfo.setPath_absolute(albumInfo0.getPath_absolute());
            albumInfo.setName_album("所有图片");
            albumInfo.setList(new ArrayList<PhotoInfo>());
            if(listImageInfo.size()>0){
                for(int i=0;i<listImageInfo.size();i++)
                {
                    AlbumInfo ai=listImageInfo.get(i);
                    if(ai!=null){

                        List<PhotoInfo> list=ai.getList();
                        if(list!=null&&list.size()!=0)
                        {
                            // Adds the same PhotoInfo objects, not copies, so a photo's flags are
                            // shared between its album and the aggregate.
                            albumInfo.getList().addAll(list);
                        }
                    }
                }
            }
            listImageInfo.add(0, albumInfo);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Opens the pager on the list at position and switches to preview mode; a null or empty list
     * is ignored. The grid is hidden first. An existing pager is reused through showPage;
     * otherwise one is created with "image_index" and "image_list" arguments and added to the back
     * stack. Only the reuse path sets curentPreView here; on creation it keeps its old value until
     * onPageSelected reports a page.
     */
    @Override
    public void onPreView(List<PhotoInfo> list, int position) {
        try{
            if(list==null||list.size()==0)
                return;
            targetList=list;
            FragmentTransaction transaction ;
            if(photoFragment!=null){
                transaction = manager  .beginTransaction();
                transaction.hide(photoFragment).commit();
                manager.executePendingTransactions();
            }

            if(imagePagerFrament!=null)
            {
                imagePagerFrament.showPage(list, position);
                curentPreView=list.get(position);
                transaction = manager.beginTransaction();
                transaction.show(imagePagerFrament).commit();
                manager.executePendingTransactions();
            }
            else
            {
                transaction = manager.beginTransaction();
                imagePagerFrament = new ImagePagerFrament();
                Bundle bundle = new Bundle();
                bundle.putInt("image_index", position);
                PhotoSerializable serializable = new PhotoSerializable();
                serializable.setList(list);
                bundle.putSerializable("image_list", serializable);
                imagePagerFrament.setArguments(bundle);
                transaction.add(R.id.body, imagePagerFrament);
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                transaction.addToBackStack(null);
                transaction.commit();
                manager.executePendingTransactions();
            }
            currentFragment=1;
            initControl();
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Tracks the page for the check, original and send-current actions, and shows a one-based
     * counter: position 2 in a list of 5 reads "3/5".
     */
    @Override
    public void onPageSelected(PhotoInfo photoInfo, int position) {
        try{
            curentPreView=photoInfo;
            title.setText((position+1) + "/" + targetList.size());
        }catch(Exception e){
            e.printStackTrace();
        }

    }
    /**
     * A long press on the pager image returns to the grid.
     */
    @Override
    public void onImageLongClick(View v) {
        doBack();
    }

    @Override
    public void onImageClick(View view) {

    }


    /**
     * The back area, the title and the back icon all act the same way: they finish in grid mode
     * and return to the grid in preview.
     */
    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.left_back){
            if(currentFragment==0){
                finish();
            }
            else if(currentFragment==1){
                doBack();
            }
        }
        else if(v.getId()==R.id.title){
            if(currentFragment==0){
                finish();
            }
            else if(currentFragment==1){
                doBack();
            }
        }
        else if(v.getId()==R.id.btnback){
            if(currentFragment==0){
                finish();
            }
            else if(currentFragment==1){
                doBack();
            }
        }
        else if(v.getId()==R.id.btnright){
            // In preview, a non-empty selection is sent ahead of the photo on screen; only with
            // nothing selected is that single photo sent.
            if(currentFragment==0){
                sendSelect();
            }
            else if(currentFragment==1){
                if(hasList.size()>0){
                    sendSelect();
                }
                else{
                    sendCurrent();
                }
            }
        }
        else if(v.getId()==R.id.changeFolder){
            doChangeFolder();
        }
        else if(v.getId()==R.id.preView){
            // Previews the selection itself from its first photo, so targetList becomes hasList.
            onPreView(hasList, 0);
        }
        else if(v.getId()==R.id.original){
            doSetOriginal();
        }
        else if(v.getId()==R.id.check){
            doChecked();
        }

    }

    /**
     * Adds the previewed photo to the selection and marks it chosen. A photo already in hasList,
     * compared by equals, is left alone, so this only adds and never removes.
     */
    private void doChecked() {
        try{
            if(curentPreView!=null){
                if(hasList==null)
                    return;
                if(hasList.contains(curentPreView)==false)
                {
                    curentPreView.setChoose(true);
                    hasList.add(curentPreView);
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Toggles the original flag on the selection's entry matching the previewed photo, found by
     * indexOf. A photo that is not selected is left unchanged.
     */
    private void doSetOriginal() {
        try{
            if(curentPreView!=null&&hasList!=null)
            {
                int index=hasList.indexOf(curentPreView);
                if(index>=0){
                    boolean current=hasList.get(index).isOriginal();
                    hasList.get(index).setOriginal(!current);
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }

    }
    /**
     * 改变相册
     */
    private void doChangeFolder() {
        // Toggles the folder list with its in and out animations. Closing it also shows
        // PhotoFragment again if it had been hidden.
        try{

            if(rl_floderListView.getVisibility()==View.GONE){
                Animation in = AnimationUtils.loadAnimation(this, R.anim.anim_select_time_dialog_in);
                rl_floderListView.startAnimation(in);
                rl_floderListView.setVisibility(View.VISIBLE);
            }
            else {
                Animation out = AnimationUtils.loadAnimation(this, R.anim.anim_select_time_dialog_out);
                rl_floderListView.startAnimation(out);
                rl_floderListView.setVisibility(View.GONE);
                if(photoFragment!=null&&photoFragment.isHidden()==true){
                    FragmentTransaction transaction = manager  .beginTransaction();
                    transaction.show(photoFragment).commit();
                    manager.executePendingTransactions();

                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Returns only the previewed photo, as a one-item list under "list", with RESULT_OK. With no
     * previewed photo it finishes with RESULT_CANCELED.
     */
    private void sendCurrent() {
        try{
            if(curentPreView!=null)
            {
                List<PhotoInfo> list=new ArrayList<PhotoInfo>();
                list.add(curentPreView);
                PhotoSerializable photoSerializable=new PhotoSerializable();
                photoSerializable.setList(list);
                Intent intent=new Intent();
                intent.putExtra("list", photoSerializable);
                setResult(RESULT_OK, intent);
                finish();
            }
            else{

                setResult(RESULT_CANCELED);
                finish();
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Returns the selection with RESULT_OK, or shows a toast and stays open when the selection is
     * empty. The result gets its own list, so clearing hasList after finish does not empty the
     * list placed in the intent.
     */
    private void sendSelect() {
        try{
            if(hasList.size()>0){
                List<PhotoInfo>list=new ArrayList<PhotoInfo>();
                list.addAll(hasList);
                PhotoSerializable photoSerializable=new PhotoSerializable();
                photoSerializable.setList(list);
                Intent intent=new Intent();
                intent.putExtra("list", photoSerializable);
                setResult(RESULT_OK, intent);
                finish();
                hasList.clear();
                // Has its own try, so a failure clearing PhotoFragment's list comes after the
                // result is already set and is not reported twice.
                try{
                    photoFragment.getChecked().clear();
                }catch(Exception e){
                e.printStackTrace();
                }

            }
            else{
                //至少选择一张图片
                Toast.makeText(this, "至少选择一张图片", Toast.LENGTH_SHORT).show();
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 扫描SD卡信息
     */
    private class ImageAsyncTask extends AsyncTask<Void, Void, Object> {

        @Override
        protected Object doInBackground(Void... params) {
            try {
                ThumbnailsUtil.clear();

                // SQL LIKE on "image%" matches MIME types beginning with "image". Newest
                // DATE_ADDED comes first, so albums and their photo lists both run newest first.
                String selections = MediaStore.Images.Media.MIME_TYPE
                        + " like ? " ;
                String[] selectionsData = new String[] {
                        "image%"};
                String order = MediaStore.Images.Media.DATE_ADDED + " DESC";
                Cursor cursor = cr.query(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        null, selections, selectionsData, order);

                 HashMap<String, AlbumInfo> myhash=new HashMap<String, AlbumInfo>();
                // A null cursor or no rows leaves the list empty and skips the aggregate album.
                if(cursor!=null&&cursor.moveToFirst()){
                    do{

                        int _id = cursor.getInt(cursor
                                .getColumnIndex(MediaStore.Images.ImageColumns._ID));
                        String path = cursor.getString(cursor
                                .getColumnIndex(MediaStore.Images.ImageColumns.DATA));
                        String album = cursor
                                .getString(cursor
                                        .getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME));
                        boolean isSuccess=ThumbnailsUtil.put(_id, "file://" + path);

                        // 存在该目录则将图片加入该目录
                        if(isSuccess)
                        {
                            List<PhotoInfo> stringList=new ArrayList<PhotoInfo>();
                            PhotoInfo photoInfo=new PhotoInfo();
                            // Existing album: the photo is appended to its list, the album is put
                            // back at the index where indexOf finds it, and its myhash entry is
                            // removed and re-added under the same name.
                            if(myhash.containsKey(album)){
                                AlbumInfo albumInfo=myhash.remove(album);
                                int index=0;
                                if(listImageInfo.contains(albumInfo))
                                {
                                    index=listImageInfo.indexOf(albumInfo);
                                }
                                photoInfo.setImage_id(_id);
                                photoInfo.setPath_file("file://" + path);
                                photoInfo.setPath_absolute(path);
                                albumInfo.getList().add(photoInfo);
                                listImageInfo.set(index, albumInfo);
                                myhash.put(album, albumInfo);
                            }
                            else{
                                //添加该目录
                                AlbumInfo albumInfo=new AlbumInfo();
                                // New album: its cover id and paths come from this photo, the
                                // newest in the bucket. The album is appended to listImageInfo and
                                // recorded in myhash.
                                stringList.clear();
                                photoInfo.setImage_id(_id);
                                photoInfo.setPath_file("file://" + path);
                                photoInfo.setPath_absolute(path);
                                stringList.add(photoInfo);
                                albumInfo
                                        .setImage_id(_id);
                                albumInfo.setPath_file("file://" + path);
                                albumInfo.setPath_absolute(path);
                                albumInfo
                                        .setName_album(album);
                                albumInfo.setList(stringList);
                                listImageInfo.add(albumInfo);
                                myhash.put(album, albumInfo);
                            }
                        }
                    }while(cursor.moveToNext());
                    try{
                        cursor.close();
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                    // 添加所有目录
                    doAddDefaultFolder();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Hides the loading view, binds the folder list to listImageInfo and, when anything was
         * found, opens album 0 (the aggregate). With no images, PhotoFragment is never created.
         */
        @Override
        protected void onPostExecute(Object result) {
            try {
                super.onPostExecute(result);
                loadingLay.setVisibility(View.GONE);
                listAdapter = new PhotoFolderAdapter(SelectPhotoActivity.this, listImageInfo);
                listView.setAdapter(listAdapter);

                if(listImageInfo!=null&&listImageInfo.size()>0){
                    changeFolder.setText(listImageInfo.get(0).getName_album());
                    openFolde(listImageInfo.get(0).getList());
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }

    /**
     * Applies the forward transition after starting. getParent() returns null when the activity is
     * not embedded; the resulting exception is caught and the transition is applied to this
     * activity instead.
     */
    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        try {
            this.getParent().overridePendingTransition(R.anim.sdk_base_anim_activity_start_nextactivity,
                    R.anim.sdk_base_anim_activity_start_nowactivity);
        } catch (Exception e) {
            this.overridePendingTransition(R.anim.sdk_base_anim_activity_start_nextactivity,
                    R.anim.sdk_base_anim_activity_start_nowactivity);
        }
    }

    /**
     * Uses the same parent-or-self pattern as startActivity, with the finishing animations. Every
     * finish() call in this class goes through here.
     */
    @Override
    public void finish() {
        super.finish();
        try {
            this.getParent().overridePendingTransition(R.anim.sdk_base_anim_activity_finish_lastactivity,
                    R.anim.sdk_base_anim_activity_finish_nowactivity);
        } catch (Exception e) {
            this.overridePendingTransition(R.anim.sdk_base_anim_activity_finish_lastactivity,
                    R.anim.sdk_base_anim_activity_finish_nowactivity);
        }
    }
}
