package cn.com.pellaro.cbb.widget.view; public class NoScrollListView extends android.widget.ListView { public NoScrollListView(android.content.Context c){super(c);} }
