/*
 * Same shape as the activation listener: both callbacks receive a nullable Reply.
 */
package cn.calmebex.yoyolib.core.callback

import cn.calmebex.yoyolib.core.bean.request.Reply

interface IYoYoEditShopInfoListener: BaseListener<Reply<*>>
