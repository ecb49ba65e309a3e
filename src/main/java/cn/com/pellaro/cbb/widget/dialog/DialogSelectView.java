package cn.com.pellaro.cbb.widget.dialog; public class DialogSelectView extends android.app.Dialog { public DialogSelectView(android.content.Context c){super(c);} }
