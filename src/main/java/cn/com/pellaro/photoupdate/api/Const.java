/*
 * Holds the module name and interface key that ServicesImpl passes to the address lookup to build
 * the head-picture upload URL.
 */
package cn.com.pellaro.photoupdate.api;

public class Const{

    public class ServerAddr
    {
        //头像上传接口名
        public static final String HeadPictureUpload ="headPictureUpload";
    }

    public static final String ServerModuleName="ydzjMobile";

}
