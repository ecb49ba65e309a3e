package cn.com.pellaro.cbb.announce.activity;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import cn.com.pellaro.cbb.announce.R;
import cn.com.pellaro.cbb.announce.support.InfoSession;

/**
 * 公告入口：未读/已读两个公告列表页签，及营销话术筛选
 */
public class MainListActivityGroup extends ActivityGroup implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {
    private static MainListActivityGroup instance;
    private RadioGroup rg_notice_tab;
    private LinearLayout ll_content;

    public static MainListActivityGroup getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.cbb_ann_ac_main_list_group);
        ll_content = (LinearLayout) findViewById(R.id.ll_content);
        findViewById(R.id.tv_filter).setOnClickListener(this);
        rg_notice_tab = (RadioGroup) findViewById(R.id.rg_notice_tab);
        rg_notice_tab.setOnCheckedChangeListener(this);
        rg_notice_tab.check(R.id.rb_unread);
    }

    /**
     * 切换页签：0 未读，1 已读(未读为空时转到已读)
     */
    public void checkRead(int index) {
        rg_notice_tab.check(index == 0 ? R.id.rb_unread : R.id.rb_read);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        boolean unread = checkedId == R.id.rb_unread;
        Intent intent = new Intent(this, NoticeListActivity.class);
        intent.putExtra("readStatus", unread ? "2" : "1");
        intent.putExtra("first", unread ? 1 : 0);
        ll_content.removeAllViews();
        ll_content.addView(getLocalActivityManager().startActivity(unread ? "unread" : "read", intent).getDecorView(),
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this, YingXiaoHuaShuShaiXuanActivity.class);
        intent.putExtra("columnFlag", InfoSession.getEntityInfo(this).getColumnFlag());
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }
}
