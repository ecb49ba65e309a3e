/*
 * Shows the wallet's transaction records. bindView finds the list view and initData attaches a
 * ListViewRecordAdapter built from this activity; clicks do nothing.
 */
package cn.com.pellaro.cbb.redpacket.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import cn.com.pellaro.cbb.redpacket.R;
import cn.com.pellaro.cbb.redpacket.adapter.ListViewRecordAdapter;
import cn.com.pellaro.sdk.core.ui.base.BaseActivity;

/**
 * 钱包的交易记录的页面
 */
public class TradingRecordActivity extends BaseActivity implements View.OnClickListener{
    private ListView listView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cbb_redpacket_ac_record);
    }

    @Override
    public void parseBundle(Bundle bundle) {

    }

    @Override
    public void bindView(View view) {
        listView = (ListView) findViewById(R.id.lv_record);
    }

    @Override
    public void initData() {
        // Needs bindView to have run first, since listView is null until then.
        listView.setAdapter(new ListViewRecordAdapter(this));
    }

    @Override
    public void onClick(View v) {

    }
}
