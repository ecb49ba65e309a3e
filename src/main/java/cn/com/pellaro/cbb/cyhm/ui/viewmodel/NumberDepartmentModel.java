/*
 * Holds the state behind a screen of phone numbers for one category. It loads that category's
 * entries from the PublicPhoneBookDBHelper singleton, wraps them in a NumberDepartmentAdapter,
 * dials a chosen entry, and re-queries on search. initCategoryListData must run first, because it
 * sets db, list and the adapter that call and search use. search replaces the list in both the
 * model and the adapter, so a position passed to call refers to the rows on screen.
 */
package cn.com.pellaro.cbb.cyhm.ui.viewmodel;

import android.content.Context;

import cn.com.pellaro.cbb.cyhm.access.PublicPhoneBookDBHelper;
import cn.com.pellaro.cbb.cyhm.core.datatype.PublicPhoneBook;
import cn.com.pellaro.cbb.cyhm.ui.adapter.NumberDepartmentAdapter;
import cn.com.pellaro.sdk.core.util.TDevice;

import java.util.List;

public class NumberDepartmentModel {

    /**
     * 上下文
     */
    private Context context;

    /**
     * 当前选中的分类编号
     */
    private int categoryId = 0;

    /**
     * 当前分页页（即开始检索数据的下标）
     */
    private int pageSize = 0;

    /**
     * 当前请求关键字
     */
    private String keyword = "";

    /**
     * 选中分类的title
     */
    private String title = "";

    /**
     * 号码列表
     */
    private List<PublicPhoneBook> list;

    /**
     * 常用号码adapter
     */
    public NumberDepartmentAdapter numberDepartmentAdapter;

    private PublicPhoneBookDBHelper db;

    public NumberDepartmentModel(Context context, int categoryId, int pageSize) {
        this.context = context;
        this.categoryId = categoryId;
        this.pageSize = pageSize;

    }

    /**
     * 初始化号码类别列表
     *
     */
    public void initCategoryListData() {
        db = PublicPhoneBookDBHelper.getInstance(context);
        list = db.readPhoneBookInfoByCategoryId(categoryId);
        numberDepartmentAdapter = new NumberDepartmentAdapter(context, list);
    }

    /**
     * pos
     * 拨打
     */
    public void call(int pos) {
        // pos indexes the current list, which after a search is the filtered result.
        TDevice.makeCall(context, list.get(pos).getPhone());
    }

    /**
     * 搜索
     * @param pattern
     */
    public void search(String pattern){
        // The keyword search stays within the same categoryId.
        list = db.readPhoneBookInfoByKeyWord(pattern,categoryId);
        numberDepartmentAdapter.setData(list);
        numberDepartmentAdapter.notifyDataSetChanged();
    }
}
