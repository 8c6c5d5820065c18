/*
 * Shows a list of creatures as swipeable pages, one ShowCreatureFragment each, with a page counter
 * and an ad banner. The static start methods turn creatures into a list of ids plus a starting
 * index and put both into the launch Intent. onCreate reads them back, resolves each id against
 * the session's CreatureCache and hands the result to the adapter. The counter is refreshed on
 * resume and on every page change, a main-thread handler posts its delayed hide, and onStop
 * cancels that hide. The banner controller is created in onCreate and used by onStart and
 * onActivityResult, which rely on that order.
 */
package com.melviria.creaturesofearthfree;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.melviria.creaturesofearthfree.db.Creature;
import com.melviria.creaturesofearthfree.db.CreatureRecord;
import com.melviria.creaturesofearthfree.db.FilterRecord;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import unnamed.AdBannerController;
import unnamed.AdConsentManager;
import unnamed.BaseCreatureActivity;
import unnamed.CreatureCache;
import unnamed.CreatureListUtils;
import unnamed.DimensionsKt;
import unnamed.Logger;
import unnamed.ShowCreatureFragment;
import unnamed.ViewFader;

public class Activity_CreaturesPager extends BaseCreatureActivity {
	public static final String TAG = Activity_CreaturesPager.class.getSimpleName();

	/**
	 * Creates one ShowCreatureFragment per creature on demand. With the resume-only-current
	 * behavior, only the visible page's fragment is resumed.
	 */
	public static class CreaturesPagerAdapter extends FragmentPagerAdapter {
		@NonNull
		public final List<Creature> creatures;

		@NonNull
		public final Context context;

		public CreaturesPagerAdapter(@NonNull Context context, @NonNull FragmentManager fm, @NonNull List<Creature> creatures) {
			super(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
			this.creatures = creatures;
			this.context = context;
		}

		@Override
		public int getCount() {
			return creatures.size();
		}

		@Override
		@NonNull
		public Fragment getItem(int position) {
			return ShowCreatureFragment.newInstance(creatures.get(position));
		}

		@Nullable
		@Override
		public CharSequence getPageTitle(int position) {
			// The stored context is used only here, to resolve the creature's display name.
			return creatures.get(position).getName(context);
		}
	}

	/**
	 * Bound to the main looper so the delayed hide runs on the UI thread that owns pageNumberText.
	 * updatePageNumber and onStop share it.
	 */
	@NonNull
	public final Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * Assigned in onCreate, so it is set before onStart and onActivityResult use it.
	 */
	@NonNull
	public AdBannerController bannerController;

	@NonNull
	public final AdConsentManager consentManager = new AdConsentManager();

	/**
	 * This field, pageNumberText and viewPager are all set in onCreate and read by
	 * updatePageNumber from onResume onwards.
	 */
	@NonNull
	public CreaturesPagerAdapter pagerAdapter;

	@NonNull
	public AppCompatTextView pageNumberText;

	@NonNull
	public ViewPager viewPager;

	private void hidePageNumber() {
		ViewFader.fadeOut(pageNumberText, 750);
	}

	public static void startWithCreatures(@NonNull Context context, @NonNull List<Creature> creatures, @Nullable Creature currentItemCreature) {

		Logger.info(TAG, "## Activity_CreaturesPager - start");

		final ArrayList<Integer> creatureIdList = new ArrayList<>();
		// With no current creature, -1 is compared against each id, so unless some id equals -1
		// the pager opens at index 0. For ids [7, 3, 9] and a current creature with id 9,
		// currentIdx becomes 2; with duplicate ids the last match wins.
		final int currentItemId = (currentItemCreature == null) ? -1 : currentItemCreature.getId();
		int currentIdx = 0;
		for (int idx = 0; idx < creatures.size(); idx++) {
			final int creatureId = creatures.get(idx).getId();
			creatureIdList.add(creatureId);
			if (creatureId == currentItemId) {
				currentIdx = idx;
			}
		}
		startWithIds(context, creatureIdList, currentIdx);
	}

