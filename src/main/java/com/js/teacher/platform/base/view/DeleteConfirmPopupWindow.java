/*
 * A full-width popup confirming a delete, with cancel and delete buttons. Both buttons route to
 * onClick, which dismisses for either one. For delete it then calls the listener's onRefresh, so
 * the listener must be non-null by then. A touch listener on the content view also closes the
 * popup when a release lands above the delete button.
 */
package com.js.teacher.platform.base.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.js.teacher.platform.R;
import com.js.teacher.platform.base.callback.RefreshListener;
import com.js.teacher.platform.util.ViewUtils;

/** 删除帮助弹框*/
public class DeleteConfirmPopupWindow extends PopupWindow implements View.OnClickListener{
    private View contentView;
    private Button deleteButton;
    private Button cancelButton;
    private RefreshListener listener;
    public DeleteConfirmPopupWindow(Activity context,RefreshListener listener) {
        super(context);
        this.listener = listener;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.pop_work_help_delete, null);
        ViewUtils.adaptLayout((RelativeLayout)contentView.findViewById(R.id.pop_work_help_delete_root));
        cancelButton= (Button) contentView.findViewById(R.id.pop_work_help_delete_cancel);
        deleteButton = (Button) contentView.findViewById(R.id.pop_work_help_delete_delete);
        cancelButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        setContentView(contentView);
        setWidth(LayoutParams.MATCH_PARENT);
        setHeight(LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setAnimationStyle(R.anim.select_time_anim);
        ColorDrawable dw = new ColorDrawable(00000000);
        setBackgroundDrawable(dw);
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                View deleteButton = contentView.findViewById(R.id.pop_work_help_delete_delete);
                // Compares the release's y on the content view with the delete button's top from
                // getTop; e.g. with top 300, a release at y 120 dismisses and one at 350 does not.
                int top = deleteButton.getTop();
                int y = (int) event.getY();
                if(event.getAction()== MotionEvent.ACTION_UP){
                    if(y < top){
                        dismiss();
                    }
                }
                // Returning true consumes every touch that reaches the content view, including
                // presses and moves that do not dismiss.
                return true;
            }
        });
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pop_work_help_delete_cancel:
                dismiss();
                break;
            case R.id.pop_work_help_delete_delete:
                // Dismissing first means the popup is already closed when onRefresh runs.
                dismiss();
                listener.onRefresh();
                break;
        }
    }
}
