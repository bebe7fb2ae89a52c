package com.evtetix.solarsnap.fragments

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.android.example.cameraxbasic.touchimageview.TouchImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.evtetix.solarsnap.R
import com.evtetix.solarsnap.utils.Utils
import androidx.fragment.app.Fragment
import java.io.File

class PhotoFragment : Fragment() {

    companion object {
        private const val FILE_NAME_KEY = "file_name"

        /**
         * Only the absolute path goes into the arguments, so the fragment can be recreated from
         * its Bundle alone.
         */
        fun create(image: File): PhotoFragment {
            return PhotoFragment().apply {
                arguments = Bundle().apply {
                    putString(FILE_NAME_KEY, image.absolutePath)
                }
            }
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): TouchImageView {
        // The zoomable image view is the whole layout of this fragment
        return TouchImageView(requireContext())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Get the arguments and parse arguments passed with bundle
        val arguments = arguments ?: return
        // If no file name is passed, the placeholder drawable is loaded instead. If there are no
        // arguments at all, nothing is loaded.
        var fileOrDrawable: Any = R.drawable.ic_photo
        if (arguments.getString(FILE_NAME_KEY) != null) {
            fileOrDrawable = File(arguments.getString(FILE_NAME_KEY) ?: "")
        }

        // Load input data into image view using Glide
        Glide.with(view).load(fileOrDrawable)
                .into(object: CustomTarget<Drawable>() {
                    // view is the TouchImageView returned by onCreateView, so the cast always
                    // holds.
                    override fun onResourceReady(
                            drawable: Drawable,
                            transition: Transition<in Drawable>?
                    ) {
                        (view as TouchImageView).setImageDrawable(drawable)
                    }

                    override fun onLoadCleared(placeholder: Drawable?) {
                        // this is called when imageView is cleared on lifecycle call or for
                        // some other reason.
                        // if you are referencing the bitmap somewhere else too other than this imageView
                        // clear it here as you can no longer have the bitmap
                    }
                })
    }

    override fun onResume() {
        super.onResume()

        // Update the system UI state
        activity?.let {
            val window = it.window
            // The root view of the content view is the window's decor view, and it is passed here
            // in place of a binding root.
            val decorView = it.findViewById<View>(android.R.id.content).rootView
            Utils.configureSystemUI(window, true, decorView)
        }
    }
}
