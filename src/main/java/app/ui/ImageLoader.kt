package app.ui

import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import android.widget.ImageView
import okhttp3.Call
import okhttp3.Callback
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.IOException

/**
 * Loads a remote image into an ImageView. The view is tagged with the url, so a recycled row that
 * was bound to another url meanwhile keeps its own image. A url that cannot be parsed or fetched
 * leaves the view empty.
 */
object ImageLoader {

    private val client by lazy { OkHttpClient() }

    private val mainHandler = Handler(Looper.getMainLooper())

    fun loadImage(imageView: ImageView, url: String) {
        imageView.setImageDrawable(null)
        imageView.tag = url
        val httpUrl = HttpUrl.parse(url) ?: return
        client.newCall(Request.Builder().url(httpUrl).build()).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
            }

            override fun onResponse(call: Call, response: Response) {
                val bitmap = response.use { it.body()?.byteStream()?.let(BitmapFactory::decodeStream) } ?: return
                mainHandler.post {
                    if (imageView.tag == url) {
                        imageView.setImageBitmap(bitmap)
                    }
                }
            }
        })
    }
}
