/*
 * Callback interface receiving Reply events for AI matching, whose payload is a MatchingReply, and
 * for init and activation results.
 */
package cn.calmebex.yoyolib.core.callback;

import cn.calmebex.yoyolib.core.bean.request.MatchingReply;
import cn.calmebex.yoyolib.core.bean.request.Reply;

public interface IYoYoAiListener {
    void onEventAIMatching(Reply<MatchingReply> event);

    void onEventInit(Reply event);
    void onEventActive(Reply event);


}
