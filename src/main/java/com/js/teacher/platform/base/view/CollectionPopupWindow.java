/*
 * A dropdown popup with a collection entry and a report-error entry. The constructor sizes it and
 * wires both entries. updateState looks up the views, fills the public fields and shows the
 * collected or uncollected look. toggle shows the popup under an anchor, or hides it if it is
 * already showing.
 */
package com.js.teacher.platform.base.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.js.teacher.platform.R;

public class CollectionPopupWindow extends PopupWindow {
    private View contentView;
    public ImageView collectionIcon;
    public TextView collectionText;
    public TextView reportErrorText;

    public CollectionPopupWindow(final Activity context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.dialog_collection_window, null);

        int h = context.getWindowManager().getDefaultDisplay().getHeight();
        int w = context.getWindowManager().getDefaultDisplay().getWidth();
        setContentView(contentView);
        // A third of the display width plus 40 px, e.g. a 1080 px wide display gives 400 px.
        setWidth(w / 3 + 40);
        setHeight(LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        // Focusable together with outside-touchable lets a tap outside the window dismiss it.
        setOutsideTouchable(true);
        update();
        // The literal is zero, so the background is fully transparent.
        ColorDrawable dw = new ColorDrawable(0000000000);
        setBackgroundDrawable(dw);
        setAnimationStyle(R.style.AnimationPreview);

        contentView.findViewById(R.id.tv_report_error).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The report-error entry closes the host activity as well as the popup.
                        context.finish();
                        dismiss();
                    }
                });
        contentView.findViewById(R.id.tv_collection).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
    }

    public void updateState(int state) {
        // The public view fields stay null until this method has run once.
        collectionText=(TextView) contentView.findViewById(R.id.tv_collection);
        reportErrorText= (TextView) contentView.findViewById(R.id.tv_report_error);
        collectionIcon=(ImageView) contentView.findViewById(R.id.iv_collection);
        // Only 1 means collected; any other value shows the uncollected icon and text.
        if (state == 1) {
            collectionIcon.setImageResource(R.drawable.icon_collectioned);
            collectionText.setText("已收藏");
        } else {
            collectionIcon.setImageResource(R.drawable.icon_uncollection);
            collectionText.setText("收藏");
        }
    }

    public void toggle(View anchor) {
        if (!isShowing()) {
            int width = anchor.getLayoutParams().width;
            // The x offset is half the anchor's layout-param width: MATCH_PARENT (-1) gives 0 and
            // WRAP_CONTENT (-2) gives -1 by integer division; y is 5 px below the anchor.
            showAsDropDown(anchor, (width / 2), 5);
        } else {
            dismiss();
        }
    }

}
