package cn.calmebex.yoyolib.core.aidl;

parcelable RecognitionBean;
