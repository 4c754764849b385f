package com.js.teacher.platform.base.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.js.teacher.platform.R;

/**
 * 带清除按钮的输入框：有内容时右侧显示删除图标，点它清空。
 * 布局里可写 android:inputType（如 textPassword），交给内部的 EditText。
 */
public class EditTextCanDel extends LinearLayout implements TextWatcher {

	private final EditText editText;
	private final ImageView deleteButton;
	private TextChangeListener listener;

	public EditTextCanDel(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER_VERTICAL);
		editText = new EditText(context);
		// With no background on the inner field, this layout reads as a single input box.
		editText.setBackground(null);
		editText.setSingleLine();
		// Reads android:inputType from the layout and defaults to plain text. attrs must be
		// non-null, so the view has to come from XML.
		editText.setInputType(attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android",
				"inputType", InputType.TYPE_CLASS_TEXT));
		editText.addTextChangedListener(this);
		// Zero width with weight 1 lets the field take all the space the button leaves.
		addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		deleteButton = new ImageView(context);
		deleteButton.setImageResource(R.drawable.edittext_can_del_clear);
		deleteButton.setPadding(10, 10, 10, 10);
		deleteButton.setVisibility(View.GONE);
		deleteButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing runs afterTextChanged, which hides the button and passes empty text to
				// the listener.
				editText.setText("");
			}
		});
		addView(deleteButton);
	}

	public String getEditText() {
		return editText.getText().toString();
	}

	public void setEditText(String text) {
		editText.setText(text);
		// Moves the cursor to the end of the new text.
		editText.setSelection(editText.length());
	}

	public void setEditHint(int resId) {
		editText.setHint(resId);
	}

	/** 1：只接受字母和数字（用户名、密码） */
	public void setEditKeyListener(int type) {
		if (type == 1) {
			editText.setFilters(new InputFilter[] { new InputFilter() {
				@Override
				public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
						int dstart, int dend) {
					// If any char is not [0-9a-zA-Z], the whole inserted chunk is rejected.
					// Returning null keeps it. This replaces any earlier filters; types other than
					// 1 change nothing.
					return source.subSequence(start, end).toString().matches("[0-9a-zA-Z]*") ? null : "";
				}
			} });
		}
	}

	public void setInputPassword(boolean password) {
		editText.setTransformationMethod(password ? PasswordTransformationMethod.getInstance() : null);
		// Changing the transformation moves the cursor to the start, so it is put back at the end.
		editText.setSelection(editText.length());
	}

	public void setTextChangeListener(TextChangeListener listener) {
		this.listener = listener;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// The button follows emptiness on every change, including setEditText.
		deleteButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
		if (listener != null) {
			// s is the live text, so editing it changes the field and calls this method again.
			listener.onTextChanged(s.toString(), s);
		}
	}

	/** 文本变化：text 为当前内容，s 为可修改的内容（如截断超长部分） */
	public interface TextChangeListener {
		void onTextChanged(String text, Editable s);
	}
}
