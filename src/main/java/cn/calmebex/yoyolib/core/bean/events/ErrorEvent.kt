/*
 * Event that carries an error message in one mutable string property.
 */
package cn.calmebex.yoyolib.core.bean.events

class ErrorEvent(var err:String)
