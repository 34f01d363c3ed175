/*
 * Holds only the result code and the extra key that a caller matches when it reads the sex
 * chooser's answer.
 */
package com.sk.weichat.ui.me;

import com.sk.weichat.ui.base.BaseActivity;

/**
 * The sex chooser's result contract: it answers with its own result code RESULT_SEX and the
 * sex (1 male, 0 female) as int extra EXTRA_SEX. Nothing launches it.
 */
public class SelectSexActivity extends BaseActivity {
    public static final int RESULT_SEX = 2;
    public static final String EXTRA_SEX = "sex";
}
