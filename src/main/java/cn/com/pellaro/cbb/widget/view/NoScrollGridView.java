package cn.com.pellaro.cbb.widget.view; public class NoScrollGridView extends android.widget.GridView { public NoScrollGridView(android.content.Context c){super(c);} }
