/*
 * Holds one recognition result, filled in by the native recogProcessV2 call.
 */
package com.norroro.engine;

import java.io.Serializable;

public class RecommendBeanV2 implements Serializable {
    public long jpeg_uid;


    public String[] ycCode;
    public float[] ycScore;
    public float[] ycRefScore;
}
