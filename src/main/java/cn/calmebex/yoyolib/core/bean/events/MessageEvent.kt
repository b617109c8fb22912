/*
 * Event that carries a search string in one mutable property.
 */
package cn.calmebex.yoyolib.core.bean.events

class MessageEvent(var search:String)
