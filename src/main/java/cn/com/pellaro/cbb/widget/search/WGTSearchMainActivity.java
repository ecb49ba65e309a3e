/*
 * Abstract search screen: subclasses supply the config, hot-word list, rapid-search results and
 * item views, and this class wires them to the layout. initData reads the views that bindView
 * looks up, so bindView has to run first; the config that initData stores is then read by the text
 * watcher on every edit. Each edit is filtered, kept in searchText and, if enabled, passed to
 * rapidSearch, which swaps the hot-word panel for the result list. The search button and hot-word
 * taps go through search(), which either opens a result screen or searches in place, as the config
 * says.
 */
package cn.com.pellaro.cbb.widget.search;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.pellaro.sdk.core.R;
import cn.com.pellaro.sdk.core.ui.base.BaseActivity;
import cn.com.pellaro.sdk.core.ui.base.BaseViewInterface;
import cn.com.pellaro.sdk.core.util.ZhengzeValidate;

import java.util.ArrayList;
import java.util.List;

/**
 * <T> 模糊查询结果列表项的内容
 * <P> 热词按钮列表项的内容
 */
public abstract class WGTSearchMainActivity <T,P extends HotWordItem> extends BaseActivity implements BaseViewInterface, WGTSearchMainInterface<T,P>,View.OnClickListener,AdapterView.OnItemClickListener{

	
	LinearLayout btn_back;
	TextView tv_search_cancel;
	LinearLayout ll_Hot_Tips;
	GridView gv_hotGroup;
	ListView lv_rapid_searchlist;
	TextView tv_search_btn;
	EditText et_search_key;
	/**
	 * Hot-word list and adapter are only created when the config supports the hot keyword list;
	 * otherwise they stay null.
	 */
	protected WGTSearchMainActivity<T,P>.HotWordAdapter hotWordAdapter;
	protected List<P> hotWordList;//热门搜索的数据
	protected WGTSearchMainActivity<T,P>.SearchAdapter searchAdapter;
	/**
	 * Replaced by each getRapidData result; the adapter reads this field on every call, so it
	 * shows whichever list was assigned last.
	 */
	protected List<T> rapidSearchList;//搜索数据
	protected SearchMainConfig config;//界面的配置项
	/**
	 * Holds the filtered text last typed or the hot word last tapped; search() sends this value.
	 */
	protected String searchText;
	private TextView tv_no_result ;//搜索结果为空
	@Override
	protected int getLayoutId() {
		return R.layout.cbb_widget_search_main;
	}

	@Override
	public void bindView(View view) {
		  btn_back = (LinearLayout) findViewById(R.id.btn_back);
		  btn_back.setOnClickListener(this);
		  ll_Hot_Tips= (LinearLayout)findViewById(R.id.ll_hot_tips);
		  gv_hotGroup = (GridView) findViewById(R.id.gv_hotGroup);
		  gv_hotGroup.setOnItemClickListener(this);
		  lv_rapid_searchlist = (ListView)findViewById(R.id.lv_rapid_searchlist);
		  lv_rapid_searchlist.setOnItemClickListener(this);
		  tv_search_cancel = (TextView)findViewById(R.id.tv_search_cancel);
		  tv_search_cancel.setOnClickListener(this);
		  tv_search_btn = (TextView)findViewById(R.id.tv_search_btn);
		  tv_search_btn.setOnClickListener(this);
		  tv_no_result = (TextView)findViewById(R.id.tv_no_result);
		  et_search_key =  (EditText) findViewById(R.id.et_search_key);
		  et_search_key.addTextChangedListener(new TextWatcher() {   
	            // Keeps the latest text from onTextChanged so afterTextChanged can use it.
	            private CharSequence temp;  
	            @Override  
	            public void beforeTextChanged(CharSequence s, int start, int count,  
	                    int after) {  
	            }  
	  
	            @Override  
	            public void onTextChanged(CharSequence s, int start, int before,  
	                    int count) {  	   
	                temp = s;  
	                // If filtering changed the text, setText rewrites the box and moves the cursor
	                // to the end; setText fires the watcher again with the filtered text, which
	                // filterStr leaves unchanged, so it does not rewrite again.
	                String searchText = ZhengzeValidate.filterStr(temp.toString());
	                if(!searchText.equals(temp.toString())){
	                    et_search_key.setText(searchText);
	                    et_search_key.setSelection(searchText.length());
	                    
	                }
	            }  
	  
	            @Override  
	            public void afterTextChanged(Editable s) {  
	            	searchText = ZhengzeValidate.filterStr(temp.toString()) ;
	            	// With rapid search off, typing only stores searchText; results appear only
	            	// after search().
	            	if(config.isSupportRapidList()){
	            		rapidSearch(searchText);
	            	}
	            	// Tests the box itself rather than searchText, so an empty box always hides
	            	// both the result list and the no-result message.
	            	if(et_search_key.getText().toString().length() == 0){
	            		lv_rapid_searchlist.setVisibility(View.GONE);
	            		tv_no_result.setVisibility(View.GONE);
	            	}
	            	else{
	            		lv_rapid_searchlist.setVisibility(View.VISIBLE);
	            		
	            	}
	            }  
	        });
		  
	}

