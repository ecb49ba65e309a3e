package cn.com.pellaro.cbb.widget.dialog; public class DialogCancleView extends android.app.Dialog { public DialogCancleView(android.content.Context c){super(c);} }
