/*
 * Serializable entry made of descriptive text fields, a code string, and lists of image strings
 * and names.
 */
package cn.calmebex.yoyolib.core.bean;

import java.io.Serializable;
import java.util.List;

public class IconMatchInfoV2 implements Serializable {
    public String name;
    public String collocation;
    public String composition;
    public String effect;
    public String introduce;
    public String yoyoCode;
    public List<String> images;
    public List<String> names;
}