	@Override
	public void initData() {
		// config must be set here before any text change, since the watcher reads it.
		config = getConfig();
		if(config.isSupportBackButton()){
			btn_back.setVisibility(View.VISIBLE);
		}
		else{
			btn_back.setVisibility(View.GONE);
		}
		if(config.isSupportHotKeyWordList()){
			ll_Hot_Tips.setVisibility(View.VISIBLE);
		}
		else{
			ll_Hot_Tips.setVisibility(View.GONE);
		}
		if(config.isSupportCancelSearchButton()){
			tv_search_cancel.setVisibility(View.VISIBLE);
		}
		else{
			tv_search_cancel.setVisibility(View.GONE);
		}
		if(config.isSupportSearchButton()){
			tv_search_btn.setVisibility(View.VISIBLE);
		}
		else{
			tv_search_btn.setVisibility(View.GONE);
		}
		searchText = "";
		if(config.isSupportHotKeyWordList()){
			hotWordList = getHotDataList();
			hotWordAdapter = new HotWordAdapter();
			gv_hotGroup.setAdapter(hotWordAdapter);
		}
		// The list and adapter are also built when search runs in place, because in-page results
		// are shown in the same list.
		if(config.isSupportRapidList() || !config.isSupportSearchNewActivity()){// 本页查询也用此列表
			rapidSearchList = new ArrayList<T>();
			searchAdapter = new SearchAdapter();
			lv_rapid_searchlist.setAdapter(searchAdapter);
		}
	}
	
		
	
	//查询数据接口
	protected void rapidSearch(String searchText){
		
		// An empty query brings the hot-word panel back only when the config supports it.
		if(!"".equals(searchText)){		
			if(ll_Hot_Tips.getVisibility()!=View.GONE){
				ll_Hot_Tips.setVisibility(View.GONE);
			}
			rapidSearchList = getRapidData(searchText);
			// An empty result shows the no-result message while the list stays visible;
			// notifyDataSetChanged then redraws with the new list.
			if(rapidSearchList != null && rapidSearchList.size() == 0){
				tv_no_result.setVisibility(View.VISIBLE);
				lv_rapid_searchlist.setVisibility(View.VISIBLE);
				searchAdapter.notifyDataSetChanged();
			}
			else{
				tv_no_result.setVisibility(View.GONE);
				lv_rapid_searchlist.setVisibility(View.VISIBLE);
				searchAdapter.notifyDataSetChanged();
			}
		}
		else{
			if(config.isSupportHotKeyWordList()){
				ll_Hot_Tips.setVisibility(View.VISIBLE);
			}
			else{
				ll_Hot_Tips.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * 按配置打开新界面或在本页进行模糊查询
	 */
	protected void search(){
		if(config.isSupportSearchNewActivity()){
			gotoSearchResultActivity(searchText);
		}
		else{
			rapidSearch(searchText);
		}
	}
	
	/**
	 * 开启新界面，向新界面传searText
	 * @param searchText
	 */
	protected void gotoSearchResultActivity(String searchText){
		
	}
	/**
	 * Adapter over the current rapidSearchList field; reassigning the list and calling
	 * notifyDataSetChanged is enough to refresh it. Item ids are always -1, and item views come
	 * from getRapidListItemView.
	 */
	private class SearchAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return rapidSearchList.size();
		}

		@Override
		public Object getItem(int pos) {
			return rapidSearchList.get(pos);
		}

		@Override
		public long getItemId(int pos) {
			return -1;
		}

		@Override
		public View getView(int pos, View v, ViewGroup arg2) {
			return getRapidListItemView(pos, rapidSearchList.get(pos), v, arg2);
		}
		
	}
	/**
	 * Same pattern for hot words, drawing each grid cell through getHotListItemView.
	 */
	private class HotWordAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return hotWordList.size();
		}

		@Override
		public Object getItem(int pos) {
			return hotWordList.get(pos);
		}

		@Override
		public long getItemId(int pos) {
			return -1;
		}

		@Override
		public View getView(int pos, View v, ViewGroup arg2) {
			return getHotListItemView(pos, hotWordList.get(pos), v, arg2);
		}
		
	}

	

	@Override
	public void onItemClick(AdapterView<?> adapterView, View v, int pos,
			long id) {
		// The activity listens to both the grid and the list, so the source is told apart by view
		// id.
		int viewId = adapterView.getId();
		if(viewId == R.id.lv_rapid_searchlist){
			onRapidListItemClick(adapterView, v, rapidSearchList.get(pos),id);
		}
		else if(viewId == R.id.gv_hotGroup){
			onHotWordGroupItemClick(adapterView, v, hotWordList.get(pos), id);
		}
	}
	
	/**
	 * 点击热词按钮的事件，比如搜索
	 * @param adapterView,热词button
	 * @param v ,所属view
	 * @param object，所属view的数据类
	 * @param id
	 */
	protected void onHotWordGroupItemClick(AdapterView<?> adapterView, View v,
			P object, long id) {
		// The tapped hot word becomes searchText and is searched at once; the edit box text is not
		// changed.
		searchText = object.hotWord;
		search();
	}

	@Override
	public void onClick(View view) {
		int viewId = view.getId();
		if(viewId == R.id.btn_back){
			finishWithoutAnim();
		}
		else if(viewId == R.id.tv_search_cancel){
			finishWithoutAnim();
		}
		else if(viewId == R.id.tv_search_btn){
			search();
		}
	}
	  @Override  
	    public boolean onKeyDown(int keyCode, KeyEvent event) {  
	        // Only the first back key event finishes the screen without animation; repeat events
	        // go to the superclass.
	        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {  
	            finishWithoutAnim(); 
	            return true;  
	        }  
	        return super.onKeyDown(keyCode, event);  
	    }  


}
