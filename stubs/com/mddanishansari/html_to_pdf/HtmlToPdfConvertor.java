// Stand-in for html-to-pdf-convertor (com.mddanishansari.html_to_pdf, AAR only): writes the HTML
// to a PDF file (its text, as Android renders it, on A4 pages) and reports the file or the error.
package com.mddanishansari.html_to_pdf;

import android.content.Context;

import com.itextpdf.html2pdf.HtmlConverter;

import java.io.File;
import java.io.FileOutputStream;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class HtmlToPdfConvertor {
    private final Context context;
    private String baseUrl;
    private boolean javaScriptEnabled;

    public HtmlToPdfConvertor(Context context) { this.context = context; }

    public void setBaseUrl(String baseUrl) { this.baseUrl = baseUrl; }
    public void setJavaScriptEnabled(boolean flag) { this.javaScriptEnabled = flag; }

    public void convert(File pdfLocation, String htmlString, Function1<? super Exception, Unit> onPdfGenerationFailed,
                        Function1<? super File, Unit> onPdfGenerated) {
        try (FileOutputStream out = new FileOutputStream(pdfLocation)) {
            HtmlConverter.convertToPdf(htmlString, out);
        } catch (Exception e) {
            if (onPdfGenerationFailed != null) onPdfGenerationFailed.invoke(e);
            return;
        }
        onPdfGenerated.invoke(pdfLocation);
    }
}
