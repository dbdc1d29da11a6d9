/*
 * Sorts files by last-modified time, comparing the millisecond values as decimal strings, so
 * values of equal length sort ascending.
 */
package com.ixvitro.util;

import java.io.File;
import java.util.Comparator;

/**
 * 按照文件最后一次修改时间排序
 */
public class FileComparator implements Comparator<File> {
    @Override
    public int compare(File file1, File file2) {
        String str1 = String.valueOf(file1.lastModified());
        String str2 = String.valueOf(file2.lastModified());
        return str1.compareTo(str2);
    }
}
