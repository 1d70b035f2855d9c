// Stand-in for AndroidUtilCode 1.5-1.6 (not served by any registry): file path helpers.
package com.blankj.utilcode.util;

import java.io.File;

public final class FileUtils {
    private FileUtils() {
    }

    /** The last part of the path, e.g. "a.jpg" for "/sdcard/x/a.jpg". */
    public static String getFileName(String filePath) {
        if (filePath == null) {
            return null;
        }
        return filePath.substring(filePath.lastIndexOf(File.separatorChar) + 1);
    }
}
