package cn.com.pellaro.photoupdate.basic.datatype;

/**
 * 文件上传结果：服务器给文件的编号、文件名和保存路径
 */
public class FileUploadInfo {
    private String id;
    private String fileName;
    private String filePath;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
