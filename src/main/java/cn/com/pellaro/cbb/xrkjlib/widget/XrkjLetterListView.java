package cn.com.pellaro.cbb.xrkjlib.widget;

import android.content.Context;
import android.util.AttributeSet;

import cn.com.pellaro.cbb.contact.avc.widget.MyLetterListView;

/**
 * 收件人列表右侧的字母索引条（与通讯录的索引条相同）
 */
public class XrkjLetterListView extends MyLetterListView {

    public XrkjLetterListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
