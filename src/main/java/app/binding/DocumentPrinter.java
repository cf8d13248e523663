/*
 * Turns a document into text through a Printer that is held as a plain Object. print casts it and
 * refuses when it is null; otherwise it combines toText output with whatever writeTo puts into the
 * same buffer.
 */
package app.binding;

import core.Callback;
import document.Document;
import printing.Printer;

public final class DocumentPrinter implements Callback {

  public final Object printer;

  public final Object context;

  public DocumentPrinter(Object printer,
      Object context) {
    this.printer = printer;
    this.context = context;
  }

  public String print(Document document) {
    Printer printer = (Printer) this.printer;

    if (printer == null) {
      throw new UnsupportedOperationException("Printing not supported");
    } else {
      StringBuffer out = new StringBuffer(printer.toText(document));
      printer.writeTo(out, document);

      return out.toString();
    }
  }
}
