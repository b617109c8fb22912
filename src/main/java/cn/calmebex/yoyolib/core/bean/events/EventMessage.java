/*
 * Carries a single app notification. EventMessageType lists the kinds of notification, but the
 * message keeps its kind in the int field type, so the mapping between enum constants and that int
 * is decided by whatever code builds and reads messages. The remaining fields are optional data,
 * and a receiver reads only those that apply to its kind.
 */
package cn.calmebex.yoyolib.core.bean.events;

public class EventMessage {
    /**
     * If ordinals are used as the int type, inserting or reordering constants changes the numbers
     * of every constant that follows.
     */
    public enum EventMessageType {
        //用来更新小界面上的菜品列表
        EventMessageUpdateShortcutsList,
        EventMessageLogOut,
        EventMessageBrokeNet,
        EventMessageNetConnect,
        EventMessageUnlockScreen,
        EventMessageBrokeAINet,
        EventMessageConnectAINet,
        EventMessageReStartScale,

        EventMessageUpdateTodayPrice,
        EventMessageUpdateTodayPriceCancel,
        EventMessageUpdatePriceByChangePrice,//修改金额后，也要更新今日标价行列表的价格
        EventMessageSearchClearInput,
        EventMessageSetPinyinInput,
        EventMessageSetNumberInput,
        EventMessageNONumberInput,
        EventMessageNumberInput,
        //搜索界面中，当有通知，关联搜索中内容
        EventMessageSearchChangeTab,
        EventMessageUpdateShortCuts,
        EventMessageAdvScreenUpdate,
        EventMessageAdvScreenUpdateInfo,
        EventMessageNetworkState,
        EventMessageRestartPrint,
        EventMessageSaveConfig,
        EventMessageOpenSwitchVersion,
        EM_LINK_CAMERA_FINISH,
        //接收服务消息标志
        EM_MSG,

        EM_INSTALL,
        EM_DESTROY,
        EM_MATCHING,
        EM_WEIGHT,
        EM_STABLE,
        EM_Capture,
        EM_MANUAL_PLU,
        EM_CAMERA_LOST,
        EM_PREPACKAGED_MODE,
        EM_RESTART_CAMERA,
        EM_SO_SUCCESS,
        EM_DESTROY_CAMERA,
        EM_EXIT_ACTIVITY
    }

    public int type;
    public int viewType;
    public String timeStamp;
    public int size;
    /**
     * Defaults to 100 when a sender leaves it unset; nothing in this class states the unit.
     */
    public long delayTime = 100;
    public String message;
    public int position;
    public boolean isStable;
}
