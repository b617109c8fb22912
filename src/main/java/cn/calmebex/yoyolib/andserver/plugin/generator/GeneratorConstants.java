/*
 * Declares an empty final class with no fields or methods.
 */
package cn.calmebex.yoyolib.andserver.plugin.generator;

/**
 * Being final, it cannot be subclassed, but Java still gives it a public no-argument constructor.
 */
public final class GeneratorConstants {
}
