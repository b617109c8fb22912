/*
 * Binds both activation callbacks to a Reply of any type argument, possibly null.
 */
package cn.calmebex.yoyolib.core.callback

import cn.calmebex.yoyolib.core.bean.request.Reply

interface IYoYoActivityListener : BaseListener<Reply<*>>
