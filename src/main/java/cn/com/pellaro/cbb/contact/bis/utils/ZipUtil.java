/*
 * Extracts zip archives onto disk, and each instance sizes a byte buffer from free memory. unZip
 * reads entries in sequence, creates directories and copies file bytes in 1 KB chunks. It checks
 * entry names with isInsideDir against the output directory. The constructors ask MemInfoUtil for
 * free memory and shrink the buffer when it would not fit.
 */
package cn.com.pellaro.cbb.contact.bis.utils;

import android.content.Context;
import android.util.Log;

import com.example.contact_core.R;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * 压缩解压文件
 */
public class ZipUtil {
    private ZipFile zipFile;
    private ZipOutputStream zipOut;
    private int bufSize; // size of bytes
    private byte[] buf;
    private int readedBytes;

    public ZipUtil(Context context) {
        // The default size is 5 * 100 * 1024 = 512000 bytes.
        this(context, 5 * 100 * 1024);

    }


    public ZipUtil(Context context, int bufSize) {
        long unUsedMemKb = MemInfoUtil.getDalvikUnUsed(context);
        long unUsedMem = MemInfoUtil.getmem_UNUSED(context);
        Log.e("devtag", "Dalvik" + context.getResources().getString(R.string.cbb_contact_core_memory_surplus) + unUsedMemKb + "KB" + context.getResources().getString(R.string.cbb_contact_core_memory_surplus) + unUsedMem);
        // Free memory is multiplied by 1024 before the comparison. Example with the default
        // 512000: a reading of 300 gives 307200, which is too small, so it is halved to 150 and
        // the buffer becomes 153600 bytes. A halved value below 5 returns before buf is allocated.
        if (unUsedMem * 1024 < bufSize) {
            unUsedMem = unUsedMem / 2;
            if (unUsedMem < 5) {
                System.out.println(context.getResources().getString(R.string.cbb_contact_core_decompression_file_fail));
                return;
            } else {
                this.bufSize = (int) (unUsedMem * 1024);
            }
        } else {
            this.bufSize = bufSize;
        }
        this.buf = new byte[this.bufSize];
    }

    /**
     * 解压一个压缩文档 到指定位置
     *
     * @param zipFileString
     *            压缩包的名字
     * @param outPathString
     * 					 指定的路径
     */
    public static Boolean unZip(String zipFileString, String outPathString,
           String fileName) {
       try {
           String unzipfile = zipFileString;

           ZipInputStream zin = new ZipInputStream(new FileInputStream(unzipfile));
           ZipEntry entry;

           // Any IOException, including an entry outside the target directory, is caught below and
           // turns into false.
           while ((entry = zin.getNextEntry()) != null) {

               if (entry.isDirectory()) {
                   // mkdir dir
                   if (!isInsideDir(outPathString, entry.getName())) {
                       throw new IOException("Entry is outside of the target dir: " + entry.getName());
                   }
                   File directory = new File(outPathString, entry.getName());
                   if (!directory.exists()) {
                       if (!directory.mkdirs())
                           return false;
                   }
                   zin.closeEntry();

               } else {

                   File myFile = null;
                   if (fileName != null) {
                       // When fileName is set, every file entry is written to the same name, so a
                       // later entry replaces the content of an earlier one.
                       myFile = new File(fileName);
                   } else {
                       if (!isInsideDir(outPathString, entry.getName())) {
                           throw new IOException("Entry is outside of the target dir: " + entry.getName());
                       }
                       myFile = new File(entry.getName());
                   }
                   // The target is outPathString and the entry path joined as plain strings with
                   // no separator added, so outPathString must end with one.
                   FileOutputStream fout = new FileOutputStream(outPathString
                           + myFile.getPath());
                   DataOutputStream dout = new DataOutputStream(fout);
                   byte[] buffer = new byte[1024];
                   int len = 0;
                   while ((len = zin.read(buffer)) != -1) {
                       dout.write(buffer, 0, len);
                   }
                   dout.close();
                   fout.close();
                   zin.closeEntry();

               }

           }

           return true;
       } catch (IOException e) {
           e.printStackTrace();
           return false;
       }
    }

    /**
     * Compares canonical paths, which resolve ".." and symbolic links. Appending a separator to
     * the base stops a sibling such as "/out2" from matching the base "/out". The base itself also
     * counts as inside.
     */
    private static boolean isInsideDir(String dir, String name) throws IOException {
        File base = new File(dir).getCanonicalFile();
        String basePath = base.getPath();
        String target = new File(base, name).getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return target.equals(basePath) || target.startsWith(prefix);
    }

}
