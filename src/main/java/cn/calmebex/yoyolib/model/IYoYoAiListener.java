/*
 * Callback for AI recognition: aiMatchResult receives the matched items, and aiMatchFailResult
 * receives a failure message.
 */
package cn.calmebex.yoyolib.model;

import cn.calmebex.yoyolib.bean.YoYoItemInfo;

import java.util.List;

public interface IYoYoAiListener {
    /**
     * Ai返回识别结果
     * @param list
     */
    void aiMatchResult(List<YoYoItemInfo> list);

    void aiMatchFailResult(String msg);
}
