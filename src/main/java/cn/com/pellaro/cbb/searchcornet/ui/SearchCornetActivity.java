/*
 * Company search entry screen built on the shared search widget, which it supplies with hot-word
 * rows, a layout, a configuration and the jump to results. Rapid suggestions are not used, so
 * those methods return null or do nothing. Hot words come from a string array resource, each
 * wrapped in a HotWordItem and drawn in a recycled row. Submitting a query starts
 * SearchCornetResultActivity with the text under the "companyKey" extra, which that activity reads
 * back in parseBundle.
 */
package cn.com.pellaro.cbb.searchcornet.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.com.pellaro.api.company_datatype.CompanyInfo;
import cn.com.pellaro.cbb.searchcornet.R;
import cn.com.pellaro.cbb.widget.search.HotWordItem;
import cn.com.pellaro.cbb.widget.search.SearchMainConfig;
import cn.com.pellaro.cbb.widget.search.WGTSearchMainActivity;
import cn.com.pellaro.cbb.widget.search.WGTSearchMainInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：单位搜索页，继承 WGTSearchMainActivity 并实现 WGTSearchMainInterface
 * <p>
 * <T, K> 分别对应搜索快车数据类型 CompanyInfo 和热点搜索列表元素类型 HotWordItem
 */
public class SearchCornetActivity extends WGTSearchMainActivity<CompanyInfo, HotWordItem> implements WGTSearchMainInterface<CompanyInfo, HotWordItem> {

    //必须实现接口
    /**
     * 不使用搜索快车，返回 null
     */
    @Override
    public List<CompanyInfo> getRapidData(String s) {
        return null;
    }
    /**
     * 不使用搜索快车，返回 null
     */
    @Override
    public View getRapidListItemView(int position, CompanyInfo businessItem, View convertView, ViewGroup parent) {
        return null;
    }

    /**
     * 快车item点击事件子类处理  消息拦截 等事务
     */
    @Override
    public void onRapidListItemClick(AdapterView<?> parent, View view, CompanyInfo item, long id) {

    }

    /**
     * 热点搜索列表
     */
    @Override
    public List<HotWordItem> getHotDataList() {
        // The list is rebuilt from the resource on each call, in array order; an empty array gives
        // an empty list.
        String[] hotWordArr = getResources().getStringArray(R.array.search_unit);
        List<HotWordItem> datas = new ArrayList<>();
        for (String hotWord : hotWordArr) {
            datas.add(new HotWordItem(hotWord));
        }
        return datas;
    }

    /**
     * 热点搜索列表  item
     */
    @Override
    public View getHotListItemView(int position, HotWordItem item, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated only when there is none to reuse. The holder stored as the view's tag
        // saves a findViewById lookup each time a recycled row is bound.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = getLayoutInflater().inflate(R.layout.cbb_searchcornet_item_hotword, null);
            holder.tv_complanyName = (TextView) convertView.findViewById(R.id.tv_complanyName);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_complanyName.setText(item.hotWord);
        return convertView;
    }


    //可选择实现接口
    @Override
    public void parseBundle(Bundle bundle) {

    }

    //非必须实现接口
    @Override
    protected int getLayoutId() {
        // Besides naming the layout, this sets the soft input mode so the keyboard shows on entry
        // and the window resizes around it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        return R.layout.cbb_searchcornet_ac_search;
    }

    //非必须实现接口
    @Override
    protected void gotoSearchResultActivity(String s) {
        Intent in = new Intent(this, SearchCornetResultActivity.class);
        // This key must match the one SearchCornetResultActivity reads in parseBundle.
        in.putExtra("companyKey", s);
        startActivity(in);
    }

    //非必须实现接口
    @Override
    public SearchMainConfig getConfig() {
        SearchMainConfig searchMainConfig = new SearchMainConfig(false,true,true,false,true,true);
        return searchMainConfig;
    }

    public class ViewHolder {
        TextView tv_complanyName;// 热点搜索词

    }
}
