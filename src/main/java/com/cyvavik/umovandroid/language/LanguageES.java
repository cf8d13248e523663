package com.cyvavik.umovandroid.language;

/**
 * Built-in Spanish expressions for the screens shown before the first sync; the other keys keep the
 * English expressions.
 */
public class LanguageES extends LanguageEN {
    public LanguageES() {
        super();
        dictionary.put("general.add", "Agregar");
        dictionary.put("general.back", "Volver");
        dictionary.put("general.cancel", "Cancelar");
        dictionary.put("general.confirmExit", "¿Desea salir?");
        dictionary.put("general.confirmSync", "¿Desea sincronizar?");
        dictionary.put("general.currentPassword", "Contraseña actual");
        dictionary.put("general.data", "Datos");
        dictionary.put("general.delete", "Eliminar");
        dictionary.put("general.details", "Detalles");
        dictionary.put("general.enter", "Entrar");
        dictionary.put("general.exit", "Salir");
        dictionary.put("general.finishDate", "Fecha de término");
        dictionary.put("general.map", "Mapa");
        dictionary.put("general.message", "Mensaje");
        dictionary.put("general.messages", "Mensajes");
        dictionary.put("general.newPassword", "Nueva contraseña");
        dictionary.put("general.no", "No");
        dictionary.put("general.ok", "OK");
        dictionary.put("general.picture", "Foto");
        dictionary.put("general.pictures", "Fotos");
        dictionary.put("general.repeatPassword", "Repita la contraseña");
        dictionary.put("general.startDate", "Fecha de inicio");
        dictionary.put("general.sync", "Sincronizar");
        dictionary.put("general.try", "Intentar de nuevo");
        dictionary.put("general.version", "Versión");
        dictionary.put("general.yes", "Sí");
        dictionary.put("login.forgotMyPassword", "Olvidé mi contraseña");
        dictionary.put("login.placeholder.password", "Contraseña");
        dictionary.put("login.placeholder.user", "Usuario");
        dictionary.put("login.placeholder.workspace", "Ambiente");
        dictionary.put("login.signUp", "Regístrese");
        dictionary.put("task.observation", "Observación");
        dictionary.put("settings.language.english", "Inglés");
        dictionary.put("settings.language.portuguese", "Portugués");
        dictionary.put("settings.language.spanish", "Español");
    }
}
