/*
 * A labelled text field with a clear icon, set up from XML attributes for label, hint and input
 * type. The view is its own text watcher, focus listener and clear-icon click listener, so all
 * three events run through this class. The clear icon shows only while the field has focus and
 * holds text. Every text change is passed to an optional listener as a non-null string.
 */
package com.telrolia.module_login.widget.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrolia.module_login.R;

public class InputLayout extends FrameLayout implements TextWatcher, View.OnClickListener,View.OnFocusChangeListener {
    /**
     * Optional; when null, text changes and clear clicks are not reported.
     */
    private OnInputEventListener listener;
    private ImageView clearIcon;
    private EditText editText;

    public InputLayout(@NonNull Context context) {
        this(context, null);
    }

    public InputLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InputLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.login_view_inputlayout, this, true);
        // attrs is null when built from code, and every attribute then takes its default, so the
        // input type reads as 0.
        final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.login_inputlayout);
        final String inputTypeName = typedArray.getString(R.styleable.login_inputlayout_inputTypeName);
        final String inputTypeHint = typedArray.getString(R.styleable.login_inputlayout_inputTypeHint);
        TextView typeView = (TextView) findViewById(R.id.tvInputTypeName);
        typeView.setText(inputTypeName);
        editText = (EditText) findViewById(R.id.etInput);
        editText.setHint(inputTypeHint);
        // 0 keeps the input type from the inflated layout, 1 allows digits only, and 2 is a
        // password field masked by the transformation method.
        int type = typedArray.getInt(R.styleable.login_inputlayout_inputType,0);
        if (type == 1){
            editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else if(type == 2){
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        // Recycled only after the last attribute read.
        typedArray.recycle();
        clearIcon = (ImageView) findViewById(R.id.imgClear);
        bindListeners();
    }

    private void bindListeners() {
        clearIcon.setOnClickListener(this);
        editText.addTextChangedListener(this);
        editText.setOnFocusChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        // Bound only to the clear icon, so every click here means "clear".
        EditText etInput = (EditText) findViewById(R.id.etInput);
        // Clearing fires afterTextChanged first, so the listener gets onInputChanged("") before
        // onClearClick.
        etInput.setText(null);
        if (listener != null) {
            listener.onClearClick();
        }
    }

    public void setOnInputEventListener(OnInputEventListener listener) {
        this.listener = listener;
    }

    public void setInputEnable(boolean isEnable) {
        editText.setEnabled(isEnable);
    }

    /**
     * Never returns null; empty text gives "".
     */
    public String getInput() {
        final Editable text = editText.getText();
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        return text.toString();
    }

    public void setInput(String content) {
        // Setting text runs afterTextChanged, so the listener also gets onInputChanged for it.
        editText.setText(content);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Because focus is checked too, text set by code into an unfocused field leaves the icon
        // hidden.
        if (editText.hasFocus() && !TextUtils.isEmpty(s)) {
            clearIcon.setVisibility(VISIBLE);
        } else {
            clearIcon.setVisibility(GONE);
        }

        if (listener == null) {
            return;
        }
        listener.onInputChanged(TextUtils.isEmpty(s) ? "" : s.toString());
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Gaining focus applies the same rule as afterTextChanged; losing focus always hides the
        // icon.
        if (hasFocus) {
            if (TextUtils.isEmpty(editText.getText())) {
                clearIcon.setVisibility(GONE);
            } else {
                clearIcon.setVisibility(VISIBLE);
            }
        } else {
            clearIcon.setVisibility(GONE);
        }
    }

    public interface OnInputEventListener {
        void onClearClick();

        void onInputChanged(String content);
    }
}
