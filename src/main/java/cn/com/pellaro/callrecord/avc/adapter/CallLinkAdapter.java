/*
 * Turns a list of matched contacts into list rows showing name, a job or location line and the
 * phone number, with the digits typed in the dialer highlighted. assignment stores the data and
 * takes a snapshot of the text in et_digits as filterNum. getView then reuses row views through a
 * holder, colors every match of filterNum inside the number, and builds an HTML name from the
 * pinyin match. Tapping a row's detail area dials its number through DialUtil. Tapping its icon
 * opens a unit page for user type 1 and a personal page for other types.
 */
package cn.com.pellaro.callrecord.avc.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.pellaro.callrecord.R;
import cn.com.pellaro.callrecord.avc.activity.RenyuanPersonalActivity;
import cn.com.pellaro.callrecord.avc.activity.RenyuanUnitlActivity;
import cn.com.pellaro.callrecord.avc.callback.ShowInputCallback;
import cn.com.pellaro.callrecord.avc.support.CallrecordSupport;
import cn.com.pellaro.callrecord_core.bis.access.TelDBHelper;
import cn.com.pellaro.callrecord_core.bis.utils.DialUtil;
import cn.com.pellaro.callrecord_core.bis.utils.StringDealUtils;
import cn.com.pellaro.cbb.contact.basic.datatype.ContactUser;

import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述： 搜索到的联系人adapter
 * 
 */
public class CallLinkAdapter extends BaseAdapter
{

    private LayoutInflater mInflater;// 动态布局映射

    private Context context;
    /**
     * The rows actually shown; getCount and getItem read this list. After assignment it is the
     * same list object as allContactList, not a copy.
     */
    private List<ContactUser> linklist;// 联系人集合信息
    private List<ContactUser> allContactList;
    private EditText et_digits;
    /**
     * Text used for highlighting. It is set in assignment, and getView also overwrites it with the
     * return value of CallrecordSupport.keywordighlight.
     */
    private String filterNum; // 过滤的数字
    private String inputNum;
    private ShowInputCallback callback;
    /**
     * 构造方法 初始化数据
     * 
     * @param context
     */
    public CallLinkAdapter(Context context, EditText et_digits, ShowInputCallback callback)
    {

        // linklist starts empty, so getCount returns 0 until assignment is called. inputNum is
        // only captured when an EditText is supplied.
        mInflater = LayoutInflater.from(context);
        linklist = new ArrayList<ContactUser>();
        this.context = context;
        this.et_digits = et_digits;
        this.callback = callback;
        if (et_digits != null)
            inputNum = et_digits.getText().toString();
    }

    public int getCount()
    {
        return linklist.size();
    }

    public Object getItem(int position)
    {
        return linklist.get(position);
    }

    public long getItemId(int position)
    {
        // The position doubles as the item id, so ids are not stable across calls to assignment.
        return position;
    }

    /**
     * 类描述：viewholder 包含数据中对姓名 拼音 电话号码 归属地，打电话布控等
     * 
     */
    private class linkholder
    {
        /**
         * Child views of one row, looked up once when the row is inflated so that later binds of a
         * recycled row skip findViewById.
         */
        TextView tv_name;
        TextView tv_pinyin;
        TextView tv_groupName;
        TextView tv_phoneNum;
        TextView tv_address;
        LinearLayout ll_detial;
        ImageView iv_icon2;
    }

    /**
     * 类描述：每条联系人条目的数据源
     * 
     * @param list
     * @see CallLinkAdapter
     */
    public void assignment(List<ContactUser> list)
    {
        // Both fields now reference the caller's list. filterNum holds the input as it was when
        // the data arrived, not as it changes afterwards.
        this.allContactList = list;
        this.linklist = allContactList;
        this.filterNum = et_digits.getText().toString();
    }

