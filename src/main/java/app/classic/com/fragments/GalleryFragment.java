/*
 * Shows a list of image URLs as ViewPager pages, one image per page, starting at a given index.
 * onCreate takes the list and the start index from the arguments. onCreateView attaches
 * PhotoPagerAdapter, which reads photos on demand and loads each page with Picasso. onStart shows
 * the top bar and hides the bottom bar.
 */
package app.classic.com.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.classic.com.ContentActivity;
import app.classic.com.R;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Shows the photo URLs handed in "photos" one at a time, starting at "position"; a swipe moves
 * between them.
 */
public class GalleryFragment extends Fragment {
    protected static final String TAG = GalleryFragment.class.getSimpleName();
    static FragmentActivity act;
    static GalleryFragment fragment;
    RelativeLayout mainLayout;
    ViewPager pager;
    /**
     * Empty by default, so the pager has zero pages when no list arrives.
     */
    ArrayList<String> photos = new ArrayList<>();
    int position = 0;

    public static GalleryFragment newInstance(FragmentActivity act) {
        fragment = new GalleryFragment();
        GalleryFragment.act = act;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (act != getActivity()) {
            act = getActivity();
        }
        // The start index is read only when a list is present; otherwise it stays 0.
        if (getArguments() != null && getArguments().getStringArrayList("photos") != null) {
            photos = getArguments().getStringArrayList("photos");
            position = getArguments().getInt("position", 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            mainLayout = (RelativeLayout) inflater.inflate(R.layout.gallery, null);
            pager = (ViewPager) mainLayout.findViewById(R.id.pager);
            pager.setAdapter(new PhotoPagerAdapter());
            // Must follow setAdapter, because the pager has no pages before the adapter is
            // attached.
            pager.setCurrentItem(position);
        } catch (Exception e) {
            Log.e(TAG + "  onCreate>>LineNumber: " + Thread.currentThread().getStackTrace()[2].getLineNumber(), e.getMessage());
        }
        return mainLayout;
    }

    @Override
    public void onStart() {
        super.onStart();
        ContentActivity.topBarView.setVisibility(View.VISIBLE);
        ContentActivity.bottomBarView.setVisibility(View.GONE);
        ContentActivity.img_topMenu_share.setVisibility(View.GONE);
    }

    /**
     * An inner class, so it reads the fragment's photos list directly; the page count is always
     * the list size.
     */
    class PhotoPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return photos.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is the ImageView returned by instantiateItem, so an identity
            // comparison links a page to its view.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int index) {
            ImageView imageView = new ImageView(act);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // The placeholder is set first, so an empty URL keeps the local image and makes no
            // request. For a non-empty URL, the same drawable is shown while loading and on error.
            imageView.setImageResource(R.drawable.ad_photo_medum);
            if (photos.get(index).length() > 0) {
                Picasso.with(act).load(photos.get(index)).placeholder(R.drawable.ad_photo_medum)
                        .error(R.drawable.ad_photo_medum).into(imageView);
            }
            // The view must be added to the container and returned as the key; destroyItem later
            // removes that same object.
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int index, Object object) {
            container.removeView((View) object);
        }
    }
}
