/*
 * Shows the departments under one group, or the top-level departments, in a drag-sortable list and
 * submits the new order to the server. onCreate reads the launch extras in initControl, then
 * initData builds DepartmentNode trees from the local contact database and hands them to a
 * ZuZhiSortAdapter. Tapping a department that has subgroups opens another instance of this screen
 * scoped to it. The submit button sends the adapter's recorded moves through
 * ContactService.sortGroup, and the static isCanClick flag blocks a second submission until a
 * success, request failure, JSON error or reload message clears it.
 */
package cn.com.pellaro.cbb.contact.avc.ui.contactmanager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.pellaro.api.contact_datatype.DBGroupInfo;
import cn.com.pellaro.cbb.contact.avc.widget.DragListView;
import cn.com.pellaro.cbb.contact.basic.datatype.DepartmentNode;
import cn.com.pellaro.cbb.contact.basic.datatype.ZuZhiOrbit;
import cn.com.pellaro.cbb.contact.basic.inter.BaseInterface;
import cn.com.pellaro.cbb.contact.bis.access.ContactCbbDBHelper;
import cn.com.pellaro.cbb.contact.bis.service.ContactService;
import cn.com.pellaro.cbb.contact.bis.utils.TreeNodeUtil;
import cn.com.pellaro.sdk.core.app.BaseApplication;
import cn.com.pellaro.sdk.core.datetype.UserInfo;
import cn.com.pellaro.sdk.core.util.ToastUtil;

import com.example.contact.R;
import com.lidroid.xutils.exception.DbException;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 部门的排序
 */ 
