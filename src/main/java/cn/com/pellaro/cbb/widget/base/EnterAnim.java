package cn.com.pellaro.cbb.widget.base; public class EnterAnim {}
