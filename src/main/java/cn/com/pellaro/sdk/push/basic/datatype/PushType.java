/*
 * Enum of the supported push channels; the constructor maps each key to a display name that
 * getName returns.
 */
package cn.com.pellaro.sdk.push.basic.datatype;

public enum PushType{
    jpush("jpush"),
    mqtt("mqtt"),
    baidu("baidu");
    String name;

    PushType(String name){
        if("jpush".equals(name)){
            this.name = "极光";
        }else if("mqtt".equals(name)){
            this.name = "MQTT";
        }else if("baidu".equals(name)){
            this.name = "百度";
        }
    }

    public String getName(){
        return name;
    }
}
