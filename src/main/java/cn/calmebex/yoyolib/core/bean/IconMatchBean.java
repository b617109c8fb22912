/*
 * Serializable payload holding a time string, a list of IconMatchInfoV2 entries and two string
 * lists.
 */
package cn.calmebex.yoyolib.core.bean;

import java.io.Serializable;
import java.util.List;

public class IconMatchBean implements Serializable {
    public String lastTime;
    public List<IconMatchInfoV2> match;
    public List<String> replace;
    public List<String> black;
}