	public static void startWithClass(@NonNull Context context, @NonNull CreatureRecord creatureClass, @Nullable Creature currentItemCreature) {

		// Without a session cache this falls back to an empty list, and then nothing is launched.
		final List<Creature> creatures = CreatureListUtils.getOrDefault(MyApplication.getSessionState(), CreatureCache::getCreatures, new ArrayList<>());
		final List<Creature> creaturesByClass = new ArrayList<>();
		for (Creature creature : creatures) {
			// Classes are compared by reference, so only creatures holding this exact class
			// instance are kept.
			if (creatureClass == creature.getCreatureClass()) {
				creaturesByClass.add(creature);
			}
		}
		// An empty selection returns without starting the activity.
		if (creaturesByClass.isEmpty()) {
			return;
		}

		startWithCreatures(context, creaturesByClass, currentItemCreature);
	}

	public static void startWithFilter(@NonNull Context context, @NonNull FilterRecord filter) {

		final List<Creature> creatures = CreatureListUtils.getOrDefault(MyApplication.getSessionState(), CreatureCache::getCreatures, new ArrayList<>());
		final List<Creature> creaturesByFilter = new ArrayList<>();
		for (Creature creature : creatures) {
			// Groups are compared by reference too.
			if (filter == creature.getGroup()) {
				creaturesByFilter.add(creature);
			}
		}
		if (creaturesByFilter.isEmpty()) {
			return;
		}

		// Only the filter path sorts; the class path keeps the session's order.
		CreatureCache.sortCreatures(creaturesByFilter, context);
		// Passing null opens the sorted list at its first page.
		startWithCreatures(context, creaturesByFilter, null);
	}

	public static void startWithIds(@NonNull Context context, @NonNull List<Integer> creatureIdList, int currentIdx) {

		Logger.info(TAG, "## Activity_CreaturesPager - startWithIdList");

		final Intent intent = new Intent();
		intent.setClass(context, Activity_CreaturesPager.class);
		final Bundle bundle = new Bundle();
		// getCreatureIds and getCurrentIndex read these same extras keys back.
		bundle.putInt("KEY_CURRENT_IDX", currentIdx);

		// Bundle stores only ArrayList, so an ArrayList is passed through as is and any other List
		// is copied into one.
		if (creatureIdList instanceof ArrayList<?>) {
			bundle.putIntegerArrayList("KEY_CREATURE_ID_LIST", (ArrayList<Integer>) creatureIdList);
		}
		else {
			bundle.putIntegerArrayList("KEY_CREATURE_ID_LIST", new ArrayList<>(creatureIdList));
		}
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

	public static void refreshPageNumber(Activity_CreaturesPager activityCreaturesPager) {
		activityCreaturesPager.updatePageNumber();
	}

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

	public final void updatePageNumber() {
		final int currentPageNumber = viewPager.getCurrentItem() + 1;
		final int pageCount = pagerAdapter.getCount();
		final Context context = pageNumberText.getContext();

		// Zero or one page hides the counter at once, with no fade.
		if (pageCount < 2) {
			pageNumberText.setVisibility(View.GONE);
		}
		else {
			// Cancels a hide pending from an earlier call, so the counter stays up for the full
			// 1250 ms after the latest page change.
			handler.removeCallbacksAndMessages(null);
			ViewFader.fadeIn(pageNumberText, 200);

			final String counterFormat = context.getString(R.string.pager_number_counter);
			// Page numbers are one-based: on item 0 of 5, the format receives 1 and 5.
			pageNumberText.setText(String.format(counterFormat, currentPageNumber, pageCount));

			handler.postDelayed(this::hidePageNumber, 1250);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
		// The consent manager sees results first; when it reports them handled, super is skipped.
		if (consentManager.handleActivityResult(this, bannerController, requestCode, Activity_CreaturesPager::tryOpenUnlockStore)) {
			return;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Logger.info(TAG, "## Activity_CreaturesPager - onCreate");

		consentManager.init(this);
		setContentView(R.layout.activity_creaturespager);

		// The method references give the controller the ad container lookup and the reload
		// routine, and that routine calls back into bannerController and the consent manager.
		bannerController = new AdBannerController(this, getLocalClassName(), this::getAdCradleLayout, this::reloadAds);

		final ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setDisplayUseLogoEnabled(false);
		}

		pageNumberText = findViewById(R.id.pagenumber);
		// Loaded before the pager is built so the adapter gets the full list; ids with no cached
		// creature are dropped.
		final List<Creature> creatures = loadCreatures();


		viewPager = findViewById(R.id.creatures_pager);
		// Keeps one page on each side of the current one alive.
		viewPager.setOffscreenPageLimit(1);

		pagerAdapter = new CreaturesPagerAdapter(this, getSupportFragmentManager(), creatures);
		viewPager.setAdapter(pagerAdapter);
		// The stored index is applied to the loaded list, whose positions shift left whenever
		// loadCreatures drops an id.
		viewPager.setCurrentItem(getCurrentIndex());

		// A 1 dp gap converted to pixels and truncated by the int cast.
		viewPager.setPageMargin((int) DimensionsKt.dpToPx(1.0F, this));
		viewPager.setPageMarginDrawable(R.color.material_v1_grey_700);
		final ViewPager.OnPageChangeListener listener = new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				Activity_CreaturesPager.refreshPageNumber(Activity_CreaturesPager.this);

				// Each page selection adds one to the extraAction counter before the review prompt
				// is checked.
				MyApplication.requireRatingHandler().updateCounter("extraAction", "Activity_CreaturesPager/onCreate", l -> l + 1L);

				if (MyApplication.requireRatingHandler().isRatingDue()) {
					MyApplication.requireRatingHandler().showReviewPrompt(Activity_CreaturesPager.this, null);
				}
			}
		};
		viewPager.addOnPageChangeListener(listener);
	}

