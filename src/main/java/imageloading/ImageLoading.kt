package imageloading

import android.graphics.BitmapFactory
import android.widget.ImageView
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.net.URL

/**
 * Downloads the image at [url] off the main thread and shows it; a null or blank url, or a failed
 * download, leaves the view as it is.
 */
fun ImageView.loadImage(url: String?) {
    if (url.isNullOrBlank()) return
    Single.fromCallable { URL(url).openStream().use { BitmapFactory.decodeStream(it) } }
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe({ setImageBitmap(it) }, {})
}
