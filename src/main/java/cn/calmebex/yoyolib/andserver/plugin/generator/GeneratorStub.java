/*
 * Declares one empty final class with no state or behavior.
 */
package cn.calmebex.yoyolib.andserver.plugin.generator;

/**
 * Being final blocks subclassing, but the implicit public constructor still allows instances.
 */
public final class GeneratorStub {

}
