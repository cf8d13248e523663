/*
 * Insets listener that hands each dispatch to TTActionBarActivity.applySnackBarInsets.
 * addInsetsToBuilder passes two values, built by p2_2.a from the part and option pairs, to
 * target.a in order. m ignores its argument.
 */
package com.cyvavik.umovandroid.view.lib;

import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import k0.o2_2;
import k0.p2_2;

import ua.j_2;

import api.n_2;

public final class WindowInsetsApplier implements OnApplyWindowInsetsListener, n_2 {

	public static void addInsetsToBuilder(p2_2.d_2 firstPart, p2_2.b_2 firstOption, o2_2 target, p2_2.d_2 secondPart, p2_2.b_2 secondOption) {
		target.a(p2_2.a(firstPart, firstOption));
		target.a(p2_2.a(secondPart, secondOption));
	}

	@Override
	public void m(j_2 value) {
	}

	@Override
	public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsetsCompat) {
		return TTActionBarActivity.applySnackBarInsets(view, windowInsetsCompat);
	}
}
