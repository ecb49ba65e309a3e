/*
 * Thin layer between the search screens and the company service. findCompanyList passes its
 * context, dialog, callback, page and search text straight to CompanyServiceImpl.findCompanyList,
 * and results arrive through the callback.
 */
package cn.com.pellaro.cbb.searchcornet.core;

import android.app.Dialog;
import android.content.Context;

import cn.com.pellaro.api.company.bis.impl.CompanyServiceImpl;
import cn.com.pellaro.api.company_datatype.CompanyInfo;
import cn.com.pellaro.sdk.core.net.APIProtocolFrame;
import cn.com.pellaro.sdk.core.net.ApiCallBack;
import cn.com.pellaro.sdk.core.net.PageInfo;

import java.util.List;

public class SearchCornetManager
{

	public void findCompanyList(Context context,
			Dialog processingDialog,
			ApiCallBack<APIProtocolFrame<List<CompanyInfo>>> apiCallBack, PageInfo page,
			String searchParam)
	{

		CompanyServiceImpl.findCompanyList(context,
				processingDialog, apiCallBack, page, searchParam);
	

	}
}
