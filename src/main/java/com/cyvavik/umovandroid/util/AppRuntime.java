/*
 * Keeps the app's small persistent settings and flags in one private SharedPreferences file,
 * reached through a shared AppRuntime object with a getter and a setter per key.
 * loadSharedPreferences must run before any getter or setter except getCurrentLanguage, because
 * the rest use the preferences field directly. Getters supply a default when a key is absent, and
 * most setters write synchronously with commit. clearData sets a chosen subset of keys back to
 * their start values, calls ChatService.setSandBirdStarted(false), and resets the time-work values
 * through resetTimeWorkVariables.
 */
package com.cyvavik.umovandroid.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.TextUtils;

import com.cyvavik.umovandroid.UMovApplication;
import com.cyvavik.umovandroid.service.AgentService;
import com.cyvavik.umovandroid.service.ChatService;
import com.cyvavik.umovandroid.service.LanguageService;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class AppRuntime {

    /**
     * Created on the first getInstance call and then shared by every caller; the field is public,
     * so code elsewhere can also read or replace it directly.
     */
    public static AppRuntime instance;
    /**
     * Null until loadSharedPreferences runs; every accessor except getCurrentLanguage dereferences
     * it without a check and would throw NullPointerException before then.
     */
    public SharedPreferences preferences;

    /**
     * Returns a fresh editor on each call, so each setter's edits are separate and become visible
     * only after that setter's own commit or apply.
     */
    private SharedPreferences.Editor getEditor() {
        return preferences.edit();
    }

    /**
     * Returns the same object on later calls; it does not load preferences, so callers still need
     * loadSharedPreferences once before using the accessors.
     */
    public static AppRuntime getInstance() {
        if (instance == null) {
            instance = new AppRuntime();
        }

        return instance;
    }

    /**
     * Opens the private file named after this class's full name; calling it again points the field
     * at the preferences for that same file name.
     */
    public void loadSharedPreferences(Context context) {
        preferences = context.getSharedPreferences("com.cyvavik.umovandroid.util.AppRuntime", Context.MODE_PRIVATE);
    }

    /**
     * Each setter below commits on its own, so the reset is a series of separate writes rather
     * than one transaction. Keys not touched here keep their values, among them the route
     * addresses and coordinates, certificate keys, deleted task ids, language, blue-green mode,
     * login mode, the audio-recorder task id, the file-cleanup marker and the geo-position log
     * flags.
     */
    public void clearData() {

        setTourDone(false);

        setSearchBarAnimationShowed(false);

        setWebRouterRouteType(0);
        setWebRouterTransportType(0);
        // 2 and -1 match the defaults in getWebRouterOrigin and getWebRouterDestination, so after
        // a clear these keys read the same as when they were never set.
        setWebRouterOrigin(2);
        setWebRouterDestination(-1);
        setAddressSectionFieldSearchMode(0);
        setAddressSectionFieldCityContext("");
        setAddressSectionFieldStateContext("");
        setAddressSectionFieldCountryContext("");

        // Data e hora do último click do usuário no aplicativo
        setLastUserClickDateAndTime(0);

        // Cor e tipo selecionado no desenho feito na foto
        setColorSelectedInDrawEditPhotoView(0);
        setDashTypeSelectedInDrawEditPhotoView(0);

        setMandatorySideMenuActivityTaskAsExecuted(false);

        // Seção/Aba selecionado na tela de tarefas
        setSelectedTabIndexTasksScreen(0);

        setDateAndTimeSinceLastTask("");

        // Stores a new empty set rather than removing the key, so the getter returns an empty set
        // either way.
        setSelectedSearchTaskAndLocationFields(new HashSet<>());
        setSearchTaskAndLocationFieldsAlreadyUpdated(false);

        setDateLastExecutionActivityTaskSideMenuOnFirstOnDay("");

        // ID da localidade da última tarefa de atividade executada
        setIdFromLocationFromLastActivityTaskExecuted(0);

        setOptionalUpdateVersionMessageAlreadyShowed(false);

        ChatService.setSandBirdStarted(false);

        setModeTaskSearchManuallyChanged(false);

        setForceBackgroundSyncAfterExtractDataFromBackgroundSync(false);

        // Written as true, not false, which matches the true default of
        // isVibraComboSectionCompleted.
        setVibraComboSectionCompleted(true);

        // Zeroes the interval sequence, empties the three rest strings and sets the journey status
        // through AgentService; timeWorkDate is cleared separately right after.
        resetTimeWorkVariables();

        setTimeWorkDate("");
    }

    /**
     * Maps null or an empty string to "0"; for example a latitude stored as "" reads back as "0",
     * while "-23.5" passes through unchanged.
     */
    private String getZeroIfEmptyValue(String value) {
        return TextUtils.isEmpty(value) ? "0" : value;
    }

    public String getWebRouterOriginAddress() {
        return preferences.getString("webRouterOriginAddress", "");
    }

    public void setWebRouterOriginAddress(String originAddress) {
        SharedPreferences.Editor editor = getEditor();
        editor.putString("webRouterOriginAddress", originAddress);
        editor.commit();
    }

    public String getWebRouterDestinationAddress() {
        return preferences.getString("webRouterDestinationAddress", "");
    }

    public void setWebRouterDestinationAddress(String destinationAddress) {
        SharedPreferences.Editor editor = getEditor();
        editor.putString("webRouterDestinationAddress", destinationAddress);
        editor.commit();
    }

    public String getWebRouterOriginLatitude() {
        // The "0" default only covers a missing key; getZeroIfEmptyValue also turns a stored empty
        // string into "0", so this and the other three coordinate getters never return an empty
        // value.
        return getZeroIfEmptyValue(preferences.getString("webRouterOriginLatitude", "0"));
    }

    /**
     * Coordinates are kept as the strings given; nothing here parses them or checks their range.
     */
    public void setWebRouterOriginLatitude(String originLatitude) {
        SharedPreferences.Editor editor = getEditor();
        editor.putString("webRouterOriginLatitude", originLatitude);
        editor.commit();
    }

    public String getWebRouterOriginLongitude() {
        return getZeroIfEmptyValue(preferences.getString("webRouterOriginLongitude", "0"));
    }

    public void setWebRouterOriginLongitude(String originLongitude) {
        SharedPreferences.Editor editor = getEditor();
        editor.putString("webRouterOriginLongitude", originLongitude);
        editor.commit();
    }

    public String getWebRouterDestinationLatitude() {
        return getZeroIfEmptyValue(preferences.getString("webRouterDestinationLatitude", "0"));
    }

    public void setWebRouterDestinationLatitude(String destinationLatitude) {
        SharedPreferences.Editor editor = getEditor();
        editor.putString("webRouterDestinationLatitude", destinationLatitude);
        editor.commit();
    }

    public String getWebRouterDestinationLongitude() {
        return getZeroIfEmptyValue(preferences.getString("webRouterDestinationLongitude", "0"));
    }

    public void setWebRouterDestinationLongitude(String destinationLongitude) {
        SharedPreferences.Editor editor = getEditor();
        editor.putString("webRouterDestinationLongitude", destinationLongitude);
        editor.commit();
    }

    public int getWebRouterRouteType() {
        return preferences.getInt("webRouterRouteType", 0);
    }

    public void setWebRouterRouteType(int value) {
        SharedPreferences.Editor editor = getEditor();
        editor.putInt("webRouterRouteType", value);
        editor.commit();
    }

    public int getWebRouterTransportType() {
        return preferences.getInt("webRouterTransportType", 0);
    }

    public void setWebRouterTransportType(int value) {
        SharedPreferences.Editor editor = getEditor();
        editor.putInt("webRouterTransportType", value);
        editor.commit();
    }

    public int getWebRouterOrigin() {
        return preferences.getInt("webRouterOrigin", 2);
    }

    public void setWebRouterOrigin(int value) {
        SharedPreferences.Editor editor = getEditor();
        editor.putInt("webRouterOrigin", value);
        editor.commit();
    }

    /**
     * Defaults to -1, unlike the other route ints, so an unset destination differs from a stored
     * 0.
     */
    public int getWebRouterDestination() {
        return preferences.getInt("webRouterDestination", -1);
    }

    public void setWebRouterDestination(int value) {
        SharedPreferences.Editor editor = getEditor();
        editor.putInt("webRouterDestination", value);
        editor.commit();
    }

    /**
     * Replaces any earlier set under "certificateKeys" as a whole rather than merging with it.
     */
    public void setPublicKeysInSharedPreferences(Set<String> publicKeys) {
        SharedPreferences.Editor editor = getEditor();
        editor.putStringSet("certificateKeys", publicKeys);
        editor.commit();
    }

    /**
     * Returns a new empty HashSet when the key is absent; a set handed back by SharedPreferences
     * must not be changed in place, so callers copy it first, as addDeletedTaskId does.
     */
    public Set<String> getPublicKeysFromSharedPreferences() {
        return preferences.getStringSet("certificateKeys", new HashSet<>());
    }

    public boolean isTourDone() {
        return preferences.getBoolean("tour_done", false);
    }

    public void setTourDone(boolean tourDone) {
        SharedPreferences.Editor editor = getEditor();
        editor.putBoolean("tour_done", tourDone);
        editor.commit();
    }

    public void setSearchBarAnimationShowed(boolean searchBarAnimationShowed) {
        SharedPreferences.Editor editor = getEditor();
        editor.putBoolean("searchBarAnimationShowed", searchBarAnimationShowed);
        editor.commit();
    }

    public int getAddressSectionFieldSearchMode() {
        return preferences.getInt("addressSectionFieldSearchMode", 0);
    }

    public void setAddressSectionFieldSearchMode(int value) {
        SharedPreferences.Editor editor = getEditor();
        editor.putInt("addressSectionFieldSearchMode", value);
        editor.commit();
    }

    public String getAddressSectionFieldCityContext() {
        return preferences.getString("addressSectionFieldCityContext", "");
    }

    public void setAddressSectionFieldCityContext(String value) {
        SharedPreferences.Editor editor = getEditor();
        editor.putString("addressSectionFieldCityContext", value);
        editor.commit();
    }

    public String getAddressSectionFieldStateContext() {
        return preferences.getString("addressSectionFieldStateContext", "");
    }

    public void setAddressSectionFieldStateContext(String value) {
        SharedPreferences.Editor editor = getEditor();
        editor.putString("addressSectionFieldStateContext", value);
        editor.commit();
    }

    public String getAddressSectionFieldCountryContext() {
        return preferences.getString("addressSectionFieldCountryContext", "");
    }

    public void setAddressSectionFieldCountryContext(String value) {
        SharedPreferences.Editor editor = getEditor();
        editor.putString("addressSectionFieldCountryContext", value);
        editor.commit();
    }

    /**
     * True when at least one of city, state or country is non-empty; for example city "", state
     * "X" and country "" gives true, and false only comes back when all three are empty.
     */
    public boolean thereAreStoredAddressContextFields() {
        String addressSectionFieldCityContext = this.getAddressSectionFieldCityContext();
        String addressSectionFieldStateContext = this.getAddressSectionFieldStateContext();
        String addressSectionFieldCountryContext = this.getAddressSectionFieldCountryContext();

        if (!TextUtils.isEmpty(addressSectionFieldCityContext) ||
                !TextUtils.isEmpty(addressSectionFieldStateContext) ||
                !TextUtils.isEmpty(addressSectionFieldCountryContext)) {
            return true;
        }
        return false;
    }

    /**
     * The stored key reads DoLogoff while this getter's name says DidLogoff; only the key string
     * has to match what the setter writes.
     */
    public boolean geoPositionHistoricalLogUserDidLogoff() {
        return preferences.getBoolean("geoPositionHistoricalLogUserDoLogoff",false);
    }

    public void setGeoPositionHistoricalLogUserDoLogoff(boolean logUserLogoff){
        SharedPreferences.Editor editor = getEditor();

        editor.putBoolean("geoPositionHistoricalLogUserDoLogoff", logUserLogoff);
        // Uses apply, unlike most setters here, so the disk write is asynchronous; getters see the
        // new value at once, but a process death right after may lose it.
        editor.apply();
    }

    public boolean geoPositionHistoricalLogChangedUser() {
        return preferences.getBoolean("geoPositionHistoricalLogChangeUser",false);
    }

    public void setGeoPositionHistoricalLogChangeUser(boolean logChangedUser){
        SharedPreferences.Editor editor = getEditor();

        editor.putBoolean("geoPositionHistoricalLogChangeUser", logChangedUser);
        // Also written with apply, so it has the same asynchronous disk write as the logoff flag.
        editor.apply();
    }

    public long getLastUserClickDateAndTime() {
        // Returns 0 when no click is stored, and clearData writes 0 explicitly, so 0 means no
        // recorded click in both cases.
        return preferences.getLong("lastUserClickDateAndTime",0);
    }

    public void setLastUserClickDateAndTime(long timeInMilisecondsValue) {
        SharedPreferences.Editor editor = getEditor();

        editor.putLong("lastUserClickDateAndTime", timeInMilisecondsValue);
        editor.commit();
    }

    /**
     * Kept as a long; the int default Color.RED (0xFFFF0000, that is -65536) widens to the long
     * -65536, so callers cast back to int. clearData stores 0, so after a clear this returns 0
     * rather than Color.RED.
     */
    public long getColorSelectedInDrawEditPhotoView() {
        return preferences.getLong("colorSelectedInDrawEditPhotoView",Color.RED);
    }

    public void setColorSelectedInDrawEditPhotoView(long colorSelected) {
        SharedPreferences.Editor editor = getEditor();

        editor.putLong("colorSelectedInDrawEditPhotoView", colorSelected);
        editor.commit();
    }

    public int getDashTypeSelectedInDrawEditPhotoView() {
        return preferences.getInt("dashTypeSelectedInDrawEditPhotoView",0);
    }

    public void setDashTypeSelectedInDrawEditPhotoView(int dashTypeSelected) {
        SharedPreferences.Editor editor = getEditor();

        editor.putInt("dashTypeSelectedInDrawEditPhotoView", dashTypeSelected);
        editor.commit();
    }

    public boolean isMandatorySideMenuActivityTaskExecuted() {
        return preferences.getBoolean("mandatorySideMenuActivityTaskAsExecuted",false);
    }

    public void setMandatorySideMenuActivityTaskAsExecuted(boolean mandatorySideMenuActivityTaskAsExecuted) {
        SharedPreferences.Editor editor = getEditor();
        editor.putBoolean("mandatorySideMenuActivityTaskAsExecuted",mandatorySideMenuActivityTaskAsExecuted);
        editor.commit();
    }

    public int getSelectedTabIndexTasksScreen() {
        return preferences.getInt("selectedTabIndexTasksScreen",0);
    }

    public void setSelectedTabIndexTasksScreen(int tabIndex) {
        SharedPreferences.Editor editor = getEditor();
        editor.putInt("selectedTabIndexTasksScreen", tabIndex);
        editor.commit();
    }

    /**
     * The time-work strings default to empty, and resetTimeWorkVariables writes empty strings back
     * together with a sequence of 0.
     */
    public String getStartRestTimeWorkIntervalsInitialHour() {
        return preferences.getString("startRestTimeWorkIntervalsInitialHour","");
    }

    public void setStartRestTimeWorkIntervalsInitialHour(String startRestTimeWorkIntervalsInitialHour) {
        SharedPreferences.Editor editor = getEditor();

        editor.putString("startRestTimeWorkIntervalsInitialHour",startRestTimeWorkIntervalsInitialHour);
        editor.commit();
    }

    public String getStartRestTimeWorkIntervalsDescription() {
        return preferences.getString("startRestTimeWorkIntervalsDescription","");
    }

    public void setStartRestTimeWorkIntervalsDescription(String startRestTimeWorkIntervalsDescription) {
        SharedPreferences.Editor editor = getEditor();

        editor.putString("startRestTimeWorkIntervalsDescription",startRestTimeWorkIntervalsDescription);
        editor.commit();
    }

    public String getStartRestTimeWorkIntervalsMaxRestTime() {
        return preferences.getString("startRestTimeWorkIntervalsMaxRestTime","");
    }

    public void setStartRestTimeWorkIntervalsMaxRestTime(String startRestTimeWorkIntervalsMaxRestTime) {
        SharedPreferences.Editor editor = getEditor();

        editor.putString("startRestTimeWorkIntervalsMaxRestTime",startRestTimeWorkIntervalsMaxRestTime);
        editor.commit();
    }

    public String getTimeWorkDate() {
        return preferences.getString("timeWorkDate","");
    }

    public void setTimeWorkDate(String timeWorkDate) {
        SharedPreferences.Editor editor = getEditor();

        editor.putString("timeWorkDate",timeWorkDate);
        editor.commit();
    }

    public int getTimeWorkIntervalsSequence() {
        return preferences.getInt("timeWorkIntervalsSequence",0);
    }

    public void setTimeWorkIntervalsSequence(int timeWorkIntervalsSequence) {
        SharedPreferences.Editor editor = getEditor();
        editor.putInt("timeWorkIntervalsSequence",timeWorkIntervalsSequence);
        editor.commit();
    }

    public String getDateAndTimeSinceLastTask() {
        return preferences.getString("dateAndTimeSinceLastTask","");
    }

    public void setDateAndTimeSinceLastTask(String dateAndTimeSinceLastTask) {
        SharedPreferences.Editor editor = getEditor();
        editor.putString("dateAndTimeSinceLastTask",dateAndTimeSinceLastTask);
        editor.commit();
    }

    /**
     * Returns a new empty set when the key is absent; the stored set must not be changed in place,
     * which is why addDeletedTaskId works on a copy.
     */
    public Set<String> getDeletedTasksIds() {
        return preferences.getStringSet("deletedTasksIds", new HashSet<>());
    }

    @SuppressLint("MutatingSharedPrefs")
    public void addDeletedTaskId(String taskId) {
        // Copies the stored set before adding, because changing the instance SharedPreferences
        // returns can leave the change unsaved; adding an id that is already present leaves the
        // set as it was, but the commit still runs.
        Set<String> deletedTaskIds = new HashSet<>(this.getDeletedTasksIds());
        deletedTaskIds.add(taskId);

        SharedPreferences.Editor editor = getEditor();
        editor.putStringSet("deletedTasksIds", deletedTaskIds);
        editor.commit();
    }

    /**
     * Writes an empty set instead of removing the key; clearData does not call this, so deleted
     * ids survive a clear.
     */
    public void clearDeletedTasksIds() {
        SharedPreferences.Editor editor = getEditor();
        editor.putStringSet("deletedTasksIds", new HashSet<>());
        editor.commit();
    }

    public Set<String> getSelectedSearchTaskAndLocationFields() {
        return preferences.getStringSet("selectedSearchTaskAndLocationFields", new HashSet<>());
    }

    public void setSelectedSearchTaskAndLocationFields(Set<String> selectedSearchTaskAndLocationFields) {
        SharedPreferences.Editor editor = getEditor();
        editor.putStringSet("selectedSearchTaskAndLocationFields", selectedSearchTaskAndLocationFields);
        editor.commit();
    }

    public boolean isSearchTaskAndLocationFieldsAlreadyUpdated() {
        return preferences.getBoolean("searchTaskAndLocationFieldsAlreadyUpdated", false);
    }

    public void setSearchTaskAndLocationFieldsAlreadyUpdated(boolean searchTaskAndLocationFieldsAlreadyUpdated) {
        SharedPreferences.Editor editor = getEditor();
        editor.putBoolean("searchTaskAndLocationFieldsAlreadyUpdated", searchTaskAndLocationFieldsAlreadyUpdated);
        editor.commit();
    }

    public String getDateLastExecutionActivityTaskSideMenuOnFirstOnDay() {
        return preferences.getString("dateLastExecutionActivityTaskSideMenuOnFirstOnDay","");
    }

    public void setDateLastExecutionActivityTaskSideMenuOnFirstOnDay(String dateLastExecutionActivityTaskSideMenu) {
        SharedPreferences.Editor editor = getEditor();
        editor.putString("dateLastExecutionActivityTaskSideMenuOnFirstOnDay", dateLastExecutionActivityTaskSideMenu);
        editor.commit();
    }

    /**
     * The only getter that accepts a null preferences field: before loadSharedPreferences runs, or
     * when no language is stored, it returns the device's default language code from
     * Locale.getDefault.
     */
    public String getCurrentLanguage() {
        return preferences == null ? Locale.getDefault().getLanguage() : preferences.getString("currentLanguage", Locale.getDefault().getLanguage());
    }

    public void setCurrentLanguage(String currentLanguage) {
        SharedPreferences.Editor editor = getEditor();
        editor.putString("currentLanguage", currentLanguage);
        editor.commit();

        // commit has already returned, so the new code is written before
        // LanguageService.loadCurrentLanguage starts.
        LanguageService.loadCurrentLanguage();
    }

    public long getIdFromLocationFromLastActivityTaskExecuted() {
        return preferences.getLong("idFromLocationFromLastActivityTaskExecuted",0);
    }

    public void setIdFromLocationFromLastActivityTaskExecuted(long idFromLocationFromLastActivityTaskExecuted) {
        SharedPreferences.Editor editor = getEditor();
        editor.putLong("idFromLocationFromLastActivityTaskExecuted", idFromLocationFromLastActivityTaskExecuted);
        editor.commit();
    }

    public void resetTimeWorkVariables() {
        setTimeWorkIntervalsSequence(0);
        setStartRestTimeWorkIntervalsInitialHour("");
        setStartRestTimeWorkIntervalsDescription("");
        setStartRestTimeWorkIntervalsMaxRestTime("");
        // Builds an AgentService on the application context, so UMovApplication.getInstance must
        // already return the application whenever this reset runs, including from clearData.
        new AgentService(UMovApplication.getInstance().getApplicationContext()).setCurrentWorkingJourneyStatus(0);
    }

    public boolean isBlueGreenModeOn() {
        return preferences.getBoolean("blueGreenMode", false);
    }

    public void setBlueGreenMode(boolean setBlueGreenModeToTrue) {
        SharedPreferences.Editor editor = getEditor();
        editor.putBoolean("blueGreenMode", setBlueGreenModeToTrue);
        editor.commit();
    }

    public boolean isOptionalUpdateVersionMessageAlreadyShowed() {
        return preferences.getBoolean("optionalUpdateVersionMessageAlreadyShowed", false);
    }

    public void setOptionalUpdateVersionMessageAlreadyShowed(boolean optionalUpdateVersionMessageAlreadyShowed) {
        SharedPreferences.Editor editor = getEditor();
        editor.putBoolean("optionalUpdateVersionMessageAlreadyShowed", optionalUpdateVersionMessageAlreadyShowed);
        editor.commit();
    }

    public boolean isModeTaskSearchManuallyChanged() {
        return preferences.getBoolean("modeTaskSearchManuallyChanged", false);
    }

    public void setModeTaskSearchManuallyChanged(boolean modeTaskSearchManuallyChanged) {
        SharedPreferences.Editor editor = getEditor();
        editor.putBoolean("modeTaskSearchManuallyChanged", modeTaskSearchManuallyChanged);
        editor.commit();
    }

    public boolean isForceBackgroundSyncAfterExtractDataFromBackgroundSync() {
        // The key text says foreground while both method names say ForceBackground; as long as
        // callers go through these two methods, only the key string itself has to stay consistent.
        return preferences.getBoolean("foregroundSyncAfterExtractDataFromBackgroundSync", false);
    }

    public void setForceBackgroundSyncAfterExtractDataFromBackgroundSync(boolean foregroundSync) {
        SharedPreferences.Editor editor = getEditor();
        editor.putBoolean("foregroundSyncAfterExtractDataFromBackgroundSync", foregroundSync);
        editor.commit();
    }

    public boolean isBackgroundSyncDataOnlyDisclosureAsAlreadyViewed() {
        return preferences.getBoolean("backgroundSyncDataOnlyDisclosureAsAlreadyViewed", false);
    }

    public void setBackgroundSyncDataOnlyDisclosureAsAlreadyViewed(boolean backgroundSyncDataOnlyDisclosureAsAlreadyViewed) {
        SharedPreferences.Editor editor = getEditor();
        editor.putBoolean("backgroundSyncDataOnlyDisclosureAsAlreadyViewed", backgroundSyncDataOnlyDisclosureAsAlreadyViewed);
        editor.commit();
    }

    /**
     * Defaults to true, so an unset login mode counts as the default mode.
     */
    public boolean isDefaultLoginMode() {
        return preferences.getBoolean("defaultLoginMode", true);
    }

    public void setDefaultLoginMode(boolean defaultLoginMode) {
        SharedPreferences.Editor editor = getEditor();
        editor.putBoolean("defaultLoginMode", defaultLoginMode);
        editor.commit();
    }

    public long getSelectedActivityTaskIdBeforeAllowAudioRecorder() {
        return preferences.getLong("selectedActivityTaskIdBeforeAllowAudioRecorder", 0);
    }

    public void setSelectedActivityTaskIdBeforeAllowAudioRecorder(long selectedActivityTaskIdBeforeAllowAudioRecorder) {
        SharedPreferences.Editor editor = getEditor();
        editor.putLong("selectedActivityTaskIdBeforeAllowAudioRecorder", selectedActivityTaskIdBeforeAllowAudioRecorder);
        editor.commit();
    }

    public boolean isVibraComboSectionCompleted() {
        // Defaults to true, and clearData writes true as well, so only an explicit set to false
        // changes what this returns.
        return preferences.getBoolean("vibraComboSectionCompleted", true);
    }

    public void setVibraComboSectionCompleted(boolean vibraComboSectionCompleted) {
        SharedPreferences.Editor editor = getEditor();
        editor.putBoolean("vibraComboSectionCompleted", vibraComboSectionCompleted);
        editor.commit();
    }


    /**
     * Works as a one-way marker: the setter takes no argument and always writes true, and nothing
     * in this class writes false, not even clearData.
     */
    public boolean isDotUmovFilesAsDeletedAndLogoFilesAsRenamedToJPG() {
        return preferences.getBoolean("dotUmovFilesAsDeletedAndLogoFilesAsRenamedToJPG", false);
    }

    public void setDotUmovFilesAsDeletedAndLogoFilesAsRenamedToJPG() {
        SharedPreferences.Editor editor = getEditor();
        editor.putBoolean("dotUmovFilesAsDeletedAndLogoFilesAsRenamedToJPG", true);
        editor.commit();
    }
}
