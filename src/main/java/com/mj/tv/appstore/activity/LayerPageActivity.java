package com.mj.tv.appstore.activity;

/**
 * The layer page that home items open with "ztid" and "otherApkType": the topic page that reads
 * those extras.
 */
public class LayerPageActivity extends TwoPageActivtiy {
}
