/*
 * A fragment interceptor that never intercepts: needInterceptFragment returns false, so
 * EnvironmentImpl sends every start request to the fragment center.
 */
package com.r2.diablo.arch.componnent.gundamx.core;

import android.os.Bundle;

import app.activity.FragmentInterceptor;

public class DefaultEnvironmentInteceptor extends FragmentInterceptor {
	
	@Override
	public void onInterceptFragments(String[] names, Bundle[] bundles) {
		
	}

	@Override
	public boolean needInterceptFragment(String name,Bundle args){
		return false;
	}
	
}
