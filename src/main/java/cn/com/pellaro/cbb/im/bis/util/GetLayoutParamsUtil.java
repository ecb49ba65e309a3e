/*
 * Fits a chat picture's pixel size into a square box derived from screen width and returns {width,
 * height}, with 10 added to the width.
 */
package cn.com.pellaro.cbb.im.bis.util;

import java.math.BigDecimal;

public class GetLayoutParamsUtil {
	
	 int maxwidth;
	 int maxheight;
	 int minwidth;
	 int minheight;
	 int format[];
	
	/**聊天中图片尺寸**/
	public int[] getLayoutParams(int screenwidth,int screenwheight,int bmpwidth,int bmpheight){
		 int temp;
		 // For a screen 1000 pixels wide, the maximum is 400 and the minimum is 194.
		 maxwidth=(int) (screenwidth*0.4);
		 maxheight=(int) (screenwidth*0.4);
		 minwidth=(int) (screenwidth*0.194);
		 minheight=(int) (screenwidth*0.194);
		 if(bmpwidth<=maxwidth&bmpheight<=maxheight){
			 // Small image: the smaller ratio picks the side set to the minimum, and the other
			 // side is capped at the maximum. For example, 100x300 gives ratios 0.51546 and
			 // 1.54639, a height of 582 capped to 400, and {194,400}.
			 if(bmpwidth<minwidth||bmpheight<minheight){
					float scalew,scaleh;
					scalew=new BigDecimal(bmpwidth).divide(new BigDecimal(minwidth),5, BigDecimal.ROUND_HALF_EVEN).floatValue();
					scaleh=new BigDecimal(bmpheight).divide(new BigDecimal(minheight),5, BigDecimal.ROUND_HALF_EVEN).floatValue();
					/**宽高比例小处理*/
					if(scalew>=scaleh){
						temp=(int) (bmpwidth/scaleh);
						if(temp>maxwidth){
							temp=maxwidth;
						}
						format=new int[]{temp,minheight};
					}
					if(scalew<scaleh){
						temp=(int) (bmpheight/scalew);
						if(temp>maxheight){
							temp=maxheight;
						}
						format=new int[]{minwidth,temp};
					}
			 }else{
				 format=new int[]{bmpwidth,bmpheight};
			 }
		 }else{
			 float scalew,scaleh;
			 // When both sides exceed the maximum, the floor becomes a quarter of screen width.
			 // For example, 800x600 gives ratios 2.0 and 1.5, a height of 300, and {400,300}.
			 if(bmpwidth>maxwidth&&bmpheight>maxheight){
				 minwidth=screenwidth/4;
				 minheight=screenwidth/4;
			 }
			 scalew=new BigDecimal(bmpwidth).divide(new BigDecimal(maxwidth),5, BigDecimal.ROUND_HALF_EVEN).floatValue();
			 scaleh=new BigDecimal(bmpheight).divide(new BigDecimal(maxheight),5, BigDecimal.ROUND_HALF_EVEN).floatValue();
			 if(scalew>=scaleh){
				temp=(int) (bmpheight/scalew);
				if(temp<minheight){
					temp=minheight;
				}
				format=new int[]{maxwidth,temp};
			 }
			 if(scalew<scaleh){
				temp=(int) (bmpwidth/scaleh);
				if(temp<minwidth){
					temp=minwidth;
				}
				format=new int[]{temp,maxheight};
			 }
			 /**宽高比例大处理*/
		 }
		 // Both paths get this padding, so {400,300} is returned as {410,300}.
		 format[0]=format[0]+10;
		return format;
		 }
}
