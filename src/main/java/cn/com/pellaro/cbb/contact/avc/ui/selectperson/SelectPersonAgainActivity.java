/*
 * Screen that inflates its layout, wires the back, confirm and add-person buttons to one click
 * handler, and fills the list with a SelectAgainItemAdapter. Back closes the screen, and
 * add-person opens SelectPersonActivity.
 */
package cn.com.pellaro.cbb.contact.avc.ui.selectperson;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.com.pellaro.sdk.core.ui.base.BaseActivity;

import com.example.contact.R;

public class SelectPersonAgainActivity extends BaseActivity implements View.OnClickListener{
    /**
     * 返回ll_back
     */
    private LinearLayout ll_back;
    /**
     * 确定ll_confirm
     */
    private LinearLayout ll_confirm;
    /**
     * 添加人员ll_add_person
     */
    private LinearLayout ll_add_person;
    /**
     * 列表lv_list
     */
    private ListView lv_list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cbb_contact_ac_select_person_again);
    }

    @Override
    public void parseBundle(Bundle bundle) {

    }

    @Override
    public void bindView(View parent) {
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setOnClickListener(this);
        ll_confirm = (LinearLayout) findViewById(R.id.ll_confirm);
        ll_confirm.setOnClickListener(this);
        ll_add_person = (LinearLayout) findViewById(R.id.ll_add_person);
        ll_add_person.setOnClickListener(this);
        // The list's layout id is lv_contacts.
        lv_list = (ListView) findViewById(R.id.lv_contacts);
        lv_list.setAdapter(new SelectAgainItemAdapter(this));
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.ll_back) {
            finish();
        } else if (id == R.id.ll_add_person) {
            // A plain startActivity with no extras, so no result is delivered back to this screen.
            Intent intent = new Intent(SelectPersonAgainActivity.this,
                    SelectPersonActivity.class);
            startActivity(intent);
        }
    }
}
