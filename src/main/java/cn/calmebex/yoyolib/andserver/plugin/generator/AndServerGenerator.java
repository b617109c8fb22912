/*
 * Declares a final class with no members, so it cannot be subclassed.
 */
package cn.calmebex.yoyolib.andserver.plugin.generator;

public final class AndServerGenerator {
}
