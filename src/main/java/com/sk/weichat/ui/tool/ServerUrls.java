package com.sk.weichat.ui.tool;

import com.sk.weichat.MyApplication;
import com.sk.weichat.bean.ConfigBean;
import com.sk.weichat.ui.base.AccountHolder;

public class ServerUrls {
    public static ConfigBean getConfig() {
        return AccountHolder.getConfig(MyApplication.getInstance());
    }
}
