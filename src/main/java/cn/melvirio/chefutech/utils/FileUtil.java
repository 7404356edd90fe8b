/*
 * Sums the sizes in a directory tree and formats a byte count as text with a binary unit.
 */
package cn.melvirio.chefutech.utils;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 文件工具类
 */
public class FileUtil {

    /**
     * 返回文件夹的大小
     */
    public static long getDirSize(File dir) {
        if (dir == null) {
            return 0;
        }
        // A plain file or a missing path counts as 0 rather than its own length.
        if (!dir.isDirectory()) {
            return 0;
        }
        long dirSize = 0;
        File[] files = dir.listFiles();
        // 无法读取的目录返回 null
        if (files == null) {
            return 0;
        }
        for (File file : files) {
            if (file.isFile()) {
                dirSize += file.length();
            } else if (file.isDirectory()) {
                // A subdirectory adds its own length() before the recursive total of its contents.
                dirSize += file.length();
                dirSize += getDirSize(file); // 递归调用继续统计
            }
        }
        return dirSize;
    }

    /**
     * 转换文件的大小
     */
    public static String formatFileSize(long fileS) {
        String fileSizeString = "";
        // "#.00" keeps two decimals but drops a leading zero, so 0 gives ".00B" and 1536 gives
        // "1.50KB".
        DecimalFormat df = new DecimalFormat("#.00");
        // The thresholds are 1024, 1024² and 1024³; anything from 1073741824 bytes up is shown in
        // G.
        if (fileS < 1024) {
            fileSizeString = df.format((double) fileS) + "B";
        } else if (fileS < 1048576) {
            fileSizeString = df.format((double) fileS / 1024) + "KB";
        } else if (fileS < 1073741824) {
            fileSizeString = df.format((double) fileS / 1048576) + "MB";
        } else {
            fileSizeString = df.format((double) fileS / 1073741824) + "G";
        }
        return fileSizeString;
    }
	
}
