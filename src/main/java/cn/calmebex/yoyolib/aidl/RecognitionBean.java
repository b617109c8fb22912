/*
 * Carries one recognition result across a process boundary as a Parcelable: an array of codes, two
 * parallel float score arrays and a long identifier for a JPEG. The fields are public and also
 * have plain getters and setters. The Parcel constructor and writeToParcel must read and write the
 * same four values in the same order.
 */
package cn.calmebex.yoyolib.aidl;

import android.os.Parcel;
import android.os.Parcelable;

public class RecognitionBean implements Parcelable {
    public String[] ycCode;
    public float[] ycScore;
    public float[] ycRefScore;
    public long jpeg_uid;

    public RecognitionBean() {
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
     * Reads the fields back in exactly the order writeToParcel wrote them. Reordering either side
     * would make, for example, the score arrays swap or jpeg_uid read the wrong bytes. A null
     * array written by writeStringArray or writeFloatArray comes back as null.
     */
    protected RecognitionBean(Parcel in) {
        this.ycCode = in.createStringArray();
        this.ycScore = in.createFloatArray();
        this.ycRefScore = in.createFloatArray();
        this.jpeg_uid = in.readLong();
    }

    /**
     * Android uses CREATOR to rebuild instances and arrays on the receiving side of a Parcel.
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
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here (codes, scores, reference scores, uid) is the contract with the Parcel
        // constructor above.
        dest.writeStringArray(ycCode);
        dest.writeFloatArray(ycScore);
        dest.writeFloatArray(ycRefScore);
        dest.writeLong(jpeg_uid);
    }

}
