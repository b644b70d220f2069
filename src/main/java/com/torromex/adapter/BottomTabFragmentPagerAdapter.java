/*
 * Keeps an ordered list of page descriptors, each a fragment class, a tag and a Bundle of
 * arguments, and builds each page on demand with Fragment.instantiate. addPage must be called
 * before the pager reads getCount, because the count is the list size. instantiateItem also keeps
 * the fragment for page 0 in yourMallFragment so callers can reach it.
 */
package com.torromex.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Log;
import android.view.ViewGroup;

import com.torromex.fragment.BottomTab1_YourMallFragment;

import java.util.ArrayList;
import java.util.List;

public class BottomTabFragmentPagerAdapter extends FragmentPagerAdapter {
	private Context mContext;
	private List<FragmentInfo> mPages;

	/**
	 * This constructor leaves mContext and mPages unset, so addPage, getItem and getCount need the
	 * two-argument constructor.
	 */
	public BottomTabFragmentPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	public BottomTabFragmentPagerAdapter(FragmentManager fm, Context context) {
		super(fm);
		mContext = context;
		mPages = new ArrayList<FragmentInfo>();
	}

	public void addPage(String tag, Class<?> clss, Bundle args) {
		mPages.add(new FragmentInfo(tag, clss, args));
	}
	
	@Override
	public Fragment getItem(int position) {
		final FragmentInfo info = mPages.get(position);
		
		// A new instance is created from the class name with the stored args on each call; tag is
		// not used here.
		return Fragment.instantiate(mContext, info.clss.getName(), info.args);
	}
	
	protected static final class FragmentInfo {
		protected final String tag;
		protected final Class<?> clss;
		protected final Bundle args;
		
		FragmentInfo(String _tag, Class<?> _class, Bundle _args){
			tag = _tag;
			clss = _class;
			args = _args;
		}
	}

	@Override
	public int getCount() {
		return mPages.size();
	}
	
	public Fragment yourMallFragment;

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
	   // The superclass may return an existing fragment rather than calling getItem again, so
	   // yourMallFragment follows whichever instance is attached.
	   final Fragment createdFragment = (Fragment) super.instantiateItem(
	           container, position);
	   Log.d("","XXX INStantiateitem "+position+" "+createdFragment);
	   switch (position) {
	   case 0:
	      // Page 0 must be a BottomTab1_YourMallFragment, or this cast throws ClassCastException.
	      yourMallFragment = (BottomTab1_YourMallFragment) createdFragment;
	      break;
	   }
		return createdFragment;
	}
}
