/*
 * Carries one recognition result across a process boundary as a Parcelable: an array of code
 * strings, two float score arrays and a long JPEG id. The service side fills it with the setters,
 * and the client side reads it with the getters. writeToParcel and the Parcel constructor must
 * handle the four fields in the same order. CREATOR is what the generated AIDL code uses to
 * rebuild the object on the receiving side.
 */
package cn.calmebex.yoyolib.core.aidl;

import android.os.Parcel;
import android.os.Parcelable;

public class RecognitionBean  implements Parcelable {

    public String[] ycCode;
    public float[] ycScore;
    public float[] ycRefScore;
    public long jpeg_uid;

    public RecognitionBean(){

    }

    public String[] getYcCode() {
        return ycCode;
    }

    public void setYcCode(String[] ycCode) {
        this.ycCode = ycCode;
    }

    public float[] getYcScore() {
        return ycScore;
    }

    public void setYcScore(float[] ycScore) {
        this.ycScore = ycScore;
    }

    public float[] getYcRefScore() {
        return ycRefScore;
    }

    public void setYcRefScore(float[] ycRefScore) {
        this.ycRefScore = ycRefScore;
    }

    public long getJpeg_uid() {
        return jpeg_uid;
    }

    public void setJpeg_uid(long jpeg_uid) {
        this.jpeg_uid = jpeg_uid;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. The two float arrays share
     * a type, so swapping their order on one side would not fail; it would just exchange ycScore
     * and ycRefScore. A null array written by writeStringArray or writeFloatArray comes back as
     * null here.
     */
    protected RecognitionBean(Parcel in) {
        ycCode = in.createStringArray();
        ycScore = in.createFloatArray();
        ycRefScore = in.createFloatArray();
        jpeg_uid = in.readLong();
    }

    /**
     * Used by the generated AIDL code to rebuild beans from a Parcel; newArray serves typed-array
     * parceling.
     */
    public static final Creator<RecognitionBean> CREATOR = new Creator<RecognitionBean>() {
        @Override
        public RecognitionBean createFromParcel(Parcel in) {
            return new RecognitionBean(in);
        }

        @Override
        public RecognitionBean[] newArray(int size) {
            return new RecognitionBean[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringArray(ycCode);
        dest.writeFloatArray(ycScore);
        dest.writeFloatArray(ycRefScore);
        dest.writeLong(jpeg_uid);
    }
}
