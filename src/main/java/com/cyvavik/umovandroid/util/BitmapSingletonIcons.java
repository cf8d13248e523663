/*
 * Decodes a fixed set of drawable resources into Bitmap objects once and shares them through a
 * single lazily created instance. getInstance builds the object on its first call. The private
 * constructor reads every image through the application's Resources and stores each result in a
 * final field, so the references never change afterwards. Callers read either the public fields or
 * the matching getters, which return the same objects. Because the bitmaps are shared, the
 * decoding cost is paid once for as long as the static field keeps its value.
 */
package com.cyvavik.umovandroid.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.UMovApplication;

public class BitmapSingletonIcons {

    /**
     * Set by getInstance on first use. The field is public and not final, so code that assigns
     * null to it makes the next getInstance call build a new instance and decode every resource
     * again.
     */
    public static BitmapSingletonIcons instance;

    // icons
    public final Bitmap iconCompleted;
    /**
     * Backed by the icon_alert drawable, not a separately named yellow resource.
     */
    public final Bitmap iconAlertYellow;
    public final Bitmap iconAlertGreen;
    public final Bitmap iconMandatory;
    public final Bitmap iconClearBlack;
    public final Bitmap iconActivity;
    public final Bitmap iconSubgroup;
    public final Bitmap iconHelp;
    /**
     * This field and the sync field below hold the gray variants of the menu drawables.
     */
    public final Bitmap iconMenuTasks;
    public final Bitmap iconMenuSync;
    public final Bitmap iconMenuMessages;
    public final Bitmap iconNoImage;
    /**
     * Holds the icon_external_link drawable, while iconUrl holds icon_external_link_new.
     */
    public final Bitmap iconXml;
    public final Bitmap iconVideo;
    public final Bitmap iconUrl;
    /**
     * Holds the icon_download_unfilled drawable.
     */
    public final Bitmap iconPdf;
    public final Bitmap iconAudio;
    public final Bitmap iconMenuQueriesLR;
    public final Bitmap iconMenuRoutesLR;
    public final Bitmap iconMenuSettingsLR;
    public final Bitmap iconMenuNewLocationLR;
    public final Bitmap iconMenuNewTaskLR;
    public final Bitmap iconMenuExitLR;
    public final Bitmap iconDefaultPlaceholder;
    public final Bitmap iconAppStatus;
    public final Bitmap iconCompletedGray;
    public final Bitmap iconWhatsApp;
    /**
     * This field and iconChatWithBadge hold the gray chat drawables.
     */
    public final Bitmap iconChat;
    public final Bitmap iconChatWithBadge;
    public final Bitmap iconData;
    public final Bitmap iconManagementPanel;
    public final Bitmap iconMoreOptionsNew;

    /**
     * The first call runs the constructor on the calling thread and blocks it until every resource
     * is decoded. Later calls only return the stored reference as long as the field is non-null.
     */
    public static BitmapSingletonIcons getInstance() {
        if (instance == null) {
            instance = new BitmapSingletonIcons();
        }

        return instance;
    }

