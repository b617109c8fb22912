/*
 * Presenter contract over an Android View subtype, receiving that view plus capture, doSTABLE,
 * MD5-reset and log-selection requests.
 */
package cn.calmebex.yoyolib.core.callback;

import android.view.View;

import cn.calmebex.yoyolib.core.bean.request.AiMarkRequest;

public interface IMainPresenter<T extends View> {
    void setView(T t);

    void resetMd5s();

    void doCapture(String timeStamp);


    void doSTABLE(String sku_code);

    void selectLog(AiMarkRequest aiMarkRequest);
}
