/*
 * Feeds a ViewPager one page per OnBoardItem, with the count taken from the list. instantiateItem
 * inflates the item's layout, adds it to the container and returns the view itself as the page's
 * key, so isViewFromObject compares by identity and destroyItem casts the key back to a View to
 * remove it. The page whose layout is onboard_screen_6 also has its two link texts made tappable.
 */
package com.evtetix.solarsnap;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.evtetix.solarsnap.databinding.OnboardScreen6Binding;
import com.evtetix.solarsnap.utils.UtilsKt;

import java.util.ArrayList;

/** Pages the instructions: one page per item, inflated from the item's layout. */
public class OnBoard_Adapter extends PagerAdapter {
    private final Context mContext;
    private final ArrayList<OnBoardItem> onBoardItems;

    public OnBoard_Adapter(Context mContext, ArrayList<OnBoardItem> items) {
        this.mContext = mContext;
        this.onBoardItems = items;
    }

    @Override
    public int getCount() {
        return onBoardItems.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        int layoutId = onBoardItems.get(position).getLayoutId();
        // Inflated without attaching, because addView below attaches it; attaching twice would
        // fail, as the view would already have a parent.
        View itemView = LayoutInflater.from(mContext).inflate(layoutId, container, false);
        // The binding needs the views that this layout declares, so it is made only for that
        // layout.
        if (layoutId == R.layout.onboard_screen_6) {
            OnboardScreen6Binding binding = OnboardScreen6Binding.bind(itemView);
            showLinks(binding.moreInformationLink);
            showLinks(binding.watchVideoLink);
        }
        container.addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    /** The text's links open when tapped, and show without underline. */
    private static void showLinks(TextView textView) {
        // Without LinkMovementMethod, taps on the text's link spans do nothing.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        UtilsKt.removeLinksUnderline(textView);
    }
}
