/*
 * Builds a DepartmentNode tree from a flat list of DBGroupInfo rows linked by parent id. Each
 * builder scans the whole list for rows whose parent id equals parentId and makes a node from each
 * one. It then recurses with that row's group id to fill the node's children, links the child to
 * nodeTree and adds it. The given nodeTree is filled in place and returned, so callers pass a root
 * node and the id that its top-level groups point to. The variants differ only in which fields
 * they set and how they compute the user count.
 */
package cn.com.pellaro.cbb.contact.bis.utils;

import android.content.Context;

import cn.com.pellaro.api.contact_datatype.DBGroupInfo;
import cn.com.pellaro.cbb.contact.basic.datatype.DepartmentNode;
import cn.com.pellaro.cbb.contact.bis.access.ContactCbbDBHelper;

import com.lidroid.xutils.exception.DbException;

import java.util.List;

/**
 * 构建树的工具类
 */
public class TreeNodeUtil {


    public static int i = 0;

    /**
     * Parent ids must form a tree: a group that is its own ancestor makes the recursion never end.
     * Children keep the order they have in groupList.
     */
    public static DepartmentNode getNodeTree(Context context, List<DBGroupInfo> groupList, int parentId, DepartmentNode nodeTree) {

        for (int i = 0; i < groupList.size(); i++) {

            DBGroupInfo depInfo = groupList.get(i);
            if (depInfo.getParentId() == parentId) {

                DepartmentNode nodeP = new DepartmentNode();
                nodeP.setText(depInfo.getGroupName());
                nodeP.setValue("" + depInfo.getGroupId());
                nodeP.setGroupId(depInfo.getGroupId());
                nodeP.setGroupIds(depInfo.getPath());
                nodeP.setUserNum("" + depInfo.getGroupUserNum());
                // The recursive call returns nodeP itself, now holding its subtree.
                DepartmentNode nodeCS = getNodeTree(context, groupList, depInfo.getGroupId(), nodeP);
                nodeCS.setParent(nodeTree);
                nodeTree.add(nodeCS);

            }
        }
        return nodeTree;
    }

    public static DepartmentNode getNodeManagerTree(Context context, List<DBGroupInfo> groupList, int parentId, DepartmentNode nodeTree) throws DbException {

        for (int i = 0; i < groupList.size(); i++) {

            DBGroupInfo depInfo = groupList.get(i);
            if (depInfo.getParentId() == parentId) {

                DepartmentNode nodeP = new DepartmentNode();
                nodeP.setText(depInfo.getGroupName());
                nodeP.setValue("" + depInfo.getGroupId());
                nodeP.setGroupId(depInfo.getGroupId());
                nodeP.setGroupIds(depInfo.getPath());
                // The shown count is the group's user count minus the virtual count read from the
                // database for that group; for example, 10 and 3 give "7". A DbException at any
                // level stops the whole build.
                nodeP.setUserNum(""+(depInfo.getGroupUserNum() - ContactCbbDBHelper.getSingle().getVirtualNum(context,depInfo.getGroupId())));
                DepartmentNode nodeCS = getNodeManagerTree(context, groupList, depInfo.getGroupId(), nodeP);
                nodeCS.setParent(nodeTree);
                nodeTree.add(nodeCS);

            }
        }
        return nodeTree;
    }

    /**
     * Sets no group id on its direct children, but it recurses into the plain four-argument
     * builder, so all deeper nodes do get one.
     */
    public static DepartmentNode getNodeTree(Context context, List<DBGroupInfo> groupList, int parentId, DepartmentNode nodeTree,String choiceIds) {

        for (int i = 0; i < groupList.size(); i++) {

            DBGroupInfo depInfo = groupList.get(i);
            if (depInfo.getParentId() == parentId) {

                DepartmentNode nodeP = new DepartmentNode();
                nodeP.setText(depInfo.getGroupName());
                nodeP.setValue("" + depInfo.getGroupId());
                nodeP.setGroupIds(depInfo.getPath());
                nodeP.setUserNum(""+depInfo.getGroupUserNum());


                DepartmentNode nodeCS = getNodeTree(context, groupList, depInfo.getGroupId(), nodeP);
                nodeCS.setParent(nodeTree);
                nodeTree.add(nodeCS);

            }
        }
        return nodeTree;
    }

    /**
     * Recurses into itself, so no node at any level gets setGroupId.
     */
    public static DepartmentNode getNodeTree(Context context, List<DBGroupInfo> groupList, int parentId, DepartmentNode nodeTree,ContactCbbDBHelper db) {

        for (int i = 0; i < groupList.size(); i++) {

            DBGroupInfo depInfo = groupList.get(i);
            if (depInfo.getParentId() == parentId) {

                DepartmentNode nodeP = new DepartmentNode();
                nodeP.setText(depInfo.getGroupName());
                nodeP.setValue("" + depInfo.getGroupId());
                nodeP.setGroupIds(depInfo.getPath());
                nodeP.setUserNum(""+depInfo.getGroupUserNum());


                DepartmentNode nodeCS = getNodeTree(context, groupList, depInfo.getGroupId(), nodeP,db);
                nodeCS.setParent(nodeTree);
                nodeTree.add(nodeCS);

            }
        }
        return nodeTree;
    }

    /**
     * Returns groupIds as given, whatever the list and groupId hold.
     */
    public static String getGroupIdsDG(List<DBGroupInfo> treeNodes, int groupId, String groupIds) {
        return groupIds;
    }
}
