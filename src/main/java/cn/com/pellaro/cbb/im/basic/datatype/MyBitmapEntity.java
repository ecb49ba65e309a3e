package cn.com.pellaro.cbb.im.basic.datatype;

/**
 * 描述:群组合成头像中一个小头像的位置与大小
 */
public class MyBitmapEntity {
    public float x;
    public float y;
    public float width;
    public float height;
}
