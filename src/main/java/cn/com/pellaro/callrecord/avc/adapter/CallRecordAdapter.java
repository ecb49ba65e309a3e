/*
 * Binds call-log entries (ContentInfo) to rows showing the name with a repeat count, a location or
 * group line, a date or time, and the number. The session UserInfo, read once in the constructor,
 * decides whether the short-number group badge may show. getView stores the row being bound in the
 * field info. Each row's icon is tagged with its ContentInfo and its row area with its number.
 * Tapping the icon opens a unit, personal or unknown-number page by user type; tapping the row
 * area dials the number.
 */
package cn.com.pellaro.callrecord.avc.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.pellaro.api.contact_datatype.DBUserInfo;
import cn.com.pellaro.callrecord.R;
import cn.com.pellaro.callrecord.avc.activity.RenyuanPersonalActivity;
import cn.com.pellaro.callrecord.avc.activity.RenyuanUnitlActivity;
import cn.com.pellaro.callrecord.avc.activity.RenyuanUnknowActivity;
import cn.com.pellaro.callrecord_core.basic.datatype.ContentInfo;
import cn.com.pellaro.callrecord_core.bis.utils.DialUtil;
import cn.com.pellaro.cbb.contact.bis.access.ContactCbbDBHelper;
import cn.com.pellaro.sdk.core.app.BaseApplication;
import cn.com.pellaro.sdk.core.datetype.UserInfo;

import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;

/**
 * 类描述：拨号记录普通listview的adapter
 * 
 */
public class CallRecordAdapter extends BaseAdapter
{

    private Context mContext;
    /**
     * The caller's list is held by reference, so changes the caller makes appear after
     * notifyDataSetChanged.
     */
    private ArrayList<ContentInfo> recordTypelist;
    /**
     * Holds the entry most recently bound by getView. The listeners do not use it; they read each
     * view's tag instead.
     */
    private ContentInfo info;
    /**
     * Session user read once at construction; its vgroup decides whether the badge can show.
     */
    private UserInfo user;
    /**
     * 构造方法，初始化数据
     * 
     * @param context
     * @param list2
     */
    public CallRecordAdapter(Context context, ArrayList<ContentInfo> list2)
    {
        this.recordTypelist = list2;
        mContext = context;
        user = BaseApplication.getSessionUserManager().getUserInfo(context);
    }

    /**
     * 方法描述： 条目数量
     */
    @Override
    public int getCount()
    {
        return recordTypelist.size();
    }

    @Override
    public Object getItem(int arg0)
    {
        return recordTypelist.get(arg0);
    }

    @Override
    public long getItemId(int arg0)
    {
        return arg0;
    }

    /**
     * 类描述：组件
     * 
     * @see CallRecordAdapter
     */
    public class viewholder
    {
        TextView tv_ddress;
        ImageView iv_icon1;
        TextView tv_data;
        TextView tv_name;
        TextView tv_cishu;
        TextView tv_phoneNum;
        TextView tv_grouName;
        ImageView tv_icon2;
        RelativeLayout rl_activaty_bohao_laidian;
        TextView tv_save_money;
    }

