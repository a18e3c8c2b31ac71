/*
 * Builds a message dialog whose buttons are created in onCreateView from parallel arrays: button i
 * takes text i, and colour i and listener i when those arrays reach that far. All setters only
 * store values, so call them before the view is created. The content goes through bindContent,
 * which subclasses override to render it differently.
 */
package com.telrolia.dialog;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrolia.dialog.base.BaseDialogFragment;

/**
 * A message with an optional title and any number of buttons; texts, colours and listeners are
 * matched by index. A button without a listener closes the dialog.
 */
public class MaterialDialog extends BaseDialogFragment {
    private String title;
    private CharSequence message;
    /**
     * Starts empty, so a dialog without buttonTexts shows no buttons.
     */
    private CharSequence[] buttonTexts = new CharSequence[0];
    private int[] buttonColors;
    private View.OnClickListener[] buttonListeners;

    public MaterialDialog title(String title) {
        this.title = title;
        return this;
    }

    public MaterialDialog content(CharSequence message) {
        this.message = message;
        return this;
    }

    public MaterialDialog buttonTexts(CharSequence[] texts) {
        this.buttonTexts = texts;
        return this;
    }

    public MaterialDialog buttonColors(int[] colors) {
        this.buttonColors = colors;
        return this;
    }

    public MaterialDialog buttonListeners(View.OnClickListener[] listeners) {
        this.buttonListeners = listeners;
        return this;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialoglib_material, container, false);
        TextView tvTitle = view.findViewById(R.id.dialoglib_title);
        tvTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        tvTitle.setText(title);
        bindContent((TextView) view.findViewById(R.id.dialoglib_content), message);
        LinearLayout buttons = view.findViewById(R.id.dialoglib_buttons);
        // The number of texts decides how many buttons exist; colours or listeners past that
        // length are ignored.
        for (int i = 0; i < buttonTexts.length; i++) {
            TextView button = (TextView) inflater.inflate(R.layout.dialoglib_button, buttons, false);
            button.setText(buttonTexts[i]);
            // With three texts and one colour, only the first button is recoloured; the others
            // keep the layout's colour.
            if (buttonColors != null && i < buttonColors.length) {
                button.setTextColor(buttonColors[i]);
            }
            // The listener is fixed when the view is built, so replacing buttonListeners on a
            // shown dialog has no effect until the view is recreated.
            final View.OnClickListener listener = buttonListeners != null && i < buttonListeners.length ? buttonListeners[i] : null;
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick(v);
                    } else {
                        // Allowing state loss lets the button close the dialog even after the host
                        // has saved its state.
                        dismissAllowingStateLoss();
                    }
                }
            });
            buttons.addView(button);
        }
        return view;
    }

    /**
     * Sets the content as plain text; WebLinkDialog overrides this to parse HTML links.
     */
    protected void bindContent(TextView tvContent, CharSequence message) {
        tvContent.setText(message);
    }
}
