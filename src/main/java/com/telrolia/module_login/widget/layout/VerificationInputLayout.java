/*
 * A verification code field with a "get code" button and a resend countdown. Button clicks and
 * text changes go to one optional listener; a click doesn't start the countdown, the caller must
 * call startCountdown. The countdown ticks once a second on an io scheduler, updates the button on
 * the main thread, runs from countSec down to 0, and then restores the button. Detaching the view
 * stops a running countdown.
 */
package com.telrolia.module_login.widget.layout;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.telrolia.ecloudbase.common.AppContext;
import com.telrolia.module_login.R;
import com.telrolia.widget.view.AlphaTextView;

import java.util.concurrent.TimeUnit;

public class VerificationInputLayout extends FrameLayout implements TextWatcher, View.OnClickListener {
    /**
     * While it is not disposed a countdown is running and startCountdown does nothing.
     */
    private Disposable disposable;
    private AlphaTextView getCodeView;
    private OnGetVerificationClickListener listener;
    /**
     * Seconds shown at the start of each countdown; the map step reads this field on every tick,
     * while take fixes the number of ticks when the countdown starts.
     */
    private int countSec = 60;

    public VerificationInputLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    public VerificationInputLayout(@NonNull Context context) {
        this(context, null);
    }

    public VerificationInputLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initView(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.login_view_verification_inputlayout, this, true);
        getCodeView = (AlphaTextView) findViewById(R.id.tvVerificationGet);
        bindListeners();
    }

    private void bindListeners() {
        getCodeView.setOnClickListener(this);
        EditText editText = (EditText) findViewById(R.id.etInput);
        editText.addTextChangedListener(this);
    }

    /**
     * Undoes the grey countdown look: press feedback, accent colour and the original label come
     * back.
     */
    private void resetGetCodeButton() {
        getCodeView.setChangeAlphaWhenPress(true);
        getCodeView.setTextColor(ContextCompat.getColor(AppContext.getContext(), R.color.colorAccent));
        getCodeView.setText(getContext().getResources().getString(R.string.login_verification_get));
    }

    public void setOnGetVerificationClickListener(OnGetVerificationClickListener listener) {
        this.listener = listener;
    }

    public void clearInput() {
        ((EditText) findViewById(R.id.etInput)).setText(null);
    }

    public void setInputEnable(boolean isEnable) {
        findViewById(R.id.etInput).setEnabled(isEnable);
    }

    public void setCountSec(int countSecond) {
        countSec = countSecond;
    }

    public String getInput() {
        final Editable text = ((EditText) findViewById(R.id.etInput)).getText();
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        return text.toString();
    }

    public void setInput(String content) {
        ((EditText) findViewById(R.id.etInput)).setText(content);
    }

    /**
     * interval emits at 0 s, 1 s and so on, and take(countSec + 1) keeps countSec + 1 ticks, so
     * the shown value runs from countSec down to 0. Example: countSec 60 shows 60 at once and
     * reaches 0 after 60 s.
     */
    public void startCountdown() {
        if (disposable != null && !disposable.isDisposed()) {
            return;
        }
        // Only the look changes; the click listener stays attached, so clicks still reach the
        // listener during a countdown.
        getCodeView.setChangeAlphaWhenPress(false);
        getCodeView.setTextColor(ContextCompat.getColor(AppContext.getContext(), R.color.base_color_gray));
        disposable = Flowable.interval(0L, 1L, TimeUnit.SECONDS, Schedulers.io()).take(countSec + 1).map(new Function<Long, Long>() {
            @Override
            public Long apply(Long aLong) throws Exception {
                return countSec - aLong;
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) throws Exception {
                if (getCodeView != null) {
                    getCodeView.setText(String.format(getContext().getString(R.string.login_verification_resend_countdown), "" + (aLong)));
                }
                // At 0 the countdown text set just above is replaced by the original label.
                if (aLong <= 0) {
                    resetGetCodeButton();
                }
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Once disposed, isDisposed is true, so a later startCountdown can begin a new countdown.
        if (disposable != null) {
            disposable.dispose();
        }
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        // Only the get-code button is bound to this listener.
        if (id == R.id.tvVerificationGet) {
            if (listener != null){
                listener.onGetVerificationClick();
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Every change is reported, with empty text as "".
        if (listener != null){
            listener.onInputChanged(TextUtils.isEmpty(s)?"":s.toString());
        }
    }

    public interface OnGetVerificationClickListener {
        void onGetVerificationClick();

        void onInputChanged(String content);
    }
}
