package com.sk.weichat.bean.event;

/**
 * Posted when login completes, so the screens of the sign-up flow close.
 */
public class MessageLogin {
}
