/*
 * Loads compliance statistics for a school, a date range and a disciplinary action into one
 * LiveData that is kept across calls. It also holds two nullable action selections for callers to
 * store. Entry loading, complying and disposal come from the base class, and these requests share
 * its disposable set.
 */
package com.ralriro.hero.view.compliance.presenter

import androidx.lifecycle.MutableLiveData
import com.ralriro.hero.model.ComplyStats
import com.ralriro.hero.model.DisciplinaryActions
import com.ralriro.hero.model.Response
import com.ralriro.hero.repository.Repository

class ComplianceViewModel(private val repository: Repository) : BaseComplianceViewModel(repository) {
    /**
     * Unlike the base class's entries LiveData, this object is never replaced, so every fetch
     * pushes its states to the observers already attached.
     */
    private val complianceStatsLiveData = MutableLiveData<Response<List<ComplyStats>>>()

    var scanAction: DisciplinaryActions? = null
    var listAction: DisciplinaryActions? = null

    private fun loadComplianceReports(schoolId: Int, startDate: String, endDate: String, disciplinaryActionId: Int) {
        // If calls overlap, both requests write here, and the one that finishes last leaves the
        // final state.
        complianceStatsLiveData.value = Response.loading()

        val result = repository.getComplianceReports(schoolId, startDate, endDate, disciplinaryActionId, false)
                .subscribe({ complyStats ->
                    if (complyStats == null || complyStats.isEmpty()) {
                        complianceStatsLiveData.value = Response.empty()
                    } else {
                        complianceStatsLiveData.value = Response.success(complyStats)
                    }
                }) { throwable -> complianceStatsLiveData.value = Response.error(throwable) }
        disposables.add(result)
    }

    fun fetchComplianceReports(schoolId: Int, startDate: String, endDate: String, disciplinaryActionId: Int): MutableLiveData<Response<List<ComplyStats>>> {
        loadComplianceReports(schoolId, startDate, endDate, disciplinaryActionId)
        return complianceStatsLiveData
    }
}
