/*
 * Shows the class screen's title bar: it inflates the class layout, adapts the root with
 * ViewUtils, hides the back icon and sets the title from a string resource.
 */
package com.js.teacher.platform.base.correct;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.js.teacher.platform.R;
import com.js.teacher.platform.base.BaseFragment;
import com.js.teacher.platform.util.ViewUtils;

public class ClassFragment extends BaseFragment {
    private ImageView backIcon;
    private TextView titleText;
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent the root's own layout_ attributes are not resolved against a
        // container; the inflated view is kept in rootView.
        rootView = inflater.inflate(R.layout.fragment_clazz, null, false);//关联布局文件
        return rootView;
    }

    @Override
    protected void initViews(View view) {
        //调整根布局
        ViewUtils.adaptLayout((RelativeLayout) view.findViewById(R.id.fr_class_rl_root));

        backIcon = (ImageView) view.findViewById(R.id.include_title_back);
        titleText = (TextView) view.findViewById(R.id.include_title_title);
        // INVISIBLE keeps the icon's space, so the title keeps the position the layout gives it.
        backIcon.setVisibility(View.INVISIBLE);
        titleText.setText(R.string.class_001);
    }


    @Override
    public void onClick(View v) {
    }


}
