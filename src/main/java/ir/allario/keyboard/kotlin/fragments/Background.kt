/*
 * Lets the user pick the keyboard background, either from 26 bundled drawables shown through
 * BackgroundAdapter or from an image in the device gallery. The gallery path first checks the
 * storage-write permission (request code 100), then starts a content picker (request code 123).
 * onActivityResult downsizes the chosen image, shows it, saves it as a JPEG at a fixed path under
 * external Pictures, and sets selectBg. initViews reads the same path back and shows the saved
 * image only while Global.selectBg is true.
 */
package ir.allario.keyboard.kotlin.fragments

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Environment
import android.provider.Settings
import android.support.v4.app.ActivityCompat
import android.support.v7.widget.RecyclerView
import android.widget.Button
import android.widget.ImageView
import com.DRATENO.keyboard.R
import com.chad.library.adapter.base.BaseQuickAdapter
import ir.allario.keyboard.kotlin.BaseFragment
import ir.allario.keyboard.kotlin.adapters.BackgroundAdapter
import ir.allario.keyboard.latin.Global
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream

class Background : BaseFragment() {
    /**
     * These drawable ids are listed in display order and passed unchanged to BackgroundAdapter.
     */
    private val mThumbIds = arrayListOf(R.drawable.theme0_background,
            R.drawable.theme1_background,
            R.drawable.free_bg_01,
            R.drawable.free_bg_02,
            R.drawable.free_bg_03,
            R.drawable.free_bg_04,
            R.drawable.prem_bg_01,
            R.drawable.prem_bg_02,
            R.drawable.prem_bg_03,
            R.drawable.prem_bg_04,
            R.drawable.prem_bg_05,
            R.drawable.prem_bg_06,
            R.drawable.prem_bg_07,
            R.drawable.prem_bg_08,
            R.drawable.prem_bg_09,
            R.drawable.prem_bg_10,
            R.drawable.prem_bg_11,
            R.drawable.prem_bg_12,
            R.drawable.prem_bg_13,
            R.drawable.prem_bg_14,
            R.drawable.prem_bg_15,
            R.drawable.prem_bg_16,
            R.drawable.prem_bg_17,
            R.drawable.prem_bg_18,
            R.drawable.prem_bg_19,
            R.drawable.prem_bg_20)

    /**
     * A type of 0 yields the screen title, and any other value yields the description text.
     */
    override fun setTitleAndDescription(type: Int): String {
        return if (type == 0) {
            getString(R.string.home_bg)
        } else {
            getString(R.string.bg_descr)
        }
    }

    /**
     * CATEGORY_OPENABLE limits the picker to content that can be opened as a stream, which
     * onActivityResult relies on. Request code 123 routes the result to that method.
     */
    private fun openGallery() {
        val intent = Intent()
        intent.action = Intent.ACTION_GET_CONTENT
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        intent.type = "image/*"
        startActivityForResult(intent, 123)
    }

    override fun initViews() {
        super.initViews()
        val adapter = BackgroundAdapter(mThumbIds)
        adapter.openLoadAnimation(BaseQuickAdapter.SLIDEIN_BOTTOM)
        adapter.setDuration(500)
        adapter.setNotDoAnimationCount(1)

        requireView().findViewById<RecyclerView>(R.id.background_recycler)
                .adapter = adapter


        // Write permission is checked before picking because the chosen image is written to
        // external storage. If it is missing, it is requested, and onRequestPermissionsResult
        // opens the gallery when it is granted.
        requireView().findViewById<Button>(R.id.background_choose_button).setOnClickListener {

            val permissionCheck = ActivityCompat.checkSelfPermission(requireActivity(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
            if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                openGallery()
            } else {
                requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 100)
            }
        }

        // This path must match the one written in onActivityResult. ThemeAdapter clears selectBg
        // without deleting this file, so after a theme is chosen the old file stays on disk but is
        // not shown.
        val backgroundPath = Environment.getExternalStorageDirectory().toString() + File.separator + "Pictures" + File.separator + "skeyboardbg.jpg"
        val backgroundFile = File(backgroundPath)
        if (backgroundFile.exists() && Global.selectBg)
            requireView().findViewById<ImageView>(R.id.background_image_holder).setImageBitmap(BitmapFactory.decodeFile(backgroundFile.path))

    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {

        // An interrupted request delivers no results; then neither the gallery nor the app
        // settings open.
        if (requestCode == 100 && grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED)
            openGallery()
        else if (requestCode == 100 && grantResults.isNotEmpty()) {
            // Permission permanently denied: send the user to the app settings
            if (!shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // When rationale is false after a denial, the system no longer shows the
                // permission dialog, so the only way forward is this app's details page in system
                // settings.
                val intent = Intent()
                intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                val uri = Uri.fromParts("package", activity?.packageName, null)
                intent.addCategory(Intent.CATEGORY_DEFAULT)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                intent.data = uri
                startActivity(intent)
            }
        }
    }

    override fun layoutId(): Int {
        return R.layout.background_fragment
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        // Cancelled picks and other request codes fall through without any effect.
        if (requestCode == 123 && resultCode == Activity.RESULT_OK) {
            var imageStream: InputStream? = null
            try {
                // If the result carries no URI, the !! throws. The catch below logs it, and
                // nothing is shown or saved.
                imageStream = context?.contentResolver?.openInputStream(data?.data!!)
                val options = BitmapFactory.Options()
                // The image is decoded at 1/8 size and then halved, which gives 1/16 of each side
                // overall. For example, a 4000×3000 photo decodes to 500×375 and is shown and
                // stored as 250×187.
                options.inSampleSize = 8
                val selectedImage = BitmapFactory.decodeStream(imageStream, null, options)
                requireView().findViewById<ImageView>(R.id.background_image_holder)
                        .setImageBitmap(Bitmap.createScaledBitmap(selectedImage!!, selectedImage.width / 2, selectedImage.height / 2, true))


                // A second scaled copy, the same size as the displayed one, is made for saving.
                val bitmap = Bitmap.createScaledBitmap(selectedImage, selectedImage.width / 2, selectedImage.height / 2, true)

                val bytes = ByteArrayOutputStream()
                // The JPEG is saved at quality 80. If a file already exists at the path,
                // FileOutputStream overwrites it.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bytes)
                val file = File(Environment.getExternalStorageDirectory().toString() + File.separator + "Pictures" + File.separator + "skeyboardbg.jpg")
                file.createNewFile()
                val fileOutputStream = FileOutputStream(file)
                fileOutputStream.write(bytes.toByteArray())
                fileOutputStream.close()
                val editor = Global.sp.edit()
                // selectBg is set only after the file has been written. Any exception before this
                // point leaves the previous flag unchanged.
                editor.putBoolean("selectBg", true)
                Global.selectBg = true
                editor.apply()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // The input stream is closed after the try, whether decoding succeeded or failed.
            if (imageStream != null)
                try {
                    imageStream.close()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
        }
    }
}
