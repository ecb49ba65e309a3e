package cn.com.pellaro.cbb.widget.dialog; public class DialogLoadingView extends android.app.Dialog { public DialogLoadingView(android.content.Context c){super(c);} }
