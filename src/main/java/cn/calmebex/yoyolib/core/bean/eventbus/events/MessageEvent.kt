package cn.calmebex.yoyolib.core.bean.eventbus.events

/**
 * EventBus delivers by event class, so this wrapper keeps search posts distinct.
 */
class MessageEvent(var search:String)
