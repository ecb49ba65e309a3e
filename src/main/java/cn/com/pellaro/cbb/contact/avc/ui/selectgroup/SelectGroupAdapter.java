/*
 * Shows a DepartmentNode tree as a flat, indented, expandable ListView with checkboxes and keeps
 * track of which departments are checked. allsCache holds every node in depth-first order, while
 * alls holds only the visible rows; setExpandLevel and filterNode rebuild alls from allsCache.
 * checkedLlist is the source of truth for the selection, and getView copies it into each drawn
 * node's checked flag. When selectType is 0, the list is cleared before each add, so it holds at
 * most one node. The context must be a SelectGroupActivity, which is told the checked count.
 */
package cn.com.pellaro.cbb.contact.avc.ui.selectgroup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.pellaro.cbb.contact.basic.datatype.DepartmentNode;

import com.example.contact.R;

import java.util.ArrayList;
import java.util.List;

public class SelectGroupAdapter extends BaseAdapter {
    private Context context;
    private List<DepartmentNode> allsCache = new ArrayList<DepartmentNode>();// 所有节点的引用
    private List<DepartmentNode> alls = new ArrayList<DepartmentNode>();// 过滤后的节点
    private LayoutInflater lif;
    /**
     * Same object as this; the click listeners use it to refresh the list.
     */
    private SelectGroupAdapter oThis = this;
    private boolean hasCheckBox = true; // 如果设置为false，则不显示checkbox
    private int selectType = 0;
    private int expandedIcon = -1;
    private int collapsedIcon = -1;
    /**
     * The selection, shared with SelectGroupActivity through getCheckedList; addNode's
     * preselection and checkbox clicks change it.
     */
    private List<DepartmentNode> checkedLlist = new ArrayList<DepartmentNode>();
    private String groupIds = "";

    /**
     * @param context
     * @param nodes       初始数
     * @param selectType  选择类型，0为单选
     * @param groupIds    已选中的部门ID
     */
    public SelectGroupAdapter(Context context, List<DepartmentNode> nodes,int selectType,String groupIds) {
        this.context = context;
        lif = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.selectType = selectType;
        this.groupIds = groupIds;
        checkedLlist.clear();
        if (nodes != null && nodes.size() > 0) {
            for (DepartmentNode node : nodes) {
                addNode(node);
            }
            ((SelectGroupActivity)context).setSelectNum(checkedLlist.size());
            this.setExpandLevel(1);// 按层级折叠，顶级节点为0级，顶级的直接子节点为1级，以此类推

        }
    }

    private void addNode(DepartmentNode node) {
        // Ids are matched as comma-wrapped substrings: node value "12" gives ",12,", which is
        // found in ",3,12," but not in ",112,".
        String groupId = ","+node.getValue()+",";
        if(groupIds.indexOf(groupId) != -1) {
            // In single-select mode a later match replaces an earlier one, so the last preselected
            // node in depth-first order wins.
            if(selectType == 0){
                checkedLlist.clear();
            }
            checkedLlist.add(node);
        }

        // A node is added before its children, so both lists keep parent-then-children order,
        // which is the row order that filterNode and setExpandLevel reproduce.
        alls.add(node);
        allsCache.add(node);
        if (!node.isLeaf()) {
            for (int i = 0; i < node.getChildren().size(); i++) {
                this.addNode(node.getChildren().get(i));
            }
        }
    }

    /**
     * 将节点及其所有子节点设为指定的选中状态
     *
     * @param node
     */
    private void checkNode(DepartmentNode node, boolean isChecked) {
        node.setChecked(isChecked);
        for (int i = 0; i < node.getChildren().size(); i++) {
            checkNode(node.getChildren().get(i), isChecked);
        }

    }

    /**
     * Returns the live list, not a copy, so a caller that modifies it changes the adapter's
     * selection.
     */
    public List<DepartmentNode> getCheckedList(){
        return checkedLlist;
    }

    /**
     * 获取选中的节点
     */
    public List<DepartmentNode> getSeletedNodes(){
        // Reads the nodes' own checked flags, which getView refreshes from checkedLlist only for
        // rows it has drawn.
        List<DepartmentNode> nodes = new ArrayList<DepartmentNode>();
        for (int i = 0; i < allsCache.size(); i++) {
            DepartmentNode n = allsCache.get(i);
            if (n.isChecked()) {
                nodes.add(n);
            }
        }
        return nodes;
    }

    /**
     * 过滤出可见的节点
     */
    private void filterNode() {
        alls.clear();
        for (int i = 0; i < allsCache.size(); i++) {
            DepartmentNode n = allsCache.get(i);
            // Top-level nodes are always kept; any other node is kept when isParentCollapsed
            // reports false, in allsCache order.
            if (n.isParentCollapsed() == false || n.isRoot()) {
                alls.add(n);
            }

        }

    }

    /**
     * @param hasBox true:显示，false:不显示
     */
    public void setCheckBox(boolean hasBox) {
        hasCheckBox = hasBox;
    }

    /**
     * 设置展开和折叠时图标
     *
     * @param expandedIcon
     * @param collapsedIcon
     */
    public void setExpandedCollapsedIcon(int expandedIcon, int collapsedIcon) {
        this.expandedIcon = expandedIcon;
        this.collapsedIcon = collapsedIcon;
    }

    /**
     * 按层级折叠，顶级节点为0级，顶级的直接子节点为1级，以此类推
     *
     * @param level
     */
    public void setExpandLevel(int level) {
        alls.clear();
        for (int i = 0; i < allsCache.size(); i++) {
            DepartmentNode n = allsCache.get(i);
            // Example with level 1: the level-0 root is shown expanded, level-1 children are shown
            // collapsed, and deeper nodes are left out of alls.
            if (n.getLevel() <= level) {
                if(n.getLevel() < level){
                    n.setExpanded(true);
                }else
                    n.setExpanded(false);
                alls.add(n);
            }
        }
        this.notifyDataSetChanged();
    }


