package cn.com.pellaro.cbb.widget.view.round_imageview; public class CircularImage extends android.widget.ImageView { public CircularImage(android.content.Context c){super(c);} }
