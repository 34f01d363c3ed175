package com.sk.weichat.util;

/**
 * The other name callers use for {@link FileUtils}; all members are FileUtils'.
 */
public class FileUtil extends FileUtils {
}
