/*
 * Builds the app's configuration object from a properties file on the classpath. The no-argument
 * load opens /settings.properties and passes the parsed Properties to load(Properties), which runs
 * one private parser. The parser copies keys into fields, or into the nested LoginSettings,
 * through typed helpers. Those helpers turn missing or malformed values into false or 0 unless a
 * default text is supplied. Both load methods log failures under the tag AppSettings and still
 * return an object, so callers never receive null.
 */
package com.cyvavik.umovandroid.model.settingsproperties;

import android.text.TextUtils;
import android.util.Log;

import java.io.InputStream;
import java.util.Properties;

public class SettingsProperties {

    /**
     * After the parser finishes, this is never empty: a missing or empty graphql.url key is
     * replaced by a fixed fallback address.
     */
    public String graphqlUrl;
    public String title;
    public String ip;
    /**
     * Holds 0 when the port key is absent or is not an integer, because getIntFromProperties maps
     * anything parseInt rejects to 0.
     */
    public int port;
    /**
     * Falls back to the parser's built-in package string only when the package key is absent.
     */
    public String packageName;


    public String complement;
    public String logo1;
    public String logo2;
    /**
     * Holds 0 when the key is missing or malformed. The buttons-icons group below falls back to 3
     * when its key is absent.
     */
    public int customThemeComponentsPrimaryColor;
    public int customThemeButtonsIconsGroup;
    public boolean secureConnection;
    /**
     * Parsed as a long, so IDs beyond the int range fit. A missing or non-numeric partnerId key
     * gives 0.
     */
    public long partnerId;
    public String apkName;
    public String defaultRouteId;
    public String defaultWorkspace;
    public String splashImage;
    /**
     * When splash.screen.color is absent, the parser supplies a fixed integer default.
     */
    public int splashScreenColor;
    public String apiToken;
    public String apiUrl;
    /**
     * Read from the key compilacao, not from a key named compilation.
     */
    public String compilation;
    public boolean useCustomPoweredMessage;
    public String defaultWorkspaceForgotPassword;
    /**
     * Becomes "prod" only when the key is absent. A line that sets environment to an empty value
     * stores "".
     */
    public String environment;
    public boolean splashFill;
    public boolean tourEnabled;
    public String urlUMovAuth;
    public boolean showSignUp;
    public boolean hideOptionNetworkTest;
    public boolean hidePoweredByUmov;
    public String userPlaceholderOfLogin;
    public boolean disableHelpOptionWhenTourEnabled;
    public String thirdPartyForgottenPasswordURL;
    public String suggestedAppUrl1;
    public String suggestedAppImage1;
    public String suggestedAppDescription1;
    public String suggestedAppPackage;
    public boolean whiteHeaderColorOfMenu;
    public String userPlaceholderOnFogotPassword;
    public String chatApiUrl;
    public String sandBirdAppId;
    /** The chat server that the chat client connects to; unset = the client's own hosts. */
    public String chatServerUrl;
    public boolean verifySSLPinning;
    /**
     * Loaded with an empty-string default, so after parsing it holds "" rather than null when the
     * key is missing.
     */
    public String urlUmovCertificates;
    /**
     * Like graphqlUrl, a missing or empty urlASync key is replaced by a fixed fallback address, so
     * this is never empty after a full parse.
     */
    public String urlASync;
    public boolean enableDebugMenu;
    public boolean disableDownloadLogos;
    public boolean disableMinimalVersionControl;

    //login settings
    public final LoginSettings loginSettings = new LoginSettings();

    public String getApiToken() {
        return apiToken;
    }

    public String getApiUrl() {
        return apiUrl;
    }

    public String getApkName() {
        return apkName;
    }

    public String getCompilation() {
        return compilation;
    }

    public String getComplement() {
        return complement;
    }

    public int getCustomThemeButtonsIconsGroup() {
        return customThemeButtonsIconsGroup;
    }

    public int getCustomThemeComponentsPrimaryColor() {
        return customThemeComponentsPrimaryColor;
    }

    public String getDefaultRouteId() {
        return defaultRouteId;
    }

    public String getDefaultWorkspace() {
        return defaultWorkspace;
    }

    public String getDefaultWorkspaceForgotPassword() {
        return defaultWorkspaceForgotPassword;
    }

