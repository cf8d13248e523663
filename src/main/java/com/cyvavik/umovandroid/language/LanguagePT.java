package com.cyvavik.umovandroid.language;

/**
 * Built-in Portuguese expressions for the screens shown before the first sync; the other keys keep the
 * English expressions.
 */
public class LanguagePT extends LanguageEN {
    public LanguagePT() {
        super();
        dictionary.put("general.add", "Adicionar");
        dictionary.put("general.back", "Voltar");
        dictionary.put("general.cancel", "Cancelar");
        dictionary.put("general.confirmExit", "Deseja sair?");
        dictionary.put("general.confirmSync", "Deseja sincronizar?");
        dictionary.put("general.currentPassword", "Senha atual");
        dictionary.put("general.data", "Dados");
        dictionary.put("general.delete", "Excluir");
        dictionary.put("general.details", "Detalhes");
        dictionary.put("general.enter", "Entrar");
        dictionary.put("general.exit", "Sair");
        dictionary.put("general.finishDate", "Data de término");
        dictionary.put("general.map", "Mapa");
        dictionary.put("general.message", "Mensagem");
        dictionary.put("general.messages", "Mensagens");
        dictionary.put("general.newPassword", "Nova senha");
        dictionary.put("general.no", "Não");
        dictionary.put("general.ok", "OK");
        dictionary.put("general.picture", "Foto");
        dictionary.put("general.pictures", "Fotos");
        dictionary.put("general.repeatPassword", "Repita a senha");
        dictionary.put("general.startDate", "Data de início");
        dictionary.put("general.sync", "Sincronizar");
        dictionary.put("general.try", "Tentar novamente");
        dictionary.put("general.version", "Versão");
        dictionary.put("general.yes", "Sim");
        dictionary.put("login.forgotMyPassword", "Esqueci minha senha");
        dictionary.put("login.placeholder.password", "Senha");
        dictionary.put("login.placeholder.user", "Usuário");
        dictionary.put("login.placeholder.workspace", "Ambiente");
        dictionary.put("login.signUp", "Cadastre-se");
        dictionary.put("task.observation", "Observação");
        dictionary.put("settings.language.english", "Inglês");
        dictionary.put("settings.language.portuguese", "Português");
        dictionary.put("settings.language.spanish", "Espanhol");
    }
}