    /**
     * 添加条目内容
     */
    @Override
    public View getView(final int i, View view, ViewGroup arg2)
    {
        viewholder holder;
        if (view == null)
        {
            // Inflated with a null parent; the holder caches every child view so recycled rows
            // skip the lookups.
            view = LayoutInflater.from(mContext).inflate(R.layout.cbb_call_bohao_item, null);
            holder = new viewholder();
            holder.tv_ddress = (TextView) view.findViewById(R.id.tv_avtivaty_lv_bohao_address);
            holder.iv_icon1 = (ImageView) view.findViewById(R.id.iv_activaty_bohao_laidian);
            holder.tv_data = (TextView) view.findViewById(R.id.tv_avtivaty_bohao_data);
            holder.tv_icon2 = (ImageView) view.findViewById(R.id.iv_activaty_bohao_icon);
            holder.tv_name = (TextView) view.findViewById(R.id.tv_avtivaty_bohao_name);
            holder.tv_cishu = (TextView) view.findViewById(R.id.tv_avtivaty_bohao_cishu);
            holder.tv_phoneNum = (TextView) view.findViewById(R.id.tv_avtivaty_bohao_haoma);
            holder.tv_grouName = (TextView) view.findViewById(R.id.tv_grouName);
            holder.rl_activaty_bohao_laidian = (RelativeLayout) view.findViewById(R.id.rl_icon);
            holder.tv_save_money = (TextView) view.findViewById(R.id.tv_save_money);
            view.setTag(holder);
        }
        else
        {
            holder = (viewholder) view.getTag();
        }
        // Binds only positions that still exist in the list; otherwise the row is returned as it
        // is.
        if (recordTypelist != null && i < recordTypelist.size())
        {
            info = recordTypelist.get(i);
            // The call icon both shows the call type and selects the name color.
            // cbb_callrecord_jtzt3, which NewRecordAdapter labels with cbb_call_record_missed,
            // turns the name red.
            holder.iv_icon1.setImageResource(info.getCall_img());
            try
            {
                if (info.getCall_img() == R.mipmap.cbb_callrecord_jtzt3)
                {
                    holder.tv_name.setText(info.getNumberOrName() + " ");
                    holder.tv_name.setTextColor(mContext.getResources().getColor(R.color.cbb_call_dial_unrecieve_red));
                }
                else
                {
                    holder.tv_name.setText(info.getNumberOrName() + " ");
                    holder.tv_name.setTextColor(mContext.getResources().getColor(R.color.sdk_base_text_black));
                }

                // The separate number line is hidden when the shown name is the number itself. Any
                // exception in this block is swallowed, so the bindings below still run.
                if (info.getNumberOrName().equals(info.getPhone_number()))
                {
                    holder.tv_phoneNum.setVisibility(View.GONE);
                }
                else
                {
                    holder.tv_phoneNum.setVisibility(View.VISIBLE);
                }
            }
            catch (Exception e)
            {
            }
            if (info.getGroupName() != null && !"".equals(info.getGroupName()))
            {
                holder.tv_grouName.setVisibility(View.VISIBLE);
                holder.tv_grouName.setText("" + info.getGroupName());
            }
            else
            {
                holder.tv_grouName.setVisibility(View.GONE);
            }

            // A count of 1 shows nothing; a count of 3 shows " (3)" after the name.
            if (info.getCount() == 1)
            {
                holder.tv_cishu.setText("");
            }
            else
            {
                holder.tv_cishu.setText(" (" + info.getCount() + ")");
            }

            // An empty or null address falls back to the cbb_call_wei_zhi string.
            if (info.getAddress() != null && !"".equals(info.getAddress()))
            {
                holder.tv_ddress.setText(info.getAddress());
            }
            else
            {
                holder.tv_ddress.setText(mContext.getResources().getString(R.string.cbb_call_wei_zhi));
            }

 // The badge requires a group name, a number shorter than 9 characters and a non-empty vgroup for
 // the session user. For example "8001" (4 characters) qualifies and "13800138000" (11) does not.
 // When it shows, the address text is cleared.
 if (info.getGroupName() != null && !"".equals(info.getGroupName()) && info.getPhone_number().length() < 9)
            {
                if (user.getVgroup() != null && !"".equals(user.getVgroup()))
                {
                    holder.tv_save_money.setVisibility(View.VISIBLE);
                    holder.tv_ddress.setText("");
                }
            }
            else
            {
                holder.tv_save_money.setVisibility(View.GONE);
            }

            // Entries not labelled with the cbb_call_today string carry a date split on "/".
            // "03/07" becomes "3" + month label + "7" + day label, and "12/25" keeps both parts
            // whole. Entries for today show their time string instead.
            if (info.getDateStr() != null && !mContext.getResources().getString(R.string.cbb_call_today)
                    .equals(info.getDateStr().toString().trim()))
            {
                String data = "";
                String[] str = info.getDateStr().split("/");
                if (Integer.parseInt(str[0]) < 10)
                {
                    data += str[0].substring(1) + mContext.getResources().getString(R.string.cbb_call_month);
                }
                else
                {
                    data += str[0] + mContext.getResources().getString(R.string.cbb_call_month);
                }
                if (Integer.parseInt(str[1]) < 10)
                {
                    data += str[1].substring(1) + mContext.getResources().getString(R.string.cbb_call_day);
                }
                else
                {
                    data += str[1] + mContext.getResources().getString(R.string.cbb_call_day);

                }

                holder.tv_data.setText(data);
            }
            else
            {
                holder.tv_data.setText(info.getTimeStr());
            }
            // Both branches show the number unless it starts with "-", in which case the number
            // line is blanked. A null number leaves the text unchanged.
            if (R.mipmap.cbb_callrecord_jtzt3 == info.getCall_img())
            {
                if (info.getPhone_number() != null)
                {
                    if (info.getPhone_number().startsWith("-"))
                    {
                        holder.tv_phoneNum.setText("");
                    }
                    else
                    {
                        holder.tv_phoneNum.setText(info.getPhone_number());
                    }
                }
            }
            else
            {
                if (info.getPhone_number() != null)
                {
                    if (info.getPhone_number().startsWith("-"))
                    {
                        holder.tv_phoneNum.setText("");
                    }
                    else
                    {
                        holder.tv_phoneNum.setText(info.getPhone_number());
                    }
                }
            }
            holder.rl_activaty_bohao_laidian.setTag(info.getPhone_number());
            // The ContentInfo is stored under the icon's own id as key, and deatilsListener reads
            // it back with the same key.
            holder.tv_icon2.setTag(R.id.iv_activaty_bohao_icon, info);
            holder.tv_icon2.setOnClickListener(deatilsListener);
            holder.rl_activaty_bohao_laidian.setOnClickListener(callListener);
        }
        return view;
    }

