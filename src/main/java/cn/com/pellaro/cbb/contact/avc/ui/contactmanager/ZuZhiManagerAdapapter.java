/*
 * Backs a list view that shows a department tree as indented rows with expand arrows and
 * checkboxes. The constructor flattens the tree depth-first into allsCache, and alls holds the
 * subset currently visible; setExpandLevel and filterNode rebuild alls from allsCache and the list
 * is then told to redraw. Tapping a row name toggles expansion through getPosition and
 * ExpandOrCollapse. Tapping a checkbox makes that node the single entry in checkedLlist, cascades
 * its state to descendants and notifies the hosting ZuZhiManagerActivity; row check marks are
 * drawn from checkedLlist membership.
 */
package cn.com.pellaro.cbb.contact.avc.ui.contactmanager;

import android.content.Context;
import android.util.Log;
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

public class ZuZhiManagerAdapapter extends BaseAdapter {

	/**
	 * Every node of the tree in depth-first order, parent before its children; nothing is removed
	 * from it after construction.
	 */
	private List<DepartmentNode> allsCache = new ArrayList<DepartmentNode>();
	/**
	 * Rows currently shown; getCount, getItem and getView index into this list, so each rebuild
	 * must be followed by notifyDataSetChanged.
	 */
	private List<DepartmentNode> alls = new ArrayList<DepartmentNode>();
	private Context context;
	private LayoutInflater lif;
	private ZuZhiManagerAdapapter oThis = this;
	private boolean hasCheckBox = true;
	private int expandedIcon = -1;
	private int collapsedIcon = -1;
	private int  selectItem=0;
	

	/**
	 * Holds at most one node, because the constructor adds only the first root and a checkbox tap
	 * clears the list before adding.
	 */
	private List<DepartmentNode> checkedLlist = new ArrayList<DepartmentNode>();

	public ZuZhiManagerAdapapter(Context context,List<DepartmentNode> nodes,int position) {
		this.context = context;
		lif = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		selectItem=position;
		Log.i("mgk",selectItem+":::selectItem");
		// On null or empty input nothing is added or checked and getCount stays zero; otherwise
		// the first root starts selected and only levels 0 and 1 are shown.
		if (nodes != null && nodes.size() > 0) {
			nodes.get(0).setChecked(true);
			this.checkedLlist.add(nodes.get(0));
			for(DepartmentNode node : nodes){
				addNode(node);
			}
			setExpandLevel(1);
		}
	}
	
	/**
	 * Appends the node, then recurses into its children, e.g. root R with children A (child A1)
	 * and B gives R, A, A1, B.
	 */
	private void addNode(DepartmentNode node){
		alls.add(node);
		allsCache.add(node);
		if(!node.isLeaf()){
			for(int i=0;i<node.getChildren().size();i++){
				addNode((DepartmentNode) node.getChildren().get(i));
			}
		}
	}
	
	/**
	 * Sets the flag on the node and, recursively, on every descendant.
	 */
	private void checkNode(DepartmentNode node,boolean isChecked){
		node.setChecked(isChecked);
		for (int i=0;i<node.getChildren().size();i++) {
			checkNode((DepartmentNode) node.getChildren().get(i), isChecked);
		}
	}

	public DepartmentNode getChecked() {
		if (this.checkedLlist != null && this.checkedLlist.size() > 0) {
			return checkedLlist.get(0);
		} else
			return null;
	}

	/**
	 * Reads the checked flag of every node, hidden ones included, in tree order.
	 */
	public List<DepartmentNode> getSeletedNodes() {
		List<DepartmentNode> nodes = new ArrayList<DepartmentNode>();
		for (int i=0;i<allsCache.size();i++) {
			DepartmentNode n=allsCache.get(i);
			if (n.isChecked()) {
				nodes.add(n);
			}
		}

		return nodes;
	}

	private void filterNode() {
		alls.clear();
		for (int i=0;i<allsCache.size();i++) {
			DepartmentNode n=allsCache.get(i);
			// A node is kept if isParentCollapsed reports false or it is a root, so roots remain
			// visible whatever their state.
			if (!n.isParentCollapsed()|| n.isRoot()) {
				alls.add(n);
			}
		}
	}

	public void setCheckBox(boolean hasCheckBox) {
		this.hasCheckBox = hasCheckBox;
	}

	public void setExpandedCollapsedIcon(int expandedIcon, int collapsedIcon) {
		this.expandedIcon = expandedIcon;
		this.collapsedIcon = collapsedIcon;
	}

	/**
	 * With level 1, level-0 nodes are shown expanded, level-1 nodes shown collapsed and deeper
	 * nodes hidden.
	 */
	public void setExpandLevel(int level) {
		alls.clear();
		for (int i=0;i<allsCache.size();i++) {
			DepartmentNode n=allsCache.get(i);
			if (n.getLevel() <= level) {
				if (n.getLevel() < level) {
					n.setExpanded(true);
				} else
					n.setExpanded(false);
				alls.add(n);
			}
		}
		this.notifyDataSetChanged();
	}

