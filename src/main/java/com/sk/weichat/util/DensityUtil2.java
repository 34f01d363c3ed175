package com.sk.weichat.util;

/**
 * The other name callers use for {@link DensityUtil}; all members are DensityUtil's.
 */
public class DensityUtil2 extends DensityUtil {
}
