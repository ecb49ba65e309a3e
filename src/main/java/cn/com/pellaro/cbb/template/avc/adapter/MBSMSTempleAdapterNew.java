package cn.com.pellaro.cbb.template.avc.adapter;

import android.content.Context;
import android.widget.SimpleAdapter;

import java.util.List;
import java.util.Map;

/**
 * 模板内容列表
 */
public class MBSMSTempleAdapterNew extends SimpleAdapter {

    public MBSMSTempleAdapterNew(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
        super(context, data, resource, from, to);
    }
}
