package cn.calmebex.yoyolib.aidl;

parcelable RecognitionBean;
