package cn.com.pellaro.cbb.contact.avc.widget;

import android.content.Context;
import android.util.AttributeSet;

import cn.com.pellaro.cbb.contact.avc.ui.contactmanager.ContactsUnitSortAdapter;

/**
 * 可长按拖动排序的人员列表（拖动方式同 DragListView）
 */
public class UserDragListView extends DragListView {

    public UserDragListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void copyList() {
        ((ContactsUnitSortAdapter) getAdapter()).copyList();
    }

    @Override
    protected void exchangeCopy(int start, int end) {
        ((ContactsUnitSortAdapter) getAdapter()).exchangeCopy(start, end);
    }

    @Override
    protected void pastList() {
        ((ContactsUnitSortAdapter) getAdapter()).pastList();
    }

    @Override
    protected void setInvisiblePosition(int position) {
        ((ContactsUnitSortAdapter) getAdapter()).setInvisiblePosition(position);
    }
}
