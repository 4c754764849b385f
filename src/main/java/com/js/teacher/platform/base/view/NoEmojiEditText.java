/*
 * Rejects inserted text that holds characters outside the allowed ranges. A TextWatcher saves the
 * text and cursor before each change. After a change of two or more chars, it checks the inserted
 * chars; if any fail, it shows a toast and restores the saved text with the cursor at the end. The
 * restoring flag keeps the watcher from reacting to its own setText.
 */
package com.js.teacher.platform.base.view;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.Toast;

/**
 * EditText输入框不可以输入Emoji
 */
public class NoEmojiEditText extends EditText {
	private String previousText;
	private boolean restoring;
	private int selectionStart;
	private Context context;

	public NoEmojiEditText(Context context) {
		super(context);
		this.context = context;
		this.addEmojiWatcher();
	}

	public NoEmojiEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.addEmojiWatcher();
	}

	public NoEmojiEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		this.addEmojiWatcher();
	}

	private void addEmojiWatcher() {
		TextWatcher emojiWatcher = new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				if (!restoring) {
					selectionStart = getSelectionEnd();
					previousText = s.toString();
				}
			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				try {
					if (!restoring) {
						// Single-char changes are not checked. input starts at the cursor saved
						// before the change.
						if (count >= 2) {// an emoji is input as 2 chars
							CharSequence input = s.subSequence(selectionStart,
									selectionStart + count);
							if (containsEmoji(input.toString())) {
								restoring = true;
								Toast toast = Toast.makeText(context,
										"不支持输入Emoji表情符号", Toast.LENGTH_SHORT);
								toast.setGravity(Gravity.CENTER, 0, 0);
								toast.show();
								setText(previousText);
								CharSequence text = getText();
								if (text instanceof Spannable) {
									Spannable spanText = (Spannable) text;
									Selection.setSelection(spanText,
											text.length());
								}
							}
						}
					} else {
						// The nested callback caused by setText lands here and clears the flag, so
						// the next user edit is checked.
						restoring = false;
					}
				} catch (Exception e) {
				}
			}

			public void afterTextChanged(Editable s) {
			}
		};
		this.addTextChangedListener(emojiWatcher);
	}

	private boolean isAllowedChar(char c) {
		// Surrogate halves 0xD800-0xDFFF fall outside these ranges, so any character stored as a
		// surrogate pair fails.
		return (c == 0x0) || (c == 0x9) || (c == 0xA) || (c == 0xD)
				|| ((c >= 0x20) && (c <= 0xD7FF))
				|| ((c >= 0xE000) && (c <= 0xFFFD))
				|| ((c >= 0x10000) && (c <= 0x10FFFF));
	}

	private boolean containsEmoji(String msg) {
		int length = msg.length();
		for (int offset = 0; offset < length;) {
			// charAt yields one UTF-16 unit below 0x10000, so charCount is 1 and the loop steps
			// one unit at a time.
			final int codePoint = msg.charAt(offset);
			if (!isAllowedChar((char) codePoint)) {
				return true;
			}

			offset += Character.charCount(codePoint);
		}
		return false;
	}

}
