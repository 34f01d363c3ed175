package com.sk.weichat.bean.event;

/**
 * Posted when a VIP payment has gone through.
 */
public class EventPaySuccess {
}
