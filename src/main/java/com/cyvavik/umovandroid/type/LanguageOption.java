/*
 * Lists the supported app languages, each with a settings index, a locale id and a label key, and
 * finds one by index or by locale id.
 */
package com.cyvavik.umovandroid.type;

public enum LanguageOption {
    ENGLISH(0, "en_US", "settings.language.english"),
    PORTUGUESE(1, "pt_BR", "settings.language.portuguese"),
    SPANISH(2, "es_ES", "settings.language.spanish");

    public final String localeId;
    public final Integer index;
    public final String label;

    LanguageOption(final Integer index, final String localeId, final String label) {
        this.index = index;
        this.localeId = localeId;
        this.label = label;
    }

    /**
     * A null index is treated as Portuguese, and any other unknown index, such as 7, gives
     * ENGLISH. Integer.equals compares values, so any boxed index with a matching value is found.
     */
    public static LanguageOption getOptionByIndex(Integer index){
        if (index == null){
            index = PORTUGUESE.getIndex();
        }

        if (index.equals(PORTUGUESE.getIndex())){
            return PORTUGUESE;
        }else if (index.equals(SPANISH.getIndex())){
            return SPANISH;
        }else{
            return ENGLISH;
        }
    }

    /**
     * Follows the same rules for locale ids: null gives PORTUGUESE, an exact "es_ES" gives
     * SPANISH, and anything else, including "pt_PT", gives ENGLISH.
     */
    public static LanguageOption getOptionByLocaleId(String localeId){
        if (localeId == null){
            localeId = PORTUGUESE.getLocaleId();
        }

        if (localeId.equals(PORTUGUESE.getLocaleId())){
            return PORTUGUESE;
        }else if (localeId.equals(SPANISH.getLocaleId())){
            return SPANISH;
        }else{
            return ENGLISH;
        }
    }

    public Integer getIndex() {
        return index;
    }

    public String getLabel() {
        return label;
    }

    /**
     * Returns the part before the underscore; for example, "pt_BR" gives "pt".
     */
    public String getLanguage(){
        return localeId.split("_")[0];
    }

    public String getLocaleId() {
        return localeId;
    }
}
