/*
 * Shows either an image or a fallback text label for an image url by switching the visibility of
 * an ImageView and TextView pair. All loading goes through the ImgLoader singleton with App as the
 * context. loadImg with a callback first tries a remote address built by getDownloadUrl and falls
 * back to a local copy found by FileUtil. The loadImgV2 variants use only local copies and respect
 * ScBaseConfig.showImage. Whenever nothing can be shown, the label is made visible and the image
 * is hidden.
 */
package cn.calmebex.yoyolib.utils

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.calmebex.yoyolib.core.utils.App.INSTANCE as App
import cn.calmebex.yoyolib.core.utils.FileUtil
import cn.calmebex.yoyolib.core.utils.ImgLoader
import cn.calmebex.yoyolib.core.utils.ImgLoader.ImageLoadFailed
import cn.calmebex.yoyolib.core.utils.ScBaseConfig

object ImgLoaderX {
    /**
     * Uses App as the context and passes the fixed values 200 and 150, with no label or failure
     * callback.
     */
    fun loadImg(url: String, iv_image: ImageView?) {
        ImgLoader.getInstance().loadImg(App, url, iv_image, 200, 150)
    }

    /**
     * @param context   上下文
     * @param url       加载的url
     * @param iv_image  加载图片的image
     * @param tv_label  加载的图片未加载出来显示的默认文字
     */
    fun loadImg(
        context: Context,
        url: String?,
        iv_image: ImageView?,
        tv_label: TextView?,
        imageLoadFailed: ImgLoader.ImageLoadFailed
    ) {
        // The label is shown and the image hidden before the load starts, so the text placeholder
        // is visible until ImgLoader changes it.
        if (tv_label != null) tv_label.visibility =
            View.VISIBLE
        if (iv_image != null) iv_image.visibility =
            View.GONE
        if (url == null || url.isEmpty()) {
            if (tv_label != null) tv_label.visibility =
                View.VISIBLE
            if (iv_image != null) iv_image.visibility =
                View.GONE
            return
        }
        // The remote address is derived from url by getDownloadUrl (null when the file is already
        // local); if that load fails, the local file for the same url is tried.
        ImgLoader.getInstance().loadImg(
            App ,
            getDownloadUrl(url),
            iv_image,
            tv_label,
            object : ImageLoadFailed {
                override fun onLoadFailed() {
                    // The fallback shows the image only when FileUtil reports a local copy and it
                    // decodes to a non-null bitmap; otherwise the label stays and the caller's
                    // imageLoadFailed is told.
                    if (url == null || url.isEmpty() || !FileUtil.checkImageExist(url)) {
                        tv_label?.visibility =
                            View.VISIBLE
                        iv_image?.visibility = View.GONE
                        // The caller's callback runs only on these fallback failure paths, never
                        // after a successful load.
                        imageLoadFailed.onLoadFailed()
                        return
                    }
                    val bitmap: Bitmap? = FileUtil.getLocalImage(url)
                    if (bitmap != null) {
                        tv_label?.visibility =
                            View.GONE
                        iv_image?.visibility =
                            View.VISIBLE
                        iv_image?.setImageBitmap(bitmap)
                    } else {
                        tv_label?.visibility =
                            View.VISIBLE
                        iv_image?.visibility =
                            View.GONE
                        imageLoadFailed.onLoadFailed()
                    }
                }
            })
    }

    /**
     * 加载图片
     *
     * @param iv_image 加载图片的image
     * @param tv_label 加载的图片未加载出来显示的默认文字
     */
    fun loadImgV2(url: String?, iv_image: ImageView?, tv_label: TextView?) {
        // A missing url and a global image switch that is turned off both lead to the same
        // label-only state.
        if (url == null || url.isEmpty() || !ScBaseConfig.showImage) {
            tv_label?.visibility = View.VISIBLE
            iv_image?.visibility = View.GONE
            return
        }
        //查询本地
        if (FileUtil.checkImageExist(url)) {
            // getLocalImageUrl turns the url into the address ImgLoader loads, and a failed load
            // falls back to the label.
            ImgLoader.getInstance().loadImg(App, FileUtil.getLocalImageUrl(url), iv_image, tv_label, object : ImageLoadFailed {
                override fun onLoadFailed() {
                    tv_label?.visibility = View.VISIBLE
                    iv_image?.visibility = View.GONE
                }
            })
        } else {
            //本地不存在,显示文字
            loadImgNet(url, iv_image, tv_label)
        }
    }

