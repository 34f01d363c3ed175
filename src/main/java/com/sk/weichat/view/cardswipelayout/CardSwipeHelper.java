package com.sk.weichat.view.cardswipelayout;

/**
 * Card-swipe helper. EyeMainFragment only declares a field of this type; the card swipe itself is
 * done by the card library there, so no member is called.
 */
public class CardSwipeHelper {
}
