/*
 * Runs a four-page form for sending a creature and turns the finished form into an email. Each
 * page change updates the step view, stores the new page in formViewModel's page state and hides
 * the keyboard. After layout, the stored page is selected again. The image picker is built on
 * first use and kept in a field, so results arriving in onActivityResult reach the same instance,
 * which writes the chosen file into formViewModel. submit reads formViewModel to build the email
 * and closes the form only once the email activity has started.
 */
package com.melviria.creaturesofearthfree.sendcreatureform;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.norlebex.baseutils.views.KeyboardAwareRelativeLayout;
import com.melviria.creaturesofearthfree.R;
import com.shuhart.stepview.StepView;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import pl.aprilapps.easyphotopicker.ChooserType;
import pl.aprilapps.easyphotopicker.MediaFile;
import pl.aprilapps.easyphotopicker.MediaSource;

import unnamed.SendCreatureFormViewModel;
import unnamed.BaseCreatureActivity;
import unnamed.CreatureDetailsFragment;
import unnamed.CreatureInfoFragment;
import unnamed.CreatureMediaFragment;
import unnamed.CreatureReviewFragment;
import unnamed.DimensionsKt;
import unnamed.DiscardGuard;
import unnamed.EmailComposer;
import unnamed.FormActions;
import unnamed.FragmentClassPagerAdapter;
import unnamed.ImagePicker;
import unnamed.ImagePickerCallback;
import unnamed.KeyboardUtils;
import unnamed.Logger;
import unnamed.PickerUtils;
import unnamed.SafeToast;

/**
 * Four-step creature form shown in a pager with swiping turned off. Pages change only through
 * selectPage, the back key and the saved page state. Photo and email data go through formViewModel.
 */
