/*
 * Shows the members of one organisation unit chosen by the "groupId" extra, with a header giving
 * its name and member count and a breadcrumb of its ancestor units. onCreate loads the unit's
 * DBGroupInfo, then initView builds the member adapter and header. It builds the breadcrumb by
 * walking parent ids through the groups returned for the unit's path.
 */
package cn.com.pellaro.cbb.contact.avc.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.pellaro.api.contact_datatype.DBGroupInfo;
import cn.com.pellaro.cbb.contact.bis.access.ContactCbbDBHelper;
import cn.com.pellaro.sdk.core.ui.base.BaseActivity;

import com.example.contact.R;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

/**
 * 类的用途：单位搜索.
 *
 */
public class ContactSearchUnitActivity extends BaseActivity implements View.OnClickListener
{
	private ListView lv_contacts;
	private TextView tv_groupName;
	private LinearLayout ll_back;
	private DBGroupInfo dbGroupInfo;
	private TextView tv_path;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cbb_contact_ac_search_department_person);
		// Defaults to 0 when the extra is absent.
		int groupId = getIntent().getIntExtra("groupId", 0);
		try
		{
			dbGroupInfo = ContactCbbDBHelper.getSingle().getGroupInfoByGroupId(this, groupId);
		}
		catch (DbException e)
		{
			e.printStackTrace();
		}
		initView();
	}
	
	/**
	 * 初始化视图.
	 */
	private void initView()
	{
		lv_contacts = (ListView) findViewById(R.id.lv_contacts);
		tv_groupName = (TextView) findViewById(R.id.tv_groupName);
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		tv_path = (TextView) findViewById(R.id.tv_path);
		ll_back.setOnClickListener(this);
		// The adapter receives the group id as a string plus an empty second string.
		ContactsUnitAdapter adapter = new ContactsUnitAdapter(this, dbGroupInfo.getGroupId() + "", "");
		lv_contacts.setAdapter(adapter);
		tv_groupName.setText(dbGroupInfo.getGroupName()+"("+dbGroupInfo.getGroupUserNum()+getResources().getString(R.string.cbb_contact_person1));
		String path = "";
		// A parent id of 0 marks a top-level unit, which gets no breadcrumb.
		if(dbGroupInfo.getParentId()!= 0)
		{
			List<DBGroupInfo> list = null;
			try
			{
				list = ContactCbbDBHelper.getSingle().getGroupInfoByGroupIds(this, dbGroupInfo.getPath());
			}
			catch (DbException e)
			{
				e.printStackTrace();
			}
			// getPath prepends ">" and a name for each ancestor, so the result starts with ">" and
			// substring(1) drops it; for C under B under A, starting from B gives ">B", then
			// ">A>B", shown as "A>B".
			path = getPath(path, dbGroupInfo.getParentId(), list).substring(1);
		}
		// An empty breadcrumb hides the path row.
		if(path.equals(""))
		{
			tv_path.setVisibility(View.GONE);
		}else
		{
			tv_path.setVisibility(View.VISIBLE);
		}
		tv_path.setText(path);
	}
	@Override
	public void onClick(View v)
	{
		if(v.getId() == R.id.ll_back)
		{
			finish();
		}
	}
	
	/**
	 * Finds the group whose id is pId in list, prepends ">" and its name, and recurses on that
	 * group's parent id; the chain ends when no group in list matches.
	 */
	private String getPath(String name, int pId, List<DBGroupInfo> list)
	{
		for (int i = 0; i < list.size(); i++)
		{
			DBGroupInfo dbgroup =  list.get(i);
			if (dbgroup.getGroupId()==pId)
			{
				name = ">"+dbgroup.getGroupName()+name;
				name =  getPath(name, dbgroup.getParentId(),list);
			}
		}
		return name;
	}
	@Override
	public void parseBundle(Bundle bundle)
	{
		
	}

	@Override
	public void bindView(View view)
	{
		
	}

	@Override
	public void initData()
	{
		
	}

}
