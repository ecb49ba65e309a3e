/*
 * Shows a department tree as a flat list that the user can expand, collapse and tick. The
 * constructor flattens the tree depth-first into allsCache, which keeps every node, while alls
 * holds only the visible rows; getCount, getItem and getView all read alls. Toggling a node
 * rebuilds alls from allsCache, and ticking a box marks that node and all its descendants.
 * getSeletedNodes reads ticks from the full cache, so ticked nodes that are hidden still count.
 */
package cn.com.pellaro.cbb.contact.avc.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.pellaro.cbb.contact.basic.datatype.DepartmentNode;

import com.example.contact.R;

import java.util.ArrayList;
import java.util.List;

public class ConnectDepartmentAdapter extends BaseAdapter {
	public class ViewHolder {
		RelativeLayout rl_dep_item_bg;
		ImageView iv_unit_icon;
		CheckBox cb_connect_department_select;
		TextView tv_connect_department_name;
		ImageView iv_connect_department_expend_icon;
		TextView tv_userNum;
		ImageView iv_arrow;
		public RelativeLayout getRl_dep_item_bg() {
			return rl_dep_item_bg;
		}
		public void setRl_dep_item_bg(RelativeLayout rl_dep_item_bg) {
			this.rl_dep_item_bg = rl_dep_item_bg;
		}
		public ImageView getIv_unit_icon() {
			return iv_unit_icon;
		}
		public void setIv_unit_icon(ImageView iv_unit_icon) {
			this.iv_unit_icon = iv_unit_icon;
		}
		LinearLayout ll_connect_department;
		public CheckBox getCb_connect_department_select() {
			return cb_connect_department_select;
		}
		public void setCb_connect_department_select(CheckBox cb_connect_department_select) {
			this.cb_connect_department_select = cb_connect_department_select;
		}
		public TextView getTv_connect_department_name() {
			return tv_connect_department_name;
		}
		public void setTv_connect_department_name(
				TextView tv_connect_department_name) {
			this.tv_connect_department_name = tv_connect_department_name;
		}
		public ImageView getIv_connect_department_expend_icon() {
			return iv_connect_department_expend_icon;
		}
		public void setIv_connect_department_expend_icon(
				ImageView iv_connect_department_expend_icon) {
			this.iv_connect_department_expend_icon = iv_connect_department_expend_icon;
		}

		public TextView getTv_userNum() {
			return tv_userNum;
		}
		public void setTv_userNum(TextView tv_userNum) {
			this.tv_userNum = tv_userNum;
		}
	}

	/**
	 * 数据源，每个item的对象
	 */
	private List<DepartmentNode> allsCache = new ArrayList<DepartmentNode>();
	/**
	 * alls is the visible subset of allsCache, and both lists hold the same node objects. Expanded
	 * and checked state set through either list is therefore seen through the other.
	 */
	private List<DepartmentNode> alls = new ArrayList<DepartmentNode>();

	/**
	 * This is an index into alls, not allsCache. getView compares it with each row's position to
	 * choose the highlighted row.
	 */
	private int selectItem = 0;

	/**
	 * Inside the anonymous checkbox listener, this is the listener itself, so this field is how
	 * the listener reaches the adapter to refresh it.
	 */
	private ConnectDepartmentAdapter oThis = this;

	/**
	 * This is an adapter-wide switch. A row shows its checkbox only when this flag and the node's
	 * own hasCheckBox are both true.
	 */
	private boolean hasCheckBox = true;
	private int expandedIcon = -1;
	private int collapsedIcon = -1;

	private LayoutInflater lif;

	private Context con;

	/**
	 * 构造器
	 * @param con 上下文
	 * @param nodes 数据源
	 * @param selectedPos 选择哪一个
	 */
	public ConnectDepartmentAdapter(Context con, List<DepartmentNode> nodes,int selectedPos) {
		this.con = con;
		this.lif = (LayoutInflater) this.con
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.selectItem = selectedPos;
		for (DepartmentNode node : nodes) {

			addNode(node);
		}

	}

	/**
	 * Adds the node, then each child recursively, giving pre-order: A with children B and C, where
	 * B has child D, yields A, B, D, C. Both lists start out identical, so every node is visible
	 * until a filter runs.
	 */
	private void addNode(DepartmentNode node) {// 初始以树形结构展开

		alls.add(node);
		allsCache.add(node);
		if (!node.isLeaf()) {
			for (int i = 0; i < node.getChildren().size(); i++) {
				addNode((DepartmentNode) node.getChildren().get(i));
			}
		}

	}

