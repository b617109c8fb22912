/*
 * Decides for a view whether to show its image or fall back to a text label, using
 * ScBaseConfig.showImage and whether FileUtil finds the image stored locally. Each loadImgV2
 * overload shows the label and hides the image when the url is null or empty, images are off, the
 * local file is absent, or ImgLoader reports failure through ImageLoadFailed. The overloads differ
 * in which extra views they hide. None of them starts a download; a missing local file ends in the
 * label.
 */
package cn.calmebex.yoyolib.core.utils

import android.view.View
import android.widget.ImageView
import android.widget.TextView

object ImgLoaderX {

    /**
     * 加载单张图片
     *
     * @param url
     * @param iv_image
     */
    fun loadImg(url: String, iv_image: ImageView?) {
        // The size 200 by 150 is passed to ImgLoader as given.
        ImgLoader.getInstance().loadImg(App.INSTANCE, url, iv_image, 200, 150)
    }

    fun loadImgV2(url: String?, iv_image: ImageView?, tv_label: TextView?) {
        if (url.isNullOrEmpty() || !ScBaseConfig.showImage) {//图片链接为空直接显示名字
            tv_label?.visibility = View.VISIBLE
            iv_image?.visibility = View.GONE
            return
        }

        // The local file is checked before any load, and only the local path is handed to
        // ImgLoader.
        if (FileUtil.checkImageExist(url)) {//否则先看本地文件是否存在
            ImgLoader.getInstance().loadImg(App.INSTANCE, FileUtil.getLocalImageUrl(url), iv_image, tv_label, object : ImgLoader.ImageLoadFailed {
                override fun onLoadFailed() {//如果出现因为文件不对引起的异常则直接显示名字
                    tv_label?.visibility = View.VISIBLE
                    iv_image?.visibility = View.GONE
                }
            })
        } else {//本地文件不存在则显示名字
            // loadImgNet only switches to the label; no request is made.
            return loadImgNet(url, iv_image, tv_label)
        }
    }

    /**
     * Like the three-argument version, but the fallback also hides tv_item_name.
     */
    fun loadImgV2(url: String?, iv_image: ImageView?, tv_label: TextView?, tv_item_name: TextView?) {
        if (url.isNullOrEmpty() || !ScBaseConfig.showImage) {//图片链接为空直接显示名字
            hideImageText(false, iv_image, tv_label, tv_item_name)
            return
        }

        if (FileUtil.checkImageExist(url)) {//否则先看本地文件是否存在
            ImgLoader.getInstance().loadImg(App.INSTANCE, FileUtil.getLocalImageUrl(url), iv_image, tv_label, object : ImgLoader.ImageLoadFailed {
                override fun onLoadFailed() {//如果出现因为文件不对引起的异常则直接显示名字
                    hideImageText(false, iv_image, tv_label, tv_item_name)
                }
            })
        } else {//本地文件不存在则显示名字
            hideImageText(false, iv_image, tv_label, tv_item_name)
            return
        }
    }

    /**
     * True shows the image and item name and hides the label; false does the reverse. Every call
     * in this file passes false.
     */
    fun hideImageText(isShow: Boolean, iv_image: ImageView?, tv_label: TextView?, tv_item_name: TextView?) {
        if (isShow) {
            tv_label?.visibility = View.GONE
            iv_image?.visibility = View.VISIBLE
            tv_item_name?.visibility = View.VISIBLE
        } else {
            tv_label?.visibility = View.VISIBLE
            iv_image?.visibility = View.GONE
            tv_item_name?.visibility = View.GONE
        }
    }

    fun loadImgV2(url: String?, iv_image: ImageView?, tv_label: TextView?, tv_item_name: TextView?, priceTv: TextView?, textSize: Float) {
        if (url.isNullOrEmpty() || !ScBaseConfig.showImage) {//图片链接为空直接显示名字
            // The three-view overload gives the same result as hideImageText with isShow false.
            hideImageText(iv_image, tv_label, tv_item_name)
            return
        }

        if (FileUtil.checkImageExist(url)) {//否则先看本地文件是否存在
            ImgLoader.getInstance().loadImg(App.INSTANCE, FileUtil.getLocalImageUrl(url), iv_image, tv_label, object : ImgLoader.ImageLoadFailed {
                override fun onLoadFailed() {//如果出现因为文件不对引起的异常则直接显示名字
                    hideImageText(iv_image, tv_label, tv_item_name)
                }
            })
        } else {//本地文件不存在则显示名字
            hideImageText(iv_image, tv_label, tv_item_name)
            return
        }
    }

    fun hideImageText(iv_image: ImageView?, tv_label: TextView?, tv_item_name: TextView?) {
        tv_label?.visibility = View.VISIBLE
        iv_image?.visibility = View.GONE
        tv_item_name?.visibility = View.GONE
    }

    /**
     * 显示名字，隐藏图片
     */
    private fun loadImgNet(url: String, iv_image: ImageView?, tv_label: TextView?) {
        tv_label?.visibility = View.VISIBLE
        iv_image?.visibility = View.GONE
    }

    /**
     * 获取URL
     */
    private fun getDownloadUrl(image_url: String?): String? {
        image_url?.apply {
            if (this.isNotEmpty()) {
                val bufferLocal = StringBuffer()
                bufferLocal.append(FileUtil.PATH_SHORT_CUTS).append(this)
                if (!FileUtil.checkFileExist(bufferLocal.toString())) {
                    val bufferRemote = StringBuffer()
                    bufferRemote.append("http://static.image-host.example").append(this)
                    return bufferRemote.toString()
                }
            }
        }
        return null
    }
}
