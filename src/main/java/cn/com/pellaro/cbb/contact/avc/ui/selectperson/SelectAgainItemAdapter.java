package cn.com.pellaro.cbb.contact.avc.ui.selectperson; public class SelectAgainItemAdapter extends android.widget.BaseAdapter {}
