/*
 * Holds a single compile-time constant, which Java inlines into any code that reads it.
 */
package cn.calmebex.yoyolib;

/**
 * The data-binding compiler's field ids for this module; the layouts declare no variables, so
 * only _all (the whole binding changed) exists.
 */
public class BR {
    public static final int _all = 0;
}
