/*
 * Lazily created singleton that loads the department node tree on a background thread, caches the
 * list and passes it to registered TreeCallback listeners. initUnitTree sets loadingFlag to 1
 * inside the thread and calls ContactService.getUnitNodes with this instance as callback; success
 * stores the nodes and sets the flag to 2, and failure sets it back to 0. It also keeps a list
 * position set through operation "setPosition".
 */
package cn.com.pellaro.cbb.contact.bis.service;

import android.content.Context;
import android.widget.BaseAdapter;

import cn.com.pellaro.cbb.contact.basic.datatype.DepartmentNode;
import cn.com.pellaro.cbb.contact.basic.inter.BaseInterface;
import cn.com.pellaro.cbb.contact.basic.inter.TreeCallback;

import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.List;

/**
 * 查询从上到下树Service
 */
public class UnitTreeService implements BaseInterface {
    private BaseAdapter bmAdapter;
    /** 是否已经加载树标志， 0--未加载， 1--加载中， 2--已加载 */
    public int loadingFlag = 0;
    private Context mContext;
    private List<DepartmentNode> nodes;
    private static UnitTreeService unitTreeService;

    // 回调函数；
    private List<TreeCallback> callbacks = new ArrayList<TreeCallback>();

    private int postionItemU=0;

    private UnitTreeService() {

    }

    public static UnitTreeService getSingleTon() {
        if (unitTreeService == null) {
            unitTreeService = new UnitTreeService();
        }
        return unitTreeService;
    }

    /**
     * loadingFlag becomes 1 only once the thread runs, so getFlag called right after initUnitTree
     * can still return the earlier value.
     */
    public void initUnitTree(final Context c) {
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                loadingFlag = 1;
                mContext = c;
                try {
                    ContactService.getUnitNodes(c, unitTreeService);
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }
        });
        t.start();
    }

    @Override
    public void requestSuccessCallback(Object data, String operName) {
        if (operName.equals("getUnitNodes")) {
            nodes = (List<DepartmentNode>) data;
            loadingFlag = 2;
            if (callbacks.size() > 0) {
                // Only the last registered callback is pushed the new list; others can read it
                // through getData.
                callbacks.get(callbacks.size() - 1).setData(data);
            }
        } else if ("setPosition".equals(operName)) {
            // data must be a non-null Integer, or the cast or unboxing throws.
            postionItemU = (Integer) data;
        }
    }

    @Override
    public void requestFailCallback(String msg, String operName) {
        loadingFlag = 0;
    }

    public BaseAdapter getAdapter() {
        return bmAdapter;
    }

    public List<DepartmentNode> getData() {
        return nodes;
    }

    public int getPosition() {
        return postionItemU;
    }

    public int getFlag() {
        return loadingFlag;
    }



    public void registCallBack(TreeCallback callback) {
        // A callback registered late gets the cached nodes at once, so it does not miss a load
        // that has already finished.
        if (2 == loadingFlag) {
            callback.setData(nodes);
        }
        callbacks.add(callback);
    }

    public void unRegistCallBack(TreeCallback callback) {
        // Removing a callback that was never registered leaves the list unchanged.
        try {
            callbacks.remove(callback);
        } catch (Exception e) {

        }
    }

}
