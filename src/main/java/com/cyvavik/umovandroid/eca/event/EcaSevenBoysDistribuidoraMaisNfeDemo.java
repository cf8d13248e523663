package com.cyvavik.umovandroid.eca.event;

import android.content.Context;
import android.content.Intent;

import com.cyvavik.umovandroid.eca.business.EcaFlowBehavior;
import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.sync.HttpConnector;
import com.cyvavik.umovandroid.sync.HttpConnectorResult;
import com.cyvavik.umovandroid.util.UMovUtils;

public class EcaSevenBoysDistribuidoraMaisNfeDemo {

    public EcaSevenBoysDistribuidoraMaisNfeDemo(Context context) {
        super();
    }

    /**
     * Fluxo de obtenção da URL da Nota Fiscal e impressão do conteúdo recebido, caso as informações da tarefa sejam validas.
     * 
     * @param flowBehavior o comportamento do fluxo de acordo com a ação de origem.
     * @param context o context.
     * @param task a tarefa atual.
     * @param activityTask a atividade atual.
     */
    public void fluxoObtencaoUrlNotaFiscalEImpressao(EcaFlowBehavior flowBehavior, Context context, Task task, ActivityTask activityTask) {
        HttpConnector httpConnector = new HttpConnector(context);

        StringBuilder params = new StringBuilder("tarefa=");
        params.append(task.getId()).append("|atividade=");

        boolean isSevenBoys = false;
        if (activityTask.getAlternativeId().equalsIgnoreCase("Imp_Venda_SB")) {
            params.append("NFE_Venda_SB");
            isSevenBoys = true;
        } else if (activityTask.getAlternativeId().equalsIgnoreCase("Imp_Venda_TR")) {
            params.append("NFE_Venda_TR");
            isSevenBoys = true;
        } else if (activityTask.getAlternativeId().equalsIgnoreCase("Imp_Troca")) {
            params.append("NFE_Troca");
            isSevenBoys = true;
        } else if (activityTask.getAlternativeId().equalsIgnoreCase("Imprime_NFE")) {
            params.append("Gera_NFE");
        }

        String urlNfe = "http://nfe.app.example:8020/customer-b/NfeService.exe/ObtemNFe";
        if (isSevenBoys) {
            urlNfe = "http://nfe.app.example:8020/customer-a/NfeService.exe/ObtemNFe";
        }

        HttpConnectorResult httpConnectorResult = httpConnector.connect(urlNfe , params.toString());

        if (httpConnectorResult.isSuccess()) {
            String result = httpConnectorResult.getReceivedDataAsString();

            //Retorno é string se retornar 'erro'
            if (result.toLowerCase().startsWith("erro")) {
                flowBehavior.getAction().showEcaMessage(result);
                return;
            }

            String serviceName = "com.alrorel.g4.umovandroidecaservice.dmPrinter";
            if (isSevenBoys) {
                serviceName = "com.alrorel.g4.umovandroidecaservice.PrinterSeven";
            }

            Intent service = new Intent(serviceName);
            boolean isDmPrintInstalled = UMovUtils.applicationExistsOnDevice(context, service, 1);
            if (isDmPrintInstalled) {
                // contexto de entrada sem as informações pois serão passadas por string em um atributo do intent
                flowBehavior.doActionFlow(null, false);
                service.putExtra("context", result);
                context.startService(service);
            } else {
                flowBehavior.getAction().showEcaMessage("A aplicação de impressão de Nota Fiscal não está instalada no dispositivo. Entre em contato com o administrador do sistema.");
            }
        } else {
            flowBehavior.getAction().showEcaMessage("Ocorreu um erro ao obter a URL da Nota Fiscal. Por favor, tente novamente: " + httpConnectorResult.getMessage());
        }
    }

    /**
     * Verifica se trata-se do ECA "Fluxo de impressão das Notas Fiscais".
     * 
     * @param eventEcaPlatformId o id do evento da plataforma.
     * @param activityTask a atividade executada.
     * 
     * @return True se o evento (id 101) e a atividade correspondem ao ECA de imprimir Nota Fiscal.
     */
    public boolean isAtividadeImpressaoNF(int eventEcaPlatformId, ActivityTask activityTask) {
        if (activityTask == null) {
            return false;
        }

        return eventEcaPlatformId == 101
                && (activityTask.getAlternativeId().equalsIgnoreCase("Imp_Venda_SB")
                || activityTask.getAlternativeId().equalsIgnoreCase("Imp_Venda_TR")
                || activityTask.getAlternativeId().equalsIgnoreCase("Imp_Troca") 
                || activityTask.getAlternativeId().equalsIgnoreCase("Imprime_NFE"));
    }
}