	/**
	 * 选中事件。
	 * @param node
	 * @param isChecked
	 */
	private void checkNode(DepartmentNode node, boolean isChecked) {
		// Sets the state on the node and recursively on every descendant, visible or not, so
		// ticking a parent ticks its whole subtree.
		node.setChecked(isChecked);
		for (int i = 0; i < node.getChildren().size(); i++) {
			checkNode((DepartmentNode) node.getChildren().get(i), isChecked);
		}
	}

	public List<DepartmentNode> getSeletedNodes() {
		List<DepartmentNode> nodes = new ArrayList<DepartmentNode>();
		DepartmentNode n;
		// Scans allsCache rather than alls, so ticked nodes inside collapsed branches are still
		// returned, in pre-order.
		for (int i = 0; i < allsCache.size(); i++) {
			n = allsCache.get(i);
			if (n.isChecked()) {
				nodes.add(n);
			}
		}
		return nodes;
	}

	/**
	 * 遍历所有node，把父结点是折叠的节点去除
	 */
	private void filterNode() {
		// Rebuilds the visible list from the full cache in its original order. Root nodes always
		// stay, and any other node stays unless isParentCollapsed reports true.
		alls.clear();
		DepartmentNode n;
		for (int i = 0; i < allsCache.size(); i++) {
			n = allsCache.get(i);
			if (!n.isParentCollapsed() || n.isRoot()) {
				alls.add(n);
			}
		}
	}


	public void setCheckBox(boolean b) {
		this.hasCheckBox = b;
	}

	/**
	 * 设置展开、折叠图标
	 * 
	 * @param expanded
	 * @param collapsed
	 */
	public void setExpandedCollapsedIcon(int expanded, int collapsed) {
		this.expandedIcon = expanded;
		this.collapsedIcon = collapsed;
	}

	/**
	 * Keeps nodes down to the given level. Shallower nodes are marked expanded, nodes at that
	 * level are marked collapsed, and deeper ones are left out. With level 1, level-0 nodes
	 * expand, level-1 nodes show collapsed and level-2 nodes are hidden.
	 */
	public void setExpandLevel(int level) {

		alls.clear();
		for (int i = 0; i < allsCache.size(); i++) {
			DepartmentNode n = allsCache.get(i);

			if (n.getLevel() <= level) {
				if (n.getLevel() < level) {
					n.setExpanded(true);
				} else {
					n.setExpanded(false);
				}
				alls.add(n);
			}
		}
		this.notifyDataSetChanged();
	}

	/**
	 * 切换结点的展开或折叠状态，并且把结点的整个结构调整，并在视图刷新。
	 * @param position 结点位置
	 */
	public void ExpandOrCollapse(int position) {
		// The tapped row becomes the highlighted one. alls.get throws for a position outside the
		// visible list.
		selectItem = position;
		DepartmentNode n = alls.get(position);
		
		if (n != null) {
			if (!n.isLeaf()) {
				n.setExpanded(!n.isExpanded());

				// Toggling changes which descendants are visible, so alls is rebuilt before the
				// redraw.
				filterNode();
				this.notifyDataSetChanged();
			} else {
				// A leaf cannot toggle, but the redraw still moves the highlight to the tapped
				// row.
				this.notifyDataSetChanged();
			}
		}
	}

	public int getCount() {
		return alls.size();
	}

	public Object getItem(int position) {
		return alls.get(position);
	}

