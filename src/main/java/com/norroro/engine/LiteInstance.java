/*
 * Wraps one native engine handle. The usual order is createLiteEngine, then setInputTensor,
 * runInference and getOutputTensor, and finally releaseLiteEngine.
 */
package com.norroro.engine;

import android.util.Log;

public class LiteInstance {
    private long mHandle = 0;

    public static LiteInstance createLiteEngine(String modelpth, int type) {
        return new LiteInstance(LiteEngine.nativeCreateEngine(modelpth, type));
    }

    public void runInference(){
        LiteEngine.nativeRunEngine(mHandle);
    }

    public void setInputTensor(float[] input){
        LiteEngine.nativeSetInputTensor(mHandle, input);
    }

    /**
     * There are two native calls: the first, with a null array, returns the element count, and the
     * second fills a new array of exactly that size.
     */
    public float[] getOutputTensor(){
        int size = LiteEngine.nativeGetOutputTensor(mHandle, null);
        Log.i("tag", "getOutputTensor size : " + size);
        float[] outputData = new float[size];
        LiteEngine.nativeGetOutputTensor(mHandle, outputData);
        return outputData;
    }

    /**
     * mHandle keeps its value after release, so the instance must not be used afterwards.
     */
    public void releaseLiteEngine() {
        LiteEngine.nativeReleaseEngine(mHandle);
    }

    private LiteInstance(long instance) {
        mHandle = instance;
    }

    public String GetVersion() {
       return LiteEngine.nativeGetVersion(mHandle);
    }

    public String GetMachineCode() {
       return LiteEngine.nativeGetMachineCode(mHandle);
    }

}