public class ZuZhiSortActivity extends Activity implements View.OnClickListener, BaseInterface{
    private LinearLayout ll_back;
    private UserInfo userInfo;
    private TextView tv_operate;
    private DragListView dragListView;
    private ZuZhiSortAdapter sortAdapter;
    /**
     * Static, so it is shared by every open instance, including nested ones started from a row
     * tap; while false, submit taps are ignored.
     */
    private static boolean isCanClick = true; // 是否可点击
    /**
     * -1 means no group was passed and the screen lists top-level departments.
     */
    private int currentGroupId = -1; // 当前选择组Id
    private TextView tv_title_text;
    private String currentGroupName; // 当前选择组名称
    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.cbb_contact_manager_zuzhi_order);
        super.onCreate(savedInstanceState);
        userInfo = BaseApplication.getSessionUserManager().getUserInfo(this);
        initControl();
        initData();
    }

    public void initControl() {
    	currentGroupId = getIntent().getIntExtra("currentGroupId", -1);
    	currentGroupName = getIntent().getStringExtra("currentGroupName");
    	tv_title_text = (TextView) findViewById(R.id.tv_title);
    	int from= getIntent().getIntExtra("from", 0);
    	// Title and department label are set only when a group name was passed; from equals 1 when
    	// this screen was opened by a row tap in another instance.
    	if(currentGroupName!=null){
    		TextView tv_departmentName=(TextView)findViewById(R.id.tv_departmentName);
    		if(1==from){
    			tv_title_text.setText(getResources().getString(R.string.cbb_contact_android_xzry_manage_former_pop_4));
    		}else{
    			tv_title_text.setText(getResources().getString(R.string.cbb_contact_manager_renyuan_order));
    		}
    		tv_departmentName.setVisibility(View.VISIBLE);
			tv_departmentName.setText(currentGroupName);	
    	}
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        tv_operate = (TextView) findViewById(R.id.tv_operate);
        dragListView = (DragListView) findViewById(R.id.lv_order);
        initListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pairs with MobclickAgent.onPause so the analytics library can track this page's
        // sessions.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private void initData() {
    	// Both branches build the same kind of node list; only the query for the first level
    	// differs.
    	if (currentGroupId == -1) {
            List<DepartmentNode> nodes = initNodes();
            sortAdapter = new ZuZhiSortAdapter(this, nodes);
            dragListView.setAdapter(sortAdapter);
		} else {
			List<DepartmentNode> nodes = initNodes(currentGroupId);
            sortAdapter = new ZuZhiSortAdapter(this, nodes);
            dragListView.setAdapter(sortAdapter);	
		}
       
    }

    /**
     * Index, in the last list built, of the department whose subtree contains the user's own
     * group; written by both initNodes variants.
     */
    private int postionItem=0;//选中的是那个;
    private List<DepartmentNode> initNodes() {
        List<DepartmentNode> nodes = new ArrayList<DepartmentNode>();

        List<DBGroupInfo> listGroup=null;
		try {
			listGroup = ContactCbbDBHelper.getSingle().getParentGroupInfo(this);
		} catch (DbException e1) {
			e1.printStackTrace();
		}
		List<DBGroupInfo> listChild=null;
		try {
			listChild = ContactCbbDBHelper.getSingle().getChildGroupInfo(this);
		} catch (DbException e1) {
			e1.printStackTrace();
		}

		// Each top-level group becomes one root node carrying its whole subtree.
		for (int i=0;i<listGroup.size();i++) { 
			
			  DBGroupInfo depInfo=listGroup.get(i);
			 DepartmentNode dn= new DepartmentNode(depInfo.getGroupName(),depInfo.getGroupId()+"");
			 dn.setGroupId(depInfo.getGroupId());
			 // A comma-separated id list for this group and its descendants, as split below.
			 String groupIds=TreeNodeUtil.getGroupIdsDG(listChild, depInfo.getGroupId(), depInfo.getGroupId()+"");
			 // The substring test is only a quick filter and the split compare confirms an exact
			 // id, e.g. user group 12 is found inside "112,5" but matches no entry, so postionItem
			 // is unchanged.
			 if(groupIds.indexOf(userInfo.getGroupId()+"")>-1){
				 String[]strs= groupIds.split(",");
				 for(int j=0;j<strs.length;j++){
					 if(strs[j].equals(userInfo.getGroupId()+"")){
						 postionItem=i;
					 }
				 }
			 }
			 // Here currentGroupId is -1, so top-level nodes record -1 as their parent.
			 dn.setParentGroupId(currentGroupId);
			 dn.setGroupIds(groupIds);
			 try {
				 // The count covers every id in groupIds; any exception falls back to "0".
				 dn.setUserNum(ContactCbbDBHelper.getSingle().getUserNumByGroupIds(this, groupIds)+"");
			} catch (Exception e) {
				 dn.setUserNum("0");
			}
			 // Attaches the subtree built from listChild below this group.
			 dn=TreeNodeUtil.getNodeTree(this,listChild, depInfo.getGroupId(), dn);
			 nodes.add(dn);
		}

        return nodes;
    }
    
    /**
	 * 初始化节点
	 * 
	 * @param groupId
	 * @return
	 */
	private List<DepartmentNode> initNodes(int groupId) {
		List<DepartmentNode> nodes = new ArrayList<DepartmentNode>();

		List<DBGroupInfo> listGroup = null;
		try {
			listGroup = ContactCbbDBHelper.getSingle()
					.getChilrenDBGroupByGroupId(this, groupId);
		} catch (DbException e1) {
			e1.printStackTrace();
		}
		List<DBGroupInfo> listChild = null;
		try {
			listChild = ContactCbbDBHelper.getSingle().getChildGroupInfo(this);
		} catch (DbException e1) {
			e1.printStackTrace();
		}

		for (int i = 0; i < listGroup.size(); i++) {

			DBGroupInfo depInfo = listGroup.get(i);
			DepartmentNode dn = new DepartmentNode(depInfo.getGroupName(), depInfo.getGroupId() + "");
			// Children of the chosen group record it as their parent.
			dn.setParentGroupId(groupId);
			dn.setGroupId(depInfo.getGroupId());
			String groupIds = TreeNodeUtil.getGroupIdsDG(listChild,	depInfo.getGroupId(), depInfo.getGroupId() + "");
			 if(groupIds.indexOf(userInfo.getGroupId()+"")>-1){
				 String[]strs= groupIds.split(",");
				 for(int j=0;j<strs.length;j++){
					 if(strs[j].equals(userInfo.getGroupId()+"")){
						 postionItem=i;
					 }
				 }
			 }
			 dn.setGroupIds(groupIds);
			
			try {
				// Only DbException is caught here, and the user count stays unset when it fails.
				dn.setUserNum(ContactCbbDBHelper.getSingle().getUserNumByGroupIds(this, groupIds) + "");
			} catch (DbException e) {
				e.printStackTrace();
			}
			 dn = TreeNodeUtil.getNodeTree(this, listChild, depInfo.getGroupId(), dn);
			 nodes.add(dn);
		}

		return nodes;
	}

    private void initListener(){
    	ll_back.setOnClickListener(this);
    	tv_operate.setOnClickListener(this);
    	dragListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				 // The node is read from the row's tag under the iv_expand key, which the adapter
				 // is expected to set.
				 DepartmentNode node = (DepartmentNode) arg1.getTag(R.id.iv_expand);
	              // Leaves have nothing below them to sort, so tapping them does nothing.
	              if(!node.isLeaf()) {
	            	  Intent intent = new Intent();
	                  intent.setClass(ZuZhiSortActivity.this, ZuZhiSortActivity.class);
	                  intent.putExtra("currentGroupId", node.getGroupId());
	                  intent.putExtra("currentGroupName", node.getText());
	                  // Makes the new screen use the alternate title.
	                  intent.putExtra("from", 1);
	                  ZuZhiSortActivity.this.startActivity(intent);
	              }
			}
		});
    }

    public void successCallBack(String method, int status, String obj) {
        // Status 100 marks success; the screen then closes.
        if (method.equals("groupOrder")) {
            if (status == 100) {
                Toast.makeText(this, getResources().getString(R.string.cbb_contact_suss_pai_xu), Toast.LENGTH_LONG).show();
                try{
                    obj.replaceAll("\\r\\n", "");
                }catch(NumberFormatException e){
                    e.printStackTrace();
                }
                doDbSort();
                this.finish();
            } else {
                // Any other status shows the server's text as is.
                Toast.makeText(this, obj, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Shows the same failure message whatever method failed.
     */
    public void failCallBack(String method, String obj) {
        Toast.makeText(this, getResources().getString(R.string.cbb_contact_fail_pai_xu), Toast.LENGTH_LONG).show();
    }

    protected void onHandleMessage(Message msg) {
        // Message 0 reloads the tree, drops recorded moves and allows a new submit.
        switch (msg.what){
            case 0:
                initData();
                if(sortAdapter!=null){
                    sortAdapter.cleartOrbits();
                    isCanClick = true;
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.ll_back){
            this.finish();
        } else if(v.getId() == R.id.tv_operate){
            // 提交部门排序信息
            List<ZuZhiOrbit> list = sortAdapter.getOrbits();
            // Submitting with no recorded moves only shows a hint.
            if (list == null || list.size() == 0) {
                Toast.makeText(this, getResources().getString(R.string.cbb_contact_no_paixu), Toast.LENGTH_LONG).show();
            } else {
                // Set to false before the request so repeated taps cannot send it twice.
                if(isCanClick){
                    isCanClick = false;
                    doServerSort();
                }
            }
        }
    }

    private void doServerSort(){
        // The request identifies the current user's company, group and account; this activity
        // receives the callbacks.
        int companyId = userInfo.getCompanyId();
        int groupId = userInfo.getGroupId();
        int userId = userInfo.getUserId();
        String userName = userInfo.getUserName();
        List<ZuZhiOrbit> list = sortAdapter.getOrbits();
        try {
	        ContactService.sortGroup(this, companyId, groupId, userId, userName,
	                list, this);
		} catch (JSONException e) {
			// The request was not sent, so submission is allowed again.
			isCanClick = true;
			e.printStackTrace();
		}
    }

    private void doDbSort(){
    }

	@Override
	public void requestSuccessCallback(Object result, String method) {
		// Clears recorded moves and re-enables submit before closing.
		ToastUtil.showToast(getResources().getString(R.string.cbb_contact_suss_paixu));
		sortAdapter.cleartOrbits();
        isCanClick = true;
		// Broadcasts the ".finish" action for any receiver registered for it.
		sendBroadcast(new Intent(".finish"));
        this.finish();
	}

	@Override
	public void requestFailCallback(String errorMsg, String method) {
		// Re-enables submit so the user can retry.
		isCanClick = true;
	}

}
