package androidx.concurrent.futures;

import android.content.Context;

import com.cyvavik.umovandroid.model.SystemParameters;
import com.cyvavik.umovandroid.service.SystemParametersService;

/**
 * The app's system parameters, as SystemParametersService keeps them (loaded once and cached).
 */
public final class a_2 {

    private a_2() {
    }

    public static SystemParameters d(Context context) {
        return new SystemParametersService(context).getSystemParameters();
    }
}
