/*
 * Holds the remote config answer as four strings whose names equal its JSON keys, is_show
 * included. There are only getters, so any of the values may be null.
 */
package com.raltara.app.translation.trext.bean;

/**
 * 远程配置：is_show 0 不打开，1 应用内打开网页，2 浏览器打开；start_time / end_time 为 HH:mm 时间段
 */
public class MethodBean {

    private String is_show;
    private String start_time;
    private String end_time;
    private String web_url;

    public String getIs_show() {
        return is_show;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public String getWeb_url() {
        return web_url;
    }
}
