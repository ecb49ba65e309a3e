package cn.com.pellaro.cbb.contact.bis.utils; public class ContactsUtil  {}
