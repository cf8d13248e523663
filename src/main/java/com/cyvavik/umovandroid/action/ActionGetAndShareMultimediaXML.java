/*
 * Sends XML content to the printer app as an NFE print request, or runs the printer app download
 * when that app is not installed; errors are only logged.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;
import android.content.Intent;

import com.cyvavik.umovandroid.util.UMovUtils;

public class ActionGetAndShareMultimediaXML extends LinkedAction {

    /**
     * Public print-type value, sent under the print-type extra.
     */
    public static final String NFE_PRINT = "nfe";
    private static final String IS_PRINT_MULTIMEDIA_XML = "isPrintMultimediaXML";
    private static final String XML_PRINT_TYPE = "xmlImpressType";
    private static final String XML_CONTENT = "xmlContent";

    private final String xmlContent;

    public ActionGetAndShareMultimediaXML(Activity activity, String xmlContent) {
        super(activity, true);
        this.xmlContent = xmlContent;
    }

    @Override
    public void doAction() {

        try {
            if (UMovUtils.isAppInstalled(getActivity(), "me.zenromex.umovprinterandroid")) {

                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                // The flag extra holds its own key string as its value, where the image share
                // action uses Boolean.TRUE.
                intent.putExtra(IS_PRINT_MULTIMEDIA_XML, IS_PRINT_MULTIMEDIA_XML);
                intent.putExtra(XML_PRINT_TYPE, NFE_PRINT);
                intent.putExtra(XML_CONTENT, xmlContent);
                // Uses the same custom MIME type as the image and query-result share actions.
                intent.setType("text/umovme");

                getActivity().startActivity(intent);
            } else {
                ActionDownloadUmovPrinter actionDownloadUmovPrinter = new ActionDownloadUmovPrinter(getActivity());
                actionDownloadUmovPrinter.executeOnCurrentThread();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void undoAction() {
    }

    @Override
    public void saveStateForRestore() {
    }
}
