package com.cyvavik.umovandroid.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.cyvavik.umovandroid.UMovApplication;
import com.cyvavik.umovandroid.db.DataBaseManager;
import com.cyvavik.umovandroid.lib.language.LanguageExpressionsRetriever;
import com.cyvavik.umovandroid.model.Language;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Properties;

/**
 * What the start reads before and after the first sync: the settings shipped with the app, and the
 * screen texts, built in until the language table is filled, then the stored ones.
 */
@RunWith(RobolectricTestRunner.class)
public class LanguageServiceTest {

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        DataBaseManager.instance = null;
        UMovApplication.instance = new UMovApplication();
        LanguageService.languageMap = null;
        // No message file overrides the texts under test.
        LanguageExpressionsRetriever.messageProperties = new Properties();
    }

    @After
    public void tearDown() {
        LanguageService.languageMap = null;
        LanguageService.currentLanguage = null;
        LanguageExpressionsRetriever.messageProperties = null;
        DataBaseManager.getInstance(context).closeDataBase();
        DataBaseManager.instance = null;
        UMovApplication.instance = null;
    }

    @Test
    public void theShippedSettingsAreLoaded() {
        SettingsPropertiesService service = new SettingsPropertiesService(context);
        assertNotNull(service.getSettingsProperties());
        assertNotNull(service.getSettingsProperties().getApkName());
    }

    @Test
    public void builtInTextsServeUntilTheTableHasRows() {
        LanguageService.currentLanguage = "pt";
        assertEquals("Usuário", LanguageService.getValue(context, "login.placeholder.user"));

        Language language = new Language();
        language.setKey("login.placeholder.user");
        language.setExpression("Login");
        LanguageService service = new LanguageService(context);
        assertTrue(service.create(language).isOk());
        service.releaseLanguageMap();

        assertEquals("Login", LanguageService.getValue(context, "login.placeholder.user"));
        // A key that the table lacks still gets the built-in text of the current language.
        assertEquals("Esqueci minha senha", LanguageService.getValue(context, "login.forgotMyPassword"));
    }
}