    /**
     * Behaves like the three-view variant, but every miss or failure also hides tv_item_name
     * through hideImageText(false, ...).
     */
    fun loadImgV2(url: String?, iv_image: ImageView?, tv_label: TextView?, tv_item_name: TextView?) {
        if (url == null || url.isEmpty() || !ScBaseConfig.showImage) {
            hideImageText(false, iv_image, tv_label, tv_item_name)
            return
        }
        //查询本地
        if (FileUtil.checkImageExist(url)) {
            ImgLoader.getInstance().loadImg(App, FileUtil.getLocalImageUrl(url), iv_image, tv_label, object : ImageLoadFailed {
                override fun onLoadFailed() {
                    hideImageText(false, iv_image, tv_label, tv_item_name)
                }
            })
        } else {
            hideImageText(false, iv_image, tv_label, tv_item_name)
        }

    }

    /**
     * 隐藏图片和文字
     */
    fun hideImageText(isShow: Boolean, iv_image: ImageView?, tv_label: TextView?, tv_item_name: TextView?) {
        // true shows the image and item name and hides the label; false does the reverse, hiding
        // the item name along with the image.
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

    /**
     * Follows the same local-only path as the four-view variant, using the three-argument
     * hideImageText for every miss or failure.
     */
    fun loadImgV2(
        url: String?,
        iv_image: ImageView?,
        tv_label: TextView?,
        tv_item_name: TextView?,
        priceTv: TextView?,
        textSize: Float
    ) {
        if (url == null || url.isEmpty() || !ScBaseConfig.showImage) {
            hideImageText(iv_image, tv_label, tv_item_name)
            return
        }
        //查询本地
        if (FileUtil.checkImageExist(url)) {
            ImgLoader.getInstance().loadImg(App, FileUtil.getLocalImageUrl(url), iv_image, tv_label, object : ImageLoadFailed {
                override fun onLoadFailed() {
                    hideImageText(iv_image, tv_label, tv_item_name)
                }
            })
        } else {
            hideImageText(iv_image, tv_label, tv_item_name)
        }
    }

    /**
     * Has the same effect as hideImageText(false, ...): the label is shown while the image and
     * item name are hidden.
     */
    fun hideImageText(iv_image: ImageView?, tv_label: TextView?, tv_item_name: TextView?) {
        tv_label?.visibility = View.VISIBLE
        iv_image?.visibility = View.GONE
        tv_item_name?.visibility = View.GONE
    }


    /**
     * 不加载网络图片,显示文字隐藏图片
     */
    private fun loadImgNet(url: String, iv_image: ImageView?, tv_label: TextView?) {
        tv_label?.visibility = View.VISIBLE
        iv_image?.visibility = View.GONE
    }


    /**
     * Returns null for an empty url or when the file already exists under
     * FileUtil.PATH_SHORT_CUTS; otherwise it returns a remote address.
     */
    private fun getDownloadUrl(image_url: String?): String? { //声明本地路径
        if (image_url == null || image_url.isEmpty()) {
            return null
        }
        //本地查询一次,如果没有url 返回url
        var bufferLocal = StringBuffer();
        // Example: a url of "/a.png" is checked locally as PATH_SHORT_CUTS + "/a.png", with no
        // separator added between the two parts.
        bufferLocal.append(FileUtil.PATH_SHORT_CUTS).append(image_url);

        if (FileUtil.checkFileExist(bufferLocal.toString())) { //return null;不用加载
            return null
        }

        //声明远程路径
        var bufferRemote = StringBuffer();
        // The url is appended unchanged to a fixed plain-http prefix, so it is treated as a path
        // on that host rather than as a full address.
        bufferRemote.append("http://cdn.example").append(image_url);
        return bufferRemote.toString();
    }


}
