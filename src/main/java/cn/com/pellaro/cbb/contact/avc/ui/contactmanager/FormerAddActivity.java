/*
 * Screen that either creates a department under the parent id passed in or, when launched with
 * from set to "rename", edits an existing department name. initControl reads the intent extras
 * once. The confirm button then either returns the new name to the caller or sends an add request
 * to ContactService, whose outcome arrives through the BaseInterface callbacks. A successful add
 * sends the ".finish" broadcast and closes the screen.
 */
package cn.com.pellaro.cbb.contact.avc.ui.contactmanager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.pellaro.api.contact_datatype.DBGroupInfo;
import cn.com.pellaro.cbb.contact.basic.inter.BaseInterface;
import cn.com.pellaro.cbb.contact.bis.service.ContactService;
import cn.com.pellaro.sdk.core.app.BaseApplication;
import cn.com.pellaro.sdk.core.util.ToastUtil;

import com.example.contact.R;

/**
 * 添加部门
 *
 */
public class FormerAddActivity extends Activity implements View.OnClickListener, BaseInterface {

    // default
    private int orderIndex = 999;
    private LinearLayout ll_back;
    private TextView tv_right_add;
    private EditText et_input;
    private String groupName;

    private int companyId;
    private int parentId;
    private int userId;
    private String userName;
    private String from;
    private String departname;
    private DBGroupInfo dbGroupInfo = new DBGroupInfo();

    @Override
    public void onCreate(Bundle savedInstanceState) {

        setContentView(R.layout.cbb_contact_manage_former_add);
        super.onCreate(savedInstanceState);

        initControl();
    }

    public void initControl() {

        Intent intent = getIntent();
        companyId = intent.getIntExtra("companyId", 0);
        parentId = intent.getIntExtra("parentId", 0);
        userId = intent.getIntExtra("userId", 0);
        userName = intent.getStringExtra("userName");
        from = intent.getStringExtra("from");
        departname = intent.getStringExtra("departname");

        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        tv_right_add = (TextView) findViewById(R.id.tv_right_add);
        ll_back.setOnClickListener(this);
        tv_right_add.setOnClickListener(this);
        et_input = (EditText) findViewById(R.id.et_input);
        TextView tv_add_title = (TextView)findViewById(R.id.tv_add_title);
        // Rename mode pre-fills the current name and swaps the title; add mode keeps the layout's
        // defaults.
        if("rename".equals(from)){
            et_input.setText(departname);
            tv_add_title.setText(getResources().getString(R.string.cbb_contact_android_xzry_manage_former_pop_2));
        }
    }

    @Override
    public void onClick(View v) {

        if (v == ll_back) {

            this.finish();

        } else if (v == tv_right_add) {
            groupName = et_input.getText().toString();
            // Blank or whitespace-only input is rejected with a toast, and the screen stays open.
            if ("".equals(groupName.trim())) {
                ToastUtil.showToast(this.getResources().getString(R.string.cbb_contact_no_null_bu_men));
            } else {
                if("rename".equals(from)){
                    // An unchanged name closes the screen without setting a result. The comparison
                    // uses the text as typed, so added spaces count as a change.
                    if(departname!=null&&departname.equals(groupName)){
                        ToastUtil.showToast(getResources().getString(R.string.cbb_contact_save_success));
                    }else{
                        Intent retIntent = new Intent();
                        retIntent.putExtra("groupName", groupName);
                        // The result code is 0, the same value as RESULT_CANCELED, so the caller
                        // has to read the groupName extra rather than check for RESULT_OK.
                        setResult(0,retIntent);
                    }
                    this.finish();
                }else{
                    doServerAddDept();
                }
            }
        }
    }

    private void doServerAddDept() {
        DBGroupInfo dbGroupInfo = new DBGroupInfo();
        dbGroupInfo.setGroupName(groupName);
        dbGroupInfo.setParentId(parentId);
        // New departments get order index 999 and are sent with the name as typed, untrimmed.
        dbGroupInfo.setOrderIndex(orderIndex);
        ContactService.addNewGroup(this, this, BaseApplication.getSessionUserManager().getUserInfo(this), dbGroupInfo);

    }

    @Override
    public void requestSuccessCallback(Object object, String action) {
        ToastUtil.showToast(this.getResources().getString(R.string.cbb_contact_add_success));
        // Sends an intent with the custom action ".finish" to any registered receivers before
        // closing.
        Intent intent = new Intent(".finish");
        sendBroadcast(intent); // 发送 自定义广播
        finish();
    }

    @Override
    public void requestFailCallback(String message, String action) {

    }

}
