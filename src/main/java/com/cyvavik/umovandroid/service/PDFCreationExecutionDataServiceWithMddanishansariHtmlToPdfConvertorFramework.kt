package com.cyvavik.umovandroid.service

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Environment
import android.print.PrintAttributes
import android.print.PrintDocumentAdapter
import android.webkit.WebView
import android.widget.Toast

import androidx.core.app.ShareCompat
import androidx.core.content.FileProvider

import br.com.fenvilix.c_2

import com.cyvavik.gorgulho.R
import com.cyvavik.umovandroid.lib.util.DateFormatter
import com.cyvavik.umovandroid.manager.TaskExecutionManager
import com.cyvavik.umovandroid.model.Location
import com.cyvavik.umovandroid.model.sectionsandconference.SectionConference
import com.cyvavik.umovandroid.util.UMovUtils

import wh.a_2
import wh.b_2

import java.io.File
import java.util.Calendar

import kotlin.jvm.internal.y_2

/**
 * Builds an HTML summary of the conferenced sections, renders it to PDF through a WebView print
 * adapter, and opens a share chooser for the file.
 */
class PDFCreationExecutionDataServiceWithMddanishansariHtmlToPdfConvertorFramework {

    /**
     * Both lateinit fields are set only by convertHtmlToPdf, which must run before any other
     * method here.
     */
    private
    lateinit var activity: Activity

    private
    lateinit var sectionsConference: List<SectionConference>

    fun convertHtmlToPdf(activity: Activity, sectionsConference: List<SectionConference>) {
        this.activity = activity
        this.sectionsConference = sectionsConference
        // This is the app-specific documents directory on external storage.
        val path = this.activity.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)

        var file = File(path, this.activity.getString(R.string.resumePDFFile))

        val htmlContent = getHtmlContent()

        // Carrega o HTML em uma WebView e o imprime no arquivo PDF
        val converter = b_2(activity)
        // Runs with the generated file and starts sharing it.
        val onPdfGenerated: (File) -> Unit = { pdfFile -> onPdfFileCreated(pdfFile) }
        val printJobRef = y_2()
        try {
            val webView = WebView(converter.a)
            if (Build.VERSION.SDK_INT >= 26) {
                c_2.e(webView.settings)
            }
            // A random job name makes each print job's name differ.
            val jobName = Math.random().toString()
            val printAttributes: PrintAttributes = b_2.a(converter)
            val printAdapter: PrintDocumentAdapter = webView.createPrintDocumentAdapter(jobName)
            // The client is attached before loading, so it is in place when the page loads. It
            // receives the adapter, the attributes and the target file.
            webView.webChromeClient = a_2(webView, printJobRef, printAttributes, printAdapter, file, onPdfGenerated)
            webView.loadDataWithBaseURL(null, htmlContent, "text/html", "utf-8", null)
        } catch (exception: Exception) {
            onConversionError(exception)
        }

    }

    private fun sharePdfFile(file: File) {
        // The authority must match the FileProvider declared for the app. The read grant lets the
        // chosen app open the file.
        val uri = FileProvider.getUriForFile(activity, "com.cyvavik.gorgulho.provider", file)
        val sharingIntent = ShareCompat.IntentBuilder(activity).setStream(uri).intent
        sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        sharingIntent.data = uri
        sharingIntent.type = "application/pdf"
        val chooserIntent = Intent.createChooser(sharingIntent, activity.getString(R.string.share))
        activity.startActivity(chooserIntent)
    }

    private fun onPdfFileCreated(file: File) {
        sharePdfFile(file)
    }

    private fun onConversionError(exception: Exception) {
        exception.printStackTrace()
        val toast = Toast.makeText(
            this.activity,
            exception.toString(),
            Toast.LENGTH_SHORT
        )
        // The toast is posted to the UI thread.
        this.activity.runOnUiThread {
            toast.show()
        }
    }

    private fun getHtmlContent(): String {
        val htmlBuilder = StringBuilder()
        val dateFormatter = DateFormatter()
        val fieldHistoricalService = FieldHistoricalService(this.activity)

        // The styles cap images at 800x480, centred, and set the large-text font size.
        htmlBuilder.append("<!DOCTYPE html><html><body><style>\n" +
                "    .large-text {\n" +
                "      font-family: Arial, Helvetica, sans-serif;\n" +
                "      font-size: 26px;\n" +
                "    }\n" +
                "    .imagem-container {\n" +
                "        overflow: hidden;\n" +
                "    }\n" +
                "    .imagem-container img {\n" +
                "        width: 100%;\n" +
                "        height: 100%;\n" +
                "        object-fit: cover;\n" +
                "    }\n" +
                "    img {\n" +
                "        max-width: 800px;\n" +
                "        max-height: 480px;\n" +
                "        display: block;\n" +
                "        margin: auto;\n" +
                "    }                    \n" +
                "  </style>                  ")

        val systemParametersService = SystemParametersService(this.activity)
        htmlBuilder.append("<center><h1>${systemParametersService.systemParameters.applicationDescription}</h1></center>")
        // The location line appears only when the task has one, and the task id only when it is
        // positive.
        if (TaskExecutionManager.getInstance().currentTask.location != null) {
            val location: Location? = TaskExecutionManager.getInstance().currentTask.location
            htmlBuilder.append("<center><b><span class=\"large-text\">${location?.description}</span></b></center>")
        }
        val agentService = AgentService(this.activity)
        htmlBuilder.append("<center><span class=\"large-text\">${agentService.getCurrentAgent().name}</span></center>")
        htmlBuilder.append("<center><span class=\"large-text\">${DateFormatter().convertDateAndTimeToStringLocalizedFormat(Calendar.getInstance().time)}</span></center>")
        if (TaskExecutionManager.getInstance().currentTask.id > 0) {
            htmlBuilder.append("<center><span class=\"large-text\">${TaskExecutionManager.getInstance().currentTask.id}</span></center>")
        }
        htmlBuilder.append("<center><h1>${TaskExecutionManager.getInstance().currentActivityTask.description}</h1></center>")

        val multimediaLinksService = MultimediaLinksService(this.activity)
        val uMovUtils = UMovUtils(this.activity)

        for (sectionConference in this.sectionsConference) {
            // Sections without item conferences are left out entirely, header included.
            if (sectionConference.itemsConferences.isEmpty()) {
                continue
            }

            val sectionHtml = sectionConference.section.toHtml()
            htmlBuilder.append(sectionHtml)

            for (itemConference in sectionConference.itemsConferences) {
                val itemHtml = itemConference.toHtml(multimediaLinksService, uMovUtils)
                htmlBuilder.append(itemHtml)

                for (fieldHistorical in itemConference.fieldHistoricals) {
                    if (fieldHistorical.isFieldShowAtCheckData &&
                        !fieldHistorical.fieldType.equals("AR") &&
                        !fieldHistorical.fieldType.equals("VD") &&
                        !fieldHistorical.fieldType.equals("DC") &&
                        !fieldHistorical.fieldType.equals("I")
                    ) {
                        val fieldHtml = fieldHistorical.toHtml(dateFormatter, fieldHistoricalService, uMovUtils)
                        htmlBuilder.append(fieldHtml)
                    }
                }
            }
        }

        htmlBuilder.append("</body></html>")
        return htmlBuilder.toString()
    }

}
