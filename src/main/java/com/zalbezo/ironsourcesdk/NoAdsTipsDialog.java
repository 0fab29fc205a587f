/*
 * Builds a dialog that shows one scrollable message and a single confirm button, and that back
 * presses and outside touches cannot close. A caller sets the message and a listener on
 * NoAdsTipsDialog.Builder, then calls create(). create() inflates the layout through MResource
 * lookups, fills in the message and wires the button to the listener. The builder keeps the built
 * dialog in a field so the click handler can pass that same dialog back to the listener.
 */
package com.zalbezo.ironsourcesdk;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalbezo.tool.ButtonUtil;
import com.zalbezo.tool.MResource;

public class NoAdsTipsDialog extends Dialog {

    public NoAdsTipsDialog(Context context) {
        super(context);
    }

    public NoAdsTipsDialog(Context context, int theme) {
        super(context, theme);
    }


    /**
     * The message is read only inside create(), so calling setMessage after create() does not
     * change a dialog that is already built.
     */
    public static class Builder {
        private Context context;
        private OnClickListener positiveButtonClickListener;

        private String messageTxt;

        private View layout;

        /**
         * Holds the last dialog that create() built; the confirm handler passes this field to the
         * listener as the DialogInterface.
         */
        private NoAdsTipsDialog dialog;
        private TextView tvMessage;
        private TextView btnPre;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Set the positive button resource and it's listener
         */
        public Builder setPositiveButton(int positiveButtonText,
                                         OnClickListener listener) {
            this.positiveButtonClickListener = listener;
            return this;
        }

        /**
         * Set the positive button and it's listener
         */
        public Builder setPositiveButton(
                OnClickListener listener) {
            this.positiveButtonClickListener = listener;
            return this;
        }

        /**
         * set the message
         *
         * @param messageTxt
         */
        public Builder setMessage(String messageTxt) {
            this.messageTxt = messageTxt;
            return this;
        }

        private String getMessage() {
            return this.messageTxt;
        }

        public NoAdsTipsDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);


            try {
                // The style, layout and view ids all come from MResource.getIdByName by resource
                // type and name, so those names must exist in the app's resources.
                dialog = new NoAdsTipsDialog(context, MResource.getIdByName(context, "style", "Dialog"));
                // Back presses and outside touches do not close the dialog, and the builder never
                // dismisses it, so the confirm listener has to call dismiss.
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                layout = inflater.inflate(MResource.getIdByName(context, "layout", "dialog_no_ads_layout"), null);
                dialog.addContentView(layout, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

                btnPre = (TextView) layout
                        .findViewById(MResource.getIdByName(context, "id", "tv_confirm_select"));
                tvMessage = (TextView) layout.findViewById(MResource.getIdByName(context, "id", "tv_message"));
                // Scrolling movement lets a long message scroll inside its TextView instead of
                // being cut off.
                tvMessage.setMovementMethod(ScrollingMovementMethod.getInstance());
                tvMessage.setText(messageTxt);

            } catch (Exception e) {
                e.printStackTrace();
            }

            // set the confirm button

            if (positiveButtonClickListener != null) {

                // The button is wired only when a listener was set; with no listener, tapping it
                // does nothing. Taps that ButtonUtil.isFastDoubleClick reports for this view id
                // are dropped before the listener runs.
                btnPre.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (ButtonUtil.isFastDoubleClick(v.getId())) {
                            return;
                        }
                        // The listener receives the built dialog and BUTTON_POSITIVE, which is the
                        // same shape as a standard dialog button callback.
                        positiveButtonClickListener.onClick(dialog,
                                DialogInterface.BUTTON_POSITIVE);
                    }
                });

            }
            dialog.setContentView(layout);
            return dialog;
        }

    }
}
