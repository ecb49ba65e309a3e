/*
 * Binds a list of BranchListInfo records to list rows and recycles row views through a holder kept
 * in a keyed tag. The list given to the constructor is kept by reference and read on every
 * getCount and getView call, so the caller's later changes appear once the widget redraws. Each
 * row shows the name, the subject and a relative creation time from FormatTime. It can also show
 * an icon loaded through the shared ImageLoadUtil instance, and a marker that depends on the
 * record's read flag.
 */
package cn.com.pellaro.cbb.announce.apapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.pellaro.cbb.announce.R;
import cn.com.pellaro.cbb.announce.basic.datatype.BranchListInfo;
import cn.com.pellaro.cbb.announce.bis.util.FormatTime;
import cn.com.pellaro.sdk.core.util.imageloader.ImageLoadUtil;

import java.util.ArrayList;

/**
 * 分公司公告列表adapter
 */
public class BranchListAdapter extends BaseAdapter {

    private Context context;
    /**
     * The caller's list is not copied; getCount, getItem and getView read it directly, so a null
     * list fails at the first getCount.
     */
    private ArrayList<BranchListInfo> BranchList;
    private ImageLoadUtil util;

    /**
     * 构造方法
     * @param context 上下文
     * @param branchlist 集合
     */
    public BranchListAdapter(Context context,ArrayList<BranchListInfo> branchlist) {
        this.context = context;
        this.BranchList = branchlist;
        // The image loader is fetched once here and reused for every row's icon.
        util=ImageLoadUtil.getSingleTon();
    }

    @Override
    public int getCount() {
        return BranchList.size();
    }

    @Override
    public Object getItem(int position) {
        return BranchList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Viewholder viewholder = null;
        // On first use of a row, inflate it and cache its child views in a holder, so that later
        // reuse skips the findViewById lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.cbb_ann_item_branch_main, null);
            viewholder = new Viewholder();
            viewholder.iv_branch_image = (ImageView) convertView.findViewById(R.id.iv_branch_image);
            viewholder.tv_branch_name = (TextView) convertView.findViewById(R.id.tv_branch_name);
            viewholder.tv_branch_createtime = (TextView) convertView.findViewById(R.id.tv_branch_createtime);
            viewholder.tv_branch_subject = (TextView) convertView.findViewById(R.id.tv_branch_subject);
            viewholder.tv_newNum  =(TextView)convertView.findViewById(R.id.tv_newNum);
            viewholder.rl_icon=(RelativeLayout)convertView.findViewById(R.id.rl_icon);
            // The holder is stored under a resource-id key rather than the plain tag. The else
            // branch must read it back with the same key, or getTag returns null and the field
            // accesses below fail.
            convertView.setTag(R.string.cbb_ann_notice_select, viewholder);
        } else {
            viewholder = (Viewholder) convertView.getTag(R.string.cbb_ann_notice_select);
        }
        BranchListInfo BranchInfo = BranchList.get(position);

        // showImage acts as a flag: null or "0" hides the icon block, and "1" shows it. Any other
        // value leaves the recycled row's earlier visibility and image as they were.
        if(BranchInfo.getShowImage()==null||BranchInfo.getShowImage().equals("0")){
            viewholder.rl_icon.setVisibility(View.GONE);
        }else if(BranchInfo.getShowImage().equals("1")){
            viewholder.rl_icon.setVisibility(View.VISIBLE);
            if(BranchInfo.getImage()!=null&&!BranchInfo.getImage().equals("")){
                // A non-empty image URL goes to the loader, with the default notice icon passed as
                // both fallback drawables.
                util.disPlay(BranchInfo.getImage(),viewholder.iv_branch_image,R.drawable.cbb_ann_new_notice_icon,
                        R.drawable.cbb_ann_new_notice_icon);
            }else{
                // Clearing the drawable first drops any image left over from a recycled row, so
                // only the background icon shows.
                viewholder.iv_branch_image.setImageDrawable(null);
                viewholder.iv_branch_image.setBackgroundResource(R.drawable.cbb_ann_new_notice_icon);
            }
        }
        viewholder.tv_branch_name.setText(BranchInfo.getName());
        viewholder.tv_branch_createtime.setText(FormatTime.getIntance().calTime(BranchInfo.getCreateDate()));
        viewholder.tv_branch_subject.setText(BranchInfo.getSubject());
        // The count view is shown when isHasRead() returns true and hidden otherwise. Both
        // branches set it, so a recycled row never keeps the previous item's state.
        if(BranchInfo.isHasRead()){
            viewholder.tv_newNum.setVisibility(View.VISIBLE);
        }else{
            viewholder.tv_newNum.setVisibility(View.GONE);
        }
        return convertView;
    }

    /** 
    * ViewHolder 
    */
    private class Viewholder {
        ImageView iv_branch_image;
        RelativeLayout  rl_icon;
        TextView tv_branch_name, tv_branch_createtime, tv_newNum, tv_branch_subject;
    }
}
