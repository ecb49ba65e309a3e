package cn.com.pellaro.cbb.announce.apapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.pellaro.cbb.announce.R;
import cn.com.pellaro.cbb.announce.basic.datatype.Grade;

import java.util.List;

/**
 * 营销话术筛选的分类列表，当前选中的分类高亮；行的 tag(R.id.tv_name) 为该分类
 */
public class GradeAdapter extends BaseAdapter {
    private Context context;
    private List<Grade> grades;
    private int selectId;

    public GradeAdapter(Context context, List<Grade> grades, int selectId) {
        this.context = context;
        this.grades = grades;
        this.selectId = selectId;
    }

    @Override
    public int getCount() {
        return grades.size();
    }

    @Override
    public Object getItem(int position) {
        return grades.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.cbb_ann_item_grade, null);
        }
        Grade grade = grades.get(position);
        TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
        tv_name.setText(grade.getName());
        tv_name.setTextColor(context.getResources().getColor(grade.getDictId() == selectId
                ? R.color.sdk_base_bg_theme : R.color.sdk_base_text_black));
        convertView.setTag(R.id.tv_name, grade);
        return convertView;
    }
}
