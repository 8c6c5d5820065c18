/*
 * Defines the top-level groups that creature classes fall into, each with a display name, three
 * colour shades from light to dark, and a link string. Colours are held as resource IDs, and only
 * resolveColor turns one into a colour value, always the middle shade.
 */
package com.melviria.creaturesofearthfree.db;

import android.content.Context;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.melviria.creaturesofearthfree.R;

public enum FilterRecord {

	/**
	 * UNKNOWN is the group of CreatureRecord.UNKNOWN, giving unclassified creatures grey shades.
	 */
	UNKNOWN(R.string.strGroup_Unknown, R.color.material_v1_grey_400, R.color.material_v1_grey_500, R.color.material_v1_grey_700, R.drawable.ic_group_unknown, R.string.str_group_link_unknown),
	AMPHIBIA(R.string.strGroup_Amphibia, R.color.material_v1_cyan_400, R.color.material_v1_cyan_600, R.color.material_v1_cyan_900, R.drawable.ic_group_amphibia_frogs, R.string.str_group_link_amphibia),
	ARTHROPODS(R.string.strGroup_Arthropods, R.color.material_v1_brown_200, R.color.material_v1_brown_400, R.color.material_v1_brown_700, R.drawable.ic_group_arthropods_spiders, R.string.str_group_link_arthropods),
	BIRDS(R.string.strGroup_Birds, R.color.material_v1_purple_200, R.color.material_v1_purple_400, R.color.material_v1_purple_800, R.drawable.ic_group_birds, R.string.str_group_link_birds),
	CEPHALOPODS(R.string.strGroup_Cephalopods, R.color.material_v1_deeporange_200, R.color.material_v1_deeporange_500, R.color.material_v1_deeporange_900, R.drawable.ic_group_cephalopods_octopoda, R.string.str_group_link_cephalopods),
	CNIDARIANS(R.string.strGroup_Cnidarians, R.color.material_v1_red_200, R.color.material_v1_red_500, R.color.material_v1_red_900, R.drawable.ic_group_cnidarians_jellyfishes, R.string.str_group_link_cnidarians),
	FISHES(R.string.strGroup_Fishes, R.color.material_v1_blue_300, R.color.material_v1_blue_500, R.color.material_v1_blue_900, R.drawable.ic_group_fishes_freshwater, R.string.str_group_link_fishes),
	MAMMALS(R.string.strGroup_Mammals, R.color.material_v1_bluegrey_300, R.color.material_v1_bluegrey_500, R.color.material_v1_bluegrey_800, R.drawable.ic_group_mammals_carnivores, R.string.str_group_link_mammals),
	PREHISTORIC(R.string.strGroup_Prehistoric, R.color.material_v1_indigo_200, R.color.material_v1_indigo_400, R.color.material_v1_indigo_700, R.drawable.ic_group_prehistoric, R.string.str_group_link_prehistoric),
	REPTILES(R.string.strGroup_Reptiles, R.color.material_v1_lightgreen_400, R.color.material_v1_lightgreen_600, R.color.material_v1_lightgreen_900, R.drawable.ic_group_reptiles_snakes, R.string.str_group_link_reptiles),

	;

	@StringRes
	public final int nameRes;

	/**
	 * Three colour resource IDs per group, lightest first; for MAMMALS they are bluegrey 300, 500
	 * and 800.
	 */
	@ColorRes
	public final int lightColorRes;
	@ColorRes
	public final int midColorRes;
	@ColorRes
	public final int darkColorRes;

	@StringRes
	public final int linkRes;

	/**
	 * Arguments follow the constant declarations: name, light, mid and dark colour, icon, link.
	 */
	FilterRecord(@StringRes int nameRes, @ColorRes final int lightColorRes, @ColorRes final int midColorRes, @ColorRes final int darkColorRes, @DrawableRes int iconRes, @StringRes int linkRes) {
		this.nameRes = nameRes;
		this.lightColorRes = lightColorRes;
		this.midColorRes = midColorRes;
		this.darkColorRes = darkColorRes;
		this.linkRes = linkRes;
	}

	/**
	 * These getters return resource IDs, not colours; pass them through ContextCompat.getColor or
	 * similar before drawing.
	 */
	@ColorRes
	public int getDarkColorRes() {
		return darkColorRes;
	}

	@ColorRes
	public int getLightColorRes() {
		return lightColorRes;
	}

	@ColorRes
	public int getMidColorRes() {
		return midColorRes;
	}

	/**
	 * Resolves the middle shade through ContextCompat, which uses the Context's theme where the
	 * platform supports it; for BIRDS that is the purple_400 resource.
	 */
	@ColorInt
	public int resolveColor(@NonNull final Context context) {
		return ContextCompat.getColor(context, this.getMidColorRes());
	}

	@NonNull
	public String getLink(@NonNull final Context context) {
		return context.getResources().getString(linkRes);
	}

	@NonNull
	public String getName(@NonNull final Context context) {
		return context.getString(nameRes);
	}

	@StringRes
	public int getNameRes() {
		return nameRes;
	}
}
