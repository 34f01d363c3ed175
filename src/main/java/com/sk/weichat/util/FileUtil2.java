package com.sk.weichat.util;

/**
 * The other name callers use for {@link FileUtils} (camera, album, crop); all members are
 * FileUtils'.
 */
public class FileUtil2 extends FileUtils {
}
