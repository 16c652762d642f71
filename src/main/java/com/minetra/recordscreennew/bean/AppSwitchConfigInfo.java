package com.minetra.recordscreennew.bean;

/**
 * The config server's answer to the ad switch request, as Gson reads it: {"data":{"isOpenAD":true}}.
 */
public class AppSwitchConfigInfo {
    public Data data;

    public static class Data {
        public boolean isOpenAD;
    }

    @Override
    public String toString() {
        return "AppSwitchConfigInfo{isOpenAD=" + (data == null ? null : data.isOpenAD) + "}";
    }
}
