package com.cyvavik.umovandroid.view.eca;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;

import com.cyvavik.umovandroid.eca.ActivityLocalTaskSynchronizer;

/**
 * Essa Activity, quando chamada, exibe a tela de uma aplicação externa. Quando a aplicação externa é finalizada, o resultado dela é armazenado no ActivityLocalTaskSynchronizer, sendo notificado a quem estiver esperando nele.
 */
public class ActivityLocalTask extends Activity{
	
	/**
	 * O Intent que der start nessa Activity deve possuir nos seus extras uma string com esse id, que representa a URI (ação) da Activity externa que será chamada através do componente.
	 */
	public static final String ID_EXTRAS_URI = "uri";
	/**
	 * O Intent passado no startActivity para essa Activity pode (opcional) conter o extra de id ID_EXTRAS_CONTEXT, e o valor associado a ele será passado para a aplicação APK como seu contexto (extra do intent da sua activity)
	 */
	public static final String ID_EXTRAS_CONTEXT = "context";
	/**
	 * Após a execução do APK, o Intent retornado desse APK deve conter o extra de id ID_EXTRAS_RESULT para possuir o seu resultado.
	 */
	public static final String ID_EXTRAS_RESULT = "result";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null) callApkIntegration();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		String result = null;
		// A cancel, missing data or a missing result extra all yield null. The waiter is woken in
		// every case.
		if ((resultCode == RESULT_OK) && (data != null) && (data.getStringExtra(ID_EXTRAS_RESULT) != null)) result = data.getStringExtra(ID_EXTRAS_RESULT);
		
		finalize(result);
	}
	
	/**
	 * Chama uma Activity externa através do id de extra ID_EXTRAS_URI passado no Intent da execução dessa activity.
	 */
	private void callApkIntegration() {
		
		String uri = getIntent().getStringExtra(ID_EXTRAS_URI);
		Intent i = new Intent(uri);
		
		// This is passed through even when absent, as a null extra.
		i.putExtra(ID_EXTRAS_CONTEXT, getIntent().getStringExtra(ID_EXTRAS_CONTEXT));
		
		// Only one request is ever started, so onActivityResult does not check the code.
		try {
			startActivityForResult(i, 0);
		} catch (ActivityNotFoundException e) {
			finalize(null);
		}
	}
	
	/**
	 * Notifica quem está esperando o retorno da execução da Activity externa.
	 */
	private void finalize(String result) {
		
		ActivityLocalTaskSynchronizer localTaskSynchronizer = ActivityLocalTaskSynchronizer.getInstance();
		
		// notify needs this monitor held. The result is set inside the same block, so the woken
		// thread sees it. Only one waiting thread is woken.
		synchronized (localTaskSynchronizer) {
			
			localTaskSynchronizer.setResult(result);
			localTaskSynchronizer.notify();
			
		}
		
		// finish comes only after notifying, so the waiter is released before this screen closes.
		finish();
	}

}
