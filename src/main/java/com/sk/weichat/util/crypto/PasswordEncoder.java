/*
 * Null is hashed as the empty string, so encode never hands null to Md5Util.
 */
package com.sk.weichat.util.crypto;

import com.sk.weichat.util.Md5Util;

/**
 * One-way encoding of a password before it leaves the device: the MD5 hex of the raw text.
 */
public class PasswordEncoder {

    public static String encode(String raw) {
        return Md5Util.getMd5(raw == null ? "" : raw);
    }
}
