package cn.com.pellaro.cbb.widget.base; public abstract class BaseDialog<T> extends android.app.Dialog { public BaseDialog(android.content.Context c){super(c);} }
