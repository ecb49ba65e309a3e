package cn.com.pellaro.cbb.redpacket.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.pellaro.cbb.readpacket.datatype.ApiConstant;
import cn.com.pellaro.cbb.redpacket.R;
import cn.com.pellaro.cbb.widget.dialog.DialogLoadingView;
import cn.com.pellaro.sdk.core.app.BaseApplication;
import cn.com.pellaro.sdk.core.datetype.UserInfo;
import cn.com.pellaro.sdk.core.net.APIProtocolFrame;
import cn.com.pellaro.sdk.core.net.ApiCallBack;
import cn.com.pellaro.sdk.core.net.HttpProtocolManager;
import cn.com.pellaro.sdk.core.net.QYTXJsonHttpProtocol;
import cn.com.pellaro.sdk.core.util.ToastUtil;
import cn.com.pellaro.sdk.server_interface_addr.ServerInterfaceAddrManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;

/**
 * 钱包交易记录列表适配器：创建时向服务器取当前用户的交易记录(发出、收到的红包)，新的在前
 */
public class ListViewRecordAdapter extends BaseAdapter implements ApiCallBack<APIProtocolFrame<String>> {
	private static final String getTradeRecord = "getTradeRecord";
	private Context context;
	private LayoutInflater inflater;
	private JSONArray list = new JSONArray();

	public ListViewRecordAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		UserInfo userInfo = BaseApplication.getSessionUserManager().getUserInfo(context);
		RequestParams requestParams = new RequestParams();
		requestParams.addQueryStringParameter("userId", userInfo.getUserId() + "");
		requestParams.addQueryStringParameter("companyId", userInfo.getCompanyId() + "");
		requestParams.addQueryStringParameter("_clientType", "wap");
		new HttpProtocolManager<String, QYTXJsonHttpProtocol>().post(context, this,
				ServerInterfaceAddrManager.getInstance().getInterfaceURL(ApiConstant.moduleName, getTradeRecord),
				getTradeRecord, requestParams, new DialogLoadingView(context), 30000, QYTXJsonHttpProtocol.getInstance());
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (null == convertView) {
			convertView = inflater.inflate(R.layout.cbb_redpacket_item_record, parent, false);
		}
		JSONObject record = list.getJSONObject(position);
		double money = record.getDoubleValue("money");
		((TextView) convertView.findViewById(R.id.tv_type)).setText(money < 0 ? R.string.cbb_red_packet_record_send : R.string.cbb_red_packet_record_get);
		((TextView) convertView.findViewById(R.id.tv_time)).setText(record.getString("createTime"));
		((TextView) convertView.findViewById(R.id.tv_money)).setText(String.format("%1$+.2f", money));
		return convertView;
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onCancelled() {
	}

	@Override
	public void onFailure(HttpException error, String msg) {
		ToastUtil.showToast(msg);
	}

	@Override
	public void onProtocolSuccessData(APIProtocolFrame<String> data) {
		list = JSON.parseArray(data.getRetValue());
		notifyDataSetChanged();
	}

	@Override
	public void onProtocolNoData(APIProtocolFrame<String> data) {
		ToastUtil.showToast(data.getExtraData());
	}

	@Override
	public void onProtocolErrorData(APIProtocolFrame<String> data) {
		ToastUtil.showToast(data.getErrMessage());
	}
}
