package com.raltara.app.translation.trext.ui;

/**
 * 应用内打开远程配置的网页 url
 */
public class Mh5webActivity extends MywebviewActivity {
}
