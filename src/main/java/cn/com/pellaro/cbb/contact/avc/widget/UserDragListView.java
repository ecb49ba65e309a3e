package cn.com.pellaro.cbb.contact.avc.widget; public class UserDragListView extends android.widget.ListView {}
