package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads banner view type, written from its one caller: SquareFragment
 * declares a field of it and never uses it. No ad service is reached.
 */
public class AdView {
}
