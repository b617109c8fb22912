/*
 * Declares one final class with no fields, methods or explicit constructors.
 */
package cn.calmebex.yoyolib.andserver.plugin.generator;

/**
 * Being final, it cannot be subclassed, but its implicit public constructor still allows
 * instances.
 */
public final class GeneratorHolder {}
