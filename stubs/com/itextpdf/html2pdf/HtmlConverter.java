// Stand-in for iText pdfHTML (com.itextpdf:html2pdf, not used here): writes the text of an HTML
// page, as Android renders it, onto A4 pages of a plain PDF 1.4 file (Helvetica, 10 pt), written
// directly so that it needs no native PDF support of the platform.
package com.itextpdf.html2pdf;

import android.text.Html;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class HtmlConverter {
    private static final int PAGE_WIDTH = 595;
    private static final int PAGE_HEIGHT = 842;
    private static final int MARGIN = 36;
    private static final int LINE_HEIGHT = 12;
    private static final int CHARS_PER_LINE = 95;

    public static void convertToPdf(String html, OutputStream pdfStream) throws IOException {
        // style sheets are not page text
        String page = html == null ? "" : html.replaceAll("(?is)<style[^>]*>.*?</style>", "");
        // Unlike iText pdfHTML, which lays out the page with its CSS, images and tables, this
        // keeps only the text that Android renders and cuts it into lines of 95 characters in
        // Helvetica.
        String text = Html.fromHtml(page, Html.FROM_HTML_MODE_LEGACY).toString();
        List<String> lines = new ArrayList<>();
        for (String paragraph : text.split("\n", -1)) {
            String rest = paragraph;
            do {
                int cut = Math.min(rest.length(), CHARS_PER_LINE);
                lines.add(rest.substring(0, cut));
                rest = rest.substring(cut);
            } while (!rest.isEmpty());
        }
        int perPage = (PAGE_HEIGHT - 2 * MARGIN) / LINE_HEIGHT;
        List<List<String>> pages = new ArrayList<>();
        for (int i = 0; i < lines.size(); i += perPage) pages.add(lines.subList(i, Math.min(lines.size(), i + perPage)));
        if (pages.isEmpty()) pages.add(new ArrayList<>());

        // objects: 1 catalog, 2 page tree, 3 font, then per page its page and its content stream
        List<byte[]> objects = new ArrayList<>();
        StringBuilder kids = new StringBuilder();
        for (int p = 0; p < pages.size(); p++) kids.append(4 + 2 * p).append(" 0 R ");
        objects.add(latin1("<< /Type /Catalog /Pages 2 0 R >>"));
        objects.add(latin1("<< /Type /Pages /Kids [" + kids + "] /Count " + pages.size() + " >>"));
        objects.add(latin1("<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica /Encoding /WinAnsiEncoding >>"));
        for (int p = 0; p < pages.size(); p++) {
            StringBuilder content = new StringBuilder("BT /F1 10 Tf ").append(LINE_HEIGHT).append(" TL ")
                    .append(MARGIN).append(' ').append(PAGE_HEIGHT - MARGIN).append(" Td\n");
            for (String line : pages.get(p)) content.append('(').append(escape(line)).append(") '\n");
            content.append("ET");
            byte[] stream = latin1(content.toString());
            objects.add(latin1("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 " + PAGE_WIDTH + " " + PAGE_HEIGHT
                    + "] /Resources << /Font << /F1 3 0 R >> >> /Contents " + (5 + 2 * p) + " 0 R >>"));
            ByteArrayOutputStream s = new ByteArrayOutputStream();
            s.write(latin1("<< /Length " + stream.length + " >>\nstream\n"));
            s.write(stream);
            s.write(latin1("\nendstream"));
            objects.add(s.toByteArray());
        }

        ByteArrayOutputStream pdf = new ByteArrayOutputStream();
        pdf.write(latin1("%PDF-1.4\n"));
        long[] offsets = new long[objects.size()];
        for (int i = 0; i < objects.size(); i++) {
            offsets[i] = pdf.size();
            pdf.write(latin1((i + 1) + " 0 obj\n"));
            pdf.write(objects.get(i));
            pdf.write(latin1("\nendobj\n"));
        }
        int xref = pdf.size();
        StringBuilder table = new StringBuilder("xref\n0 ").append(objects.size() + 1).append("\n0000000000 65535 f \n");
        for (long offset : offsets) table.append(String.format("%010d 00000 n \n", offset));
        table.append("trailer\n<< /Size ").append(objects.size() + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        pdf.write(latin1(table.toString()));
        pdfStream.write(pdf.toByteArray());
        pdfStream.flush();
    }

    private static String escape(String line) {
        StringBuilder sb = new StringBuilder();
        for (char c : line.toCharArray()) {
            if (c == '(' || c == ')' || c == '\\') sb.append('\\').append(c);
            else if (c < 32 || c > 255) sb.append(c == '\uFFFC' ? ' ' : '?');
            else sb.append(c);
        }
        return sb.toString();
    }

    private static byte[] latin1(String s) {
        return s.getBytes(StandardCharsets.ISO_8859_1);
    }
}
