package cn.com.pellaro.sdk.core.datetype;

import java.io.Serializable;

/**
 * @ClassName: BaseEntity
 * @Description: 可序列化的基础实体类
 */
public class BaseEntity implements Serializable {
}
