/*
 * Declares four reactive lookups, each returning an RxJava Single that emits one entity or an
 * error. The history call takes a list of ids together with a page number.
 */
package app.repository

import app.whatsnew.ChangeCynoTiaStatusEntity
import app.whatsnew.UnreadCynoTiaEntity
import app.whatsnew.CynoTiaDetailEntity
import app.whatsnew.CynoTiaEntity
import io.reactivex.Single

interface SessionRepository {

    fun getCurrentSession(): Single<CynoTiaEntity>

    fun getSessionById(id: Int): Single<CynoTiaDetailEntity>

    fun getHistoryPage(ids: List<Long>, page: Int): Single<ChangeCynoTiaStatusEntity>

    fun getSettings(): Single<UnreadCynoTiaEntity>
}
