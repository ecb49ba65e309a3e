package cn.com.pellaro.cbb.contact.avc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import cn.com.pellaro.cbb.contact.avc.ui.contactmanager.ZuZhiSortAdapter;

/**
 * 可长按拖动排序的部门列表：长按选中一项，拖动时逐位与相邻项交换，由适配器记下排序轨迹
 */
public class DragListView extends ListView {
    /** 正在拖动的位置，-1 为未拖动 */
    private int dragPosition = -1;

    public DragListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, android.view.View view, int position, long id) {
                startDrag(position);
                return true;
            }
        });
    }

    /** 从 position 开始拖动 */
    public void startDrag(int position) {
        dragPosition = position;
        copyList();
        setInvisiblePosition(position);
    }

    /** 拖到 position：逐位交换 */
    public void dragTo(int position) {
        if (dragPosition < 0 || position < 0 || position >= getAdapter().getCount()) return;
        while (dragPosition != position) {
            int next = dragPosition + (position > dragPosition ? 1 : -1);
            exchangeCopy(dragPosition, next);
            dragPosition = next;
        }
        pastList();
        setInvisiblePosition(position);
        ((BaseAdapter) getAdapter()).notifyDataSetChanged();
    }

    /** 放下 */
    public void stopDrag() {
        dragPosition = -1;
        setInvisiblePosition(-1);
        ((BaseAdapter) getAdapter()).notifyDataSetChanged();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (dragPosition < 0) return super.onTouchEvent(ev);
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            dragTo(pointToPosition((int) ev.getX(), (int) ev.getY()));
        } else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            stopDrag();
        }
        return true;
    }

    protected void copyList() {
        ((ZuZhiSortAdapter) getAdapter()).copyList();
    }

    protected void exchangeCopy(int start, int end) {
        ((ZuZhiSortAdapter) getAdapter()).exchangeCopy(start, end);
    }

    protected void pastList() {
        ((ZuZhiSortAdapter) getAdapter()).pastList();
    }

    protected void setInvisiblePosition(int position) {
        ((ZuZhiSortAdapter) getAdapter()).setInvisiblePosition(position);
    }
}
