/*
 * Shows a list of drawable resource ids as swipeable pages, one ImageFragment each, with an ad
 * banner. startWithImages puts the ids and a starting index into the launch Intent. onCreate reads
 * them back through getImageIds and getCurrentIndex and builds the pager from them. The banner
 * controller is created in onCreate and used by onStart and onActivityResult, which depend on that
 * order.
 */
package com.melviria.creaturesofearthfree;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.FrameLayout;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import unnamed.AdBannerController;
import unnamed.AdConsentManager;
import unnamed.BaseCreatureActivity;
import unnamed.DimensionsKt;
import unnamed.ImageFragment;

public class Activity_ImagesPager extends BaseCreatureActivity {
	/**
	 * Holds the given id list directly and creates one ImageFragment per id. Only the visible
	 * page's fragment is resumed.
	 */
	public static class ImagesPagerAdapter extends FragmentPagerAdapter {
		@NonNull
		@DrawableRes
		public final ArrayList<Integer> imageIds;

		public ImagesPagerAdapter(@NonNull Context context, @NonNull FragmentManager fm, @NonNull @DrawableRes ArrayList<Integer> imageIds) {
			super(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
			this.imageIds = imageIds;
		}

		@Override
		public int getCount() {
			return imageIds.size();
		}

		@Override
		@NonNull
		public Fragment getItem(int position) {
			return ImageFragment.newInstance(imageIds.get(position));
		}

		@Nullable
		@Override
		public CharSequence getPageTitle(int position) {
			// Every page gets an empty title.
			return "";
		}
	}

	@NonNull
	public final AdConsentManager consentManager = new AdConsentManager();

	@NonNull
	public AdBannerController bannerController;

	public static boolean tryOpenUnlockStore(AppCompatActivity activity) {
		return Activity_Main.openUnlockStore(activity);
	}

	private FrameLayout getAdCradleLayout() {
		return findViewById(R.id.adCradleLayout);
	}

	private Unit reloadAds() {
		bannerController.reload();
		consentManager.updateAds(this, bannerController);
		return null;
	}

	public static void startWithImages(@NonNull Context context, @NonNull @DrawableRes List<Integer> imageIds, int currentIdx) {
		final Intent intent = new Intent();
		intent.setClass(context, Activity_ImagesPager.class);
		final Bundle bundle = new Bundle();
		// Always copied into a new ArrayList, because Bundle stores only ArrayList and the caller
		// may pass any List.
		bundle.putIntegerArrayList("KEY_IMAGES", new ArrayList<>(imageIds));
		bundle.putInt("KEY_CURRENT_IDX", currentIdx);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
		// When the consent manager reports the result handled, super is not called.
		if (consentManager.handleActivityResult(this, bannerController, requestCode, Activity_ImagesPager::tryOpenUnlockStore)) {
			return;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		consentManager.init(this);
		setContentView(R.layout.activity_imagespager);

		bannerController = new AdBannerController(this, getLocalClassName(), this::getAdCradleLayout, this::reloadAds);

		final ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setDisplayUseLogoEnabled(false);
		}

		final ViewPager pager = findViewById(R.id.images_pager);
		// Keeps one neighbouring page on each side loaded.
		pager.setOffscreenPageLimit(1);
		pager.setAdapter(new ImagesPagerAdapter(this, getSupportFragmentManager(), getImageIds()));
		// Opens at page 0 when the Intent carries no index.
		pager.setCurrentItem(getCurrentIndex());

		pager.setPageMargin((int) DimensionsKt.dpToPx(1.0F, this));
		pager.setPageMarginDrawable(R.color.material_v1_grey_700);
	}

	@Override
	public boolean onOptionsItemSelected(@NonNull MenuItem item) {

		switch (item.getItemId()) {
			case android.R.id.home:
				// Home finishes the activity rather than navigating to a parent screen.
				finish();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		consentManager.updateAds(this, bannerController);
	}

	public final int getCurrentIndex() {
		final Bundle extras = getIntent().getExtras();
		if ((extras != null) && (extras.containsKey("KEY_CURRENT_IDX"))) {
			return extras.getInt("KEY_CURRENT_IDX", 0);
		}
		return 0;
	}

	@NonNull
	@DrawableRes
	public final ArrayList<Integer> getImageIds() {
		final Bundle extras = getIntent().getExtras();
		if ((extras != null) && (extras.containsKey("KEY_IMAGES"))) {
			final ArrayList<Integer> ids = extras.getIntegerArrayList("KEY_IMAGES");
			if (ids != null) {
				// Returns the Bundle's own list, which the adapter then holds. A missing key or a
				// null list gives an empty list and so an empty pager.
				return ids;
			}
		}
		return new ArrayList<>();
	}
}
