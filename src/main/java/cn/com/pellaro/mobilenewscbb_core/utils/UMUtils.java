/*
 * Configures a Umeng social sharing controller for one news item and returns it. When subPos is -1
 * the text and title come from the whole article, otherwise from the detail entry at that index.
 * HTML tags and &nbsp; are stripped from the text before the WeChat, WeChat Moments, QQ, QZone,
 * SMS, Sina and Tencent Weibo handlers are registered. Each platform's share content gets the same
 * text, title, local image and baseUrl link, with app ids and keys read from application
 * meta-data. Several platforms are then removed from the platform list.
 */
package cn.com.pellaro.mobilenewscbb_core.utils;

import android.app.Activity;

import cn.com.pellaro.mobilenewscbb_core.datatype.NewsDetail;
import cn.com.pellaro.mobilenewscbb_core.datatype.NotifyContent;
import cn.com.pellaro.sdk.core.util.MetaDataUtil;

import com.umeng.socialize.bean.RequestType;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.SmsHandler;
import com.umeng.socialize.sso.TencentWBSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

/**
 * 
 * 新闻友盟分享
 *
 */
public class UMUtils {
	public static UMSocialService initShare(String baseUrl,Activity activity,int drawable,NotifyContent news,int subPos){
		final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share", RequestType.SOCIAL);

		/**
		* 图片分享设置
		*/
		UMImage localImage = new UMImage(activity, drawable);
		// The WeChat app id comes from the application meta-data key WXSHAREAPPID, with the given
		// fallback string when that key is absent.
		String appID = MetaDataUtil.getApplicationMeta(activity,"WXSHAREAPPID", "YOUR_WX_APP_ID");
		/*
		 * 默认分享的内容
		 */
		String contentStr;
		String title;
		// Any value other than -1 must be a valid index into news.getDetail(), whose entries are
		// cast to NewsDetail.
		if(subPos!=-1){
			contentStr = ((NewsDetail) news.getDetail().get(subPos)).getContent();
			// The non-greedy pattern removes each tag separately, so "<p>Hi</p>" becomes "Hi".
			// &nbsp; entities are then dropped outright rather than turned into spaces.
			contentStr = contentStr.replaceAll("<.*?>", "");
			contentStr = contentStr.replaceAll("&nbsp;", "");
			title=((NewsDetail) news.getDetail().get(subPos)).getTitle();
		}
		else{
			contentStr = news.getContent();
			contentStr = contentStr.replaceAll("<.*?>", "");
			contentStr = contentStr.replaceAll("&nbsp;", "");
			title=news.getTitle();
		}
		mController.setShareContent(contentStr);
		// 添加微信及微信朋友圈 注:需要申请带有分享功能的应用id
		UMWXHandler wxHandler2 = new UMWXHandler(activity, appID);
		wxHandler2.addToSocialSDK();
		// This second handler uses the same app id, and setToCircle(true) points it at WeChat
		// Moments instead of chats.
		UMWXHandler wxCircleHandler = new UMWXHandler(activity, appID);
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();
		WeiXinShareContent weixinContent = new WeiXinShareContent();
		weixinContent.setShareContent(contentStr);
		weixinContent.setTitle(title);
		weixinContent.setTargetUrl(baseUrl);
		weixinContent.setShareImage(localImage);
		mController.setShareMedia(weixinContent);
		CircleShareContent circleMedia = new CircleShareContent();
		circleMedia.setShareContent(contentStr);
		circleMedia.setTitle(title);
		circleMedia.setShareImage(localImage);
		circleMedia.setTargetUrl(baseUrl);
		mController.setShareMedia(circleMedia);

		// QQ 注:需要申请带有分享功能的应用id
		String qqAppId = MetaDataUtil.getApplicationMeta(activity,"QQSHAREAPPID", "YOUR_QQ_APP_ID");
		String qqAppKey = MetaDataUtil.getApplicationMeta(activity,"QQSHAREAPPKEY", "YOUR_QQ_APP_KEY");
		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(activity, qqAppId,
				qqAppKey);
		qqSsoHandler.addToSocialSDK();

		QQShareContent qqShareContent = new QQShareContent();
		qqShareContent.setShareContent(contentStr);
		qqShareContent.setTitle(title);
		qqShareContent.setShareImage(localImage);
		qqShareContent.setTargetUrl(baseUrl);
		mController.setShareMedia(qqShareContent);

		// QQ空间 注:需要申请带有分享功能的应用id
		QZoneSsoHandler qq = new QZoneSsoHandler(activity, qqAppId,
				qqAppKey);
		qq.addToSocialSDK();

		QZoneShareContent qzone = new QZoneShareContent();
		qzone.setShareContent(contentStr);
		qzone.setTargetUrl(baseUrl);
		qzone.setTitle(title);
		qzone.setShareImage(localImage);
		mController.setShareMedia(qzone);
		/**
		 * 添加短信分享
		 * */
		SmsHandler smsHandler=new SmsHandler();
		// The SMS handler gets only the plain text through its field, with no title or link.
		smsHandler.mShareContent=contentStr;
		mController.getConfig().setSsoHandler(smsHandler);
		// 设置新浪SSO handler
        mController.getConfig().setSinaCallbackUrl("sns.whalecloud.com"); 
		mController.getConfig().setSsoHandler(new SinaSsoHandler());
		// 设置腾讯微博SSO handler
		mController.getConfig().setSsoHandler(new TencentWBSsoHandler());
		// Renren, Douban, email and Sina are taken out of the controller's platform list. The Sina
		// handler set above stays in the config.
		mController.getConfig().removePlatform(  
			   SHARE_MEDIA.RENREN, SHARE_MEDIA.DOUBAN, SHARE_MEDIA.EMAIL, SHARE_MEDIA.SINA  
			);
		return mController;
	}
}
