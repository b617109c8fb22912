package com.norroro.engine;

/**
 * One result of LiteEngineCommon.nativeRunEngineNpu, the engine's pixel-array entry point.
 */
public class RecommendBean {
}
