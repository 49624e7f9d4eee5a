/*
 * Shows a message in a custom-layout toast centred vertically. It falls back to a plain toast if
 * inflating or styling fails.
 */
package com.teltatix.videoplayer2020;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

public class ToastMessage
{
    Context context;
    Intent intent;
    public ToastMessage(Context context)
    {
        this.context = context;

    }

    public void message(String message)
    {
        try
        {
            View view;
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // With a null root, the layout_* attributes of the XML root are ignored.
            view = layoutInflater.inflate(R.layout.custom_toast, null);
            TextView textView = view.findViewById(R.id.text);
            textView.setText(message);
            LinearLayout toast_layout_root = view.findViewById(R.id.toast_layout_root);
            // From API 19 the shape drawable is the background; older versions use a flat colour
            // taken from the theme's colorPrimary.
            if (Build.VERSION.SDK_INT >= 19)
            {
                toast_layout_root.setBackgroundResource(R.drawable.shape);
            }
            else
            {
                TypedValue color = new TypedValue();
                // Passing true resolves references, so color.data holds the final colour value.
                context.getTheme().resolveAttribute(R.attr.colorPrimary, color, true);
                toast_layout_root.setBackgroundColor(color.data);
            }

            Toast toast = new Toast(context);
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setView(view);
            toast.show();
        }
        catch (Exception e)
        {
            // The "" + turns a null message into the text "null" instead of failing a second time.
            Toast.makeText(context, "" + message, Toast.LENGTH_SHORT).show();
        }
    }
}
