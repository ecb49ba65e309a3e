/*
 * Declares one callback receiving a result code, file index and record-file entries.
 */
package com.ralnoto.sdk.media;

import com.ralnoto.sdk.custom.RecordFileInfo;

import java.util.ArrayList;

public interface IRecFileCallback {
    void onReceiveFile(int resultCode, int iFileIndex, ArrayList<RecordFileInfo> alRecFileList);
}
