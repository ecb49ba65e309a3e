/*
 * Builds and saves avatar images for chats taken from a queue, one chat at a time. dealChatPhoto
 * peeks at the queue head and passes it to DealOne2One when it has two or fewer members, which
 * loads one member's picture. Otherwise it passes the head to DealOne2More, which loads up to nine
 * pictures and merges them into a grid laid out by getBitmapEntitys. Each handler reports through
 * DealCallBack.onProgress, and the wrapper in dealChatPhoto forwards that, removes the head and
 * starts the next item, so loads run in sequence. An empty queue ends the run with onFinishAll.
 */
package cn.com.pellaro.cbb.im.avc.support;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.view.View;

import cn.com.pellaro.cbb.im.R;
import cn.com.pellaro.cbb.im.basic.datatype.Chat;
import cn.com.pellaro.cbb.im.basic.datatype.ChatUser;
import cn.com.pellaro.cbb.im.basic.datatype.MyBitmapEntity;
import cn.com.pellaro.cbb.im.bis.util.BitmapUtil;
import cn.com.pellaro.cbb.im.bis.util.PropertiesUtil;
import cn.com.pellaro.sdk.core.app.BaseApplication;
import cn.com.pellaro.sdk.core.util.TLog;
import cn.com.pellaro.sdk.core.util.imageloader.ImageLoadUtil;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class ChatPhotoDealer {

    //头像尺寸(dp)
    private final int picWidth =48;
    private final int picHeight = 48;

    /**
     * Shared work list; the head stays in place while its avatar is being built and is polled only
     * after its result is reported, so peek yields the chat in progress.
     */
    private Queue<ChatPhoto> chatPhotos;
    private DealCallBack dealCallBack;
    /**
     * Id of the logged-in user; DealOne2One skips this user's picture so a two-person chat shows
     * the other party.
     */
    private int loginId;

    /**
     * URL prefix joined with each member's photo value to form the download address.
     */
    private String httpHeadPath=null;

    public ChatPhotoDealer(Queue<ChatPhoto> chatPhotos, DealCallBack dealCallBack,int loginId,String httpHeadPath) {
        this.chatPhotos = chatPhotos;
        this.dealCallBack = dealCallBack;
        this.loginId = loginId;
        this.httpHeadPath=httpHeadPath;
    }

    /**
     * Handles the queue head and, through the callback chain, each later item; there is no loop,
     * because each completed item calls this method again. If an exception occurs while starting
     * an item, that item is dropped and the next one is tried.
     */
    public void dealChatPhoto() {
        try {
            ChatPhoto chatPhoto = chatPhotos.peek();
            if (chatPhoto != null) {
                // Example: a chat with 2 members goes to DealOne2One, and one with 5 goes to
                // DealOne2More.
                if (chatPhoto.getChartUserCount() <= 2) {
                    DealOne2One dealOne2One = new DealOne2One(chatPhoto, new DealCallBack() {
                        @Override
                        public void onProgress(int position, Chat chat, String photoPath) {
                            // Errors in the caller's callback are caught here so the queue still
                            // advances.
                            try {
                                dealCallBack.onProgress(position, chat, photoPath);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Removing the head only at this point keeps the next item from
                            // starting before this one has reported.
                            chatPhotos.poll();
                            dealChatPhoto();
                        }

                        @Override
                        public void onFinishAll() {

                        }
                    });
                    dealOne2One.deal();
                } else {
                    DealOne2More dealOne2One = new DealOne2More(chatPhoto, new DealCallBack() {
                        @Override
                        public void onProgress(int position, Chat chat, String photoPath) {
                            try {
                                dealCallBack.onProgress(position, chat, photoPath);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            chatPhotos.poll();
                            dealChatPhoto();
                        }

                        @Override
                        public void onFinishAll() {

                        }
                    });
                    dealOne2One.deal();
                }
            } else {
                // Queue empty: every queued item has been reported, so the run is over.
                dealCallBack.onFinishAll();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Drop the failing item, and recurse only if one was actually removed, so an empty
            // queue stops here.
            if (chatPhotos.poll() != null) {
                dealChatPhoto();
            }
        }

    }

    /**
     * 一对一
     */
    class DealOne2One {
        private ChatPhoto chatPhoto;
        private int position;
        private Chat chat;
        private DealCallBack dealCallBack;

        public DealOne2One(ChatPhoto chatPhoto, DealCallBack dealCallBack) {
            this.chatPhoto = chatPhoto;
            this.position = chatPhoto.getPosition();
            this.chat = chatPhoto.getChat();
            this.dealCallBack = dealCallBack;
        }

        /**
         * Picks one member, loads that member's picture at 48×48 dp and saves it under the chat
         * id. Success, failure, cancellation and exceptions all report through onProgress, with a
         * null path when no file was saved.
         */
        public void deal() {

            try {
                List<ChatUser> chatUsers = chatPhoto.getChatUserList();
                // The first member is used unless it is the logged-in user. With [me, friend] the
                // friend's picture is used, while a list holding only me keeps my own. An empty
                // list throws here, and the catch below reports that as a null path.
                ChatUser chatUser = chatUsers.get(0);
                if (chatUser.getUserId() == loginId) {
                    if (chatUsers.size() > 1)
                        chatUser = chatUsers.get(1);
                }
                String url = httpHeadPath + chatUser.getPhoto();
                // Target size in pixels; at density 2.0 this is 96×96.
                ImageSize imageSize = new ImageSize(DpPxUtil.Dp2Px(picWidth), DpPxUtil.Dp2Px(picHeight));
                ImageLoadUtil.getSingleTon().loadImage(url, imageSize, getDisplayImageOptions(), new ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String s, View view) {
                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                        dealCallBack.onProgress(position, chat, null);
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap loadedImage) {
                        String path = null;
                        if (loadedImage != null) {
                            try {
                                // The chat id is passed as the file name, and the chat's photo is
                                // set to the returned path before reporting.
                                path = BitmapUtil.saveBitmap("" + chat.getChatId(), loadedImage);
                                chat.setPhoto(path);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // path stays null when the bitmap was null or saving failed, and
                        // HeadImageLoadAsyTask then leaves the chat unchanged.
                        dealCallBack.onProgress(position, chat, path);
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {
                        dealCallBack.onProgress(position, chat, null);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                dealCallBack.onProgress(position, chat, null);
            }

        }
    }

    /**
     * 一对多
     */
    class DealOne2More {
        /**
         * Number of member loads that have reported in any way; the grid is built once this
         * reaches ChatUserCount.
         */
        private int finishCout = 0;
        /**
         * Cell layout for the grid, one entry per drawn member, read for the capped member count.
         */
        private List<MyBitmapEntity> mEntityList = null;
        /**
         * Thumbnails by member index; a slot left null means that member contributes no picture.
         */
        private Bitmap[] mBitmaps = null;
        private ChatPhoto chatPhoto;
        private int position;
        private Chat chat;
        private DealCallBack dealCallBack;
        /**
         * Members actually drawn, at most 9; with 12 members only the first 9 in the list are
         * loaded.
         */
        private int ChatUserCount;


        public DealOne2More(ChatPhoto chatPhoto, DealCallBack dealCallBack) {
            this.chatPhoto = chatPhoto;
            this.position = chatPhoto.getPosition();
            this.chat = chatPhoto.getChat();
            this.dealCallBack = dealCallBack;
            this.ChatUserCount=chatPhoto.getChartUserCount();
            // Capping before sizing the layout and the bitmap array keeps both at the same length
            // that deal iterates over.
            if(ChatUserCount>9)
            {
                ChatUserCount=9;
            }
            mEntityList= getBitmapEntitys(ChatUserCount);
            mBitmaps=new Bitmap[ChatUserCount];
        }


        /**
         * Starts one asynchronous load per drawn member, with each listener carrying its index j,
         * so results land in the matching slot whatever order they finish in. The member list must
         * have at least ChatUserCount entries; HeadImageLoadAsyTask sets the count from the list
         * size.
         */
        public void deal() {
            // Reset so a repeated call counts from zero again.
            finishCout=0;
            List<ChatUser> chatUserList = chatPhoto.getChatUserList();
            for (int j = 0; j < ChatUserCount; j++) {
                String url = httpHeadPath + chatUserList.get(j).getPhoto();
                ImageSize imageSize = new ImageSize(DpPxUtil.Dp2Px(picWidth), DpPxUtil.Dp2Px(picHeight));
                ImageLoadUtil.getSingleTon().loadImage(url, imageSize, getDisplayImageOptions(), new MyImageLoadingListener(j) {
                    @Override
                    public void onLoadingStarted(String s, View view) {
                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                        try {
                            // A failed load is replaced by the default head icon rather than left
                            // empty.
                            Bitmap sourceBitmap = BitmapFactory.decodeResource(BaseApplication.context().getResources(), R.drawable.im_android_xzry_head_icon_man);
                            // The thumbnail side is the cell width plus 4. Because
                            // getBitmapEntitys shrinks cells by 6, a stored width of 40 gives a 34
                            // cell and a 38-pixel thumbnail. Only the first cell's width is read,
                            // so every thumbnail gets that size.
                            int w = (int) (mEntityList.get(0).width + 4);
                            mBitmaps[getIndex()] = ThumbnailUtils.extractThumbnail(sourceBitmap, w, w);
                        } catch (Exception e) {
                            e.printStackTrace();
                            mBitmaps[getIndex()] = null;
                        }
                        finishCout++;
                        checkFinish();
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap sourceBitmap) {
                        try {
                            if (sourceBitmap != null) {
                                int w = (int) (mEntityList.get(0).width + 4);
                                // extractThumbnail scales and center-crops the picture to a w×w
                                // square.
                                mBitmaps[getIndex()] = ThumbnailUtils.extractThumbnail(sourceBitmap, w, w);
                            } else {
                                mBitmaps[getIndex()] = null;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            mBitmaps[getIndex()] = null;
                        }
                        finishCout++;
                        checkFinish();
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {
                        // Cancelled loads still count toward completion; without this the grid
                        // would never be built.
                        finishCout++;
                        mBitmaps[getIndex()] = null;
                        checkFinish();
                    }
                });
            }
        }


        /**
         * Runs after each member result. When all drawn members have reported, it combines the
         * thumbnails into one image, saves it under the chat id and reports the path. On an
         * exception the catch reports whatever path was reached, which is null if combining or
         * saving failed.
         */
        public void checkFinish() {
            if (finishCout >= ChatUserCount) {
                String photoPath = null;
                try {
                    Bitmap bitmap = BitmapUtil.getCombineBitmaps(mEntityList, mBitmaps);
                    photoPath = BitmapUtil.saveBitmap("" + chat.getChatId(), bitmap);
                    dealCallBack.onProgress(position, chatPhoto.getChat(), photoPath);
                } catch (Exception e) {
                    e.printStackTrace();
                    dealCallBack.onProgress(position, chatPhoto.getChat(), photoPath);
                }
            }
        }
    }

    /**
     * 加载头像的 ImageLoadingListener,记录所加载头像的下标
     */
    class MyImageLoadingListener implements ImageLoadingListener {
        public int index;  //对应MyBitmapEntity的下标  此处相等
        public MyImageLoadingListener(int index) {
            this.index = index;
        }

        /**
         * These base callbacks do nothing; DealOne2More's anonymous subclasses override them and
         * rely only on the stored index.
         */
        @Override
        public void onLoadingStarted(String s, View view) {

        }

        @Override
        public void onLoadingFailed(String s, View view, FailReason failReason) {

        }

        @Override
        public void onLoadingComplete(String s, View view, Bitmap bitmap) {

        }

        @Override
        public void onLoadingCancelled(String s, View view) {

        }

        public int getIndex() {
            return index;
        }
    }


    /**
     * Reads the grid layout for count members from the raw data resource, keyed by the count as
     * text. The value lists cells separated by ';', each written as x,y,width,height. Every cell
     * is inset by 3 on each side, so 0,0,40,40 becomes x 3, y 3, width 34, height 34. Cell order
     * matches member index.
     */
    public List<MyBitmapEntity> getBitmapEntitys(int count) {
        List<MyBitmapEntity> mList = new LinkedList<MyBitmapEntity>();
        String value = PropertiesUtil.readData(BaseApplication.context(), String.valueOf(count), R.raw.data);
        TLog.d("value=>" + value);
        String[] arr1 = value.split(";");
        for (String arr : arr1) {
            String[] arr2 = arr.split(",");
            MyBitmapEntity entity = null;
            for (int i = 0; i < arr2.length; i++) {
                entity = new MyBitmapEntity();
                entity.x = Float.valueOf(arr2[0]) + 3;
                entity.y = Float.valueOf(arr2[1]) + 3;
                entity.width = Float.valueOf(arr2[2]) - 6;
                entity.height = Float.valueOf(arr2[3]) - 6;
            }
            mList.add(entity);
        }
        return mList;
    }

    public DisplayImageOptions getDisplayImageOptions() {
        // Caches in memory and on disk and decodes as RGB_565, two bytes per pixel with no alpha,
        // half the memory of ARGB_8888.
        DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).displayer(new SimpleBitmapDisplayer()).build();
        return options;
    }
}
