/*
 * Serializable pairing of an image md5 with a file name.
 */
package cn.calmebex.yoyolib.ui.http.bean;

import java.io.Serializable;

public class LearnBean implements Serializable {
    public String md5; //图片md5
    public String fileName;
}
