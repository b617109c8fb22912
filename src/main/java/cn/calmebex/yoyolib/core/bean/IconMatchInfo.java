/*
 * Plain data holder of public string fields with no methods; each field stays null until assigned.
 */
package cn.calmebex.yoyolib.core.bean;

public class IconMatchInfo {

    public String yoyoCode;
    public String name;
    public String images;
    public String introduce;
    public String composition;
    public String effect;
    public String daPei;
    public String names;

}
