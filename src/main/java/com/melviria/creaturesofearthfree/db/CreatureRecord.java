/*
 * Lists the creature classes the app knows, each tying a display name, a broader FilterRecord
 * group, an icon and a link string to one constant. Creatures store and transport a class by its
 * ordinal, so the position of each constant is part of the data. fromIndex maps stored numbers
 * back, with UNKNOWN as the fallback.
 */
package com.melviria.creaturesofearthfree.db;

import android.content.Context;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.melviria.creaturesofearthfree.R;

public enum CreatureRecord {

	/**
	 * UNKNOWN sits at ordinal 0, which is also what Creature's typed-array read gives when index 3
	 * is missing.
	 */
	UNKNOWN(R.string.strClass_Unknown, FilterRecord.UNKNOWN, R.drawable.ic_group_unknown, R.string.str_class_link_unknown),
	AMPHIBIA_CAUDATA(R.string.strClass_AmphibiaCaudata, FilterRecord.AMPHIBIA, R.drawable.ic_group_amphibia_caudata, R.string.str_class_link_amphibia_caudata),
	AMPHIBIA_FROGS(R.string.strClass_AmphibiaFrogs, FilterRecord.AMPHIBIA, R.drawable.ic_group_amphibia_frogs, R.string.str_class_link_amphibia_frogs),
	ARTHROPODS_CRUSTACEANS(R.string.strClass_ArthropodsCrustaceans, FilterRecord.ARTHROPODS, R.drawable.ic_group_arthropods_crustaceans, R.string.str_class_link_arthropods_crustaceans),
	ARTHROPODS_INSECTS(R.string.strClass_ArthropodsInsects, FilterRecord.ARTHROPODS, R.drawable.ic_group_arthropods_insects, R.string.str_class_link_arthropods_insects),
	ARTHROPODS_MYRIAPODS(R.string.strClass_ArthropodsMyriapods, FilterRecord.ARTHROPODS, R.drawable.ic_group_arthropods_myriapods, R.string.str_class_link_arthropods_myriapods),
	ARTHROPODS_SPIDERS(R.string.strClass_ArthropodsSpiders, FilterRecord.ARTHROPODS, R.drawable.ic_group_arthropods_spiders, R.string.str_class_link_arthropods_spiders),
	BIRDS(R.string.strClass_Birds, FilterRecord.BIRDS, R.drawable.ic_group_birds, R.string.str_class_link_birds),

