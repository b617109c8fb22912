/*
 * Declares an empty final class that has no fields or methods.
 */
package cn.calmebex.yoyolib.andserver.plugin.generator;

public final class Generator {
}
