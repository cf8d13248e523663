/*
 * Loads an idle-time limit for the person from a structural custom field, keeps it in the
 * application object, and tells whether the time since the last user click is still within it.
 * loadDowntime falls back to 0 whenever the field, its value, or a parseable number is missing. A
 * limit of 0 turns off both the check and the click recording. The limit is read as minutes and
 * compared in whole seconds.
 */
package com.cyvavik.umovandroid.service;

import android.content.Context;
import android.text.TextUtils;

import com.cyvavik.umovandroid.UMovApplication;
import com.cyvavik.umovandroid.lib.type.CustomFieldEntityType;
import com.cyvavik.umovandroid.lib.type.CustomFieldStructuralFunctionType;
import com.cyvavik.umovandroid.lib.vo.CustomField;
import com.cyvavik.umovandroid.lib.vo.CustomFieldValue;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.util.AppRuntime;

import java.util.Date;

public class DowntimeService{

	public final Context mContext;

	public DowntimeService(Context context){
		mContext = context;
	}

	public void loadDowntime(){
		CustomFieldService customFieldService = new CustomFieldService(mContext);

		CustomField downtime = customFieldService.retrieveStructuralCustomField(CustomFieldEntityType.PERSON, CustomFieldStructuralFunctionType.DOWNTIME);
		if (downtime != null){
			CustomFieldValueService customFieldValueService = new CustomFieldValueService(mContext);

			// The value is looked up through the shared TaskExecutionManager instance, and only
			// the first result is used.
			DataResult<CustomFieldValue> dataResult = customFieldValueService.retrieveByCustomField(downtime, TaskExecutionManager.getInstance());

			CustomFieldValue customFieldValue = dataResult.getFirstElementFromQueryResult();
			if (customFieldValue == null) {
				UMovApplication.getInstance().setDowntime(0);
			}else{
				String downtimeValue = customFieldValue.getExternalValue();
				if (TextUtils.isEmpty(downtimeValue)) {
					UMovApplication.getInstance().setDowntime(0);
				}else{
					try{
						// Text that is not a number, such as "abc", falls back to 0 instead of
						// propagating the error.
						UMovApplication.getInstance().setDowntime(Double.parseDouble(downtimeValue));
					}catch (Exception e){
						UMovApplication.getInstance().setDowntime(0);
					}
				}
			}
		}else{
			UMovApplication.getInstance().setDowntime(0);
		}
	}

	/**
	 * Returns false only when the limit is positive and the idle seconds strictly exceed limit ×
	 * 60. Example: a limit of 1.5 gives 90 s. A last click 100000 ms ago is 100 s, so the result
	 * is false. 90999 ms truncates to 90 s, which is not over 90, so the result is true.
	 */
	public boolean checkDowntime() {
		double downtime = UMovApplication.getInstance().getDowntime();
		if (downtime > 0){
			long currentDate = new Date().getTime();
			long lastUserClickDateAndTime = AppRuntime.getInstance().getLastUserClickDateAndTime();
			long result = (currentDate - lastUserClickDateAndTime) / 1000; //Transforma em segundos
			double downtimeEmSegundos = downtime * 60;

			if (result > downtimeEmSegundos){
				return false;
			}
		}
		return true;
	}

	/**
	 * Records the click time only while a limit is active, so with a limit of 0 the stored time is
	 * left as it was.
	 */
	public void setLastUserClickDateAndTime() {
		double downtime = UMovApplication.getInstance().getDowntime();
		if (downtime > 0){
			AppRuntime.getInstance().setLastUserClickDateAndTime(new Date().getTime()); //guarda em milissegundos;
		}
	}
}
