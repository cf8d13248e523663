// Stand-in for iText pdfHTML (com.itextpdf:html2pdf, not used here): writes the text of an HTML
// page, as Android renders it, onto A4 pages of a PDF with the platform's PdfDocument.
package com.itextpdf.html2pdf;

import android.graphics.Canvas;
import android.graphics.pdf.PdfDocument;
import android.text.Html;
import android.text.Layout;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;

import java.io.IOException;
import java.io.OutputStream;

public class HtmlConverter {
    private static final int PAGE_WIDTH = 595;
    private static final int PAGE_HEIGHT = 842;
    private static final int MARGIN = 36;

    public static void convertToPdf(String html, OutputStream pdfStream) throws IOException {
        Spanned text = Html.fromHtml(html == null ? "" : html, Html.FROM_HTML_MODE_LEGACY);
        TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        paint.setTextSize(10f);
        int width = PAGE_WIDTH - 2 * MARGIN;
        int height = PAGE_HEIGHT - 2 * MARGIN;
        StaticLayout layout = StaticLayout.Builder.obtain(text, 0, text.length(), paint, width)
                .setAlignment(Layout.Alignment.ALIGN_NORMAL).build();

        PdfDocument document = new PdfDocument();
        try {
            int line = 0;
            int pageNumber = 1;
            do {
                PdfDocument.Page page = document.startPage(new PdfDocument.PageInfo.Builder(PAGE_WIDTH, PAGE_HEIGHT, pageNumber++).create());
                Canvas canvas = page.getCanvas();
                int top = layout.getLineCount() == 0 ? 0 : layout.getLineTop(line);
                int lastLine = line;
                while (lastLine < layout.getLineCount() && layout.getLineBottom(lastLine) - top <= height) lastLine++;
                if (lastLine == line && line < layout.getLineCount()) lastLine++;
                canvas.save();
                canvas.translate(MARGIN, MARGIN - top);
                canvas.clipRect(0, top, width, layout.getLineCount() == 0 ? top : layout.getLineBottom(lastLine - 1));
                layout.draw(canvas);
                canvas.restore();
                document.finishPage(page);
                line = lastLine;
            } while (line < layout.getLineCount());
            document.writeTo(pdfStream);
        } finally {
            document.close();
        }
    }
}