    /**
     * 根据号码类型打开对应的详情页面
     */
    private View.OnClickListener deatilsListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // FLAG_ACTIVITY_NEW_TASK lets startActivity run from the adapter's context even when
            // that context is not an Activity.
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ContentInfo userInfo = (ContentInfo) v.getTag(R.id.iv_activaty_bohao_icon);
            // Unit members need two lookups. The DBUserInfo found by number supplies Job and
            // GroupName, and a second lookup by number and name supplies userId. A DbException in
            // either lookup just leaves that extra out. User types other than 0, 1 and 2 open
            // nothing.
            if (userInfo.getUserType() == 1)
            {

                // 单位成员
                DBUserInfo dbUser = null;
                try
                {
                dbUser=     ContactCbbDBHelper.getSingle().getUserInfoByuserPhone(mContext,userInfo.getPhone_number());
                }
                catch (DbException e)
                {
                     e.printStackTrace();
                }
                intent.setClass(mContext, RenyuanUnitlActivity.class);
                intent.putExtra("Phonenumber", userInfo.getPhone_number());
                intent.putExtra("NumberOrName", userInfo.getNumberOrName());
                intent.putExtra("fromType", "callrecord");
                try
                {
                    intent.putExtra("userId", ContactCbbDBHelper.getSingle()
                            .getUserInfoByuserPhoneAndUserName(mContext, userInfo.getPhone_number(), userInfo.getNumberOrName()).getUserId());
                }
                catch (DbException e)
                {
                    e.printStackTrace();
                }
                if (dbUser != null)
                {
                    intent.putExtra("Job", dbUser.getJob());
                    intent.putExtra("GroupName", dbUser.getGroupName());
                }
                
                mContext.startActivity(intent);

            }
            else if (userInfo.getUserType() == 2)
            {
                // 个人联系人，跳转到个人联系人页面
                intent.setClass(mContext, RenyuanPersonalActivity.class);
                intent.putExtra("Phonenumber", userInfo.getPhone_number());
                  intent.putExtra("fromType", "callrecord");
                // Personal contacts pass the contact id taken from the record itself; no database
                // lookup is done.
                intent.putExtra("ContactId", userInfo.getContact_id());
                intent.putExtra("NumberOrName", userInfo.getNumberOrName());
                mContext.startActivity(intent);
            }
            else if (userInfo.getUserType() == 0)
            {
                // 未知号码，跳转到未知号码页面
                intent.setClass(mContext, RenyuanUnknowActivity.class);
                // Unknown numbers carry only the number and the source marker.
                intent.putExtra("Phonenumber", userInfo.getPhone_number());
                intent.putExtra("fromType", "callrecord");
                mContext.startActivity(intent);
            }

        }
    };

    /**
     * 类描述：拨打电话
     * 
     * @see CallRecordAdapter
     */
    private View.OnClickListener callListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // 电话号码可能不合法,所以要判断电话号码长度
            if (v.getTag() == null || (v.getTag() != null && v.getTag().toString().trim().length() < 3))
            {
                // For example a tag of "10" stops here, while "110" goes on to dial.
                return;
            }
            try
            {
                // Exceptions from the cast or from DialUtil.Call are printed and swallowed.
                String phoneNum = (String) v.getTag();
                DialUtil.Call(mContext, phoneNum);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        };
    };
}
