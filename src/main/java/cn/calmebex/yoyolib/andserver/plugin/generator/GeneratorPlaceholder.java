/*
 * Declares an empty final class with no fields or methods.
 */
package cn.calmebex.yoyolib.andserver.plugin.generator;

/**
 * Silences unused-code warnings raised for this class.
 */
@SuppressWarnings("unused")
public final class GeneratorPlaceholder {

}
