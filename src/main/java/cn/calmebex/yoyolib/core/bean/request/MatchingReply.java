/*
 * An immutable holder returned through Reply.getData in onEventAIMatching; the list reference is
 * stored and returned as given, without copying.
 */
package cn.calmebex.yoyolib.core.bean.request;

import java.util.List;

/**
 * EN: Matching result: the PLUs in ranked order (null when recognition failed) and the tag that
 *  aiMark takes to mark this recognition
 * CN: 识别结果
 */
public class MatchingReply {
    private final List<String> pluList;
    private final String matchingTag;

    public MatchingReply(List<String> pluList, String matchingTag) {
        this.pluList = pluList;
        this.matchingTag = matchingTag;
    }

    public List<String> getPluList() {
        return pluList;
    }

    public String getMatchingTag() {
        return matchingTag;
    }

    /**
     * Gives, for example, MatchingReply{pluList=[1001, 1003], matchingTag=abc}; a null list prints
     * as null.
     */
    @Override
    public String toString() {
        return "MatchingReply{pluList=" + pluList + ", matchingTag=" + matchingTag + "}";
    }
}
