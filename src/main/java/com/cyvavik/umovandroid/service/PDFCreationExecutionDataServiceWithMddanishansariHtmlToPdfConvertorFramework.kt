/*
 * Builds an HTML summary of the current task and its conferenced sections, converts it to a PDF
 * file, and offers that file through a share chooser. convertHtmlToPdf stores the activity and
 * section list in lateinit fields, and these must be set before getHtmlContent and the callbacks
 * read them. The HTML gives a header with the application description, location, agent, current
 * date, task id and activity description, then the HTML of each section, item and shown field. The
 * converter reports through two callbacks: success shares the file, and failure logs the error and
 * shows a toast.
 */
package com.cyvavik.umovandroid.service

import android.app.Activity
import android.content.Intent
import android.os.Environment
import android.widget.Toast

import androidx.core.app.ShareCompat
import androidx.core.content.FileProvider


import com.cyvavik.gorgulho.R
import com.cyvavik.umovandroid.lib.util.DateFormatter
import com.cyvavik.umovandroid.manager.TaskExecutionManager
import com.cyvavik.umovandroid.model.Location
import com.cyvavik.umovandroid.model.sectionsandconference.SectionConference
import com.cyvavik.umovandroid.util.UMovUtils

import com.mddanishansari.html_to_pdf.HtmlToPdfConvertor


import java.io.File
import java.util.Calendar


/**
 * Builds an HTML summary of the conferenced sections, converts it to PDF, and opens a share chooser for the file.
 */
class PDFCreationExecutionDataServiceWithMddanishansariHtmlToPdfConvertorFramework {

    private
    lateinit var activity: Activity

    private
    lateinit var sectionsConference: List<SectionConference>

    /**
     * Calling this again on the same instance replaces the stored activity and sections that any
     * pending callbacks will use.
     */
    fun convertHtmlToPdf(activity: Activity, sectionsConference: List<SectionConference>) {
        this.activity = activity
        this.sectionsConference = sectionsConference
        // The PDF goes in the app-specific external documents directory, with a file name taken
        // from a string resource.
        val path = this.activity.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)

        var file = File(path, this.activity.getString(R.string.resumePDFFile))

        val htmlContent = getHtmlContent()

        // Converte o HTML no arquivo PDF
        val converter = HtmlToPdfConvertor(activity)
        val onPdfGenerated: (File) -> Unit = { pdfFile -> onPdfFileCreated(pdfFile) }
        try {
            // Errors passed to the error callback and exceptions thrown by the convert call itself
            // both go to onConversionError.
            converter.convert(file, htmlContent, { exception -> onConversionError(exception) }, onPdfGenerated)
        } catch (exception: Exception) {
            onConversionError(exception)
        }

    }

    private fun sharePdfFile(file: File) {
        // FileProvider needs this authority to match a provider declared in the app manifest whose
        // paths include the documents directory.
        val uri = FileProvider.getUriForFile(activity, "com.cyvavik.gorgulho.provider", file)
        val sharingIntent = ShareCompat.IntentBuilder(activity).setStream(uri).intent
        // The read grant lets the app picked in the chooser open the content URI without storage
        // permission.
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
        // The toast is shown through runOnUiThread so that it is shown on the main thread
        // whichever thread reports the error.
        this.activity.runOnUiThread {
            toast.show()
        }
    }

    private fun getHtmlContent(): String {
        val htmlBuilder = StringBuilder()
        val dateFormatter = DateFormatter()
        val fieldHistoricalService = FieldHistoricalService(this.activity)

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
        // The location line appears only when the current task has a location.
        if (TaskExecutionManager.getInstance().currentTask.location != null) {
            val location: Location? = TaskExecutionManager.getInstance().currentTask.location
            htmlBuilder.append("<center><b><span class=\"large-text\">${location?.description}</span></b></center>")
        }
        val agentService = AgentService(this.activity)
        htmlBuilder.append("<center><span class=\"large-text\">${agentService.getCurrentAgent().name}</span></center>")
        // The date line is the device's current time in a localized date and time format.
        htmlBuilder.append("<center><span class=\"large-text\">${DateFormatter().convertDateAndTimeToStringLocalizedFormat(Calendar.getInstance().time)}</span></center>")
        // The task id is printed only when it is above zero.
        if (TaskExecutionManager.getInstance().currentTask.id > 0) {
            htmlBuilder.append("<center><span class=\"large-text\">${TaskExecutionManager.getInstance().currentTask.id}</span></center>")
        }
        htmlBuilder.append("<center><h1>${TaskExecutionManager.getInstance().currentActivityTask.description}</h1></center>")

        val multimediaLinksService = MultimediaLinksService(this.activity)
        val uMovUtils = UMovUtils(this.activity)

        for (sectionConference in this.sectionsConference) {
            // A section with no conferenced items is skipped, including its own heading.
            if (sectionConference.itemsConferences.isEmpty()) {
                continue
            }

            val sectionHtml = sectionConference.section.toHtml()
            htmlBuilder.append(sectionHtml)

            for (itemConference in sectionConference.itemsConferences) {
                val itemHtml = itemConference.toHtml(multimediaLinksService, uMovUtils)
                htmlBuilder.append(itemHtml)

                for (fieldHistorical in itemConference.fieldHistoricals) {
                    // A field is included only when it is marked to show at check data and its
                    // type is none of the four excluded codes.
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

        // The body and html tags are closed only after every section has been appended, so the
        // converter gets a complete document.
        htmlBuilder.append("</body></html>")
        return htmlBuilder.toString()
    }

}
