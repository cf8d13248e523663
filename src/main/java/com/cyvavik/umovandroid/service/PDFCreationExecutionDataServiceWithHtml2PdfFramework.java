/*
 * Renders the current task's checked data as an HTML page, converts it to a PDF with iText
 * html2pdf and hands the file to the Android share chooser. convertHtmlToPdf is the entry point:
 * it stores the activity and section list in fields that getHtmlContent and sharePdfFile read. The
 * page header draws on the application description, the current task, its location, the agent and
 * the current activity task from TaskExecutionManager. The body appends each non-empty section,
 * its items and their fields through their own toHtml methods.
 */
package com.cyvavik.umovandroid.service;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import androidx.core.app.ShareCompat;
import androidx.core.content.FileProvider;

import com.itextpdf.html2pdf.HtmlConverter;
import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.lib.util.DateFormatter;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.FieldHistorical;
import com.cyvavik.umovandroid.model.SystemParameters;
import com.cyvavik.umovandroid.model.sectionsandconference.ItemConference;
import com.cyvavik.umovandroid.model.sectionsandconference.SectionConference;
import com.cyvavik.umovandroid.util.UMovUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.List;

public class PDFCreationExecutionDataServiceWithHtml2PdfFramework {

    /**
     * Set only by convertHtmlToPdf and null until then, so the private methods must not run before
     * it.
     */
    private Activity activity;
    private List<SectionConference> sectionsConference;

    private String getHtmlContent() {
        DateFormatter dateFormatter = new DateFormatter();
        FieldHistoricalService fieldHistoricalService = new FieldHistoricalService(activity);

        StringBuilder head = new StringBuilder();
        // The style block defines the large-text class and caps images at 800 by 480 pixels,
        // centred as blocks.
        head.append("<!DOCTYPE html>")
                .append("<html>")
                .append("<body>")
                .append("<style>\n" +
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
                        "    }\n" +
                        "  </style>");

        SystemParameters systemParameters = new SystemParametersService(activity).getSystemParameters();

        head.append("<center><h1>").append(systemParameters.getApplicationDescription()).append("</h1></center>");

        // The location line is optional; the agent name and the current date and time are always
        // printed.
        if (TaskExecutionManager.getInstance().getCurrentTask().getLocation() != null) {
            head.append("<center><b><span class=\"large-text\">").append(TaskExecutionManager.getInstance().getCurrentTask().getLocation().getDescription()).append("</span></b></center>");
        }
        head.append("<center><span class=\"large-text\">").append(new AgentService(activity).getCurrentAgent().getName()).append("</span></center>")
                .append("<center><span class=\"large-text\">").append(new DateFormatter().convertDateAndTimeToStringLocalizedFormat(Calendar.getInstance().getTime())).append("</span></center>");

        // Only a positive task id is shown.
        if (TaskExecutionManager.getInstance().getCurrentTask().getId() > 0) {
            head.append("<center><span class=\"large-text\">").append(TaskExecutionManager.getInstance().getCurrentTask().getId()).append("</span></center>");
        }

        head.append("<center><h1 class=\"large-text\">").append(TaskExecutionManager.getInstance().getCurrentActivityTask().getDescription()).append("</h1></center>");
        head.append("</body>").append("</html>");

        MultimediaLinksService multimediaLinksService = new MultimediaLinksService(activity);
        UMovUtils uMovUtils = new UMovUtils(activity);
        StringBuilder body = new StringBuilder();

        // Sections with no items are skipped entirely, heading included.
        for (SectionConference sc : sectionsConference) {
            if (!sc.getItemsConferences().isEmpty()) {
                body.append(sc.getSection().toHtml());
                for (ItemConference ic : sc.getItemsConferences()) {
                    body.append(ic.toHtml(multimediaLinksService, uMovUtils));
                    for (FieldHistorical fi : ic.getFieldHistoricals()) {
                        if (fi.isFieldShowAtCheckData()) {
                            // Only fields flagged for the check-data view are printed, and types
                            // AR, VD and DC are left out even when flagged.
                            if (!fi.getFieldType().equals("AR") &&
                                    !fi.getFieldType().equals("VD") &&
                                    !fi.getFieldType().equals("DC")){
                                body.append(fi.toHtml(dateFormatter, fieldHistoricalService, uMovUtils));
                            }
                        }
                    }
                }
            }
        }

        return head.append(body).append("</body>").append("</html>").toString();
    }

    private void sharePdfFile(File pdfFile) {

        // The authority string must match a FileProvider declared for the app, or getUriForFile
        // throws.
        Uri pdfUri = FileProvider.getUriForFile(activity, "com.cyvavik.gorgulho.provider", pdfFile);
        Intent intentShareFile = new ShareCompat.IntentBuilder(activity)
                .setStream(pdfUri)
                .getIntent();

        // The read grant lets the receiving app open the content URI without any storage
        // permission of its own.
        intentShareFile.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intentShareFile.setData(pdfUri);
        intentShareFile.setType("application/pdf");

        // Wrapping in a chooser makes the user pick the target app each time.
        Intent chooserIntent = Intent.createChooser(intentShareFile, activity.getString(R.string.share));
        activity.startActivity(chooserIntent);
    }

    public boolean convertHtmlToPdf(Activity activity, List<SectionConference> sectionsConference) {

        this.activity = activity;
        this.sectionsConference = sectionsConference;

        try {
            // Written to the app-specific Documents directory under a fixed name, so each export
            // overwrites the previous one.
            File file = new File(this.activity.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), "Resumo.pdf");
            // Try-with-resources closes the stream before sharing, so the file is complete when
            // the target app reads it.
            try (FileOutputStream fileOutputStream = new FileOutputStream(file.getAbsolutePath())) {
                HtmlConverter.convertToPdf(getHtmlContent(), fileOutputStream);
            }
            sharePdfFile(file);

            return true;
        } catch (Throwable t) {
            t.printStackTrace();
        }

        return false;
    }
}
