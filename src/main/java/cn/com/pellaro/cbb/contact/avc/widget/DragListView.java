package cn.com.pellaro.cbb.contact.avc.widget; public class DragListView extends android.widget.ListView {}