	/**
	 * position indexes alls; a leaf is only redrawn, a parent flips its expanded flag and the
	 * visible rows are rebuilt.
	 */
	public void ExpandOrCollapse(int position) {
		selectItem=position;
		DepartmentNode n=alls.get(position);
		if (n != null) {
			if (!n.isLeaf()) {
				n.setExpanded(!n.isExpanded());
				filterNode();
				this.notifyDataSetChanged();
			}else{
				this.notifyDataSetChanged();
			}
		}
	}

	public int getCount() {
		return alls.size();
	}

	public Object getItem(int arg0) {
		return alls.get(arg0);
	}

	public long getItemId(int arg0) {
		return arg0;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		// Listeners are attached once per inflated row and read the node from the view tag, so a
		// recycled row acts on whichever node the latest bind stored there.
		if (convertView == null) {
			convertView = lif.inflate(
					R.layout.cbb_contact_item_zuzhi, null);
			holder = new ViewHolder();
			holder.ll_name_bg = (LinearLayout) convertView.findViewById(R.id.ll_name_bg);
			holder.iv_expand = (ImageView) convertView.findViewById(R.id.iv_expand);
			holder.tv_deptName = (TextView) convertView.findViewById(R.id.tv_deptName);
			holder.ll_cb = (LinearLayout) convertView.findViewById(R.id.ll_cb);
			holder.cb_select = (CheckBox) convertView.findViewById(R.id.cb_select);
			
			
			holder.ll_name_bg.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					DepartmentNode n = (DepartmentNode) v.getTag();
					// Called with alls, so for a node taken from alls the loop reaches it and
					// returns its index there.
					int position = getPosition(n,alls);
					 // Row 0, the first root, is never toggled.
					 if (position != 0) {
							ExpandOrCollapse(position);
						    oThis.notifyDataSetChanged();
						}
				}
			});
			
			holder.ll_cb.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					CheckBox cb_select = (CheckBox)v.findViewById(R.id.cb_select);
					// Forwards taps on the surrounding area to the checkbox so both paths run the
					// same listener.
					cb_select.performClick();
				}
			});
			
			
			holder.cb_select.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					DepartmentNode n = (DepartmentNode) v.getTag();
						// When this runs the CheckBox has already flipped its own state, while
						// n.isChecked() still holds the state set at the last bind; unchecking
						// removes n, checking replaces the only entry.
						if (n.isChecked()) {
							if (checkedLlist.contains(n))
								checkedLlist.remove(n);
						} else {
							checkedLlist.clear();
							checkedLlist.add(n);
						}
						checkNode(n,((CheckBox) v).isChecked());
						// The context must be a ZuZhiManagerActivity, or the cast after this
						// redraw throws ClassCastException.
						oThis.notifyDataSetChanged();
					
					 ((ZuZhiManagerActivity) context).onCheckChanged();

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
			// The checked flag is reset from checkedLlist on every bind, so flags set on
			// descendants by checkNode are replaced once those rows are drawn.
			if(checkedLlist.contains(n)){
				n.setChecked(true);
			}else{
				n.setChecked(false);
			}
			holder.cb_select.setChecked(n.isChecked());
			if(n.hasCheckBox() && this.hasCheckBox ){
				holder.cb_select.setVisibility(View.VISIBLE);
			}else{
				holder.cb_select.setVisibility(View.GONE);
			}
			
			holder.tv_deptName.setText(n.getText());
			holder.tv_deptName.setTag(n);
			
			// Leaves and top-level nodes hide the arrow but keep its space.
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
			
	       // Indent grows 30 pixels per level, e.g. level 2 gets 60.
	       if(n.getLevel()==0){
	    	   holder.ll_name_bg.setPadding(0, 0, 0, 0);
	       }else{
	    	   holder.ll_name_bg.setPadding(n.getLevel()*30, 0, 0, 0);
	       }

		}

		return convertView;
	}
    //获得选中项	
    private int getPosition(DepartmentNode leaf,List<DepartmentNode> tree){
    	// Counts rows before the target, descending into expanded children; once the target is
    	// found, position is replaced by its index in the list being scanned, discarding the
    	// count.
    	int position=0;
    	for(DepartmentNode node : tree){
    		if(leaf.equals(node)){
    			position=tree.indexOf(node);
    			break;
    		}else if(node.getChildren().size()>0){
    			if(node.isExpanded()){
    				position+=getPosition(leaf, node.getChildren());
    			}else{
    				position++;
    			}
    		}else{
    			position++;
    		}
    	}
    	return position;
    }
	

	public class ViewHolder {
		LinearLayout ll_name_bg;
		ImageView iv_expand;
		TextView tv_deptName;
		LinearLayout ll_cb;
		CheckBox cb_select;
	}

}