public class Activity_SendCreatureForm
        extends BaseCreatureActivity
        implements FormActions, DiscardGuard {

    public SpecViewPager pager;
    public FormPagerAdapter pagerAdapter;
    public SendCreatureFormViewModel formViewModel;
    /**
     * Null until showImagePicker first runs; after that the same instance serves every later pick
     * and its activity result.
     */
    @Nullable
    public ImagePicker picker = null;

    /**
     * Builds an explicit intent naming this activity, with no extras.
     */
    @NonNull
    public static Intent createIntent(@NonNull Context context) {

        Intent intent = new Intent();
        intent.setClass(context, Activity_SendCreatureForm.class);
        return intent;
    }

    /**
     * Hands an activity result to the picker's own handling; only the picked-files path changes
     * stored state.
     */
    private void forwardResult(int requestCode, int resultCode, Intent data, ImagePicker picker) {

        picker.handleResult(requestCode, resultCode, data, this, new ImagePickerCallback() {
            @Override
            public void onMediaFilesPicked(@NonNull MediaFile[] imageFiles, @NonNull MediaSource source) {

                // Multiple selection is off, so only the first file is used; an empty result
                // clears the stored image rather than keeping an older one.
                if (imageFiles.length < 1) {
                    formViewModel.setImageFile(null);
                } else {
                    formViewModel.setImageFile(imageFiles[0].getFile());
                }
            }

            // Errors and cancels leave the image already held by formViewModel as it was.
            @Override
            public void onImagePickerError(@NonNull Throwable error, @NonNull MediaSource source) {
            }

            @Override
            public void onCanceled(@NonNull MediaSource source) {
            }
        });
    }


    private void openPicker(ImagePicker picker) {
        picker.pick(this);
    }

    /**
     * Creates the picker once, with camera and gallery as sources, single choice and no cropping,
     * then opens it; later calls reuse the stored picker.
     */
    @Override
    public void showImagePicker() {

        if (picker == null) {
            picker = new ImagePicker.Builder(this)
                    .setSource(ChooserType.CAMERA_AND_GALLERY)
                    .setFolderName("Images")
                    .setAllowMultiple(false)
                    .setCropEnabled(false)
                    .build();
        }

        PickerUtils.withPicker(picker, this::openPicker);
    }

    @Override
    public void selectPage(int pageNoZeroBased, int pagePosition) {

        // The step count only grows: with 2 steps, selecting position 3 sets 4, and going back to
        // position 0 keeps 4.
        int newStepCount = Math.max(pagePosition + 1, pagerAdapter.getStepCount());
        pagerAdapter.setStepCount(newStepCount);
        // Smooth-scrolls to the page; onPageSelected then records it in page state and moves the
        // step view.
        pager.setCurrentItem(pagePosition, true);
    }

    @Override
    public void submit() {

        // finish() runs once the email intent started. On a failure a toast tells of it and the
        // form stays open with its entries.
        try {
            startActivity(new EmailComposer(this, formViewModel).createEmailIntent());
        } catch (Exception ex) {
            Logger.debug(getClass().getSimpleName(), ex, unit -> errorMessage(unit));
            SafeToast.makeText(this, R.string.error_email_not_opened, Toast.LENGTH_LONG).show();
            return;
        }
        finish();
    }

    /**
     * Fixed text for the debug log; the Unit argument only fits the lambda passed in submit and is
     * not read.
     */
    public static String errorMessage(Unit ignored) {
        return "Something went wrong!";
    }

    @Override
    public boolean allowsDiscard() {
        // Always true, so discarding the entered form is always allowed.
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {

        // super runs first; the result is then offered to the picker held in the field, which is
        // still null if showImagePicker never ran.
        super.onActivityResult(requestCode, resultCode, data);


        PickerUtils.withPicker(picker, _picker -> forwardResult(requestCode, resultCode, data, _picker));
    }

    /**
     * Supplies the four page fragments by class; the list order is the page and step order.
     */
    public static class FormPagerAdapter extends FragmentClassPagerAdapter {

        public FormPagerAdapter(@NonNull Context context, @NonNull FragmentManager fm) {

            super(fm, getFragmentClasses(), getPageTitles(context));
        }

        public static List<Class<? extends Fragment>> getFragmentClasses() {
            List<Class<? extends Fragment>> fragmentClasses = new ArrayList<>();
            fragmentClasses.add(CreatureInfoFragment.class);
            fragmentClasses.add(CreatureDetailsFragment.class);
            fragmentClasses.add(CreatureMediaFragment.class);
            fragmentClasses.add(CreatureReviewFragment.class);

            return fragmentClasses;
        }

        /**
         * One title per page in the same order as getFragmentClasses; all four use the same string
         * resource.
         */
        public static List<String> getPageTitles(@NonNull Context context) {

            List<String> pageTitles = new ArrayList<>();
            pageTitles.add(context.getString(R.string.fr_classes_title));
            pageTitles.add(context.getString(R.string.fr_classes_title));
            pageTitles.add(context.getString(R.string.fr_classes_title));
            pageTitles.add(context.getString(R.string.fr_classes_title));

            return pageTitles;
        }
    }

    @Override
    public void onBackPressed() {

        int currentItem = pager.getCurrentItem();

        // On the first page, back leaves the activity as usual; on any later page it moves one
        // page back instead, e.g. from position 2 to 1.
        if (currentItem < 1) {
            super.onBackPressed();
        } else {
            pager.setCurrentItem(currentItem - 1, true);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);

        // The view model is made before the views, since the page listener and onLayoutCompleted
        // read its page state.
        formViewModel = SendCreatureFormViewModel.create(this);

        setContentView(R.layout.activity_sendcreatureform_base);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(R.drawable.ic_close_24dp_white);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayUseLogoEnabled(false);
        }

        pager = findViewById(R.id.viewpager);
        // With paging off, swipes do nothing and only setCurrentItem calls move the pager.
        pager.setPagingEnabled(false);
        // A limit of 5 covers all three pages beside the current one, so all four fragments stay
        // created and keep their entries while the user moves between pages.
        pager.setOffscreenPageLimit(5);

        pagerAdapter = new FormPagerAdapter(this, getSupportFragmentManager());
        pager.setAdapter(pagerAdapter);

        // A 1 dp gap between pages, rounded to whole pixels and filled with grey.
        pager.setPageMargin(DimensionsKt.dpToPxRounded(1.0F, this));
        pager.setPageMarginDrawable(R.color.material_v1_grey_700);

        StepView stepView = findViewById(R.id.step_view);

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                stepView.go(position, true);
                formViewModel.getPageState().setCurrentPage(position);
                KeyboardUtils.hideKeyboard(Activity_SendCreatureForm.this);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        KeyboardAwareRelativeLayout kbdAwareRelativeLayout = findViewById(R.id.kbdAwareRelativeLayout);
        kbdAwareRelativeLayout.setOnKeyboardStateListener(visible -> setStepVisible(stepView, visible));
    }

    /**
     * visible refers to the keyboard: true hides the step view with GONE so it takes no space,
     * false shows it again.
     */
    public static void setStepVisible(StepView stepView, boolean visible) {
        if (visible) {
            stepView.setVisibility(View.GONE);
        } else {
            stepView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onLayoutCompleted(@NonNull View layout) {

        // Passing the stored page as both arguments scrolls to it and also raises the step count
        // to at least that page plus one.
        int currentPage = formViewModel.getPageState().getCurrentPage();
        selectPage(currentPage, currentPage);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {

        switch (item.getItemId()) {
            // The close icon set in onCreate acts as home and ends the form without submitting.
            case android.R.id.home: {
                finish();
                return true;
            }
            default: {
                return super.onOptionsItemSelected(item);
            }
        }
    }
}
