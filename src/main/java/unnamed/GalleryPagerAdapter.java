/*
 * Builds a ViewPager image gallery. setUpPager copies the image ids and captions into lists,
 * installs a page-change listener that forwards selected positions, and sets an adapter whose
 * callback is a PagerNavigation wrapping the pager and its ids. For each page the adapter inflates
 * one row layout, sets the image and an upper-cased caption, and wires left and right arrow views
 * that cast the callback to PagerNavigation to move the pager by one page. Arrows are hidden on
 * the first and last pages.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.application.game.briscola.R;

import java.util.ArrayList;
import java.util.List;

public class GalleryPagerAdapter extends PagerAdapter {
    public interface PageSelectionListener {
        void onPageSelected(int position);
    }

    public GalleryCallback listener = null;
    public final List<String> captions;
    public final List<Integer> imageIds;
    public int layoutRes;
    public final LayoutInflater inflater;

    public static void setUpPager(ViewPager pager, int layoutRes,
                                   int[] imageIds, String[] captions,
                                   final PageSelectionListener listener) {
        Context context = pager.getContext();
        // The int array is boxed into a list because the adapter's constructor takes
        // List<Integer>.
        final ArrayList<Integer> imageIdsList = new ArrayList<>();
        for (int i = 0; i < imageIds.length; i++) {
            imageIdsList.add(imageIds[i]);
        }

        ArrayList<String> captionsList = new ArrayList<>();
        for (String caption : captions) {
            captionsList.add(caption);
        }

        // Only page selection is forwarded; scroll offsets and scroll-state changes are dropped.
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

            @Override
            public void onPageSelected(int position) {
                // A null listener is allowed, and selections are then ignored.
                if (listener != null)
                    listener.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) { }
        });

        pager.setAdapter(new GalleryPagerAdapter(context, layoutRes,
                imageIdsList, captionsList, new PagerNavigation(pager, imageIds)));
    }

    public GalleryPagerAdapter(Context context, int layoutRes, List<Integer> imageIds,
                               List<String> captions, GalleryCallback callback) {
        this.imageIds = imageIds;
        this.captions = captions;
        // 0 stands for no layout given, so the default gallery row layout is used.
        this.layoutRes = layoutRes != 0 ? layoutRes : R.layout.slidingimagegallery_row;
        this.inflater = LayoutInflater.from(context);
        this.listener = callback;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // object is the layout returned by instantiateItem, so it can be cast to View and removed.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // The page count comes from imageIds alone; a non-empty captions list needs at least as
        // many entries, or captions.get(position) throws.
        return imageIds.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {

        // attachToRoot is false because the page is added to the container explicitly before
        // returning.
        View layout = inflater.inflate(layoutRes, container, false);

        /* LEFT BUTTON */
        final View left = layout.findViewById(R.id.image_left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The cast relies on the callback being the PagerNavigation that setUpPager
                    // supplies; any other GalleryCallback makes it throw ClassCastException.
                    PagerNavigation navigation = (PagerNavigation) listener;
                    int currentItem = navigation.pager.getCurrentItem();
                    // Going back stops at page 0, where this arrow is also hidden.
                    if (currentItem > 0) {
                        navigation.pager.setCurrentItem(currentItem - 1);
                    }
                }
            }
        });

        /* CENTER */
        final View center = layout.findViewById(R.id.image_center);
        center.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        /* RIGHT BUTTON */
        final View next = layout.findViewById(R.id.image_right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    PagerNavigation navigation = (PagerNavigation) listener;
                    int currentItem = navigation.pager.getCurrentItem();
                    if (currentItem <= navigation.imageIds.length) {
                        navigation.pager.setCurrentItem(currentItem + 1);
                    }
                }
            }
        });

        // Hide the left arrow on the first page and the right arrow on the last one
        left.setVisibility(position == 0 ? View.INVISIBLE : View.VISIBLE);
        // Example: with 3 images, page 0 hides the left arrow, page 2 hides the right one and page
        // 1 shows both; with 1 image both are hidden.
        next.setVisibility(position == imageIds.size() - 1
                ? View.INVISIBLE : View.VISIBLE);

        ((ImageView) layout.findViewById(R.id.image)).setImageResource(imageIds.get(position));

        // An empty captions list leaves the row's text view as inflated.
        if (!captions.isEmpty()) {
            ((TextView) layout.findViewById(R.id.sliding_gallery_item_text)).setText(
                    captions.get(position).toUpperCase()
            );
        }

        // The inflated layout is both the child added to the container and the key returned to the
        // pager, which isViewFromObject later matches.
        container.addView(layout, 0);
        return layout;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // The page key is the view itself, so a plain equality test identifies it.
        return view.equals(object);
    }

    /**
     * Marker type with no methods; the arrow handlers need it to be a PagerNavigation.
     */
    public interface GalleryCallback {
    }

    // Holds the pager and its images so the arrows can move between pages
    static class PagerNavigation implements GalleryCallback {
        final ViewPager pager;
        final int[] imageIds;

        PagerNavigation(ViewPager pager, int[] imageIds) {
            this.pager = pager;
            // The same array handed to setUpPager, read by the right arrow's bound check.
            this.imageIds = imageIds;
        }
    }
}
