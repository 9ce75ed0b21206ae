/*
 * Loads the image named by the "path" extra at reduced size and turns it into a black-and-white
 * image using a computed threshold, which the user can change with a seek bar. The next button
 * compresses the current binary image to JPEG and sends it base64-encoded in a JSON text detection
 * request. On success, the recognized text is typed into the keyboard service's current input
 * field and the use is reported to the app's server. pix holds the decoded source, rebinarized
 * each time the seek bar is released. umbralization holds the latest binary bitmap, which is the
 * one sent.
 */
package ir.allario.keyboard.tr;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.DRATENO.keyboard.R;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.googlecode.leptonica.android.GrayQuant;
import com.googlecode.leptonica.android.Pix;
import com.googlecode.leptonica.android.ReadFile;
import com.googlecode.leptonica.android.WriteFile;

import ir.allario.keyboard.News.NewsReader.RequestManager;
import ir.allario.keyboard.ServerHelper;
import ir.allario.keyboard.latin.Global;
import ir.allario.keyboard.latin.LatinIME;
import ir.allario.keyboard.util.Encryption;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Binarization extends AppCompatActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    private ImageView img;
    private Bitmap umbralization;
    private SeekBar seekBar;
    private FloatingActionButton fab;
    private Pix pix;
    protected final String lang = "fas";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.binarization);
        ViewCompat.setElevation(findViewById(R.id.extension), 10F);

        img = findViewById(R.id.croppedImage);
        fab = findViewById(R.id.nextStep);
        fab.setOnClickListener(this);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A sample size of 4 decodes a quarter of the width and height. For example, a 4000x3000
        // file becomes 1000x750, a sixteenth of the pixels.
        options.inSampleSize = 4;
        Bitmap bmp = BitmapFactory.decodeFile(getIntent().getStringExtra("path"), options);
        pix = ReadFile.readBitmap(bmp);
        // 20 is added to the value computed from the raw pixel data before binarizing.
        int threshold = new ThresholdCalculator().calculate(pix.getData()) + 20;
        umbralization = WriteFile.writeBitmap(GrayQuant.pixThresholdToBinary(pix, threshold));
        img.setImageBitmap(umbralization);
        seekBar = findViewById(R.id.umbralization);
        // Maps a threshold on a 0 to 254 scale to progress on a 0 to 50 scale. For example, a
        // threshold of 127 gives 127*50/254 = 25.
        seekBar.setProgress((threshold * 50) / 254);
        seekBar.setOnSeekBarChangeListener(this);
    }


    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // This is the reverse of the mapping in onCreate, and it runs only when the thumb is
        // released, not while dragging. Integer division loses precision: a threshold of 130
        // becomes progress 25, and 25*254/50 gives back 127.
        umbralization = WriteFile.writeBitmap(GrayQuant.pixThresholdToBinary(pix, seekBar.getProgress() * 254 / 50));
        img.setImageBitmap(umbralization);
    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.nextStep)
            ocrGoogle();
    }

    /**
     * Posts type "ocr", the device id and the stored token to the stored base address under "buM"
     * plus "/keyboard/trial". Missing preferences become empty strings. The response is ignored,
     * and errors are only printed.
     */
    private void sendOCRCounter() {
        HashMap<String, String> params = new HashMap<>();
        params.put("type", "ocr");
        params.put("devid", ServerHelper.getAndroidId(getApplicationContext()));
        params.put("token", Global.sp.getString("token", ""));

        RequestManager.getInstance().sendRequest(Global.sp.getString("buM", "") + "/keyboard/trial", Request.Method.POST,
                null, params, null, new RequestManager.ResponseCallback() {
                    @Override
                    public void onSuccess(String response) {
                    }

                    @Override
                    public void onError(VolleyError error) {
                        error.printStackTrace();
                    }
                });
    }


    protected void ocrGoogle() {
        // These are JVM-wide system properties, so they apply to other HTTPS connections in the
        // process until both callbacks clear them.
        System.setProperty("https.proxyHost", Global.sp.getString("ip", "203.0.113.10"));
        System.setProperty("https.proxyPort", Global.sp.getString("port", "36893"));
        ByteArrayOutputStream jpegStream = new ByteArrayOutputStream();
        // The JPEG is written at quality 100 from the latest binary bitmap, so it reflects the
        // last seek bar release.
        umbralization.compress(Bitmap.CompressFormat.JPEG, 100, jpegStream);
        String image = Base64.encodeToString(jpegStream.toByteArray(), Base64.DEFAULT);
        JSONObject main = new JSONObject();

        // The body stays null if building the JSON throws, and the request is then sent without a
        // body.
        String body = null;
        try {
            JSONArray req = new JSONArray();
            JSONObject rec = new JSONObject();
            JSONObject cont = new JSONObject();
            JSONArray features = new JSONArray();
            JSONObject feature = new JSONObject();
            // One request asks for document text detection with at most 50 results.
            feature.put("type", "DOCUMENT_TEXT_DETECTION");
            feature.put("maxResults", 50);
            features.put(feature);
            cont.put("content", image);
            rec.put("image", cont);
            rec.put("features", features);
            req.put(rec);
            main.put("requests", req);
            body = main.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // An indeterminate dialog that cannot be cancelled; only the success and error callbacks
        // dismiss it.
        final ProgressDialog progressDialog = ProgressDialog.show(this, "", "لطفا صبر کنید...", true, false);

        String url = Encryption.create("ENCRYPTION_KEY_PLACEHOLDER",
                "ENCRYPTION_SALT_PLACEHOLDER",
                new byte[16]
        ).decrypt(
                "" +
                        "" +
                        "" +
                        "" +
                        "" +
                        "" +
                        "" +
                        ""
        );


        RequestManager.getInstance().sendRequest(url, Request.Method.POST, body, null, null, new RequestManager.ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                // The use is reported on every successful response, before parsing, so it is
                // counted even when no text is found.
                sendOCRCounter();
                System.clearProperty("https.proxyHost");
                System.clearProperty("https.proxyPort");
                progressDialog.dismiss();
                try {
                    // Reads responses[0].fullTextAnnotation.text. If any step is missing,
                    // JSONException is thrown and the activity finishes without committing
                    // anything.
                    String text = new JSONObject(response).getJSONArray("responses").
                            getJSONObject(0).getJSONObject("fullTextAnnotation").getString("text");
                    finish();
                    // The activity finishes first. One second later, the text is committed through
                    // the keyboard service's current input connection, with the cursor placed
                    // after it.
                    new Handler().postDelayed(() -> LatinIME.ime.getCurrentInputConnection().commitText(text, 1), 1000);
                } catch (JSONException e) {
                    finish();
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError error) {
                // On failure the proxy settings are removed, the dialog is closed and the activity
                // finishes without inserting text.
                System.clearProperty("https.proxyHost");
                System.clearProperty("https.proxyPort");
                progressDialog.dismiss();
                finish();
                error.printStackTrace();
            }
        });
    }

}
