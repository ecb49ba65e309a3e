package cn.com.pellaro.cbb.widget.timepicker.view; public class WheelView extends android.view.View { public WheelView(android.content.Context c){super(c);} }
