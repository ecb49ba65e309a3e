package cn.com.pellaro.cbb.widget.timepicker.view; public class DialogSelectDateHalfView extends android.app.Dialog { public DialogSelectDateHalfView(android.content.Context c){super(c);} }
