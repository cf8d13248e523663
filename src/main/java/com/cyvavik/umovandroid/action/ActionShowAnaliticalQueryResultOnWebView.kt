/*
 * Opens the public result page of an analytical query for one list item. The URL is built from the
 * historical base URL, task id, task token, activity task id and a locale parameter. A feature
 * toggle decides whether it is shown in an in-app web view screen or in a Chrome custom tab.
 */
package com.cyvavik.umovandroid.action

import android.app.Activity
import android.content.Intent
import com.cyvavik.umovandroid.component.chromecustomtabs.TTChromeCustomTab
import com.cyvavik.umovandroid.model.FeatureToggle
import com.cyvavik.umovandroid.model.SystemParameters
import com.cyvavik.umovandroid.model.onlinequery.ListItemOnlineQuery
import com.cyvavik.umovandroid.service.FeatureToggleService
import com.cyvavik.umovandroid.service.SystemParametersService
import com.cyvavik.umovandroid.util.ValidateUtils
import com.cyvavik.umovandroid.view.ActivityAnaliticalQueryResultByUrlPublic

class ActionShowAnaliticalQueryResultOnWebView(
        val currentActivity: Activity,
        val listItemOnlineQuery: ListItemOnlineQuery)
    : LinkedAction(currentActivity) {

    private val systemParameters: SystemParameters = SystemParametersService(currentActivity).getSystemParameters()
    private val featureToggle: FeatureToggle = FeatureToggleService(currentActivity).getFeatureToggle()

    override fun saveStateForRestore() {
    }

    override fun undoAction() {
    }

    override fun doAction() {
        val urlBase = systemParameters.getUrlBaseFromHistoricals()
        val taskInternalId: String? = listItemOnlineQuery.getTaskInternalId()
        val taskToken: String? = listItemOnlineQuery.getTaskToken()
        // Null ids are joined in as the text "null". For example, base "b/", task "7", token "t",
        // activity task "9" and an English locale give "b/7/t/9?locale=en_US".
        var urlPublicWebview: String = urlBase + taskInternalId + "/" + taskToken + "/"
        urlPublicWebview += listItemOnlineQuery.activityTaskInternalId + addLocaleAccordingWithIdiomOfEnvironment()

        if (featureToggle.isEnableOpenAnalyticalQueryResultOnWebview) {
            val intent = Intent(currentActivity, ActivityAnaliticalQueryResultByUrlPublic::class.java)
            intent.putExtra(ActivityAnaliticalQueryResultByUrlPublic.URL_PUBLIC_FROM_HISTORICAL, urlPublicWebview)
            currentActivity.startActivity(intent)
        } else
        {
            // showWebPage is posted to the UI thread, while the in-app screen above is started
            // directly from the current thread.
            val tab = TTChromeCustomTab(activity, urlPublicWebview)
            activity.runOnUiThread { tab.showWebPage() }
        }
    }

    /**
     * English and Portuguese locales map to their own codes; any other locale, including an
     * unrecognized one, falls back to es_ES.
     */
    fun addLocaleAccordingWithIdiomOfEnvironment(): String {
        val validateUtils: ValidateUtils = ValidateUtils
        if (validateUtils.isEnUsLocale(systemParameters.getLocale())) {
            return "?locale=en_US"
        } else if (validateUtils.inPtBrLocale(systemParameters.getLocale())) {
            return "?locale=pt_BR"
        } else {
            return "?locale=es_ES"
        }
    }
}
