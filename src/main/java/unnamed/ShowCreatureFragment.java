/*
 * Shows one creature passed in the fragment arguments. onViewCreated fills text fields in metric
 * or English units, sets up link chips for group, class and encyclopedia pages, and builds an
 * image pager with a dot indicator. The creature must already be in the arguments before the view
 * is created, because newInstance stores it there and getCreature reads it back. Clicks are routed
 * through static helpers that start other activities. The pager adapter loads each image through
 * Glide, tied to this fragment, and shows the cached placeholder drawable while images load.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.request.RequestOptions;
import com.melviria.creaturesofearthfree.Activity_ImagesPager;
import com.melviria.creaturesofearthfree.Activity_WebView;
import com.melviria.creaturesofearthfree.MyApplication;
import com.melviria.creaturesofearthfree.R;
import com.melviria.creaturesofearthfree.db.Creature;
import com.melviria.creaturesofearthfree.db.CreatureRecord;
import com.melviria.creaturesofearthfree.db.FilterRecord;
import com.rd.PageIndicatorView;

import java.util.List;

public class ShowCreatureFragment extends BaseFragment {

    public static final String TAG = ShowCreatureFragment.class.getSimpleName();
    /**
     * Argument-bundle key under which newInstance stores the creature and getCreature reads it.
     */
    private static final String KEY_CREATURE = "KEY_CREATURE";
    /**
     * Created lazily by getPlaceholderDrawable and then reused, so every page in the pager shares
     * one bitmap.
     */
    public BitmapDrawable placeholderDrawable;

    /**
     * Puts the creature in the arguments bundle rather than a field, because the framework
     * restores arguments when it recreates the fragment.
     */
    @NonNull
    public static ShowCreatureFragment newInstance(@NonNull final Creature creature) {
        final ShowCreatureFragment fragment = new ShowCreatureFragment();
        final Bundle args = new Bundle();
        args.putParcelable(KEY_CREATURE, creature);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Opens the full-screen image pager at the clicked index, using the same resource-id list as
     * the inline pager.
     */
    public static void openImagesPager(final Context context,
                                       final List<Integer> photoIDs,
                                       final int position) {
        Activity_ImagesPager.startWithImages(context, photoIDs, position);
    }

    /**
     * Group, class and encyclopedia links all open their URL in the in-app web view activity.
     */
    public static void openGroupLink(final Context context,
                                     final String url,
                                     final View view) {
        Activity_WebView.openUrl(context, url);
    }

    public static void openClassLink(final Context context,
                                     final String url,
                                     final View view) {
        Activity_WebView.openUrl(context, url);
    }

    public static void openWikipediaLink(final Context context,
                                         final String url,
                                         final View view) {
        Activity_WebView.openUrl(context, url);
    }

    /**
     * Returns null when there are no arguments or the key is absent. onViewCreated then returns
     * early and leaves the inflated layout unfilled.
     */
    @Nullable
    public final Creature getCreature() {
        final Creature result;
        final Bundle args = getArguments();
        if ((args != null) && args.containsKey(KEY_CREATURE)) {
            result = args.getParcelable(KEY_CREATURE);
        } else {
            result = null;
        }
        return result;
    }

    /**
     * Builds a 200×120 ARGB_8888 bitmap filled with one fixed color on first call, then returns
     * the same drawable on every later call.
     */
    @NonNull
    public final BitmapDrawable getPlaceholderDrawable() {
        if (placeholderDrawable == null) {
            final int w = 200;
            final int h = 120;
            final Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(-6250336);
            placeholderDrawable = new BitmapDrawable(MyApplication.requireContext().getResources(), bitmap);
        }
        return placeholderDrawable;
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater,
                             @Nullable final ViewGroup container,
                             @Nullable final Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_showcreature, container, false);
    }

    @Override
    public void onViewCreated(@NonNull final View rootView, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        final Creature creature = getCreature();
        if (creature == null) {
            return;
        }
        Logger.info(TAG, "## Fragment_ShowCreature - onViewCreated (id:" + creature.getId() + ")");
        final FilterRecord group = creature.getGroup();
        final CreatureRecord creatureClass = creature.getCreatureClass();

        final Context context = rootView.getContext();
        // The unit setting decides whether size and mass are shown in metric or English form; the
        // other fields do not depend on it.
        final boolean isMetricUnits = LanguageUtils.isMetricUnits(context);

        // Info
        setTextById(rootView, R.id.name, creature.getName(context));
        setTextById(rootView, R.id.latinname, creature.getLatinName(context));
        setTextById(rootView, R.id.size, isMetricUnits ? creature.getSizeMetric(context) : creature.getSizeEnglish(context));
        setTextById(rootView, R.id.mass, isMetricUnits ? creature.getMassMetric(context) : creature.getMassEnglish(context));
        setTextById(rootView, R.id.lifespan, creature.getLifespan(context));
        setTextById(rootView, R.id.offsprings, creature.getNrOfOffsprings(context));
        setTextById(rootView, R.id.social, creature.getSocialRelations(context));
        setTextById(rootView, R.id.nutrition, creature.getNutrition(context));
        setTextById(rootView, R.id.distribution, creature.getDistribution(context));

        // Info
        final String groupName = creature.getGroup().getName(context);
        final String creatureClassName = creature.getCreatureClass().getName(context);

        final TextView groupNameTextView = rootView.findViewById(R.id.groupname);
        final TextView classNameTextView = rootView.findViewById(R.id.classname);
        final TextView wikipediaTextView = rootView.findViewById(R.id.wikipedia);

        final String groupUrl = group.getLink(context);
        final String classUrl = creatureClass.getLink(context);
        final String wikipediaUrl = creature.getLinkWikipedia(context);

        // The class chip is hidden when its name equals the group name or when it has no URL.
        // TextUtils.equals also accepts nulls, so two null names count as equal.
        if (TextUtils.equals(groupName, creatureClassName)) {
            classNameTextView.setVisibility(View.GONE);
        } else {
            if (TextUtils.isEmpty(classUrl)) {
                classNameTextView.setVisibility(View.GONE);
            } else {
                classNameTextView.setVisibility(View.VISIBLE);
            }
        }
        // The group and encyclopedia chips are hidden only when their URL is null or empty.
        if (TextUtils.isEmpty(groupUrl)) {
            groupNameTextView.setVisibility(View.GONE);
        } else {
            groupNameTextView.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(wikipediaUrl)) {
            wikipediaTextView.setVisibility(View.GONE);
        } else {
            wikipediaTextView.setVisibility(View.VISIBLE);
        }
        groupNameTextView.setText(groupName);
        classNameTextView.setText(creatureClassName);

        // The three chips use the group's light and dark color resources, building a separate
        // background for each view.
        wikipediaTextView.setBackground(BackgroundFactory.create(context, group.getLightColorRes(), group.getDarkColorRes()));
        groupNameTextView.setBackground(BackgroundFactory.create(context, group.getLightColorRes(), group.getDarkColorRes()));
        classNameTextView.setBackground(BackgroundFactory.create(context, group.getLightColorRes(), group.getDarkColorRes()));
        // One white-tinted link icon is placed at the right edge of all three chips.
        final Drawable linkIcon = DrawableUtils.getTintedDrawable(context,
                R.drawable.ic_link_20x12dp,
                ContextCompat.getColor(context, R.color.white));
        wikipediaTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, linkIcon, null);
        groupNameTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, linkIcon, null);
        classNameTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, linkIcon, null);

        // Images
        final List<Integer> imageIds = creature.getPhotoDrawableIds(context);
        final ViewPager imagePager = rootView.findViewById(R.id.imagePager);
        // The adapter receives this fragment so Glide requests follow its lifecycle. The click
        // lambda captures context and imageIds, so taps open the full pager at the tapped index.
        imagePager.setAdapter(new ImagePagerAdapter(this, imageIds, getPlaceholderDrawable(),
                (final int clickedPosition) -> openImagesPager(context, imageIds, clickedPosition)));
        // A 1dp gap, converted to pixels, separates pages and is drawn with a grey color resource.
        imagePager.setPageMargin((int) DimensionsKt.dpToPx(1.0F, context));
        imagePager.setPageMarginDrawable(R.color.material_v1_grey_700);
        imagePager.setCurrentItem(0);

        final PageIndicatorView pageIndicatorView = rootView.findViewById(R.id.pageIndicatorView);
        // The indicator appears only with two or more images; with zero or one it is hidden and no
        // page listener is added.
        if (imageIds.size() > 1) {
            pageIndicatorView.setVisibility(View.VISIBLE);
            pageIndicatorView.setCount(imageIds.size());
            pageIndicatorView.setSelection(0);

            // Only onPageSelected is handled, so the indicator jumps to the settled page rather
            // than following drag progress.
            imagePager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(final int position) {
                    pageIndicatorView.setSelection(position);
                }

                @Override
                public void onPageScrollStateChanged(final int state) {
                }
            });
        } else {
            pageIndicatorView.setVisibility(View.GONE);
        }

        // The URLs are captured when the view is bound; later changes to the creature do not
        // update these listeners.
        groupNameTextView.setOnClickListener((final View v) -> openGroupLink(context, groupUrl, v));
        classNameTextView.setOnClickListener((final View v) -> openClassLink(context, classUrl, v));
        wikipediaTextView.setOnClickListener((final View v) -> openWikipediaLink(context, wikipediaUrl, v));
    }

    /**
     * Silently skips ids not present in the layout, so an optional field can be left out of a
     * layout variant.
     */
    public static void setTextById(@NonNull final View rootView,
                                   @IdRes final int viewId,
                                   @NonNull final String text) {
        final TextView view = rootView.findViewById(viewId);
        if (view == null) {
            return;
        }
        view.setText(text);
    }

    /**
     * Receives the adapter position of the tapped image.
     */
    public interface OnImageClickListener {
        void onImageClick(int clickedPosition);
    }

    /**
     * PagerAdapter that inflates a fresh page per instantiateItem and removes it in destroyItem.
     * The inflated view itself is returned as the page's key object, which isViewFromObject
     * compares against.
     */
    public static class ImagePagerAdapter extends PagerAdapter {

        @NonNull
        public final List<Integer> imageIds;
        @NonNull
        public final Drawable placeholder;
        @NonNull
        public final Fragment fragment;
        @NonNull
        public final LayoutInflater inflater;
        @NonNull
        public final OnImageClickListener listener;

        /**
         * The inflater is taken from the fragment's context here, so the fragment must be attached
         * when the adapter is built.
         */
        public ImagePagerAdapter(@NonNull final Fragment fragment,
                                 @NonNull @DrawableRes final List<Integer> imageIds,
                                 @NonNull final Drawable placeholder,
                                 @NonNull final OnImageClickListener listener) {
            super();
            this.fragment = fragment;
            this.imageIds = imageIds;
            this.placeholder = placeholder;
            this.listener = listener;

            inflater = LayoutInflater.from(fragment.getContext());
        }

        private void onItemClicked(final int position, final View clickedView) {
            listener.onImageClick(position);
        }

        @Override
        public void destroyItem(@NonNull final ViewGroup container,
                                final int position,
                                @NonNull final Object object) {
            // Expects the item layout's root to be a FrameLayout; any other root type would make
            // this cast throw.
            container.removeView((FrameLayout) object);
        }

        @Override
        public int getCount() {
            return imageIds.size();
        }

        @Override
        @NonNull
        public Object instantiateItem(@NonNull final ViewGroup container,
                                      final int position) {
            // Inflated without attaching, then added explicitly below, because the PagerAdapter
            // contract requires instantiateItem to add the page to the container itself.
            final View view = inflater.inflate(R.layout.fragment_showcreature_table_image_item,
                    container,
                    false);
            final ImageView myImageView = (AppCompatImageView) view.findViewById(androidx.preference.R.id.image);

            // Loads the drawable resource id at this position into the image, showing the shared
            // placeholder until the load finishes.
            GlideHelper.getRequestManager(fragment)
                    .load(imageIds.get(position))
                    .apply(new RequestOptions().placeholder(placeholder))
                    .into(myImageView);

            container.addView(view);

            // The lambda captures this page's position, so a tap reports the index the page was
            // created for.
            myImageView.setOnClickListener((final View clickedView) -> ImagePagerAdapter.this.onItemClicked(position, clickedView));

            return view;
        }

        @Override
        public boolean isViewFromObject(@NonNull final View view,
                                        @NonNull final Object object) {
            // Works because instantiateItem returns the page view itself as the key object.
            return view.equals(object);
        }
    }
}