    /**
     * 类描述：每条条目添加的内容
     * 
     * @see CallLinkAdapter
     */
    @Override
    public View getView(final int position, View convertview, ViewGroup arg2)
    {

        final linkholder holder;
        // A null convertview means a new row must be inflated. Otherwise the holder stored in its
        // tag is reused.
        if (convertview == null)
        {
            holder = new linkholder();
            convertview = LayoutInflater.from(context).inflate(R.layout.cbb_call_item_link, null);
            holder.tv_name = (TextView) convertview.findViewById(R.id.tv_avtivaty_bohao_name);
            holder.tv_pinyin = (TextView) convertview.findViewById(R.id.tv_avtivaty_bohao_pinyin);
            holder.tv_groupName = (TextView) convertview.findViewById(R.id.tv_groupName);
            holder.tv_phoneNum = (TextView) convertview.findViewById(R.id.tv_avtivaty_bohao_haoma);
            holder.tv_address = (TextView) convertview.findViewById(R.id.tv_avtivaty_lv_bohao_address);
            holder.ll_detial = (LinearLayout) convertview.findViewById(R.id.ll_detial);
            holder.iv_icon2 = (ImageView) convertview.findViewById(R.id.iv_activaty_bohao_icon);
            convertview.setTag(holder);
        }
        else
        {
            holder = (linkholder) convertview.getTag();
        }

        // Guards against a position past the end of the list, which can happen if the list shrinks
        // between count and bind.
        if (linklist != null && position < linklist.size())
        {
            ContactUser linkInfo = linklist.get(position);

            holder.tv_groupName.setVisibility(View.INVISIBLE);
            // Unit members (type 1) with a non-empty job show the job. Every other contact gets a
            // location looked up by number through TelDBHelper. On DbException setText is skipped,
            // so a recycled row keeps its old text.
            if (linkInfo.getUserType() == 1 && (linkInfo.getJob() != null && !"".equals(linkInfo.getJob())))
            {

                holder.tv_address.setText(linkInfo.getJob());
            }
            else
            {
                try
                {
                    holder.tv_address.setText(TelDBHelper.getInstance(context).getAreaString(linkInfo.getPhoneNum()));
                }
                catch (DbException e)
                {
                    e.printStackTrace();
                }
            }
            // The detail area's tag carries the phone number string that ll_detialListener dials.
            // The icon's tag carries the whole ContactUser that iv_icon2Listener reads.
            holder.ll_detial.setTag(linkInfo.getPhoneNum());
            holder.ll_detial.setOnClickListener(ll_detialListener);
            holder.iv_icon2.setTag(linkInfo);
            holder.iv_icon2.setOnClickListener(iv_icon2Listener);

            String pinyin = linkInfo.getPinyin();
            // A null pinyin is treated as empty, so the later replaceAll and highlight calls get a
            // string.
            if (pinyin == null)
            {
                pinyin = "";
            }
            if (filterNum != null && !"".equals(filterNum))
            {
                holder.tv_pinyin.setVisibility(View.INVISIBLE);
                int theme_color = context.getResources().getColor(R.color.sdk_base_text_theme);
                // String.replace wraps every match. With number "13800138000" and filter "138",
                // both "138" runs get the font tag, and Html.fromHtml renders them in the theme
                // color.
                holder.tv_phoneNum.setText(Html.fromHtml(linkInfo.getPhoneNum().replace(filterNum, "<font color='"
                        + theme_color + "'>" + filterNum + "</font>")));
                
                String name = StringDealUtils.getHtmlName(linkInfo.getName(), pinyin, et_digits );

                // Spaces are removed from the pinyin only after getHtmlName has used the spaced
                // form.
                pinyin = pinyin.replaceAll(" ", "");

                holder.tv_name.setText(Html.fromHtml(name));

                // The return value replaces filterNum, so the filter applied to the next bound row
                // is whatever this call returns.
                filterNum = CallrecordSupport.keywordighlight(filterNum, pinyin, holder.tv_pinyin);
            }
            else
            {
                holder.tv_name.setText(linkInfo.getName());
                holder.tv_pinyin.setVisibility(View.INVISIBLE);
                int theme_color = context.getResources().getColor(R.color.sdk_base_text_theme);
                holder.tv_phoneNum.setText(Html.fromHtml(linkInfo.getPhoneNum().replace(filterNum, "<font color='"
                        + theme_color + "'>" + filterNum + "</font>")));
            }
        }
        return convertview;
    }

    private View.OnClickListener iv_icon2Listener = new View.OnClickListener()
    {

        @Override
        public void onClick(View v)
        {
            // Any exception while reading the tag or starting the activity is printed and
            // swallowed, so a bad tap does nothing.
            try
            {
                ContactUser userInfo = (ContactUser) v.getTag();
                if (userInfo != null)
                {
                    if (userInfo.getUserType() == 1)
                    {
                        // 跳转到人员管理单位
                        Intent updateIntent = new Intent(context, RenyuanUnitlActivity.class);
                        updateIntent.putExtra("UserState", userInfo.getUserState());
                        updateIntent.putExtra("Phonenumber", userInfo.getPhoneNum());
                        updateIntent.putExtra("NumberOrName", userInfo.getName());
                        updateIntent.putExtra("Job", userInfo.getJob());
                        updateIntent.putExtra("userId", userInfo.getContact_id());
                        updateIntent.putExtra("GroupName", userInfo.getGroupName());
                        context.startActivity(updateIntent);

                    }
                    else
                    {
                        // 跳转到人员个人管理页面
                        Intent updateIntent = new Intent(context, RenyuanPersonalActivity.class);
                        updateIntent.putExtra("Phonenumber", userInfo.getPhoneNum());
                        updateIntent.putExtra("ContactId", userInfo.getContact_id());
                        updateIntent.putExtra("NumberOrName", userInfo.getName());
                        context.startActivity(updateIntent);

                    }
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    };

    private View.OnClickListener ll_detialListener = new View.OnClickListener()
    {

        @Override
        public void onClick(View v)
        {
            // A missing tag, or a number shorter than 3 characters after trim, is ignored. For
            // example "10" is skipped and "110" dials.
            if (v.getTag() == null || (v.getTag() != null && v.getTag().toString().trim().length() < 3))
            {
                return;
            }
            String phoneNum = (String) v.getTag();
            DialUtil.Call(context, phoneNum);// 拨打电话
        };
    };

}
