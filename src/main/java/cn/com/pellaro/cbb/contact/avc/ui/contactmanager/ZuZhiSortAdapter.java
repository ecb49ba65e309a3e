/*
 * Backs a drag-to-reorder ListView of DepartmentNode rows: getView builds each row, hides the row
 * at the invisible position during a drag, and slides neighbouring rows by one row height
 * according to the last drag direction. exchange moves a node within the live list. exchangeCopy
 * makes the same move in a backup list and records each move as a ZuZhiOrbit, which the caller
 * reads through getOrbits. copyList and pastList copy between the live list and the backup, so
 * copyList must run before exchangeCopy reads the backup. The caller sets the drag state
 * (invisible position, direction, row height) before the list redraws.
 */
package cn.com.pellaro.cbb.contact.avc.ui.contactmanager;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.pellaro.cbb.contact.basic.datatype.DepartmentNode;
import cn.com.pellaro.cbb.contact.basic.datatype.ZuZhiOrbit;

import com.example.contact.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 组织管理拖动排序列表
 *
 */
public class ZuZhiSortAdapter extends BaseAdapter {

    private final static String TAG = "DragListAdapter";
    private List<DepartmentNode> nodes = new ArrayList<DepartmentNode>();// ListView数据源
    private List<DepartmentNode> mCopyList = new ArrayList<DepartmentNode>();// 数据源备份
    /**
     * Index of the row whose contents getView hides during a drag; -1 matches no row because
     * positions start at 0.
     */
    private int invisilePosition = -1;// 拖动时隐藏内容的条目位置
    /**
     * getView applies the hiding and sliding only while this is true; exchange and exchangeCopy
     * set it.
     */
    private boolean isChanged = true;// 数据源是否改变
    /**
     * When true, getView leaves the row at invisilePosition visible even though its position
     * matches.
     */
    private boolean ShowItem = false;
    private Context context;
    public boolean isHidden;
    private boolean isSameDragDirection = true;
    /**
     * Last drag direction from setLastFlag: 1 down, 0 up, and -1 means no row slides.
     */
    private int lastFlag = -1;
    private int dragPosition = -1;//当前拖动的位置
    /**
     * Row height in pixels, used by getView as the slide distance.
     */
    private int height;//item视图的高度
    private boolean isGoTo = false;

    /**
     * Orbit of the node being moved; exchangeCopy extends it while the same group keeps moving and
     * drops it once the node is back at its start.
     */
    private ZuZhiOrbit currentOrbit = null;
    /**
     * Moves recorded by exchangeCopy, read through getOrbits and emptied by cleartOrbits.
     */
    private List<ZuZhiOrbit> orbits = new ArrayList<ZuZhiOrbit>();
    public ZuZhiSortAdapter(Context context, List<DepartmentNode> list) {
        this.context = context;
        // Keeps the caller's list object itself, so exchange, pastList and addDragItem change the
        // caller's list as well.
        nodes = list;
    }

    public void showDropItem(boolean showItem) {
        this.ShowItem = showItem;
    }

    /**
     * 触碰拖动参数，拖动时最上面listitem隐藏/显示，并且显示空白部分，与手指触碰的位置的item相互交换，从而实现拖动效果
     *
     * @param position
     */
    public void setInvisiblePosition(int position) {
        invisilePosition = position;
    }

    /**
     * 获取拖动组织结构临时集合
     *
     * @return
     */
    public List<ZuZhiOrbit> getOrbits() {
        return orbits;
    }