    public void ExpandOrCollapse(int position) {
        // position indexes alls, the visible rows, not allsCache.
        DepartmentNode n = alls.get(position);
        if (n != null) {
            if (!n.isLeaf()) {
                // Only a non-leaf toggles; filterNode then recomputes which descendants are
                // visible.
                n.setExpanded(!n.isExpanded());
                filterNode();
                this.notifyDataSetChanged();// 刷新视图
            } else {
                this.notifyDataSetChanged();
            }
        }
    }

    /**
     * When the node is found directly in tree, its index there is returned and the running sum is
     * discarded; before that, each skipped node adds 1, or adds the nested result if it is
     * expanded and has children. Called with alls, which already holds the drawn node, it returns
     * that node's row in alls.
     */
    private int getPosition(DepartmentNode leaf, List<DepartmentNode> tree) {
        int position = 0;
        for (DepartmentNode node : tree) {
            if (leaf.equals(node)) {
                position = tree.indexOf(node);
                break;
            } else {
                if (node.getChildren().size() > 0) {
                    if (node.isExpanded()) {
                        position += getPosition(leaf, node.getChildren());
                    } else {
                        position += 1;
                    }
                } else {
                    position += 1;
                }
            }

        }
        return position;
    }

    @Override
    public int getCount() {
        return alls.size();
    }

    @Override
    public Object getItem(int position) {
        return alls.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row index doubles as the id, so ids change whenever alls is rebuilt.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Listeners are attached once per inflated row and read the node from the view tag at
        // click time, so a recycled row acts on the node it currently shows.
        if (convertView == null) {
            convertView = lif.inflate(R.layout.cbb_contact_item_zuzhi, null);
            holder = new ViewHolder();
            holder.ll_name_bg = (LinearLayout) convertView.findViewById(R.id.ll_name_bg);
            holder.iv_expand = (ImageView) convertView.findViewById(R.id.iv_expand);
            holder.tv_deptName = (TextView) convertView.findViewById(R.id.tv_deptName);
            holder.ll_cb = (LinearLayout) convertView.findViewById(R.id.ll_cb);
            holder.cb_select = (CheckBox) convertView.findViewById(R.id.cb_select);
            // 注册点击事件
            holder.ll_name_bg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    DepartmentNode n = (DepartmentNode) view.getTag();
                    int position = getPosition(n, SelectGroupAdapter.this.alls);
                    // Row 0 is the first top-level node, so tapping that row never collapses it.
                    if (position != 0) {
                        // 伸缩
                        SelectGroupAdapter.this.ExpandOrCollapse(position);
                        oThis.notifyDataSetChanged();

                    }

                }
            });
            holder.ll_cb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Taps on the area around the checkbox are forwarded to it, so both paths run
                    // the same handler.
                    CheckBox cb_select = (CheckBox)view.findViewById(R.id.cb_select);
                    cb_select.performClick();
                }
            });
            holder.cb_select.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DepartmentNode n = (DepartmentNode)v.getTag();
                    // isChecked still holds the state from the last getView, before this click, so
                    // a checked node is removed and an unchecked one is added; the redraw then
                    // syncs every visible flag from checkedLlist.
                    if(n.isChecked()){
                        if(checkedLlist.contains(n)){
                            checkedLlist.remove(n);
                        }
                    }else{
                        if(selectType == 0){
                            checkedLlist.clear();
                        }
                        checkedLlist.add(n);
                    }
                    oThis.notifyDataSetChanged();
                    ((SelectGroupActivity)context).setSelectNum(checkedLlist.size());
                }
            });
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        DepartmentNode n = alls.get(position);
        if (n != null) {
            holder.ll_name_bg.setTag(n);
            holder.cb_select.setTag(n);
            // The flag is reset from checkedLlist on every bind, so in single-select mode a node
            // dropped from the list shows unchecked once it is redrawn.
            if(checkedLlist.contains(n)){
                n.setChecked(true);
            }else{
                n.setChecked(false);
            }
            holder.cb_select.setChecked(n.isChecked());
            if (n.hasCheckBox() && hasCheckBox) {
                holder.cb_select.setVisibility(View.VISIBLE);
            } else {
                holder.cb_select.setVisibility(View.GONE);
            }

            holder.tv_deptName
                    .setText(n.getText());
            holder.tv_deptName.setTag(n);

            // Leaves and the parentless root get no arrow, but the arrow keeps its space because
            // it is INVISIBLE rather than GONE.
            if (n.isLeaf() || n.getParent() == null) {
                holder.iv_expand.setVisibility(View.INVISIBLE);
            } else {
                holder.iv_expand.setVisibility(View.VISIBLE);
            }
            if(n.isExpanded()){
                holder.iv_expand.setImageResource(R.mipmap.cbb_contact_ic_zuzhi_open);
            }else{
                holder.iv_expand.setImageResource(R.mipmap.cbb_contact_ic_zuzhi_close);
            }

            // Rows are indented 30 pixels per level, e.g. a level-2 node gets 60.
            if(n.getLevel() == 0){
                holder.ll_name_bg.setPadding(0,0,0,0);
            }else
            holder.ll_name_bg.setPadding(n.getLevel()*30,0,0,0);
        }

        return convertView;
    }

    /**
     * Holds a row's child views so that rebinding a recycled row skips findViewById.
     */
    public class ViewHolder {

        LinearLayout ll_name_bg;
        ImageView iv_expand;
        TextView tv_deptName;
        LinearLayout ll_cb;
        CheckBox cb_select;
    }
}
