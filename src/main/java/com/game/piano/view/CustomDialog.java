/*
 * A dialog with a title, a message and up to two buttons, laid out from dialog_custom and put
 * together by the nested Builder. The Builder's setters only store text and listeners and return
 * the builder for chaining. create builds the dialog, sets its content view, fills both text
 * views, then wires each button. A button whose text was never set is hidden. A shown button
 * passes the dialog and its BUTTON_POSITIVE or BUTTON_NEGATIVE code to its listener.
 */
package com.game.piano.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.blaze.piano2.R;

/**
 * 自定义对话框：标题，信息，确定和取消按钮
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context) {
        super(context);
    }

    /**
     * Holds every value until create, so setters may be called in any order and repeated calls
     * keep the last value.
     */
    public static class Builder {
        private Context context;
        private String title;
        private String message;
        private String positiveButtonText;
        private String negativeButtonText;
        private DialogInterface.OnClickListener positiveButtonClickListener;
        private DialogInterface.OnClickListener negativeButtonClickListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButton(String positiveButtonText, DialogInterface.OnClickListener listener) {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(String negativeButtonText, DialogInterface.OnClickListener listener) {
            this.negativeButtonText = negativeButtonText;
            this.negativeButtonClickListener = listener;
            return this;
        }

        public CustomDialog create() {
            final CustomDialog dialog = new CustomDialog(context);
            // The content view must be set before the findViewById calls below, or they find no
            // views to fill.
            dialog.setContentView(R.layout.dialog_custom);
            ((TextView) dialog.findViewById(R.id.dialog_title)).setText(title);
            ((TextView) dialog.findViewById(R.id.dialog_message)).setText(message);
            // Positive and negative buttons share one wiring path and differ only in view id,
            // text, listener and which-code.
            setButton(dialog, R.id.dialog_positive, positiveButtonText, positiveButtonClickListener, DialogInterface.BUTTON_POSITIVE);
            setButton(dialog, R.id.dialog_negative, negativeButtonText, negativeButtonClickListener, DialogInterface.BUTTON_NEGATIVE);
            return dialog;
        }

        /**
         * 没设置的按钮不显示
         */
        private void setButton(final CustomDialog dialog, int id, String text, final DialogInterface.OnClickListener listener, final int which) {
            Button button = dialog.findViewById(id);
            // A null text hides the button with GONE, which also frees its space in the layout.
            if (text == null) {
                button.setVisibility(View.GONE);
                return;
            }
            button.setText(text);
            // The listener and which-code are final so the anonymous click handler can keep them.
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click itself never dismisses the dialog; closing it is left to the
                    // listener. A shown button with a null listener does nothing.
                    if (listener != null)
                        listener.onClick(dialog, which);
                }
            });
        }
    }
}
