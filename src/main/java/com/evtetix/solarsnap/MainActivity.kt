package com.evtetix.solarsnap

import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.view.KeyEvent
import androidx.appcompat.app.AppCompatActivity
import com.evtetix.solarsnap.databinding.ActivityMainBinding
import com.evtetix.solarsnap.fragments.CameraFragment
import com.evtetix.solarsnap.utils.UserPrefs
import java.io.File

/** Hosts the navigation graph; the volume-down key works as the camera's shutter. */
class MainActivity : AppCompatActivity() {

    private lateinit var activityMainBinding: ActivityMainBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        UserPrefs.context = applicationContext

        activityMainBinding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(activityMainBinding.root)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            val cameraFragment = supportFragmentManager.findFragmentById(R.id.fragment_container)
                ?.childFragmentManager?.primaryNavigationFragment as? CameraFragment
            if (cameraFragment != null) {
                cameraFragment.requestCameraButtonPress()
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    companion object {
        private const val MEDIA_FOLDER = "SolarSnap"

        /** The MediaStore RELATIVE_PATH of the app's folder under DCIM. */
        fun getDcimDirectory(): String = Environment.DIRECTORY_DCIM + File.separator + MEDIA_FOLDER

        /** The app's folder under DCIM as an absolute file Uri, where MediaStore keeps its photos. */
        fun getCameraMediaDirAsUri(): Uri =
            Uri.fromFile(File(Environment.getExternalStorageDirectory(), getDcimDirectory()))
    }
}
