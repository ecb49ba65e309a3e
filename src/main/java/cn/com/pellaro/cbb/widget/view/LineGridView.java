package cn.com.pellaro.cbb.widget.view; public class LineGridView extends android.widget.GridView { public LineGridView(android.content.Context c){super(c);} }