	public long getItemId(int position) {
		return position;
	}
	public View getView(final int position, View convertView, ViewGroup parent) {

		final ViewHolder holder;
		if (convertView == null) {
			convertView = lif.inflate(R.layout.cbb_connect_depart_item, null);
			holder = new ViewHolder();
			holder.rl_dep_item_bg = (RelativeLayout) convertView.findViewById(R.id.rl_dep_item_bg);
			holder.iv_unit_icon = (ImageView) convertView.findViewById(R.id.iv_unit_icon);

			holder.ll_connect_department = (LinearLayout) convertView.findViewById(R.id.ll_connect_department);
			holder.cb_connect_department_select = (CheckBox) convertView.findViewById(R.id.cb_connect_department_select);
			holder.tv_userNum = (TextView) convertView.findViewById(R.id.tv_userNum);

			// The listener is set once per inflated row. It reads the node from the checkbox tag
			// at click time, and that tag is reset on every bind, so a recycled row acts on the
			// node it currently shows.
			holder.cb_connect_department_select.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					DepartmentNode n = (DepartmentNode) v.getTag();
					// The checkbox has already toggled itself. Its new state is pushed to the node
					// and its subtree, and then every row redraws to show the descendants' boxes.
					checkNode(n, ((CheckBox)v).isChecked());// 加入树形选择
					oThis.notifyDataSetChanged();
				}
			});
			holder.tv_connect_department_name = (TextView) convertView
					.findViewById(R.id.tv_connect_department_name);
			holder.iv_connect_department_expend_icon = (ImageView) convertView
					.findViewById(R.id.iv_connect_department_expend_icon);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		DepartmentNode n = alls.get(position);
		if (n != null) {
			holder.cb_connect_department_select.setTag(n);
			// The box is restored from the node because a recycled row keeps the previous node's
			// checked state.
			holder.cb_connect_department_select.setChecked(n.isChecked());
			if (n.hasCheckBox() && hasCheckBox) {
				holder.cb_connect_department_select.setVisibility(View.VISIBLE);
			} else {
				holder.cb_connect_department_select.setVisibility(View.GONE);
			}

			// For isPublic values 4 and 5, only text colors are set. Any other value sets the
			// expand arrow and unit icon from the expanded state and from whether this is the
			// highlighted row.
			if (4 == n.isPublic())
			{
				// 分组人
				// 群(字体)
				holder.tv_connect_department_name.setTextColor(con
						.getResources().getColor(
								R.color.sdk_base_text_theme));
				// (人数)
				holder.tv_userNum.setTextColor(con.getResources()
						.getColor(R.color.sdk_base_text_white));

			} else if (5 == n.isPublic())
			{
				// 分组人
				// 分组名(字体)
				holder.tv_connect_department_name.setTextColor(con
						.getResources().getColor(
								R.color.sdk_base_text_black));
				// (人数)
				holder.tv_userNum.setTextColor(con.getResources().getColor(
						R.color.sdk_base_text_white));

			} else
			{
				if (!n.isLeaf())
				{
					holder.iv_connect_department_expend_icon
							.setVisibility(View.VISIBLE);
				} else
				{
					holder.iv_connect_department_expend_icon
							.setVisibility(View.INVISIBLE);
				}
				if (n.isExpanded())
				{
					holder.iv_unit_icon
							.setImageResource(R.mipmap.cbb_contact_unit_icon_open);
					if (position == selectItem)
					{
						holder.iv_connect_department_expend_icon
								.setImageResource(R.mipmap.cbb_contact_arrow_down_theme);

					} else
					{
						holder.iv_connect_department_expend_icon
								.setImageResource(R.mipmap.cbb_contact_arrow_down_white);

					}

				} else
				{
					holder.iv_unit_icon
							.setImageResource(R.mipmap.cbb_contact_unit_icon);
					if (position == selectItem)
					{
						holder.iv_connect_department_expend_icon
								.setImageResource(R.mipmap.cbb_contact_arrow_right_theme);

					} else
					{
						holder.iv_connect_department_expend_icon
								.setImageResource(R.mipmap.cbb_contact_arrow_right_white);

					}
				}
			}

			holder.tv_connect_department_name.setText(n.getText());
			holder.tv_userNum.setText(n.getUserNum());
			holder.tv_connect_department_name.setTag(n);

			// This runs after the isPublic branches, so the colors set here are the ones that end
			// up on the name and the count.
			if (position == selectItem)
			{

				holder.rl_dep_item_bg
						.setBackgroundResource(R.drawable.cbb_contact_slidingmenu_item_bg_selector);
				holder.tv_connect_department_name.setTextColor(con
						.getResources().getColor(
								R.color.sdk_base_text_theme));

				holder.tv_userNum.setTextColor(con.getResources().getColor(
						R.color.sdk_base_text_theme));

			} else
			{
				holder.rl_dep_item_bg
						.setBackgroundResource(R.drawable.cbb_contact_slidingmenu_item_bg_selector_uncheck);
				holder.tv_connect_department_name.setTextColor(con
						.getResources().getColor(
								R.color.sdk_base_text_black));

				holder.tv_userNum.setTextColor(con.getResources().getColor(
						R.color.sdk_base_text_grey));

			}
			// Indents by 16 dp per tree level. At density 2.0, a level-2 node gets 32 px × 2 = 64
			// px of left padding.
			convertView.setPadding(Dp2Px(16)*n.getLevel(), 0, 0, 0);
		}

		return convertView;
	}

	public  int Dp2Px(float dp)
	{
		final float scale = con.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel. For example, 15 dp at density
		// 1.5 gives 22.5 + 0.5 = 23.
		return (int) (dp * scale + 0.5f);
	}
}