    public String getEnvironment() {
        return environment;
    }

    public String getIp() {
        return ip;
    }

    /**
     * Returns the same final instance every time, so the parser's writes and callers' reads go to
     * one object. It is non-null even when parsing failed.
     */
    public LoginSettings getLoginSettings() {
        return loginSettings;
    }

    public String getLogo1() {
        return logo1;
    }

    public String getLogo2() {
        return logo2;
    }

    public String getPackageName() {
        return packageName;
    }

    public long getPartnerId() {
        return partnerId;
    }

    public int getPort() {
        return port;
    }

    public String getSplashImage() {
        return splashImage;
    }

    public int getSplashScreenColor() {
        return splashScreenColor;
    }

    public String getTitle() {
        return title;
    }

    public String getUrlUMovAuth() {
        return urlUMovAuth;
    }

    public boolean isSecureConnection() {
        return secureConnection;
    }

    public boolean isUseCustomPoweredMessage() {
        return useCustomPoweredMessage;
    }

    public boolean isSplashFill() {
        return splashFill;
    }

    public boolean isTourEnabled() {
        return tourEnabled;
    }

    public void setApiToken(String apiToken) {
        this.apiToken = apiToken;
    }

    public void setApiUrl(String apiUrl) {
        this.apiUrl = apiUrl;
    }

    public void setApkName(String apkName) {
        this.apkName = apkName;
    }

    public void setAutomaticInitializationGPSService(boolean automaticInitializationGPSService) {

    }

    public void setCompilation(String compilation) {
        this.compilation = compilation;
    }

    public void setComplement(String complement) {
        this.complement = complement;
    }

    public void setCustomThemeButtonsIconsGroup(int customThemeButtonsIconsGroup) {
        this.customThemeButtonsIconsGroup = customThemeButtonsIconsGroup;
    }

    public void setCustomThemeComponentsPrimaryColor(int customThemeComponentsPrimaryColor) {
        this.customThemeComponentsPrimaryColor = customThemeComponentsPrimaryColor;
    }

    public void setDataCompressionEnable(String dataCompressionEnable) {

    }

    public void setDefaultLanguage(String defaultLanguage) {

    }

    public void setDefaultRouteId(String defaultRouteId) {
        this.defaultRouteId = defaultRouteId;
    }

    public void setDefaultWorkspace(String defaultWorkspace) {
        this.defaultWorkspace = defaultWorkspace;
    }

    public void setDefaultWorkspaceForgotPassword(String defaultWorkspaceForgotPassword) {
        this.defaultWorkspaceForgotPassword = defaultWorkspaceForgotPassword;
    }

    public void setDisableUMovForegroundService(boolean disableUMovForegroundService) {

    }

    public void setEnvironment(String environment) {
        this.environment = environment;
    }

