package cn.com.pellaro.cbb.widget.view; public class GifView extends android.view.View { public GifView(android.content.Context c){super(c);} }
