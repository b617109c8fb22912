/*
 * Two setting kinds, declared with no codes or extra data.
 */
package cn.calmebex.yoyolib.core.bean.request;

public enum SettingType {
    SETTING_BRANCH,
    APP_VERSION,
}
