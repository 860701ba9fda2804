/*
 * A numeric EditText capped at six characters that turns edits and focus changes into
 * PassInputListener events. Whenever an edit leaves exactly six characters, the text watcher fires
 * full, finish and submit, in that order. When an edit leaves no characters, it fires empty.
 * Gaining focus fires keyboard show, and losing it fires keyboard hide. Only one listener is kept,
 * and with none set every event is dropped.
 */
package com.torrevan.logic.view;

import android.content.Context;
import android.graphics.Rect;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The SMS-code input: up to six digits. A full input is submitted at once.
 */
public class PassView extends EditText {
    private static final int PASSWORD_LENGTH = 6;
    private PassInputListener listener;

    public PassView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER);
        // The length filter caps typed and pasted input at six characters, so the exact-length
        // test below catches every complete code.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(PASSWORD_LENGTH)});
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (listener == null) {
                    return;
                }
                if (s.length() == PASSWORD_LENGTH) {
                    listener.onInputFull();
                    listener.onInputFinish();
                    listener.onSubmit();
                } else if (s.length() == 0) {
                    listener.onInputEmpty();
                }
            }
        });
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        if (listener == null) {
            return;
        }
        // Follows focus, not whether the soft keyboard is actually visible.
        if (focused) {
            listener.onKeyboardShow();
        } else {
            listener.onKeyboardHide();
        }
    }

    public void setOnFinishInput(PassInputListener listener) {
        this.listener = listener;
    }

    public String getStrPassword() {
        return getText().toString();
    }

    public void clearPassword() {
        // Goes through the text watcher, so a set listener gets onInputEmpty.
        setText("");
    }
}
