package com.ralnoto.sdk.custom;

/**
 * 录像文件信息（录像回放文件列表的元素）
 */
public class RecordFileInfo {
}
