package cn.com.pellaro.cbb.widget.xlistview; public class XListView extends android.widget.ListView { public XListView(android.content.Context c){super(c);} public interface IXListViewListener{} }