    /**
     * Every final field must be assigned exactly once here, so a new icon field needs a matching
     * decode line in this constructor. BitmapFactory.decodeResource returns null when a resource
     * cannot be decoded, so any field may hold null. The decode applies the usual density scaling
     * for the device.
     */
    private BitmapSingletonIcons() {
        // UMovApplication.getInstance() must return a non-null context by the first getInstance
        // call, because getResources is called on it for every image.
        Context application = UMovApplication.getInstance();

        iconCompleted = BitmapFactory.decodeResource(application.getResources(), R.drawable.icon_completed);
        iconAlertYellow = BitmapFactory.decodeResource(application.getResources(), R.drawable.icon_alert);
        iconAlertGreen = BitmapFactory.decodeResource(application.getResources(), R.drawable.icon_alert_green);
        iconMandatory = BitmapFactory.decodeResource(application.getResources(), R.drawable.icon_mandatory);
        iconClearBlack = BitmapFactory.decodeResource(application.getResources(), R.drawable.icon_clear_black);
        BitmapFactory.decodeResource(application.getResources(), R.drawable.icon_task);
        iconActivity = BitmapFactory.decodeResource(application.getResources(), R.drawable.icon_activity);
        BitmapFactory.decodeResource(application.getResources(), R.drawable.icon_section);
        BitmapFactory.decodeResource(application.getResources(), R.drawable.icon_group);
        iconSubgroup = BitmapFactory.decodeResource(application.getResources(), R.drawable.icon_subgroup);
        BitmapFactory.decodeResource(application.getResources(), R.drawable.icon_item);
        iconHelp = BitmapFactory.decodeResource(application.getResources(), R.drawable.icon_help);
        iconMenuTasks = BitmapFactory.decodeResource(application.getResources(), R.drawable.icon_menu_tasks_gray);
        iconMenuSync = BitmapFactory.decodeResource(application.getResources(), R.drawable.icon_menu_sync_gray);
        iconMenuMessages = BitmapFactory.decodeResource(application.getResources(), R.drawable.menu_messages);
        iconNoImage = BitmapFactory.decodeResource(application.getResources(), R.drawable.icon_no_image);
        iconXml = BitmapFactory.decodeResource(application.getResources(), R.drawable.icon_external_link);
        iconVideo = BitmapFactory.decodeResource(application.getResources(), R.drawable.icon_video);
        iconUrl = BitmapFactory.decodeResource(application.getResources(), R.drawable.icon_external_link_new);
        iconPdf = BitmapFactory.decodeResource(application.getResources(), R.drawable.icon_download_unfilled);
        iconAudio = BitmapFactory.decodeResource(application.getResources(), R.drawable.icon_audio);
        BitmapFactory.decodeResource(application.getResources(), R.drawable.icon_task_alert);
        iconMenuQueriesLR = BitmapFactory.decodeResource(application.getResources(), R.drawable.icon_menu_queries_lr);
        iconMenuRoutesLR = BitmapFactory.decodeResource(application.getResources(), R.drawable.icon_menu_routes_lr);
        iconMenuSettingsLR = BitmapFactory.decodeResource(application.getResources(), R.drawable.icon_menu_settings_lr);
        iconMenuNewLocationLR = BitmapFactory.decodeResource(application.getResources(), R.drawable.icon_menu_new_location_lr);
        iconMenuNewTaskLR = BitmapFactory.decodeResource(application.getResources(), R.drawable.icon_menu_new_task_lr);
        iconMenuExitLR = BitmapFactory.decodeResource(application.getResources(), R.drawable.icon_menu_exit_lr);
        iconDefaultPlaceholder = BitmapFactory.decodeResource(application.getResources(), R.drawable.default_placeholder);
        iconAppStatus = BitmapFactory.decodeResource(application.getResources(), R.drawable.icon_appstatus);
        iconCompletedGray = BitmapFactory.decodeResource(application.getResources(), R.drawable.icon_completed_gray);
        iconWhatsApp = BitmapFactory.decodeResource(application.getResources(), R.drawable.icon_whatsapp);
        iconChat = BitmapFactory.decodeResource(application.getResources(), R.drawable.chat_gray);
        iconChatWithBadge = BitmapFactory.decodeResource(application.getResources(), R.drawable.chat_with_badge_gray);
        iconData = BitmapFactory.decodeResource(application.getResources(), R.drawable.icon_data);
        iconManagementPanel = BitmapFactory.decodeResource(application.getResources(), R.drawable.icon_management_panel);
        iconMoreOptionsNew = BitmapFactory.decodeResource(application.getResources(), R.drawable.icon_more_options_new);
    }

    /**
     * Each getter returns the shared Bitmap itself. A caller that recycles or draws into it
     * changes it for every other user of the singleton.
     */
    public Bitmap getIconActivity() {
        return iconActivity;
    }

    public Bitmap getIconAlertGreen() {
        return iconAlertGreen;
    }

    public Bitmap getIconAlertYellow() {
        return iconAlertYellow;
    }

    public Bitmap getIconAppStatus() {
        return iconAppStatus;
    }

    public Bitmap getIconAudio() {
        return iconAudio;
    }

    public Bitmap getIconChat() {
        return iconChat;
    }

    public Bitmap getIconChatWithBadge() {
        return iconChatWithBadge;
    }

    public Bitmap getIconClearBlack() {
        return iconClearBlack;
    }

    public Bitmap getIconCompleted() {
        return iconCompleted;
    }

    public Bitmap getIconCompletedGray() {
        return iconCompletedGray;
    }

    public Bitmap getIconData() {
        return iconData;
    }

    public Bitmap getIconDefaultPlaceholder() {
        return iconDefaultPlaceholder;
    }

    public Bitmap getIconHelp() {
        return iconHelp;
    }

    public Bitmap getIconManagementPanel() {
        return iconManagementPanel;
    }

    public Bitmap getIconMandatory() {
        return iconMandatory;
    }

    public Bitmap getIconMenuExitLR() {
        return iconMenuExitLR;
    }

    public Bitmap getIconMenuMessages() {
        return iconMenuMessages;
    }

    public Bitmap getIconMenuNewLocationLR() {
        return iconMenuNewLocationLR;
    }

    public Bitmap getIconMenuNewTaskLR() {
        return iconMenuNewTaskLR;
    }

    public Bitmap getIconMenuQueriesLR() {
        return iconMenuQueriesLR;
    }

    public Bitmap getIconMenuRoutesLR() {
        return iconMenuRoutesLR;
    }

    public Bitmap getIconMenuSettingsLR() {
        return iconMenuSettingsLR;
    }

    public Bitmap getIconMenuSync() {
        return iconMenuSync;
    }

    public Bitmap getIconMenuTasks() {
        return iconMenuTasks;
    }

    public Bitmap getIconMoreOptionsNew() {
        return iconMoreOptionsNew;
    }

    public Bitmap getIconNoImage() {
        return iconNoImage;
    }

    public Bitmap getIconPdf() {
        return iconPdf;
    }

    public Bitmap getIconSubgroup() {
        return iconSubgroup;
    }

    public Bitmap getIconUrl() {
        return iconUrl;
    }

    public Bitmap getIconVideo() {
        return iconVideo;
    }

    public Bitmap getIconWhatsApp() {
        return iconWhatsApp;
    }

    public Bitmap getIconXml() {
        return iconXml;
    }
}
