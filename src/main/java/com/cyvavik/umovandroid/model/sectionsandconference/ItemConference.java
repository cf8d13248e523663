/*
 * Pairs an Item with its screen layout, related views, field history and an expanded flag, and
 * renders the item as an HTML fragment. toHtml writes the description as a large heading. When the
 * item has an icon URL and isHideItemImageWhenShareResumeAsPdfFile is false, it then reads the
 * icon from local storage and embeds it as a base64 data URI.
 */
package com.cyvavik.umovandroid.model.sectionsandconference;

import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.LinearLayout;

import com.cyvavik.umovandroid.UMovApplication;
import com.cyvavik.umovandroid.model.FieldHistorical;
import com.cyvavik.umovandroid.model.Item;
import com.cyvavik.umovandroid.model.ReadBytesResult;
import com.cyvavik.umovandroid.service.FeatureToggleService;
import com.cyvavik.umovandroid.service.MultimediaLinksService;
import com.cyvavik.umovandroid.util.UMovUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ItemConference implements Serializable {

    private Item item;
    private LinearLayout itemLayout;
    /**
     * Created empty so getViews never returns null; the other references stay null until set.
     */
    private List<View> views = new ArrayList<>();
    private List<FieldHistorical> fieldHistoricals;
    private boolean expanded;

    public List<FieldHistorical> getFieldHistoricals() {
        return fieldHistoricals;
    }

    public Item getItem() {
        return item;
    }

    public LinearLayout getItemLayout() {
        return itemLayout;
    }

    public List<View> getViews() {
        return views;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public void setFieldHistoricals(List<FieldHistorical> fieldHistoricals) {
        this.fieldHistoricals = fieldHistoricals;
    }

    public void setItem(Item item) {
        this.item = item;
    }

    public void setItemLayout(LinearLayout itemLayout) {
        this.itemLayout = itemLayout;
    }

    /**
     * Requires item to be set; the description is appended as it is, with no HTML escaping.
     */
    public String toHtml(MultimediaLinksService multimediaLinksService, UMovUtils uMovUtils){

        StringBuilder stringBuilder = new StringBuilder();

        stringBuilder.append("<h1 class=\"large-text\">");
        stringBuilder.append(item.getDescription());
        stringBuilder.append("</h1>");

        if (!TextUtils.isEmpty(item.getUrlIconDownload()) && !new FeatureToggleService(UMovApplication.getInstance().getApplicationContext()).getFeatureToggle().isHideItemImageWhenShareResumeAsPdfFile()) {

           // The multimedia id taken from the URL names the local file in both candidate
           // directories.
           String multimediaId = multimediaLinksService.extractMultimediaIdFromUrl(item.getUrlIconDownload());

           String imagePath = multimediaLinksService.mountFilePath(multimediaId, multimediaLinksService.getCompilationsDirectoryWithOriginalImagePath(), null);

           // Prefers the file in the original-image compilations directory; if it does not exist,
           // the plain compilations directory path is read instead, without checking that it
           // exists.
           ReadBytesResult image = uMovUtils.getBytesFromFile(!new File(imagePath).exists() ? multimediaLinksService.mountFilePath(multimediaId, multimediaLinksService.getCompilationsDirectoryPath(), null)
                : imagePath);

            // When the read fails the image is left out and only the heading is returned, so a
            // missing file does not break the output.
            if (image.isSuccess()){

                // NO_WRAP keeps the base64 text free of line breaks inside the src attribute.
                String imageString = Base64.encodeToString(image.getData(), Base64.NO_WRAP);

                stringBuilder.append("<img class=\"image-container\" ");
                stringBuilder.append("src=\"");
                // The MIME type is always image/png, whatever format the file read has.
                stringBuilder.append("data:image/png;base64,");
                stringBuilder.append(imageString);
                stringBuilder.append("\"");
                stringBuilder.append(" alt=\"Imagem não encontrada\"");
                // Fixed 150 by 150 size whatever the source image dimensions.
                stringBuilder.append(" width=\"150\"");
                stringBuilder.append(" height=\"150\"");
                stringBuilder.append(">");
                stringBuilder.append("</br>");
            }
        }

        return stringBuilder.toString();
    }
}
