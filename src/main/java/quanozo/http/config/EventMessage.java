/*
 * Event object passed between components, where one class carries every kind of payload: message
 * text, weight, stability flag, matched position and item info. A receiver reads only the fields
 * that fit the event. The int type field identifies the event, and the nested enum lists the named
 * event kinds; how the two map to each other is left to the code that posts and handles events.
 */
package quanozo.http.config;

import cn.calmebex.yoyolib.core.aidl.YoYoItemInfo;

/**
 * @desc 事件集合
 */
public class EventMessage {

    /**
     * 链接标记
     */
    public int viewType;
    /**
     * 信息
     */
    public String message;
    /**
     * 重量
     */
    public int size;

    /**
     * 是否是稳定数据
     */
    public boolean isStable;
    /**
     * 匹配项的索引
     */
    public int position;
    /**
     * 商品信息
     */
    public YoYoItemInfo iteminfo;
    /**
     * 时间
     */
    public String timeStamp;
    /**
     * 事件类型
     */
    public int type;
    /**
     * The only field with a non-zero default, so every new event starts with 100 unless the sender
     * changes it.
     */
    public long delayTime = 100;

    /**
     * Covers UI, network, scale, camera and native-library events. Reordering the constants
     * changes their ordinal values, which matters wherever an ordinal is stored in the int type
     * field.
     */
    public enum EventMessageType {
        EventMessageUpdateShortcutsList,          //用于刷新快捷区域
        EventMessageLogOut,                       //退出登录操作
        EventMessageBrokeNet,                     //断开主
        EventMessageNetConnect,                   //链接网络成功
        EventMessageUnlockScreen,                 //解锁窗口
        EventMessageBrokeAINet,                   //断开AI网络
        EventMessageConnectAINet,                 //连接AI网络
        EventMessageReStartScale,                 //重启捷码切换
        EventMessageUpdateTodayPrice,             //弹窗更新了当日的价格
        EventMessageUpdateTodayPriceCancel,       //弹窗更新了当日的价格(取消)
        EventMessageUpdatePriceByChangePrice,     //长按切换价格之后刷新MesureInfo
        EventMessageSearchClearInput,             //搜索的状态清空
        EventMessageSetPinyinInput,               //改成拼音输入
        EventMessageSetNumberInput,               //改成数字输入
        EventMessageNONumberInput,                //改成中文字母输入
        EventMessageNumberInput,                  //检索改成纯数字
        EventMessageSearchChangeTab,              //检索改切换tab
        EventMessageUpdateShortCuts,              //更新快捷设置
        EventMessageAdvScreenUpdate,              //广告屏更新
        EventMessageAdvScreenUpdateInfo,          //广告屏更新信息
        EventMessageNetworkState,                 //网络变化
        EventMessageRestartPrint,                 //重新打印小票
        EventMessageSaveConfig,                   //是否保存
        EventMessageOpenSwitchVersion,            //切换版本
        EM_LINK_CAMERA_FINISH,                    //相机连接完成
        EM_MSG,
        EM_INSTALL,
        EM_DESTROY,
        EM_MATCHING,
        EM_WEIGHT,
        EM_STABLE,
        EM_Capture,                               //收到后开始截屏
        EM_MANUAL_PLU,                            //手动搜索P
        EM_CAMERA_LOST,                           //相机丢失
        EM_PREPACKAGED_MODE,                      //0 - 称重模式 , 1 预包装模式
        EM_RESTART_CAMERA,                        //需要重新启动相机
        EM_SO_SUCCESS,                            //C++加载成功
        EM_DESTROY_CAMERA                         //竞争摄像头失败 销毁摄像头
    }
}
