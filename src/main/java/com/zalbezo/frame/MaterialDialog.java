/*
 * Collects the title, message, button texts and listeners through setters that return this; show
 * then builds a fresh Dialog from resources looked up by name. A button whose text was never set
 * is hidden. dismiss closes the last dialog shown and does nothing before show.
 */
package com.zalbezo.frame;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.zalbezo.tool.MResource;

/**
 * A title, a message and two buttons, set by chained calls and shown by show().
 */
public class MaterialDialog {
    private Context context;
    private Dialog dialog;
    /**
     * False by default, so touches outside keep the dialog open unless this is set.
     */
    private boolean canceledOnTouchOutside;
    private String title;
    private String message;
    private String positiveText;
    private View.OnClickListener positiveListener;
    private String negativeText;
    private View.OnClickListener negativeListener;

    public MaterialDialog(Context context) {
        this.context = context;
    }

    public MaterialDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public MaterialDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    public MaterialDialog setPositiveButton(String text, View.OnClickListener listener) {
        this.positiveText = text;
        this.positiveListener = listener;
        return this;
    }

    public MaterialDialog setNegativeButton(String text, View.OnClickListener listener) {
        this.negativeText = text;
        this.negativeListener = listener;
        return this;
    }

    public MaterialDialog setCanceledOnTouchOutside(boolean cancel) {
        this.canceledOnTouchOutside = cancel;
        return this;
    }

    public void show() {
        // Each show builds a new Dialog, so settings changed after show apply only to the next
        // one.
        dialog = new Dialog(context, MResource.getIdByName(context, "style", "Dialog"));
        // requestWindowFeature must come before setContentView, or Android throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(MResource.getIdByName(context, "layout", "dialog_material_layout"));
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        ((TextView) dialog.findViewById(MResource.getIdByName(context, "id", "material_title"))).setText(title);
        ((TextView) dialog.findViewById(MResource.getIdByName(context, "id", "material_message"))).setText(message);
        // Buttons are set after setContentView, because findViewById needs the layout in place.
        setButton("material_positive", positiveText, positiveListener);
        setButton("material_negative", negativeText, negativeListener);
        dialog.show();
    }

    private void setButton(String id, String text, View.OnClickListener listener) {
        Button button = (Button) dialog.findViewById(MResource.getIdByName(context, "id", id));
        // A null text hides the button, and its listener is then never attached.
        if (text == null) {
            button.setVisibility(View.GONE);
            return;
        }
        button.setText(text);
        // A click only runs the listener; the listener must call dismiss if the dialog should
        // close.
        button.setOnClickListener(listener);
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