	@Override
	public boolean onOptionsItemSelected(@NonNull MenuItem item) {

		switch (item.getItemId()) {
			case android.R.id.home:
				// Home only finishes this activity and returns to whatever launched it.
				finish();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Shows the counter again whenever the activity returns to the foreground.
		updatePageNumber();
	}

	@Override
	public void onStart() {
		super.onStart();
		consentManager.updateAds(this, bannerController);
	}

	@Override
	public void onStop() {
		// Cleared before super.onStop so no delayed fade runs while the activity is stopped.
		handler.removeCallbacksAndMessages(null);
		super.onStop();
	}

	@NonNull
	public final List<Creature> loadCreatures() {

		Logger.info(TAG, "## Activity_CreaturesPager - getCretures");

		final CreatureCache session = MyApplication.getSessionState();
		final List<Integer> creatureIds = getCreatureIds();
		final List<Creature> loadingCreatures = new ArrayList<>();
		// Without a session cache the result is empty, so the pager has no pages and
		// updatePageNumber hides the counter.
		if (session != null) {
			for (Integer creatureId : creatureIds) {
				// Null entries and ids the cache does not return are skipped, so the result can be
				// shorter than the id list.
				if (creatureId == null) {
					continue;
				}
				Creature creature = session.getCreature(creatureId);
				if (creature == null) {
					continue;
				}
				loadingCreatures.add(creature);
			}
		}
		return loadingCreatures;
	}

	@NonNull
	public final List<Integer> getCreatureIds() {
		Logger.info(TAG, "## Activity_CreaturesPager - getCreaturesIdList");
		final Bundle extras = getIntent().getExtras();
		if ((extras != null) && (extras.containsKey("KEY_CREATURE_ID_LIST"))) {
			final ArrayList<Integer> creatureIdList = extras.getIntegerArrayList("KEY_CREATURE_ID_LIST");
			if (creatureIdList != null) {
				// Returns the Bundle's own list. A missing key or a null list gives a new empty
				// list.
				return creatureIdList;
			}
		}
		return new ArrayList<>();
	}

	public final int getCurrentIndex() {
		Logger.info(TAG, "## Activity_CreaturesPager - getCreatureIdx");
		final Bundle extras = getIntent().getExtras();
		if ((extras != null) && (extras.containsKey("KEY_CURRENT_IDX"))) {
			// Falls back to 0 when the key is absent.
			return extras.getInt("KEY_CURRENT_IDX", 0);
		}
		return 0;
	}
}
