package cn.com.pellaro.cbb.widget.dialog; public class DialogLoadingView2 extends android.app.Dialog { public DialogLoadingView2(android.content.Context c){super(c);} }
