/*
 * Lists every participant of one meeting. The meeting arrives as a fastjson string under the
 * "meeting" extra, which MeetingDetailsActivity fills with its whole Meeting. parseBundle turns
 * that string back into a Meeting, and bindView hands its user list and state to UserAdapter for
 * the ListView, so bindView depends on parseBundle having run first.
 */
package cn.com.pellaro.cbb.meeting.acv.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.com.pellaro.cbb.meeting.R;
import cn.com.pellaro.cbb.meeting.acv.adapter.UserAdapter;
import cn.com.pellaro.cbb.meeting.basic.datatype.Meeting;
import cn.com.pellaro.sdk.core.ui.base.BaseActivity;

import com.alibaba.fastjson.JSON;

/**
 * 会议的人员详细界面
 * 
 */
public class MeetingDetailUserActivity extends BaseActivity {
    private ListView lv_attender;
    private LinearLayout btn_back;
    private UserAdapter userAdapter;
    private Meeting meeting;// 会议

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.cbb_meeting_ac_user_list);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void parseBundle(Bundle bundle) {
        String str = bundle.getString("meeting");
        // The parsed object is the only data source here; this screen makes no request of its own.
        meeting = JSON.parseObject(str, Meeting.class);
    }

    @Override
    public void bindView(View view) {
    	
        btn_back = (LinearLayout) findViewById(R.id.btn_back);
        lv_attender = (ListView) findViewById(R.id.lv_attender);
        // A null meeting ends the activity instead of building the adapter, so no list and no back
        // listener are set up.
        if (meeting == null) {
            finish();
        } else {
            // The meeting state goes to the adapter alongside the users, so rows can be drawn
            // differently per state.
            userAdapter = new UserAdapter(this, meeting.getMeetingUsers(),meeting.getState());
            lv_attender.setAdapter(userAdapter);
            btn_back.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        
    }

    @Override
    public void initData() {

    }
}