    public void cleartOrbits() {
        orbits.clear();
    }
    public View getView(int position, View convertView, ViewGroup parent) {
        DepartmentNode node = nodes.get(position);
        // A new row is inflated on every call instead of reusing convertView, so visibility and
        // animations set here never carry over to another position.
        View view = LayoutInflater.from(context).inflate(R.layout.cbb_contact_item_zuzhi_order, null);
        final ImageView iv_expand = (ImageView) view.findViewById(R.id.iv_expand);
        TextView tv_department = (TextView) view.findViewById(R.id.tv_department);
        ImageView iv_line = (ImageView) view.findViewById(R.id.iv_line);
        // Stores the node on the row view under a key tag, so other code can get it back from the
        // view.
        view.setTag(R.id.iv_expand, node);
        LinearLayout ll_cb = (LinearLayout) view.findViewById(R.id.ll_cb);
        if (node != null) {
            tv_department.setText(node.getText());
            ll_cb.setTag(node);
            if (!node.isLeaf()) {
                iv_expand.setVisibility(View.VISIBLE);
            } else {
                iv_expand.setVisibility(View.INVISIBLE);
            }
            // The expand icon follows the expansion state even for leaves; for a leaf it is only
            // made invisible.
            if (node.isExpanded()) {
                iv_expand.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.cbb_contact_ic_zuzhi_close));
            } else {
                iv_expand.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.cbb_contact_ic_zuzhi_open));
            }
        }
        // 隐藏position位置的View.GONE和View.INVISIBLE二者之间的区别在于前者隐藏之后View会完全消失，就和没有从父视图中创建一样，而后者被隐藏之后，视图仍然占用着屏幕上的区域。
        if (isChanged) {
            Log.i("dragtrace", "position == " + position);
            Log.i("dragtrace", "holdPosition == " + invisilePosition);
            // Every child is hidden but the row keeps its height, so the list shows an empty slot
            // where the dragged node will land.
            if (position == invisilePosition && !ShowItem) {
                iv_expand.setVisibility(View.INVISIBLE);
                tv_department.setVisibility(View.INVISIBLE);
                iv_line.setVisibility(View.INVISIBLE);
                ll_cb.setVisibility(View.INVISIBLE);
            }

            // Example with height 80 and invisilePosition 3: after a downward drag, rows 4 and
            // later are drawn shifted up by 80 pixels and close over the slot; after an upward
            // drag, rows 0 to 2 shift down by 80 instead.
            if (lastFlag != -1) {
                if (lastFlag == 1) {//向下
                    if (position > invisilePosition) {
                        Animation animation = getFromSelfAnimation(0, -height);
                        view.startAnimation(animation);
                    }
                } else if (lastFlag == 0) {
                    if (position < invisilePosition) {
                        Animation animation = getFromSelfAnimation(0, height);
                        view.startAnimation(animation);
                    }

                }
            }

        }

        return view;

    }
    /**
     * 从组织结构中移除已经拖动的item项，并将该移除的item项动态添加到新的item项中，进而改变ListView中的item项
     */
    public void exchange(int startPostion, int endPosition) {
        Object startObject = getItem(startPostion);
        Log.d("ON", "startPostion ==== " + startPostion);
        Log.d("ON", "endPosition ==== " + endPosition);

        // Moving down inserts after the target before removing the source, so the source index is
        // still valid. Example, 1 to 3 on A,B,C,D,E: add at 4 gives A,B,C,D,B,E, and removing
        // index 1 gives A,C,D,B,E, with B at index 3.
        if (startPostion < endPosition) {
            nodes.add(endPosition + 1, (DepartmentNode) startObject);
            nodes.remove(startPostion);
        } else {
            // Moving up inserts first, which pushes the original one place right, hence the
            // removal at startPostion + 1. Example, 3 to 1 on A,B,C,D: add at 1 gives A,D,B,C,D,
            // and removing index 4 gives A,D,B,C.
            nodes.add(endPosition, (DepartmentNode) startObject);
            nodes.remove(startPostion + 1);
        }
        isChanged = true;
    }
    /**
     * 从组织结构中移除已经拖动的item项，并将该移除的item项动态添加到新的item项中，进而改变ListView中的item项(修改之后的数据源的备份)
     */
    public void exchangeCopy(int startPostion, int endPosition) {
        // Reads from the backup list, so copyList must have filled it first or the index is out of
        // range.
        DepartmentNode startObject = (DepartmentNode) getCopyItem(startPostion);
        Log.d("ON", context.getResources().getString(R.string.cbb_contact_bu_men_name) + startObject.getText());
        Log.d("ON", "parentId ==== " + startObject.getParentGroupId());
        Log.d("ON", "startPostion ==== " + startPostion);
        Log.d("ON", "endPosition ==== " + endPosition);

        // Consecutive moves of one group share one orbit: its end advances only if this move
        // starts where the last one ended, and an orbit whose end is back at its start is removed.
        // Example: orbit 2→3 plus move 3→4 gives 2→4, and a later 4→2 gives 2→2, which is dropped.
        if (currentOrbit != null && currentOrbit.getGroupId() == startObject.getGroupId()) {
            if (currentOrbit.getEnd() == startPostion) {
                currentOrbit.setEnd(endPosition);
            }
            if (currentOrbit.getStart() == currentOrbit.getEnd()) {
                orbits.remove(currentOrbit);
                currentOrbit = null;
            }

        } else {
            // A different group starts a new orbit holding its parent id, group id, and start and
            // end indexes.
            DepartmentNode item = (DepartmentNode) startObject;
            ZuZhiOrbit orbit = new ZuZhiOrbit();
            orbit.setParentId(item.getParentGroupId());
            orbit.setGroupId(item.getGroupId());
            orbit.setStart(startPostion);
            orbit.setEnd(endPosition);
            orbits.add(orbit);
            currentOrbit = orbit;
        }
        // Same index arithmetic as exchange, applied to the backup list.
        if (startPostion < endPosition) {
            mCopyList.add(endPosition + 1, (DepartmentNode) startObject);
            mCopyList.remove(startPostion);
        } else {
            mCopyList.add(endPosition, (DepartmentNode) startObject);
            mCopyList.remove(startPostion + 1);
        }
        isChanged = true;

    }

    /**
     * 获取数据源的备份中下标为position的item
     *
     * @param position 下标位置
     * @return 备份中下标为position的item
     */
    public Object getCopyItem(int position) {
        return mCopyList.get(position);
    }

    public int getCount() {
        return nodes.size();
    }

    public Object getItem(int position) {
        return nodes.get(position);

    }

    /**
     * The position serves as the id, so a row's id changes when it is reordered.
     */
    public long getItemId(int id) {

        return id;

    }

    /**
     * Replaces the node at start with obj; the list size stays the same.
     */
    public void addDragItem(int start, Object obj) {
        Log.i(TAG, "start" + start);
        DepartmentNode nodeItem = nodes.get(start);
        nodes.remove(start);
        nodes.add(start, (DepartmentNode) obj);

    }

    /**
     * 拷贝原始数据
     */
    public void copyList() {
        // A shallow copy: both lists hold the same node objects, and only their order can differ.
        mCopyList.clear();
        for (DepartmentNode node : nodes) {
            mCopyList.add(node);
        }
    }

    /**
     * 设置原始数据
     */
    public void pastList() {
        // Clears and refills the live list in place, so the caller's list reference sees the
        // backup order.
        nodes.clear();
        for (DepartmentNode node : mCopyList) {
            nodes.add(node);
        }
    }

    /**
     * 设置是否为相同的拖动方式
     * @param value
     */
    public void setIsSameDragDirection(boolean value) {
        this.isSameDragDirection = value;
    }

    /**
     * 设置上一次的拖动方向，1 向下，0 向上
     * @param flag
     */
    public void setLastFlag(int flag) {
        this.lastFlag = flag;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * 设置当前拖动的位置
     * @param position
     */
    public void setCurrentDragPosition(int position) {
        this.dragPosition = position;
    }
    /**
     * Builds a 100 ms slide from the view's own place to an offset of x, y pixels; setFillAfter
     * keeps the view at that offset when the animation ends. The later setInterpolator call
     * replaces the earlier one, so the slide accelerates throughout.
     */
    public Animation getFromSelfAnimation(int x, int y) {
        TranslateAnimation go = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.ABSOLUTE, x,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.ABSOLUTE, y);
        go.setInterpolator(new AccelerateDecelerateInterpolator());
        go.setFillAfter(true);
        go.setDuration(100);
        go.setInterpolator(new AccelerateInterpolator());
        return go;
    }
    /**
     * Reverse of getFromSelfAnimation: starts at an offset of x, y pixels and slides back to the
     * view's own place over 100 ms, with the same fill-after and interpolator settings.
     */
    public Animation getToSelfAnimation(int x, int y) {
        TranslateAnimation go = new TranslateAnimation(
                Animation.ABSOLUTE, x,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.ABSOLUTE, y,
                Animation.RELATIVE_TO_SELF, 0.0f);
        go.setInterpolator(new AccelerateDecelerateInterpolator());
        go.setFillAfter(true);
        go.setDuration(100);
        go.setInterpolator(new AccelerateInterpolator());
        return go;
    }

}