    public void setGpsRetryAfterFinishActivityTimeInSeconds(int gpsRetryAfterFinishActivityTimeInSeconds) {

    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setLoginBoxColor(int loginBoxColor) {

    }

    public void setLogo1(String logo1) {
        this.logo1 = logo1;
    }

    public void setLogo2(String logo2) {
        this.logo2 = logo2;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setPartnerId(long partnerId) {
        this.partnerId = partnerId;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public void setSecureConnection(boolean secureConnection) {
        this.secureConnection = secureConnection;
    }

    public void setShowTryUMovButton(boolean showTryUMovButton) {

    }

    public void setSplashFill(boolean splashFill) {
        this.splashFill = splashFill;
    }

    public void setSplashImage(String splashImage) {
        this.splashImage = splashImage;
    }

    public void setSplashScreenColor(int splashScreenColor) {
        this.splashScreenColor = splashScreenColor;
    }

    public void setTimeOut(int timeOut) {

    }

    public void setTimeOutEnable(boolean timeOutEnable) {

    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTourEnabled(boolean tourEnabled) {
        this.tourEnabled = tourEnabled;
    }

    public void setUrlUMovAuth(String urlUMovAuth) {
        this.urlUMovAuth = urlUMovAuth;
    }

    public void setUseCustomPoweredMessage(boolean useCustomPoweredMessage) {
        this.useCustomPoweredMessage = useCustomPoweredMessage;
    }

    /**
     * A missing key reads as false, because the null default reaches equalsIgnoreCase as null.
     */
    public static boolean getBooleanFromProperties(Properties props, String key) {
        return getBooleanFromProperties(props, key, null);
    }

    /**
     * Gives true only for the text true in any letter case, so "TRUE" gives true while "yes", "1"
     * or "" give false. defaultValue is used only when the key is absent; a key that is present
     * but holds other text does not fall back to it.
     */
    public static boolean getBooleanFromProperties(Properties props, String key, String defaultValue) {
        String property = props.getProperty(key, defaultValue);
        return "true".equalsIgnoreCase(property);
    }

    /**
     * With no default, a missing key reaches parseInt as null, which throws and so yields 0.
     */
    public static int getIntFromProperties(Properties props, String key) {
        return getIntFromProperties(props, key, null);
    }

    /**
     * defaultValue applies only when the key is absent. A present but unparsable value yields 0,
     * not the default. For example, a missing customTheme.buttonsIconsGroup gives parseInt("3") =
     * 3, while buttonsIconsGroup=x gives 0. Digits outside the int range also throw and become 0.
     */
    public static int getIntFromProperties(Properties props, String key, String defaultValue) {
        String property = props.getProperty(key, defaultValue);
        int i;
        try {
            i = Integer.parseInt(property);
        } catch (Exception e) {
            i = 0;
        }
        return i;
    }

    /**
     * There is no default-taking overload, so an absent key, non-numeric text or a number beyond
     * the long range all give 0.
     */
    public static long getLongFromProperties(Properties props, String key) {
        String property = props.getProperty(key, null);
        long l;
        try {
            l = Long.parseLong(property);
        } catch (Exception e) {
            l = 0;
        }
        return l;
    }

    /**
     * A failure inside the parser is logged and swallowed, and the partly filled object is still
     * returned. Setters that already ran keep their values, and the rest keep Java defaults. For
     * example, a null props throws on the first getProperty and returns an object with every field
     * at its Java default.
     */
    public static SettingsProperties load(Properties props) {
        SettingsProperties settingsProperties = new SettingsProperties();
        try {
            parseHashValuesToObjectAttributes(props, settingsProperties);
        } catch (Exception e) {
            Log.e("AppSettings", e.toString());
        }
        return settingsProperties;
    }

    /**
     * Reads /settings.properties from the classpath root. The try-with-resources statement closes
     * the stream on every path.
     */
    public static SettingsProperties load() {
        try (InputStream is = SettingsProperties.class.getResourceAsStream("/settings.properties")) {

            Properties props = new Properties();
            // If the resource is missing, is is null, and Properties.load throws a
            // NullPointerException that the catch below logs.
            props.load(is);

            // Parse failures are already caught inside load(props), so the catch below sees only
            // errors from opening or reading the stream.
            return load(props);
        } catch (Exception e) {
            Log.e("AppSettings", e.toString());
        }

        // Reached only after an exception. The fresh object carries Java defaults, not the
        // parser's defaults: graphqlUrl is null, showForgotPassword is false and the buttons-icons
        // group is 0, rather than the fallback URL, true and 3.
        return new SettingsProperties();
    }

    /**
     * Each line reads one key and passes it to a setter. The lines do not depend on each other's
     * results, but an exception stops the remaining lines, so fields after the failing one keep
     * their Java defaults. Keys read with a plain getProperty stay null when absent.
     */
    private static void parseHashValuesToObjectAttributes(Properties props, SettingsProperties sf) {

        sf.setTitle(props.getProperty("title"));
        sf.setIp(props.getProperty("ip"));
        sf.setPort(getIntFromProperties(props, "port"));
        sf.setComplement(props.getProperty("complement"));
        sf.setLogo1(props.getProperty("logo1"));
        sf.setLogo2(props.getProperty("logo2"));
        sf.setCustomThemeComponentsPrimaryColor(getIntFromProperties(props, "customTheme.componentsPrimaryColor"));
        // The text default "3" is parsed like any stored value, so a missing key gives 3.
        sf.setCustomThemeButtonsIconsGroup(getIntFromProperties(props, "customTheme.buttonsIconsGroup", "3"));
        sf.setTimeOutEnable(getBooleanFromProperties(props, "timeOutEnable"));
        sf.setTimeOut(getIntFromProperties(props, "timeOut"));
        sf.setGpsRetryAfterFinishActivityTimeInSeconds(getIntFromProperties(props, "gpsRetryAfterFinishActivityTimeInSeconds"));
        sf.setShowTryUMovButton(getBooleanFromProperties(props, "showTryUMovButton"));
        sf.setDefaultLanguage(props.getProperty("defaultLanguage"));
        sf.setDataCompressionEnable(props.getProperty("dataCompressionEnable"));
        sf.setPartnerId(getLongFromProperties(props, "partnerId"));
        sf.setSecureConnection(getBooleanFromProperties(props, "secureConnection"));
        // The Java field is named compilation, but the properties key it reads is compilacao.
        sf.setCompilation(props.getProperty("compilacao"));
        sf.setIcon(props.getProperty("icon"));
        sf.setApiUrl(props.getProperty("api.url"));
        sf.setApiToken(props.getProperty("api.token"));
        sf.setDefaultWorkspace(props.getProperty("defaultWorkspace"));
        sf.setDefaultRouteId(props.getProperty("defaultRouteId"));
        sf.setApkName(props.getProperty("apk.name"));
        // These defaults apply only when the keys are absent. A key written with an empty value
        // yields "" for splash.image and 0 for the color.
        sf.setSplashImage(props.getProperty("splash.image", "umov"));
        sf.setSplashScreenColor(getIntFromProperties(props, "splash.screen.color", "-16758119"));
        sf.setLoginBoxColor(getIntFromProperties(props, "loginBoxColor", "-1711276033"));
        sf.setPackageName(props.getProperty("package", "com.cyvavik.umovandroid"));
        sf.setTourEnabled(getBooleanFromProperties(props, "tour.enabled", "false"));
        sf.setAutomaticInitializationGPSService(getBooleanFromProperties(props, "automaticInitializationGPSService", "false"));
        sf.setUrlUMovAuth(props.getProperty("urlUMovAuth"));
        sf.setUseCustomPoweredMessage(getBooleanFromProperties(props, "useCustomPoweredMessage", "false"));
        sf.setDefaultWorkspaceForgotPassword(props.getProperty("defaultWorkspaceForgotPassword"));
        // Absent gives "prod", but "environment=" gives "", because getProperty uses the default
        // only for missing keys.
        sf.setEnvironment(props.getProperty("environment", "prod"));
        sf.setSplashFill(getBooleanFromProperties(props, "splash.fill", "false"));
        sf.setShowSignUp(getBooleanFromProperties(props, "showSignUp", "false"));
        sf.getLoginSettings().setDefaultEnvironmentValue(props.getProperty("defaultEnvironmentValue"));
        sf.getLoginSettings().setDefaultPasswordValue(props.getProperty("defaultPasswordValue"));
        sf.getLoginSettings().setCanDoLoginAsVisitor(getBooleanFromProperties(props, "canDoLoginAsVisitor", "false"));
        // This is the only login switch whose default text is "true", so the forgot-password
        // option stays on unless the file turns it off.
        sf.getLoginSettings().setShowForgotPassword(getBooleanFromProperties(props, "showForgotPassword", "true"));

        sf.getLoginSettings().setNotShowLoginScreen(getBooleanFromProperties(props, "notShowLoginScreen", "false"));
        sf.getLoginSettings().setReadLoginDataFromNFC(getBooleanFromProperties(props, "readLoginDataFromNFC", "false"));
        sf.getLoginSettings().setUsingMaskCPFOnLogin(getBooleanFromProperties(props, "usingMaskCPFOnLogin", "false"));
        sf.getLoginSettings().setUsingMaskCNPJOnLogin(getBooleanFromProperties(props, "usingMaskCNPJOnLogin", "false"));

        sf.setHideOptionNetworkTest(getBooleanFromProperties(props, "hideOptionNetworkTest", "false"));
        sf.setHidePoweredByUmov(getBooleanFromProperties(props, "hidePoweredByUmov", "false"));

        sf.setUserPlaceholderOfLogin(props.getProperty("userPlaceholderOfLogin"));

        sf.setDisableHelpOptionWhenTourEnabled(getBooleanFromProperties(props, "disableHelpOptionWhenTourEnabled", "false"));

        sf.setThirdPartyForgottenPasswordURL(props.getProperty("thirdPartyForgottenPasswordURL"));

        sf.setSuggestedAppUrl1(props.getProperty("suggestedAppUrl1"));
        sf.setSuggestedAppImage1(props.getProperty("suggestedAppImage1"));
        sf.setSuggestedAppDescription1(props.getProperty("suggestedAppDescription1"));
        sf.setSuggestedAppPackage(props.getProperty("suggestedAppPackage"));

        sf.setWhiteHeaderColorOfMenu(getBooleanFromProperties(props, "whiteHeaderColorOfMenu", "false"));

        sf.setDisableUMovForegroundService(getBooleanFromProperties(props, "disableUMovForegroundService", "false"));

        sf.setUserPlaceholderOnFogotPassword(props.getProperty("userPlaceholderOnFogotPassword"));

        sf.setChatApiUrl(props.getProperty("chatApiUrl"));
        sf.setSandBirdAppId(props.getProperty("sandBirdAppId"));
        // Assigned directly, without a setter, so a missing key leaves it null.
        sf.chatServerUrl = props.getProperty("chatServerUrl");

        String graphqlUrl = props.getProperty("graphql.url");
        // TextUtils.isEmpty treats null and "" alike, so both a missing key and "graphql.url="
        // fall back. The getProperty defaults above, by contrast, act only on missing keys.
        if (TextUtils.isEmpty(graphqlUrl)){
            sf.setGraphqlUrl("https://graphql.service.example/graphql");
        } else {
            sf.setGraphqlUrl(graphqlUrl);
        }

        sf.setVerifySSLPinning(getBooleanFromProperties(props, "verifySSLPinning", "false"));
        // The empty-string default keeps this field non-null after parsing.
        sf.setUrlUmovCertificates(props.getProperty("urlUmovCertificates", ""));

        String urlASync = props.getProperty("urlASync");
        // Same rule as graphql.url: a missing or empty value selects the fixed fallback.
        if (TextUtils.isEmpty(urlASync)){
            sf.setUrlASync("https://async.service.example/async");
        } else {
            sf.setUrlASync(urlASync);
        }

        sf.setEnableDebugMenu(getBooleanFromProperties(props, "enableDebugMenu", "false"));
        sf.setDisableDownloadLogos(getBooleanFromProperties(props, "disableDownloadLogos", "false"));

        sf.setDisableMinimalVersionControl(getBooleanFromProperties(props, "disableMinimalVersionControl", "false"));

        //login data
        sf.getLoginSettings().setDoLoginOnMicrosoftActiveDirectory(getBooleanFromProperties(props, "doLoginOnMicrosoftActiveDirectory", "false"));
        // Both directory URLs default to "" so that LoginSettings never holds null here after a
        // full parse.
        sf.getLoginSettings().setMicrosoftActiveDirectoryUrl(props.getProperty("microsoftActiveDirectoryUrl", ""));
        sf.getLoginSettings().setMicrosoftActiveDirectoryUrlSit(props.getProperty("microsoftActiveDirectoryUrlSit", ""));
        sf.getLoginSettings().setAllowToSwitchLoginMode(getBooleanFromProperties(props, "allowToSwitchLoginMode", "false"));
    }

    public void setHideOptionNetworkTest(boolean hideOptionNetworkTest) {
        this.hideOptionNetworkTest = hideOptionNetworkTest;
    }

    public boolean isHideOptionNetworkTest() {
        return this.hideOptionNetworkTest;
    }

    public void setShowSignUp(boolean showSignUp) {
        this.showSignUp = showSignUp;
    }

    public boolean isShowSignUp() {
        return showSignUp;
    }

    public void setDisableHelpOptionWhenTourEnabled(boolean disableHelpOptionWhenTourEnabled) {
        this.disableHelpOptionWhenTourEnabled = disableHelpOptionWhenTourEnabled;
    }

    public boolean isDisableHelpOptionWhenTourEnabled() {
        return disableHelpOptionWhenTourEnabled;
    }

    public void setUserPlaceholderOfLogin(String userPlaceholderOfLogin) {
        this.userPlaceholderOfLogin = userPlaceholderOfLogin;
    }

    public String getUserPlaceholderOfLogin() {
        return userPlaceholderOfLogin;
    }

    public void setHidePoweredByUmov(boolean hidePoweredByUmov) {
        this.hidePoweredByUmov = hidePoweredByUmov;
    }

    public boolean isHidePoweredByUmov() {
        return hidePoweredByUmov;
    }

    public void setThirdPartyForgottenPasswordURL(String thirdPartyForgottenPasswordURL) {
        this.thirdPartyForgottenPasswordURL = thirdPartyForgottenPasswordURL;
    }

    public String getThirdPartyForgottenPasswordURL() {
        return thirdPartyForgottenPasswordURL;
    }

    public void setSuggestedAppUrl1(String suggestedAppUrl1) {
        this.suggestedAppUrl1 = suggestedAppUrl1;
    }

    public void setSuggestedAppImage1(String suggestedAppImage1) {
        this.suggestedAppImage1 = suggestedAppImage1;
    }

    public void setSuggestedAppDescription1(String suggestedAppDescription1) {
        this.suggestedAppDescription1 = suggestedAppDescription1;
    }

    public void setSuggestedAppPackage(String suggestedAppPackage) {
        this.suggestedAppPackage = suggestedAppPackage;
    }

    public String getSuggestedAppUrl1() {
        return suggestedAppUrl1;
    }

    public String getSuggestedAppImage1() {
        return suggestedAppImage1;
    }

    public String getSuggestedAppDescription1() {
        return suggestedAppDescription1;
    }

    public String getSuggestedAppPackage() {
        return suggestedAppPackage;
    }

    public void setWhiteHeaderColorOfMenu(boolean whiteHeaderColorOfMenu) {
        this.whiteHeaderColorOfMenu = whiteHeaderColorOfMenu;
    }

    public boolean isWhiteHeaderColorOfMenu() {
        return whiteHeaderColorOfMenu;
    }

    public void setUserPlaceholderOnFogotPassword(String userPlaceholderOnFogotPassword) {
        this. userPlaceholderOnFogotPassword = userPlaceholderOnFogotPassword;
    }

    public String getUserPlaceholderOnFogotPassword() {
        return userPlaceholderOnFogotPassword;
    }

    public void setChatApiUrl(String url) {
        this.chatApiUrl = url;
    }

    public String getChatApiUrl() {
        return chatApiUrl;
    }

    public void setSandBirdAppId(String sandBirdAppId) {
        this. sandBirdAppId = sandBirdAppId;
    }

    public String getSandBirdAppId() {
        return sandBirdAppId;
    }

    /**
     * The parser always passes either the configured value or the fallback address, so an empty
     * string reaches this setter only from other callers.
     */
    public void setGraphqlUrl(String graphqlUrl) {
        this.graphqlUrl = graphqlUrl;
    }

    public String getGraphqlUrl() {
        return graphqlUrl;
    }

    public void setVerifySSLPinning(boolean verifySSLPinning) {
        this .verifySSLPinning = verifySSLPinning;
    }

    public boolean isVerifySSLPinning() {
        return verifySSLPinning;
    }

    /**
     * The loader passes "" when urlUmovCertificates is missing, so code reading this after load
     * can test for emptiness without a null check.
     */
    public void setUrlUmovCertificates(String urlUMov) {
        this.urlUmovCertificates = urlUMov;
    }

    public String getUrlUmovCertificates() {
        return urlUmovCertificates;
    }

    /**
     * As with setGraphqlUrl, the parser passes either the configured value or the fixed fallback,
     * never an empty string.
     */
    public void setUrlASync(String urlASync) {
        this.urlASync = urlASync;
    }

    public String getUrlASync() {
        return urlASync;
    }

    public void setEnableDebugMenu(boolean enableDebugMenu) {
        this.enableDebugMenu =enableDebugMenu;
    }

    public boolean isEnableDebugMenu() {
        return enableDebugMenu;
    }

    public void setDisableDownloadLogos(boolean disableDownloadLogos) {
        this. disableDownloadLogos= disableDownloadLogos;
    }

    public boolean isDisableDownloadLogos() {
        return disableDownloadLogos;
    }

    public void setDisableMinimalVersionControl(boolean disableMinimalVersionControl) {
        this.disableMinimalVersionControl = disableMinimalVersionControl;
    }

    public boolean isDisableMinimalVersionControl() {
        return disableMinimalVersionControl;
    }

    public void setIcon(String icon) {

    }
}
