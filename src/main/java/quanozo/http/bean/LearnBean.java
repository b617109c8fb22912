/*
 * Serializable pair of a file name and its MD5 string.
 */
package quanozo.http.bean;

import java.io.Serializable;

public class LearnBean implements Serializable {
    public String fileName;

    public String md5;
}
