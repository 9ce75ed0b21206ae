/*
 * Gates photo capture for text recognition behind a server-side trial count and an in-app
 * purchase, then hands a cropped picture to Binarization. onCreate asks for external storage
 * permission. Once it is granted, beginOCR posts the device id and stored token to the trial
 * endpoint. A low count goes straight to the camera; otherwise BillingHelper checks the OCR
 * purchase and falls back to BuyActivity or the promotion check. The camera writes into _path,
 * which survives recreation through the saved state, and onActivityResult chains the capture
 * (request 0) into a crop (request 0x78) that writes 1.jpg on external storage.
 */
package ir.allario.keyboard.tr;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.Request;
import com.android.volley.VolleyError;

import com.DRATENO.keyboard.R;
import ir.allario.keyboard.News.NewsReader.RequestManager;
import ir.allario.keyboard.Promotion.PromotionActivity;
import ir.allario.keyboard.Promotion.PromotionManager;
import ir.allario.keyboard.ServerHelper;
import ir.allario.keyboard.latin.Global;
import ir.allario.keyboard.support.BuyActivity;
import ir.allario.keyboard.util.BillingHelper;
import ir.allario.keyboard.util.BillingResult;
import ir.allario.keyboard.util.Inventory;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OCRActivity extends AppCompatActivity {
    /**
     * Path of the camera's output file, set in startCameraActivity and read after the camera and
     * crop results to build the crop input and delete the file.
     */
    protected String _path;
    /**
     * Billing connection created only once the trial count reaches the limit; it stays null
     * otherwise, and onDestroy disposes and clears it.
     */
    private BillingHelper buyhelper;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recreated while the camera or the crop is open: its result comes back to this screen.
        if (savedInstanceState != null && savedInstanceState.getString("path") != null)
            return;
        // With permission already granted the trial check starts at once; otherwise a dialog
        // explains the need, and only its positive button fires the system request with code 100.
        if(ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)== PackageManager.PERMISSION_GRANTED)
            begin();
        else
        {
            Typeface mainTypeface = ResourcesCompat.getFont(     this, R.font.font_family);
            new MaterialDialog.Builder(this)
                    .title("هشدار").titleColor(Color.parseColor("#c253d4")).contentColor(Color.parseColor("#c253d4"))
                    .content("برنامه برای گرفتن عکس و ذخیره آن به دسترسی حافظه نیاز دارد آیا دسترسی لازم را تایید میکنید؟")
                    .typeface(mainTypeface, mainTypeface).positiveText("بله").negativeText("خیر")
                    .onPositive((dialog, which)-> ActivityCompat.requestPermissions(this, new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE},100))
                    .onNegative((dialog, which)-> finish()).show();
        }
    }

    /**
     * Wraps beginOCR so any runtime exception while showing the dialog or sending the request is
     * logged and closes the activity.
     */
    private void begin() {
        try
        {
            beginOCR();

        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        // Code 100 matches the request sent from the explanation dialog; an empty grantResults, as
        // when the request is interrupted, falls through to the other branches instead of being
        // indexed.
        if(requestCode == 100&&grantResults.length > 0&&grantResults[0]== PackageManager.PERMISSION_GRANTED) {
            begin();
        }
        else
        if(requestCode == 100&&!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
        {
            // Reached on denial when the system will no longer show its own prompt, as after the
            // user chose not to be asked again, so the app's details screen in system settings is
            // opened to grant it by hand.
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", getPackageName(), null);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(uri);
            startActivity(intent);
        }
        else
            finish();
    }
    protected void startCameraActivity() {
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        // The capture always uses the same file name in the app-specific external files directory,
        // so each new capture overwrites the last one.
        File file = new File(Global.ctx.getExternalFilesDir(null),
                "ocr"+".jpg");
        _path = file.getPath();
        Uri photoURI = Uri.fromFile(file);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
        startActivityForResult(intent, 0);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A successful capture goes to a crop activity that writes its result to 1.jpg in the
        // external storage root instead of returning the bitmap, since return-data is false.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            Intent cropIntent = new Intent("com.android.camera.action.CROP");
            cropIntent.setDataAndType(Uri.fromFile(new File(_path)), "image/*");
            cropIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            cropIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            cropIntent.putExtra("crop", "true");
            cropIntent.putExtra("scale", true);
            cropIntent.putExtra("noFaceDetection", true);
            cropIntent.putExtra("return-data", false);
            cropIntent.putExtra(
                    MediaStore.EXTRA_OUTPUT,
                    Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "1.jpg"))
            );
            // 0X78 is 120 in decimal and equals the lowercase 0x78 tested in the next branch.
            startActivityForResult(cropIntent, 0X78);

        } else if (requestCode == 0x78 && resultCode == Activity.RESULT_OK) {

            // finish only schedules the close, so the Binarization launch below still runs; the
            // uncropped capture is deleted because only the cropped copy is passed on.
            finish();
            new File(_path).delete();
            Intent intent = new Intent(this, Binarization.class);
            intent.putExtra("path", Environment.getExternalStorageDirectory().getPath() + "/1.jpg");

            startActivity(intent);
        } else {
            // A cancelled capture or crop, or any other request code, removes both image files and
            // closes the screen.
            new File(_path).delete();
            new File(Environment.getExternalStorageDirectory(), "1.jpg").delete();
            finish();
        }
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The non-null path saved here is also what makes onCreate skip the permission and trial
        // steps when the activity is recreated.
        outState.putString("path", _path);
    }

    @Override
    protected void onRestoreInstanceState(Bundle inState) {
        // Runs after onCreate and before a pending camera or crop result is delivered, so _path is
        // set again when onActivityResult needs it.
        _path = inState.getString("path");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (buyhelper != null) {
            buyhelper.dispose();
        }
        buyhelper = null;
    }

    private void beginOCR() {
        // Non-cancelable dialog that stays up until the trial request answers; both callbacks
        // dismiss it.
        ProgressDialog dialog = ProgressDialog.show(OCRActivity.this, "", ("در حال بررسی..."), true, false);
        Map<String,String> params = new HashMap<>();
        params.put("devid", ServerHelper.getAndroidId(getApplicationContext()));
        params.put("token", Global.sp.getString("token",""));
        // The base URL comes from shared preferences under buM with /keyboard/trial appended, and
        // the device id and token go as POST parameters.
        RequestManager.getInstance().sendRequest(Global.sp.getString("buM","")+"/keyboard/trial", Request.Method.POST, null, params, null,
                new RequestManager.ResponseCallback() {
                    @Override
                    public void onSuccess(String response) {
                        dialog.dismiss();
                        try
                        {
                            JSONObject object = new JSONObject(response);

                            // getInt throws JSONException when ocr is missing or not numeric,
                            // which ends in the catch below with nothing further started.
                            int isbuy=object.getInt("ocr");
                            // free uses exhausted: the OCR purchase is required
                            if(isbuy>=5) {
                                // With a count of 4 the camera opens directly; at 5 or more this
                                // second dialog, shadowing the outer one, stays up while the store
                                // connection is set up and the inventory is queried.
                                final ProgressDialog dialog = ProgressDialog.show(OCRActivity.this, "", OCRActivity.this.getString(R.string.bazaarConnectWait), true, false);
                                buyhelper = new BillingHelper(OCRActivity.this, Global.base64EncodedPublicKey);
                                buyhelper.startSetup((result) -> {
                                    if (result.isSuccess()) {
                                        final List<String> skus = new ArrayList<>();
                                        skus.add("OCR");
                                        // The query uses a one-element list holding OCR, so
                                        // skus.get(0) below always names that product.
                                        buyhelper.queryInventoryAsync(true, skus, new BillingHelper.InventoryListener() {
                                            @Override
                                            public void onQueryInventoryFinished(BillingResult result, Inventory inventory) {
                                                dialog.dismiss();
                                                // A null inventory, as after a failed query, is
                                                // handled the same as not owning the purchase.
                                                if (inventory != null && inventory.hasPurchase(skus.get(0))) {
                                                    startCameraActivity();
                                                } else {
                                                    // Without a stored promotionApps entry the user is
                                                    // sent to BuyActivity for the OCR product; with it,
                                                    // checkPromotion decides between the promotion
                                                    // screen and the camera.
                                                    if(!Global.sp.contains("promotionApps"))
                                                    {
                                                        Intent intent = new Intent(OCRActivity.this, BuyActivity.class);
                                                        intent.putExtra("sku", skus.get(0));
                                                        startActivity(intent);
                                                    }
                                                    else
                                                    {
                                                        checkPromotion();
                                                    }
                                                }
                                            }
                                        });
                                    } else {
                                        Toast.makeText(OCRActivity.this, "مشکلی در پرداخت وجود دارد لطفا نصب بودن برنامه بازار در گوشی خود را کنترل کنید", Toast.LENGTH_LONG).show();
                                        finish();
                                    }
                                });
                            }
                            else
                            {
                                startCameraActivity();
                            }
                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(VolleyError volleyError) {
                        // A network failure dismisses the dialog, closes the activity and reports
                        // the lost connection.
                        dialog.dismiss();
                        finish();
                        Toast.makeText(OCRActivity.this, R.string.NotConnectToInternet, Toast.LENGTH_LONG).show();

                    }
                }
        );

    }

    private void checkPromotion() {
        // A non-null response shows a notice and opens PromotionActivity for OCR; a null response
        // opens the camera instead.
        PromotionManager.getInstance().requestPromotion(new RequestManager.ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                if(response!=null)
                {
                    Toast.makeText(OCRActivity.this,
                            OCRActivity.this.getString(R.string.deletedPromotion),
                            Toast.LENGTH_LONG).show();
                    Intent intent=new Intent(OCRActivity.this,PromotionActivity.class);
                    intent.putExtra("what","OCR");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
                else
                {
                    startCameraActivity();
                }
            }

            @Override
            public void onError(VolleyError volleyError) {
                // A non-null error also leads to PromotionActivity with a different notice, while
                // a null error only shows the no-connection toast and opens nothing.
                if(volleyError!=null)
                {
                    Toast.makeText(OCRActivity.this,
                            OCRActivity.this.getString(R.string.noPromotion),
                            Toast.LENGTH_SHORT).show();
                    Intent intent=new Intent(OCRActivity.this,PromotionActivity.class);
                    intent.putExtra("what","OCR");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
                else
                {
                    Toast.makeText(OCRActivity.this,getString(R.string.NotConnectToInternet),Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

}
