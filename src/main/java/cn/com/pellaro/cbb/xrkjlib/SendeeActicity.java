package cn.com.pellaro.cbb.xrkjlib;
public class SendeeActicity extends android.app.Activity {}
