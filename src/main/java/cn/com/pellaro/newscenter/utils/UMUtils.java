/*
 * Builds an Umeng share controller for one news item, or for one detail entry of it, and returns
 * it to the caller. The share text has HTML tags and "&nbsp;" removed. The same text, title,
 * target URL and image resource go to WeChat friends, WeChat moments, QQ and QZone. App ids and
 * keys for these are read from application meta-data. SMS, Sina Weibo and Tencent Weibo handlers
 * are also added, and some platforms are then removed from the list offered.
 */
package cn.com.pellaro.newscenter.utils;

import android.app.Activity;

import cn.com.pellaro.newscenter.datatype.NewsDetail;
import cn.com.pellaro.newscenter.datatype.NotifyContent;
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

public class UMUtils {
	public static UMSocialService initShare(String urlPrefix, Activity activity,
			int resId, NotifyContent content, int itemPos) {
		UMSocialService mController = UMServiceFactory.getUMSocialService(
				"com.umeng.share", RequestType.SOCIAL);
		UMImage localImage = new UMImage(activity, resId);
		// Looked up under the meta-data key WXSHAREAPPID; the same id serves both WeChat handlers
		// below.
		String wxShareAppId = MetaDataUtil.getApplicationMeta(activity,
				"WXSHAREAPPID", "YOUR_WX_APP_ID");
		
		String shareContent;
		String shareTitle;
		// itemPos为-1时分享整条内容，否则分享对应下标的详情
		if(itemPos != -1){
			shareContent = ((NewsDetail) content.getDetail().get(itemPos)).getContent();
			// Tags are removed first, then entities. For example, "<p>Hi&nbsp;there</p>" becomes
			// "Hi&nbsp;there" and then "Hithere". The non-greedy pattern removes each tag on its
			// own, not everything from the first '<' to the last '>'.
			shareContent = shareContent.replaceAll("<.*?>", "");
			shareContent = shareContent.replaceAll("&nbsp;", "");
			shareTitle = ((NewsDetail) content.getDetail().get(itemPos)).getTitle();
		} else {
			shareContent = content.getContent().replaceAll("<.*?>", "");
			shareContent = shareContent.replaceAll("&nbsp;", "");
			shareTitle = content.getTitle();
		}
		
		mController.setShareContent(shareContent);
		// 添加微信平台
		UMWXHandler wxHandler = new UMWXHandler(activity, wxShareAppId);
		wxHandler.addToSocialSDK();

		// 支持微信朋友圈
		UMWXHandler wxCircleHandler = new UMWXHandler(activity, wxShareAppId);
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();
		// 设置微信好友分享内容
		WeiXinShareContent weixinContent = new WeiXinShareContent();
		// 设置分享文字
		weixinContent.setShareContent(shareContent);
		// 设置title
		weixinContent.setTitle(shareTitle);
		// 设置分享内容跳转URL
		weixinContent.setTargetUrl(urlPrefix);
		// 设置分享图片
		weixinContent.setShareImage(localImage);
		// Each platform gets its own content object, registered in turn on the same controller.
		mController.setShareMedia(weixinContent);
		// 设置朋友圈分享的内容
		CircleShareContent circleMedia = new CircleShareContent();
		circleMedia.setShareContent(shareContent);
		// 设置朋友圈title
		circleMedia.setTitle(shareTitle);
		circleMedia.setShareImage(localImage);
		circleMedia.setTargetUrl(urlPrefix);
		mController.setShareMedia(circleMedia);
		// qq配置
		String qqShareAppId = MetaDataUtil.getApplicationMeta(activity,
				"QQSHAREAPPID", "YOUR_QQ_APP_ID");
		String qqShareAppKey = MetaDataUtil.getApplicationMeta(activity,
				"QQSHAREAPPKEY", "YOUR_QQ_APP_KEY");
		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(activity, qqShareAppId,
				qqShareAppKey);
		qqSsoHandler.addToSocialSDK();

		QQShareContent qqShareContent = new QQShareContent();
		qqShareContent.setShareContent(shareContent);
		qqShareContent.setTitle(shareTitle);
		qqShareContent.setShareImage(localImage);
		qqShareContent.setTargetUrl(urlPrefix);
		mController.setShareMedia(qqShareContent);
		// qq空间分享
		QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(activity,
				qqShareAppId, qqShareAppKey);
		qZoneSsoHandler.addToSocialSDK();
		QZoneShareContent qzone = new QZoneShareContent();
		// 设置分享内容
		qzone.setShareContent(shareContent);
		qzone.setTargetUrl(urlPrefix);
		// 设置标题
		qzone.setTitle(shareTitle);
		// 设置分享图片
		qzone.setShareImage(localImage);
		mController.setShareMedia(qzone);

		// The SMS handler is given the plain stripped text only, with no title, URL or image.
		SmsHandler smsHandler = new SmsHandler();
		smsHandler.mShareContent = shareContent;
		mController.getConfig().setSsoHandler(smsHandler);
		// 微博
		mController.getConfig().setSinaCallbackUrl("sns.whalecloud.com");
		mController.getConfig().setSsoHandler(new SinaSsoHandler());
		// 腾讯微博
		mController.getConfig().setSsoHandler(new TencentWBSsoHandler());
		// 移除不支持的平台
		mController.getConfig().removePlatform(SHARE_MEDIA.RENREN, SHARE_MEDIA.DOUBAN,
				SHARE_MEDIA.EMAIL, SHARE_MEDIA.SINA);
		return mController;
	}
}
