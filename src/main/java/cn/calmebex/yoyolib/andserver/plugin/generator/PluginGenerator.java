/*
 * Declares a final class with no fields or methods, so it has no behavior.
 */
package cn.calmebex.yoyolib.andserver.plugin.generator;

public final class PluginGenerator {

}
