package cn.calmebex.yoyolib.core.bean.eventbus.events

/**
 * isSuccess is the only payload; subscribers learn nothing else about the outcome.
 */
class SoEvent(var isSuccess:Boolean)
