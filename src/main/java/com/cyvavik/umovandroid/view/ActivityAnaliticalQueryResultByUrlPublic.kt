/*
 * Shows a public URL, passed in as an intent extra, inside a themed WebView with a loading overlay
 * and an error page that can retry. The anonymous WebViewClient shows the overlay when a page
 * starts and hides it when the page finishes. When the main frame fails to load, the client sets
 * urlReceivedError and swaps the WebView for the error container. Tapping the try-again text
 * reverses that swap and reloads urlPublicForShow. The two mutable fields are the only state
 * shared between the load callbacks and the retry listener.
 */
package com.cyvavik.umovandroid.view

import android.graphics.Bitmap
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

import com.cyvavik.gorgulho.R
import com.cyvavik.umovandroid.action.ActionBack
import com.cyvavik.umovandroid.databinding.ActivityAnaliticalqueryByUrlpublicBinding
import com.cyvavik.umovandroid.service.CustomThemeService
import com.cyvavik.umovandroid.service.LanguageService
import com.cyvavik.umovandroid.util.UMovUtils
import com.cyvavik.umovandroid.view.lib.TTActionBarActivity

class ActivityAnaliticalQueryResultByUrlPublic : TTActionBarActivity() {

    companion object{
        /**
         * Intent extra key under which callers put the URL to display.
         */
        val URL_PUBLIC_FROM_HISTORICAL = "URL_PUBLIC_FROM_HISTORICAL"
    }

    private lateinit var binding: ActivityAnaliticalqueryByUrlpublicBinding
    /**
     * Set by onReceivedError for main-frame failures and cleared by every try-again tap.
     */
    var urlReceivedError = false
    var urlPublicForShow = ""

    override fun onCreateBusiness(savedInstanceState: Bundle?) {
        binding = ActivityAnaliticalqueryByUrlpublicBinding.inflate(layoutInflater)
        val view = binding.root
        setContentView(view)
        setSupportActionBar(binding.toolbar)

        setActionBarBackButton(LanguageService.getValue(this, "menu.queries"), ActionBack(this))

        urlPublicForShow = intent.getStringExtra(URL_PUBLIC_FROM_HISTORICAL).toString()

        val uMovUtils = UMovUtils(this)
        // The client is installed before loadUrl, so the first load already drives the overlay and
        // error callbacks.
        uMovUtils.addSettingsOnWebView(binding.urlWebView, getWebViewClient(), WebChromeClient())

        binding.urlWebView.loadUrl(urlPublicForShow)

        val customTheme = CustomThemeService(this).getCustomTheme()

        binding.tryAgainText.setTextColor(customTheme.componentsPrimaryColor)
        binding.tryAgainText.setOnClickListener(onClickTryAgain())

        paintProgressBarWithPrimaryColorTheme()
    }

    private fun onClickTryAgain(): View.OnClickListener {
        return View.OnClickListener {
            // A tap while no error is pending only resets the flag and does not reload.
            if (urlReceivedError) {
                binding.errorPageContainer.visibility = View.GONE
                binding.urlWebView.visibility = View.VISIBLE
                binding.urlWebView.loadUrl(urlPublicForShow)
            }

            urlReceivedError = false
        }
    }

    private fun paintProgressBarWithPrimaryColorTheme(){
        // SRC_IN replaces the spinner drawable's colours with the theme primary colour while
        // keeping its shape and alpha.
        binding.downloadProgressBar.indeterminateDrawable.setColorFilter(
            CustomThemeService(activity).getCustomTheme().componentsPrimaryColor,
            PorterDuff.Mode.SRC_IN
        )
    }

    fun getWebViewClient() : WebViewClient {
        return object : WebViewClient() {

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                binding.loadingUrlLayout.visibility = View.GONE
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)

                binding.loadingUrlLayout.visibility = View.VISIBLE

                binding.downloadProgressBar.visibility = View.VISIBLE
                // The overlay text and colour are reset on every page start, including loads
                // started by a retry.
                binding.loadingUrlText.text = view!!.resources.getString(R.string.loadingUrlTTMultimediaWeb)
                binding.loadingUrlText.setTextColor(view.resources.getColor(R.color.neutral_color_low_pure))
            }

            override fun onReceivedError(
                view: WebView?,
                request: WebResourceRequest?,
                error: WebResourceError?
            ) {
                super.onReceivedError(view, request, error)
                // Failed subresources such as images or scripts are ignored. A null request
                // reaches the lines below, because null == false is false.
                if (request?.isForMainFrame == false) return

                urlReceivedError = true
                // The WebView itself is hidden; the retry listener makes it visible again before
                // reloading.
                view!!.visibility = View.GONE
                binding.errorPageContainer.visibility = View.VISIBLE
            }
        }
    }

}