	/**
	 * Ordinals run in declaration order from UNKNOWN at 0; inserting or moving a constant shifts
	 * every later ordinal and remaps stored class numbers.
	 */
	CEPHALOPODS_OCTOPODA(R.string.strClass_CephalopodsOctopoda, FilterRecord.CEPHALOPODS, R.drawable.ic_group_cephalopods_octopoda, R.string.str_class_link_cephalopods_octopoda),
	CEPHALOPODS_SEPIIDA(R.string.strClass_CephalopodsSepiida, FilterRecord.CEPHALOPODS, R.drawable.ic_group_cephalopods_sepiida, R.string.str_class_link_cephalopods_sepiida),
	CNIDARIANS_JELLYFISHES(R.string.strClass_CnidariansJellyfishes, FilterRecord.CNIDARIANS, R.drawable.ic_group_cnidarians_jellyfishes, R.string.str_class_link_cnidarians_jellyfishes),
	FISHES_FRESHWATER(R.string.strClass_FishesFreshwater, FilterRecord.FISHES, R.drawable.ic_group_fishes_freshwater, R.string.str_class_link_fishes_freshwater),
	FISHES_MARINE(R.string.strClass_FishesMarine, FilterRecord.FISHES, R.drawable.ic_group_fishes_marine, R.string.str_class_link_fishes_marine),
	MAMMALS_CARNIVORES(R.string.strClass_MammalsCarnivores, FilterRecord.MAMMALS, R.drawable.ic_group_mammals_carnivores, R.string.str_class_link_mammals_carnivores),
	MAMMALS_EVENTOEDUNGULATES(R.string.strClass_MammalsEvenToedUngulates, FilterRecord.MAMMALS, R.drawable.ic_group_mammals_eventoedungulates, R.string.str_class_link_mammals_eventoedungulates),
	MAMMALS_MARSUPIALS(R.string.strClass_MammalsMarsupials, FilterRecord.MAMMALS, R.drawable.ic_group_mammals_marsupials, R.string.str_class_link_mammals_marsupials),
	MAMMALS_ODDTOEDUNGULATES(R.string.strClass_MammalsOddToedUngulates, FilterRecord.MAMMALS, R.drawable.ic_group_mammals_oddtoedungulates, R.string.str_class_link_mammals_oddtoedungulates),
	MAMMALS_PRIMATES(R.string.strClass_MammalsPrimates, FilterRecord.MAMMALS, R.drawable.ic_group_mammals_primates, R.string.str_class_link_mammals_primates),
	MAMMALS_RODENTS(R.string.strClass_MammalsRodents, FilterRecord.MAMMALS, R.drawable.ic_group_mammals_rodents, R.string.str_class_link_mammals_rodents),
	PREHISTORIC(R.string.strClass_Prehistoric, FilterRecord.PREHISTORIC, R.drawable.ic_group_prehistoric, R.string.str_class_link_prehistoric),
	REPTILES_CROCODILES(R.string.strClass_ReptilesCrocodiles, FilterRecord.REPTILES, R.drawable.ic_group_reptiles_crocodiles, R.string.str_class_link_reptiles_crocodiles),
	REPTILES_DINOSAURS(R.string.strClass_ReptilesDinosaurs, FilterRecord.REPTILES, R.drawable.ic_group_reptiles_dinosaurs, R.string.str_class_link_reptiles_dinosaurs),
	REPTILES_IGUANAS(R.string.strClass_ReptilesIguanas, FilterRecord.REPTILES, R.drawable.ic_group_reptiles_iguanas, R.string.str_class_link_reptiles_iguanas),
	REPTILES_LIZARDS(R.string.strClass_ReptilesLizards, FilterRecord.REPTILES, R.drawable.ic_group_reptiles_lizards, R.string.str_class_link_reptiles_lizards),
	REPTILES_SNAKES(R.string.strClass_ReptilesSnakes, FilterRecord.REPTILES, R.drawable.ic_group_reptiles_snakes, R.string.str_class_link_reptiles_snakes),
	REPTILES_TURTLES(R.string.strClass_ReptilesTurtles, FilterRecord.REPTILES, R.drawable.ic_group_reptiles_turtles, R.string.str_class_link_reptiles_turtles),
	/**
	 * Placed after the reptiles, so these two get ordinals 26 and 27; their grouping comes from
	 * the MAMMALS argument, not their position.
	 */
	MAMMALS_PROBOSCIDEA(R.string.strClass_MammalsProboscidea, FilterRecord.MAMMALS, R.drawable.ic_group_mammals_proboscidea, R.string.str_class_link_mammals_proboscidea),
	MAMMALS_EULIPOTYPHLA(R.string.strClass_MammalsEulipotyphla, FilterRecord.MAMMALS, R.drawable.ic_group_mammals_eulipotyphla, R.string.str_class_link_mammals_eulipotyphla),
	;

	/**
	 * Broader group returned by Creature.getGroup; several classes share one, e.g. all six
	 * REPTILES_ constants map to REPTILES.
	 */
	@NonNull
	public final FilterRecord group;
	@StringRes
	public final int nameRes;
	@DrawableRes
	public final int iconRes;
	@StringRes
	public final int linkRes;

	CreatureRecord(@StringRes int nameRes, @NonNull final FilterRecord group, @DrawableRes int iconRes, @StringRes int linkRes) {
		this.nameRes = nameRes;
		this.group = group;
		this.iconRes = iconRes;
		this.linkRes = linkRes;
	}

	@NonNull
	public static CreatureRecord fromIndex(int index) {
		try {
			return CreatureRecord.values()[index];
		} catch (Exception e) {
			return UNKNOWN;
		}
	}

	/**
	 * Same as cls.ordinal() and the inverse of fromIndex for every constant: ordinalOf(BIRDS) is 7
	 * and fromIndex(7) is BIRDS.
	 */
	public static int ordinalOf(@NonNull final CreatureRecord cls) {
		return cls.ordinal();
	}

	@DrawableRes
	public int getIconRes() {
		return iconRes;
	}

	@NonNull
	public String getLink(@NonNull final Context context) {
		return context.getResources().getString(linkRes);
	}

	@NonNull
	public String getName(@NonNull final Context context) {
		// Context.getString resolves the ID the same way getResources().getString does in getLink.
		return context.getString(nameRes);
	}

	@StringRes
	public int getNameRes() {
		return nameRes;
	}

	@NonNull
	public FilterRecord getGroup() {
		return group;
	}
}
