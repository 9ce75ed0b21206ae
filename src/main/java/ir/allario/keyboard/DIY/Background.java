/*
 * Lets the user pick an image from any content provider and hands the decoded bitmap to the host
 * activity's ThemeApplier.setBackground, so the host must implement ThemeApplier. The pick button
 * sends an ACTION_GET_CONTENT request for images with code 123, and onActivityResult reads the
 * chosen uri through the content resolver.
 */
package ir.allario.keyboard.DIY;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.DRATENO.keyboard.R;

import java.io.IOException;
import java.io.InputStream;

/**
 * The designer's background page: the user picks an image, which goes to the host's
 * ThemeApplier.setBackground under a new file name.
 */
public class Background extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.diy_background, container, false);
        view.findViewById(R.id.diy_pick).setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            // Request code 123 is what onActivityResult checks to know this reply is its own.
            startActivityForResult(intent, 123);
        });
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, another request's reply or a reply with no uri ends here and leaves
        // the background as it was.
        if (requestCode != 123 || resultCode != Activity.RESULT_OK || data == null || data.getData() == null) return;
        try (InputStream in = getActivity().getContentResolver().openInputStream(data.getData())) {
            // decodeStream gives null when the data is not a readable image, and then nothing is
            // set.
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            // The name becomes the file name of the saved background (ThemeIO.getImageFile).
            if (bitmap != null) ((ThemeApplier) getActivity()).setBackground(bitmap, "\u2248bg" + System.currentTimeMillis());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
