/*
 * An empty final class with no members, state or behaviour.
 */
package cn.calmebex.yoyolib.andserver.plugin.generator;

public final class GeneratorMarker {


}
