/*
 * Shows six onboarding pages in a pager, with a row of indicator dots and one button that moves
 * forward a page or, on the last page, goes to the camera screen. In onViewCreated, loadData fills
 * the item list, the adapter is built from that list, and setUiPageViewController reads the
 * adapter's count to make one dot per page. So the list must be filled before the adapter exists,
 * and the dots must come from the adapter. The button and the page listener both compare positions
 * against dotsCount.
 */
package com.evtetix.solarsnap.fragments

import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.navigation.Navigation
import androidx.viewpager.widget.ViewPager
import com.evtetix.solarsnap.OnBoardItem
import com.evtetix.solarsnap.OnBoard_Adapter
import com.evtetix.solarsnap.R
import com.evtetix.solarsnap.databinding.FragmentInstructionsBinding
import com.evtetix.solarsnap.utils.Utils
import java.util.Calendar

class InstructionsFragment : Fragment() {

    /**
     * Backing field for the view binding; it is set to null in onDestroyView so the fragment does
     * not hold on to a destroyed view hierarchy.
     */
    private var _fragmentInstructionsBinding: FragmentInstructionsBinding? = null

    // This property is only valid between onCreateView and
    // onDestroyView.
    private val fragmentInstructionsBinding get() = _fragmentInstructionsBinding!!

    /**
     * One entry per onboarding layout, handed to the adapter; loadData refills it before each
     * adapter is built.
     */
    private var onBoardItems = ArrayList<OnBoardItem>()
    private lateinit var mAdapter: OnBoard_Adapter

    /**
     * Number of pages and dots, copied from the adapter; it stays zero until
     * setUiPageViewController runs.
     */
    private var dotsCount = 0
    /**
     * One dot view per page, indexed like the pager positions; the entries are created in
     * setUiPageViewController.
     */
    private var dots: Array<ImageView?> = emptyArray()
    private var previousPos = 0

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        _fragmentInstructionsBinding = FragmentInstructionsBinding.inflate(inflater, container, false)

        return fragmentInstructionsBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        fragmentInstructionsBinding.apply {

            // Starts a little transparent and shrunk, then animates to full size and opacity as an
            // entrance effect.
            dialogContainer.apply {
                alpha = 0f
                scaleX = 0.9f
                scaleY = 0.9f
                animate().setDuration(Utils.ANIMATION_MILLIS).alpha(1f).scaleX(1f).scaleY(1f)
            }

            copyrightText.text =
                "©Copyright " + Calendar.getInstance()[Calendar.YEAR] + " Created and developed by astronomer Alex Sample and Sample Studio. Patent in process."

            nextDoneButton.setOnClickListener {
                // dotsCount - 1 is the last page index: with six pages, index 5 navigates and
                // indexes 0 to 4 step forward by one.
                if (onBoardingPager.currentItem == (dotsCount - 1)) {
                    // Go to the Camera screen
                    navigateToNextScreen()
                } else {
                    onBoardingPager.currentItem = onBoardingPager.currentItem + 1
                }

                // Restarts the button's background animation on each press; stopping it first
                // makes a running animation begin again from its first frame.
                val background = nextDoneButton.background
                (background as? AnimationDrawable)?.stop()
                (background as? AnimationDrawable)?.start()
            }

            loadData()
            // Built after loadData so the adapter receives the filled list.
            mAdapter =
                OnBoard_Adapter(
                    requireContext(),
                    onBoardItems
                )
            onBoardingPager.adapter = mAdapter
            onBoardingPager.currentItem = 0
            // Zero dp converts to zero pixels, so pages sit with no gap between them.
            onBoardingPager.pageMargin = Utils.convertDpToPixel(0f, requireContext()).toInt()
            onBoardingPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

                    // Change the current position indicator
                    for (i in 0 until dotsCount) {
                        dots[i]!!.setImageDrawable(
                            ContextCompat.getDrawable(
                                this@InstructionsFragment.requireContext(), R.drawable.non_selected_item_dot
                            )
                        )
                    }
                    dots[position]!!.setImageDrawable(
                        ContextCompat.getDrawable(
                            this@InstructionsFragment.requireContext(),
                            R.drawable.selected_item_dot
                        )
                    )


                    // Positions start at zero: with six pages, position 5 gives pos 6, which
                    // equals dotsCount, so the button switches to the camera label.
                    val pos = position + 1
                    if (pos == dotsCount) {
                        nextDoneButton.text = getString(R.string.go_to_camera)
                    } else {
                        nextDoneButton.text = getString(R.string.next)
                    }
                    previousPos = pos
                }
                override fun onPageScrollStateChanged(i: Int) {}
                override fun onPageSelected(position: Int) {}
            })

            // Create the page indicator dots through code
            setUiPageViewController()
        }
    }

    override fun onDestroyView() {
        // After this the binding getter throws, so no code may touch the views past their
        // lifetime.
        _fragmentInstructionsBinding = null
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume rather than once, so the window's system UI settings are applied
        // again each time the fragment returns to the foreground.
        Utils.configureSystemUI(
            activity?.window,
            true,
            fragmentInstructionsBinding.root
        )
    }

    private fun navigateToNextScreen()
    {
        // launchWhenStarted holds the navigation until the fragment is at least started, instead
        // of navigating from a stopped state.
        lifecycleScope.launchWhenStarted {
            Navigation.findNavController(requireActivity(), R.id.fragment_container).navigate(
                InstructionsFragmentDirections.actionInstructionsToCameraFragment()
            )
        }
    }

    private fun loadData() {
        // A view made again on this fragment starts from an empty list.
        onBoardItems.clear()
        val ids =
            intArrayOf(
                R.layout.onboard_screen_1,
                R.layout.onboard_screen_2,
                R.layout.onboard_screen_3,
                R.layout.onboard_screen_4,
                R.layout.onboard_screen_5,
                R.layout.onboard_screen_6
            )
        // Each layout id becomes one item, in order, so the pager shows the layouts in the listed
        // order.
        for (i in ids.indices) {
            val item =
                OnBoardItem()
            item.setLayoutId(ids[i])
            onBoardItems.add(item)
        }
    }

    private fun setUiPageViewController() {
        // The dot count comes from the adapter, which keeps dots and pages in step.
        dotsCount = mAdapter.count
        dots = arrayOfNulls(dotsCount)
        for (i in 0 until dotsCount) {
            dots[i] = ImageView(requireContext())
            dots[i]?.setImageDrawable(
                ContextCompat.getDrawable(
                    requireContext(),
                    R.drawable.non_selected_item_dot
                )
            )
            val params = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            // Five dp left and right and none above or below, spacing the dots horizontally.
            params.setMargins(
                Utils.convertDpToPixel(5f, requireContext()).toInt(),
                Utils.convertDpToPixel(0f, requireContext()).toInt(),
                Utils.convertDpToPixel(5f, requireContext()).toInt(),
                0
            )
            fragmentInstructionsBinding.onBoardingCountDots.addView(dots[i], params)
        }
        // Page 0 is shown first, so the first dot starts selected; this reads dots[0] and so needs
        // at least one page.
        dots[0]?.setImageDrawable(
            ContextCompat.getDrawable(
                requireContext(),
                R.drawable.selected_item_dot
            )
        )
    }
}
