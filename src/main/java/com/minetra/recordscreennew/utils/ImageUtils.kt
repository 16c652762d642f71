/*
 * Loads an image from a URL string, a File, a drawable resource id or a Bitmap into an ImageView
 * through Glide, either cropped to a circle or center-cropped with rounded corners, and separately
 * turns a file's bytes into a Base64 string. Each loader builds a fresh RequestOptions, sets the
 * transformation, caching and decode format on it, and hands it to a Glide request tied to the
 * application context. The request therefore follows the application's lifecycle, not that of the
 * screen whose context was passed in. The Base64 helper shares no state with the image loaders.
 */
package com.minetra.recordscreennew.utils

import android.content.Context
import android.graphics.Bitmap
import android.text.TextUtils
import android.util.Base64
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream

object ImageUtils {


    /**
     * 圆形图片（URL 加载）
     */
    fun setCircleImage(context: Context, url: String, placeholderId: Int, imageView: ImageView) {
        val options = RequestOptions()
        // Glide's RequestOptions setters change this same instance and return it, so ignoring each
        // return value still applies the setting.
        options.circleCrop()
        options.diskCacheStrategy(DiskCacheStrategy.ALL)
        options.format(DecodeFormat.PREFER_ARGB_8888)
        // A placeholderId of 0 means no placeholder. In this overload any other id is also shown
        // when the load fails. For example, 0 leaves both unset.
        if (placeholderId != 0) {
            options.placeholder(placeholderId)
            options.error(placeholderId)
        }

          // asBitmap makes Glide decode to a single Bitmap, so an animated source shows only its
          // first frame.
          Glide.with(context.applicationContext)
              .asBitmap()
              .apply(options)
              .load(url)
              .into(imageView)
    }

    /**
     * 圆形图片（File 加载）
     */
    fun setCircleImage(context: Context, fileUrl: File, placeholderId: Int, imageView: ImageView) {
        val options = RequestOptions()
        options.circleCrop()
        options.diskCacheStrategy(DiskCacheStrategy.ALL)
        options.format(DecodeFormat.PREFER_ARGB_8888)
        // Only the placeholder is set here. Unlike the URL overload, no error image is configured.
        if (placeholderId != 0) {
            options.placeholder(placeholderId)
        }

          Glide.with(context.applicationContext).asBitmap()
              .apply(options).load(fileUrl).into(imageView)
    }

    /**
     * 圆形图片（资源 id 加载）
     */
    fun setCircleImage(context: Context, drawableId: Int, placeholderId: Int, imageView: ImageView) {
        val options = RequestOptions()
        options.circleCrop()
        options.diskCacheStrategy(DiskCacheStrategy.ALL)
        options.format(DecodeFormat.PREFER_ARGB_8888)
        if (placeholderId != 0) {
            options.placeholder(placeholderId)
        }

          Glide.with(context.applicationContext).asBitmap()
              .apply(options).load(drawableId).into(imageView)
    }

    /**
     * 圆形图片（Bitmap 加载）
     */
    fun setCircleImage(context: Context, bitmap: Bitmap, placeholderId: Int, imageView: ImageView) {
        val options = RequestOptions()
        options.circleCrop()
        options.diskCacheStrategy(DiskCacheStrategy.ALL)
        options.format(DecodeFormat.PREFER_ARGB_8888)
        if (placeholderId != 0) {
            options.placeholder(placeholderId)
        }

          Glide.with(context.applicationContext).asBitmap()
              .apply(options).load(bitmap).into(imageView)
    }

    /**
     * 圆角图片（URL 加载）
     */
    fun setImageRoundCorner(
        context: Context,
        url: String,
        imageView: ImageView,
        placeholderId: Int,
        corner: Int
    ) {
        val options = RequestOptions()
        val transforms = RoundedCorners(corner)
        // Transformations run in the order given. The image is first center-cropped to fill the
        // view, then its corners are rounded with a radius of corner pixels.
        options.transforms(CenterCrop(), transforms)
        // Unlike the circle overloads, the placeholder and error image are set whatever the value
        // of placeholderId.
        options.placeholder(placeholderId)
        options.error(placeholderId)
        // The trim drops leading and trailing characters at or below space. For example, "
        // a.png\t" becomes "a.png".
        Glide.with(context.applicationContext).load(url.trim { it <= ' ' })
            .apply(options).into(imageView)
    }

    /**
     * 圆角图片（URL 加载）
     */
    fun setImageRoundCorner(context: Context, url: String, imageView: ImageView, corner: Int) {
        val options = RequestOptions()
        val transforms = RoundedCorners(corner)
        options.transforms(CenterCrop(), transforms)
        options.diskCacheStrategy(DiskCacheStrategy.ALL)
        options.format(DecodeFormat.PREFER_ARGB_8888)
        // This overload sets no placeholder or error image.
        Glide.with(context.applicationContext).asBitmap().load(url.trim { it <= ' ' })
            .apply(options).into(imageView)
    }

    /**
     * 圆角图片（File 加载）
     */
    fun setImageRoundCorner(context: Context, fileUrl: File, imageView: ImageView, corner: Int) {
        val options = RequestOptions()
        val transforms = RoundedCorners(corner)
        options.transforms(CenterCrop(), transforms)
        options.diskCacheStrategy(DiskCacheStrategy.ALL)
        options.format(DecodeFormat.PREFER_ARGB_8888)
        Glide.with(context.applicationContext).asBitmap().load(fileUrl)
            .apply(options).into(imageView)
    }

    /**
     * 圆角图片（Bitmap 加载）
     */
    fun setImageRoundCorner(context: Context, bitmap: Bitmap, imageView: ImageView, corner: Int) {
        val options = RequestOptions()
        val transforms = RoundedCorners(corner)
        options.transforms(CenterCrop(), transforms)
        options.diskCacheStrategy(DiskCacheStrategy.ALL)
        options.format(DecodeFormat.PREFER_ARGB_8888)
        Glide.with(context.applicationContext).asBitmap().load(bitmap)
            .apply(options).into(imageView)
    }

    //传入文件路径返回base64编码的字符串
    fun imageToBase64(path: String): String? {
        // TextUtils.isEmpty is true for both null and "". Either way the method returns null
        // without opening a file.
        if (TextUtils.isEmpty(path)) {
            return null
        }
        var `is`: InputStream? = null
        var data: ByteArray? = null
        var result: String? = null
        try {
            // A missing or unreadable path throws here, and control jumps to the catch with result
            // still null. With Base64.DEFAULT, the encoded text is wrapped with a line break every
            // 76 characters.
            `is` = FileInputStream(path)
            //创建一个字符流大小的数组。
            data = ByteArray(`is`.available())
            //写入数组
            `is`.read(data)
            //用默认的编码格式进行编码
            result = Base64.encodeToString(data, Base64.DEFAULT)
        } catch (e: Exception) {
            // Any exception from opening, reading or encoding is only logged, so the method
            // returns null instead of throwing.
            e.printStackTrace()
        } finally {
            // The stream is closed only if it was opened. A failure while closing is logged and
            // does not change result.
            if (null != `is`) {
                try {
                    `is`.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        }
        // Holds either the Base64 text or null, for an empty path or any failure above.
        return result
    }
}
