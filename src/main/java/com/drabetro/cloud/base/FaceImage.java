package com.drabetro.cloud.base;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Shows comment text with its face codes, such as "[微笑]", drawn as the face images shipped in
 * assets/face/ (e.g. face/微笑.png). Codes without an image stay as text.
 */
public class FaceImage {
    private static final Pattern FACE = Pattern.compile("\\[([^\\[\\]]+)\\]");

    public static void setFaceImage(Activity activity, TextView textView, String content) {
        if (content == null) {
            textView.setText("");
            return;
        }
        SpannableString text = new SpannableString(content);
        int size = (int) (textView.getTextSize() * 1.2f);
        Matcher m = FACE.matcher(content);
        while (m.find()) {
            try (InputStream in = activity.getAssets().open("face/" + m.group(1) + ".png")) {
                Bitmap face = BitmapFactory.decodeStream(in);
                if (face != null) {
                    text.setSpan(new ImageSpan(activity, Bitmap.createScaledBitmap(face, size, size, true)),
                            m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            } catch (IOException e) {
                // no image for this code
            }
        }
        textView.setText(text);
    }
}
