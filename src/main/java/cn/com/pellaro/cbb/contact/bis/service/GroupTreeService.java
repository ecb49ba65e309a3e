/*
 * Lazily created singleton that loads group nodes on a background thread and hands them to
 * registered TreeCallback listeners. initUnitTree sets loadingFlag to 1 and calls
 * ContactService.getGroupNodes with this instance, which reports back through
 * requestSuccessCallback or requestFailCallback; success sets the flag to 2. Callers poll getFlag
 * and register or unregister callbacks, and the service also keeps a user id string passed in with
 * operation "userIds".
 */
package cn.com.pellaro.cbb.contact.bis.service;

import android.content.Context;
import android.widget.BaseAdapter;

import cn.com.pellaro.cbb.contact.basic.inter.BaseInterface;
import cn.com.pellaro.cbb.contact.basic.inter.TreeCallback;

import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupTreeService implements BaseInterface {

    private BaseAdapter qzAdapter;
    /**
     * 0 means not loaded, 1 loading and 2 loaded; a failure sets it back to 0.
     */
    public int loadingFlag = 0;
    private Context mContext;
    private static GroupTreeService groupTreeService;
    private String userIds;
    private List<TreeCallback> callbacks = new ArrayList<TreeCallback>();// 回调函数；

    private Map<String, TreeCallback> callbackMap = new HashMap<String, TreeCallback>();

    private GroupTreeService() {

    }

    public static  GroupTreeService getSingleTon() {
        if (groupTreeService == null) {
            groupTreeService = new GroupTreeService();
        }
        return groupTreeService;
    }

    public void initUnitTree(final Context c){
        // The flag is set here before the thread starts and set again inside it.
        loadingFlag = 1;
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                loadingFlag = 1;
                mContext = c;
                try {
                    ContactService.getGroupNodes(c.getApplicationContext(), groupTreeService);
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }
        });
        t.start();
    }

    /**
     * 请求成功回调函数，接收群组节点或用户id
     */
    @Override
    public void requestSuccessCallback(Object data, String operName) {
        // Only the most recently registered callback receives the nodes; earlier ones get nothing.
        if (operName.equals("getGroupNodes")) {
            List gList = (List) data;
            loadingFlag = 2;
            if (callbacks.size() > 0) {
                callbacks.get(callbacks.size() - 1).setData(data);
            }
        } else if (operName.equals("userIds")) {
            userIds = (String) data;
        }

    }

    /**
     * 请求失败回调函数
     */
    @Override
    public void requestFailCallback(String msg, String operName) {
        loadingFlag = 0;
    }

    public BaseAdapter getAdapter() {
        return qzAdapter;
    }

    public int getFlag() {
        return loadingFlag;
    }

    public String getUserIds() {
        return userIds;
    }

    public  void registCallBack(TreeCallback callback) {
        // A callback registered after loading gets the adapter at once; one registered earlier
        // waits for requestSuccessCallback.
        if (2 == loadingFlag) {
            callback.setAdapter(qzAdapter);
        }
        callbacks.add(callback);
    }



    public  void unRegistCallBack(TreeCallback callback) {
        try {
            // Removing a callback that was never registered leaves the list unchanged.
            callbacks.remove(callback);
        } catch (Exception e) {

        }
    }

}
