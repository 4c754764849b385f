package com.js.teacher.platform.base.utils;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.js.teacher.platform.base.correct.ClassFragment;
import com.js.teacher.platform.base.correct.HomeFragment;
import com.js.teacher.platform.base.correct.PersonalFragment;
import com.js.teacher.platform.base.correct.WorkFragment;

/**
 * 首页四个tab的Fragment切换：1 作业(work)，2 首页(home)，3 班级(class)，4 我的(person)
 */
public class FragmentSwitchUtils {

	/** 显示fragment，为空时按type新建并以对应tag加入containerId，返回显示的fragment */
	public static Fragment switchFragment(FragmentManager fm, Fragment fragment, int type, int containerId) {
		if (fragment == null) {
			String tag;
			// Any type other than 1 to 3 creates the personal page.
			switch (type) {
			case 1:
				fragment = new WorkFragment();
				tag = "work";
				break;
			case 2:
				fragment = new HomeFragment();
				tag = "home";
				break;
			case 3:
				fragment = new ClassFragment();
				tag = "class";
				break;
			default:
				fragment = new PersonalFragment();
				tag = "person";
				break;
			}
			// The tag lets the fragment be found with findFragmentByTag. commitAllowingStateLoss
			// does not throw after onSaveInstanceState, but then the change may be lost on
			// restore.
			fm.beginTransaction().add(containerId, fragment, tag).commitAllowingStateLoss();
		} else {
			// This only shows the fragment. Hiding the previous tab is up to the caller, through
			// hideFragment.
			fm.beginTransaction().show(fragment).commitAllowingStateLoss();
		}
		return fragment;
	}

	/** 隐藏fragment（为空时不处理） */
	public static void hideFragment(FragmentManager fm, Fragment fragment) {
		if (fragment != null) {
			fm.beginTransaction().hide(fragment).commitAllowingStateLoss();
		}
	}
}
