/*
 * Holds only a final class that cannot be subclassed and declares no members.
 */
package cn.calmebex.yoyolib.andserver.plugin.generator;

public final class GeneratorUtils {
}
