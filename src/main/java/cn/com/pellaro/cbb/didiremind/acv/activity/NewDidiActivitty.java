package cn.com.pellaro.cbb.didiremind.acv.activity;
public class NewDidiActivitty extends android.app.Activity {}
