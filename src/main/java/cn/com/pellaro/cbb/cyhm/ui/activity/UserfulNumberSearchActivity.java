/*
 * Search screen for the public phone book, built on the generic WGTSearchMainActivity with
 * PublicPhoneBook results and HotWordItem hot words. getRapidData turns a keyword into matching
 * entries through PublicPhoneBookDBHelper. getRapidListItemView renders each entry, highlighting
 * the inherited searchText in both the name and the number. Tapping a result dials its number
 * through TDevice.makeCall, while the hot-word callbacks return null.
 */
package cn.com.pellaro.cbb.cyhm.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.pellaro.cbb.cyhm.R;
import cn.com.pellaro.cbb.cyhm.access.PublicPhoneBookDBHelper;
import cn.com.pellaro.cbb.cyhm.core.datatype.PublicPhoneBook;
import cn.com.pellaro.cbb.cyhm.ui.adapter.NumberDepartmentAdapterViewHolder;
import cn.com.pellaro.cbb.widget.search.HotWordItem;
import cn.com.pellaro.cbb.widget.search.SearchMainConfig;
import cn.com.pellaro.cbb.widget.search.WGTSearchMainActivity;
import cn.com.pellaro.cbb.widget.search.WGTSearchMainInterface;
import cn.com.pellaro.sdk.core.util.TDevice;
import cn.com.pellaro.sdk.core.util.imageloader.ImageLoadUtil;

import java.util.List;

public class UserfulNumberSearchActivity extends WGTSearchMainActivity<PublicPhoneBook,HotWordItem> implements WGTSearchMainInterface<PublicPhoneBook,HotWordItem>{

    /**
     * Colour used for the matched part of the name and the number in each result row.
     */
    private final String strHightColor = "#25b6ed";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shows the soft keyboard as soon as the screen opens and resizes the window around it, so
        // the result list stays above the keyboard.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setContentView(this.getLayoutId());
        // Paints the title bar with this module's top-bar colour once the layout has been set.
        findViewById(R.id.rl_title).setBackgroundColor(getResources().getColor(R.color.cbb_cyhm_top_bg));
    }

    @Override
    public void parseBundle(Bundle bundle) {

    }

    /**
     * 初始化数据
     */
    @Override
    public void initData() {
        super.initData();
    }

    /**
     * 获取搜索结果数据
     *
     * @param searchStr 搜索关键字
     * @return list 搜索结果数据
     * @function 使用场景：根据关键字，重新获取搜索结果
     */
    @Override
    public List<PublicPhoneBook> getRapidData(String searchStr) {
        // Fetches the helper and queries it with the keyword as given, without any trimming.
        PublicPhoneBookDBHelper dbHelper = PublicPhoneBookDBHelper.getInstance(this);
        return dbHelper.readPhoneBookInfoByKeyWord(searchStr);
    }

    /**
     * 搜索结果 视图
     *
     * @param position    下标索引
     * @param itemObject  搜索项数据对象
     * @param convertView listview convertView
     * @param parent      父视图
     * @return 搜索项视图
     */
    @Override
    public View getRapidListItemView(int position, PublicPhoneBook itemObject, View convertView, ViewGroup parent) {
        NumberDepartmentAdapterViewHolder holder = null;
        // A recycled row already carries its holder in the tag, so its three views are looked up
        // only when the row is first inflated.
        if (convertView == null) {
            convertView = this.getLayoutInflater().inflate(R.layout.cbb_cyhm_item_department_list, null);
            holder = new NumberDepartmentAdapterViewHolder();

            holder.iv_picture = (ImageView) convertView
                    .findViewById(R.id.iv_picture);
            holder.tv_department_number_name = (TextView) convertView
                    .findViewById(R.id.tv_department_number_name);
            holder.tv_department_number = (TextView) convertView
                    .findViewById(R.id.tv_department_number);

            convertView.setTag(holder);
        } else {
            holder = (NumberDepartmentAdapterViewHolder) convertView.getTag();
        }

        String name = itemObject.getName();
        String phone = itemObject.getPhone();

        // A null or empty URL falls back to the default icon; otherwise the URL is passed to
        // ImageLoadUtil together with that icon resource. Setting the icon in the empty case also
        // clears any picture a recycled row showed before.
        if (itemObject.getPictureUrl() != null && !"".equals(itemObject.getPictureUrl())) {
            ImageLoadUtil.getSingleTon().disPlay(itemObject.getPictureUrl(),
                    holder.iv_picture, R.drawable.cbb_cyhm_ic_usefull_number_defult);
        } else {
            //设置默认图片
            holder.iv_picture.setImageResource(R.drawable.cbb_cyhm_ic_usefull_number_defult);
        }
        // searchText is the inherited current query, and both the name and the number are turned
        // into highlighted HTML with it.
        holder.tv_department_number_name.setText(convertToHighLightHTML(name, searchText,strHightColor));
        holder.tv_department_number.setText(convertToHighLightHTML(phone, searchText,strHightColor));


        return convertView;

    }

    /**
     * 搜索结果项 点击
     *
     * @param parent     listview parent
     * @param view       view
     * @param itemObject 搜索结果项对象
     * @param id         项下标 id
     */
    @Override
    public void onRapidListItemClick(AdapterView<?> parent, View view, PublicPhoneBook itemObject, long id) {
        // Tapping a result dials straight away, with no confirmation step here.
        call(itemObject);
    }

    /**
     * 拨打电话
     */
    public void call(PublicPhoneBook phoneBook) {
        // Dials the entry's phone string exactly as it is stored.
        TDevice.makeCall(this, phoneBook.getPhone());
    }

    /**
     * 获取配置对象
     */
    @Override
    public SearchMainConfig getConfig() {
        SearchMainConfig config = new SearchMainConfig(true, false, true, true, false, false);
        return config;
    }


    @Override
    public List getHotDataList() {
        return null;
    }

    @Override
    public View getHotListItemView(int position, HotWordItem itemObject, View convertView, ViewGroup parent) {
        return null;
    }

}
