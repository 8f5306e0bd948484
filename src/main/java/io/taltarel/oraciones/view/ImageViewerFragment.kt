/*
 * Displays one image, loaded by Glide from a URL passed in the arguments, and offers a download
 * action that saves it as a JPEG in the public Downloads directory. newInstance stores the URL,
 * onViewCreated reads it into the url field, and saveImage loads the same URL again as a bitmap. A
 * download goes through checkPermissionsAndDownload, which either saves at once or asks for
 * storage permissions. onRequestPermissionsResult then checks them again and either saves or
 * explains the refusal with a toast.
 */
package io.taltarel.oraciones.view

import android.Manifest
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Environment
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import io.taltarel.oraciones.R
import io.taltarel.oraciones.databinding.FragmentImageViewerBinding
import io.taltarel.oraciones.util.checkAppPermission
import java.io.File
import java.io.FileOutputStream

private const val REQUEST_CODE = 0
private const val TAG = "ImageViewerFragment"
/**
 * Argument key shared by newInstance, which writes the URL, and onViewCreated, which reads it.
 */
private const val IMAGE_URL = "image_url"

class ImageViewerFragment : Fragment() {

    private lateinit var binding: FragmentImageViewerBinding
    private lateinit var url: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return FragmentImageViewerBinding.inflate(inflater, container, false).also {
            binding = it
        }.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // url must be set here before any download runs, because saveImage reads this lateinit
        // field.
        url = arguments?.getString(IMAGE_URL) ?: ""
        Glide.with(view.context).load(url).into(binding.ivPicture)
        (requireActivity() as? MainActivity)?.setTitle("", true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Clearing first leaves only this fragment's download item in the menu and drops items
        // that other menus had added.
        menu.clear()
        inflater.inflate(R.menu.fragment_image_viewer, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == R.id.download_image) {
            checkPermissionsAndDownload()
            true
        } else super.onOptionsItemSelected(item)
    }

    private fun checkPermissionsAndDownload() {
        val activity = requireActivity()
        // Both permissions must be held. If either is missing, both are requested together and
        // saving resumes in onRequestPermissionsResult.
        if (!checkAppPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            || !checkAppPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE)
        ) {

            requestPermissions(
                arrayOf(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                ),
                REQUEST_CODE
            )
        } else {
            saveImage()
        }
    }

    private fun saveImage() {
        // Glide decodes the image as a Bitmap, and the file is written only in onResourceReady,
        // once that bitmap is available.
        Glide.with(this)
            .asBitmap()
            .load(url)
            .into(object : CustomTarget<Bitmap>() {

                override fun onLoadCleared(placeholder: Drawable?) {
                    // no-op
                }

                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    try {
                        // Naming the file by the current time in milliseconds gives each download
                        // a distinct name, unless two downloads start in the same millisecond.
                        val filename = "${System.currentTimeMillis()}.jpg"
                        val dir = Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_DOWNLOADS
                        ).toString()
                        val storageDir = File(dir)
                        // If the directory still does not exist after this, opening the output
                        // stream below throws and the catch block reports the error.
                        if (!storageDir.exists()) storageDir.mkdir()
                        val outFile = File(dir, filename)
                        // use closes the stream even if compress throws. The bitmap is written as
                        // JPEG at quality 85.
                        FileOutputStream(outFile).use { fileOutStream ->
                            resource.compress(Bitmap.CompressFormat.JPEG, 85, fileOutStream)
                            fileOutStream.flush()
                        }
                        val message = getString(R.string.downloading) + " ${filename}"
                        Toast.makeText(requireContext(), message, Toast.LENGTH_LONG).show()
                    } catch (e: Exception) {
                        // Any failure while writing ends up here and is reported with a toast
                        // instead of crashing.
                        Log.e(TAG, "" + e)
                        val message = getString(R.string.image_download_error)
                        Toast.makeText(requireContext(), message, Toast.LENGTH_LONG).show()
                    }
                }
            })
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        Log.i(TAG, "onRequestPermissionsResult: $permissions - $grantResults")
        when (requestCode) {
            REQUEST_CODE -> {
                val activity = requireActivity()
                // Checks the actual permission state again instead of reading grantResults, so
                // saving happens only when both permissions are now granted.
                if (checkAppPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    && checkAppPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE)
                ) {
                    saveImage()
                } else {
                    val message = getString(R.string.required_image_permissions)
                    Toast.makeText(requireContext(), message, Toast.LENGTH_LONG).show()
                }
            }
            else -> {
                Log.i(TAG, "onRequestPermissionsResult: Unknown permissions request")
            }
        }
    }


    companion object {
        /**
         * Create the fragment through this method so the URL reaches onViewCreated through the
         * arguments Bundle.
         */
        fun newInstance(url: String): ImageViewerFragment {
            return ImageViewerFragment().apply {
                arguments = Bundle().apply {
                    putString(IMAGE_URL, url)
                }
            }
        }
    }
}
