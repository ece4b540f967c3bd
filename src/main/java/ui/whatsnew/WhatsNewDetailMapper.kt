/*
 * Converts one detail entity to a notification model and wraps it in a one-item success stream;
 * WhatsNewViewModel applies it through flatMapObservable.
 */
package ui.whatsnew

import app.whatsnew.CynoTiaDetailEntity
import io.reactivex.Observable
import io.reactivex.ObservableSource
import mapper.toNotificationModel

object WhatsNewDetailMapper : (CynoTiaDetailEntity) -> ObservableSource<CynoTiaDetailViewState.Success> {

    override fun invoke(it: CynoTiaDetailEntity): ObservableSource<CynoTiaDetailViewState.Success> {
        return Observable.just(CynoTiaDetailViewState.Success(it.toNotificationModel()))
    }
}
