package cn.com.pellaro.cbb.im.avc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.com.pellaro.cbb.im.avc.support.FaceConversion;
import cn.com.pellaro.cbb.im.core.R;

/**
 * 表情面板:点表情把表情代码插入输入框,最后一格删除光标前的一个表情或字
 */
public class FaceRelativeLayout extends RelativeLayout implements AdapterView.OnItemClickListener {
    private EditText editText;
    private final GridView grid;

    public FaceRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        grid = new GridView(context);
        grid.setNumColumns(5);
        grid.setAdapter(new BaseAdapter() {
            public int getCount() { return FaceConversion.FACE_IDS.length + 1; }
            public Object getItem(int position) { return position; }
            public long getItemId(int position) { return position; }
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView iv = convertView == null ? new ImageView(parent.getContext()) : (ImageView) convertView;
                iv.setImageResource(position < FaceConversion.FACE_IDS.length ? FaceConversion.FACE_IDS[position] : R.drawable.sdk_base_ic_btn_close);
                return iv;
            }
        });
        grid.setOnItemClickListener(this);
        addView(grid, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setEditText(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (editText == null) {
            return;
        }
        if (position == FaceConversion.FACE_IDS.length) {
            editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
            return;
        }
        int start = Math.max(editText.getSelectionStart(), 0);
        String code = FaceConversion.FACE_CODES[position];
        editText.getText().insert(start, code);
        editText.setText(FaceConversion.getInstace().getExpressionString(getContext(), editText.getText().toString(), 20));
        editText.setSelection(start + code.length());
    }
}
