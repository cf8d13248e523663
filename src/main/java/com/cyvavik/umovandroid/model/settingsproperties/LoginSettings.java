/*
 * Holds the login-screen options: a default environment and password value, a set of boolean
 * switches and two directory URLs. SettingsProperties owns one final instance, and its parser
 * fills it through these setters. The fields are also public, so code may read or write them
 * directly. An instance created with new starts with every switch false and every string null; the
 * loader's defaults apply only when the object is filled by SettingsProperties.
 */
package com.cyvavik.umovandroid.model.settingsproperties;

public class LoginSettings {

    //login settings

    public String defaultEnvironmentValue;

    /**
     * Filled from the defaultPasswordValue key with no fallback, so it stays null when the key is
     * absent.
     */
    public String defaultPasswordValue;

    /**
     * The loader defaults this switch to true when its key is absent, unlike the other switches
     * here, which default to false. An instance built directly still starts at false.
     */
    public boolean showForgotPassword;

    /**
     * The loader turns these switches on only when their value is the text true in any letter
     * case. Values such as "yes", "1" or an empty value leave them off.
     */
    public boolean canDoLoginAsVisitor;
    public boolean notShowLoginScreen;
    public boolean readLoginDataFromNFC;
    public boolean usingMaskCPFOnLogin;
    public boolean usingMaskCNPJOnLogin;
    public boolean doLoginOnMicrosoftActiveDirectory;
    /**
     * The loader passes an empty-string default for both URLs, so after loading they hold ""
     * rather than null when their keys are missing.
     */
    public String microsoftActiveDirectoryUrl;
    public String microsoftActiveDirectoryUrlSit;

    public void setShowForgotPassword(boolean showForgotPassword) {
        this.showForgotPassword = showForgotPassword;
    }

    public boolean shouldShowForgotPassword() {
        return this.showForgotPassword;
    }

    public String getDefaultEnvironmentValue() {
        return defaultEnvironmentValue;
    }

    public void setDefaultEnvironmentValue(String defaultEnvironmentValue) {
        this.defaultEnvironmentValue = defaultEnvironmentValue;
    }

    public String getDefaultPasswordValue() {
        return defaultPasswordValue;
    }

    public void setDefaultPasswordValue(String defaultPasswordValue) {
        this.defaultPasswordValue = defaultPasswordValue;
    }

    public boolean getCanDoLoginAsVisitor() {
        return canDoLoginAsVisitor;
    }

    public void setCanDoLoginAsVisitor(boolean canDoLoginAsVisitor) {
        this.canDoLoginAsVisitor = canDoLoginAsVisitor;
    }

    public boolean getNotShowLoginScreen() {
        return notShowLoginScreen;
    }

    public void setNotShowLoginScreen(boolean notShowLoginScreen) {
        this.notShowLoginScreen = notShowLoginScreen;
    }

    public boolean getReadLoginDataFromNFC() {
        return readLoginDataFromNFC;
    }

    public void setReadLoginDataFromNFC(boolean readLoginDataFromNFC) {
        this.readLoginDataFromNFC = readLoginDataFromNFC;
    }

    public boolean isUsingMaskCPFOnLogin() {
        return usingMaskCPFOnLogin;
    }

    public void setUsingMaskCPFOnLogin(boolean usingMaskCPFOnLogin) {
        this.usingMaskCPFOnLogin = usingMaskCPFOnLogin;
    }

    public boolean isUsingMaskCNPJOnLogin() {
        return usingMaskCNPJOnLogin;
    }

    public void setUsingMaskCNPJOnLogin(boolean usingMaskCNPJOnLogin) {
        this.usingMaskCNPJOnLogin = usingMaskCNPJOnLogin;
    }

    public boolean isDoLoginOnMicrosoftActiveDirectory() {
        return doLoginOnMicrosoftActiveDirectory;
    }

    public void setDoLoginOnMicrosoftActiveDirectory(boolean doLoginOnMicrosoftActiveDirectory) {
        this.doLoginOnMicrosoftActiveDirectory = doLoginOnMicrosoftActiveDirectory;
    }

    public String getMicrosoftActiveDirectoryUrl() {
        return microsoftActiveDirectoryUrl;
    }

    public void setMicrosoftActiveDirectoryUrl(String microsoftActiveDirectoryUrl) {
        this.microsoftActiveDirectoryUrl = microsoftActiveDirectoryUrl;
    }

    public String getMicrosoftActiveDirectoryUrlSit() {
        return microsoftActiveDirectoryUrlSit;
    }

    public void setMicrosoftActiveDirectoryUrlSit(String microsoftActiveDirectoryUrlSit) {
        this.microsoftActiveDirectoryUrlSit = microsoftActiveDirectoryUrlSit;
    }

    public boolean isAllowToSwitchLoginMode() {
        return allowToSwitchLoginMode;
    }

    public void setAllowToSwitchLoginMode(boolean allowToSwitchLoginMode) {
        this.allowToSwitchLoginMode = allowToSwitchLoginMode;
    }

    /**
     * Loaded from the allowToSwitchLoginMode key with a default of false.
     */
    public boolean allowToSwitchLoginMode;

    public void setThereAreLoginDataFromAnotherApp(boolean thereAreLoginAndPasswordFromAnotherApp) {
    }
}
