/*
 * Fetches a URL, then either shows the server's result message or forwards the raw content to the
 * printer app. The body is first parsed with XStream as a result object. If it is not one, it is
 * gzip-compressed and sent to the printer app, or the printer app download runs when that app is
 * missing. A failed request shows the connector's message in a dialog.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;
import android.content.Intent;

import br.com.alrorel.umov.eca.connector.context.output.Result;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.mapper.CannotResolveClassException;
import com.thoughtworks.xstream.io.StreamException;
import com.cyvavik.umovandroid.action.lib.ActionBehavior;
import com.cyvavik.umovandroid.service.MaterialDesignShowMessageService;
import com.cyvavik.umovandroid.sync.HttpConnector;
import com.cyvavik.umovandroid.sync.HttpConnectorResult;
import com.cyvavik.umovandroid.util.GzipUtils;
import com.cyvavik.umovandroid.util.UMovUtils;

public class ActionGetAndShareOnlineQueryResult extends ActionBehavior {

    private final static String EXTRA_PRINT_FROM_QUERY_VIEW = "me.zenromex.printer.PRINTFROMQUERYVIEW";
    private final String url;

    public ActionGetAndShareOnlineQueryResult(Activity activity, String url) {
        super(activity, true);
        this.url = url;
    }

    @Override
    public void run() {
        HttpConnector httpConnector = new HttpConnector(getActivity());
        HttpConnectorResult httpConnResult = httpConnector.connect(url, "", "UTF-8");
        if (httpConnResult.isSuccess()) {
            String content = httpConnResult.getReceivedDataAsString();
            try {
                // XStream starts from its default security setup, and only Result plus the types
                // in Result's package are allowed on top of it.
                XStream xStream = new XStream();
                XStream.setupDefaultSecurity(xStream);
                xStream.allowTypes(new Class[]{Result.class});
                xStream.allowTypesByWildcard(new String[]{Result.class.getPackage().getName() + ".*"});
                // Unknown elements are skipped, so extra fields from the server don't turn a
                // result message into a print job.
                xStream.ignoreUnknownElements();
                // Maps a root element named result to Result; any other root name fails to resolve
                // and ends in the catch, as does a body that is not XML.
                xStream.alias("result", Result.class);
                Result result = (Result) xStream.fromXML(content);
                showMessage(result.getMessage());
            } catch (CannotResolveClassException | StreamException | ClassCastException exception) {
                // Content is not a result message: hand it over to the printer app
                if (UMovUtils.isAppInstalled(getActivity(), "me.zenromex.umovprinterandroid")) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_SEND);
                    // The content is gzip-compressed before being placed in the text extra.
                    intent.putExtra(Intent.EXTRA_TEXT, GzipUtils.Companion.compress(content));
                    intent.putExtra(EXTRA_PRINT_FROM_QUERY_VIEW, true);
                    intent.setType("text/umovme");

                    getActivity().startActivity(intent);
                } else {
                    ActionDownloadUmovPrinter actionDownloadUmovPrinter = new ActionDownloadUmovPrinter(getActivity());
                    actionDownloadUmovPrinter.executeOnCurrentThread();
                }
            }
        } else {
            MaterialDesignShowMessageService.getInstance()
                    .showSimpleMessage(
                            getActivity(),
                            "",
                            httpConnResult.getMessage(),
                            null, false, null);
        }
    }
}
