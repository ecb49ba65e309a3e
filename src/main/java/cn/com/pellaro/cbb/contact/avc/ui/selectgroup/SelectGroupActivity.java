/*
 * Lets the user pick departments from a tree read from the local contact database, then returns
 * the picks to the caller as JSON. parseBundle reads the select type and the preselected ids from
 * the intent, and bindView wires the buttons. initData builds the tree and gives it to a
 * SelectGroupAdapter, which owns the checked list. initData needs bindView to have run first,
 * because the adapter's constructor calls setSelectNum, which writes to tv_sure. doBack reads the
 * adapter's checked list when the screen closes.
 */
package cn.com.pellaro.cbb.contact.avc.ui.selectgroup;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.pellaro.api.contact_datatype.DBGroupInfo;
import cn.com.pellaro.cbb.contact.basic.datatype.DepartmentNode;
import cn.com.pellaro.cbb.contact.bis.access.ContactCbbDBHelper;
import cn.com.pellaro.cbb.contact.bis.utils.TreeNodeUtil;
import cn.com.pellaro.sdk.core.ui.base.BaseActivity;

import com.example.contact.R;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public  class SelectGroupActivity extends BaseActivity implements View.OnClickListener {

    private ListView lv_group;
    private LinearLayout ll_back;
    private SelectGroupAdapter selectGroupAdapter;
    private int selectType = 0;
    private String groupIds = "";
    private LinearLayout ll_operation;
    private TextView tv_sure;
    private TextView tv_cancel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cbb_contact_ac_select_group);
    }

    @Override
    public void parseBundle(Bundle bundle) {
        selectType = getIntent().getIntExtra("selectType",0);
        // Wrapping the ids in commas lets the adapter test for an exact id: "3,12" becomes
        // ",3,12,", which contains ",12," but not ",1,". A missing extra becomes ",null,", which
        // matches no numeric id.
        groupIds = ","+getIntent().getStringExtra("groupIds")+",";
    }

    @Override
    public void bindView(View view) {
        ll_back = (LinearLayout) view.findViewById(R.id.ll_back);
        lv_group = (ListView) view.findViewById(R.id.lv_group);
        ll_operation =(LinearLayout)view.findViewById(R.id.ll_operation);
        tv_sure =(TextView)view.findViewById(R.id.tv_sure);
        tv_cancel = (TextView)view.findViewById(R.id.tv_cancel);

        ll_back.setOnClickListener(this);
        tv_sure.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // Synthetic top-level node that all departments hang under; it has no database row, so its
        // ids are fixed here.
        DepartmentNode dn = new DepartmentNode();
        dn.setGroupId(-1);
        dn.setGroupIds("0");
        dn.setValue("0");
        dn.setText(getResources().getString(R.string.cbb_contact_dan_jie_gou));

        initNodes(dn);


        List<DepartmentNode> tree = new ArrayList<DepartmentNode>();
        tree.add(dn);
        // The adapter flattens this single root and its descendants, then expands them to level 1
        // before the list is shown.
        selectGroupAdapter = new SelectGroupAdapter(this,tree,selectType,groupIds);
        lv_group.setAdapter(selectGroupAdapter);
    }

    /**
     * 递归加载树
     * @param root
     */
    private void initNodes(DepartmentNode root) {
        // Both group lists are read once and reused for every top-level group; a DbException is
        // only printed.
        List<DepartmentNode> nodes = new ArrayList<DepartmentNode>();

        List<DBGroupInfo> listGroup = null;
        try {
            listGroup = ContactCbbDBHelper.getSingle().getParentGroupInfo(this);
        } catch (DbException e) {
            e.printStackTrace();
        }

        DBGroupInfo depInfo;
        List<DBGroupInfo> listChild = null;
        try {
            listChild = ContactCbbDBHelper.getSingle().getChildGroupInfo(this);
        } catch (DbException e) {
            e.printStackTrace();
        }

        for(int i=0;i<listGroup.size();i++) {
            depInfo = listGroup.get(i);

            DepartmentNode dn = new DepartmentNode(depInfo.getGroupName(),
                    ""+depInfo.getGroupId());
            dn.setGroupId(depInfo.getGroupId());
            dn.setParent(root);
            root.add(dn);

            // TreeNodeUtil derives this node's groupIds from the child list, starting at the
            // group's own id, and the user count is queried for exactly those ids.
            String groupIds = TreeNodeUtil.getGroupIdsDG(listChild,depInfo.getGroupId(),depInfo.getGroupId()+"");
            dn.setGroupIds(groupIds);
            try {
                dn.setUserNum(ContactCbbDBHelper.getSingle().getUserNumByGroupIds(this, groupIds) + "");
            }catch (Exception e){
                dn.setUserNum("0");
            }
            // getNodeTree attaches this group's descendants beneath dn, using the same child list.
            dn = TreeNodeUtil.getNodeTree(this,listChild,depInfo.getGroupId(),dn);
            nodes.add(dn);
        }
    }

    @Override
    public void onClick(View v) {
        // Back and cancel both close without a result; only the confirm button returns the
        // selection.
        if(v.getId() ==R.id.ll_back){
            doBack(true);
        }else if(v.getId() ==R.id.tv_sure){
            doBack(false);
        }else if(v.getId() ==R.id.tv_cancel){
            doBack(true);
        }
    }

    //回退
    public void doBack(boolean isCancle){
        Intent intent  = new Intent();
        List<DepartmentNode> dept = selectGroupAdapter.getCheckedList();
        // Cancelling, or a null checked list, finishes without setResult, so the caller gets
        // RESULT_CANCELED. Each checked node becomes {"groupId": value, "groupName": text}, where
        // value is the id as a string, e.g. "12".
        if(dept !=null && !isCancle){
            JSONArray jsonArray = new JSONArray();
            for(final DepartmentNode node:dept){
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("groupId",node.getValue());
                    jsonObject.put("groupName",node.getText());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                jsonArray.put(jsonObject);
            }
            intent.putExtra("groupList",jsonArray.toString());
            setResult(Activity.RESULT_OK,intent);
        }
        finish();
    }

    /**
     * 设置当前选中的数量
     * @param num
     */
    public void setSelectNum(int num){
        // With 3 checked, the button shows the cbb_contact_sure1 text followed by "3)"; zero or
        // less falls back to the plain cbb_contact_sure text.
        if(num >0){
            tv_sure.setText(getResources().getString(R.string.cbb_contact_sure1)+num+")");
        }else{
            tv_sure.setText(getResources().getString(R.string.cbb_contact_sure));
        }
    }
}
